/*
 * Drives an on-screen digit pad that types into two EditText fields in place of the system
 * keyboard. createKeyView builds one square cell per key index from ApiConfig.getKeyLabels(). A
 * key with a label inserts that label, an empty label becomes a blank spacer, and any index past
 * the label array becomes a delete key. Clicks go to whichever of the two inputs holds focus, and
 * the second input accepts only keys above index 11. setPanelVisible switches between this pad and
 * the soft keyboard for both inputs together.
 */
package app.domain.service;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base2.ProgressActivity;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;

public class NumericKeyboard {

    private EditText firstInput;
    private EditText secondInput;
    private LinearLayout panel;
    private ProgressActivity activity;

    public NumericKeyboard(ProgressActivity activity, EditText firstInput, EditText secondInput, final LinearLayout keyboard) {
        this.activity = activity;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.panel = keyboard;
    }

    /**
     * Splices the label in at the cursor and moves the cursor one place on. For example, text 12
     * with the cursor at 1 and label 5 gives 152 with the cursor at 2. A label longer than one
     * character leaves the cursor inside it, and a position past the end is swallowed by the
     * catch.
     */
    @SuppressLint("SetTextI18n")
    public void insertDigit(EditText edit, int value) {
        int start = edit.getSelectionStart();
        edit.setText(edit.getText().toString().substring(0, start) + ApiConfig.getKeyLabels()[value] + edit.getText().toString().substring(start));
        start++;
        try {
            edit.setSelection(start);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }

    public View createKeyView(final int index, int size) {
        if (index < ApiConfig.getKeyLabels().length) {
            if (!ApiConfig.getKeyLabels()[index].isEmpty()) {
                TextView tv_digit = new TextView(activity);
                tv_digit.setText(ApiConfig.getKeyLabels()[index]);
                tv_digit.setTextColor(Color.parseColor("#025375"));
                if (index > 11)
                    tv_digit.setBackgroundResource(DrawableIds.O1);
                else
                    tv_digit.setBackgroundResource(DrawableIds.N1);
                tv_digit.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                tv_digit.setGravity(Gravity.CENTER);
                // The text size is a fifth of the cell side in dip, so a cell of 100 gives 20.
                tv_digit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size / 5.0F);
                tv_digit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (getFirstInput().hasFocus())
                            insertDigit(getFirstInput(), index);
                        else {
                            // On the second input, keys at index 11 or below do nothing.
                            if (getSecondInput().hasFocus()) {
                                if (index > 11)
                                    insertDigit(getSecondInput(), index);
                            }
                        }
                    }
                });
                return tv_digit;
            } else {
                RelativeLayout rl_digit = new RelativeLayout(activity);
                rl_digit.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                return rl_digit;
            }
        } else {

            // One is built for every index at or beyond the label count, so a grid larger than the
            // label array gets several delete keys.
            RelativeLayout rl_delete = new RelativeLayout(activity);
            rl_delete.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            rl_delete.setBackgroundResource(DrawableIds.O1);
            ImageView im_delete = new ImageView(activity);
            im_delete.setImageResource(DrawableIds.L);
            im_delete.setLayoutParams(new ViewGroup.LayoutParams(size / 2, size / 2));
            rl_delete.addView(im_delete);
            // The cast holds because addView gave the image RelativeLayout parameters, and those
            // let CENTER_IN_PARENT centre the half-size icon in the cell.
            RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) im_delete.getLayoutParams());
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            im_delete.setLayoutParams(lp);
            rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getFirstInput().hasFocus())
                        deleteChar(getFirstInput());
                    else {
                        if (getSecondInput().hasFocus())
                            deleteChar(getSecondInput());
                    }
                }
            });
            return rl_delete;
        }
    }

    public void setSoftInputSuppressed(EditText edit, boolean suppress) {
        edit.setShowSoftInputOnFocus(!suppress);
    }

    /**
     * Removes the character before the cursor and steps the cursor back. For example, 152 with the
     * cursor at 2 becomes 12 with the cursor at 1; at position 0 nothing changes.
     */
    @SuppressLint("SetTextI18n")
    public void deleteChar(EditText edit) {
        int start = edit.getSelectionStart();

        if (start > 0) {
            if (start == edit.getText().length())
                edit.setText(edit.getText().toString().substring(0, start - 1));
            else
                edit.setText(edit.getText().toString().substring(0, start - 1) + edit.getText().toString().substring(start));
            edit.setSelection(start - 1);
        }
    }

    /**
     * Showing turns off the soft keyboard on both fields before focusing the first, then hides any
     * keyboard already open. Hiding restores soft input but leaves focus where it is.
     */
    public void setPanelVisible(boolean flag) {
        if (flag) {
            setSoftInputSuppressed(firstInput, true);
            setSoftInputSuppressed(secondInput, true);
            panel.setVisibility(View.VISIBLE);
            firstInput.requestFocus();
            ApiConfig.hideKeyboard(activity);
        } else {
            setSoftInputSuppressed(firstInput, false);
            setSoftInputSuppressed(secondInput, false);
            panel.setVisibility(View.GONE);
        }
    }

    private EditText getFirstInput() {
        return firstInput;
    }

    private EditText getSecondInput() {
        return secondInput;
    }
}
