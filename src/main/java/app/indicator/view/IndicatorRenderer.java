/*
 * Draws each indicator dot on a canvas with an IndicatorDrawer built over the shared config. draw
 * walks positions 0 to count-1, takes each dot's coordinates from IndicatorPositions and lets
 * drawItem choose between a plain and an animated draw. The animated path needs an AnimationValue
 * supplied through setAnimationValue beforehand. Touch input is reduced to ACTION_UP events passed
 * to onTap.
 */
package app.indicator.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

import animation.AnimationValue;
import draw.IndicatorDrawer;
import model.IndicatorConfig;
import utils.IndicatorPositions;

public class IndicatorRenderer {

    private IndicatorConfig controller;
    /**
     * This stays null until setAnimationValue is called, and while it is null every dot is drawn
     * with drawBasic.
     */
    private AnimationValue animationValue;
    private IndicatorDrawer drawer;

    public IndicatorRenderer(IndicatorConfig controller) {
        this.controller = controller;
        drawer = new IndicatorDrawer(controller);
    }

    private void onTap(float x, float y) {
    }

    private void drawItem(Canvas canvas, int position, int coordinateX, int coordinateY) {

        boolean isRtl = controller.isRtl();
        int start = controller.getSelectedPosition();
        int rtlStart = controller.getSelectingPosition();
        int end = controller.getLastSelectedPosition();
        // A dot counts as start or end when it is the selected position, or the last selected one
        // without RTL, or the selecting one with RTL. With selected 0, last 2 and RTL off, dots 0
        // and 2 qualify.
        boolean isStartOrEndPosition = (!isRtl && (position == start || position == end)) ||
                (isRtl && (position == start || position == rtlStart));

        // The drawer gets the position and coordinates first because its draw calls take only the
        // canvas and the value.
        drawer.setup(position, coordinateX, coordinateY);
        if (animationValue != null && isStartOrEndPosition) {
            drawAnimated(canvas);
        } else {
            drawer.drawBasic(canvas, isStartOrEndPosition);
        }
    }

    private void drawAnimated(Canvas canvas) {
        IndicatorAnimationType type = controller.getAnimationType();
        switch (type) {
            // NONE falls back to drawBasic with the start-or-end flag set.
            case NONE:
                drawer.drawBasic(canvas, true);
                break;

            case COLOR:
                drawer.drawColor(canvas, animationValue);
                break;

            case SCALE:
                drawer.drawScale(canvas, animationValue);
                break;

            case WORM:
                drawer.drawWorm(canvas, animationValue);
                break;

            case SLIDE:
                drawer.drawSlide(canvas, animationValue);
                break;

            case FILL:
                drawer.drawFill(canvas, animationValue);
                break;

            case THIN_WORM:
                drawer.drawThinWorm(canvas, animationValue);
                break;

            case DROP:
                drawer.drawDrop(canvas, animationValue);
                break;

            case SWAP:
                drawer.drawSwap(canvas, animationValue);
                break;

            case SCALE_DOWN:
                drawer.drawScaleDown(canvas, animationValue);
                break;
        }
    }

    public void draw(Canvas canvas) {
        int count = controller.getCount();
        for (int i = 0; i < count; i++) {
            int x = IndicatorPositions.getXCoordinate(controller, i);
            int y = IndicatorPositions.getYCoordinate(controller, i);
            drawItem(canvas, i, x, y);
        }
    }

    public void setListener(Listener listener
    ) {
    }

    public void onTouchEvent(MotionEvent event) {
        // A null event is ignored, and only ACTION_UP reaches onTap.
        if (event == null) {
            return;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                onTap(event.getX(), event.getY());
        }
    }

    public void setAnimationValue(AnimationValue animationValue) {
        this.animationValue = animationValue;
    }

    public interface Listener {
    }
}
