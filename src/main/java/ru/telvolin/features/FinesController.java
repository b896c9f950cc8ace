/*
 * Shows a paged list of fines for a chosen period, fetched by POST from the act/get-penalty
 * endpoint, and lets the user refilter it by start period, end period and, when
 * MenuController.type is 1, by company. onCreate reads the starting month and year from the
 * launching intent, builds the spinner option lists and starts a FinesLoadTask. Scrolling to the
 * bottom then requests the next page, and applying a changed filter restarts from page one. Each
 * task resets shared state in onPreExecute, sends the request in doInBackground and in
 * onTaskComplete draws the rows, refills the company list and sets the loaded and hasMore flags
 * again. When no connection is available at start, a looping dialog offers only to exit or to log
 * out.
 */
package ru.telvolin.features;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;

/**
 * The filter fields, pageNumber and the loaded and hasMore flags belong to the activity but are
 * read and written by FinesLoadTask through its owner, so both sides must keep them consistent.
 */
public class FinesController extends ProgressActivity {

    private Toolbar toolbar;
    ActionBar actionBar;

    LinearLayout resultsLayout;
    ImageView filterButton;
    ScrollView scrollView;
    LinearLayout headerLayout;

    /**
     * Start month and year of the period; month runs 1..12 and is used as month - 1 to index
     * monthNameArray and the month spinners, so 0 means unset and makes onCreate leave the screen.
     */
    int year = 0;
    List<String> yearOptions;
    int month = 0;
    List<String> monthNames;
    String[] monthNameArray;
    /**
     * First dot-separated part of period_from, placed before month and year; it is picked from
     * codeList, and its start value "01" gives a period_from beginning "01." followed by the
     * month.
     */
    String kindCode = "01";
    List<String> codeList;
    String[] codeArray;
    /**
     * End month and year of the period; onCreate copies them from year and month, so the first
     * request covers a single month.
     */
    int toYear = 0;
    int toMonth = 0;
    /**
     * First part of period_to; onCreate sets it to the day count of the end month, and an empty
     * value makes doInBackground send period_to empty.
     */
    String secondCode = "";
    /**
     * Selected entry of companyIds, sent as the client parameter; 0 stands for the "all companies"
     * entry that onPreExecute always puts at index 0.
     */
    int companyId = 0;
    /**
     * Parallel lists: the name at index i belongs to the id at index i, which is how the filter
     * dialog maps between spinner position and companyId. Both are rebuilt on every page-one load.
     */
    List<String> companyNames;
    List<Integer> companyIds;

    /**
     * Set before any button handler cancels a dialog, so the cancel listener of the logout dialog
     * can tell a deliberate exit or logout from a back press and not reopen the exit dialog.
     */
    Boolean exitConfirmed = false;
    DisplayMetrics displayMetrics;

    /**
     * Page sent with each request, starting at 1; scroll paging raises it before the request, a
     * failed later page lowers it again, and a changed filter resets it to 1.
     */
    int pageNumber = 1;
    /**
     * True only while no request is running; the filter button does nothing and scroll paging is
     * blocked while it is false.
     */
    boolean loaded = false;
    /**
     * True only after a reply held exactly 51 items, or after a failed later page; it gates scroll
     * paging so no request is made past the last page.
     */
    boolean hasMore = false;

    /**
     * Shows a non-cancelable dialog whose only ways out are exiting the app or confirming a
     * logout; cancelling the logout step leads back here, so the user cannot return to the list
     * from it.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // setCancelable(false) stops back presses and outside taps, so this first dialog needs no
        // cancel listener of its own.
        builder.setTitle(R.string.no_connection_title).setMessage(R.string.no_connection_message).setCancelable(false).setPositiveButton(R.string.exit_app,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // This dialog has no cancel listener, so cancel here only closes it;
                        // finish ends the activity and moveTaskToBack sends the task to the
                        // background.
                        exitConfirmed = true;
                        dialog.cancel();
                        finish();
                        moveTaskToBack(true);
                    }
                });
        // The logout button does not log out directly; it opens a second dialog asking for
        // confirmation.
        builder.setNegativeButton(R.string.logout, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int id) {

                AlertDialog.Builder builder2 = new AlertDialog.Builder(FinesController.this);

                builder2.setTitle(R.string.logout_title);

                LinearLayout CodeLayout = new LinearLayout(FinesController.this);
                CodeLayout.setOrientation(LinearLayout.VERTICAL);
                CodeLayout.setFocusable(true);
                CodeLayout.setFocusableInTouchMode(true);

                TextView nameLabel = new TextView(FinesController.this);
                nameLabel.setTextColor(Color.parseColor("#000000"));
                nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                nameLabel.setGravity(Gravity.CENTER_HORIZONTAL);
                nameLabel.setText(R.string.logout_message);

                CodeLayout.addView(nameLabel);

                builder2.setView(CodeLayout);

                int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);

                // The label's layout params are read only after addView, since that call gives the
                // label its LinearLayout params; before it getLayoutParams would have none to
                // cast.
                ViewGroup.MarginLayoutParams nameLabelPars = (ViewGroup.MarginLayoutParams) nameLabel.getLayoutParams();
                nameLabelPars.setMargins(margin, margin*2, margin, 0);
                nameLabel.setLayoutParams(nameLabelPars);

                // A button click dismisses rather than cancels the dialog, so the cancel listener
                // below does not run here and the exit dialog has to be reopened by this explicit
                // call.
                builder2.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showExitDialog();
                    }
                });

                builder2.setNegativeButton(R.string.logout, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // exitConfirmed is set before cancel because cancel fires the cancel
                        // listener below, which would otherwise reopen the exit dialog over the
                        // logout.
                        exitConfirmed = true;
                        dialog.cancel();
                        MenuController menu = new MenuController();
                        menu.logout(FinesController.this);
                    }
                });

                final AlertDialog dialog2 = builder2.create();
                // Button colours are set in the show listener because getButton only returns the
                // dialog's buttons once it has been shown.
                dialog2.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button c = dialog2.getButton(AlertDialog.BUTTON_NEGATIVE);
                        c.setTextColor(Color.parseColor("#FF8F8F8F"));
                        Button d = dialog2.getButton(AlertDialog.BUTTON_POSITIVE);
                        d.setTextColor(Color.parseColor("#FFA9332F"));
                    }
                });
                // Runs when the logout dialog is cancelled by back press or an outside tap; unless
                // a logout was confirmed, the exit dialog comes back, keeping the user inside the
                // exit-or-logout loop.
                dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (!exitConfirmed) {
                            showExitDialog();
                        }
                    }
                });
                dialog2.show();

            }
        });

        final AlertDialog dialog = builder.create();
        // Same colouring step as for the logout dialog: the buttons exist only once the dialog is
        // shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog2) {
                Button b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setTextColor(Color.parseColor("#3e8acc"));
                Button c = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                c.setTextColor(Color.parseColor("#FFA9332F"));
            }
        });
        dialog.show();
    }

    /**
     * Sets up the screen only for a logged-in user with a start month and year in the intent; in
     * all other cases it leaves the screen before the scroll listener is registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fines);
        displayMetrics = getResources().getDisplayMetrics();
        // A userId of 0 or less is treated as logged out: the else branch opens the auth screen
        // and finishes this activity.
        if (MenuController.userId > 0) {
            toolbar = findViewById(R.id.toolbar1);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();

            toolbar.setNavigationIcon(R.drawable.icon_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // Both extras are needed; a missing extra reads as 0, and either 0 makes the screen go
            // back at once.
            year = getIntent().getIntExtra("selectYearFrom", 0);
            month = getIntent().getIntExtra("selectMonthFrom", 0);

            if (year == 0 || month == 0) {
                onBackPressed();
                return;
            }

            // The year list holds 11 entries, from ten years before the current year up to the
            // current year, oldest first; the same list backs both year spinners.
            yearOptions = new ArrayList<String>();
            Date currentTime = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            String time = sdf.format(currentTime);
            int firstYear = Integer.parseInt(time);
            firstYear = firstYear - 10;
            for (int s = 0; s <= 10; s++) {
                String someYear = Integer.toString(firstYear + s);
                yearOptions.add(someYear);
            }

            // The month names and codes are copied from arrays into lists because the
            // ArrayAdapters of the filter spinners are built on these lists.
            monthNames = new ArrayList<String>();
            monthNameArray = ApiConfig.getMonthNames(this);

            codeList = new ArrayList<String>();
            codeArray = ApiConfig.getKindCodes();

            for (int s = 0; s < monthNameArray.length; s++) {
                monthNames.add(monthNameArray[s]);
            }

            for (int s = 0; s < codeArray.length; s++) {
                codeList.add(codeArray[s]);
            }

            toYear = year;
            toMonth = month;

            // Calendar months are zero-based while toMonth is 1..12
            Calendar mycal = Calendar.getInstance();
            mycal.set(toYear, toMonth - 1, 2);
            // getActualMaximum gives the length of the chosen month: with toMonth 4 the Calendar
            // month is 3, April, so daysInMonth is 30 and period_to starts "30.4.".
            int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
            secondCode = Integer.toString(daysInMonth);

            companyNames = new ArrayList<String>();
            companyIds = new ArrayList<Integer>();

            // The month name goes into the title in lower case; month must be 1..12 here, which
            // the guard above ensures is not 0.
            String titleMonthName = monthNameArray[month - 1].toLowerCase();
            actionBar.setTitle(getString(R.string.fines_title, titleMonthName, String.valueOf(year)));

            filterButton = findViewById(R.id.filter_button);
            filterButton.setColorFilter(Color.parseColor("#0e8bc0"));
            filterButton.setImageResource(R.drawable.icon_filter);

            // The dialog opens only when loaded is true, so the filter cannot be changed while a
            // request is running and the company list is complete.
            filterButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (loaded) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(FinesController.this);
                        builder.setTitle(R.string.filter_title);

                        LinearLayout FilterLayout = new LinearLayout(FinesController.this);
                        FilterLayout.setOrientation(LinearLayout.VERTICAL);
                        FilterLayout.setFocusable(true);
                        FilterLayout.setFocusableInTouchMode(true);

                        LinearLayout monthHeaderLayout = new LinearLayout(FinesController.this);
                        monthHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
                        monthHeaderLayout.setGravity(Gravity.CENTER_VERTICAL);

                        // Each spinner is preselected from the current filter value, so applying
                        // without changes finds every value equal and skips the reload.
                        final Spinner kindCodeSpinner = new Spinner(FinesController.this);;
                        kindCodeSpinner.setBackgroundResource(R.drawable.spinner_bg);
                        ArrayAdapter<String> kinds = new ArrayAdapter<String> (FinesController.this, R.layout.spinner_layout, codeList);
                        kinds.setDropDownViewResource(R.layout.spinner_item);
                        kindCodeSpinner.setAdapter(kinds);
                        if (!kindCode.equals("")) {
                            int spinnerPosition = kinds.getPosition(kindCode);
                            kindCodeSpinner.setSelection(spinnerPosition);
                        }

                        Spinner monthYearSpinner = new Spinner(FinesController.this);;
                        monthYearSpinner.setBackgroundResource(R.drawable.spinner_bg);
                        ArrayAdapter<String> adapterMonth = new ArrayAdapter<String> (FinesController.this, R.layout.spinner_layout, monthNames);
                        adapterMonth.setDropDownViewResource(R.layout.spinner_item);
                        monthYearSpinner.setAdapter(adapterMonth);
                        // Spinner positions are zero-based and month is 1..12, hence month - 1;
                        // the apply handler adds the 1 back.
                        if (month > 0)
                            monthYearSpinner.setSelection(month - 1);

                        final Spinner spinner_year = new Spinner(FinesController.this);;
                        spinner_year.setBackgroundResource(R.drawable.spinner_bg);
                        ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(FinesController.this, R.layout.spinner_layout, yearOptions);
                        adapterYear.setDropDownViewResource(R.layout.spinner_item);
                        spinner_year.setAdapter(adapterYear);
                        // The year is found by its text in yearOptions, since the list starts ten
                        // years back and is not indexed by year.
                        if (year > 0) {
                            int spinnerYearPosition = adapterYear.getPosition(Integer.toString(year));
                            spinner_year.setSelection(spinnerYearPosition);
                        }

                        LinearLayout daysFutureHeaderLayout = new LinearLayout(FinesController.this);
                        daysFutureHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
                        daysFutureHeaderLayout.setGravity(Gravity.CENTER_VERTICAL);

                        // The end-day spinner is backed by codeList just like the kind spinner and
                        // is preselected by the text of secondCode, for example "30".
                        Spinner daysSpinner = new Spinner(FinesController.this);
                        daysSpinner.setBackgroundResource(R.drawable.spinner_bg);
                        ArrayAdapter<String> adapterToDay = new ArrayAdapter<String> (FinesController.this, R.layout.spinner_layout, codeList);
                        adapterToDay.setDropDownViewResource(R.layout.spinner_item);
                        daysSpinner.setAdapter(adapterToDay);
                        if (!secondCode.equals("")) {
                            int spinnerPosition = adapterToDay.getPosition(secondCode);
                            daysSpinner.setSelection(spinnerPosition);
                        }

                        Spinner daysFutureSpinner = new Spinner(FinesController.this);
                        daysFutureSpinner.setBackgroundResource(R.drawable.spinner_bg);
                        ArrayAdapter<String> adapterToMonth = new ArrayAdapter<String> (FinesController.this, R.layout.spinner_layout, monthNames);
                        adapterToMonth.setDropDownViewResource(R.layout.spinner_item);
                        daysFutureSpinner.setAdapter(adapterToMonth);
                        if (toMonth > 0)
                            daysFutureSpinner.setSelection(toMonth - 1);

                        final Spinner spinner_year2 = new Spinner(FinesController.this);
                        spinner_year2.setBackgroundResource(R.drawable.spinner_bg);
                        ArrayAdapter<String> adapterToYear = new ArrayAdapter<String>(FinesController.this, R.layout.spinner_layout, yearOptions);
                        adapterToYear.setDropDownViewResource(R.layout.spinner_item);
                        spinner_year2.setAdapter(adapterToYear);
                        if (toYear > 0) {
                            int spinnerYearPosition = adapterToYear.getPosition(Integer.toString(toYear));
                            spinner_year2.setSelection(spinnerYearPosition);
                        }

                        // companyIds.indexOf turns the stored id back into a spinner position,
                        // relying on the two company lists being parallel; companyId 0 selects the
                        // "all companies" entry at position 0.
                        final Spinner companySpinner = new Spinner(FinesController.this);
                        companySpinner.setBackgroundResource(R.drawable.spinner_bg);
                        ArrayAdapter<String> adapterCompany = new ArrayAdapter<String>(FinesController.this, R.layout.spinner_layout, companyNames);
                        adapterCompany.setDropDownViewResource(R.layout.spinner_item);
                        companySpinner.setAdapter(adapterCompany);
                        if (companyId > 0) {
                            int spinnerPosition = companyIds.indexOf(companyId);
                            companySpinner.setSelection(spinnerPosition);
                        }
                        else
                            companySpinner.setSelection(0);

                        TextView firstLabel = new TextView(FinesController.this);
                        firstLabel.setTextColor(Color.parseColor("#95a8ac"));
                        firstLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        firstLabel.setGravity(Gravity.LEFT);
                        firstLabel.setText(R.string.period_from);

                        TextView futureLabel = new TextView(FinesController.this);
                        futureLabel.setTextColor(Color.parseColor("#95a8ac"));
                        futureLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        futureLabel.setGravity(Gravity.LEFT);
                        futureLabel.setText(R.string.period_to);

                        TextView companyLabel = new TextView(FinesController.this);
                        companyLabel.setTextColor(Color.parseColor("#95a8ac"));
                        companyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        companyLabel.setGravity(Gravity.LEFT);
                        companyLabel.setText(getString(R.string.company));

                        // Order of rows: the "from" label, then kind code, month and year spinners
                        // side by side; the "to" label, then end day, month and year spinners;
                        // then the optional company row.
                        FilterLayout.addView(firstLabel);
                        monthHeaderLayout.addView(kindCodeSpinner);
                        monthHeaderLayout.addView(monthYearSpinner);
                        monthHeaderLayout.addView(spinner_year);
                        FilterLayout.addView(monthHeaderLayout);
                        FilterLayout.addView(futureLabel);
                        daysFutureHeaderLayout.addView(daysSpinner);
                        daysFutureHeaderLayout.addView(daysFutureSpinner);
                        daysFutureHeaderLayout.addView(spinner_year2);
                        FilterLayout.addView(daysFutureHeaderLayout);
                        // The company row appears only with more than two entries, meaning at
                        // least two companies besides "all companies", and only when
                        // MenuController.type is 1; the margin code and the apply handler repeat
                        // this test.
                        if (companyNames.size() > 2 && MenuController.type == 1) {
                            FilterLayout.addView(companyLabel);
                            FilterLayout.addView(companySpinner);
                        }

                        builder.setView(FilterLayout);

                        // Pixel sizes from dp: 10 dp side margins, 15 dp label indent and label
                        // top spacing, 5 dp between a label and its spinner row.
                        int marginLeft = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                        int labelLeft = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
                        int smallMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
                        int topLabelMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);

                        // These margin changes must come after the views were added to their
                        // parents, as addView is what gives them the MarginLayoutParams read here.
                        ViewGroup.MarginLayoutParams monthHeaderParams = (ViewGroup.MarginLayoutParams) monthHeaderLayout.getLayoutParams();
                        monthHeaderParams.setMargins(marginLeft, smallMargin, marginLeft, 0);
                        monthHeaderLayout.setLayoutParams(monthHeaderParams);

                        ViewGroup.MarginLayoutParams daysFutureHeaderParams = (ViewGroup.MarginLayoutParams) daysFutureHeaderLayout.getLayoutParams();
                        daysFutureHeaderParams.setMargins(marginLeft, smallMargin, marginLeft, 0);
                        daysFutureHeaderLayout.setLayoutParams(daysFutureHeaderParams);

                        // Spinner weights in each row: 0.1 for the code spinner, 1.0 for the month
                        // spinner and 0.2 for the year spinner, so the month spinner takes most of
                        // the spare width.
                        LinearLayout.LayoutParams spinPars = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        spinPars.weight = (float) 0.2;
                        spinner_year.setLayoutParams(spinPars);
                        ViewGroup.MarginLayoutParams spinLayoutParams = (ViewGroup.MarginLayoutParams) spinner_year.getLayoutParams();
                        spinLayoutParams.setMargins(marginLeft, 0, 0, 0);
                        spinner_year.setLayoutParams(spinLayoutParams);

                        LinearLayout.LayoutParams spinMonthPars = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        spinMonthPars.weight = (float) 1.0;
                        monthYearSpinner.setLayoutParams(spinMonthPars);
                        ViewGroup.MarginLayoutParams spinMonthLayoutParams = (ViewGroup.MarginLayoutParams) monthYearSpinner.getLayoutParams();
                        spinMonthLayoutParams.setMargins(marginLeft, 0, 0, 0);
                        monthYearSpinner.setLayoutParams(spinMonthLayoutParams);

                        LinearLayout.LayoutParams kindCodeSpinPars = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        kindCodeSpinPars.weight = (float) 0.1;
                        kindCodeSpinner.setLayoutParams(kindCodeSpinPars);
                        ViewGroup.MarginLayoutParams kindCodeSpinnerLayoutParams = (ViewGroup.MarginLayoutParams) kindCodeSpinner.getLayoutParams();
                        kindCodeSpinnerLayoutParams.setMargins(0, 0, 0, 0);
                        kindCodeSpinner.setLayoutParams(kindCodeSpinnerLayoutParams);

                        LinearLayout.LayoutParams spinPars3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        spinPars3.weight = (float) 0.2;
                        spinner_year2.setLayoutParams(spinPars3);
                        ViewGroup.MarginLayoutParams spinLayoutParams3 = (ViewGroup.MarginLayoutParams) spinner_year2.getLayoutParams();
                        spinLayoutParams3.setMargins(marginLeft, 0, 0, 0);
                        spinner_year2.setLayoutParams(spinLayoutParams3);

                        LinearLayout.LayoutParams spinMonthPars2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        spinMonthPars2.weight = (float) 1.0;
                        daysFutureSpinner.setLayoutParams(spinMonthPars2);
                        ViewGroup.MarginLayoutParams spinMonthLayoutParams2 = (ViewGroup.MarginLayoutParams) daysFutureSpinner.getLayoutParams();
                        spinMonthLayoutParams2.setMargins(marginLeft, 0, 0, 0);
                        daysFutureSpinner.setLayoutParams(spinMonthLayoutParams2);

                        LinearLayout.LayoutParams daysSpinPars = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        daysSpinPars.weight = (float) 0.1;
                        daysSpinner.setLayoutParams(daysSpinPars);
                        ViewGroup.MarginLayoutParams daysSpinnerLayoutParams = (ViewGroup.MarginLayoutParams) daysSpinner.getLayoutParams();
                        daysSpinnerLayoutParams.setMargins(0, 0, 0, 0);
                        daysSpinner.setLayoutParams(daysSpinnerLayoutParams);

                        ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) firstLabel.getLayoutParams();
                        headerParams.setMargins(labelLeft, topLabelMargin, labelLeft, 0);
                        firstLabel.setLayoutParams(headerParams);

                        ViewGroup.MarginLayoutParams headerParams2 = (ViewGroup.MarginLayoutParams) futureLabel.getLayoutParams();
                        headerParams2.setMargins(labelLeft, topLabelMargin, labelLeft, 0);
                        futureLabel.setLayoutParams(headerParams2);

                        if (companyNames.size() > 2 && MenuController.type == 1) {
                            ViewGroup.MarginLayoutParams agentsSpinnerLayoutParams = (ViewGroup.MarginLayoutParams) companySpinner.getLayoutParams();
                            agentsSpinnerLayoutParams.setMargins(marginLeft, smallMargin, marginLeft, 0);
                            companySpinner.setLayoutParams(agentsSpinnerLayoutParams);

                            ViewGroup.MarginLayoutParams headerParams3 = (ViewGroup.MarginLayoutParams) companyLabel.getLayoutParams();
                            headerParams3.setMargins(labelLeft, topLabelMargin, labelLeft, 0);
                            companyLabel.setLayoutParams(headerParams3);
                        }

                        // Apply is placed on the negative button; it needs a network connection,
                        // otherwise only a toast is shown and the filter stays as it was.
                        builder.setNegativeButton(R.string.apply, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (MenuController.isNetworkAvailable(FinesController.this)) {
                                    // compPos stays 0 when the company row is hidden, which maps
                                    // to id 0, the "all companies" entry.
                                    int compPos = 0;
                                    if (companyNames.size() > 2 && MenuController.type == 1)
                                        compPos = companySpinner.getSelectedItemPosition();
                                    // All seven filter values are compared with their spinners;
                                    // only when at least one differs is a new request made.
                                    if (kindCode.equals(codeList.get(kindCodeSpinner.getSelectedItemPosition())) && month == monthYearSpinner.getSelectedItemPosition() + 1 && year == Integer.parseInt(spinner_year.getSelectedItem().toString()) && secondCode.equals(codeList.get(daysSpinner.getSelectedItemPosition())) && toMonth == daysFutureSpinner.getSelectedItemPosition() + 1 && toYear == Integer.parseInt(spinner_year2.getSelectedItem().toString()) && companyIds.get(compPos) == companyId) {
                                        // Filter unchanged, nothing to reload
                                    } else {
                                        // Spinner positions are written back to the filter fields:
                                        // month positions gain 1, years are parsed from their
                                        // text, and codes and company id are taken from the
                                        // parallel lists.
                                        year = Integer.parseInt(spinner_year.getSelectedItem().toString());
                                        month = monthYearSpinner.getSelectedItemPosition() + 1;
                                        kindCode = codeList.get(kindCodeSpinner.getSelectedItemPosition());
                                        toYear = Integer.parseInt(spinner_year2.getSelectedItem().toString());
                                        toMonth = daysFutureSpinner.getSelectedItemPosition() + 1;
                                        secondCode = codeList.get(daysSpinner.getSelectedItemPosition());
                                        companyId = companyIds.get(compPos);

                                        // pageNumber 1 makes onPreExecute clear the rows and
                                        // rebuild the company lists, and the scroll back to the
                                        // top avoids an immediate page request from the old scroll
                                        // position.
                                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                                        pageNumber = 1;

                                        // The subtitle stays after the first filter change;
                                        // nothing here clears it.
                                        actionBar.setSubtitle(R.string.filter_applied);
                                        LoadTask<String, Void, Void, FinesController> task = new FinesLoadTask(FinesController.this);
                                        task.start(kindCode, String.valueOf(month), String.valueOf(year), secondCode, String.valueOf(toMonth), String.valueOf(toYear), String.valueOf(pageNumber), String.valueOf(companyId));
                                    }
                                } else
                                    Toast.makeText(getApplicationContext(), getString(R.string.no_connection_message), Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Cancel only closes the dialog; no filter field has been changed at this
                        // point.
                        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                        builder.show();
                    }
                }
            });

            // These views must be found before the first task starts, because onPreExecute clears
            // and fills resultsLayout and the scroll listener below uses scrollView.
            headerLayout = findViewById(R.id.topLinLayout);
            scrollView = findViewById(R.id.scrollView1);
            resultsLayout = findViewById(R.id.bodyLinearLayout);

            resultsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            //Проверяем подключение интернета
            if (MenuController.isNetworkAvailable(this)) {
                // Если есть подключение, получаем нужный с учетом фильтров список начислений
                LoadTask<String, Void, Void, FinesController> task = new FinesLoadTask(FinesController.this);
                task.start(kindCode, String.valueOf(month), String.valueOf(year), secondCode, String.valueOf(toMonth), String.valueOf(toYear), String.valueOf(pageNumber), String.valueOf(companyId));
            } else {
                // Если нет подключения - показываем попап
                showExitDialog();
            }
        } else {
            // Not logged in: the auth screen is opened and this activity finishes, returning
            // before the scroll listener is added.
            Intent intent1 = new AuthScreen().createIntent(this);
            startActivity(intent1);
            finish();
            return;
        }
        // Reached only when onCreate did not return early, so scrollView has been found and a load
        // or the exit dialog has already started.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {

                // Both flags are cleared in onPreExecute and set again once a reply is handled.
                // This allows one page request at a time, and stops paging after the last page.
                if (hasMore && loaded)
                    if (MenuController.isNetworkAvailable(FinesController.this)) {
                        // The views are looked up again here, by the same ids as the scrollView
                        // and resultsLayout fields.
                        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView1);
                        LinearLayout view = (LinearLayout) findViewById(R.id.bodyLinearLayout);

                        // diff is how far the bottom of the rows lies below the visible bottom:
                        // rows ending at 2000 px, a 800 px high view and a scroll of 1200 px give
                        // 0, so the end is reached.
                        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                        // The scroll-position test makes paging start only after the user has
                        // scrolled more than 10 px, so a short list that fits on screen does not
                        // page by itself.
                        if ((diff <= 0) && (scrollView.getScrollY() > 10)) {
                            if (MenuController.isNetworkAvailable(FinesController.this)) {
                                // The page number goes up before the request. A failed load rolls
                                // it back.
                                pageNumber++;
                                LoadTask<String, Void, Void, FinesController> task = new FinesLoadTask(FinesController.this);
                                task.start(kindCode, String.valueOf(month), String.valueOf(year), secondCode, String.valueOf(toMonth), String.valueOf(toYear), String.valueOf(pageNumber), String.valueOf(companyId));
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.no_connection_toast), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            }
        });
    }

    /**
     * Loads one page of fines for the owner activity; the eight start arguments are, in order,
     * kind code, month, year, second code, end month, end year, page and client id.
     */
    static class FinesLoadTask extends LoadTask<String, Void, Void, FinesController> {

        /**
         * Built in onPreExecute from the "LanguageInfo" preferences and read in doInBackground to
         * fill the Accept-Language header.
         */
        LanguageStore localeSettings;
        /**
         * Carries the reply body from doInBackground to onTaskComplete; it stays null on any
         * failure, which onTaskComplete treats as a lost connection.
         */
        String res = null;

        public FinesLoadTask(FinesController owner) {
            super(owner);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The owner can be gone by now, so each use of it is guarded.
            FinesController owner = getOwnerRef().get();
            if (owner != null) {
                // A first page starts a new list: old rows are removed and the company lists are
                // rebuilt with "all companies" and id 0 at index 0, ahead of the companies the
                // reply will add.
                if (owner.pageNumber == 1) {
                    owner.resultsLayout.removeAllViews();
                    owner.companyNames.clear();
                    owner.companyIds.clear();
                    owner.companyNames.add(owner.getString(R.string.all_companies));
                    owner.companyIds.add(0);
                }
                // Both flags are cleared before every request. This blocks the filter button and
                // scroll paging until onTaskComplete handles the reply.
                owner.hasMore = false;
                owner.loaded = false;

                // The loading view is shown in the results area and removed again by
                // hideLoadingView in onTaskComplete.
                owner.showLoadingView(owner.resultsLayout);

                SharedPreferences localeSet = owner.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE);
                localeSettings = new LanguageStore(localeSet);
            }

        }

        @Override
        protected Void doInBackground(String... args) {
            // Anything but exactly eight arguments leaves res null and so ends in the failure
            // branch of onTaskComplete.
            if (args.length != 8) return null;
            String requestUrl;
            String urlParameters;
            try {
                // The three parts are joined with dots and no padding: "01", 3 and the year give
                // "01.3." followed by the year.
                String beginDateString = args[0] + "." + args[1] + "." + args[2];
                // period_to stays empty unless the second code is non-empty and both end month and
                // end year are non-zero; a non-numeric end month or year throws and is caught
                // below, returning with res null.
                String lastDateString = "";
                if (!args[3].equals("") &&
                        Integer.parseInt(args[4]) != 0 &&
                        Integer.parseInt(args[5]) != 0)
                    lastDateString = args[3] + "." + args[4] + "." + args[5];
                String apiUrl = "act/get-penalty";
                requestUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + apiUrl;
                // company_id and type come from MenuController, while the client parameter carries
                // the filter's companyId.
                urlParameters = "company_id=" + MenuController.companyId + "&type=" + MenuController.type + "&page=" + args[6] + "&period_from=" + beginDateString + "&period_to=" + lastDateString + "&client=" + args[7];
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            HttpURLConnection conn = null;
            try {
                URL url = new URL(requestUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);

                // The body length is given in advance, so the body must be written in full before
                // the response is read.
                conn.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));

                conn.setRequestProperty("Accept-Language", localeSettings.getLanguage2().getNetworkLocale());

                // The form body is written and the stream closed before getResponseCode, which is
                // what sends the request and waits for the status.
                OutputStream os = conn.getOutputStream();
                os.write(urlParameters.getBytes("UTF-8"));
                os.close();
                conn.connect();

                int httpResult = conn.getResponseCode();

                ByteArrayOutputStream byteArray = new ByteArrayOutputStream();

                // Only status 200 is read; any other status, like any exception in this block,
                // leaves res null.
                if (httpResult == HttpURLConnection.HTTP_OK) {
                    int bytesRead = 0;
                    // The body is read in 8192-byte chunks into a growing buffer until read
                    // returns -1, then decoded as UTF-8 in one step so multi-byte characters are
                    // not split across chunks.
                    byte[] buf = new byte[8192];
                    InputStream is = conn.getInputStream();
                    while ((bytesRead = is.read(buf)) != -1) {
                        byteArray.write(buf, 0, bytesRead);
                    }
                    is.close();

                    byte[] responseByteArray = byteArray.toByteArray();
                    res = new String(responseByteArray, "UTF-8");
                }
            } catch (Exception ex) {
                // Request failed; res stays null
            } finally {
                // The connection is closed whether the request succeeded, returned another status
                // or threw.
                if (conn != null) conn.disconnect();
            }

            // The return value is unused; the result travels through the res field.
            return null;
        }

        @Override
        protected void onTaskComplete(FinesController owner, Void result) {
            // With res null, the loading view is hidden, a message is shown and the filter and
            // paging become usable again, the failed page to be asked for anew.
            if (res != null) {
                try {
                    // If the reply is not valid JSON, the exception is caught below before the
                    // loading view is hidden or loaded is set.
                    JSONObject json = new JSONObject(res);

                    owner.hideLoadingView(owner.resultsLayout);
                    owner.loaded = true;

                    // Companies are added only on the first page and only for type 1, after the
                    // "all companies" entry that onPreExecute put in place.
                    if (MenuController.type == 1  && owner.pageNumber == 1) {
                        String dataNameCompany = "company";
                        // The value is read as a string and parsed again, which works because
                        // org.json's getString gives the array back as its JSON text.
                        JSONArray resultsCompany = new JSONArray(json.getString(dataNameCompany));
                        if (resultsCompany.length() > 0) {
                            for (int i = 0; i < resultsCompany.length(); i++) {
                                JSONObject company = resultsCompany.getJSONObject(i);
                                String company_name = company.getString("name");
                                int company_id = company.getInt("id");

                                owner.companyNames.add(company_name);
                                owner.companyIds.add(company_id);
                            }
                        }
                    }

                    String dataName = "result";
                    JSONArray resultsFines = new JSONArray(json.getString(dataName));
                    // An empty result adds nothing; loaded is already true and hasMore stays false
                    // from onPreExecute, so paging stops.
                    if (resultsFines.length() > 0) {
                        int itemDataLength = resultsFines.length();
                        // Exactly 51 items is taken as the sign of another page: hasMore is set
                        // and only the first 50 are drawn. Fewer than 51 leaves hasMore false,
                        // ending scroll paging.
                        if (itemDataLength == 51) {
                            owner.hasMore = true;
                            itemDataLength = 50;
                        }

                        // All rows of this page go into one block, appended to resultsLayout after
                        // the loop, so each page adds one block under the previous ones.
                        LinearLayout moduleLinLayout = new LinearLayout(owner);
                        moduleLinLayout.setOrientation(LinearLayout.VERTICAL);
                        moduleLinLayout.setGravity(Gravity.LEFT);

                        // 15 dp in pixels, used as the top spacing of each row and the bottom
                        // spacing of the last.
                        int labelLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, owner.displayMetrics);

                        for (int i = 0; i < itemDataLength; i++) {
                            JSONObject fineInfo = resultsFines.getJSONObject(i);
                            String bDate = fineInfo.getString("posted_at");
                            String amount = fineInfo.getString("amount");
                            String carMark = fineInfo.getString("mark");
                            String carModel = fineInfo.getString("model");
                            String carNumber = fineInfo.getString("number");

                            // With org.json, a JSON null read by getString arrives as the text
                            // "null", so it is treated like an empty value. The parts are joined
                            // with single spaces: mark "M", model null and number "N1" give "M
                            // N1".
                            if (carMark == null || carMark.equals("null") || carMark.equals("")) carMark = "";
                            String mark = "" + carMark;
                            if (carModel == null || carModel.equals("null") || carModel.equals("")) carModel = "";
                            if (!carModel.equals("")) {
                                if (!mark.equals(""))
                                    mark = mark + " ";
                                mark = mark + carModel;
                            }
                            if (carNumber == null || carNumber.equals("null") || carNumber.equals("")) carNumber = "";
                            if (!carNumber.equals("")) {
                                if (!mark.equals(""))
                                    mark = mark + " ";
                                mark = mark + carNumber;
                            }

                            //Сумма задолженности
                            final TextView amountView = new TextView(owner);
                            amountView.setTextColor(Color.parseColor("#3E8ACC"));
                            amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            amountView.setGravity(Gravity.RIGHT);

                            // A whole amount loses its ".00": "1500.00" becomes "1500", while
                            // "1500.50" stays as it is.
                            amount = amount.replace(".00","");

                            amountView.setText(owner.getString(R.string.amount_format, amount));

                            LinearLayout viewForLayoutLin = new LinearLayout(owner);
                            viewForLayoutLin.setOrientation(LinearLayout.VERTICAL);
                            viewForLayoutLin.setGravity(Gravity.LEFT);

                            final LinearLayout beginDateLayout = new LinearLayout(owner);
                            beginDateLayout.setOrientation(LinearLayout.HORIZONTAL);
                            beginDateLayout.setGravity(Gravity.CENTER_VERTICAL);

                            final LinearLayout lastNumberLayout = new LinearLayout(owner);
                            lastNumberLayout.setOrientation(LinearLayout.HORIZONTAL);
                            lastNumberLayout.setGravity(Gravity.CENTER_VERTICAL);

                            final TextView dateLabel = new TextView(owner);
                            dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            dateLabel.setTextColor(Color.parseColor("#686868"));
                            dateLabel.setGravity(Gravity.CENTER_VERTICAL);
                            dateLabel.setText(bDate);

                            final TextView nameLabel = new TextView(owner);
                            nameLabel.setTextColor(Color.parseColor("#000000"));
                            nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            nameLabel.setText(mark);
                            nameLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                            final ImageView nextImage = new ImageView(owner);
                            nextImage.setBackgroundResource(R.drawable.arrow_right);
                            nextImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            nextImage.setAlpha((float) 0.7);

                            // The id is copied into a final local so the click listener of this
                            // row opens this row's fine.
                            final int fineId = fineInfo.getInt("id");

                            // The whole row is the click target; FinesFullController gets the fine
                            // id in the "selectFine" extra.
                            viewForLayoutLin.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    Intent intent = new Intent(owner, FinesFullController.class);
                                    intent.putExtra("selectFine", fineId);
                                    owner.startActivity(intent);
                                }
                            });

                            // Top line: date on the left and amount on the right; bottom line:
                            // vehicle text and an arrow.
                            beginDateLayout.addView(dateLabel);

                            beginDateLayout.addView(amountView);

                            lastNumberLayout.addView(nameLabel);
                            lastNumberLayout.addView(nextImage);

                            viewForLayoutLin.addView(beginDateLayout);
                            viewForLayoutLin.addView(lastNumberLayout);

                            moduleLinLayout.addView(viewForLayoutLin);

                            // The row's params are read after it was added to moduleLinLayout,
                            // which supplies them. Each row gets 10 dp sides and 15 dp top; only
                            // the last row on the page also gets 15 dp at the bottom.
                            ViewGroup.MarginLayoutParams layMargins = (ViewGroup.MarginLayoutParams) viewForLayoutLin.getLayoutParams();
                            int viewMargins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, owner.displayMetrics);
                            if ((i + 1) == itemDataLength)
                                layMargins.setMargins(viewMargins, labelLeft, viewMargins, labelLeft);
                            else
                                layMargins.setMargins(viewMargins, labelLeft, viewMargins, 0);
                            viewForLayoutLin.setLayoutParams(layMargins);

                            ViewGroup.MarginLayoutParams lastCurrentNumberParams = (ViewGroup.MarginLayoutParams) lastNumberLayout.getLayoutParams();
                            // Half of the 10 dp margin in pixels, cut to an int, separates the two
                            // lines of a row.
                            int labelTop = (int) (viewMargins / 2);
                            lastCurrentNumberParams.setMargins(0, labelTop, 0, 0);
                            lastNumberLayout.setLayoutParams(lastCurrentNumberParams);

                            LinearLayout.LayoutParams beginDatePars = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            beginDatePars.weight = (float) 1.0;
                            dateLabel.setLayoutParams(beginDatePars);
                            // dateLabel, amountView and nameLabel all get this same LayoutParams
                            // object. The weight and gravity set next therefore apply to all
                            // three, not only to nameLabel.
                            amountView.setLayoutParams(beginDatePars);

                            beginDatePars.weight = (float) 0.7;
                            beginDatePars.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                            nameLabel.setLayoutParams(beginDatePars);

                            // The arrow keeps its own params, so the shared weight set above does
                            // not reach it.
                            LinearLayout.LayoutParams rightNumPars = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            rightNumPars.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                            nextImage.setLayoutParams(rightNumPars);

                            // The arrow is sized to 7 by 13 dp with a 1 dp gap at its right edge.
                            int carrotWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, owner.getResources().getDisplayMetrics());
                            int carrotHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, owner.getResources().getDisplayMetrics());
                            int carrotLeftMarginint = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, owner.getResources().getDisplayMetrics());
                            nextImage.getLayoutParams().width = carrotWidth;
                            nextImage.getLayoutParams().height = carrotHeight;
                            ViewGroup.MarginLayoutParams rightImageParamsCarrot = (ViewGroup.MarginLayoutParams) nextImage.getLayoutParams();
                            rightImageParamsCarrot.setMargins(0, 0, carrotLeftMarginint, 0);
                            nextImage.setLayoutParams(rightImageParamsCarrot);
                        }

                        owner.resultsLayout.addView(moduleLinLayout);
                    }
                } catch (JSONException e) {
                    e.getMessage();
                }
            } else {
                owner.hideLoadingView(owner.resultsLayout);
                owner.loaded = true;
                // A failed later page rolls back: if page 3 fails, pageNumber returns to 2 and
                // hasMore is set, so the next scroll to the bottom asks for page 3 again. A failed
                // first page leaves hasMore false, so only the filter can retry.
                if (owner.pageNumber > 1) {
                    owner.pageNumber--;
                    owner.hasMore = true;
                }
                Toast.makeText(owner, owner.getString(R.string.no_connection_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
