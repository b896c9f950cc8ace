/*
 * ViewPager whose page swiping can be switched off: while disabled, touches are neither
 * intercepted nor handled here, so they go to child views or back up to the parent.
 */
package ru.telvolin.features.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends androidx.viewpager.widget.ViewPager {

	/**
	 * Starts true, so paging works until setPagingEnabled(false) is called.
	 */
	private boolean pagingEnabled = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (pagingEnabled)
			return super.onInterceptTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pagingEnabled)
			return super.onTouchEvent(event);
		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}
}
