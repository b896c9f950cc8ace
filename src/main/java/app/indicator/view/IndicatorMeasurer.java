/*
 * Computes the indicator's measured width and height from an IndicatorConfig and the parent's
 * measure specs, then writes both back into the config and returns them as a pair. The natural
 * size comes from dot count, radius, stroke, spacing and padding, and the specs then override or
 * cap it.
 */
package app.indicator.view;

import android.util.Pair;
import android.view.View;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.data.Orientation;

import model.IndicatorConfig;

public class IndicatorMeasurer {

    public Pair<Integer, Integer> measure(IndicatorConfig config, int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int count = config.getCount();
        int radius = config.getRadius();
        int padding = config.getStroke();
        int margin = config.getSpacing();

        int paddingTop = config.getPaddingTop();
        int paddingLeft = config.getPaddingLeft();
        int paddingRight = config.getPaddingRight();
        int paddingBottom = config.getPaddingBottom();

        // From here on, radius holds the diameter.
        radius *= 2;

        int width = 0;
        int height = 0;

        Orientation orientation = config.getOrientation();
        if (count != 0) {
            // The main axis adds a diameter per dot, spacing between dots and stroke on both sides
            // of each dot. Count 3, radius 6, spacing 8 and stroke 1 give 36 + 16 + 6 = 58, with a
            // cross axis of 12 + 1 = 13. With count 0 both stay 0, leaving only padding.
            int axis1 = radius * count + margin * (count - 1) + (2 * padding) * count;
            int axis2 = radius + padding;
            if (orientation == Orientation.HORIZONTAL) {
                width = axis1;
                height = axis2;
            } else {
                height = axis1;
                width = axis2;
            }
        }

        // DROP doubles the cross axis, so the 13 above becomes 26 in a horizontal layout.
        if (config.getAnimationType() == IndicatorAnimationType.DROP) {
            if (orientation == Orientation.HORIZONTAL) {
                height *= 2;
            } else {
                width *= 2;
            }
        }

        width += (paddingLeft + paddingRight);
        height += (paddingTop + paddingBottom);

        Orientation defaultOrientation = Orientation.HORIZONTAL;
        // EXACTLY takes the parent's size, AT_MOST caps the natural size, and UNSPECIFIED keeps
        // it. Height follows the same rule.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            if (widthMode == View.MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }

        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            if (heightMode == View.MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        width = width < 0 ? 0 : width;
        height = height >= 0 ? height : 0;

        config.setWidth(width);
        config.setHeight(height);

        return new Pair<>(width, height);
    }
}
