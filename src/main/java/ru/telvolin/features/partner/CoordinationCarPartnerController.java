/*
 * Shows a partner's list of service confirmation requests for one date, with filtering by status
 * chip, a search box, pull-to-refresh and page-by-page loading as the user scrolls. onCreate wires
 * the views and starts the first load; every fetch goes through fetchList, which starts a
 * ServiceListTask with the current date, status, search text and page. The task posts these to the
 * server in the background, then builds the status chips (once) and appends one card per returned
 * row to listContainer. The activity fields page, hasMore, loaded and refreshing are shared with
 * the task and decide when the scroll listener may ask for the next page.
 */
package ru.telvolin.features.partner;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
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
import app.language.LanguageStore;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.driver.view.LinearLayoutForListAdapter;

public class CoordinationCarPartnerController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener,
        TextView.OnEditorActionListener {
    /**
     * Background loader for one page of the list; it reads and writes the owning activity's paging
     * flags, so only one should be meaningful at a time.
     */
    static class ServiceListTask extends LoadTask<String, Void, String, CoordinationCarPartnerController> {
        LanguageStore languagePrefs;
        OkHttpClient httpClient;

        public ServiceListTask(CoordinationCarPartnerController activity) {
            super(activity);
            // Both timeouts are two minutes, so a slow server leaves the loading view up for a
            // long time before the failure toast appears.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The owner is held weakly; if the activity is gone, no flags are set and
            // languagePrefs stays null.
            CoordinationCarPartnerController activity = getOwnerRef().get();
            if (activity != null)  {
                // During pull-to-refresh the swipe spinner already shows progress, so the separate
                // loading view is only shown for other loads.
                if (!activity.refreshing) {
                    activity.showLoadingView(activity.listContainer);
                }
                // Clearing loaded and hasMore here blocks the scroll listener from starting
                // another page while this one is in flight.
                activity.loaded = false;
                activity.hasMore = false;
                // The language store is created on the UI thread here so doInBackground can read
                // the locale for the Accept-Language header.
                languagePrefs = new LanguageStore(activity.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (params.length == 0) {
                return null;
            }

            // The params must arrive in the order fetchList passes them: date, confirm status,
            // search text, page number.
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "service-confirmation/list-for-partner";
            // Session values come from static MenuController fields, so
            // MenuController.loadUserInfo must have run first, as onCreate does.
            FormBody formBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("date", params[0])
                    .add("confirm_status", params[1])
                    .add("search", params[2])
                    .add("page", params[3])
                    .add("partner_id", String.valueOf(MenuController.companyId))
                    .build();
            Request request  = new Request.Builder().url(url).post(formBody).header("Accept-Language", languagePrefs.getLanguage2().getNetworkLocale()).build();

            try {
                Response response = httpClient.newCall(request).execute();
                // On IOException this returns null, and onTaskComplete then adds no rows.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(CoordinationCarPartnerController activity, String result) {
            // The first page replaces everything; later pages are appended below the rows already
            // shown.
            if (activity.page == 1) activity.listContainer.removeAllViews();

            if (activity.refreshing) activity.swipeRefresh.setRefreshing(false);
            else activity.hideLoadingView(activity.listContainer);

            activity.loaded = true;

            // A null result means the request failed or params were empty; the toast tells the
            // user and no rows are added.
            if (result == null) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringIds.B1), Toast.LENGTH_SHORT).show();
                // A failed next page can be asked for again by scrolling.
                if (activity.page > 1) {
                    activity.page--;
                    activity.hasMore = true;
                }
            }

            if (result != null) try { // Load success
                JSONObject jObject = new JSONObject(result);

                // Rows are only built when the response reports error 0; any other value leaves
                // the list as cleared above.
                if (jObject.getInt("error") == 0) {
                    JSONArray jArr;

                    // Chips are built only while the chip container is empty, so later pages and
                    // refreshes do not duplicate them; statusNames filled here is what lets rows
                    // show a status badge.
                    if ((activity.statusChips.getChildCount() == 0) && jObject.has("list_confirm_status")) { // Create status filter chips (first time only)
                        jArr = new JSONArray(jObject.getString("list_confirm_status"));

                        if (jArr.length() > 0) {
                            for (int j = 0; j < jArr.length(); j++) {
                                JSONObject statusObj = new JSONObject(jArr.getString(j));
                                // Entries with an empty name get neither a chip nor a statusNames
                                // entry, so rows with that status show no badge.
                                if (!statusObj.getString("name").isEmpty()) {
                                    activity.statusNames.put(statusObj.getInt("id"), statusObj.getString("name"));
                                    activity.statusChips.addView(activity.createStatusChip(statusObj.getString("name"), statusObj.getInt("id")));
                                }
                            }
                        }
                    }

                    jArr = new JSONArray(jObject.getString("list_service_request"));

                    if (jArr.length() > 0) {
                        LinearLayout parentRow;
                        LinearLayout row;
                        TextView tv;
                        LinearLayout row2;
                        LinearLayout.LayoutParams layparam;
                        View v, v1;
                        int size = jArr.length();

                        // The server returns up to 51 rows per page; a 51st row only signals that
                        // another page exists and is not drawn. For example 51 rows give 50 cards
                        // and hasMore true, while 37 rows give 37 cards and hasMore stays false.
                        if (size == 51) {
                            activity.hasMore = true;
                            size = 50;
                        }

                        for (int i = 0; i < size; i++) {
                            final JSONObject jObj = jArr.getJSONObject(i);

                            row2 = new LinearLayout(activity);
                            row2.setOrientation(LinearLayout.VERTICAL);
                            parentRow = new LinearLayout(activity);
                            parentRow.setOrientation(LinearLayout.VERTICAL);

                            // Separator thickness: 2dp converted to pixels for this screen, also
                            // reused below as the spacing unit above the second line.
                            int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, activity.displayMetrics);

                            layparam = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    lineHeight);

                            // Grey separator drawn above every card.
                            v = new LinearLayout(activity);
                            LinearLayout topBorderView = (LinearLayout)v;
                            ((LinearLayout) v).setOrientation(LinearLayout.HORIZONTAL);
                            v.setLayoutParams(layparam);
                            v.setBackgroundColor(Color.parseColor("#EEEEEE"));

                            // A closing separator is added under the final card only when no
                            // further page will be appended below it.
                            if ((i == (jArr.length() - 1)) && !activity.hasMore) {
                                v1 = new LinearLayout(activity);
                                ((LinearLayout) v1).setOrientation(LinearLayout.HORIZONTAL);
                                v1.setLayoutParams(layparam);
                                v1.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            } else {
                                v1 = null;
                            }

                            // First line of the card: car number on the left taking the spare
                            // width, creation time on the right.
                            row = new LinearLayout(activity);
                            row.setOrientation(LinearLayout.HORIZONTAL);

                            LinearLayoutForListAdapter statusLayout = new LinearLayoutForListAdapter(activity);
                            statusLayout.setOrientation(LinearLayout.HORIZONTAL);

                            tv = new TextView(activity);
                            tv.setTextColor(Color.parseColor("#009EE0"));
                            activity.applyTextSize(tv, 1);

                            if (jObj.has("created_at")) {
                                tv.setText(jObj.getString("created_at"));
                            }

                            TextView tv2 = new TextView(activity);
                            tv2.setTextColor(Color.parseColor("#000000"));
                            activity.applyTextSize(tv2, 1);

                            // org.json returns the text "null" for a JSON null, so both that and
                            // an empty string leave the view blank.
                            if (jObj.has("car_number") && !jObj.getString("car_number").equals("null") && !(jObj.getString("car_number").equals(""))) {
                                tv2.setText(jObj.getString("car_number"));
                            }

                            layparam = new LinearLayout.LayoutParams(0,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);

                            tv2.setLayoutParams(layparam);

                            row.addView(tv2);
                            row.addView(tv);

                            // Second line of the card: car mark on the left, then an optional
                            // status badge.
                            TextView carMarkTextView = new TextView(activity);
                            carMarkTextView.setTextColor(Color.parseColor("#99A7B4"));

                            activity.applyTextSize(carMarkTextView, 2);

                            if (jObj.has("car_mark") && !jObj.getString("car_mark").equals("null") && !(jObj.getString("car_mark").equals(""))) {
                                carMarkTextView.setText(jObj.getString("car_mark"));
                            }

                            layparam = new LinearLayout.LayoutParams(0,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);

                            carMarkTextView.setLayoutParams(layparam);

                            // A badge is only shown for statuses whose id appeared in
                            // list_confirm_status; unknown ids show just the car mark.
                            if (jObj.has("confirm_status") && activity.statusNames.containsKey(jObj.getInt("confirm_status"))) {
                                int confirmStatus = jObj.getInt("confirm_status");

                                TextView statusView = new TextView(activity);
                                statusView.setTextColor(Color.parseColor("#FFFFFF"));

                                activity.applyTextSize(statusView, 3);

                                // Badge padding is a fraction of the chip padding: half
                                // horizontally and a fifth vertically, so 10dp by 3dp from the
                                // 20dp and 15dp chip values.
                                statusView.setPadding(activity.chipPaddingH/2, activity.chipPaddingV/5, activity.chipPaddingH/2, activity.chipPaddingV/5);
                                statusView.setText(activity.statusNames.get(confirmStatus));

                                // Status 4 gets its own background drawable; every other status
                                // shares one.
                                switch (confirmStatus) {
                                    case 4:
                                        statusView.setBackgroundResource(DrawableIds.i1);
                                        break;
                                    default:
                                        statusView.setBackgroundResource(DrawableIds.k0);
                                        break;
                                }

                                statusLayout.addView(carMarkTextView);
                                statusLayout.addView(statusView);
                            } else {
                                statusLayout.addView(carMarkTextView);
                            }

                            parentRow.addView(row);
                            parentRow.addView(statusLayout);
                            row2.addView(parentRow);

                            // Order in the container per card is separator, card, then the closing
                            // separator for the final card.
                            activity.listContainer.addView(v);
                            activity.listContainer.addView(row2);

                            if (v1 != null) {
                                activity.listContainer.addView(v1);
                            }

                            int px10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.displayMetrics);
                            int px5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.displayMetrics);

                            // Margins are set only after the views are added, because addView
                            // gives them layout params from their parent; before that
                            // getLayoutParams can be null for parentRow and the cast would fail.
                            ViewGroup.MarginLayoutParams parms = (ViewGroup.MarginLayoutParams) parentRow.getLayoutParams();
                            // The card content is inset 15dp at the sides and 10dp top and bottom,
                            // while separators are inset 10dp at the sides.
                            parms.setMargins(3 * px5, px10, 3 * px5, px10);
                            parentRow.setLayoutParams(parms);
                            parms = (ViewGroup.MarginLayoutParams) topBorderView.getLayoutParams();
                            parms.setMargins(px10, 0, px10, 0);
                            topBorderView.setLayoutParams(parms);

                            if (v1 != null) {
                                parms = (ViewGroup.MarginLayoutParams) v1.getLayoutParams();
                                parms.setMargins(px10, 0, px10, 0);
                                v1.setLayoutParams(parms);
                            }

                            parms = (ViewGroup.MarginLayoutParams) tv2.getLayoutParams();
                            parms.setMargins(0, 0, 0, px10 / 2);
                            tv2.setLayoutParams(parms);

                            parms = (ViewGroup.MarginLayoutParams) statusLayout.getLayoutParams();
                            // Gap between the two card lines is three separator heights, 6dp.
                            parms.setMargins(0, 3 * lineHeight, 0, 0);
                            statusLayout.setLayoutParams(parms);
                        }
                    }
                }
            } catch (JSONException e) { // Read parse error
                // A parse error removes every row, including those from earlier pages, rather than
                // leaving a partly drawn list.
                activity.listContainer.removeAllViews();
            }
            // Reset last so onPreExecute of the next load again shows its own loading view unless
            // a new pull-to-refresh sets the flag.
            activity.refreshing = false;
        }
    }

    /**
     * displayDate is the text shown on the date button; dateParam is the year-month-day string
     * sent to the server and parsed back by syncDateSelection.
     */
    String displayDate = "";
    String dateParam = "";

    SwipeRefreshLayout swipeRefresh;
    Toolbar toolbar;
    RelativeLayout dateButton;
    TextView dateText;
    /**
     * Holds the year, month and day the date picker opens on; month is zero-based as in Calendar
     * and DatePicker.
     */
    ReservationPartnerController.SelectedDate dateSelection;
    MenuController menuController;
    EditText searchInput;
    FlexboxLayout statusChips;
    DisplayMetrics displayMetrics;
    /**
     * Chip paddings in pixels, set in onCreate and also used to size row badges.
     */
    int chipPaddingH, chipPaddingV;
    /**
     * Raw display width in pixels, used by applyTextSize to pick font sizes.
     */
    int screenWidth;
    ScrollView scrollView;
    /**
     * refreshing marks a pull-to-refresh load, loaded is false while a page is being fetched, and
     * hasMore is true when the last page came back full.
     */
    boolean refreshing = false, loaded = false, hasMore = false;
    /**
     * One-based page number sent with every request; fetchList with a refresh resets it to 1.
     */
    int page = 1;
    ImageView clearButton;
    LinearLayout rootLayout;
    TextView doneButton;
    boolean keyboardVisible = false;
    LinearLayout listContainer;
    /**
     * Status id sent as confirm_status; it starts at 0 and the chip whose id matches is styled as
     * selected.
     */
    int selectedStatus = 0;
    /**
     * Status id to display name, filled from the first successful response and read when drawing
     * row badges.
     */
    HashMap<Integer, String> statusNames = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.H);

        menuController = new MenuController();
        // Loads the static session values the request form reads, so it must come before any
        // fetch.
        MenuController.loadUserInfo(this);

        displayMetrics = getResources().getDisplayMetrics();

        toolbar = findViewById(ViewIds.b9);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.e);

        // For this type and role combination the company name shown elsewhere is taken from the
        // username.
        if (MenuController.type == 0 && MenuController.role != 7) {
            MenuController.companyName = MenuController.username;
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // SelectedDate is an inner class, so an enclosing ReservationPartnerController instance is
        // needed to create it.
        ReservationPartnerController controller = new ReservationPartnerController();
        dateSelection = controller.new SelectedDate();

        chipPaddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        chipPaddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;

        swipeRefresh = findViewById(ViewIds.E0);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        swipeRefresh.setOnRefreshListener(this);

        // dateParam is still empty here, so this fills the selection with today's date before it
        // is shown.
        syncDateSelection();

        dateText = findViewById(ViewIds.O2);
        setDisplayDate(dateSelection.getYear(), dateSelection.getMonth(), dateSelection.getDay());

        dateButton = findViewById(ViewIds.J1);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reparsing dateParam makes the picker open on the date last chosen rather than a
                // stale selection.
                syncDateSelection();

                DatePickerDialog dp = new DatePickerDialog(CoordinationCarPartnerController.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // setDisplayDate updates dateParam first, so the refresh that follows
                        // already sends the new date.
                        setDisplayDate(year, month, day);
                        fetchList(true);
                    }
                }, dateSelection.getYear(), dateSelection.getMonth(), dateSelection.getDay());
                dp.show();
            }
        });

        listContainer = findViewById(ViewIds.w1);

        clearButton = findViewById(ViewIds.j2);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text also hides this button through the text watcher below, then
                // the list is reloaded without a search term.
                searchInput.setText("");
                fetchList(true);
            }
        });

        searchInput = findViewById(ViewIds.e8);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        searchInput.setOnEditorActionListener(this);

        rootLayout = findViewById(ViewIds.i0);

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener () {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect ();
                rootLayout.getWindowVisibleDisplayFrame (r);

                // The keyboard is taken as open when the hidden part below the visible frame
                // exceeds 15% of the root height; for example a root of 2000px with r.bottom at
                // 1200 gives 800, above the 300 threshold.
                int screenHeight = rootLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // If keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    if (!keyboardVisible) {
                        // Inform that the keypad is open
                        keyboardVisible = true;
                    }
                } else {
                    if (keyboardVisible) {
                        // Inform that the keypad is closed
                        keyboardVisible = false;
                    }
                }

                // The Done button is shown only while the keyboard is open; doneButton is assigned
                // further down but before any layout pass runs this listener.
                if (keyboardVisible) {
                    doneButton.setVisibility(View.VISIBLE);
                } else {
                    doneButton.setVisibility(View.GONE);
                }
            }
        });

        doneButton = findViewById(ViewIds.P1);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiConfig.hideKeyboard(CoordinationCarPartnerController.this);
            }
        });

        statusChips = findViewById(ViewIds.t5);

        scrollView = findViewById(ViewIds.a8);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Paging is allowed only when a full page was last returned, no load is running
                // and a network is available.
                if (hasMore && loaded && MenuController.isNetworkAvailable(CoordinationCarPartnerController.this)) {
                    ScrollView svChk = (ScrollView) findViewById(ViewIds.a8);
                    LinearLayout ll = (LinearLayout) findViewById(ViewIds.w1);
                    int scrollY = svChk.getScrollY();
                    int height = svChk.getHeight();
                    // diff is how far the list's bottom lies beyond the visible area; with a list
                    // bottom of 2000, a view height of 800 and scrollY 1200 it is 0, so the next
                    // page loads.
                    int diff = (ll.getBottom() - (height + scrollY));

                    // scrollY above 10 keeps a short list that fits on screen from loading pages
                    // without the user scrolling.
                    if (diff <= 0 && scrollY > 10) {
                        if (MenuController.isNetworkAvailable(CoordinationCarPartnerController.this)) {
                            page++;
                            loadMore();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(StringIds.B1), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Initial load without a reset: page is already 1 and the container is empty.
        loadMore();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action triggers a reload; returning false for other actions
        // leaves them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fetchList(true);
            ApiConfig.hideKeyboard(this);
            return true;
        }

        return false;
    }

    @Override
    public void onRefresh() {
        // The flag tells the task to stop the swipe spinner instead of hiding the loading view.
        refreshing = true;
        fetchList(true);
    }

    /**
     * Restyles every chip by comparing its stored id tag with the chosen id, then reloads from the
     * first page with the new filter.
     */
    public void selectStatus(int id) {
        selectedStatus = id;

        for (int i = 0; i < statusChips.getChildCount(); i++) {
            TextView tv = (TextView) statusChips.getChildAt(i);
            styleChip(tv, (tv.getTag(StringIds.O3) != null && (int) (tv.getTag(StringIds.O3)) == id));
        }

        fetchList(true);
    }

    /**
     * Builds one filter chip; the status id is stored as a tag so selectStatus can find the chip
     * again, and its starting style follows selectedStatus.
     */
    public TextView createStatusChip(String name, final int id) {
        TextView tv = new TextView(this);
        tv.setText(name);

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER_VERTICAL;

        tv.setLayoutParams(params);

        tv.setTag(StringIds.O3, id);

        styleChip(tv, (selectedStatus == id));

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStatus(id);
            }
        });

        return tv;
    }

    /**
     * Requests the current page without clearing the list; the scroll listener increments page
     * before calling it.
     */
    public void loadMore() {
        fetchList(false);
    }

    /**
     * A refresh starts over at page 1 with an empty list; otherwise the current page is appended.
     * The task's argument order must match the indices read in doInBackground.
     */
    public void fetchList(boolean isRefresh) {
        if (isRefresh) resetList();

        ServiceListTask task = new ServiceListTask(this);
        task.start(dateParam, String.valueOf(selectedStatus), searchInput.getText().toString(), String.valueOf(page));
    }

    public void resetList() {
        page = 1;
        hasMore = false;
        listContainer.removeAllViews();
    }

    /**
     * Selected chips get white text on one background, others dark blue text on another; padding
     * is reapplied each time because a background resource can replace the view's padding.
     */
    public void styleChip(TextView tv, boolean selected) {
        if (selected) {
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setBackgroundResource(DrawableIds.J1);
        } else {
            tv.setTextColor(Color.parseColor("#005E86"));
            tv.setBackgroundResource(DrawableIds.L1);
        }
        tv.setPadding(chipPaddingH, chipPaddingV, chipPaddingH, chipPaddingV);
    }

    /**
     * Builds both strings from a zero-based month: the display text is day, month name and year,
     * and dateParam is year-MM-DD with month and day zero-padded, so month index 0 is sent as 01.
     */
    public void setDisplayDate(int year, int month, int day) {
        displayDate = "";
        if (day < 10) {
            displayDate += ("0" + String.valueOf(day));
            dateParam = displayDate;
        } else {
            displayDate += Integer.toString(day);
            dateParam = displayDate;
        }

        displayDate += " ";

        displayDate += ApiConfig.getMonthNames(this)[month];
        displayDate += " ";
        displayDate += year;

        // The month is shifted by one here because the picker and Calendar count months from 0.
        if ((month + 1) < 10) {
            dateParam = ("0" + String.valueOf((month+1)) + "-" + dateParam);
        } else {
            dateParam = (String.valueOf((month+1)) + "-" + dateParam);
        }

        dateParam = (String.valueOf(year) + "-" + dateParam);

        dateText.setText(displayDate);
    }

    /**
     * Turns dateParam back into picker values, or uses today when no date is set yet.
     */
    public void syncDateSelection() {
        int year, month, day;
        Calendar c = Calendar.getInstance();

        if (dateParam.equals("")) {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            // Leading zeros are stripped before parsing and the month is shifted back to
            // zero-based, so the part 01 becomes month index 0.
            String[] parts = dateParam.split("-", 3);
            year = Integer.parseInt(parts[0].replaceAll("^0*",""));
            month = Integer.parseInt(parts[1].replaceAll("^0*","")) - 1;
            day = Integer.parseInt(parts[2].replaceAll("^0*",""));
        }

        dateSelection.setYear(year);
        dateSelection.setMonth(month);
        dateSelection.setDay(day);
    }

    /**
     * Picks a text size in sp from the raw screen width: option 1 for main text, 2 for the car
     * mark, 3 for badges. For example a 1080px width gives 16, 13 or 14. Widths under 480 and
     * other option values leave the size unchanged.
     */
    public void applyTextSize(TextView tv, int option) {
        if(option == 1) {
            if (screenWidth > 1440) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            else if (screenWidth >= 768) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            else if (screenWidth >= 480) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
        if(option == 2) {
            if (screenWidth > 1440) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            else if (screenWidth >= 768) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
            else if (screenWidth >= 480) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
        }
        if(option == 3) {
            if (screenWidth > 1440) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            else if (screenWidth >= 768) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            else if (screenWidth >= 480) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
    }
}
