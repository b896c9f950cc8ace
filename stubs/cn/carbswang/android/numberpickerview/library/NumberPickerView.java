package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the NumberPickerView library (not served by any registry here): a vertical picker
 * of displayed values between a minimum and a maximum index, with an up and a down control and the
 * current value between them. Only the members the app calls.
 */
public class NumberPickerView extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private String[] displayedValues;
    private int minValue;
    private int maxValue;
    private int value;
    private OnValueChangeListener listener;
    private final TextView current;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        TextView up = new TextView(context);
        up.setText("▲");
        up.setOnClickListener(v -> changeBy(-1));
        current = new TextView(context);
        current.setTextSize(22);
        TextView down = new TextView(context);
        down.setText("▼");
        down.setOnClickListener(v -> changeBy(1));
        addView(up);
        addView(current);
        addView(down);
    }

    private void changeBy(int step) {
        int next = value + step;
        if (next < minValue || next > maxValue) {
            return;
        }
        int old = value;
        value = next;
        show();
        if (listener != null) {
            listener.onValueChange(this, old, next);
        }
    }

    private void show() {
        current.setText(getContentByCurrValue());
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void setDisplayedValues(String[] values) {
        displayedValues = values;
        show();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (value < minValue) value = minValue;
        show();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (value > maxValue) value = maxValue;
        show();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        show();
    }

    /** The displayed value at the current index (or the index itself without displayed values). */
    public String getContentByCurrValue() {
        if (displayedValues == null) {
            return String.valueOf(value);
        }
        int index = value - minValue;
        return index >= 0 && index < displayedValues.length ? displayedValues[index] : "";
    }
}
