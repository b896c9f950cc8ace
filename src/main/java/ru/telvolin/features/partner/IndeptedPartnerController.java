/*
 * Shows a partner's list of debts, fetched page by page from the own-service API, and lets the
 * user pay a debt by car number from a swipe row. onCreate wires a search box, pull-to-refresh, a
 * scroll listener and a keyboard check, and the first three of these call loadDebts, which starts
 * DebtListTask with the search text and the current page. DebtListTask posts the request, then
 * builds one swipe row per returned item into listLayout, clearing the list for page 1 and
 * appending for later pages. The two icons behind each row start DebtPaymentTask, which on success
 * reloads the list from page 1. The activity fields page, hasMore, loaded and refreshing are
 * shared between the tasks and the listeners and decide when the next page may be requested.
 */
package ru.telvolin.features.partner;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.swipe.SwipeLayout;

import java.io.IOException;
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
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.PluralResources;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

/**
 * Activity that hosts the debt list; it is its own pull-to-refresh listener, so a swipe-down
 * gesture arrives in onRefresh.
 */
public class IndeptedPartnerController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    DisplayMetrics displayMetrics;
    LinearLayout listLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    ScrollView scrollView;
    /**
     * True only from onRefresh until the list task it starts finishes; it makes that task use the
     * refresh spinner instead of the loading view.
     */
    boolean refreshing = false;
    /**
     * Cleared when a list request begins and set when it ends, so the scroll listener never asks
     * for another page while one is in flight.
     */
    boolean loaded = false;
    /**
     * Set by a full page from the server or by a failed later page; the scroll listener needs it
     * to request the next page.
     */
    boolean hasMore = false;
    /**
     * One-based page number sent to the server; page 1 means the list is rebuilt from scratch.
     */
    int page = 1;
    /**
     * Swipe row per debt id, rebuilt on each page-1 load; the swipe listener looks rows up here to
     * close the previously opened one.
     */
    HashMap<Integer, SwipeLayout> swipeLayouts;
    /**
     * Debt id of the row that is swiped open, or -1 when none is.
     */
    int openedId = -1;
    EditText searchEdit;
    ImageView clearButton;
    TextView hintView;
    LinearLayout rootLayout;
    /**
     * Last keyboard state seen by the root layout listener.
     */
    boolean keyboardShown = false;

    /**
     * Sends a payment for one car number in the background and, when the server reports success,
     * reloads the debt list from the first page. Expects two parameters: the car number and the
     * payment type as a string.
     */
    static class DebtPaymentTask extends LoadTask<String, Void, String, IndeptedPartnerController> {
        /**
         * Each task instance builds its own client with two-minute connect and read timeouts.
         */
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        /**
         * Built in onPreExecute from the activity's preferences; doInBackground reads the network
         * locale from it for the Accept-Language header.
         */
        LanguageStore localeStore;

        public DebtPaymentTask(IndeptedPartnerController context) {
            super(context);
        }

        @Override
        protected String doInBackground(String... params) {
            // The endpoint is the configured base URL plus the API path plus the service route.
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath();

            url += "own-service/debt-paid";

            // Session values come from MenuController statics; params[1] is "0" or "1" as passed
            // by payDebt.
            FormBody body = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("car_number", params[0])
                    .add("pay_type", params[1])
                    .add("partner_id", String.valueOf(MenuController.companyId))
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .header("Accept-Language", localeStore.getLanguage2().getNetworkLocale())
                    .build();
            // execute() blocks until the response arrives, so this request must not run on the
            // main thread.
            try {
                Response response = client.newCall(request).execute();
                // The body is decoded as UTF-8; any IOException, including a timeout, yields null,
                // which onTaskComplete reports as a payment error.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onTaskComplete(IndeptedPartnerController context, String result) {
            // The progress shown in onPreExecute is dismissed first, so it goes away on success
            // and on every failure path.
            context.dismissProgress();

            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);

                    // Only an "error" of 0 counts as success; loadDebts(true) then resets to page
                    // 1 and fetches the list again.
                    if (json.getInt("error") == 0) {
                        context.loadDebts(true);
                    } else {
                        Toast.makeText(context, context.getString(StringIds.paymentError), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks an integer "error" gets the same message as
                    // a failure reported by the server.
                    Toast.makeText(context, context.getString(StringIds.paymentError), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getString(StringIds.paymentError), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The owner reference may have been cleared; when it is null no progress is shown and
            // localeStore stays unset.
            IndeptedPartnerController context = this.getOwnerRef().get();

            if (context != null) {
                context.showProgress();
                localeStore = new LanguageStore(context.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
            }
        }
    }

    /**
     * Fetches one page of debts for the search text and renders it into the activity's list.
     * Expects the search text and the page number as strings; with no parameters it returns null
     * at once, which is then handled like a failed connection.
     */
    static class DebtListTask extends LoadTask<String, Void, String, IndeptedPartnerController> {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        LanguageStore localeStore;

        public DebtListTask(IndeptedPartnerController context) {
            super(context);
        }

        @Override
        protected String doInBackground(String... params) {
            if(params.length == 0) return null;

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath();

            url += "own-service/list-debt";

            // params[0] is the search text, possibly empty, and params[1] is the page number.
            FormBody body = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("search", params[0])
                    .add("page", params[1])
                    .add("partner_id", String.valueOf(MenuController.companyId))
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .header("Accept-Language", localeStore.getLanguage2().getNetworkLocale())
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // A null return stands for any I/O failure; onTaskComplete shows the no-connection
                // message for it.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(IndeptedPartnerController context, String result) {
            // During pull-to-refresh the spinner is stopped; otherwise the loading view added in
            // onPreExecute is removed.
            if (context.refreshing) {
                context.swipeRefreshLayout.setRefreshing(false);
            } else {
                context.hideLoadingView(context.listLayout);
            }

            // Set before parsing, so the scroll listener may request more pages even after a
            // failed or empty response.
            context.loaded = true;

            if (result == null) {
                Toast.makeText(context.getApplicationContext(), context.getString(StringIds.noConnection), Toast.LENGTH_SHORT).show();
                // A failed next page can be asked for again by scrolling.
                if (context.page > 1) {
                    // For example, a failed request for page 3 sets page back to 2, and the next
                    // scroll to the end asks for page 3 again.
                    context.page--;
                    context.hasMore = true;
                }
            }

            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);

                    // A nonzero "error" leaves the list as it was, without a message; the "result"
                    // value is read as a string and parsed again as an array.
                    if (json.getInt("error") == 0) {
                        JSONArray list = new JSONArray(json.getString("result"));
                        final int length = list.length();

                        // length keeps the raw count for the bottom-divider test, while
                        // finalLength is the number of rows actually drawn.
                        int finalLength = length;

                        if (finalLength > 0) {
                            // 51 items mean there is at least one more page
                            if (finalLength == 51) {
                                context.hasMore = true;
                                // With 51 items, hasMore becomes true and rows 0 to 49 are drawn;
                                // the 51st item only serves as the signal. With 30 items, hasMore
                                // stays false from onPreExecute and all 30 are drawn.
                                finalLength = 50;
                            }

                            for (int i = 0; i < finalLength; i++) {
                                JSONObject item = list.getJSONObject(i);

                                // The server's id keys the swipe row in swipeLayouts; a repeated
                                // id replaces the earlier map entry, though both rows stay in the
                                // list.
                                final int debtId = item.getInt("id");
                                final LinearLayout rowLayout = new LinearLayout(context),
                                        infoLayout = new LinearLayout(context);
                                rowLayout.setOrientation(LinearLayout.VERTICAL);
                                infoLayout.setOrientation(LinearLayout.VERTICAL);

                                // One dip in pixels for this screen, for example 2 px at a density
                                // of 2.0; it is the height of every divider and, times three, the
                                // gap above the car number line.
                                int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.displayMetrics);
                                LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        dividerHeight
                                );
                                LinearLayout topDivider = null, bottomDivider = null;

                                // The first item of every page gets a divider above it, so one
                                // also appears at each join between pages.
                                if (i == 0) {
                                    topDivider = new LinearLayout(context);
                                    topDivider.setOrientation(LinearLayout.HORIZONTAL);
                                    topDivider.setLayoutParams(dividerLP);
                                    topDivider.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                }

                                // The closing divider goes under the last item only when no
                                // further page is expected; with 51 items hasMore is true, so it
                                // is skipped.
                                if (i == length-1 && context.hasMore == false) {
                                    bottomDivider = new LinearLayout(context);
                                    bottomDivider.setOrientation(LinearLayout.HORIZONTAL);
                                    bottomDivider.setLayoutParams(dividerLP);
                                    bottomDivider.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                }

                                // Each row is framed by this divider above and bottomDivider2
                                // below, so two lines appear between adjacent rows.
                                LinearLayout divider = new LinearLayout(context);
                                divider.setOrientation(LinearLayout.HORIZONTAL);
                                divider.setLayoutParams(dividerLP);
                                divider.setBackgroundColor(Color.parseColor("#EEEEEE"));

                                TextView amountTV = new TextView(context);
                                amountTV.setTextColor(Color.parseColor("#009EE0"));
                                amountTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                // The amount is read as an integer and placed in the localized
                                // amount format; without the key the view stays empty.
                                if(item.has("amount")) {
                                    amountTV.setText(context.getString(StringIds.amountFormat, String.valueOf(item.getInt("amount"))));
                                }

                                LinearLayout bottomDivider2 = new LinearLayout(context);
                                bottomDivider2.setOrientation(LinearLayout.HORIZONTAL);
                                bottomDivider2.setLayoutParams(dividerLP);
                                bottomDivider2.setBackgroundColor(Color.parseColor("#EEEEEE"));

                                LinearLayout leftLayout = new LinearLayout(context),
                                            rightLayout = new LinearLayout(context);
                                leftLayout.setOrientation(LinearLayout.HORIZONTAL);
                                rightLayout.setOrientation(LinearLayout.HORIZONTAL);

                                TextView daysTV = new TextView(context);
                                daysTV.setTextColor(Color.parseColor("#000000"));
                                daysTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                                // org.json's getString turns a JSON null into the text "null", so
                                // that text and the empty string are both treated as a missing
                                // value.
                                if(item.has("count_days") && !item.getString("count_days").equals("null")
                                        && !item.getString("count_days").equals("")) {
                                    daysTV.setText(context.getDaysLabel(item.getInt("count_days")));
                                }

                                // Weight 1 with zero width lets the days text take the space the
                                // amount leaves, so the amount sits at the right end of the line.
                                LinearLayout.LayoutParams mLP = new LinearLayout.LayoutParams(
                                        0,
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        1
                                );
                                daysTV.setLayoutParams(mLP);

                                TextView markTV = new TextView(context);
                                markTV.setTextColor(Color.parseColor("#99A7B4"));
                                markTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                if(item.has("mark_name") && !item.getString("mark_name").equals("null")
                                        && !item.getString("mark_name").equals("")) {
                                    markTV.setText(item.getString("mark_name"));
                                }

                                // car_number is read without a has() check, so an item lacking it
                                // throws JSONException and the catch below empties the whole list.
                                final String carNumber = item.getString("car_number");
                                TextView numberTV = new TextView(context);
                                numberTV.setTextColor(Color.parseColor("#99A7B4"));
                                numberTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                numberTV.setText(carNumber);

                                LinearLayout.LayoutParams nLP = new LinearLayout.LayoutParams(
                                        0,
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        1
                                );
                                numberTV.setLayoutParams(nLP);

                                TextView periodTV = new TextView(context);
                                periodTV.setTextColor(Color.parseColor("#99A7B4"));
                                periodTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                                if(item.has("period") && !item.getString("period").equals("null")
                                        && !item.getString("period").equals("")) {
                                    periodTV.setText(item.getString("period"));
                                }

                                // Layout of one row: days and amount on the first line, the mark
                                // name in the middle, car number and period on the last.
                                leftLayout.addView(daysTV);
                                leftLayout.addView(amountTV);
                                rightLayout.addView(numberTV);
                                rightLayout.addView(periodTV);

                                infoLayout.addView(leftLayout);
                                infoLayout.addView(markTV);
                                infoLayout.addView(rightLayout);

                                rowLayout.addView(infoLayout);

                                // The swipe row is inflated without a parent, so listLayout gives
                                // it default layout params when it is added below.
                                context.swipeLayouts.put(debtId, (SwipeLayout) context.getLayoutInflater().inflate(LayoutIds.swipeDebtItem, null));

                                // The row content goes into the wrapper view of the inflated
                                // layout; the two icons are the actions revealed by swiping.
                                LinearLayout mainLayout = (LinearLayout) context.swipeLayouts.get(debtId).findViewById(ViewIds.wrapper);
                                final ImageView removeIV = (ImageView) context.swipeLayouts.get(debtId).findViewById(ViewIds.payRemove);
                                final ImageView editIV = (ImageView) context.swipeLayouts.get(debtId).findViewById(ViewIds.payEdit);

                                mainLayout.addView(rowLayout);

                                // Both actions pay by car number rather than by debt id; which
                                // icon is tapped decides the payment type, 0 or 1.
                                removeIV.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        context.payDebt(carNumber, 0);
                                    }
                                });

                                editIV.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        context.payDebt(carNumber, 1);
                                    }
                                });

                                context.swipeLayouts.get(debtId).addSwipeListener(new SwipeLayout.SwipeListener() {
                                    @Override
                                    public void onStartClose(SwipeLayout layout) {

                                    }

                                    @Override
                                    public void onStartOpen(SwipeLayout layout) {
                                        // only one row may stay swiped open at a time
                                        if (context.openedId != -1 && context.openedId != debtId) {
                                            context.swipeLayouts.get(context.openedId).close();
                                        }

                                        // Opening explicitly completes the gesture; onOpen then
                                        // records this row in openedId, which the next onStartOpen
                                        // of another row reads.
                                        layout.open();
                                    }

                                    @Override
                                    public void onClose(SwipeLayout layout) {

                                    }

                                    @Override
                                    public void onOpen(SwipeLayout layout) {
                                        context.openedId = debtId;
                                    }

                                    @Override
                                    public void onUpdate(SwipeLayout swipeLayout, int i, int i2) {

                                    }

                                    @Override
                                    public void onHandRelease(SwipeLayout swipeLayout, float v, float v2) {
                                    }
                                });

                                // Runs after each layout pass until the icons are resized to
                                // squares as tall as the row; a row 180 px high gives 180 by 180
                                // icons. If the icons already match the row height, the listener
                                // stays registered and checks again on the next pass.
                                rowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        int h = rowLayout.getHeight();

                                        if (removeIV.getHeight() != h || editIV.getHeight() != h) {
                                            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(h, h);
                                            removeIV.setLayoutParams(lp1);

                                            lp1 = new LinearLayout.LayoutParams(h, h);
                                            editIV.setLayoutParams(lp1);

                                            // Removing the listener after resizing keeps the new
                                            // layout params from starting the check again on every
                                            // later pass.
                                            rowLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        }
                                    }
                                });

                                // The order for each item is the optional top divider, the
                                // divider, the swipe row, bottomDivider2, then the optional bottom
                                // divider.
                                if (topDivider != null) {
                                    context.listLayout.addView(topDivider);
                                }

                                context.listLayout.addView(divider);
                                context.listLayout.addView(context.swipeLayouts.get(debtId));
                                context.listLayout.addView(bottomDivider2);

                                if (bottomDivider != null) {
                                    context.listLayout.addView(bottomDivider);
                                }

                                // At a density of 2.0, margin1 is 20 px and margin2 is 10 px, so
                                // the info block gets 30 px at the sides and 20 px above and
                                // below, dividers are inset 20 px on each side, and the days line
                                // gets 10 px beneath it.
                                int margin1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.displayMetrics),
                                        margin2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.displayMetrics);

                                ViewGroup.MarginLayoutParams infoLayoutLp = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
                                infoLayoutLp.setMargins(margin2*3, margin1, margin2*3, margin1);
                                infoLayout.setLayoutParams(infoLayoutLp);

                                if (topDivider != null) {
                                    ViewGroup.MarginLayoutParams topDividerLP = (ViewGroup.MarginLayoutParams) topDivider.getLayoutParams();
                                    topDividerLP.setMargins(margin1, 0, margin1, 0);
                                    topDivider.setLayoutParams(topDividerLP);
                                }

                                if (bottomDivider != null) {
                                    ViewGroup.MarginLayoutParams dividerLP2 = (ViewGroup.MarginLayoutParams) bottomDivider.getLayoutParams();
                                    dividerLP2.setMargins(margin1, 0, margin1, 0);
                                    bottomDivider.setLayoutParams(dividerLP2);
                                }

                                ViewGroup.MarginLayoutParams middleDividerLP = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
                                middleDividerLP.setMargins(margin1, 0, margin1, 0);
                                divider.setLayoutParams(middleDividerLP);

                                ViewGroup.MarginLayoutParams bottomDividerLP = (ViewGroup.MarginLayoutParams) bottomDivider2.getLayoutParams();
                                bottomDividerLP.setMargins(margin1, 0, margin1, 0);
                                bottomDivider2.setLayoutParams(bottomDividerLP);

                                ViewGroup.MarginLayoutParams daysTvLP = (ViewGroup.MarginLayoutParams) daysTV.getLayoutParams();
                                daysTvLP.setMargins(0, 0, 0, margin1/2);
                                daysTV.setLayoutParams(daysTvLP);

                                ViewGroup.MarginLayoutParams rightLayoutLP = (ViewGroup.MarginLayoutParams) rightLayout.getLayoutParams();
                                // Three divider heights, 6 px at a density of 2.0, separate the
                                // car number line from the mark name.
                                rightLayoutLP.setMargins(0, dividerHeight*3, 0, 0);
                                rightLayout.setLayoutParams(rightLayoutLP);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed item or response clears every row, including rows from earlier
                    // pages.
                    context.listLayout.removeAllViews();
                }
            }

            // Reset last, whatever the outcome, so the next load shows the normal loading view
            // again.
            context.refreshing = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            IndeptedPartnerController context = this.getOwnerRef().get();

            if (context != null) {
                // A first-page load drops all rows, the swipe map and the open-row marker; later
                // pages keep them and append.
                if (context.page == 1) {
                    context.listLayout.removeAllViews();
                    context.swipeLayouts = new HashMap<>();
                    context.openedId = -1;
                }

                if (!context.refreshing) {
                    context.showLoadingView(context.listLayout);
                }

                // Both flags stay false until onTaskComplete, which keeps the scroll listener from
                // starting another page meanwhile; hasMore is set again by a full page or a failed
                // later page.
                context.loaded = false;
                context.hasMore = false;

                // Must be set here, because doInBackground reads it for the request header.
                localeStore = new LanguageStore(context.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
            }
        }
    }

    @Override
    public void onRefresh() {
        // Marking the refresh first makes the list task stop the spinner instead of hiding a
        // loading view.
        refreshing = true;

        loadDebts(true);
    }

    /**
     * payType is sent as the pay_type form field; the row icons pass 0 or 1.
     */
    public void payDebt(String car, int payType) {
        new DebtPaymentTask(this).start(new String[]{car, String.valueOf(payType)});
    }

    /**
     * Returns the plural days string with a leading space; for 3 it is the quantity string for 3
     * formatted with 3, and null is shown as 0 days.
     */
    public String getDaysLabel(Integer i) {
        if (i != null) {
            return " " + getResources().getQuantityString(PluralResources.days, i, i);
        }
        return " " + getResources().getQuantityString(PluralResources.days, 0, 0);
    }

    /**
     * With clear true the page resets to 1, so the task rebuilds the list; with false the current
     * page, already advanced by the scroll listener, is appended. The search text is read at the
     * moment of the call.
     */
    public void loadDebts(boolean clear) {
        if (clear) {
            resetList();
        }

        new DebtListTask(this).start(new String[] {searchEdit.getText().toString(), String.valueOf(page) });
    }

    /**
     * Resets only paging and views; the swipe map and openedId are reset in
     * DebtListTask.onPreExecute when page is 1.
     */
    public void resetList() {
        page = 1;
        hasMore = false;

        listLayout.removeAllViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityIndebtedPartner);

        // Kept for the dip-to-pixel conversions in DebtListTask.
        displayMetrics = this.getResources().getDisplayMetrics();

        // A positive user id means a signed-in session; otherwise the auth screen is opened and
        // this activity closes without building its UI.
        if (MenuController.userId > 0) {
            toolbar = (Toolbar) findViewById(ViewIds.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(DrawableIds.backArrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefresh);
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
            swipeRefreshLayout.setOnRefreshListener(this);

            scrollView = (ScrollView) findViewById(ViewIds.scrollView);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // load the next page once the list is scrolled to its end
                    if (hasMore && loaded && MenuController.isNetworkAvailable(IndeptedPartnerController.this)) {
                        // Compares the wrapper's bottom with the visible bottom edge: a wrapper
                        // bottom of 3000, a view height of 1000 and a scrollY of 2000 give a diff
                        // of 0, which counts as reaching the end.
                        ScrollView scrollView = (ScrollView) findViewById(ViewIds.scrollView);
                        LinearLayout viewWithText = (LinearLayout) findViewById(ViewIds.wrapper);
                        int diff = (viewWithText.getBottom() -
                                (scrollView.getHeight() + scrollView.getScrollY()));

                        if(diff <= 0) {
                            int y = scrollView.getScrollY();
                            // The view must be scrolled more than 10 px, so a list short enough to
                            // fit on screen, where diff is already at most 0, does not request a
                            // page on tiny scroll events.
                            if (y > 10) {
                                if(MenuController.isNetworkAvailable(IndeptedPartnerController.this)) {
                                  // page grows before loadDebts(false) so the task sends the next
                                  // number; a failed load lowers it again.
                                  page++;
                                  loadDebts(false);
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(StringIds.noConnection),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            });

            listLayout = (LinearLayout) findViewById(ViewIds.wrapper);

            clearButton = (ImageView) findViewById(ViewIds.clearSearch);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires afterTextChanged, which hides this button and
                    // reloads the list without a filter.
                    searchEdit.setText("");
                }
            });

            searchEdit = (EditText) findViewById(ViewIds.searchInput);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // ignore
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // ignore
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // The clear button is shown only while there is text to clear.
                    if (s.toString().length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }

                    // Every edit restarts from page 1 with the new text; when offline, the list
                    // keeps its old rows.
                    if (MenuController.isNetworkAvailable(IndeptedPartnerController.this)) {
                        loadDebts(true);
                    }
                }
            });

            rootLayout = (LinearLayout) findViewById(ViewIds.rootLayout);
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // the hint is shown only while the soft keyboard is open
                    Rect r = new Rect();
                    rootLayout.getWindowVisibleDisplayFrame(r);
                    int screenHeight = rootLayout.getRootView().getHeight();
                    // The space below the visible frame is taken as the keyboard; more than 15% of
                    // the root height counts as open, so with a 2000 px root a gap over 300 px
                    // shows the hint.
                    int keypadHeight = screenHeight - r.bottom;

                    if (keypadHeight > screenHeight * 0.15) {
                        if (!keyboardShown) {
                            keyboardShown = true;
                        }
                    } else {
                        if (keyboardShown) {
                            keyboardShown = false;
                        }
                    }

                    if (keyboardShown) {
                        hintView.setVisibility(View.VISIBLE);
                    } else {
                        hintView.setVisibility(View.GONE);
                    }
                }
            });

            hintView = (TextView) findViewById(ViewIds.payHint);
            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiConfig.openPayHint(IndeptedPartnerController.this);
                }
            });

            // The first page loads only when a network is available at start; otherwise the list
            // stays empty until a refresh or a search edit.
            if (MenuController.isNetworkAvailable(this)) {
                loadDebts(true);
            }
        } else {
            startActivity(new AuthScreen().createIntent(this));

            finish();
        }
    }
}
