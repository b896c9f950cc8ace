package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the image slider library's view (not served here): a ViewPager whose adapter is a
 * SliderViewAdapter. Auto-cycling moves to the next page every few seconds.
 */
public class SliderView extends FrameLayout {
    private final ViewPager pager;
    private SliderViewAdapter<?> sliderAdapter;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, 4000);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(final SliderViewAdapter<?> adapter) {
        sliderAdapter = adapter;
        pager.setAdapter(adapter);
    }

    public SliderViewAdapter<?> getSliderAdapter() {
        return sliderAdapter;
    }

    public int getCurrentPagePosition() {
        return pager.getCurrentItem();
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, 4000);
    }

    public void stopAutoCycle() {
        removeCallbacks(cycle);
    }
}
