/*
 * Shows a partner's acts or online orders as a paged, searchable list for one chosen day. The
 * intent's "type" extra picks which one: "acts" or "online". Editing the search, picking a date
 * and pulling to refresh all call fetchList with reset. That starts ActListTask or OrderListTask,
 * which posts a form request and then builds one row per entry in listContainer and fills the
 * count and total summary. The paging state (page, hasMore and loaded) lives on the activity and
 * is shared with both tasks. The tasks clear loaded and hasMore before a request and set them
 * again from the reply, and the scroll listener asks for the next page only when both are true.
 */
package ru.telvolin.features.partner;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.driver.view.LinearLayoutForListAdapter;

public class ActAndOrderController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    ActionBar actionBar;
    /**
     * True only while a swipe-to-refresh load runs; the tasks then stop the swipe spinner instead
     * of showing and hiding their own loading view, and clear the flag when the reply is handled.
     */
    boolean refreshing = false;
    /**
     * Holds the year, zero-based month and day handed to the date picker; updatePickerDate
     * refreshes it from dateParam before each use.
     */
    ReservationPartnerController.SelectedDate dateState;
    TextView dateText;
    RelativeLayout dateButton;
    LinearLayout summaryLayout;
    TextView countText;
    TextView totalText;
    LinearLayout listContainer;
    SwipeRefreshLayout swipeRefresh;
    ScrollView scrollView;
    EditText searchField;
    ImageView clearButton;
    TextView keyboardHint;
    LinearLayout rootLayout;
    DisplayMetrics displayMetrics;
    /**
     * Pixel sizes of 20dp and 15dp, truncated from the float that applyDimension returns; at
     * density 2 they are 40 and 30 px, and status badges use half and a fifth of them as padding.
     */
    int horizontalPadding, verticalPadding;
    /**
     * False from a task's onPreExecute until its onTaskComplete, so scroll events during a request
     * cannot start a second page load.
     */
    boolean loaded = false;
    /**
     * Set only when the last reply held 51 entries; the scroll listener loads a further page only
     * while this is true.
     */
    boolean hasMore = false;
    /**
     * One-based page number sent to the server; reset to 1 for every fresh list and raised by one
     * per scroll-triggered load.
     */
    int page = 1;
    /**
     * Text shown on the date button, day first, then month name and year.
     */
    String dateLabel = "";
    /**
     * Year-month-day string with two-digit month and day, sent as the "date" field; empty only
     * until onCreate's first applyDate.
     */
    String dateParam = "";
    /**
     * Tracks whether the soft keyboard is judged open, based on how much of the screen the visible
     * window frame leaves uncovered.
     */
    boolean keyboardVisible = false;

    /**
     * Starts the load for the current list kind with the current search text, date and page; with
     * reset true the list is cleared and page returns to 1 first.
     */
    private void fetchList(boolean reset) {
        if (reset) resetList();
        // The two tasks read their parameters in different orders (acts: search, date, page;
        // orders: search, page, date), so each array here matches its own task's indexes.
        if (getIntent().getStringExtra("type").equals("acts"))
            new ActListTask(this).start(new String[]{searchField.getText().toString(), dateParam, String.valueOf(page)});
        else if (getIntent().getStringExtra("type").equals("online"))
            new OrderListTask(this).start(new String[]{searchField.getText().toString(), String.valueOf(page), dateParam});
    }

    /**
     * Puts paging back to its start so the next reply is treated as the first page; hasMore is
     * cleared so scrolling cannot request a page while the new list loads.
     */
    private void resetList() {
        page = 1;
        hasMore = false;
        listContainer.removeAllViews();
    }

    /** A failed load says so, and a failed next page can be asked for again by scrolling. */
    private void loadFailed() {
        // A failure on page 1 leaves page at 1 and hasMore false, so only refresh, search or a new
        // date loads again.
        Toast.makeText(getApplicationContext(), getString(StringIds.noConnection), Toast.LENGTH_SHORT).show();
        // Example: page 3 fails, page drops to 2 and hasMore is true, so reaching the bottom again
        // asks for page 3 once more.
        if (page > 1) {
            page--;
            hasMore = true;
        }
    }

    /**
     * Builds both the display label and the request date from picker values, where month is
     * zero-based as in Calendar and DatePicker.
     */
    private void applyDate(int year, int month, int day) {
        dateLabel = "";
        // Day is zero-padded and written to both strings at once; day 5 gives "05" in each.
        if (day < 10) dateParam = dateLabel += "0" + day;
        else dateParam = dateLabel += Integer.toString(day);
        // Label uses the month name at the zero-based index, so index 2 picks the third name in
        // the array ApiConfig returns.
        dateLabel += " " + ApiConfig.getMonthNames(this)[month];
        dateLabel += " " + year;
        // Request month is shifted to one-based and padded, and the year goes in front, so month
        // index 2 and day 5 give the year, then "-03-05".
        if (month + 1 < 10) dateParam = "0" + (month + 1) + "-" + dateParam;
        else dateParam = (month + 1) + "-" + dateParam;
        dateParam = year + "-" + dateParam;
        dateText.setText(dateLabel);
    }

    /**
     * Loads dateState from the chosen date, or from today while no date is set, so the picker
     * opens at the date the list is showing.
     */
    private void updatePickerDate() {
        Calendar c = Calendar.getInstance();
        int year, month = 0, day = 0;
        if (dateParam.equals("")) {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            // Splits the year-month-day string into its three parts; leading zeros are stripped
            // before each part is parsed.
            String[] parts = dateParam.split("-", 3);
            year = Integer.parseInt(parts[0].replaceAll("^0*", ""));
            // The stored month is one-based, so one is taken off to return to the zero-based month
            // the picker expects.
            month = Integer.parseInt(parts[1].replaceAll("^0*", "")) - 1;
            day = Integer.parseInt(parts[2].replaceAll("^0*", ""));
        }
        dateState.setYear(year);
        dateState.setMonth(month);
        dateState.setDay(day);
    }

    /**
     * Swipe-to-refresh reloads page 1; the refreshing flag makes the task use the swipe spinner
     * instead of the loading view.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        fetchList(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity);

        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        toolbar.setNavigationIcon(DrawableIds.backIcon);
        // The same "type" extra later selects the task in fetchList, so the title and the loaded
        // list always match.
        if (getIntent().getStringExtra("type").equals("acts"))
            actionBar.setTitle(StringIds.actsTitle);
        else if (getIntent().getStringExtra("type").equals("online"))
            actionBar.setTitle(StringIds.onlineTitle);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActAndOrderController.this.onBackPressed();
            }
        });

        // Padding is worked out in pixels once here and reused by the tasks when they build status
        // badges.
        displayMetrics = getResources().getDisplayMetrics();
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);

        // SelectedDate is an inner class, so a ReservationPartnerController instance is created
        // only to enclose it.
        dateState = new ReservationPartnerController().new SelectedDate();

        swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        swipeRefresh.setOnRefreshListener(this);

        countText = (TextView) findViewById(ViewIds.countText);
        totalText = (TextView) findViewById(ViewIds.totalText);
        summaryLayout = (LinearLayout) findViewById(ViewIds.summaryLayout);

        // Must run before applyDate: dateParam is still empty, so this seeds dateState with today,
        // and applyDate then turns it into the first label and request date.
        updatePickerDate();
        // dateText has to be found before applyDate, which writes the label into it.
        dateText = (TextView) findViewById(ViewIds.dateText);
        applyDate(dateState.getYear(), dateState.getMonth(), dateState.getDay());
        dateButton = (RelativeLayout) findViewById(ViewIds.dateButton);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads dateParam so the picker opens on the day currently listed rather than
                // on a value from an earlier dialog.
                updatePickerDate();
                DatePickerDialog datePicker = new DatePickerDialog(ActAndOrderController.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // A new date rebuilds the list from page 1 with the current search text.
                        applyDate(year, monthOfYear, dayOfMonth);
                        fetchList(true);
                    }
                }, dateState.getYear(), dateState.getMonth(), dateState.getDay());
                datePicker.show();
            }
        });

        listContainer = (LinearLayout) findViewById(ViewIds.listContainer);

        clearButton = (ImageView) findViewById(ViewIds.clearButton);
        // Clearing the text fires the watcher below, which hides this button and reloads the
        // unfiltered list.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText("");
            }
        });
        // The clear button's listener refers to this field but only runs on a later tap, after
        // this assignment.
        searchField = (EditText) findViewById(ViewIds.searchField);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every edit, including each typed character, resets paging and starts a new request
            // with the full current text.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0)
                    clearButton.setVisibility(View.VISIBLE);
                else
                    clearButton.setVisibility(View.GONE);
                fetchList(true);
            }
        });

        rootLayout = (LinearLayout) findViewById(ViewIds.rootLayout);
        // Runs on each layout pass and compares the window's visible frame with the root view's
        // height to guess whether the keyboard covers part of the screen.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();

                // Height hidden below the visible frame; example: a 2000 px root with the frame
                // ending at 1200 gives 800, above the 300 px threshold, so the keyboard counts as
                // open.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                    }
                } else {
                    // keyboard is closed
                    if (keyboardVisible) {
                        keyboardVisible = false;
                    }
                }

                // The hint follows the keyboard state on every layout pass, not only when that
                // state changes.
                if (keyboardVisible)
                    keyboardHint.setVisibility(View.VISIBLE);
                else
                    keyboardHint.setVisibility(View.GONE);
            }
        });

        keyboardHint = (TextView) findViewById(ViewIds.keyboardHint);
        // Tapping the hint opens support through ApiConfig.
        keyboardHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiConfig.openSupport(ActAndOrderController.this);
            }
        });

        scrollView = (ScrollView) findViewById(ViewIds.scrollView);
        // Endless paging: when the list bottom comes into view the next page is requested, and its
        // rows are added below the current ones.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Skips while no further page exists, while a request is still running (loaded
                // false), or without a network, so at most one page load is in flight.
                if (!hasMore || !loaded || !MenuController.isNetworkAvailable(ActAndOrderController.this))
                    return;
                ScrollView scrollView = (ScrollView) findViewById(ViewIds.scrollView);
                LinearLayout container = (LinearLayout) findViewById(ViewIds.listContainer);
                int scrollViewScrollY = scrollView.getScrollY();
                // Example: container bottom 3000, scroll view height 1800 and scrollY 1200 give
                // 3000 - 3000 = 0, so page grows by one; a scrollY of 10 or less never triggers,
                // even on a short list.
                if (container.getBottom() - (scrollView.getHeight() + scrollViewScrollY) <= 0 && scrollViewScrollY > 10) {
                    page++;
                    fetchList(false);
                }
            }
        });

        // Without a network no first load is made; the list stays empty until refresh, search or a
        // date change calls fetchList.
        if (MenuController.isNetworkAvailable(ActAndOrderController.this))
            fetchList(true);
    }

    /**
     * Loads one page of acts: search text, date and page go in as parameters, and the reply is the
     * raw response body, or null when the request fails.
     */
    private static class ActListTask extends LoadTask<String, Void, String, ActAndOrderController> {
        OkHttpClient httpClient;
        LanguageStore localeHelper;

        public ActListTask(ActAndOrderController context) {
            super(context);
            // Long 120-second connect and read timeouts; a timeout surfaces as an IOException and
            // so as a null result.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any parameter count other than three yields null, which onTaskComplete treats as a
            // failed load.
            if (params.length == 3) {
                // Session fields come from MenuController statics, so they must be set before this
                // list is opened.
                String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "shop-partner/act-list";
                FormBody formBody = new FormBody.Builder()
                        .add("token", MenuController.token)
                        .add("device_token", MenuController.deviceToken)
                        .add("user_id", String.valueOf(MenuController.userId))
                        .add("search", params[0])
                        .add("date", params[1])
                        .add("page", params[2])
                        .add("partner_id", String.valueOf(MenuController.companyId))
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .header("Accept-Language", localeHelper.getLanguage2().getNetworkLocale())
                        .build();
                Response response;
                try {
                    response = httpClient.newCall(request).execute();
                    // The body is decoded as UTF-8 whatever charset the response declares.
                    return new String(response.body().bytes(), "UTF-8");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(final ActAndOrderController ownerReference, String result) {
            // A first-page reply replaces the list; later pages keep the rows already shown and
            // append after them.
            if (ownerReference.page == 1)
                ownerReference.listContainer.removeAllViews();
            if (ownerReference.refreshing)
                ownerReference.swipeRefresh.setRefreshing(false);
            else
                ownerReference.hideLoadingView(ownerReference.listContainer);
            // Set before parsing so scroll paging works again even when the reply is an error or
            // unparsable.
            ownerReference.loaded = true;
            if (result != null) {
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    int error = resultJSON.getInt("error");
                    if (error == 0) {
                        // The summary shows only when the reply has both "count" and
                        // "total_price"; otherwise it is hidden.
                        if (resultJSON.has("count") && resultJSON.has("total_price")) {
                            ownerReference.countText.setText(ownerReference.getString(StringIds.actCountFormat, resultJSON.getString("count")));
                            ownerReference.totalText.setText(ownerReference.getString(StringIds.priceFormat, resultJSON.getString("total_price")));
                            ownerReference.summaryLayout.setVisibility(View.VISIBLE);
                        } else
                            ownerReference.summaryLayout.setVisibility(View.GONE);
                        // "act_list" is read as a string and parsed again, so the server may send
                        // the array either directly or as encoded text.
                        JSONArray acts = new JSONArray(resultJSON.getString("act_list"));
                        if (acts.length() > 0) {
                            int len = acts.length();
                            // a 51st entry signals that another page exists
                            if (len == 51) {
                                ownerReference.hasMore = true;
                                len = 50;
                            }
                            int verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, ownerReference.displayMetrics);
                            int elementMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, ownerReference.displayMetrics);
                            int linear = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, ownerReference.displayMetrics);
                            // Shared params for the 2dp-high, full-width gray dividers drawn
                            // before each row and after the last one.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, linear);
                            LinearLayout head = null;
                            LinearLayout footer = null;
                            for (int i = 0; i < len; i++) {
                                JSONObject entry = acts.getJSONObject(i);
                                // Read before any views are built; an entry without an integer
                                // "act_id" throws, and the catch below empties the list.
                                final int actId = entry.getInt("act_id");
                                LinearLayout block = new LinearLayout(ownerReference);
                                block.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout part = new LinearLayout(ownerReference);
                                part.setOrientation(LinearLayout.VERTICAL);
                                head = new LinearLayout(ownerReference);
                                head.setOrientation(LinearLayout.HORIZONTAL);
                                head.setLayoutParams(params);
                                head.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                // The closing divider is drawn only under the reply's last entry
                                // and only when no further page follows; 30 entries put it after i
                                // = 29, while 51 entries set hasMore, so none is drawn.
                                if (i == acts.length() - 1 && !ownerReference.hasMore) {
                                    footer = new LinearLayout(ownerReference);
                                    footer.setOrientation(LinearLayout.HORIZONTAL);
                                    footer.setLayoutParams(params);
                                    footer.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                } else
                                    footer = null;
                                LinearLayout topRow = new LinearLayout(ownerReference);
                                topRow.setOrientation(LinearLayout.HORIZONTAL);
                                // Each row is a vertical part inside a clickable block: time and
                                // count on top, then the car mark, then the car number with the
                                // price.
                                LinearLayoutForListAdapter priceTimeRow = new LinearLayoutForListAdapter(ownerReference);
                                priceTimeRow.setOrientation(LinearLayout.HORIZONTAL);
                                TextView price = new TextView(ownerReference);
                                price.setTextColor(Color.parseColor("#002535"));
                                price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                // Despite its name, this view shows the entry's "count" through
                                // itemCountFormat, on the right of the top row.
                                if (entry.has("count"))
                                    price.setText(ownerReference.getString(StringIds.itemCountFormat, entry.getString("count")));
                                TextView time = new TextView(ownerReference);
                                time.setTextColor(Color.parseColor("#000000"));
                                time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                // The checks treat a missing key, the literal text "null" and an
                                // empty string alike, and the view is then left blank.
                                if (entry.has("time") && !entry.getString("time").equals("null") && !entry.getString("time").equals(""))
                                    time.setText(entry.getString("time"));
                                // Zero width with weight 1 lets the time take all space the count
                                // view leaves, pushing the count to the right edge.
                                LinearLayout.LayoutParams timeLayout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                                time.setLayoutParams(timeLayout);
                                topRow.addView(time);
                                topRow.addView(price);
                                TextView autoMark = new TextView(ownerReference);
                                autoMark.setTextColor(Color.parseColor("#99A7B4"));
                                autoMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                // Unlike the other fields, a missing car mark hides its view, so
                                // it leaves no empty line.
                                if (entry.has("car_mark") && !entry.getString("car_mark").equals("null") && !entry.getString("car_mark").equals(""))
                                    autoMark.setText(entry.getString("car_mark"));
                                else
                                    autoMark.setVisibility(View.GONE);
                                TextView bottomRow = new TextView(ownerReference);
                                bottomRow.setTextColor(Color.parseColor("#99A7B4"));
                                bottomRow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                if (entry.has("car_number") && !entry.getString("car_number").equals("null") && !entry.getString("car_number").equals(""))
                                    bottomRow.setText(entry.getString("car_number"));
                                // Weight 1 pushes the price to the right end of the bottom line.
                                LinearLayout.LayoutParams carNumberParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                                bottomRow.setLayoutParams(carNumberParams);
                                TextView amount = new TextView(ownerReference);
                                amount.setTextColor(Color.parseColor("#009EE0"));
                                amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                if (entry.has("price") && !entry.getString("price").equals("null") && !entry.getString("price").equals(""))
                                    amount.setText(ownerReference.getString(StringIds.priceFormat, entry.getString("price")));
                                priceTimeRow.addView(bottomRow);
                                priceTimeRow.addView(amount);
                                part.addView(topRow);
                                part.addView(autoMark);
                                part.addView(priceTimeRow);
                                block.addView(part);
                                // Appended in order: divider, row, then the optional closing
                                // divider, so rows from later pages follow the rows already shown.
                                ownerReference.listContainer.addView(head);
                                ownerReference.listContainer.addView(block);
                                if (footer != null)
                                    ownerReference.listContainer.addView(footer);
                                // actId was captured as a final local, so each row opens the act
                                // it was built from.
                                block.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent openService = new Intent(ownerReference, InfoServiceController.class);
                                        openService.putExtra("act_id", actId);
                                        ownerReference.startActivity(openService);
                                    }
                                });
                                // These casts only work after the views were added to their
                                // LinearLayout parents, which gave them LinearLayout params that
                                // carry margins.
                                ViewGroup.MarginLayoutParams blockParams = (ViewGroup.MarginLayoutParams) part.getLayoutParams();
                                // The row body gets 15dp side margins and 10dp above and below;
                                // the dividers get 10dp side insets.
                                blockParams.setMargins(elementMargin * 3, verticalMargin, elementMargin * 3, verticalMargin);
                                part.setLayoutParams(blockParams);
                                ViewGroup.MarginLayoutParams headParams = (ViewGroup.MarginLayoutParams) head.getLayoutParams();
                                headParams.setMargins(verticalMargin, 0, verticalMargin, 0);
                                head.setLayoutParams(headParams);
                                if (footer != null) {
                                    ViewGroup.MarginLayoutParams footerParams = (ViewGroup.MarginLayoutParams) footer.getLayoutParams();
                                    footerParams.setMargins(verticalMargin, 0, verticalMargin, 0);
                                    footer.setLayoutParams(footerParams);
                                }
                                ViewGroup.MarginLayoutParams timeParams = (ViewGroup.MarginLayoutParams) time.getLayoutParams();
                                timeParams.setMargins(0, 0, 0, verticalMargin / 2);
                                time.setLayoutParams(timeParams);
                                ViewGroup.MarginLayoutParams carParams = (ViewGroup.MarginLayoutParams) priceTimeRow.getLayoutParams();
                                // Six dp (three times the 2dp divider height) separate the
                                // car-number line from the lines above.
                                carParams.setMargins(0, linear * 3, 0, 0);
                                priceTimeRow.setLayoutParams(carParams);
                            }
                        }
                    } else {
                        // A nonzero "error" hides the summary; a first page stays empty because it
                        // was cleared above.
                        ownerReference.summaryLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    ownerReference.listContainer.removeAllViews();
                }
            } else {
                // A null result means the request failed; loadFailed shows a message and rolls
                // back a failed next page.
                ownerReference.summaryLayout.setVisibility(View.GONE);
                ownerReference.loadFailed();
            }
            // Cleared on every path so the next load that is not a refresh shows its own loading
            // view again.
            ownerReference.refreshing = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActAndOrderController ownerReference = getOwnerRef().get();
            if (ownerReference != null) {
                // During a refresh the swipe spinner already shows progress, so the loading view
                // is skipped.
                if (!ownerReference.refreshing)
                    ownerReference.showLoadingView(ownerReference.listContainer);
                // Set up here with the activity's preferences because doInBackground needs a
                // language but has no activity reference of its own.
                localeHelper = new LanguageStore(ownerReference.getSharedPreferences("LanguageInfo", 0));
                // loaded and hasMore go false before the request so the scroll listener cannot
                // start another load until the reply arrives.
                ownerReference.loaded = false;
                ownerReference.hasMore = false;
            }
        }
    }

    /**
     * Loads one page of online orders; it mirrors ActListTask but clears the first page before the
     * request and adds a colored status badge to each row.
     */
    private static class OrderListTask extends LoadTask<String, Void, String, ActAndOrderController> {
        OkHttpClient httpClient;
        LanguageStore localeHelper;

        public OrderListTask(ActAndOrderController context) {
            super(context);
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only an empty array is turned away; otherwise indexes 0 to 2 (search, page, date)
            // are read, matching the array fetchList builds.
            if (params.length == 0)
                return null;

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "shop-partner/order-list";
            FormBody formBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("search", params[0])
                    .add("page", params[1])
                    .add("date", params[2])
                    .add("partner_id", String.valueOf(MenuController.companyId))
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .header("Accept-Language", localeHelper.getLanguage2().getNetworkLocale())
                    .build();
            Response response;
            try {
                response = httpClient.newCall(request).execute();
                // Read as UTF-8; an IOException from the call or the body read ends in a null
                // result.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(final ActAndOrderController ownerReference, String result) {
            // For orders a first page was already cleared in onPreExecute, so this path only ends
            // the progress indicator.
            if (ownerReference.refreshing)
                ownerReference.swipeRefresh.setRefreshing(false);
            else
                ownerReference.hideLoadingView(ownerReference.listContainer);
            // As for acts: further pages may be asked for again, and only a 51st entry below keeps hasMore.
            ownerReference.loaded = true;
            ownerReference.hasMore = false;
            if (result != null) {
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    int error = resultJSON.getInt("error");
                    if (error == 0) {
                        if (resultJSON.has("count") && resultJSON.has("total_price")) {
                            // The count uses orderCountFormat, the total shares priceFormat with
                            // the act list.
                            ownerReference.countText.setText(ownerReference.getString(StringIds.orderCountFormat, resultJSON.getString("count")));
                            ownerReference.totalText.setText(ownerReference.getString(StringIds.priceFormat, resultJSON.getString("total_price")));
                            ownerReference.summaryLayout.setVisibility(View.VISIBLE);
                        } else
                            ownerReference.summaryLayout.setVisibility(View.GONE);
                        // Orders come under "list_order", read as a string and parsed as an array.
                        JSONArray orders = new JSONArray(resultJSON.getString("list_order"));
                        if (orders.length() > 0) {
                            int len = orders.length();
                            // a 51st entry signals that another page exists
                            if (len == 51) {
                                ownerReference.hasMore = true;
                                len = 50;
                            }
                            int verticalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, ownerReference.displayMetrics);
                            int elementMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, ownerReference.displayMetrics);
                            int linear = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, ownerReference.displayMetrics);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, linear);
                            LinearLayout head;
                            LinearLayout footer;
                            for (int i = 0; i < len; i++) {
                                JSONObject order = orders.getJSONObject(i);
                                // Each order needs an integer "id"; a missing one throws, and the
                                // catch below empties the list.
                                final int orderId = order.getInt("id");
                                LinearLayout block = new LinearLayout(ownerReference);
                                block.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout part = new LinearLayout(ownerReference);
                                part.setOrientation(LinearLayout.VERTICAL);
                                head = new LinearLayout(ownerReference);
                                head.setOrientation(LinearLayout.HORIZONTAL);
                                head.setLayoutParams(params);
                                head.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                // Compared with the reply's full length: 20 orders put the closing
                                // divider after i = 19, but with 51 the loop stops at i = 49, so
                                // no divider ends a page that has more after it.
                                if (i == orders.length() - 1) {
                                    footer = new LinearLayout(ownerReference);
                                    footer.setOrientation(LinearLayout.HORIZONTAL);
                                    footer.setLayoutParams(params);
                                    footer.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                } else
                                    footer = null;
                                LinearLayout topRow = new LinearLayout(ownerReference);
                                topRow.setOrientation(LinearLayout.HORIZONTAL);
                                LinearLayoutForListAdapter priceTimeRow = new LinearLayoutForListAdapter(ownerReference);
                                priceTimeRow.setOrientation(LinearLayout.HORIZONTAL);
                                TextView price = new TextView(ownerReference);
                                price.setTextColor(Color.parseColor("#009EE0"));
                                price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                // The price is read with getInt, so a value that is not a whole
                                // number throws and empties the list.
                                if (order.has("price") && !order.getString("price").equals("null") && !order.getString("price").equals(""))
                                    price.setText(ownerReference.getString(StringIds.priceFormat, String.valueOf(order.getInt("price"))));
                                TextView time = new TextView(ownerReference);
                                time.setTextColor(Color.parseColor("#000000"));
                                time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                if (order.has("time") && !order.getString("time").equals("null") && !order.getString("time").equals(""))
                                    time.setText(order.getString("time"));
                                LinearLayout.LayoutParams timeLayout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                                time.setLayoutParams(timeLayout);
                                topRow.addView(time);
                                topRow.addView(price);
                                TextView autoMark = new TextView(ownerReference);
                                autoMark.setTextColor(Color.parseColor("#99A7B4"));
                                autoMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                if (order.has("car_mark") && !order.getString("car_mark").equals("null") && !order.getString("car_mark").equals(""))
                                    autoMark.setText(order.getString("car_mark"));
                                else
                                    autoMark.setVisibility(View.GONE);
                                TextView bottomRow = new TextView(ownerReference);
                                bottomRow.setTextColor(Color.parseColor("#99A7B4"));
                                bottomRow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                if (order.has("car_number") && !order.getString("car_number").equals("null") && !order.getString("car_number").equals(""))
                                    bottomRow.setText(order.getString("car_number"));
                                LinearLayout.LayoutParams carNumberParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                                bottomRow.setLayoutParams(carNumberParams);
                                priceTimeRow.addView(bottomRow);
                                // The badge is built only when both a color and a name are given;
                                // otherwise the car-number line has no badge.
                                TextView status = null;
                                if (order.has("statusColor") && !order.getString("statusColor").equals("null") && !order.getString("statusColor").equals("") && order.has("statusName") && !order.getString("statusName").equals("null") && !order.getString("statusName").equals("")) {
                                    status = new TextView(ownerReference);
                                    status.setTextColor(Color.parseColor("#FFFFFF"));
                                    status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                    status.setTypeface(Typeface.DEFAULT_BOLD);
                                    // Padding of half the 20dp horizontal value and a fifth of the
                                    // 15dp vertical one, about 10dp by 3dp.
                                    status.setPadding(ownerReference.horizontalPadding / 2, ownerReference.verticalPadding / 5, ownerReference.horizontalPadding / 2, ownerReference.verticalPadding / 5);
                                    // "statusColor" holds a JSON object as text with integer "r",
                                    // "g" and "b" channels.
                                    JSONObject statusColor = new JSONObject(order.getString("statusColor"));
                                    Drawable state = ownerReference.getResources().getDrawable(DrawableIds.statusBadge);
                                    // SRC mode replaces the badge drawable's pixels with the given
                                    // color, so the drawable supplies only the badge's shape.
                                    state.setColorFilter(Color.rgb(statusColor.getInt("r"), statusColor.getInt("g"), statusColor.getInt("b")), PorterDuff.Mode.SRC);
                                    status.setBackground(state);
                                    status.setText(order.getString("statusName"));
                                }
                                if (status != null)
                                    priceTimeRow.addView(status);
                                part.addView(topRow);
                                part.addView(autoMark);
                                part.addView(priceTimeRow);
                                block.addView(part);
                                // Rows are appended after those already shown, so later pages
                                // extend the list downward.
                                ownerReference.listContainer.addView(head);
                                ownerReference.listContainer.addView(block);
                                if (footer != null)
                                    ownerReference.listContainer.addView(footer);
                                block.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Captured orderId opens the order that this row was built
                                        // from.
                                        Intent openOrder = new Intent(ownerReference, InfoShopController.class);
                                        openOrder.putExtra("id", orderId);
                                        ownerReference.startActivity(openOrder);
                                    }
                                }); //open order view
                                // Margins are set only after the views sit in LinearLayout
                                // parents, whose params carry the margins these casts need.
                                ViewGroup.MarginLayoutParams blockParams = (ViewGroup.MarginLayoutParams) part.getLayoutParams();
                                blockParams.setMargins(elementMargin * 3, verticalMargin, elementMargin * 3, verticalMargin);
                                part.setLayoutParams(blockParams);
                                ViewGroup.MarginLayoutParams headParams = (ViewGroup.MarginLayoutParams) head.getLayoutParams();
                                headParams.setMargins(verticalMargin, 0, verticalMargin, 0);
                                head.setLayoutParams(headParams);
                                if (footer != null) {
                                    ViewGroup.MarginLayoutParams footerParams = (ViewGroup.MarginLayoutParams) footer.getLayoutParams();
                                    footerParams.setMargins(verticalMargin, 0, verticalMargin, 0);
                                    footer.setLayoutParams(footerParams);
                                }
                                ViewGroup.MarginLayoutParams timeParams = (ViewGroup.MarginLayoutParams) time.getLayoutParams();
                                timeParams.setMargins(0, 0, 0, verticalMargin / 2);
                                time.setLayoutParams(timeParams);
                                // priceTimeRow gets a top margin of three divider heights, 6dp,
                                // matching the act rows.
                                ViewGroup.MarginLayoutParams carParams = (ViewGroup.MarginLayoutParams) priceTimeRow.getLayoutParams();
                                carParams.setMargins(0, linear * 3, 0, 0);
                                priceTimeRow.setLayoutParams(carParams);
                            }
                        }
                    } else {
                        // An error reply hides the summary and adds nothing to the list.
                        ownerReference.summaryLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A JSON error drops every row shown, including earlier pages; paging is
                    // already unblocked by loaded being true.
                    ownerReference.listContainer.removeAllViews();
                }
            } else {
                ownerReference.summaryLayout.setVisibility(View.GONE);
                // Null means the request failed; loadFailed reports it and rolls back a failed
                // next page so scrolling retries it.
                ownerReference.loadFailed();
            }
            // Reset on every path so later loads that are not refreshes use the loading view
            // again.
            ownerReference.refreshing = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ActAndOrderController ownerReference = getOwnerRef().get();
            if (ownerReference != null) {
                // Clearing here, before the request, empties the old list while the first page
                // loads.
                if (ownerReference.page == 1)
                    ownerReference.listContainer.removeAllViews();
                // A refresh already shows the swipe spinner, so the loading view is skipped.
                if (!ownerReference.refreshing)
                    ownerReference.showLoadingView(ownerReference.listContainer);
                // doInBackground has no activity reference, so the language store is built here
                // from the activity's preferences.
                localeHelper = new LanguageStore(ownerReference.getSharedPreferences("LanguageInfo", 0));
                // Both flags go false so scroll events cannot start another page load until this
                // reply is handled.
                ownerReference.loaded = false;
                ownerReference.hasMore = false;
            }
        }
    }
}
