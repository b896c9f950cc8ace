/*
 * ScrollView that also measures the movement from finger-down to finger-up and, when it is mostly
 * horizontal, asks the PartnerBottomSheet given through setAvailableModalController to switch
 * partner, while each event is still passed to the normal scroll handling.
 */
package ru.telvolin.features.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import ru.telvolin.features.driver.PartnerBottomSheet;

public class ScrollViewWithSwipe extends ScrollView {
	/**
	 * Must be set before the first mostly horizontal release reaches onTouchEvent, as it is called
	 * without a null check.
	 */
	private PartnerBottomSheet modalController;
	private float startX;
	private float startY;
	private float deltaX;
	private float deltaY;

	public ScrollViewWithSwipe(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			deltaX = 0.0F;
			deltaY = 0.0F;
			startX = event.getX();
			startY = event.getY();
			break;
		}
		// The delta runs from the down position to the release point.
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			deltaX = x - startX;
			deltaY = y - startY;
			startX = x;
			startY = y;
			// A mostly horizontal swipe switches the partner shown
			if (Math.abs(deltaX) > Math.abs(deltaY)) {
				// There is no minimum distance: a release 30px right and 10px down calls
				// switchPartner(2), and 30px left calls switchPartner(1).
				if (deltaX > 0.0F)
					modalController.switchPartner(2);
				if (deltaX < 0.0F)
					modalController.switchPartner(1);
				startX = 0.0F;
				startY = 0.0F;
				deltaX = 0.0F;
				deltaY = 0.0F;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setAvailableModalController(PartnerBottomSheet modalController) {
		this.modalController = modalController;
	}
}
