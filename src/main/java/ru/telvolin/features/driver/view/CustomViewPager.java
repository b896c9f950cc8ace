package ru.telvolin.features.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off. While disabled, touches are neither intercepted nor
 * consumed, so pages stay put but child views still receive them.
 */
public class CustomViewPager extends androidx.viewpager.widget.ViewPager {

	private boolean pagingEnabled = true;

	public CustomViewPager(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		if (pagingEnabled)
			return super.onInterceptTouchEvent(paramMotionEvent);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		if (pagingEnabled)
			return super.onTouchEvent(paramMotionEvent);
		return false;
	}

	public void setPagingEnabled(boolean paramBoolean) {
		pagingEnabled = paramBoolean;
	}
}
