/*
 * Shows a month grid in a bottom sheet and reports the day the user taps to the host activity.
 * onCreateView parses the "date" argument through DateUtils.parseDate into calendar. updateGrid
 * then titles the month and builds a fresh DayAdapter over the 41 labels from buildDayLabels. The
 * two arrow buttons shift calendar by one month and rebuild the grid. DayAdapter calls back
 * onDayClick, which highlights the matching cell, sets calendar's day, sends the date as
 * dd.MM.yyyy to the DateChooserListener and dismisses.
 */
package app.purchase;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.LocalDate;

import app.res.BottomSheetIds;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StyleIds;
import ru.telvolin.features.ViewIds;
import app.domain.service.DateUtils;
import timezone.TimezoneHelper;
import app.ui.calendar.DayAdapter;

public class CalendarDialog extends BottomSheetDialogFragment implements DayAdapter.OnDayClickListener {

    /**
     * Runs once the dialog is shown, when the sheet's FrameLayout exists, and puts the sheet in
     * the expanded state with collapse skipped and hiding allowed.
     */
    private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
		@Override
		public void onShow(DialogInterface dialog) {
			FrameLayout bottomSheet = ((BottomSheetDialog) dialog)
					.findViewById(BottomSheetIds.BOTTOM_SHEET);

			BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
			BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
			BottomSheetBehavior.from(bottomSheet).setHideable(true);

			BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
				@Override
				public void onSlide(View view, float slideOffset) {

				}

				@Override
				public void onStateChanged(View view, int newState) {
					// Keep the sheet expanded as soon as the user starts dragging it
					if (newState == BottomSheetBehavior.STATE_DRAGGING) {
						BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
					}
				}
			});
		}

	};
	/**
	 * Seven-column grid of day cells; onDayClick walks its attached children to repaint them.
	 */
	private RecyclerView dayGrid;
	ImageView previousButton;
	ImageView nextButton;
	private TextView monthTitle;
	/**
	 * Month on screen: the arrow buttons move it by whole months, and onDayClick sets its day
	 * before formatting it.
	 */
	private Calendar calendar;
	DateChooserListener listener;
	/**
	 * Pixel sizes converted from 12dp and 5dp in onCreateView and handed to each DayAdapter built
	 * by updateGrid.
	 */
	int dayCellMargin;
	int dayCellPadding;
	/**
	 * Raw "date" argument, or null when no arguments were set; it is parsed into calendar and also
	 * passed to each DayAdapter.
	 */
	private String dateArg;

	// Six weeks of seven cells; days outside the month stay empty, the first cell is dropped
	private ArrayList<String> buildDayLabels(Calendar calendar) {
		ArrayList<String> days = new ArrayList<String>();
		int actualDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The offset is the ISO weekday of the 1st, from 1 for Monday to 7 for Sunday, so it is
		// never 0 and cell 1 is always empty.
		int firstDayOfMonth = CalendarDialog.firstDayOffset(calendar);
		// Cell number of the last day; it is at most 31 + 7 = 38, so every day fits in the 42
		// cells.
		int lastDayOfMonth = actualDays + firstDayOfMonth;
		for (int i = 1; i <= 42; i++) {
			if (i <= firstDayOfMonth || i > lastDayOfMonth) {
				days.add("");
			} else {
				days.add(String.valueOf(i - firstDayOfMonth));
			}
		}
		// Dropping that always-empty first cell makes column 0 Monday. A month starting on Monday
		// puts "1" at index 0, and one starting on Sunday (offset 7) puts it at index 6. The
		// result has 41 entries.
		days.remove(0);
		return days;
	}

	/**
	 * Returns the Joda ISO weekday (1 Monday to 7 Sunday) of the first day of calendar's month.
	 * The Calendar is formatted as yyyy-MM-dd in the default time zone and parsed back, and
	 * withDayOfMonth(1) discards the day, so only year and month matter.
	 */
	public static int firstDayOffset(Calendar calendar) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		LocalDate firstDayOfMonth = LocalDate.parse(dateFormat.format(calendar.getTime())).withDayOfMonth(1);
		return firstDayOfMonth.getDayOfWeek();
	}

	@SuppressLint("SetTextI18n")
    private void updateGrid() {
		// The host activity, cast from listener, supplies the month names; Calendar.MONTH is
		// zero-based, so the first month reads entry 0.
		String[] months = ApiConfig.getMonthNames((Context) listener);
		monthTitle.setText(months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR));
		ArrayList<String> days = buildDayLabels(calendar);
		// A new adapter and layout manager are built on each call, so each month change replaces
		// the previous adapter entirely.
		DayAdapter adapter = new DayAdapter(days, this, calendar, dateArg, dayCellMargin, dayCellPadding);
		GridLayoutManager layoutManager = new GridLayoutManager(CalendarDialog.this.getContext(), 7) {

			@Override
			public boolean canScrollVertically() {
				// The 41 cells fill six rows at once, so vertical scrolling is turned off.
				return false;
			}
		};
		dayGrid.setLayoutManager(layoutManager);
		dayGrid.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, StyleIds.DIALOG_STYLE);

        TimezoneHelper.applyDefault(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.CALENDAR_DIALOG, container, false);
		dayGrid = (RecyclerView) view.findViewById(ViewIds.DAY_GRID);
		monthTitle = (TextView) view.findViewById(ViewIds.MONTH_TITLE);
		previousButton = (ImageView) view.findViewById(ViewIds.PREVIOUS_BUTTON);
		nextButton = (ImageView) view.findViewById(ViewIds.NEXT_BUTTON);
		calendar = Calendar.getInstance();

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// applyDimension scales by screen density and the cast truncates; at density 2.75, 12dp
		// gives 33 px and 5dp gives 13 px.
		dayCellMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics);
		dayCellPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);

		Bundle args = this.getArguments();

		if (args != null) {
			dateArg = args.getString("date");
		}
		// Replaces the Calendar.getInstance() value above with the parsed argument; dateArg is
		// still null here when no arguments were set.
		calendar = DateUtils.parseDate(dateArg);

		// If the activity does not implement DateChooserListener, listener stays null.
		if (this.getActivity() instanceof DateChooserListener) {
			listener = (DateChooserListener) this.getActivity();
		}

		// Needs dayGrid, monthTitle, calendar and listener to be assigned above before it runs.
		updateGrid();
		previousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The month carries over into the year, so December plus one
				// gives January of the next year.
				calendar.add(Calendar.MONTH, 1);
				updateGrid();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				calendar.add(Calendar.MONTH, -1);
				updateGrid();
			}
		});
		return view;
	}

	@Override
	public void onDayClick(String date) {
		// Empty labels belong to cells outside the month and are ignored.
		if (!date.equals("")) {
			// Only cells currently attached to dayGrid are visited. Each is reset to dark text on
			// white before the match is highlighted, so at most one cell shows the selection.
			for (int i = 0; i < dayGrid.getChildCount(); i++) {
				// Relies on DayAdapter's cell being a ConstraintLayout whose first child is the
				// day TextView.
				ConstraintLayout cell = (ConstraintLayout) dayGrid.getChildAt(i);
				TextView dateTextView = (TextView) cell.getChildAt(0);
				dateTextView.setTextColor(Color.parseColor("#002535"));
				dateTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				if (dateTextView.getText().toString().equals(date)) {
                    dateTextView.setTextColor(Color.parseColor("#FFFFFF"));
                    dateTextView.setBackgroundResource(DrawableIds.SELECTED_DAY_BACKGROUND);
                    // Keeps the shown year and month and sets the tapped day number.
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), Integer.parseInt(date));
					// Locale.ENGLISH keeps the digits ASCII; day "5" of the month at index 2 gives
					// "05.03." followed by the four-digit year.
					listener.onDateChosen(new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).format(calendar.getTime()));
					dismiss();
				}
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
		// Attaches the expand-on-show listener held in the field before the dialog goes back to
		// the fragment.
		dialog.setOnShowListener(onShowListener);
		return dialog;
	}


}
