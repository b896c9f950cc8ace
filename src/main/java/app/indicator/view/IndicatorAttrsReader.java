/*
 * Reads the indicator's XML attributes into an IndicatorConfig, defaulting or clamping each value.
 * readAttributes obtains one TypedArray for the a_2.D attribute set and passes it through four
 * apply steps, each writing into the shared config, then recycles it. Order matters:
 * applyLayoutSettings reads the animation type back from the config to decide the stroke, so
 * applyAnimationSettings must run before it. toAnimationType and toRtlMode turn integer codes from
 * XML into enum values.
 */
package app.indicator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.smarteist.autoimageslider.IndicatorView.draw.data.Orientation;
import com.smarteist.autoimageslider.IndicatorView.draw.data.RtlMode;

import model.IndicatorConfig;
import utils.DensityUtils;

public class IndicatorAttrsReader {

    /**
     * Every apply step writes into this shared config, and later steps may read what earlier steps
     * stored.
     */
    private IndicatorConfig controller;

    public IndicatorAttrsReader(IndicatorConfig controller) {
        this.controller = controller;
    }

    /**
     * Maps codes 0 to 9 to animation types in the order of the switch. Any other code, such as -1
     * or 10, falls back to NONE.
     */
    private com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType toAnimationType(int type) {
        switch (type) {
            case 0:
                return com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.NONE;
            case 1:
                return com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.COLOR;
            case 2:
                return com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.SCALE;
            case 3:
                return com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.WORM;
            case 4:
                return com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.SLIDE;
            case 5:
                return com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.FILL;
            case 6:
                return com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.THIN_WORM;
            case 7:
                return com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.DROP;
            case 8:
                return com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.SWAP;
            case 9:
                return com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.SCALE_DOWN;
        }
        return com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.NONE;
    }

    /**
     * 0 gives On, 1 gives Off and 2 gives Auto. Any other value, including a negative one, gives
     * Auto.
     */
    public static RtlMode toRtlMode(int index) {
        switch (index) {
            case 0:
                return RtlMode.On;
            case 1:
                return RtlMode.Off;
            case 2:
                return RtlMode.Auto;
        }

        return RtlMode.Auto;
    }

    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(
                attrs,
                com.smarteist.autoimageslider.a_2.D,
                0,
                0);

        applyPagerSettings(ta);
        applyColors(ta);
        applyAnimationSettings(ta);
        applyLayoutSettings(ta);

        // The array is recycled after the last read, so no apply step may keep a reference to it.
        ta.recycle();
    }

    private void applyAnimationSettings(TypedArray ta) {
        boolean autoVisibility = ta.getBoolean(com.smarteist.autoimageslider.a_2.J, false);
        // Duration defaults to 350, and a negative value read from XML is raised to 0.
        int animDuration = ta.getInt(com.smarteist.autoimageslider.a_2.E, 350);
        if (animDuration < 0) {
            animDuration = 0;
        }
        int animationId = ta.getInt(com.smarteist.autoimageslider.a_2.F,
                com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.NONE.ordinal());
        com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType animationType = toAnimationType(animationId);

        // The default is the ordinal of RtlMode.Off, which goes through toRtlMode like any value
        // read from XML.
        int rtlMode = ta.getInt(com.smarteist.autoimageslider.a_2.N, RtlMode.Off.ordinal());
        RtlMode rtl = toRtlMode(rtlMode);

        controller.setAnimationDuration(animDuration);
        controller.setAutoVisibility(autoVisibility);
        controller.setAnimationType(animationType);
        controller.setRtlMode(rtl);
    }

    private void applyColors(TypedArray ta) {
        // Unselected dots default to white at low alpha and selected dots to opaque white.
        int defaultColor = Color.parseColor("#33ffffff");
        int unselectedColor = ta.getColor(com.smarteist.autoimageslider.a_2.S, defaultColor);
        int selectedColor = ta.getColor(com.smarteist.autoimageslider.a_2.Q, Color.parseColor("#ffffff"));

        controller.setUnselectedColor(unselectedColor);
        controller.setSelectedColor(selectedColor);
    }

    private void applyPagerSettings(TypedArray ta) {
        // When the attribute is absent, the pager id passed on is -1.
        int viewPagerId = ta.getResourceId(com.smarteist.autoimageslider.a_2.T, -1);
        boolean dynamicCount = ta.getBoolean(com.smarteist.autoimageslider.a_2.G, true);
        boolean interactiveMode = ta.getBoolean(com.smarteist.autoimageslider.a_2.I, false);
        // A missing count, or an explicit -1, becomes 3.
        int count = ta.getInt(com.smarteist.autoimageslider.a_2.H, -1);
        if (count == -1) {
            count = 3;
        }

        // The start position is clamped into range: with count 3, 5 becomes 2 and -1 becomes 0.
        // With a count of 0 or less only the lower bound applies.
        int selectedPosition = ta.getInt(com.smarteist.autoimageslider.a_2.P, 0);
        if (selectedPosition < 0) {
            selectedPosition = 0;
        } else if (count > 0 && selectedPosition > count - 1) {
            selectedPosition = count - 1;
        }

        controller.setViewPagerId(viewPagerId);
        controller.setDynamicCount(dynamicCount);
        controller.setInteractiveMode(interactiveMode);
        controller.setCount(count);
        controller.setSelectedPosition(selectedPosition);
        // Selected, selecting and last selected all start equal, so on the first draw the renderer
        // treats a single dot as both start and end.
        controller.setSelectingPosition(selectedPosition);
        controller.setLastSelectedPosition(selectedPosition);
    }

    private void applyLayoutSettings(TypedArray ta) {
        int orientation = ta.getInt(com.smarteist.autoimageslider.a_2.K, Orientation.HORIZONTAL.ordinal());
        // Only 0 gives HORIZONTAL; every other value gives VERTICAL.
        Orientation orientationEnum = orientation == 0 ? Orientation.HORIZONTAL : Orientation.VERTICAL;

        // Dimensions come back as pixel floats and are truncated to int. Radius defaults to 6 dp
        // and spacing to 8 dp, and a negative value for either becomes 0.
        int radius = (int) ta.getDimension(com.smarteist.autoimageslider.a_2.M,
                DensityUtils.dpToPx(6));
        if (radius < 0) {
            radius = 0;
        }

        int spacing = (int) ta.getDimension(com.smarteist.autoimageslider.a_2.L,
                DensityUtils.dpToPx(8));
        if (spacing < 0) {
            spacing = 0;
        }

        // Scale is clamped to the range 0.3 to 1.0: 0.1 becomes 0.3 and 1.5 becomes 1.0.
        float scaleFactor = ta.getFloat(com.smarteist.autoimageslider.a_2.O, 0.7f);
        if (scaleFactor < 0.3f) {
            scaleFactor = 0.3f;
        } else if (scaleFactor > 1.0f) {
            scaleFactor = 1.0f;
        }

        // Stroke defaults to 1 dp and is capped at the radius (radius 4 px and stroke 6 px give
        // 4). It is kept only for FILL and is 0 otherwise, which relies on the animation type
        // already being in the config.
        int strokeWidth = (int) ta.getDimension(com.smarteist.autoimageslider.a_2.R,
                DensityUtils.dpToPx(1));
        strokeWidth = strokeWidth > radius ? radius : strokeWidth;
        strokeWidth = controller.getAnimationType() == com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.FILL ?
                strokeWidth : 0;

        controller.setRadius(radius);
        controller.setOrientation(orientationEnum);
        controller.setSpacing(spacing);
        controller.setScaleFactor(scaleFactor);
        controller.setStroke(strokeWidth);
    }
}
