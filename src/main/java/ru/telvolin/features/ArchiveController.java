/*
 * Shows a paged, filterable list of archived service records for the logged-in user, fetched from
 * a server and drawn as views built in code. onCreate checks the stored user, sets up the toolbar,
 * the year and month lists and the filter dialog, then starts the first fetch; a scroll listener
 * fetches later pages. Each fetch is a FetchArchiveTask that reaches the activity through an owner
 * reference that can come back null: its pre-step resets flags and lists, its background step
 * posts the filter values and reads the reply, and its completion step parses JSON and appends
 * records under service-type headers. The activity fields pageNumber, hasLoaded, hasMorePages,
 * lastServiceType and the two company lists are the state that the task and the listeners share.
 */
package ru.telvolin.features;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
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
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import database.AppDatabase2;
import app.language.LanguageStore;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.i_database.entity.CompanyType;

public class ArchiveController extends ProgressActivity
{
    /**
     * Found in onCreate after the filter button is wired; the filter dialog scrolls it to the top
     * on apply, and the scroll listener watches it for reaching the end.
     */
    ScrollView      scrollView;
    LinearLayout    filterLayout;
    LinearLayout    recordsLayout;
    ImageView       filterButton;

    // Menu
    public MenuController menu;

    // Visual
    public Toolbar toolbar;
    public ActionBar actionBar;
    public DisplayMetrics displayMetrics;

    // Database
    AppDatabase2 repository;

    // Selections
    List<String> months;
    /**
     * Eleven year strings, from ten years before the current year up to the current year, used as
     * the year spinner's items.
     */
    List<String> years;
    /**
     * Display names for the company spinner, kept index-aligned with companyIds: index 0 always
     * holds the "all companies" entry paired with id 0, and the server's companies follow in reply
     * order.
     */
    List<String> companyNames;
    List<Integer> companyIds;
    /**
     * Localised month names indexed from 0, so a 1-based selectedMonth is read as
     * monthNames[selectedMonth - 1].
     */
    String[] monthNames;
    /**
     * Year and month start as the current date in onCreate; selectedMonth is 1-based (1 to 12),
     * matching the "M" date pattern and the spinner position plus one.
     */
    int selectedYear = 0;
    int selectedMonth = 0;
    /**
     * 0 means no single company is chosen, in which case the request omits the client parameter.
     */
    int selectedCompanyId = 0;

    // State
    boolean hasLoaded = false;
    /**
     * True only when the last page came back with exactly 51 records, or after a failed later page
     * is rolled back; the scroll listener loads more only while it is set.
     */
    boolean hasMorePages = false;
    boolean hasCompanies = false;
    /**
     * 1-based page sent to the server; page 1 clears the record list and company lists before
     * loading, and higher pages append.
     */
    int pageNumber = 1;
    /**
     * Service type of the last record drawn; a header is added each time a record's type differs
     * from it, and it carries across pages so a page continuing the same type gets no repeated
     * header.
     */
    int lastServiceType = 0;

    /**
     * Starts a fetch with the current filters; the array order company id, page, month, year is
     * the order doInBackground reads as selection[0] to selection[3].
     */
    public void fetchRecords() {
        FetchArchiveTask task = new FetchArchiveTask(this);
        task.start(new Integer[]{selectedCompanyId, pageNumber, selectedMonth, selectedYear});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_archive);

        // Load user data
        MenuController.loadUserInfo(this);

        // A positive stored user id is required; otherwise the auth screen is opened and this
        // activity finishes.
        if(MenuController.userId > 0)
        {
            // Menu interface
            menu = new MenuController();

            // Database Helper
            repository = new AppDatabase2(this);

            // Screen size
            displayMetrics = getResources().getDisplayMetrics();

            // Toolbar
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // ActionBar
            actionBar = getSupportActionBar();

            // Toolbar button
            toolbar.setNavigationIcon(DrawableRes.ic_back);

            // For a user of type 0 whose role is not 7, the username is reused as the company
            // name.
            if(MenuController.type == 0 && MenuController.role != 7) MenuController.companyName = MenuController.username;

            // Back button
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) { onBackPressed(); }
            });

            // Company selector
            companyNames = new ArrayList<>();
            companyIds = new ArrayList<>();

            // Setup date filters
            years = new ArrayList<>();
            Date currentDate = new Date();
            SimpleDateFormat dateFormatYear = new SimpleDateFormat("yyyy");
            // The current year and month are read through date patterns, so the first fetch and
            // the toolbar title show the present month.
            selectedYear = Integer.parseInt(dateFormatYear.format(currentDate));
            SimpleDateFormat dateFormatMonth = new SimpleDateFormat("M");
            selectedMonth = Integer.parseInt(dateFormatMonth.format(currentDate));
            // For a current year Y the loop adds Y-10 through Y inclusive, eleven entries in
            // ascending order.
            int startValue = selectedYear - 10;
            for(int i = 0; i <= 10; i++)
            {
                years.add(Integer.toString(startValue + i));
            }

            // Get month names
            months = new ArrayList<>();
            monthNames = ApiConfig.getMonthNames(this);
            for(int i = 0; i < monthNames.length; i++) months.add(monthNames[i]);

            // Set toolbar title
            actionBar.setTitle(monthNames[selectedMonth - 1] + " " + Integer.toString(selectedYear));

            // Filter button
            filterButton = findViewById(R.id.filter_button);
            filterButton.setColorFilter(Color.parseColor("#0e8bc0"));
            filterButton.setImageResource(DrawableRes.ic_filter);
            filterButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog opens only after the current fetch has been handled, so the
                    // company list it shows is complete and no filter change races a load in
                    // progress.
                    if(hasLoaded)
                    {
                        AlertDialog.Builder alert = new AlertDialog.Builder(ArchiveController.this);
                        alert.setTitle(StringRes.filter);

                        final LinearLayout linearLayout = new LinearLayout(ArchiveController.this);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);

                        linearLayout.setFocusable(true);
                        linearLayout.setFocusableInTouchMode(true);

                        // Set month spinner
                        final Spinner spinnerMonth = new Spinner(ArchiveController.this);
                        spinnerMonth.setBackgroundResource(DrawableRes.spinner_background);
                        ArrayAdapter<String> spinnerMonthArray = new ArrayAdapter<String>(ArchiveController.this, LayoutRes.spinner_item, months);
                        spinnerMonthArray.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
                        spinnerMonth.setAdapter(spinnerMonthArray);
                        // Spinner positions are 0-based while selectedMonth is 1-based, hence the
                        // minus one.
                        if(selectedMonth > 0) spinnerMonth.setSelection(selectedMonth - 1);

                        // Set year spinner
                        final Spinner spinnerYear = new Spinner(ArchiveController.this);
                        spinnerYear.setBackgroundResource(DrawableRes.spinner_background);
                        ArrayAdapter<String> spinnerYearArray = new ArrayAdapter<String>(ArchiveController.this, LayoutRes.spinner_item, years);
                        spinnerYearArray.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
                        spinnerYear.setAdapter(spinnerYearArray);
                        // The year is looked up by its string in the adapter, since its position
                        // depends on the current year.
                        if(selectedYear > 0) spinnerYear.setSelection(spinnerYearArray.getPosition(Integer.toString(selectedYear)));

                        // Set company spinner
                        final Spinner spinnerCompany = new Spinner(ArchiveController.this);
                        spinnerCompany.setBackgroundResource(DrawableRes.spinner_background);
                        ArrayAdapter<String> spinnerCompanyArray = new ArrayAdapter<String>(ArchiveController.this, LayoutRes.spinner_item, companyNames);
                        spinnerCompanyArray.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
                        spinnerCompany.setAdapter(spinnerCompanyArray);
                        if(selectedCompanyId > 0)
                        {
                            // The spinner position is found through companyIds because
                            // companyNames and companyIds share indices.
                            int pos = companyIds.indexOf(selectedCompanyId);
                            spinnerCompany.setSelection(pos);
                        }
                        else
                        {
                            spinnerCompany.setSelection(0);
                        }

                        // Main filter title
                        TextView mainSort = new TextView(ArchiveController.this);
                        mainSort.setTextColor(Color.parseColor("#95a8ac"));
                        mainSort.setTextSize(14);
                        mainSort.setGravity(Gravity.LEFT);
                        mainSort.setText(getString(StringRes.year) + ":");

                        TextView monthSort = new TextView(ArchiveController.this);
                        monthSort.setTextColor(Color.parseColor("#95a8ac"));
                        monthSort.setTextSize(14);
                        monthSort.setGravity(Gravity.LEFT);
                        monthSort.setText(getString(StringRes.month) + ":");

                        TextView companySort = new TextView(ArchiveController.this);
                        companySort.setTextColor(Color.parseColor("#95a8ac"));
                        companySort.setTextSize(14);
                        companySort.setGravity(Gravity.LEFT);
                        companySort.setText(getString(StringRes.company) + ":");

                        linearLayout.addView(monthSort);
                        linearLayout.addView(spinnerMonth);
                        linearLayout.addView(mainSort);
                        linearLayout.addView(spinnerYear);

                        // The company selector is shown only for type 1 users and only when there
                        // are at least two real companies beyond the "all companies" entry at
                        // index 0.
                        if(companyNames.size() > 2 && MenuController.type == 1)
                        {
                            linearLayout.addView(companySort);
                            linearLayout.addView(spinnerCompany);
                        }

                        alert.setView(linearLayout);

                        // Set layout params
                        int spinTop = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics));
                        int titleTop = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics));
                        int spinBottom = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics));
                        int titleBottom = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics));

                        // These casts rely on the views already having been added to linearLayout
                        // above, which gives them layout params; the company views are handled
                        // only under the same condition that added them.
                        LinearLayout.MarginLayoutParams yearParams = (LinearLayout.MarginLayoutParams) spinnerYear.getLayoutParams();
                        yearParams.setMargins(spinTop, spinBottom, spinTop, 0);
                        spinnerYear.setLayoutParams(yearParams);

                        LinearLayout.MarginLayoutParams monthParams = (LinearLayout.MarginLayoutParams) spinnerMonth.getLayoutParams();
                        monthParams.setMargins(spinTop, spinBottom, spinTop, 0);
                        spinnerMonth.setLayoutParams(monthParams);

                        LinearLayout.MarginLayoutParams sortParams = (LinearLayout.MarginLayoutParams) mainSort.getLayoutParams();
                        sortParams.setMargins(titleTop, titleBottom, titleTop, 0);
                        mainSort.setLayoutParams(sortParams);

                        LinearLayout.MarginLayoutParams monthSortParams = (LinearLayout.MarginLayoutParams) monthSort.getLayoutParams();
                        monthSortParams.setMargins(titleTop, titleBottom, titleTop, 0);
                        monthSort.setLayoutParams(monthSortParams);

                        if(companyNames.size() > 2 && MenuController.type == 1)
                        {
                            LinearLayout.MarginLayoutParams companyParams = (LinearLayout.MarginLayoutParams) spinnerCompany.getLayoutParams();
                            companyParams.setMargins(spinTop, spinBottom, spinTop, 0);
                            spinnerCompany.setLayoutParams(companyParams);

                            LinearLayout.MarginLayoutParams companySortParams = (LinearLayout.MarginLayoutParams) companySort.getLayoutParams();
                            companySortParams.setMargins(titleTop, titleBottom, titleTop, 0);
                            companySort.setLayoutParams(companySortParams);
                        }

                        // Apply changes the filters only if the network is available and at least
                        // one of year, month or company differs from the current value; otherwise
                        // the dialog closes without a new fetch.
                        alert.setPositiveButton(StringRes.apply, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Check network connectivity
                                if(MenuController.isNetworkAvailable(ArchiveController.this))
                                {
                                    int selectedCompany = 0;
                                    // When the company selector is hidden the position stays 0,
                                    // which maps to company id 0 and therefore clears any company
                                    // filter.
                                    if(companyNames.size() > 2 && MenuController.type == 1)
                                    {
                                        selectedCompany = spinnerCompany.getSelectedItemPosition();
                                    }

                                    if(selectedYear != Integer.parseInt(spinnerYear.getSelectedItem().toString()) || selectedMonth != (spinnerMonth.getSelectedItemPosition() + 1) || companyIds.get(selectedCompany) != selectedCompanyId)
                                    {
                                        // Get selections
                                        selectedYear = Integer.parseInt(spinnerYear.getSelectedItem().toString());
                                        selectedMonth = spinnerMonth.getSelectedItemPosition() + 1;
                                        // The spinner position indexes companyIds directly,
                                        // relying on the two lists staying aligned.
                                        selectedCompanyId = companyIds.get(selectedCompany);

                                        // Scroll to top
                                        scrollView.fullScroll(View.FOCUS_UP);

                                        // Reset page
                                        pageNumber = 1;
                                        lastServiceType = 0;

                                        // Set toolbar title
                                        actionBar.setTitle(monthNames[selectedMonth - 1] + " " + Integer.toString(selectedYear));

                                        // Refresh data
                                        FetchArchiveTask task = new FetchArchiveTask(ArchiveController.this);
                                        task.start(new Integer[]{selectedCompanyId, pageNumber, selectedMonth, selectedYear});
                                    }
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), getString(StringRes.no_connection), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        alert.setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id) { }
                        });
                        alert.show();
                    }
                }
            });

            // Find views
            filterLayout = findViewById(R.id.filter_layout);
            scrollView = findViewById(R.id.scroll_view);
            recordsLayout = findViewById(R.id.records_layout);
            recordsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            // Fetch arhive data
            fetchRecords();
        }
        else
        {
            // With no logged-in user the method returns here, before the scroll listener is
            // attached, since the views were never looked up.
            startActivity(new AuthScreen().createIntent(this));
            finish();
            return;
        }


        // Setup scroll
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                // More pages are fetched only when the previous load has finished and reported
                // more data; hasLoaded is cleared when a new fetch begins, so further scroll
                // events do not start a second request meanwhile.
                if(hasMorePages && hasLoaded)
                {
                    if(MenuController.isNetworkAvailable(ArchiveController.this))
                    {
                        // The views are looked up again here rather than read from the fields;
                        // they are the same ids found in onCreate.
                        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
                        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.records_layout);
                        int scrollViewHeight = scrollView.getHeight();
                        int scrollViewTop = scrollView.getScrollY();

                        // The end is reached when the list's bottom is no lower than the visible
                        // bottom; for example a 1000 px high view scrolled to 600 with a list
                        // bottom at 1600 gives 0 and triggers a load.
                        if(linearLayout.getBottom() - (scrollViewHeight + scrollViewTop) <= 0)
                        {
                            // A scroll position above 10 px is also required, so a list shorter
                            // than the screen, which cannot scroll, never requests the next page
                            // from here.
                            if(scrollViewTop > 10)
                            {
                                if(MenuController.isNetworkAvailable(ArchiveController.this))
                                {
                                    // The page number is raised before the request; if it fails,
                                    // onLoadFailed lowers it again so the same page is retried on
                                    // the next scroll.
                                    pageNumber += 1;
                                    FetchArchiveTask task = new FetchArchiveTask(ArchiveController.this);
                                    task.start(new Integer[]{selectedCompanyId, pageNumber, selectedMonth, selectedYear});
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), getString(StringRes.connection_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    // Fetch data from server task
    static class FetchArchiveTask extends LoadTask<Integer, Void, Void, ArchiveController> {
        /**
         * Holds the raw reply body, set in doInBackground only when the server answered HTTP 200;
         * null on any other status or exception, which onTaskComplete treats as a failure.
         */
        String response = null;
        /**
         * Created in onPreExecute from the activity's preferences and read in doInBackground for
         * the Accept-Language header, so the pre-step must run first.
         */
        LanguageStore languageInfo;
        /**
         * Read from the local database in the background step and used when drawing to map a
         * record's service type id to a header title.
         */
        List<CompanyType> companyTypes;

        public FetchArchiveTask(ArchiveController owner) {
            super(owner);
        }

        @Override
        protected Void doInBackground(Integer... selection) {
            // Get activity
            ArchiveController anchor = getOwnerRef().get();
            // If the activity is gone, the task returns without reading the database or contacting
            // the server.
            if (anchor == null) return null;

            // Database
            companyTypes = anchor.repository.companyTypeDao().getAll();

            // Create request
            String urlString = "";
            String urlParameters = "";
            try {
                urlString = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "act/get-list";

                // Format parameters
                if(selection[0] > 0) {
                    // The client parameter is sent only for a positive company filter; the values
                    // are concatenated into a form body as they are, with the stored company id
                    // sent as both company_id and partner_id.
                    urlParameters = "company_id=" + MenuController.companyId + "&type=" + MenuController.type + "&page=" + selection[1] + "&month=" + selection[2] + "&year=" + selection[3] + "&client=" + selection[0] + "&partner_id=" + MenuController.companyId + "&token=" + MenuController.token + "&user_id=" + MenuController.userId + "&device_token=" + MenuController.deviceToken;
                }else{
                    urlParameters = "company_id=" + MenuController.companyId + "&type=" + MenuController.type + "&page=" + selection[1] + "&month=" + selection[2] + "&year=" + selection[3] + "&partner_id=" + MenuController.companyId + "&token=" + MenuController.token + "&user_id=" + MenuController.userId + "&device_token=" + MenuController.deviceToken;

                }



            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // Send POST request
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                // The length header is the byte count of the parameters in the platform's default
                // charset, while the body is written as UTF-8.
                connection.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
                connection.setRequestProperty("Accept-Language", languageInfo.getLanguage2().getNetworkLocale());

                OutputStream os = connection.getOutputStream();
                os.write(urlParameters.getBytes("UTF-8"));
                os.close();
                connection.connect();

                int responseCode = connection.getResponseCode();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // Only an HTTP 200 reply is read; the body is copied in 8 KB chunks until read
                // returns no more data and then decoded as UTF-8.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = connection.getInputStream();
                    byte[] byteChunk = new byte[8192];
                    int n;
                    while ((n = is.read(byteChunk)) > 0) {
                        baos.write(byteChunk, 0, n);
                    }
                    is.close();
                    byte[] responseArray = baos.toByteArray();
                    response = new String(responseArray, "UTF-8");
                }
            } catch (Exception ignored) {
            } finally {
                // The connection is released whether or not the request succeeded.
                if (connection != null) connection.disconnect();
            }

            return null;
        }

        /**
         * Shared failure path for a missing reply and for unparsable JSON: it hides the loading
         * view only if a successful parse has not already done so, re-enables the filter and
         * scrolling, and for a later page steps pageNumber back and sets hasMorePages so the same
         * page is requested again on the next scroll.
         */
        private void onLoadFailed(ArchiveController anchor) {
            if (!anchor.hasLoaded) anchor.hideLoadingView(anchor.recordsLayout);
            anchor.hasLoaded = true;
            if (anchor.pageNumber > 1) {
                anchor.pageNumber -= 1;
                anchor.hasMorePages = true;
            }
            Toast.makeText(anchor.getApplicationContext(), anchor.getString(StringRes.connection_error), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ArchiveController anchor = getOwnerRef().get();
            if(anchor == null) return;

            // A first-page fetch clears the drawn records and resets the company lists to the
            // single "all companies" entry with id 0, so the server's list can be appended in
            // onTaskComplete.
            if(anchor.pageNumber == 1) {
                anchor.recordsLayout.removeAllViews();
                anchor.companyNames.clear();
                anchor.companyIds.clear();
                anchor.companyNames.add(anchor.getString(StringRes.all_companies));
                anchor.companyIds.add(0);
            }

            // Both flags are cleared before the request. Scrolling and the filter stay disabled
            // until the response has been handled.
            anchor.hasMorePages = false;
            anchor.hasLoaded = false;

            // Show loading view
            anchor.showLoadingView(anchor.recordsLayout);

            // The language store is built here because it needs the activity, which the background
            // step reaches only through the owner reference.
            languageInfo = new LanguageStore(anchor.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
        }

        @Override
        protected void onTaskComplete(ArchiveController anchor, Void result) {
            // A null response means the request failed or returned a status other than 200; a
            // JSONException anywhere below also ends in onLoadFailed.
            if (response == null) onLoadFailed(anchor); else try {
                JSONObject data = new JSONObject(response);

                // Remove loading view
                anchor.hideLoadingView(anchor.recordsLayout);
                // hasLoaded is set before the company and record parsing, so a later JSONException
                // leaves the loading view hidden and onLoadFailed does not hide it twice.
                anchor.hasLoaded = true;

                // Parse company data for client
                if(MenuController.type == 1 && anchor.pageNumber == 1) {
                    // The "company" and "result" fields are read as strings and then parsed as
                    // JSON arrays.
                    JSONArray companyArray = new JSONArray(data.getString("company"));
                    if(companyArray.length() > 0)
                    {
                        for(int i = 0; i < companyArray.length(); i++)
                        {
                            JSONObject object = companyArray.getJSONObject(i);
                            anchor.companyNames.add(object.getString("name"));
                            anchor.companyIds.add(object.getInt("id"));
                        }
                        anchor.hasCompanies = true;
                    }
                    else
                    {
                        anchor.hasCompanies = false;
                    }
                }

                // Parse data
                JSONArray recordsArray = new JSONArray(data.getString("result"));
                if (recordsArray.length() > 0) {
                    int jsonCount = recordsArray.length();
                    // A page with exactly 51 records means more exist: only the first 50 are
                    // drawn, and the 51st only signals that another page is available; a shorter
                    // page leaves hasMorePages false from onPreExecute.
                    if (jsonCount == 51) {
                        anchor.hasMorePages = true;
                        jsonCount = 50;
                    }

                    LinearLayout archiveLayout = new LinearLayout(anchor);
                    archiveLayout.setOrientation(LinearLayout.VERTICAL);
                    archiveLayout.setGravity(Gravity.LEFT);

                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, anchor.displayMetrics);

                    // US grouping gives commas, which are then replaced by spaces, so 1234567
                    // becomes "1 234 567".
                    NumberFormat format = NumberFormat.getInstance(Locale.US);

                    for(int j = 0; j < jsonCount; j++) {
                        // Get JSON data
                        JSONObject currentObject = recordsArray.getJSONObject(j);
                        String serveDate = currentObject.getString("served_at");
                        String carNumber = currentObject.getString("car_number");
                        String carMark = currentObject.getString("carMark");
                        String carModel = currentObject.getString("carModel");
                        int serviceType = currentObject.getInt("service_type");

                        // Fill car string
                        String car = "";
                        // The label joins mark, model and number with single spaces, skipping any
                        // that are empty or the literal "null"; for example mark "A", empty model
                        // and number "X1" give "A X1".
                        if(carMark != null && !carMark.equals("null") && !carMark.equals("")) {
                            car += carMark;
                        }
                        if(carModel != null && !carModel.equals("null") && !carModel.equals("")) {
                            if(!car.equals("")) {
                                car += " ";
                            }
                            car += carModel;
                        }
                        if(carNumber != null && !carNumber.equals("null") && !carNumber.equals("")) {
                            if(!car.equals("")) {
                                car += " ";
                            }
                            car += carNumber;
                        }

                        // Service type change
                        if(anchor.lastServiceType != serviceType)
                        {
                            // Set new service type
                            anchor.lastServiceType = serviceType;

                            LinearLayout titleFrame = new LinearLayout(anchor);
                            titleFrame.setOrientation(LinearLayout.VERTICAL);
                            titleFrame.setBackgroundColor(Color.parseColor("#ffffff"));
                            titleFrame.setGravity(Gravity.LEFT);

                            TextView serviceTitle = new TextView(anchor);
                            serviceTitle.setGravity(Gravity.CENTER_VERTICAL);
                            serviceTitle.setTextColor(Color.parseColor("#009ee0"));
                            serviceTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                            // If has company types
                            if(companyTypes != null && companyTypes.size() > 0)
                            {
                                // The title is the first company type whose id equals the service
                                // type; with no match or no stored types the header is left
                                // without text.
                                for(CompanyType type : companyTypes)
                                {
                                    if(serviceType == type.id) {
                                        serviceTitle.setText(type.title);
                                        break;
                                    }
                                }
                            }

                            // Add items
                            titleFrame.addView(serviceTitle);
                            archiveLayout.addView(titleFrame);

                            // Layout params
                            LinearLayout.MarginLayoutParams titleLayout = (LinearLayout.MarginLayoutParams) serviceTitle.getLayoutParams();
                            titleLayout.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, anchor.displayMetrics), margin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, anchor.displayMetrics), 0);
                            serviceTitle.setLayoutParams(titleLayout);

                            // More space before (except first)
                            if(j > 0)
                            {
                                LinearLayout.MarginLayoutParams typeParams = (LinearLayout.MarginLayoutParams) titleFrame.getLayoutParams();
                                typeParams.setMargins(0, margin, 0, 0);
                                titleFrame.setLayoutParams(typeParams);
                            }
                        }

                        // Set amount
                        String amount;
                        // Type values above 1 show the record's expense and others show its
                        // income.
                        if (MenuController.type > 1) {
                            amount = currentObject.getString("expense");
                        } else {
                            amount = currentObject.getString("income");
                        }
                        TextView tvInc = new TextView(anchor);
                        tvInc.setTextColor(Color.parseColor("#3E8ACC"));
                        tvInc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tvInc.setGravity(Gravity.RIGHT);
                        // Amounts are normalised to a comma separator and split once; "1234.5000"
                        // becomes "1234" and "5000", and since the fraction is not "0000" it is
                        // shown as "1 234.5000". "1234.0000" drops the fraction and is formatted
                        // as "1 234", and a value with no separator is formatted whole.
                        amount = amount.replace(".", ",");
                        String[] parts = amount.split(",", 2);

                        boolean parseNormal = true;
                        if (parts.length > 1) {
                            if(!parts[1].equals("0000")) {
                                amount = format.format(Double.parseDouble(parts[0])).replace(",", " ");
                                amount += "." + parts[1];
                                parseNormal = false;
                            }
                            else
                            {
                                amount = parts[0];
                            }
                        }
                        else
                        {
                            amount = parts[0];
                        }
                        if(parseNormal) amount = format.format(Double.parseDouble(amount)).replace(",", " ");

                        // Set text to amount
                        tvInc.setText(anchor.getString(StringRes.amount_format, amount));

                        LinearLayout entryLayout = new LinearLayout(anchor);
                        entryLayout.setOrientation(LinearLayout.VERTICAL);
                        entryLayout.setGravity(Gravity.LEFT);

                        LinearLayout recordView = new LinearLayout(anchor);
                        recordView.setOrientation(LinearLayout.HORIZONTAL);
                        recordView.setGravity(Gravity.CENTER_VERTICAL);

                        LinearLayout carView = new LinearLayout(anchor);
                        carView.setOrientation(LinearLayout.HORIZONTAL);
                        carView.setGravity(Gravity.CENTER_VERTICAL);

                        TextView timeView = new TextView(anchor);
                        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        timeView.setTextColor(Color.parseColor("#686868"));
                        timeView.setGravity(Gravity.CENTER_VERTICAL);

                        // Get time text
                        Date serviceDate = new Date(Long.parseLong(serveDate) * 1000L);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        String displayText = dateFormat.format(serviceDate);
                        timeView.setText(displayText);

                        // Car text view
                        TextView carTextView = new TextView(anchor);
                        carTextView.setTextColor(Color.parseColor("#000000"));
                        carTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        carTextView.setText(car);
                        carTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                        // Arrow
                        ImageView fillArrow = new ImageView(anchor);
                        fillArrow.setBackgroundResource(DrawableRes.ic_arrow_right);
                        fillArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        fillArrow.setAlpha(0.7f);

                        // See if can also open fines
                        if(serviceType != 8 && serviceType != 12) {
                            fillArrow.setVisibility(View.GONE);
                        } else {
                            // Show arrow
                            if(serviceType == 8) {
                                final int recordId = currentObject.getInt("id");
                                entryLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(anchor, FinesFullController.class);
                                        intent.putExtra("selectAct", recordId);
                                        anchor.startActivity(intent);
                                    }
                                });
                            } else if(serviceType == 12) {
                                entryLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(anchor, FinesController.class);
                                        intent.putExtra("selectYearFrom", anchor.selectedYear);
                                        intent.putExtra("selectMonthFrom", anchor.selectedMonth);
                                        anchor.startActivity(intent);
                                    }
                                });
                            }
                        }

                        recordView.addView(timeView);
                        recordView.addView(tvInc);
                        carView.addView(carTextView);
                        carView.addView(fillArrow);

                        entryLayout.addView(recordView);
                        entryLayout.addView(carView);

                        // The entry is added to archiveLayout before its layout params are read,
                        // since those params exist only once the view has a parent.
                        archiveLayout.addView(entryLayout);

                        LinearLayout.MarginLayoutParams archiveParams = (LinearLayout.MarginLayoutParams) entryLayout.getLayoutParams();
                        int bordersSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, anchor.displayMetrics);
                        // Every entry gets top and side margins, and the last entry of the page
                        // also gets a bottom margin.
                        if(j + 1 == jsonCount) {
                            archiveParams.setMargins(bordersSide, margin, bordersSide, margin);
                        } else {
                            archiveParams.setMargins(bordersSide, margin, bordersSide, 0);
                        }
                        entryLayout.setLayoutParams(archiveParams);

                        LinearLayout.MarginLayoutParams carLayoutParams = (LinearLayout.MarginLayoutParams) carView.getLayoutParams();
                        carLayoutParams.setMargins(0, bordersSide / 2, 0, 0);
                        carView.setLayoutParams(carLayoutParams);

                        // The same params object is given to timeView and carTextView, so the
                        // weight 0.7 and gravity set afterwards also apply to the params timeView
                        // holds.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.weight = 1;
                        timeView.setLayoutParams(layoutParams);
                        carTextView.setLayoutParams(layoutParams);
                        layoutParams.weight = new Float(0.7);
                        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        carTextView.setLayoutParams(layoutParams);

                        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        arrowParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        fillArrow.setLayoutParams(arrowParams);

                        // The arrow is sized to 7 dp wide and 13 dp high with a 1 dp right margin,
                        // converted through the activity's current display metrics.
                        int arrowSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, anchor.getResources().getDisplayMetrics());
                        int carHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, anchor.getResources().getDisplayMetrics());
                        int arrowMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, anchor.getResources().getDisplayMetrics());
                        ViewGroup.LayoutParams arrowLP = fillArrow.getLayoutParams();
                        arrowLP.width = arrowSize;
                        arrowLP.height = carHeight;
                        fillArrow.setLayoutParams(arrowLP);
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) fillArrow.getLayoutParams();
                        mlp.setMargins(0, 0, arrowMargin, 0);
                        fillArrow.setLayoutParams(mlp);
                    }
                    // All entries of this page are attached together as one block appended below
                    // earlier pages, so previously drawn pages stay in place.
                    anchor.recordsLayout.addView(archiveLayout);
                }

            } catch (JSONException e) { onLoadFailed(anchor);
            }
        }
    }
}
