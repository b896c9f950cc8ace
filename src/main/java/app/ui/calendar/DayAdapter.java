/*
 * Binds a list of day-number strings into calendar cells for a RecyclerView, highlights today's
 * cell and forwards taps through a listener. onCreateViewHolder sizes each cell to one sixth of
 * the parent's height. On the first holder it also records the cell's default text colours,
 * background and padding. onBindViewHolder puts those defaults back on every cell that is not
 * today, so a recycled cell does not keep the highlight.
 */
package app.ui.calendar;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;

public class DayAdapter extends RecyclerView.Adapter<DayHolder> {

    /**
     * Cell texts in display order; each one is compared as a string with the calendar's day of
     * month.
     */
    private final ArrayList<String> days;
    private final OnDayClickListener listener;
    private final Calendar calendar;
    private final String todayDate;
    private int dayPaddingHorizontal;
    private int dayPaddingVertical;
    private ColorStateList defaultTextColors;
    private Drawable.ConstantState defaultBackground;
    private int[] defaultPadding;

    public DayAdapter(ArrayList<String> days, OnDayClickListener listener, Calendar calendar,
                      String todayDate, int dayPaddingHorizontal, int dayPaddingVertical) {
        this.days = days;
        this.listener = listener;
        this.calendar = calendar;
        this.todayDate = todayDate;
        this.dayPaddingHorizontal = dayPaddingHorizontal;
        this.dayPaddingVertical = dayPaddingVertical;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        // A cell is highlighted only when both tests pass. The first compares its text with
        // String.valueOf of Calendar.DATE, so day 5 matches "5" and not "05". The second requires
        // todayDate to equal the calendar's date formatted as dd.MM.yyyy.
        if (days.get(position).equals(String.valueOf(calendar.get(Calendar.DATE)))
                && todayDate.equals(new SimpleDateFormat("dd.MM.yyyy").format(calendar.getTime()))) {
            holder.dayText.setTextColor(Color.parseColor("#FFFFFF"));
            holder.dayText.setBackgroundResource(DrawableIds.todayBackground);
        } else {
            holder.dayText.setTextColor(defaultTextColors);
            // newDrawable gives each cell its own Drawable built from the saved state, instead of
            // one instance shared by several views.
            holder.dayText.setBackground(defaultBackground == null ? null : defaultBackground.newDrawable());
        }
        holder.dayText.setText(days.get(position));
        // Single-character days (1 to 9) get the configured padding. Longer texts get the layout's
        // own padding, which defaultPadding only holds after onCreateViewHolder has run once.
        if (holder.dayText.getText().toString().length()==1) {
            holder.dayText.setPadding(dayPaddingHorizontal, dayPaddingVertical, dayPaddingHorizontal, dayPaddingVertical);
        } else {
            holder.dayText.setPadding(defaultPadding[0], defaultPadding[1], defaultPadding[2], defaultPadding[3]);
        }
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.dayItem, parent, false);
        // The factor is about one sixth. For example, a 600 px parent gives 99.9999996, which the
        // int cast truncates to 99 px.
        view.getLayoutParams().height = (int) (parent.getHeight() * 0.166666666);
        DayHolder holder = new DayHolder(view, listener);
        // Defaults are captured once, from the first inflated cell, before any bind has changed
        // its colours, background or padding.
        if (defaultPadding == null) {
            defaultTextColors = holder.dayText.getTextColors();
            Drawable background = holder.dayText.getBackground();
            defaultBackground = background == null ? null : background.getConstantState();
            defaultPadding = new int[] {holder.dayText.getPaddingLeft(), holder.dayText.getPaddingTop(),
                    holder.dayText.getPaddingRight(), holder.dayText.getPaddingBottom()};
        }
        return holder;
    }

    /**
     * Receives the tapped cell's current text.
     */
    public interface OnDayClickListener {
        void onDayClick(String dayText);
    }
}
