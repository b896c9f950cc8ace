/*
 * Shows a paged, searchable list of notices fetched from the server, either the default view
 * (status 3) or another status passed in the "selectStatus" extra. The activity keeps the paging
 * and search state in its fields, and each request runs through a NoticesLoadTask built from that
 * state. onPreExecute sets the loading flags, doInBackground posts the form, and onTaskComplete
 * renders or discards the JSON reply. A load starts from swipe-to-refresh, text edits, scrolling
 * to the bottom, returning with refreshOnResume set, or onDataLoaded. A task marks its result
 * stale if the search text changed after it was created.
 */
package ru.telvolin.features;

import app.ApiConfig;
import app.R;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import app.base2.LoadTask;
import ru.telvolin.features.base.TypeUserBaseController;

public class NoticeController extends TypeUserBaseController implements SwipeRefreshLayout.OnRefreshListener {
    ImageView addButton;

    SwipeRefreshLayout refreshLayout;
    ScrollView scrollView;
    LinearLayout listLayout;
    EditText searchField;

    String searchText = "";

    /**
     * False from each task's onPreExecute until its onTaskComplete, so scroll-triggered paging
     * cannot start a second request while one is pending.
     */
    boolean loaded = false;
    boolean refreshing = false;
    /**
     * Set only when the server returns 51 items (or a failed page is rolled back), and cleared
     * before every request, so scrolling fetches a next page only after a full page arrived.
     */
    boolean hasMore = false;

    /**
     * One-based page sent to the server; reset to 1 on refresh, search edits and resume, and
     * incremented by scrolling.
     */
    int page = 1;

    /**
     * Which notice list is requested; 3 shows the add button and default title, any other value
     * shows the archive title.
     */
    int status = 3;

    /**
     * Static so one instance can ask another to reload: backing out of a status-0 screen sets it,
     * and the next onResume that sees it reloads page 1.
     */
    public static boolean refreshOnResume = false;

    @Override
    public void onRefresh() {
        // Restart from the first page; onTaskComplete clears the old rows only when page is 1.
        page = 1;
        // Makes onPreExecute skip the inline loading view and makes onTaskComplete stop the swipe
        // spinner instead.
        refreshing = true;
        (new NoticesLoadTask(this)).start(Integer.toString(status), Integer.toString(page), searchText);
    }

    @Override
    public void onDataLoaded() {
        (new NoticesLoadTask(this)).start(Integer.toString(status), Integer.toString(page), searchText);
    }

    @Override
    public void onBackPressed() {
        // Roles 6 and 7 and every non-default status use plain back navigation; only the default
        // list of other roles gets the drawer and double-tap-to-exit handling.
        if (MenuController.role == 6 || (status != 3) || MenuController.role == 7) {
            if (status == 0) {
                refreshOnResume = true;
            }
            super.onBackPressed();
        }
        else {
            // The same gravity value is used to test and to close the drawer; closing it also
            // resets the exit flag, so a later back press starts over.
            if (drawerLayout.isDrawerOpen(8388611)) {
                drawerLayout.closeDrawer(8388611);
                drawerCloseHandled = false;
            }
            else {
                // Second back press in a row: finish and move the task to the background; the
                // first one only shows a hint and arms the flag.
                if (drawerCloseHandled) {
                    finish();
                    moveTaskToBack(true);
                }
                else {
                    drawerCloseHandled = true;
                    Toast.makeText(getApplicationContext(), this.getString(R.string.double_tap_to_exit), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        MenuController.loadUserInfo(this);

        // With no user id the screen goes straight to authentication and builds none of its views.
        if (MenuController.userId == 0) {
            startActivity((new AuthScreen()).createIntent(this));
            finish();
        }
        else {
            // Without the extra, status keeps its default of 3.
            if (getIntent().hasExtra("selectStatus")) {
                status = getIntent().getIntExtra("selectStatus", 3);
            }

            addButton = findViewById(R.id.notice_add);

            if (status == 3) {
                addButton.setVisibility(View.VISIBLE);

                actionBar.setTitle(R.string.new_feature_title);

                addButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The add button opens this same activity with status 0, whose back press
                        // sets refreshOnResume so this list reloads on return.
                        Intent i = new Intent(NoticeController.this, NoticeController.class);
                        i.putExtra("selectStatus", 0);
                        NoticeController.this.startActivity(i);
                    }
                });
            }
            else {
                addButton.setVisibility(View.GONE);

                actionBar.setTitle(R.string.actionbar_archive);
            }

            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_swipe_refresh_layout);

            refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
            refreshLayout.setOnRefreshListener(this);

            scrollView = (ScrollView) findViewById(R.id.content_scrollview);
            listLayout = (LinearLayout) findViewById(R.id.content_linearlayout);

            listLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            searchField = (EditText) findViewById(R.id.searchField_edittext);

            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Stores the text as soon as it changes and moves the cursor to the end, so
                    // afterTextChanged normally finds the two equal and takes the reload branch.
                    searchText = s.toString();
                    searchField.setSelection(searchText.length());
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // If the stored text differs, the field is reset to it, which fires this
                    // watcher again; only when they agree is the list cleared and reloaded.
                    if (!(searchText.equals(s.toString()))) {
                        searchText = s.toString();
                        searchField.setText(searchText);
                    }
                    else {
                        // Searching restarts paging: page 1, no known next page and an empty list
                        // before the request.
                        page = 1;
                        hasMore = false;
                        listLayout.removeAllViews();

                        if (MenuController.isNetworkAvailable(NoticeController.this)) {
                            (new NoticesLoadTask(NoticeController.this)).start(Integer.toString(NoticeController.this.status), Integer.toString(NoticeController.this.page), NoticeController.this.searchText);
                        }
                        else {
                            Toast.makeText(NoticeController.this.getApplicationContext(), NoticeController.this.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Paging needs a known next page, no request pending and a network.
                    if (NoticeController.this.hasMore && NoticeController.this.loaded && MenuController.isNetworkAvailable(NoticeController.this)) {
                        ScrollView scrollView = (ScrollView)findViewById(R.id.content_scrollview);
                        LinearLayout layout = (LinearLayout) findViewById(R.id.content_linearlayout);

                        int scrollY = scrollView.getScrollY();
                        // Distance from the visible bottom to the list's bottom, for example 2000
                        // - (800 + 1200) = 0, which counts as reaching the end.
                        int max = layout.getBottom() - (scrollView.getHeight() + scrollY);

                        // scrollY above 10 keeps a list that does not scroll from requesting the
                        // next page.
                        if (max <= 0 && scrollY > 10) {
                            if (MenuController.isNetworkAvailable(NoticeController.this)) {
                                // Advanced before the request; onTaskComplete steps it back if the
                                // request fails.
                                NoticeController.this.page++;

                                (new NoticesLoadTask(NoticeController.this)).start(Integer.toString(NoticeController.this.status), Integer.toString(NoticeController.this.page), NoticeController.this.searchText);
                            }
                            else {
                                Toast.makeText(NoticeController.this.getApplicationContext(), NoticeController.this.getString(R.string.no_internet_connection_paginator), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }

        // Roles 6 and 7 start the first load here by calling onDataLoaded directly.
        if (MenuController.role == 6 || MenuController.role == 7) {
            onDataLoaded();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the double-tap-to-exit flag, so a back press made before leaving the screen does
        // not count toward exiting.
        drawerCloseHandled = false;

        if (refreshOnResume) {
            refreshOnResume = false;
            // Reloads from the first page; onTaskComplete removes the old rows before adding the
            // new ones.
            page = 1;
            new NoticesLoadTask(this).start(Integer.toString(status), Integer.toString(page), searchText);
        }
    }

    /**
     * Runs one notice request: a form POST in the background, then parsing and view building on
     * completion against the owning activity.
     */
    static class NoticesLoadTask extends LoadTask<String, Void, String, NoticeController> {
        OkHttpClient client;
        /**
         * Search text when the task was created, compared on completion to detect a result
         * superseded by newer typing.
         */
        String query;

        public NoticesLoadTask(NoticeController context) {
            super(context);

            query = context.searchText;

            // Connect and read timeouts of 120 seconds each; a timeout surfaces as an IOException
            // and therefore a null result.
            client = (new OkHttpClient.Builder())
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... data) {
            // data is read as status, page and search, in the order the callers pass them to
            // start.
            if (data.length == 0) {
                return null;
            }

            // Endpoint is the configured base URL and API path followed by "user/notice".
            String urlString = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "user/notice";

            String version = ApiConfig.getAppVersion();

            FormBody requestBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("user_id", Integer.toString(MenuController.userId))
                    .add("status", data[0])
                    .add("page", data[1])
                    .add("search", data[2])
                    .add("device", "1")
                    .add("version", version)
                    .add("partner_id", String.valueOf(MenuController.companyId))
                    .build();

            Request request = new Request.Builder()
                    .url(urlString)
                    .post(requestBody)
                    .build();

            try {
                Response resp = client.newCall(request).execute();

                // Body decoded as UTF-8 whatever the HTTP status; a network failure instead
                // returns null, which onTaskComplete reports as no connection.
                return new String(resp.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onTaskComplete(NoticeController context, String response) {
            // Stale when the search text changed after this task was created, for example query
            // "ab" while the field now holds "abc"; the "abc" task then renders instead.
            boolean stale = !context.searchText.equals(query);
            // Page 1 replaces the list; later pages append below earlier ones.
            if (context.page == 1 && !stale) {
                context.listLayout.removeAllViews();
            }

            if (context.refreshing) {
                context.refreshLayout.setRefreshing(false);
            }
            else {
                // The loading indicator is cleared even for a stale result, so it never stays on
                // screen.
                context.hideLoadingView(context.listLayout);
            }

            context.loaded = true;

            // A stale reply is dropped after the indicators are cleared and loaded is set back to
            // true.
            if (stale) {
                return;
            }

            if (response == null) {
                // A failed later page is rolled back and hasMore restored, so the next scroll asks
                // for the same page again, for example page 3 fails, page returns to 2 and
                // scrolling requests 3 once more.
                if (context.page > 1) {
                    context.page--;
                    context.hasMore = true;
                }
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }

            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Error 0 renders the result, 1 logs the user out, and any other code, or
                    // unparsable JSON, leaves the screen via onBackPressed.
                    if (jsonObject.getInt("error") == 0) {
                        // The result field is read as a string and then parsed again as a JSON
                        // array.
                        JSONArray resultArray = new JSONArray(jsonObject.getString("result"));

                        if (resultArray.length() > 0) {
                            // Fewer than 51 items leaves hasMore false, as onPreExecute set it, so
                            // paging stops after this page.
                            int count = resultArray.length();

                            // One extra item beyond a page of 50 means another page exists
                            if (count == 51) {
                                context.hasMore = true;
                                count = 50;
                            }

                            // Each page's rows go into their own vertical container appended to
                            // listLayout, so pages stack in load order.
                            LinearLayout linearLayout = new LinearLayout(context);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            linearLayout.setGravity(Gravity.LEFT);

                            // Spacings in dp converted to pixels for the current density: 5 for
                            // small gaps, 11 below the last row, 6 between rows and 10 at the
                            // sides.
                            int smallPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.displayMetrics);
                            int midPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.displayMetrics);
                            int sepPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.displayMetrics);
                            int sidePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.displayMetrics);

                            Calendar currentDate = Calendar.getInstance();
                            Date currentDateAndTime = new Date(currentDate.getTime().getTime());

                            for (int i = 0; i < count; i++) {
                                JSONObject object = resultArray.getJSONObject(i);

                                final int noticeId = object.getInt("id");

                                String title = object.getString("title");
                                String text = object.getString("text");

                                String noticeDate;
                                String currentDateAndTimeString = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(currentDateAndTime);
                                // created_at is in seconds, hence the factor of 1000 for Date.
                                String dateAndTimeString = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date(object.getLong("created_at") * 1000));

                                // Same calendar day as now shows only the time inside the
                                // new_feature_date_time string; other days show the full date and
                                // time with the pattern's literal text between them.
                                if (currentDateAndTimeString.equals(dateAndTimeString)) {
                                    noticeDate = context.getString(R.string.new_feature_date_time, new SimpleDateFormat("HH:mm", Locale.US).format(object.getLong("created_at") * 1000L));
                                }
                                else {
                                    noticeDate = new SimpleDateFormat("dd.MM.yyyy в HH:mm", Locale.US).format(object.getLong("created_at") * 1000L);
                                }

                                // Each row keeps its own status, which is sent to the detail
                                // screen and decides whether the dot is shown.
                                final int status = object.getInt("status");

                                LinearLayout newLayout = new LinearLayout(context);
                                newLayout.setOrientation(LinearLayout.VERTICAL);
                                newLayout.setBackgroundResource(R.drawable.notice_ripple_layout);
                                newLayout.setGravity(Gravity.LEFT);

                                // Tapping a row opens the detail screen with the notice id and
                                // this row's status.
                                newLayout.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        Intent i = new Intent(context, NoticeFullController.class);
                                        i.putExtra("selectNotice", noticeId);
                                        i.putExtra("selectStatus", status);
                                        context.startActivity(i);
                                    }
                                });

                                LinearLayout headerLayout = new LinearLayout(context);
                                headerLayout.setOrientation(LinearLayout.HORIZONTAL);
                                headerLayout.setGravity(Gravity.TOP);

                                View unreadView = new ImageView(context);

                                // Statuses 2 and 3 get a dot image; for other statuses the image
                                // view is built but never added.
                                if (status == 2 || status == 3) {
                                    ((ImageView)unreadView).setImageResource(R.drawable.dot_blue);
                                    ((ImageView)unreadView).setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }

                                LinearLayout labelLayout = new LinearLayout(context);
                                labelLayout.setOrientation(LinearLayout.VERTICAL);
                                labelLayout.setGravity(Gravity.CENTER_VERTICAL);

                                TextView titleView = new TextView(context);
                                titleView.setTextColor(Color.parseColor("#000000"));
                                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                titleView.setText(title);
                                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                                titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                                TextView timeView = new TextView(context);
                                timeView.setTextColor(Color.parseColor("#6C6C6C"));
                                timeView.setText(noticeDate);
                                timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                timeView.setGravity(Gravity.CENTER_VERTICAL);

                                TextView messageView = new TextView(context);
                                messageView.setTextColor(Color.parseColor("#000000"));
                                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                                messageView.setText(text);

                                labelLayout.addView(titleView);
                                labelLayout.addView(timeView);

                                if (status == 2 || status == 3) {
                                    headerLayout.addView(unreadView);
                                }

                                headerLayout.addView(labelLayout);

                                newLayout.addView(headerLayout);
                                newLayout.addView(messageView);

                                linearLayout.addView(newLayout);

                                // The parent has already given newLayout layout params through
                                // addView, so they can be cast to margin params here.
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) newLayout.getLayoutParams();

                                // First row has no top gap, later rows get 6dp above, and the
                                // final row gets 11dp below only when no page follows; with 3 rows
                                // and no next page the margins are 0/0, 6/0 and 6/11 dp
                                // (top/bottom).
                                if (i == 0) {
                                    if (i + 1 == count && context.hasMore == false) {
                                        params.setMargins(0, 0, 0, midPadding);
                                    }
                                    else {
                                        params.setMargins(0, 0, 0, 0);
                                    }
                                }
                                else if (i + 1 == count && context.hasMore == false) {
                                    params.setMargins(0, sepPadding, 0, midPadding);
                                }
                                else {
                                    params.setMargins(0, sepPadding, 0, 0);
                                }

                                newLayout.setLayoutParams(params);

                                // Same condition as the addView above, because the dot has layout
                                // params only after it has been added.
                                if (status == 2 || status == 3) {
                                    ViewGroup.LayoutParams paramsView = unreadView.getLayoutParams();
                                    paramsView.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.displayMetrics);;
                                    // Square 8dp dot, with a 6dp top and 10dp right margin to line
                                    // it up with the title.
                                    paramsView.height = paramsView.width;
                                    unreadView.setLayoutParams(paramsView);

                                    ViewGroup.MarginLayoutParams paramsImg = (ViewGroup.MarginLayoutParams) unreadView.getLayoutParams();
                                    paramsImg.setMargins(0, sepPadding, sidePadding, 0);
                                    unreadView.setLayoutParams(paramsImg);
                                }

                                ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();
                                headerParams.setMargins(sidePadding, sidePadding, sidePadding, 0);
                                headerLayout.setLayoutParams(headerParams);

                                ViewGroup.MarginLayoutParams timeParams = (ViewGroup.MarginLayoutParams) timeView.getLayoutParams();
                                // The time sits half the small padding below the title, about 2dp
                                // after integer division.
                                timeParams.setMargins(0, smallPadding/2, 0, 0);
                                timeView.setLayoutParams(timeParams);

                                ViewGroup.MarginLayoutParams messageParams = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
                                messageParams.setMargins(sidePadding, smallPadding, sidePadding, sidePadding);
                                messageView.setLayoutParams(messageParams);
                            }

                            context.listLayout.addView(linearLayout);
                        }
                    }
                    else if (jsonObject.getInt("error") == 1) {
                        (new MenuController()).logout(context);
                    }
                    else {
                        context.onBackPressed();
                    }
                } catch (JSONException e) {
                    String errorInfo = e.getMessage();
                    context.onBackPressed();
                }
            }

            // Cleared after every processed reply, so the next load shows the inline loading view
            // again.
            context.refreshing = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // If the activity is no longer available, nothing is touched.
            NoticeController context = getOwnerRef().get();

            if (context != null) {
                if (!context.refreshing) {
                    context.showLoadingView(context.listLayout);
                }

                context.loaded = false;
                // Cleared so scrolling cannot ask for another page until this reply shows a full
                // page again.
                context.hasMore = false;
            }
        }
    }
}
