/*
 * Shows a signed-in client's archive of service requests for one day, fetched from the server and
 * filtered by confirmation status, service type and a search string. onCreate wires up the date
 * picker, the search box, swipe refresh and keyboard detection, and every filter change ends in
 * loadArchive. loadArchive starts an ArchiveListTask with the current date, service type id,
 * status id and search text. The task posts these on a background thread; on completion it fills
 * the two chip rows once and rebuilds the result list from hand-built views. Fields such as
 * dateParam, the selected ids, the id-to-name maps and the refreshing flag carry state between the
 * UI callbacks and the task.
 */
package ru.telvolin.features.client;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import database.AppDatabase2;
import app.language.LanguageStore;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.partner.ReservationPartnerController;
import ru.telvolin.i_database.entity.CompanyType;

/**
 * The activity is its own swipe-refresh listener, so a pull-down reaches onRefresh, which marks
 * the next load as a refresh rather than a first load.
 */
public class ArchiveCoordinationCarController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    ActionBar actionBar;
    
    AppDatabase2 repository;
    /**
     * Holds the year, zero-based month and day that the date picker dialog opens on;
     * syncDatePicker keeps it in step with dateParam.
     */
    ReservationPartnerController.SelectedDate reservationDate;
    
    TextView dateText;
    RelativeLayout dateContainer;
    LinearLayout resultsLayout;
    SwipeRefreshLayout swipeRefresh;
    
    EditText searchField;
    
    ImageView clearButton;
    
    /**
     * Human-readable date shown in dateText, rebuilt from scratch by every showDate call.
     */
    String dateLabel = "";
    /**
     * Date sent to the server as year-month-day with two-digit month and day; it starts empty, and
     * syncDatePicker treats empty as "use today".
     */
    String dateParam = "";
    
    /**
     * Set by onRefresh and cleared at the end of onTaskComplete; while true the task leaves the
     * loading view alone and stops the swipe spinner instead.
     */
    boolean refreshing = false;
    
    LinearLayout rootLayout;
    TextView hideKeyboardButton;
    
    /**
     * Tracks whether the soft keyboard looks open, as judged by the global layout listener, and
     * drives the visibility of hideKeyboardButton.
     */
    boolean keyboardVisible = false;
    
    DisplayMetrics resourceMetrics;
    DisplayMetrics screenMetrics;
    
    /**
     * Physical width in pixels, used by applyTextSize to pick font sizes.
     */
    int screenWidth;
    
    /**
     * Chip padding in pixels, converted from 20dp and 15dp; at density 2 this gives 40 and 30 px.
     * Result badges reuse them at a half and a fifth: 20 and 6 px.
     */
    int chipPaddingH;
    int chipPaddingV;
    
    FlexboxLayout statusChips;
    FlexboxLayout serviceTypeChips;
    
    /**
     * Ids of the chosen chips, sent with every request; they stay 0 until a chip is tapped, so the
     * first requests send "0" for both filters.
     */
    int selectedStatusId = 0;
    int selectedServiceTypeId = 0;
    
    /**
     * Id-to-name maps filled from the first successful response; rows use them to decide whether a
     * status or service type badge is shown and what it says.
     */
    HashMap<Integer, String> statusNames = new HashMap<>();
    HashMap<Integer, String> serviceTypeNames = new HashMap<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (LayoutIds.activity_archive_coordination_car);
        
        // Local database, read in the background task for the company type titles that replace
        // server names on service type chips.
        repository = new AppDatabase2(this);
        
        reservationDate = new ReservationPartnerController().new SelectedDate();
        
        // Two sets of metrics are kept: the resource metrics convert chip padding, while the
        // window metrics give the pixel width and the row divider and margin sizes.
        resourceMetrics = getResources().getDisplayMetrics();
        screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        
        screenWidth = screenMetrics.widthPixels;
        chipPaddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resourceMetrics);
        chipPaddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resourceMetrics);
        
        // Only a positive user id counts as signed in; otherwise the else branch opens the auth
        // screen and finishes this activity.
        if (MenuController.userId > 0) {
            toolbar = findViewById(ViewIds.toolbar);
            setSupportActionBar(toolbar);
    
            actionBar = getSupportActionBar();
            toolbar.setNavigationIcon(DrawableIds.ic_navigation_back);
            
            // The toolbar title depends on MenuController.type; for any value other than 2 or 4 no
            // title is set here.
            if (MenuController.type == 2) {
                actionBar.setTitle(StringIds.title_archive_type_2);
            } else if (MenuController.type == 4) {
                actionBar.setTitle(StringIds.title_archive_type_4);
            }
    
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            
            swipeRefresh = findViewById(ViewIds.swipe_refresh);
            swipeRefresh.setColorSchemeColors(Color.parseColor("#0e8bc0"));
            swipeRefresh.setOnRefreshListener(this);
            
            // Runs before showDate so that reservationDate already holds today's date, because
            // dateParam is still empty at this point.
            syncDatePicker();
    
            dateText = findViewById(ViewIds.date_text);
            // Fills dateLabel and dateParam for the first time; dateText must be looked up first,
            // because showDate writes to it.
            showDate(reservationDate.getYear(), reservationDate.getMonth(), reservationDate.getDay());
    
            dateContainer = findViewById(ViewIds.date_container);
            
            dateContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-reads dateParam so the dialog opens on the day last chosen rather than on
                    // the value it had when the activity was created.
                    syncDatePicker();
                    DatePickerDialog dialog = new DatePickerDialog(ArchiveCoordinationCarController.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                            // Picking a date updates both the label and the request date, then
                            // reloads the archive for that day.
                            showDate(year, month, dayOfMonth);
    
                            loadArchive();
                        }
                    },
                    reservationDate.getYear(),
                    reservationDate.getMonth(),
                    reservationDate.getDay());
                    
                    dialog.show();
                }
            });
            
            resultsLayout = findViewById(ViewIds.results_layout);
    
            clearButton = findViewById(ViewIds.clear_button);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text also fires afterTextChanged below, which hides this button
                    // and reloads the list.
                    searchField.setText("");
                }
            });
    
            searchField = findViewById(ViewIds.search_field);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    
                }
    
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
        
                }
    
                @Override
                public void afterTextChanged(Editable editable) {
                    // The clear button is visible only while the field holds text. Every edit,
                    // including each typed character, starts a new load with the current filters.
                    if (editable.toString().length() > 0) {
                        ArchiveCoordinationCarController.this.clearButton.setVisibility(View.VISIBLE);
                    } else {
                        ArchiveCoordinationCarController.this.clearButton.setVisibility(View.GONE);
                    }
                    
                    loadArchive();
                }
            });
    
            rootLayout = findViewById(ViewIds.root_layout);
            // Detects the soft keyboard by comparing the root view height with the bottom of the
            // visible window frame. The callback runs on later layout passes, after
            // hideKeyboardButton has been looked up below.
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rootLayout.getWindowVisibleDisplayFrame(r);
                    
                    int screenHeight = rootLayout.getRootView().getHeight();
        
                    // Whatever the keyboard covers at the bottom of the window; for example, a
                    // root of 2000 px with a visible bottom of 1200 px gives 800 px.
                    int keypadHeight = screenHeight - r.bottom;
        
                    // Anything above 15% of the height counts as a keyboard: in the 2000 px
                    // example the threshold is 300 px, so 800 px means visible.
                    if (keypadHeight > screenHeight * 0.15) {
                        if (keyboardVisible == false ) {
                            keyboardVisible = true;
                        }
                    }
                    else {
                        if (keyboardVisible == true ) {
                            keyboardVisible = false;
                        }
                    }
                    
                    // The button's visibility is set on every layout pass, even when the flag did
                    // not change.
                    if (keyboardVisible) {
                        hideKeyboardButton.setVisibility(View.VISIBLE);
                    } else {
                        hideKeyboardButton.setVisibility(View.GONE);
                    }
                }
            });
    
            hideKeyboardButton = findViewById(ViewIds.hide_keyboard_button);
            hideKeyboardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApiConfig.hideKeyboard(ArchiveCoordinationCarController.this);
                }
            });
            
            statusChips = findViewById(ViewIds.status_chips);
            serviceTypeChips = findViewById(ViewIds.service_type_chips);
    
            // The first load happens only with a network connection; otherwise the list stays
            // empty until a refresh, a date pick, a search edit or a chip tap.
            if (MenuController.isNetworkAvailable(this)) {
                loadArchive();
            }
        } else {
            Intent intent = new AuthScreen().createIntent(this);
            startActivity(intent);
            finish();
        }
    }
    
    @Override
    public void onRefresh() {
        // Set before loading so onPreExecute skips the in-list loading view, since the swipe
        // layout already shows its own spinner.
        refreshing = true;
        loadArchive();
    }
    
    /**
     * Builds the label and the request date from a zero-based month. For day 5 and month index 2
     * the day part becomes "05", the label becomes "05" plus the month name and the year, and
     * dateParam becomes the year followed by "-03-05".
     */
    public void showDate(int year, int month, int day) {
        dateLabel = "";
        
        // The chained assignment stores the padded day in both strings, so dateParam starts as
        // just the day part and gets the month and year prepended below.
        if (day < 10)
            dateParam = dateLabel += "0" + day;
        else
            dateParam = dateLabel += Integer.toString(day);
        // The month name array is indexed by the zero-based month, so the index must be 0 to 11.
        dateLabel += " " + ApiConfig.getMonthNames(this)[month] + " " + year;
        
        // The request date uses a one-based month, so the month is shifted only after the label
        // has been built.
        month = month + 1;
        if (month < 10) {
            dateParam = "0" + month + "-" + dateParam;
        } else {
            dateParam = month + "-" + dateParam;
        }
        
        dateParam = year + "-" + dateParam;
        
        dateText.setText(dateLabel);
    }
    
    /**
     * Loads reservationDate from dateParam, or from the current calendar date when dateParam is
     * still empty.
     */
    public void syncDatePicker() {
        Calendar calendar = Calendar.getInstance();
        
        int year;
        int month;
        int day;
        
        if (dateParam.equals("")) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            // Splits the year-month-day string built by showDate into three parts.
            String[] parts = dateParam.split("-", 3);
            // Leading zeros are stripped before parsing, so "03" becomes "3"; the month is then
            // turned back to the zero-based form the picker expects.
            year = Integer.parseInt(parts[0].replaceAll("^0*", ""));
            month = Integer.parseInt(parts[1].replaceAll("^0*", "")) - 1;
            day = Integer.parseInt(parts[2].replaceAll("^0*", ""));
        }
        
        reservationDate.setYear(year);
        reservationDate.setMonth(month);
        reservationDate.setDay(day);
    }
    
    /**
     * Fetches one page of the archive on a background thread and rebuilds the list on completion;
     * each loadArchive call creates a new instance.
     */
    static class ArchiveListTask extends LoadTask<String, Void, String, ArchiveCoordinationCarController> {
        LanguageStore localeProvider;
        OkHttpClient httpClient;
        
        /**
         * Company types read from the local database in doInBackground and used in onTaskComplete
         * to pick service type chip titles.
         */
        List<CompanyType> companyTypes;
        
        public ArchiveListTask(ArchiveCoordinationCarController owner) {
            super(owner);
            
            // Connect and read timeouts are both set to 120 seconds for this client.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            // The owner is looked up again on each step; if it is gone, this step does nothing.
            ArchiveCoordinationCarController owner = getOwnerRef().get();
            
            if (owner != null) {
                // Old rows are removed before the request starts, so the list is empty while the
                // new page loads.
                owner.resultsLayout.removeAllViews();
                
                if (!owner.refreshing) {
                    owner.showLoadingView(owner.resultsLayout);
                }
                
                // The language store is built here, on the UI thread, and doInBackground reads it
                // for the Accept-Language header.
                SharedPreferences languageInfo = owner.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE);
                localeProvider = new LanguageStore(languageInfo);
            }
        }
        
        @Override
        protected String doInBackground(String... strings) {
            ArchiveCoordinationCarController owner = getOwnerRef().get();
            if (owner == null) {
                return null;
            }
            
            // Exactly four arguments are expected, in the order loadArchive passes them: date,
            // service type id, status id and search text. Any other count gives a null result.
            if (strings.length != 4) {
                return null;
            }
            
            // Room-style DAO reads happen here rather than on the UI thread.
            companyTypes = owner.repository.companyTypeDao().getAll();
            
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "service-confirmation/archive-list-for-client";
            
            // Sends the session token, device token and user id from MenuController together with
            // the four filter values as form fields.
            FormBody formBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("date", strings[0])
                    .add("service_type", strings[1])
                    .add("confirm_status", strings[2])
                    .add("search", strings[3])
                    .build();
            
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .addHeader("Accept-Language", localeProvider.getLanguage2().getNetworkLocale())
                    .build();
            
            // The body is decoded as UTF-8. Any IOException, including a failed connection or
            // timeout, is printed and turned into a null result, which onTaskComplete treats as
            // "nothing to show".
            try {
                Response response = httpClient.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                
                return null;
            }
        }
        
        @Override
        @SuppressLint("SetTextI18n")
        protected void onTaskComplete(ArchiveCoordinationCarController owner, String responseString) {
            // Exactly one of the two loading indicators is cleared, matching the one onPreExecute
            // chose to show.
            if (owner.refreshing) {
                owner.swipeRefresh.setRefreshing(false);
            } else {
                owner.hideLoadingView(owner.resultsLayout);
            }
            
            if (responseString != null) {
                try {
                    JSONObject response = new JSONObject(responseString);
                    // Only a response with error 0 updates the screen; with any other value the
                    // list stays empty from onPreExecute.
                    if (response.getInt("error") == 0) {
                        //заполнение статусов согласования
                        if (owner.statusChips.getChildCount() == 0) {
                            if (response.has("list_confirm_status")) {
                                JSONArray statusList = new JSONArray(response.getString("list_confirm_status"));
                                
                                if (statusList.length() > 0) {
                                    for (int i = 0; i < statusList.length(); i++) {
                                        JSONObject statusData = new JSONObject(statusList.getString(i));
                                        // Entries with an empty name get neither a chip nor a map
                                        // entry, so rows with that status show no status badge.
                                        if (!statusData.getString("name").isEmpty()) {
                                            owner.statusNames.put(statusData.getInt("id"), statusData.getString("name"));
                                            owner.statusChips.addView(owner.createStatusChip(statusData.getString("name"), statusData.getInt("id")));
                                        }
                                    }
                                }
                            }
                        }
                        
                        //заполнение типов услуг
                        if (owner.serviceTypeChips.getChildCount() == 0) {
                            if (response.has("list_service_type")) {
                                JSONArray serviceTypesList = new JSONArray(response.getString("list_service_type"));
                                
                                if (serviceTypesList.length() > 0) {
                                    for (int i = 0; i < serviceTypesList.length(); i++) {
                                        JSONObject serviceTypesData = new JSONObject(serviceTypesList.getString(i));
                                        if (!serviceTypesData.getString("name").isEmpty()) {
                                            // When local company types exist, a server type gets a
                                            // chip only if a local type has the same id, and the
                                            // local title replaces the server name; server types
                                            // without a local match are dropped. With no local
                                            // types, the server names are used as they are.
                                            if (companyTypes != null && companyTypes.size() > 0) {
                                                for (CompanyType item : companyTypes) {
                                                    if (serviceTypesData.getInt("id") == item.id) {
                                                        owner.serviceTypeChips.addView(owner.createServiceTypeChip(item.title, serviceTypesData.getInt("id")));
                                                        owner.serviceTypeNames.put(serviceTypesData.getInt("id"), item.title);
                                                        
                                                        break;
                                                    }
                                                }
                                            } else {
                                                owner.serviceTypeChips.addView(owner.createServiceTypeChip(serviceTypesData.getString("name"), serviceTypesData.getInt("id")));
                                                owner.serviceTypeNames.put(serviceTypesData.getInt("id"), serviceTypesData.getString("name"));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        
                        // This key is read with getString, so a response without it throws a
                        // JSONException and the catch below clears the list.
                        JSONArray list = new JSONArray(response.getString("list_service_request"));
                        
                        if (list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject data = list.getJSONObject(i);
            
                                LinearLayout item = new LinearLayout(owner);
                                item.setOrientation(LinearLayout.VERTICAL);
                                
                                LinearLayout container = new LinearLayout(owner);
                                container.setOrientation(LinearLayout.VERTICAL);
            
                                LinearLayout divider1LinearLayout = null;
                                LinearLayout divider2LinearLayout = null;
                                LinearLayout.LayoutParams dividerParams;
            
                                // A 2dp divider height in pixels; it is also the unit for the
                                // bottom line's top margin and the service type badge's left
                                // margin further down.
                                int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, owner.screenMetrics);
                                dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
                                divider1LinearLayout = new LinearLayout(owner);
                                divider1LinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                divider1LinearLayout.setLayoutParams(dividerParams);
                                divider1LinearLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
            
                                // Every row gets a divider above it, and only the last row also
                                // gets one below, so rows share a single divider between them.
                                if (i == list.length() - 1) {
                                    divider2LinearLayout = new LinearLayout(owner);
                                    divider2LinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                    divider2LinearLayout.setLayoutParams(dividerParams);
                                    divider2LinearLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                }
            
                                LinearLayout topLine = new LinearLayout(owner);
                                topLine.setOrientation(LinearLayout.HORIZONTAL);
            
                                LinearLayout bottomLine = new LinearLayout(owner);
                                bottomLine.setOrientation(LinearLayout.HORIZONTAL);
            
                                // This view shows the created_at text, placed on the right of the
                                // top line after the car number.
                                TextView error = new TextView(owner);
                                error.setTextColor(Color.parseColor("#009EE0"));
                                owner.applyTextSize(error, 1);
            
                                if (data.has("created_at")) {
                                    error.setText(data.getString("created_at"));
                                }
            
                                TextView carNumber = new TextView(owner);
                                carNumber.setTextColor(Color.parseColor("#000000"));
                                owner.applyTextSize(carNumber, 1);
            
                                // The car number is left blank when it is missing, empty, or the
                                // literal string "null".
                                if (data.has("car_number") && !data.getString("car_number").equals("null") && !data.getString("car_number").equals("")) {
                                    carNumber.setText(data.getString("car_number"));
                                }
            
                                // Width 0 with weight 1 lets the car number take all the space the
                                // date does not need, pushing the date to the right edge.
                                carNumber.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            
                                topLine.addView(carNumber);
                                topLine.addView(error);
            
                                TextView carBrand = new TextView(owner);
                                carBrand.setTextColor(Color.parseColor("#99A7B4"));
                                owner.applyTextSize(carBrand, 2);
            
                                if (data.has("car_mark") && !data.getString("car_mark").equals("null") && !data.getString("car_mark").equals("")) {
                                    carBrand.setText(data.getString("car_mark"));
                                }
            
                                // The same weight trick makes the car mark fill the bottom line
                                // ahead of any badges.
                                carBrand.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            
                                TextView confirmTextView = null;
                                // A status badge appears only when the row's status id is in
                                // statusNames, which is filled only from the first successful
                                // response's status list.
                                if (data.has("confirm_status") && owner.statusNames.containsKey(data.getInt("confirm_status"))) {
                                    int chipStatusId = data.getInt("confirm_status");
                
                                    confirmTextView = new TextView(owner);
                                    confirmTextView.setTextColor(Color.parseColor("#FFFFFF"));
                                    owner.applyTextSize(confirmTextView, 3);
                                    confirmTextView.setPadding(owner.chipPaddingH / 2, owner.chipPaddingV / 5, owner.chipPaddingH / 2, owner.chipPaddingV / 5);
                                    confirmTextView.setText(owner.statusNames.get(chipStatusId));
                
                                    // Status 4 uses the badge_type_3 drawable; every other known
                                    // status uses the default badge.
                                    if (chipStatusId == 4)
                                        confirmTextView.setBackgroundResource(DrawableIds.badge_type_3);
                                    else {
                                        confirmTextView.setBackgroundResource(DrawableIds.badge_default);
                                    }
                                }
            
                                TextView carTypeTextView = null;
                                // A service type badge appears only for ids in serviceTypeNames,
                                // so types dropped during chip building get no badge either.
                                if (data.has("service_type") && owner.serviceTypeNames.containsKey(data.getInt("service_type"))) {
                                    int carTypeId = data.getInt("service_type");
                
                                    carTypeTextView = new TextView(owner);
                                    carTypeTextView.setTextColor(Color.parseColor("#FFFFFF"));
                                    owner.applyTextSize(carTypeTextView, 3);
                                    carTypeTextView.setPadding(owner.chipPaddingH / 2, owner.chipPaddingV / 5, owner.chipPaddingH / 2, owner.chipPaddingV / 5);
                                    carTypeTextView.setText(owner.serviceTypeNames.get(carTypeId));
                
                                    // Each listed service type id has its own badge drawable, and
                                    // any other id falls back to the default badge.
                                    switch (carTypeId) {
                                        case 2:
                                            carTypeTextView.setBackgroundResource(DrawableIds.badge_type_2);
                                            break;
                                        case 3:
                                            carTypeTextView.setBackgroundResource(DrawableIds.badge_type_3);
                                            break;
                                        case 4:
                                            carTypeTextView.setBackgroundResource(DrawableIds.badge_type_4);
                                            break;
                                        case 5:
                                            carTypeTextView.setBackgroundResource(DrawableIds.badge_type_5);
                                            break;
                                        case 7:
                                            carTypeTextView.setBackgroundResource(DrawableIds.badge_type_7);
                                            break;
                                        case 9:
                                            carTypeTextView.setBackgroundResource(DrawableIds.badge_type_9);
                                            break;
                                        case 10:
                                            carTypeTextView.setBackgroundResource(DrawableIds.badge_type_10);
                                            break;
                                        case 11:
                                            carTypeTextView.setBackgroundResource(DrawableIds.badge_type_11);
                                            break;
                                        case 13:
                                            carTypeTextView.setBackgroundResource(DrawableIds.badge_type_13);
                                            break;
                                        case 14:
                                            carTypeTextView.setBackgroundResource(DrawableIds.badge_type_14);
                                            break;
                                        default:
                                            carTypeTextView.setBackgroundResource(DrawableIds.badge_default);
                                            break;
                                    }
                                }
            
                                // Bottom line order: car mark, then the status badge, then the
                                // service type badge, with each badge added only if it was
                                // created.
                                bottomLine.addView(carBrand);
            
                                if (confirmTextView != null) {
                                    bottomLine.addView(confirmTextView);
                                }
            
                                if (carTypeTextView != null) {
                                    bottomLine.addView(carTypeTextView);
                                }
            
                                container.addView(topLine);
                                container.addView(bottomLine);
            
                                item.addView(container);
            
                                // Rows are attached before their margins are set, because a view
                                // only gets LinearLayout margin parameters once it has been added
                                // to a LinearLayout; the casts below rely on that order.
                                owner.resultsLayout.addView(divider1LinearLayout);
                                owner.resultsLayout.addView(item);
            
                                if (divider2LinearLayout != null) {
                                    owner.resultsLayout.addView(divider2LinearLayout);
                                }
            
                                // 10dp and 5dp in pixels. The container gets 15dp side margins
                                // (three times 5dp) and 10dp above and below, while the dividers
                                // are inset 10dp on each side.
                                int containerMarginValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, owner.screenMetrics);
                                int dividersMarginValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, owner.screenMetrics);
            
                                //контейнер
                                ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                                containerParams.setMargins(dividersMarginValue * 3, containerMarginValue, dividersMarginValue * 3, containerMarginValue);
                                container.setLayoutParams(containerParams);
            
                                //первый разделитель
                                ViewGroup.MarginLayoutParams divider1Params = (ViewGroup.MarginLayoutParams) divider1LinearLayout.getLayoutParams();
                                divider1Params.setMargins(containerMarginValue, 0, containerMarginValue, 0);
                                divider1LinearLayout.setLayoutParams(divider1Params);
            
                                //второй разделитель
                                if (divider2LinearLayout != null) {
                                    ViewGroup.MarginLayoutParams divider2Params = (ViewGroup.MarginLayoutParams) divider2LinearLayout.getLayoutParams();
                                    divider2Params.setMargins(containerMarginValue, 0, containerMarginValue, 0);
                                    divider2LinearLayout.setLayoutParams(divider2Params);
                                }
            
                                // Adds half of the 10dp container margin under the car number,
                                // separating the top line from the bottom line.
                                ViewGroup.MarginLayoutParams errorParams = (ViewGroup.MarginLayoutParams) carNumber.getLayoutParams();
                                errorParams.setMargins(0, 0, 0, containerMarginValue / 2);
                                carNumber.setLayoutParams(errorParams);
            
                                ViewGroup.MarginLayoutParams bottomLineParams = (ViewGroup.MarginLayoutParams) bottomLine.getLayoutParams();
                                // Puts three divider heights, 6dp, between the top and bottom
                                // lines.
                                bottomLineParams.setMargins(0, dividerHeight * 3, 0, 0);
                                bottomLine.setLayoutParams(bottomLineParams);
            
                                if (carTypeTextView != null) {
                                    ViewGroup.MarginLayoutParams carTypeTextViewParams = (ViewGroup.MarginLayoutParams) carTypeTextView.getLayoutParams();
                                    // Ten divider heights, 20dp, separate the service type badge
                                    // from whatever is to its left.
                                    carTypeTextViewParams.setMargins(dividerHeight * 10, 0, 0, 0);
                                    carTypeTextView.setLayoutParams(carTypeTextViewParams);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response removes any rows already built, so a partly rendered
                    // list is never left on screen; chips added before the failure stay.
                    owner.resultsLayout.removeAllViews();
                }
            }
            
            // Always cleared, even after a null or failed response, so the next load is treated as
            // a normal one unless another swipe sets it again.
            owner.refreshing = false;
        }
    }
    
    // размер шрифта зависит от ширины экрана
    public void applyTextSize(TextView textView, int type) {
        // Sizes step down with pixel width: above 1440, from 768, and from 480. Below 480 px no
        // size is set and the view keeps its default. For example, a 1080 px screen gets 16sp for
        // type 1, 13sp for type 2 and 14sp for type 3.
        if (type == 1) {
            if (screenWidth > 1440) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (screenWidth >= 768) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else if (screenWidth >= 480) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
    
        // Type 2 is the smaller car mark text, two sp below type 1 at each width.
        if (type == 2) {
            if (screenWidth > 1440) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (screenWidth >= 768) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if (screenWidth >= 480) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
        }
    
        // Type 3 sizes the status and service type badges. Any other type value leaves the text
        // size unchanged.
        if (type == 3) {
            if (screenWidth > 1440) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else if (screenWidth >= 768) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (screenWidth >= 480) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
    }
    
    /**
     * Single entry point for reloading: it reads the current date, both selected ids and the
     * search text, and starts a new task with them in the order doInBackground expects.
     */
    public void loadArchive() {
        ArchiveListTask archiveListTask = new ArchiveListTask(this);
        archiveListTask.start(new String[]{dateParam, String.valueOf(selectedServiceTypeId), String.valueOf(selectedStatusId), searchField.getText().toString()});
    }
    
    /**
     * Builds one tappable status chip. The status id is stored as a view tag so
     * selectConfirmStatus can find the matching chip later, and the chip starts highlighted if it
     * matches the current selection.
     */
    public TextView createStatusChip(String item, int statusId) {
        TextView result = new TextView(this);
        result.setText(item);
        result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
    
        result.setLayoutParams(params);
        
        // Tags are keyed by a resource id, so this status tag and the service type tag cannot
        // overwrite each other.
        result.setTag(StringIds.tag_confirm_status, statusId);
        
        styleChip(result, selectedStatusId == statusId);
    
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectConfirmStatus(statusId);
            }
        });
    
        return result;
    }
    
    /**
     * Same as createStatusChip but for service types, tagged under a separate key and bound to
     * selectServiceType.
     */
    public TextView createServiceTypeChip(String item, int serviceTypeId) {
        TextView result = new TextView(this);
        result.setText(item);
        result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
    
        result.setLayoutParams(params);
        
        result.setTag(StringIds.tag_service_type, serviceTypeId);
        
        styleChip(result, selectedServiceTypeId == serviceTypeId);
    
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectServiceType(serviceTypeId);
            }
        });
        
        return result;
    }
    
    /**
     * Records the new status, restyles every chip so only those whose tag equals the id are
     * highlighted, then reloads. Tapping the already selected chip keeps it selected and reloads
     * again.
     */
    public void selectConfirmStatus(int statusId) {
        selectedStatusId = statusId;
        
        for (int i = 0; i < statusChips.getChildCount(); i++) {
            TextView chip = (TextView) statusChips.getChildAt(i);
            
            // Chips without a status tag are treated as inactive rather than failing the cast.
            styleChip(chip, (chip.getTag(StringIds.tag_confirm_status) != null && (int) chip.getTag(StringIds.tag_confirm_status) == statusId));
        }
        
        loadArchive();
    }
    
    /**
     * Service type version of selectConfirmStatus: it updates the id, restyles all chips by their
     * tags and reloads.
     */
    public void selectServiceType(int serviceTypeId) {
        selectedServiceTypeId = serviceTypeId;
        
        for (int i = 0; i < serviceTypeChips.getChildCount(); i++) {
            TextView chip = (TextView) serviceTypeChips.getChildAt(i);
            
            styleChip(chip, (chip.getTag(StringIds.tag_service_type) != null && (int) chip.getTag(StringIds.tag_service_type) == serviceTypeId));
        }
        
        loadArchive();
    }
    
    /**
     * Shared by chip creation and selection so both states look the same.
     */
    public void styleChip(TextView chip, boolean isActive) {
        if (isActive) {
            chip.setTextColor(Color.parseColor("#FFFFFF"));
            chip.setBackgroundResource(DrawableIds.chip_selected_background);
        } else {
            chip.setTextColor(Color.parseColor("#005E86"));
            chip.setBackgroundResource(DrawableIds.chip_background);
        }
    
        // Padding is reapplied after the background is changed, because setting a background
        // resource can replace the view's padding with the drawable's own.
        chip.setPadding(chipPaddingH, chipPaddingV, chipPaddingH, chipPaddingV);
    }
}
