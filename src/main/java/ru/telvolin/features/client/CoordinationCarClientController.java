/*
 * Shows a client's service confirmation requests for one chosen date as a scrolling list of
 * swipeable cards, filtered by service type chips and a search field. Every load runs
 * LoadServiceRequestsTask, which posts the token, date, type filter, search text and page number,
 * then turns the JSON reply into chips (built once) and cards. Page, flags and the swipe map are
 * fields shared between the UI callbacks and that task. A page 1 load clears the list, while
 * scrolling to the bottom raises page and appends. Swiping a card reveals accept, reject and info
 * buttons; only one card is meant to stay open.
 */
package ru.telvolin.features.client;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.swipe.SwipeLayout;
import com.google.android.flexbox.FlexboxLayout;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.ProgressActivity;
import database.AppDatabase2;
import app.language.LanguageStore;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableRes;
import ru.telvolin.features.IdRes;
import ru.telvolin.features.LayoutRes;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringRes;
import ru.telvolin.features.driver.view.LinearLayoutForListAdapter;
import ru.telvolin.features.partner.ReservationPartnerController;
import ru.telvolin.i_database.entity.CompanyType;
import tasks.ServiceConfirmationTask;

/**
 * Activity for the client coordination list; it listens for pull-to-refresh and for the search key
 * on the keyboard.
 */
public class CoordinationCarClientController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener {
    
    /**
     * Local database; the load task reads company types from it to title the service type chips.
     */
    AppDatabase2 database;

    MenuController menuController;

    Toolbar toolbar;
    
    /**
     * dateDisplay is the label text (day, month name, year); dateIso is the yyyy-MM-dd value sent
     * as the "date" form field. Both start empty until onCreate calls setDate.
     */
    String dateDisplay = "", dateIso = "";
    SwipeRefreshLayout refreshLayout;
    ImageView clearSearchButton, archiveButton;
    EditText searchField;
    LinearLayout rootLayout, listContainer;
    TextView hideKeyboardButton, dateLabel, titleView;
    RelativeLayout dateButton;
    ScrollView scrollView;
    FlexboxLayout serviceTypeContainer;
    
    DisplayMetrics displayMetrics;

    /**
     * Set only by pull-to-refresh; tells the load task to stop the refresh spinner instead of
     * adding and removing its own ProgressBar, and is cleared at the end of every onPostExecute.
     */
    boolean refreshing = false;
    /**
     * listLoaded is false while a load is running and hasMorePages is true only when the last
     * reply held 51 rows; the scroll listener needs both before it asks for the next page.
     */
    boolean listLoaded = false, hasMorePages = false;
    boolean keyboardVisible = false;
    /**
     * page is the 1-based page sent to the server; serviceTypeFilter starts at 0 and is sent as-is
     * until a chip is tapped. The paddings are 20dp and 15dp in pixels, filled in onCreate.
     */
    int page = 1, horizontalPadding, verticalPadding, serviceTypeFilter = 0;
    int screenWidth;
    /**
     * Maps service type id to the title shown on its chip; filled when the chips are built and
     * used to label each card's type badge, so a card whose type has no entry gets no badge.
     */
    HashMap<Integer, String> serviceTypeNames = new HashMap<>();
    /**
     * swipeLayouts is keyed by request id and rebuilt on every page 1 load.
     */
    HashMap<Integer, SwipeLayout> swipeLayouts;
    /**
     * Year, month (0-based, as Calendar and DatePickerDialog use) and day fed to the date picker
     * dialog.
     */
    ReservationPartnerController.SelectedDate dateSelector;
    
    /**
     * -1 means no row is recorded as open.
     */
    int openedSwipePosition = -1;
    
    /**
     * Pull-to-refresh: reloads from page 1, and the flag makes the task skip its inline loading
     * indicator.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        loadPage(true);
    }
    
    /**
     * Restyles every chip so that only the one whose tag equals id looks selected, then reloads
     * from page 1 with the new filter. Chips without a tag are drawn unselected.
     */
    public void selectServiceType(int id) {
        serviceTypeFilter = id;
        for (int i = 0; i < serviceTypeContainer.getChildCount(); i++) {
            TextView serviceTypeButton = (TextView) serviceTypeContainer.getChildAt(i);
            // The null check comes before the cast to int, so a view without the tag is never
            // unboxed.
            styleServiceTypeView(serviceTypeButton, serviceTypeButton.getTag(StringRes.serviceTypeTag) != null && (int) serviceTypeButton.getTag(StringRes.serviceTypeTag) == id);
        }
        loadPage(true);
    }
    
    /**
     * Builds one 17sp chip that stores its service type id as a tag, which selectServiceType later
     * compares against.
     */
    public TextView createServiceTypeView(String value, int id) {
        TextView serviceTypeButton = new TextView(this);
        serviceTypeButton.setText(value);
        serviceTypeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        LinearLayout.LayoutParams serviceTypeButtonLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        serviceTypeButtonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        serviceTypeButton.setLayoutParams(serviceTypeButtonLayoutParams);
        serviceTypeButton.setTag(StringRes.serviceTypeTag, id);

        // A chip added while its id is already the active filter is drawn selected right away.
        styleServiceTypeView(serviceTypeButton, serviceTypeFilter == id);
        // Tapping a chip applies its id as the filter and reloads.
        serviceTypeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectServiceType(id);
            }
        });
        return serviceTypeButton;
    }

    /**
     * First load in onCreate; page is still 1 and the list empty, so no reset is needed.
     */
    public void loadInitial() {
        loadPage(false);
    }

    /**
     * With clear true the page counter and list are reset first, so a new filter, date or search
     * starts at page 1; with false the current page is fetched and appended.
     */
    public void loadPage(boolean clear) {
        if (clear) {
            resetList();
        }
        new LoadServiceRequestsTask().execute();
    }

    /**
     * Clears hasMorePages too, so scrolling cannot ask for another page until the new reply says
     * there is one.
     */
    public void resetList() {
        page = 1;
        hasMorePages = false;
        listContainer.removeAllViews();
    }

    /**
     * Selected chips get white text on the selected background, others blue text on the plain one.
     * Padding is set again after the background because setting a background resource can replace
     * the view's padding.
     */
    public void styleServiceTypeView(TextView view, boolean selected) {
        if (selected) {
            view.setTextColor(Color.parseColor("#FFFFFF"));
            view.setBackgroundResource(DrawableRes.chipSelectedBackground);
        } else {
            view.setTextColor(Color.parseColor("#005E86"));
            view.setBackgroundResource(DrawableRes.chipBackground);
        }
        view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    /**
     * Builds both date strings from a 0-based month. For example day 5 and month index 2 give
     * dateDisplay "05 " plus the third month name plus the year, and dateIso year + "-03-05".
     * Month and day are zero-padded so dateIso is always yyyy-MM-dd.
     */
    public void setDate(int year, int month, int day) {
        dateDisplay = "";
        if (day < 10) {
            dateDisplay += "0";
            dateDisplay += day;
            // dateIso holds only the padded day here; the month and year are put in front below.
            dateIso = dateDisplay;
        } else {
            dateDisplay += Integer.toString(day);
            dateIso = dateDisplay;
        }
        // month indexes the localized month name array directly, so it must be 0-11.
        dateDisplay += " " + ApiConfig.getMonthNames(this)[month];
        dateDisplay += " " + year;
        if ((month + 1) < 10) {
            dateIso = "0" + (month + 1) + "-" + dateIso;
        } else {
            dateIso = (month + 1) + "-" + dateIso;
        }
        dateIso = year + "-" + dateIso;

        dateLabel.setText(dateDisplay);
    }

    /**
     * Loads dateSelector from dateIso, or from today's date while dateIso is still empty, so the
     * picker opens on the date shown.
     */
    public void syncPickerWithDate() {
        Calendar calendar = Calendar.getInstance();
        int year, month, dayOfMonth;
        if (dateIso.equals("")) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            // Splits yyyy-MM-dd into three parts; leading zeros are stripped before parsing and
            // the month is turned back to 0-based, so "03" becomes index 2.
            String[] date = dateIso.split("-", 3);
            year = Integer.parseInt(date[0].replaceAll("^0*", ""));
            month = Integer.parseInt(date[1].replaceAll("^0*", "")) - 1;
            dayOfMonth = Integer.parseInt(date[2].replaceAll("^0*", ""));
        }
        dateSelector.setYear(year);
        dateSelector.setMonth(month);
        dateSelector.setDay(dayOfMonth);
    }

    /**
     * Sets a text size from the screen width in pixels for styles 1 to 3. For example a 1080-pixel
     * screen with style 2 gets 13sp, and exactly 1440 falls in the second band. Widths under 480
     * or other style values leave the view's current size.
     */
    public void applyTextSize(TextView view, int style) {
        if (style == 1) {
            if (screenWidth > 1440) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (screenWidth >= 768) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else if (screenWidth >= 480) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
        if (style == 2) {
            if (screenWidth > 1440) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (screenWidth >= 768) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if (screenWidth >= 480) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
        }
        if (style == 3) {
            if (screenWidth > 1440) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else if (screenWidth >= 768) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (screenWidth >= 480) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
    }

    /**
     * Wires up the toolbar, date picker, search field, keyboard watcher, infinite scroll and
     * archive button, then starts the first load; setDate must run after dateLabel is found
     * because it writes into it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityCoordinationCarClient);
        
        database = new AppDatabase2(this);
        menuController = new MenuController();
        MenuController.loadUserInfo(this);
        displayMetrics = getResources().getDisplayMetrics();

        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableRes.backArrow);
        // For this type and role combination the stored company name is replaced by the user name.
        if (MenuController.type == 0 && MenuController.role != 7) {
            MenuController.companyName = MenuController.username;
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = findViewById(IdRes.toolbarTitle);
        titleView.setText(StringRes.coordinationTitle);

        // SelectedDate is an inner class, so it needs an outer ReservationPartnerController
        // instance to be created.
        dateSelector = new ReservationPartnerController().new SelectedDate();

        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);

        // Screen width in pixels, used by applyTextSize to pick text sizes.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        refreshLayout = findViewById(IdRes.swipeRefresh);
        refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        refreshLayout.setOnRefreshListener(this);

        // dateIso is still empty here, so the picker is set to today and setDate below makes that
        // the shown and sent date.
        syncPickerWithDate();

        dateLabel = findViewById(IdRes.dateText);
        setDate(dateSelector.getYear(), dateSelector.getMonth(), dateSelector.getDay());
        
        dateButton = findViewById(IdRes.dateButton);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resyncs first so the dialog opens on the currently chosen date.
                syncPickerWithDate();
                DatePickerDialog picker = new DatePickerDialog(CoordinationCarClientController.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // A picked date becomes the new filter and the list reloads from page 1.
                        setDate(year, month, dayOfMonth);
                        loadPage(true);
                    }
                }, dateSelector.getYear(), dateSelector.getMonth(), dateSelector.getDay());
                picker.show();
            }
        });

        listContainer = findViewById(IdRes.listContainer);
        clearSearchButton = findViewById(IdRes.clearSearchButton);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field also hides this button through the text watcher below, then
                // reloads without a search term.
                searchField.setText("");
                loadPage(true);
            }
        });
        searchField = findViewById(IdRes.searchField);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while there is text to clear.
                if (s.toString().length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                }
            }
        });
        searchField.setOnEditorActionListener(this);

        rootLayout = findViewById(IdRes.rootLayout);
        // Detects the soft keyboard on every layout pass: if the space below the visible window
        // frame is over 15% of the root height, the keyboard counts as shown. For example a
        // 2000-pixel root with r.bottom at 1500 gives 500, above 300, so it is visible.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                
                if (keypadHeight > screenHeight * 0.15) {
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                    }
                }
                else {
                    if (keyboardVisible) {
                        keyboardVisible = false;
                    }
                }

                // The hide-keyboard button mirrors the detected keyboard state on every layout
                // pass.
                if (keyboardVisible) {
                    hideKeyboardButton.setVisibility(View.VISIBLE);
                } else {
                    hideKeyboardButton.setVisibility(View.GONE);
                }
            }
        });
        hideKeyboardButton = findViewById(IdRes.hideKeyboardButton);
        hideKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard for this activity.
                ApiConfig.hideKeyboard(CoordinationCarClientController.this);
            }
        });

        serviceTypeContainer = findViewById(IdRes.serviceTypeContainer);

        scrollView = findViewById(IdRes.scrollView);
        // Infinite scroll: when the list's bottom edge is reached, the next page is fetched and
        // appended.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Both flags are cleared in onPreExecute as soon as a load starts, so
                        // further scroll events cannot queue a second request for the same page.
                        if (hasMorePages && listLoaded) {
                            if (MenuController.isNetworkAvailable(CoordinationCarClientController.this)) {
                                ScrollView scrollView = findViewById(IdRes.scrollView);
                                LinearLayout container = findViewById(IdRes.listContainer);
                                int scrollY = scrollView.getScrollY(); //for verticalScrollView
                                // offset is how far the list's bottom lies below the visible area;
                                // 0 or less means the end is on screen. scrollY > 10 keeps a short
                                // list that fits the screen from paging as soon as it is touched.
                                int offset = container.getBottom() - (scrollView.getHeight() + scrollY);
                                if (offset <= 0 && scrollY > 10) {
                                    if (MenuController.isNetworkAvailable(CoordinationCarClientController.this)) {
                                        // The page number is raised before the load because
                                        // doInBackground reads it when building the request.
                                        page++;
                                        loadPage(false);
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(StringRes.noInternetConnection), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }
        );

        archiveButton = findViewById(IdRes.archiveButton);
        archiveButton.setColorFilter(Color.parseColor("#009EE0"));
        archiveButton.setImageResource(DrawableRes.archiveIcon);
        // Opens the archive screen for coordination requests.
        archiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent archiveServiceCoordinationIntent = new Intent(CoordinationCarClientController.this, ArchiveCoordinationCarController.class);
                CoordinationCarClientController.this.startActivity(archiveServiceCoordinationIntent);
            }
        });
        archiveButton.setVisibility(View.VISIBLE);

        loadInitial();
    }

    /**
     * Runs the search when the keyboard's search key is pressed; returning true marks the action
     * as handled, and other actions fall through to the default handling.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            loadPage(true);
            ApiConfig.hideKeyboard(this);
            return true;
        }
        return false;
    }

    /**
     * Accept or reject call for a single request; after the parent's own handling it shows a
     * toast. The list is not reloaded here.
     */
    class ServiceRequestActionTask extends ServiceConfirmationTask {

        public ServiceRequestActionTask(Context context, int requestId, boolean acceptRequest) {
            super(context, requestId, acceptRequest);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result shows no message. An "error" of 0 gives the accepted or rejected
            // message, chosen by the inherited accept flag; any other value or unreadable JSON
            // gives the error message.
            if (result != null) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("error") == 0) {
                        Toast.makeText(getApplicationContext(), accept ? getString(StringRes.requestAccepted) : getString(StringRes.requestRejected), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(StringRes.requestError), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), getString(StringRes.requestError), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Loads one page of requests off the main thread and builds its chips and cards on the main
     * thread. A new instance is made for every load, since an AsyncTask can run only once.
     */
    class LoadServiceRequestsTask extends AsyncTask<String, Void, String> {

        List<CompanyType> companyTypes;
        OkHttpClient httpClient;
        ProgressBar loadingIndicator;
        LanguageStore languageSettings;

        /**
         * Each task has its own HTTP client with 120-second connect and read timeouts, and its own
         * loading spinner.
         */
        LoadServiceRequestsTask() {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
            loadingIndicator = new ProgressBar(CoordinationCarClientController.this);
        }

        /**
         * Reads the company types from the local database, then posts the filters and page as a
         * form and returns the reply body as UTF-8 text, or null when the call fails with an
         * IOException.
         */
        protected String doInBackground(String... params) {
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "service-confirmation/list-for-client";

            // Read here, off the main thread, and used in onPostExecute to choose chip titles.
            companyTypes = database.companyTypeDao().getAll();

            FormBody requestBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("date", dateIso)
                    .add("service_type", String.valueOf(serviceTypeFilter))
                    .add("search", searchField.getText().toString())
                    .add("page", String.valueOf(page))
                    .build();

            // languageSettings was created in onPreExecute, which runs before this method.
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .addHeader("Accept-Language", languageSettings.getLanguage2().getNetworkLocale())
                    .build();

            try {
                Response response = httpClient.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread. Page 1 replaces the whole list; later pages append below the
         * current rows.
         */
        @SuppressLint("SetTextI18n")
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            
            // Removing all views on page 1 also takes away the loading indicator added in
            // onPreExecute.
            if (page == 1) {
                listContainer.removeAllViews();
            }
            // Pull-to-refresh shows its own spinner, so only a non-refresh load has an inline
            // indicator to remove.
            if (refreshing) {
                refreshLayout.setRefreshing(false);
            } else {
                listContainer.removeView(loadingIndicator);
            }
            
            // Set before parsing so infinite scroll works again even if the reply is null or bad.
            listLoaded = true;

            if (result != null) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("error") == 0) {

                        // add service types
                        if (serviceTypeContainer.getChildCount() == 0 && response.has("list_service_type")) {
                            JSONArray serviceTypes = new JSONArray(response.getString("list_service_type"));
                            if (serviceTypes.length() > 0) {
                                JSONObject serviceTypeJson;
                                for (int i = 0; i < serviceTypes.length(); i++) {
                                    serviceTypeJson = new JSONObject(serviceTypes.getString(i));
                                    if (!serviceTypeJson.getString("name").isEmpty()) {
                                        if (companyTypes != null && companyTypes.size() > 0) {
                                            for (CompanyType type : companyTypes) {
                                                if (serviceTypeJson.getInt("id") == type.id) {
                                                    serviceTypeContainer.addView(createServiceTypeView(type.title, serviceTypeJson.getInt("id")));
                                                    serviceTypeNames.put(serviceTypeJson.getInt("id"), type.title);
                                                    break;
                                                }
                                            }
                                        } else {
                                            serviceTypeContainer.addView(createServiceTypeView(serviceTypeJson.getString("name"), serviceTypeJson.getInt("id")));
                                            serviceTypeNames.put(serviceTypeJson.getInt("id"), serviceTypeJson.getString("name"));
                                        }
                                    }
                                }
                            }
                        }

                        // list
                        JSONArray serviceRequests = new JSONArray(response.getString("list_service_request"));
                        // Pages hold 50 rows; a reply of exactly 51 means another page exists, so
                        // the extra row is dropped and hasMorePages is set. Any other count shows
                        // every row and leaves hasMorePages false, as onPreExecute set it.
                        if (serviceRequests.length() > 0) {
                            int id, loadCount = serviceRequests.length();
                            if (loadCount == 51) {
                                hasMorePages = true;
                                loadCount = 50;
                            }
                            for (int i = 0; i < loadCount; i++) {
                                JSONObject serviceRequest = serviceRequests.getJSONObject(i);
                                id = serviceRequest.getInt("id");
                                // Each card is card > container > two rows: car number (taking the
                                // spare width) next to the creation time, and car make next to an
                                // optional service type badge.
                                LinearLayout card = new LinearLayout(CoordinationCarClientController.this),
                                        container = new LinearLayout(CoordinationCarClientController.this),
                                        dividerTop = new LinearLayout(CoordinationCarClientController.this),
                                        dividerBottom = null,
                                        carInfoContainer = new LinearLayout(CoordinationCarClientController.this);
                                LinearLayoutForListAdapter carCommentsContainer = new LinearLayoutForListAdapter(CoordinationCarClientController.this);
                                TextView createdAt = new TextView(CoordinationCarClientController.this),
                                        carNumberView = new TextView(CoordinationCarClientController.this),
                                        serviceTypeView = null,
                                        carModelView = new TextView(CoordinationCarClientController.this);

                                card.setOrientation(LinearLayout.VERTICAL);
                                
                                container.setOrientation(LinearLayout.VERTICAL);

                                int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
                                LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        dividerHeight
                                );
                                
                                dividerTop.setOrientation(LinearLayout.HORIZONTAL);
                                dividerTop.setLayoutParams(dividerLayoutParams);
                                dividerTop.setBackgroundColor(Color.parseColor("#EEEEEE"));

                                // Only the final row of the final page gets a divider below it;
                                // with 51 rows i never reaches the last index, and hasMorePages is
                                // true anyway.
                                if (i == serviceRequests.length() - 1 && !hasMorePages) {
                                    dividerBottom = new LinearLayout(CoordinationCarClientController.this);
                                    dividerBottom.setOrientation(LinearLayout.HORIZONTAL);
                                    dividerBottom.setLayoutParams(dividerLayoutParams);
                                    dividerBottom.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                }

                                carInfoContainer.setOrientation(LinearLayout.HORIZONTAL);
                                carCommentsContainer.setOrientation(LinearLayout.HORIZONTAL);
                                createdAt.setTextColor(Color.parseColor("#009EE0"));
                                applyTextSize(createdAt, 1);
                                if (serviceRequest.has("created_at")) {
                                    createdAt.setText(serviceRequest.getString("created_at"));
                                }
                                carNumberView.setTextColor(Color.parseColor("#000000"));
                                applyTextSize(carNumberView, 1);
                                // A missing, empty or literal "null" car number leaves the view
                                // blank.
                                if (serviceRequest.has("car_number") && !serviceRequest.getString("car_number").equals("null") && !serviceRequest.getString("car_number").equals("")) {
                                    carNumberView.setText(serviceRequest.getString("car_number"));
                                }
                                carNumberView.setLayoutParams(new LinearLayout.LayoutParams(
                                        0,
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        (float) 1.0
                                ));
                                carInfoContainer.addView(carNumberView);
                                carInfoContainer.addView(createdAt);
                                carModelView.setTextColor(Color.parseColor("#99A7B4"));
                                applyTextSize(carModelView, 2);
                                if (serviceRequest.has("car_mark") && !serviceRequest.getString("car_mark").equals("null") && !serviceRequest.getString("car_mark").equals("")) {
                                    carModelView.setText(serviceRequest.getString("car_mark"));
                                }
                                carModelView.setLayoutParams(new LinearLayout.LayoutParams(
                                        0,
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        (float) 1.0
                                ));
                                // The badge is added only when the row's type has a chip title in
                                // serviceTypeNames.
                                if (serviceRequest.has("service_type") && serviceTypeNames.containsKey(serviceRequest.getInt("service_type"))) {
                                    int serviceType = serviceRequest.getInt("service_type");
                                    serviceTypeView = new TextView(CoordinationCarClientController.this);
                                    serviceTypeView.setTextColor(Color.parseColor("#FFFFFF"));
                                    applyTextSize(serviceTypeView, 3);
                                    serviceTypeView.setPadding(horizontalPadding / 2, verticalPadding / 5, horizontalPadding / 2, verticalPadding / 5);
                                    serviceTypeView.setText(serviceTypeNames.get(serviceType));
                                    // Listed type ids get their own badge background; any other id
                                    // gets the default one.
                                    switch (serviceType) {
                                        case 2:
                                            serviceTypeView.setBackgroundResource(DrawableRes.serviceType2Background);
                                            break;
                                        case 3:
                                            serviceTypeView.setBackgroundResource(DrawableRes.serviceType3Background);
                                            break;
                                        case 4:
                                            serviceTypeView.setBackgroundResource(DrawableRes.serviceType4Background);
                                            break;
                                        case 5:
                                            serviceTypeView.setBackgroundResource(DrawableRes.serviceType5Background);
                                            break;
                                        case 7:
                                            serviceTypeView.setBackgroundResource(DrawableRes.serviceType7Background);
                                            break;
                                        case 9:
                                            serviceTypeView.setBackgroundResource(DrawableRes.serviceType9Background);
                                            break;
                                        case 10:
                                            serviceTypeView.setBackgroundResource(DrawableRes.serviceType10Background);
                                            break;
                                        case 11:
                                            serviceTypeView.setBackgroundResource(DrawableRes.serviceType11Background);
                                            break;
                                        case 13:
                                            serviceTypeView.setBackgroundResource(DrawableRes.serviceType13Background);
                                            break;
                                        case 14:
                                            serviceTypeView.setBackgroundResource(DrawableRes.serviceType14Background);
                                            break;
                                        default:
                                            serviceTypeView.setBackgroundResource(DrawableRes.serviceTypeDefaultBackground);
                                            break;
                                    }
                                }
                                carCommentsContainer.addView(carModelView);
                                if (serviceTypeView != null) {
                                    carCommentsContainer.addView(serviceTypeView);
                                }

                                container.addView(carInfoContainer);
                                container.addView(carCommentsContainer);
                                card.addView(container);
                                
                                // A fresh swipe row is inflated for each request and stored under
                                // its id, so the button listeners and the one-open-row logic can
                                // find it again.
                                swipeLayouts.put(id, (SwipeLayout) getLayoutInflater().inflate(LayoutRes.itemSwipeCoordination, null));
                                
                                // The card goes into the swipe row's content area; the action
                                // buttons are in the same inflated layout.
                                ViewGroup swipeView = (LinearLayout) swipeLayouts.get(id).findViewById(IdRes.listContainer);
                                final ImageView acceptButton = (ImageView) swipeLayouts.get(id).findViewById(IdRes.acceptButton);
                                final ImageView rejectButton = (ImageView) swipeLayouts.get(id).findViewById(IdRes.rejectButton);
                                final ImageView infoButton = (ImageView) swipeLayouts.get(id).findViewById(IdRes.infoButton);

                                // Captured as a final copy so the click and swipe listeners keep
                                // this row's id after the loop moves on.
                                final int finalId = id;
                                swipeView.addView(card);
                                acceptButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sends the accept call for this request and closes the
                                        // row.
                                        new ServiceRequestActionTask(CoordinationCarClientController.this, finalId, true).execute();
                                        swipeLayouts.get(finalId).close();
                                    }
                                });
                                rejectButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sends the reject call and closes the row.
                                        new ServiceRequestActionTask(CoordinationCarClientController.this, finalId, false).execute();
                                        swipeLayouts.get(finalId).close();
                                    }
                                });
                                infoButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the details screen for this request, passing its
                                        // id as the "id" extra, and closes the row.
                                        Intent infoServiceCoordinationIntent = new Intent(CoordinationCarClientController.this, InfoServiceCoordinationClientController.class);
                                        infoServiceCoordinationIntent.putExtra("id", finalId);
                                        CoordinationCarClientController.this.startActivity(infoServiceCoordinationIntent);
                                        swipeLayouts.get(finalId).close();
                                    }
                                });
                                // openedSwipePosition holds the id of the last row reported
                                // through onOpen(). A different row is passed to close() before the new one
                                // is handled.
                                swipeLayouts.get(id).addSwipeListener(new SwipeLayout.SwipeListener() {
                                    @Override
                                    public void onStartOpen(SwipeLayout layout) {
                                        // close the previously opened item before another one opens
                                        if (openedSwipePosition != -1 && openedSwipePosition != finalId) {
                                            swipeLayouts.get(openedSwipePosition).close();
                                        }
                                        // Opens this row once the previous one has been closed.
                                        // openedSwipePosition is reset to -1 on page 1 loads, so
                                        // the lookup above never uses an id from a cleared list.
                                        layout.open();
                                    }

                                    @Override
                                    public void onStartClose(SwipeLayout layout) {}

                                    @Override
                                    public void onUpdate(SwipeLayout layout, int leftEdge, int topEdge) {}

                                    @Override
                                    public void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {}

                                    @Override
                                    public void onOpen(SwipeLayout layout) {
                                        openedSwipePosition = finalId;
                                    }

                                    @Override
                                    public void onClose(SwipeLayout layout) {

                                    }
                                });
                                // Once the card has a laid-out height, the three action buttons
                                // are resized to squares of that height so they fill the card's
                                // height. The listener is removed only after a pass in which it
                                // resized them.
                                card.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        int cardHeight = card.getHeight();
                                        if (infoButton.getHeight() != cardHeight) {
                                            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(cardHeight, cardHeight);
                                            acceptButton.setLayoutParams(buttonLayoutParams);
                                            buttonLayoutParams = new LinearLayout.LayoutParams(cardHeight, cardHeight);
                                            rejectButton.setLayoutParams(buttonLayoutParams);
                                            buttonLayoutParams = new LinearLayout.LayoutParams(cardHeight, cardHeight);
                                            infoButton.setLayoutParams(buttonLayoutParams);

                                            card.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        }
                                    }
                                });

                                // Rows are added in order: top divider, swipe row, and the bottom
                                // divider after the final row only.
                                listContainer.addView(dividerTop);
                                listContainer.addView(swipeLayouts.get(id));
                                if (dividerBottom != null) {
                                    listContainer.addView(dividerBottom);
                                }

                                // Margins in pixels: 10dp at the divider sides, 15dp (3 × 5dp) at
                                // the card content's sides, and 10dp above and below it.
                                int dividerLeftRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics),
                                        dividerTopPadding = 0,
                                        containerLeftRightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics),
                                        containerTopBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                                // getLayoutParams returns the params the parent LinearLayout
                                // assigned on addView, so the views must be added before the
                                // margins are set, and the cast to MarginLayoutParams holds.
                                ViewGroup.MarginLayoutParams containerLayoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                                containerLayoutParams.setMargins(
                                    3 * containerLeftRightMargin,
                                    containerTopBottomMargin,
                                    3 * containerLeftRightMargin,
                                    containerTopBottomMargin
                                );
                                container.setLayoutParams(containerLayoutParams);
                                // dividerTop and dividerBottom were given the same params object
                                // above, so margins set on one also apply to the other; both get
                                // the same values.
                                ViewGroup.MarginLayoutParams dividerLayoutParams2 = (ViewGroup.MarginLayoutParams) dividerTop.getLayoutParams();
                                dividerLayoutParams2.setMargins(
                                    dividerLeftRightPadding,
                                    dividerTopPadding,
                                    dividerLeftRightPadding,
                                    dividerTopPadding
                                );
                                dividerTop.setLayoutParams(dividerLayoutParams2);
                                if (dividerBottom != null) {
                                    dividerLayoutParams2 = (ViewGroup.MarginLayoutParams) dividerBottom.getLayoutParams();
                                    dividerLayoutParams2.setMargins(
                                        dividerLeftRightPadding,
                                        dividerTopPadding,
                                        dividerLeftRightPadding,
                                        dividerTopPadding
                                    );
                                    dividerBottom.setLayoutParams(dividerLayoutParams2);
                                }
                                ViewGroup.MarginLayoutParams 
                                        carInfoLayoutParams = (ViewGroup.MarginLayoutParams) carNumberView.getLayoutParams();
                                // Gap of half the divider margin (5dp) under the car number row.
                                carInfoLayoutParams.setMargins(0, 0, 0, dividerLeftRightPadding / 2);
                                carNumberView.setLayoutParams(carInfoLayoutParams);
                                ViewGroup.MarginLayoutParams carCommentsLayoutParams = (ViewGroup.MarginLayoutParams) carCommentsContainer.getLayoutParams();
                                // Space of three divider heights (6dp) above the car make and
                                // badge row.
                                carCommentsLayoutParams.setMargins(0, 3 * dividerHeight, 0, 0);
                                carCommentsContainer.setLayoutParams(carCommentsLayoutParams);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed empties the list, dropping rows from earlier
                    // pages as well.
                    listContainer.removeAllViews();
                }
            }

            refreshing = false;
        }

        /**
         * Runs on the main thread before the request. It creates the language settings that
         * doInBackground needs and resets swipe state for a fresh list.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            languageSettings = new LanguageStore(getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            // The swipe map and the opened-row marker start empty on every page 1 load. Page
            // appends keep the rows already shown.
            if (page == 1 || swipeLayouts == null) {
                swipeLayouts = new HashMap<>();
                openedSwipePosition = -1;
            }
            // Pull-to-refresh has its own spinner; other loads show a 30dp centered indicator 15dp
            // below the last row, which onPostExecute removes.
            if (!refreshing) {
                listContainer.addView(loadingIndicator);
                LinearLayout.LayoutParams height = new LinearLayout.LayoutParams(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics),
                    0
                );
                height.gravity = Gravity.CENTER;
                loadingIndicator.setLayoutParams(height);
                ViewGroup.MarginLayoutParams  marginParams = (ViewGroup.MarginLayoutParams) loadingIndicator.getLayoutParams();
                marginParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics), 0, 0);
                loadingIndicator.setLayoutParams(marginParams);
            }
            // Both flags are cleared at once so the scroll listener cannot start another page
            // while this one is loading; onPostExecute sets them again from the reply.
            listLoaded = false;
            hasMorePages = false;
        }
    }
}
