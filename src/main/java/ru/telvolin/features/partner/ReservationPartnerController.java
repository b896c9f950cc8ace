/*
 * Shows a partner's bookings for one chosen date, filtered by a search string, and lets the
 * partner accept a booking by swiping its row open and tapping the action image. onCreate wires
 * the toolbar, pull-to-refresh, date picker, search box and keyboard watcher only when
 * MenuController.userId is positive; otherwise it opens the auth screen and finishes. Reloads from
 * pull-to-refresh, a date pick, a search edit, the first load and a successful accept all start
 * BookingListTask with dateParam and the current search text. Its onPreExecute clears the list and
 * resets swipeLayouts and openedPosition, and onTaskComplete rebuilds the rows from the JSON
 * "result" array. BookingAcceptTask posts one booking id and starts a fresh list task when the
 * reply's "error" is 0, while the refreshing flag decides which loading indicator is shown and
 * hidden.
 */
package ru.telvolin.features.partner;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Rect;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.swipe.SwipeLayout;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

public class ReservationPartnerController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the date the picker opens on; month is zero-based, as Calendar and DatePickerDialog
     * use it, and it is only filled by syncPickerWithDate, not by the picker callback.
     */
    public class SelectedDate {
        private int year;
        private int month;
        private int day;


        public int getDay() {
            return day;
        }

        public int getMonth() {
            return month;
        }

        public int getYear() {
            return year;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setYear(int year) {
            this.year = year;
        }

    }

    MenuController menuController;
    /**
     * Reloaded from dateParam by syncPickerWithDate before each use, so it may lag behind the
     * label between calls.
     */
    SelectedDate selectedDate;
    DisplayMetrics displayMetrics;

    LinearLayout listContainer;
    SwipeRefreshLayout refreshLayout;

    TextView dateLabel;
    RelativeLayout dateContainer;

    EditText searchInput;
    ImageView clearButton;

    TextView bottomButton;
    LinearLayout keyboardLayout;

    private Toolbar toolbar;

    /**
     * Human-readable date shown in dateLabel, rebuilt from scratch by updateDateLabel.
     */
    String dateText = "";
    /**
     * Value sent as the "date" form field, in year-MM-dd form; empty until updateDateLabel first
     * runs, and syncPickerWithDate treats empty as today.
     */
    String dateParam = "";

    /**
     * True only while a pull-to-refresh load runs; it makes the list task skip the full loading
     * view and stop the swipe spinner instead, and onTaskComplete resets it.
     */
    boolean refreshing = false;

    /**
     * Maps each booking id to its inflated swipe row; replaced by an empty map in every list
     * task's onPreExecute, so it only ever holds the rows of the latest load.
     */
    HashMap<Integer, SwipeLayout> swipeLayouts;
    /**
     * Holds the booking id (not a list index) of the row that last finished opening, or -1 when
     * none is open.
     */
    int openedPosition = -1;

    boolean keyboardVisible = false;

    @Override
    public void onRefresh() {
        // Set before starting the task so its onPreExecute skips the loading view and
        // onTaskComplete stops the swipe spinner.
        refreshing = true;
        new BookingListTask(this).start(new String[]{dateParam, searchInput.getText().toString()});
    }

    /**
     * Builds both the label and the request date from the same parts; for day 5 and month index 2
     * the day part is "05", the month prefix makes "03-05", then the unpadded year is prepended,
     * while the label reads "05", the month name at index 2 and the year.
     */
    public void updateDateLabel(int iYear, int iMonth, int iDay) {
        // Cleared first because the day part is appended to it, and a leftover label would
        // otherwise be prefixed.
        dateText = "";

        if (iDay < 10) {
            dateParam = dateText = dateText + "0" + iDay;
        } else {
            dateParam = dateText = dateText + Integer.toString(iDay);
        }

        // Month names are indexed by the zero-based month, whereas the request uses month + 1.
        dateText = dateText + " " + ApiConfig.getMonthNames(this)[iMonth];
        dateText = dateText + " " + iYear;

        if (iMonth + 1 < 10) {
            dateParam = "0" + (iMonth + 1) + "-" + dateParam;
        } else {
            dateParam = (iMonth + 1) + "-" + dateParam;
        }

        dateParam = iYear + "-" + dateParam;

        dateLabel.setText(dateText);
    }

    /**
     * Reverses updateDateLabel: splits dateParam into at most three parts, strips leading zeros
     * and parses them, so "03" becomes 3 and then month index 2.
     */
    public void syncPickerWithDate() {
        int iYear;
        int iMonth;
        int iDay;

        Calendar calendar = Calendar.getInstance();

        // With no date chosen yet the picker starts on the current date; Calendar's month is
        // already zero-based, matching the parsed branch.
        if (dateParam.equals("")) {
            iYear = calendar.get(Calendar.YEAR);
            iMonth = calendar.get(Calendar.MONTH);
            iDay = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            String[] aDateParts = dateParam.split("-", 3);

            iYear = Integer.parseInt(aDateParts[0].replaceAll("^0*", ""));
            iMonth = Integer.parseInt(aDateParts[1].replaceAll("^0*", "")) - 1;
            iDay = Integer.parseInt(aDateParts[2].replaceAll("^0*", ""));
        }

        selectedDate.setYear(iYear);
        selectedDate.setMonth(iMonth);
        selectedDate.setDay(iDay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityReservationPartner);

        menuController = new MenuController();
        selectedDate = new SelectedDate();
        displayMetrics = getResources().getDisplayMetrics();

        // Labeled block: a logged-in user reaches break actions and skips the redirect below, so
        // only userId <= 0 falls through to the auth screen.
        actions:
        {
            if (MenuController.userId > 0) {
                setSupportActionBar(toolbar = (Toolbar) findViewById(ViewIds.toolbar));

                toolbar.setNavigationIcon(DrawableIds.backArrow);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

                refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefresh);
                refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
                refreshLayout.setOnRefreshListener(this);

                // On first creation dateParam is empty, so this seeds today's date, and
                // updateDateLabel then sets dateParam before any list task reads it.
                syncPickerWithDate();

                dateLabel = (TextView) findViewById(ViewIds.dateLabel);
                updateDateLabel(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());

                dateContainer = (RelativeLayout) findViewById(ViewIds.dateContainer);
                dateContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-read from dateParam because onDateSet only updates the label and
                        // dateParam, not selectedDate, so the dialog would otherwise reopen on the
                        // first date.
                        syncPickerWithDate();

                        new DatePickerDialog(ReservationPartnerController.this, new DatePickerDialog.OnDateSetListener(){
                            @Override
                            public void onDateSet(DatePicker view, int iYear, int iMonth, int iDay) {
                                updateDateLabel(iYear, iMonth, iDay);
                                // Unlike the search and initial loads, a date pick reloads without
                                // checking the network first.
                                new BookingListTask(ReservationPartnerController.this).start(
                                    new String[]{dateParam, searchInput.getText().toString()}
                                );
                            }
                        }, selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay()).show();
                    }
                });

                listContainer = (LinearLayout) findViewById(ViewIds.listContainer);

                clearButton = (ImageView) findViewById(ViewIds.clearButton);
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Emptying the text fires afterTextChanged, which hides this button and
                        // reloads the unfiltered list.
                        searchInput.setText("");
                    }
                });

                searchInput = (EditText) findViewById(ViewIds.searchInput);
                searchInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The clear button is visible only while the search box holds text.
                        if (s.toString().length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }

                        // Every edit starts a new list task; each task's onPreExecute clears the
                        // list before it runs.
                        if (MenuController.isNetworkAvailable(ReservationPartnerController.this)) {
                            new BookingListTask(ReservationPartnerController.this).start(
                                new String[]{dateParam, searchInput.getText().toString()}
                            );
                        }
                    }
                });

                keyboardLayout = (LinearLayout) findViewById(ViewIds.rootLayout);
                // Detects the soft keyboard by comparing the visible window frame with the root
                // view, on every layout pass.
                keyboardLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();

                        keyboardLayout.getWindowVisibleDisplayFrame(r);

                        int screenHeight = keyboardLayout.getRootView().getHeight();
                        // Height hidden below the visible frame; e.g. a root of 2000 px with
                        // r.bottom at 1200 gives 800 px, above the 300 px threshold, so the
                        // keyboard counts as shown.
                        int keyboardHeight = screenHeight - r.bottom;

                        // The keyboard counts as shown when it hides more than 15% of the root view
                        if (keyboardHeight > screenHeight * 0.15) {
                            if (keyboardVisible != true) {
                                keyboardVisible = true;
                            }
                        } else {
                            if (keyboardVisible != false) {
                                keyboardVisible = false;
                            }
                        }

                        // bottomButton is assigned later in onCreate, but layout passes that call
                        // this run after onCreate has returned, so it is set by then.
                        if (keyboardVisible) {
                            bottomButton.setVisibility(View.VISIBLE);
                        } else {
                            bottomButton.setVisibility(View.GONE);
                        }
                    }
                });

                bottomButton = (TextView) findViewById(ViewIds.bottomButton);
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the new-booking flow; the button is shown only while the keyboard
                        // is up.
                        ApiConfig.openNewBooking(ReservationPartnerController.this);
                    }
                });

                // The first load runs only when a network is available; otherwise the list stays
                // empty until a refresh or date pick.
                if (MenuController.isNetworkAvailable(this)) {
                    new BookingListTask(this).start(new String[]{dateParam, searchInput.getText().toString()});
                }

                break actions;
            }

            // Reached only without a logged-in user; finish removes this screen so back does not
            // return to it.
            startActivity(new AuthScreen().createIntent(this));
            finish();
        }
    }

    /**
     * Loads the partner's bookings; params are the date string and the search text, in that order.
     */
    static class BookingListTask extends LoadTask<String, Void, String, ReservationPartnerController> {
        /**
         * Set in onPreExecute and read in doInBackground, so the request locale depends on
         * onPreExecute having found the activity.
         */
        LanguageStore languagePrefs;
        OkHttpClient httpClient;

        /**
         * Each task builds its own client with 120-second connect and read timeouts.
         */
        public BookingListTask(ReservationPartnerController controller) {
            super(controller);

            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... params) {
            // No params means no request; the null result then reaches onTaskComplete, which shows
            // the no-connection toast.
            if (params.length == 0) {
                return null;
            }

            String postUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "booking/list-for-partner";
            // Credentials come from MenuController's static fields, and companyId is sent as
            // partner_id.
            FormBody postBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("partner_id", String.valueOf(MenuController.companyId))
                    .add("date", params[0])
                    .add("search", params[1])
                    .build();

            Request request = new Request.Builder()
                    .url(postUrl)
                    .post(postBody)
                    .header("Accept-Language", languagePrefs.getLanguage2().getNetworkLocale())
                    .build();

            try {
                // The whole body is decoded as UTF-8; an IOException yields null, which
                // onTaskComplete treats as no connection.
                return new String(httpClient.newCall(request).execute().body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onTaskComplete(ReservationPartnerController activity, String response) {
            // Closes whichever indicator was shown: the swipe spinner for a pull-to-refresh,
            // otherwise the loading view that onPreExecute showed.
            if (activity.refreshing) {
                activity.refreshLayout.setRefreshing(false);
            } else {
                activity.hideLoadingView(activity.listContainer);
            }

            if (response != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // A non-zero "error" leaves the list empty with no message.
                    if (jsonResponse.getInt("error") == 0) {
                        // getString gives the text of the value whether "result" is an array or a
                        // string holding one, and it is then parsed as an array.
                        JSONArray bookingList = new JSONArray(jsonResponse.getString("result"));

                        if (bookingList.length() > 0) for (int i = 0; i < bookingList.length(); i++) {
                            JSONObject data = bookingList.getJSONObject(i);
                            final int id = data.getInt("id");

                            final LinearLayout row = new LinearLayout(activity);
                            row.setOrientation(LinearLayout.VERTICAL);

                            final LinearLayout ll = new LinearLayout(activity);
                            ll.setOrientation(LinearLayout.VERTICAL);


                            // One dp in pixels, e.g. 3 px at density 3; used as the height of
                            // every separator bar and, tripled, as numberLabel's top margin.
                            final int separatorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.displayMetrics);

                            final LinearLayout.LayoutParams separatorParams =
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separatorSize);

                            LinearLayout shadowTop = null;
                            LinearLayout shadowBottom = null;

                            // Only the first row gets a bar above it and only the last a bar below
                            // it; a single-booking list gets both.
                            if (i == 0) {
                                shadowTop = new LinearLayout(activity);
                                shadowTop.setOrientation(LinearLayout.HORIZONTAL);
                                shadowTop.setLayoutParams(separatorParams);
                                shadowTop.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            }

                            if (i == bookingList.length() - 1) {
                                shadowBottom = new LinearLayout(activity);
                                shadowBottom.setOrientation(LinearLayout.HORIZONTAL);
                                shadowBottom.setLayoutParams(separatorParams);
                                shadowBottom.setBackgroundColor(Color.parseColor("#EEEEEE"));
                            }

                            // shadowLeft and shadowRight are 1 dp bars added just before and after
                            // every row, so two bars sit between neighbouring rows.
                            final LinearLayout shadowLeft = new LinearLayout(activity);
                            shadowLeft.setOrientation(LinearLayout.HORIZONTAL);
                            shadowLeft.setLayoutParams(separatorParams);
                            shadowLeft.setBackgroundColor(Color.parseColor("#EEEEEE"));

                            final LinearLayout shadowRight = new LinearLayout(activity);
                            shadowRight.setOrientation(LinearLayout.HORIZONTAL);
                            shadowRight.setLayoutParams(separatorParams);
                            shadowRight.setBackgroundColor(Color.parseColor("#EEEEEE"));

                            TextView label;

                            label = new TextView(activity);
                            label.setTextColor(Color.parseColor("#000000"));
                            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                            // A field that is absent, the literal text "null" or empty leaves its
                            // label blank.
                            if (data.has("serviced_at") && !data.getString("serviced_at").equals("null") && !data.getString("serviced_at").equals("")) {
                                label.setText(data.getString("serviced_at"));
                            }

                            final TextView markLabel = new TextView(activity);
                            markLabel.setTextColor(Color.parseColor("#99A7B4"));
                            markLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                            if (data.has("car_mark") && !data.getString("car_mark").equals("null") && !data.getString("car_mark").equals("")) {
                                markLabel.setText(data.getString("car_mark"));
                            }

                            final TextView numberLabel = new TextView(activity);
                            numberLabel.setTextColor(Color.parseColor("#99A7B4"));
                            numberLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                            if (data.has("number") && !data.getString("number").equals("null") && !data.getString("number").equals("")) {
                                numberLabel.setText(data.getString("number"));
                            }

                            ll.addView(label);
                            ll.addView(markLabel);
                            ll.addView(numberLabel);

                            row.addView(ll);

                            // Inflated with no parent, so its layout params come from
                            // listContainer when it is added; a repeated booking id replaces the
                            // earlier map entry, leaving that earlier row in the list but out of
                            // the map.
                            activity.swipeLayouts.put(id, (SwipeLayout)activity.getLayoutInflater().inflate(LayoutIds.itemSwipeReservation, null));
                            // This container belongs to the inflated swipe row, not to the
                            // activity's listContainer, even though the id has the same name.
                            LinearLayout container = (LinearLayout) activity.swipeLayouts.get(id).findViewById(ViewIds.listContainer);

                            final ImageView imageView = (ImageView) activity.swipeLayouts.get(id).findViewById(ViewIds.actionImage);
                            imageView.setImageResource(DrawableIds.acceptIcon);

                            container.addView(row);

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The tap accepts the booking whose id this row was built for.
                                    new BookingAcceptTask(activity).start(new Integer[]{id});
                                }
                            });

                            activity.swipeLayouts.get(id).addSwipeListener(new SwipeLayout.SwipeListener() {
                                @Override
                                public void onStartOpen(SwipeLayout layout) {
                                    // Closes the previously opened row before this one opens, so
                                    // at most one row is left open.
                                    if (activity.openedPosition != -1 && activity.openedPosition != id) {
                                        activity.swipeLayouts.get(activity.openedPosition).close();
                                    }

                                    layout.open();
                                }
                                @Override
                                public void onStartClose(SwipeLayout layout) {}
                                @Override
                                public void onUpdate(SwipeLayout layout, int position, int percentage) {}

                                @Override
                                public void onHandRelease(SwipeLayout layout, float topOffset, float leftOffset) {}

                                @Override
                                public void onOpen(SwipeLayout layout) {
                                    // Stores the booking id, which keys swipeLayouts when the next
                                    // row starts opening.
                                    activity.openedPosition = id;
                                }

                                @Override
                                public void onClose(SwipeLayout layout) {}
                            });

                            // Once the row is measured, makes the action image a square the height
                            // of the row, e.g. 150 x 150 px for a 150 px row.
                            row.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int buttonHeight = row.getHeight();

                                    // The listener is removed only after it resizes the image;
                                    // while the heights already match it stays registered.
                                    if (imageView.getHeight() != buttonHeight) {
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonHeight, buttonHeight);
                                        imageView.setLayoutParams(params);
                                        row.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                            });

                            if (shadowTop != null) {
                                activity.listContainer.addView(shadowTop);
                            }

                            activity.listContainer.addView(shadowLeft);
                            activity.listContainer.addView(activity.swipeLayouts.get(id));
                            activity.listContainer.addView(shadowRight);

                            if (shadowBottom != null) {
                                activity.listContainer.addView(shadowBottom);
                            }

                            // 10 dp and 5 dp in pixels; the text block gets 15 dp side margins and
                            // 10 dp above and below.
                            int indent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.displayMetrics);
                            int containerIndent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.displayMetrics);

                            // Margins are set only after the views are added, since
                            // getLayoutParams is filled in by the parent LinearLayout and gives
                            // margin-capable params.
                            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) ll.getLayoutParams();
                            containerParams.setMargins(containerIndent * 3, indent, containerIndent * 3, indent);
                            ll.setLayoutParams(containerParams);

                            if (shadowTop != null) {
                                containerParams = (ViewGroup.MarginLayoutParams) shadowTop.getLayoutParams();
                                containerParams.setMargins(indent, 0, indent, 0);
                                shadowTop.setLayoutParams(containerParams);
                            }

                            if (shadowBottom != null) {
                                containerParams = (ViewGroup.MarginLayoutParams) shadowBottom.getLayoutParams();
                                containerParams.setMargins(indent, 0, indent, 0);
                                shadowBottom.setLayoutParams(containerParams);
                            }

                            containerParams = (ViewGroup.MarginLayoutParams) shadowLeft.getLayoutParams();
                            containerParams.setMargins(indent, 0, indent, 0);
                            shadowLeft.setLayoutParams(containerParams);

                            containerParams = (ViewGroup.MarginLayoutParams) shadowRight.getLayoutParams();
                            containerParams.setMargins(indent, 0, indent, 0);
                            shadowRight.setLayoutParams(containerParams);

                            containerParams = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
                            // Half the indent (5 dp) separates the date line from the car mark.
                            containerParams.setMargins(0, 0, 0, indent / 2);
                            label.setLayoutParams(containerParams);

                            containerParams = (ViewGroup.MarginLayoutParams) numberLabel.getLayoutParams();
                            containerParams.setMargins(0, separatorSize * 3, 0, 0);
                            numberLabel.setLayoutParams(containerParams);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply removes any rows already built, so a partial list is never
                    // left behind.
                    activity.listContainer.removeAllViews();
                }
            } else {
                // A null reply, from a failed request or missing params, is reported as no
                // connection.
                Toast.makeText(activity, activity.getString(StringIds.noConnection), Toast.LENGTH_SHORT).show();
            }

            // Reset on every completion so the next load shows the full loading view again.
            activity.refreshing = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs before the request: clears the old rows and the id map, and forgets the open
            // row.
            ReservationPartnerController activity = getOwnerRef().get();
            if (activity != null) {
                activity.listContainer.removeAllViews();
                activity.swipeLayouts = new HashMap<>();
                activity.openedPosition = -1;

                // A pull-to-refresh already shows its own spinner, so the loading view is shown
                // only for other loads.
                if (! activity.refreshing) {
                    activity.showLoadingView(activity.listContainer);
                }

                languagePrefs = new LanguageStore(activity.getSharedPreferences("LanguageInfo", 0));
            }
        }
    }

    /**
     * Accepts one booking; its single param is the booking id.
     */
    static class BookingAcceptTask extends LoadTask<Integer, Void, String, ReservationPartnerController> {
        LanguageStore languagePrefs;
        OkHttpClient httpClient;

        public BookingAcceptTask(ReservationPartnerController controller) {
            super(controller);

            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // No id means no request; the null result shows the request-error toast.
            if (params.length == 0) {
                return null;
            }

            String postUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "booking/accept-for-partner";
            FormBody postBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("id", String.valueOf(params[0]))
                    .build();

            Request request = new Request.Builder()
                    .url(postUrl)
                    .post(postBody)
                    .header("Accept-Language", languagePrefs.getLanguage2().getNetworkLocale())
                    .build();

            try {
                return new String(httpClient.newCall(request).execute().body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onTaskComplete(ReservationPartnerController controller, String response) {
            // Hides the progress indicator that onPreExecute showed, on every outcome.
            controller.dismissProgress();

            if (response != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.getInt("error") == 0) {
                        // On success the whole list is reloaded with the current date and search
                        // text, so the accepted booking is shown as the server now returns it.
                        new BookingListTask(controller).start(new String[]{controller.dateParam, controller.searchInput.getText().toString()});
                    } else {
                        // A non-zero "error", an unparsable body and a null response all show the
                        // same toast.
                        Toast.makeText(controller, controller.getString(StringIds.requestError), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(controller, controller.getString(StringIds.requestError), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(controller, controller.getString(StringIds.requestError), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ReservationPartnerController controller = getOwnerRef().get();

            if (controller != null) {
                // The progress indicator blocks further taps until the reply arrives and
                // onTaskComplete dismisses it.
                controller.showProgress();

                languagePrefs = new LanguageStore(controller.getSharedPreferences("LanguageInfo", 0));
            }
        }
    }
}
