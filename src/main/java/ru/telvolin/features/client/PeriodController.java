/*
 * Runs a screen for choosing a reporting period in one of six modes, coded in periodType as 0
 * single date, 1 month, 2 quarter, 3 half-year, 4 year and 5 custom range, and hands the choice
 * back to the caller as an activity result. onCreate reads the years list, periodType,
 * selectPeriod and selectYear extras, wires the six mode tabs, the date field and the reset and
 * apply buttons, then shows the mode it was given. The mode methods switch which sections are
 * visible and rebuild the period chips, while chip clicks, the date picker and the range dialog
 * write into shared fields. Apply reads periodType and sends either the shown date text or the
 * chosen year and chip period before finishing.
 */
package ru.telvolin.features.client;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.flexbox.FlexboxLayout;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DimenIds;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.partner.ReservationPartnerController;

public class PeriodController extends app.base2.ProgressActivity {
    Toolbar toolbar;
    TextView dateTab, monthTab, quarterTab, halfYearTab, yearTab, customTab;
    LinearLayout dateField;
    TextView dateText;
    DisplayMetrics displayMetrics;
    ReservationPartnerController.SelectedDate selectedDate;

    /**
     * Mode code 0 to 5, matched by the tab order in selectPeriodType; it decides what the date
     * field opens and which extras apply sends.
     */
    int periodType = 0;
    /**
     * Single date as zero-padded dd.MM.yyyy text, or empty, which makes fillDatePicker fall back
     * to today.
     */
    String dateValue = "";
    /**
     * Starts as the incoming selectPeriod extra and may be null; it preselects a period chip and
     * is replaced by the range text when the range dialog is confirmed.
     */
    String selectedPeriod = "";
    /**
     * Range being picked in the dialog; both must be non-null before OK accepts it.
     */
    Date rangeStart, rangeEnd;
    /**
     * Text of the highlighted period chip, set by styleChip or a chip click and sent as
     * selectPeriod in modes 1 to 4.
     */
    String chipPeriod = "";
    String selectedYear = "";
    String[] years;

    LinearLayout periodSection;
    FlexboxLayout periodChips;
    LinearLayout yearSection;
    FlexboxLayout yearChips;
    Button resetButton;
    Button applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityPeriod);

        // Список лет из интента
        if (getIntent().hasExtra("yearsList")){
            years = getIntent().getStringArrayExtra("yearsList");
        }else{
            // Without the extra, the list is the current year and the three before it, oldest
            // first.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            years = new String[] { String.valueOf(year - 3),String.valueOf(year - 2),String.valueOf(year - 1),String.valueOf(year)};
        }

        // SelectedDate is an inner class, so an outer instance has to be created just to build it.
        selectedDate = new ReservationPartnerController().new SelectedDate();
        displayMetrics = new DisplayMetrics();
        // The metrics must be filled here, before the setResponsiveTextSize calls below and before
        // populateChips, which sizes chips from widthPixels.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.icBack);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        dateTab = (TextView) findViewById(ViewIds.dateTab);
        setResponsiveTextSize(dateTab);
        dateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateMode();
            }
        });
        monthTab = (TextView) findViewById(ViewIds.monthTab);
        setResponsiveTextSize(monthTab);
        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthMode();
            }
        });
        quarterTab = (TextView) findViewById(ViewIds.quarterTab);
        setResponsiveTextSize(quarterTab);
        quarterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuarterMode();
            }
        });
        halfYearTab = (TextView) findViewById(ViewIds.halfYearTab);
        setResponsiveTextSize(halfYearTab);
        halfYearTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHalfYearMode();
            }
        });
        yearTab = (TextView) findViewById(ViewIds.yearTab);
        setResponsiveTextSize(yearTab);
        yearTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearMode();
            }
        });
        customTab = (TextView) findViewById(ViewIds.customTab);
        setResponsiveTextSize(customTab);
        customTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomMode();
            }
        });

        dateField = (LinearLayout) findViewById(ViewIds.dateField);
        dateText = (TextView) findViewById(ViewIds.dateText);
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only modes 0 and 5 show the date field; mode 0 re-parses dateValue so the picker
                // opens on the current choice, and its 0-based month goes back through
                // setSelectedDate.
                if (periodType == 0) {
                    fillDatePicker();
                    DatePickerDialog dpd = new DatePickerDialog(PeriodController.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            setSelectedDate(year, monthOfYear, dayOfMonth);
                        }
                    }, selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
                    dpd.show();
                } else if (periodType == 5) {
                    showRangePicker();
                }
            }
        });

        periodSection = (LinearLayout) findViewById(ViewIds.periodSection);
        periodChips = (FlexboxLayout) findViewById(ViewIds.periodChips);
        yearSection = (LinearLayout) findViewById(ViewIds.yearSection);
        yearChips = (FlexboxLayout) findViewById(ViewIds.yearChips);
        resetButton = (Button) findViewById(ViewIds.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing dateValue makes fillDatePicker load today, which setSelectedDate then
                // writes back into dateValue and dateText; chip choices are left untouched.
                dateValue = "";
                fillDatePicker();
                setSelectedDate(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
                showDateMode();
            }
        });
        applyButton = (Button) findViewById(ViewIds.applyButton);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("periodType", periodType);
                // Both date modes send the visible text, a single date or a range; the chip modes
                // send the year and period chip values separately.
                if (periodType == 0 ||periodType == 5) {
                    intent.putExtra("selectPeriod", dateText.getText().toString());
                } else{
                    intent.putExtra("selectYear", selectedYear);
                    intent.putExtra("selectPeriod", chipPeriod);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Extras are read after the listeners are wired; selectPeriod and selectYear are null when
        // absent, which the chip code checks for.
        periodType = getIntent().getIntExtra("periodType", 0);
        selectedPeriod = getIntent().getStringExtra("selectPeriod");
        selectedYear = getIntent().getStringExtra("selectYear");
        if (periodType == 0) {
            // In date mode the extra has to be dd.MM.yyyy text, because fillDatePicker splits it
            // on dots and parses three numbers.
            dateValue = selectedPeriod != null ? selectedPeriod : "";
        }

        // Runs in every mode so dateValue holds a padded date (today if none) should the user
        // switch to the date tab later.
        fillDatePicker();
        setSelectedDate(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());

        if (periodType == 5) {
            showCustomMode();
            // Set after showCustomMode because the call above already put the single date into
            // dateText.
            dateText.setText(selectedPeriod);
        } else if (periodType == 1) {
            showMonthMode();
        } else if (periodType == 2) {
            showQuarterMode();
        } else if (periodType == 3) {
            showHalfYearMode();
        } else if (periodType == 4) {
            showYearMode();
        }
        // Year chips are built once with four per row; period chips are rebuilt each time a month,
        // quarter or half-year mode is shown.
        populateChips(yearChips, years, 4);
    }

    /**
     * A selected chip also stores its text into chipPeriod or selectedYear, chosen by comparing
     * the layout with the two chip containers; an unselected chip is only restyled.
     */
    private void styleChip(boolean isSelected, FlexboxLayout layout,
                           final TextView mTextView,
                           final String str) {
        if (isSelected) {
            if (layout.equals(periodChips)) {
                chipPeriod = str;
            } else if (layout.equals(yearChips)) {
                selectedYear = str;
            }
            mTextView.setBackgroundResource(DrawableIds.chipSelectedBackground);
            mTextView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            mTextView.setBackgroundResource(DrawableIds.chipBackground);
            mTextView.setTextColor(Color.parseColor("#025375"));
        }
    }

    /**
     * Highlights the tab whose code equals periodType; padding is set again because a background
     * drawable can replace the view's padding with its own.
     */
    private void styleModeButton(final TextView mTextView, final int type) {
        if (periodType == type) {
            mTextView.setBackgroundResource(DrawableIds.chipSelectedBackground);
            mTextView.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            mTextView.setBackgroundResource(DrawableIds.chipBackground);
            mTextView.setTextColor(Color.parseColor("#025375"));
        }
        mTextView.setPadding((int) getResources().getDimension(DimenIds.chipPaddingHorizontal), (int) getResources().getDimension(DimenIds.chipPaddingVertical), (int) getResources().getDimension(DimenIds.chipPaddingHorizontal), (int) getResources().getDimension(DimenIds.chipPaddingVertical));
    }

    private void selectPeriodType(int type) {
        // periodType must change before the restyling so each tab compares against the new mode.
        periodType = type;
        styleModeButton(dateTab, 0);
        styleModeButton(monthTab, 1);
        styleModeButton(quarterTab, 2);
        styleModeButton(halfYearTab, 3);
        styleModeButton(yearTab, 4);
        styleModeButton(customTab, 5);
    }

    private void showDateMode() {
        selectPeriodType(0);
        periodSection.setVisibility(View.VISIBLE);
        yearSection.setVisibility(View.GONE);

        dateField.setVisibility(View.VISIBLE);
        periodChips.setVisibility(View.GONE);
        // Restores the single date, since custom mode or the range dialog may have left other text
        // in the shared field.
        dateText.setText(dateValue);
    }

    private void showMonthMode() {
        selectPeriodType(1);
        periodSection.setVisibility(View.VISIBLE);
        yearSection.setVisibility(View.VISIBLE);

        dateField.setVisibility(View.GONE);
        periodChips.setVisibility(View.VISIBLE);

        // Rebuilding the chips also resets chipPeriod, through styleChip, to the preselected or
        // first entry.
        populateChips(periodChips, (ApiConfig.getMonthNames(PeriodController.this)), 3);
    }

    private void showQuarterMode() {
        selectPeriodType(2);
        periodSection.setVisibility(View.VISIBLE);
        yearSection.setVisibility(View.VISIBLE);

        dateField.setVisibility(View.GONE);
        periodChips.setVisibility(View.VISIBLE);
        populateChips(periodChips, (ApiConfig.getQuarters(PeriodController.this)), 2);
    }

    private void showHalfYearMode() {
        selectPeriodType(3);
        periodSection.setVisibility(View.VISIBLE);
        yearSection.setVisibility(View.VISIBLE);

        dateField.setVisibility(View.GONE);
        periodChips.setVisibility(View.VISIBLE);
        populateChips(periodChips, (ApiConfig.getHalfYears(PeriodController.this)), 2);
    }

    private void showYearMode() {
        selectPeriodType(4);
        // Only the year chips stay visible in this mode.
        periodSection.setVisibility(View.GONE);
        yearSection.setVisibility(View.VISIBLE);

        dateField.setVisibility(View.GONE);
        periodChips.setVisibility(View.VISIBLE);
    }

    private void showCustomMode() {
        selectPeriodType(5);
        periodSection.setVisibility(View.VISIBLE);
        yearSection.setVisibility(View.GONE);

        dateField.setVisibility(View.VISIBLE);
        periodChips.setVisibility(View.GONE);
    }

    @SuppressLint("SimpleDateFormat")
    private String formatDate(Date date) {
        // Same dd.MM.yyyy pattern that setSelectedDate builds by hand, so both date modes show
        // dates alike.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        return format.format(date);
    }

    /**
     * Clears and rebuilds the chips, one row holding colsCount of them: each is (screen width
     * minus two screen margins) / colsCount pixels wide, so a 1080 px screen with 16 px margins
     * and 3 columns gives (1080 - 32) / 3 = 349 px. A period chip is preselected only when
     * selectedPeriod is one of the entries; a year chip when selectedYear is non-empty; otherwise
     * the first entry is selected, which also writes it into chipPeriod or selectedYear.
     */
    private void populateChips(FlexboxLayout layout, String[] RESULT_REASONS, int colsCount) {
        // Fixed-size list view of the array, used only for the contains check below.
        final List<String> list = Arrays.asList(RESULT_REASONS);
        final FlexboxLayout flexbox = layout;

        flexbox.removeAllViews();
        for (int j = 0; j < RESULT_REASONS.length; j++) {
            final TextView mTextView = new TextView(PeriodController.this);

            mTextView.setText(RESULT_REASONS[j]);

            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    (displayMetrics.widthPixels - (int) (getResources().getDimension(DimenIds.screenMargin) * 2)) / (colsCount),
                    FlexboxLayout.LayoutParams.WRAP_CONTENT
            );
            mTextView.setLayoutParams(params);

            if (selectedPeriod != null && !selectedPeriod.equals("") && layout.equals(periodChips) && list.contains(selectedPeriod)) {
                styleChip((layout.equals(periodChips) ? selectedPeriod : selectedYear).equals(RESULT_REASONS[j]),
                        layout, mTextView, RESULT_REASONS[j]);
            } else if (selectedYear != null && !selectedYear.equals("") && layout.equals(yearChips)) {
                styleChip((layout.equals(periodChips) ? selectedPeriod : selectedYear).equals(RESULT_REASONS[j]),
                        layout, mTextView, RESULT_REASONS[j]);
            } else {
                // The fallback selects entry 0, so opening a chip mode without a matching
                // preselection always yields a value to send.
                styleChip(j == 0, layout, mTextView, RESULT_REASONS[j]);
            }
            setResponsiveTextSize(mTextView);
            mTextView.setPadding((int) getResources().getDimension(DimenIds.chipPaddingHorizontal), (int) getResources().getDimension(DimenIds.chipPaddingVertical), (int) getResources().getDimension(DimenIds.chipPaddingHorizontal), (int) getResources().getDimension(DimenIds.chipPaddingVertical));
            mTextView.setGravity(Gravity.CENTER);
            flexbox.addView(mTextView);
            // Clicking the already chosen chip does nothing; otherwise the value is stored, this
            // chip is highlighted and every sibling whose text differs is unhighlighted, so two
            // chips with equal text would both stay highlighted.
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mTextView.getText().toString().equals(layout.equals(periodChips) ? chipPeriod : selectedYear)) {
                        if (layout.equals(periodChips)) {
                            chipPeriod = mTextView.getText().toString();
                        } else {
                            selectedYear = mTextView.getText().toString();
                        }
                        mTextView.setBackgroundResource(DrawableIds.chipSelectedBackground);
                        mTextView.setTextColor(Color.parseColor("#FFFFFF"));
                        mTextView.setPadding((int) getResources().getDimension(DimenIds.chipPaddingHorizontal), (int) getResources().getDimension(DimenIds.chipPaddingVertical), (int) getResources().getDimension(DimenIds.chipPaddingHorizontal), (int) getResources().getDimension(DimenIds.chipPaddingVertical));
                        for (int i = 0; i < flexbox.getChildCount(); i++) {
                            final TextView temp = ((TextView) flexbox.getChildAt(i));
                            if (!temp.getText().toString().equals(layout.equals(periodChips) ? chipPeriod : selectedYear)) {
                                temp.setBackgroundResource(DrawableIds.chipBackground);
                                temp.setTextColor(Color.parseColor("#025375"));
                                temp.setPadding((int) getResources().getDimension(DimenIds.chipPaddingHorizontal), (int) getResources().getDimension(DimenIds.chipPaddingVertical), (int) getResources().getDimension(DimenIds.chipPaddingHorizontal), (int) getResources().getDimension(DimenIds.chipPaddingVertical));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Takes the picker's 0-based month and builds zero-padded day.month.year; day 5 with month
     * index 0 gives "05.01." followed by the year.
     */
    private void setSelectedDate(int year, int monthOfYear, int day) {
        StringBuilder sb = new StringBuilder();
        if (day < 10) {
            sb.append("0");
        }
        sb.append(day);
        sb.append(".");
        // The pre-increment turns the month into 1-based before the padding check, so index 9
        // becomes 10 and is not padded.
        if (++monthOfYear < 10) {
            sb.append("0");
        }
        sb.append(monthOfYear);
        sb.append(".");
        sb.append(year);
        dateValue = sb.toString();
        dateText.setText(dateValue);
    }

    /**
     * Loads SelectedDate from dateValue or from today, converting the text's 1-based month to the
     * 0-based month that DatePickerDialog expects.
     */
    private void fillDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        int day, month, year;
        if (dateValue.equals("")) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            // split takes a regex, so the dot is quoted; the limit of 3 keeps any extra dots
            // inside the year part.
            List<String> list = Arrays.asList(dateValue.split(Pattern.quote("."), 3));
            // Leading zeros are stripped before parsing: a day field 07 gives 7 and a month field
            // 03 gives month index 2.
            day = Integer.parseInt(list.get(0).replaceAll("^0*", ""));
            month = Integer.parseInt(list.get(1).replaceAll("^0*", "")) - 1;
            year = Integer.parseInt(list.get(2).replaceAll("^0*", ""));
        }

        selectedDate.setYear(year);
        selectedDate.setMonth(month);
        selectedDate.setDay(day);
    }

    /**
     * Chooses a size by raw pixel width: 1080 px gives 14 sp and 1600 px gives 16 sp; below 480 px
     * the size from the layout is kept.
     */
    private void setResponsiveTextSize(TextView mv) {
        if (displayMetrics.widthPixels > 1440) {
            mv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (displayMetrics.widthPixels >= 768) {
            mv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (displayMetrics.widthPixels >= 480) {
            mv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    private void showRangePicker() {
        // A new dialog and calendar are built on each opening, so nothing carries over from an
        // earlier one except the range fields reset below.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(LayoutIds.dialogDateRange, null);

        final TextView TV_CANCEL = dialogLayout.findViewById(ViewIds.cancelButton);
        final TextView TV_OK = dialogLayout.findViewById(ViewIds.okButton);
        final TextView ERROR = dialogLayout.findViewById(ViewIds.errorText);
        final CalendarPickerView datePicker = dialogLayout.findViewById(ViewIds.calendarView);

        final Calendar nextYear = Calendar.getInstance();
        // The selectable window ends one day after now; the start is a fixed instant in epoch
        // milliseconds.
        nextYear.add(Calendar.DAY_OF_YEAR, 1);

        datePicker.init(new Date(1388574507000L), nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
        datePicker.selectDate(new Date());

        builder.setView(dialogLayout).setCancelable(true);
        final AlertDialog dialog = builder.create();
        // The transparent window lets the inflated layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Reset on every opening to the preselected day so a range from an earlier dialog
        // cannot be confirmed.
        rangeStart = datePicker.getSelectedDate();
        rangeEnd = null;
        // Tracks the range in two taps: with no start, or a tap before the start, the tap becomes
        // a new start; a tap on or after the start sets the end; a further tap once both are set
        // starts over. Start on the 10th, tap the 15th sets the end; tap the 20th makes it the new
        // start with no end.
        datePicker.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(final Date date) {
                if (rangeStart != null) {
                    if (date.getTime() >= rangeStart.getTime()) {
                        if (rangeStart != null && rangeEnd != null) {
                            rangeStart = date;
                            rangeEnd = null;
                        } else {
                            rangeEnd = date;
                        }
                    } else {
                        rangeStart = date;
                        rangeEnd = null;
                    }
                } else {
                    rangeStart = date;
                    rangeEnd = null;
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });

        TV_CANCEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // OK needs both ends; it writes "start-end" in dd.MM.yyyy form into selectedPeriod and
        // dateText, which apply later sends for mode 5, and otherwise shows the error text while
        // keeping the dialog open.
        TV_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rangeStart != null && rangeEnd != null) {
                    selectedPeriod = formatDate(rangeStart) + "-" + formatDate(rangeEnd);
                    dateText.setText(selectedPeriod);
                    dialog.dismiss();
                } else {
                    ERROR.setVisibility(View.VISIBLE);
                }
            }
        });

        dialog.show();
    }
}
