/*
 * Shows one period's statistics as a list of dated rows under a grand total. onCreate sends a user
 * without a positive MenuController.userId to the auth screen. Otherwise it reads the period, act
 * type and client from the intent and either starts StatLoader, when the network is available, or
 * shows the no-connection dialog. StatLoader clears the result area and shows a loading view, then
 * reads the stored company types and POSTs the query to the stat endpoint. Finally it builds one
 * clickable row per entry and fills the summary. Any failed request or unparseable reply ends in
 * showExitDialog, which offers to exit or to log out.
 */
package ru.telvolin.features;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import database.AppDatabase2;
import app.language.LanguageStore;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.partner.BusyPartnerController;
import ru.telvolin.i_database.entity.CompanyType;

public class DetailStatController extends ProgressActivity {

    Toolbar toolbar;
    ActionBar supportActionBar;
    LinearLayout contentLayout;
    LinearLayout resultLayout;
    ScrollView scrollView;
    /**
     * Measured height of contentLayout; 0 until the post() in onCreate has run.
     */
    int contentHeight = 0;
    /**
     * Stays 0 unless set elsewhere, and adjustScrollHeight does nothing while it is 0.
     */
    int headerHeight = 0;

    DisplayMetrics displayMetrics;

    /**
     * Parallel to titles: the title for typeIds.get(i) is titles.get(i). Both are created empty in
     * onCreate.
     */
    List<Integer> typeIds;
    List<String> titles;

    RelativeLayout summaryLayout;
    TextView totalView;
    TextView periodLabel;
    TextView categoryTitle;
    AppDatabase2 repository;

    /**
     * Shown as the toolbar title and, lower-cased, in the period label of the summary.
     */
    String periodTitle = "";
    /**
     * Period value sent to the server as the "period" parameter.
     */
    String period = "";
    /**
     * Selects the heading and the count text of each row, and is sent as "act_type".
     */
    int actType = 0;
    int clientId = 0;
    /**
     * Makes adjustScrollHeight resize the scroll view at most once.
     */
    boolean heightApplied = false;
    /**
     * Set once the reply parses as JSON, so the JSONException handler does not hide the loading
     * view a second time.
     */
    boolean dataLoaded = false;
    /**
     * Set before a dialog is closed on purpose, so the cancel listener of the logout dialog does
     * not reopen the exit dialog.
     */
    Boolean closeConfirmed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_detail_stat);

        repository = new AppDatabase2(this);
        displayMetrics = getResources().getDisplayMetrics();

        // A userId of 0 or less means no signed-in user. That case goes to the auth screen and
        // finishes this screen.
        if (MenuController.userId > 0) {
            toolbar = (Toolbar)findViewById(ViewIds.toolbar);
            setSupportActionBar(toolbar);
            supportActionBar = getSupportActionBar();
            toolbar.setNavigationIcon(DrawableIds.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            titles = new ArrayList<String>();
            typeIds = new ArrayList<Integer>();
            totalView = (TextView)findViewById(ViewIds.total_text);
            periodLabel = (TextView)findViewById(ViewIds.period_label);
            categoryTitle = (TextView)findViewById(ViewIds.category_title);
            summaryLayout = (RelativeLayout)findViewById(ViewIds.summary_layout);

            contentLayout = (LinearLayout)findViewById(ViewIds.content_layout);
            scrollView = (ScrollView)findViewById(ViewIds.scroll_view);

            // Runs after layout so getHeight() returns the measured height rather than 0.
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    contentHeight = contentLayout.getHeight();
                    adjustScrollHeight();
                }
            });

            resultLayout = (LinearLayout)findViewById(ViewIds.result_layout);
            resultLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            // Missing extras fall back to empty strings, so the title and the request never
            // receive null.
            periodTitle = getIntent().hasExtra("selPeriodTitle") ?
                    getIntent().getStringExtra("selPeriodTitle") : "";

            period = getIntent().hasExtra("selPeriod") ?
                    getIntent().getStringExtra("selPeriod") : "";

            actType = getIntent().getIntExtra("actType", 0);
            clientId = getIntent().getIntExtra("selectClient", 0);

            supportActionBar.setTitle(periodTitle);

            // Without a network the request is not attempted; the user gets the exit-or-logout
            // dialog instead.
            if (MenuController.isNetworkAvailable(this)) {
                // The order of the array is fixed: StatLoader reads index 0 as act type, 1 as
                // period and 2 as client id.
                new StatLoader(this).start(new String[] {
                        String.valueOf(actType),
                        period,
                        String.valueOf(clientId)
                });
            } else {
                showExitDialog();
            }
        } else {
            Intent intent = new AuthScreen().createIntent(this);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Loads the period's entries off the UI thread and renders them into the owner's views. The
     * fields set in onPreExecute and doInBackground are read later in onTaskComplete.
     */
    static class StatLoader extends LoadTask<String, Void, Void, DetailStatController> {

        /**
         * Stays null unless the server answers HTTP 200 and the body is read in full.
         * onTaskComplete then shows the no-connection dialog.
         */
        String response = null;
        List<CompanyType> companyTypes;
        /**
         * Created in onPreExecute and read in doInBackground for the Accept-Language header. If it
         * is still null there, the exception is caught and response stays null.
         */
        LanguageStore localeHelper;

        public StatLoader(DetailStatController owner) {
            super(owner);
        }

        @Override
        protected Void doInBackground(String... strings) {
            // If the owner reference yields null, the task returns without loading anything.
            DetailStatController owner = getOwnerRef().get();

            if (owner == null) {
                return null;
            }

            // Company types are read here, off the UI thread, so that onTaskComplete can pick the
            // heading title.
            companyTypes = owner.repository.companyTypeDao().getAll();

            String targetUrl;
            String urlParameters;

            try {
                targetUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "stat/get-month";

                // Form-encoded body for the POST. For example, actType 3, period "2", client 0
                // gives "...&act_type=3&period=2&client=0&...". partner_id repeats companyId.
                urlParameters = "company_id=" + MenuController.companyId + "&type=" +MenuController.type + "&act_type="
                        + strings[0] + "&period=" + strings[1] + "&client=" + strings[2] + "&token="
                        + MenuController.token + "&user_id=" + MenuController.userId + "&device_token="
                        + MenuController.deviceToken + "&partner_id=" + MenuController.companyId;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            byte[] responseByteArray;
            int responseSize;
            byte[] buffer = new byte[8192];

            HttpURLConnection connection = null;
            try {

                URL url = new URL(targetUrl);
                connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                // The body length is computed from the same parameter string that is written
                // below.
                connection.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));

                connection.setRequestProperty("Accept-Language", localeHelper.getLanguage2().getNetworkLocale());

                OutputStream os = connection.getOutputStream();
                os.write(urlParameters.getBytes("UTF-8"));
                os.close();

                connection.connect();

                int responseCode = connection.getResponseCode();
                ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();

                // Only HTTP 200 is read. Any other code, or any exception caught below, leaves
                // response null.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream is = connection.getInputStream();

                    // Copies the body in 8192-byte chunks until read() returns -1 at end of
                    // stream.
                    while ((responseSize = is.read(buffer)) != -1)
                    {
                        responseBuffer.write(buffer, 0, responseSize);
                    }
                    is.close();

                    responseByteArray = responseBuffer.toByteArray();
                    response = new String(responseByteArray, "UTF-8");
                }
            } catch (Exception e) {
            } finally {
                if (connection != null) connection.disconnect();
            }

            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(DetailStatController owner, Void taskResult) {

            // A null response means no usable reply. That case hides the loading view and shows
            // the exit dialog.
            if (response != null) {
                try {

                    JSONObject jsonResponse = new JSONObject(response);
                    // The loading view is hidden only after the body parses as a JSON object. If
                    // the next parse fails, the catch block shows the dialog instead.
                    owner.hideLoadingView(owner.resultLayout);
                    owner.dataLoaded = true;

                    // "result" is read as a string and then parsed again as a JSON array of
                    // entries.
                    JSONArray serveList = new JSONArray(jsonResponse.getString("result"));

                    if (serveList.length() > 0) {

                        // The US locale gives "," grouping, which later replace calls turn into
                        // spaces. For example, 1234 becomes "1,234" and then "1 234".
                        NumberFormat nf = NumberFormat.getInstance(java.util.Locale.US);
                        JSONObject serve;
                        LinearLayout mainLayout = new LinearLayout(owner);
                        mainLayout.setOrientation(LinearLayout.VERTICAL);
                        mainLayout.setGravity(Gravity.LEFT);
                        LinearLayout innerLayout;
                        LinearLayout dateLayout;
                        LinearLayout statLayout;
                        LinearLayout.LayoutParams layoutParams;
                        TextView dateValue;
                        TextView sumValue;
                        TextView serveValue;
                        String formattedSum;
                        ImageView nextIcon;
                        LinearLayout topHrLayout;
                        LinearLayout bottomHrLayout;
                        View previousItem = null;

                        // 15dp in pixels. It is the top margin of the first row and the bottom
                        // margin of each row's stat line.
                        int marginsSet = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, owner.displayMetrics);

                        // Whole parts are summed as integers, fractional parts separately
                        double sumTotal = 0;
                        int sumInt = 0;
                        String[] sum;
                        boolean isSimple = false;
                        // currentType keeps owner.actType for the whole loop, and lastType starts
                        // at 0. The heading block therefore runs at most once, on the first row,
                        // and not at all when actType is 0.
                        int currentType = owner.actType;
                        int lastType = 0;

                        for (int serveNumber = 0; serveNumber < serveList.length(); serveNumber++) {

                            serve = serveList.getJSONObject(serveNumber);

                            if (lastType != currentType) {

                                lastType = currentType;
                                int typeIndex = owner.typeIds.indexOf(currentType);

                                // Stored company types take precedence. The titles list is used
                                // only when none are stored and typeIndex finds the type.
                                if (companyTypes != null && companyTypes.size() > 0) {
                                    for (CompanyType companyType : companyTypes) {
                                        if (currentType == companyType.id) {
                                            owner.categoryTitle.setText(companyType.title);
                                            break;
                                        }
                                    }
                                } else if (typeIndex >= 0) {
                                    owner.categoryTitle.setText(owner.titles.get(typeIndex));
                                }

                                owner.categoryTitle.setVisibility(View.VISIBLE);

                                // previousItem is the row built just before this one. It is
                                // non-null whenever serveNumber > 0.
                                if (serveNumber > 0) {
                                    ViewGroup.MarginLayoutParams listParams = (ViewGroup.MarginLayoutParams)previousItem.getLayoutParams();
                                    listParams.setMargins(0, marginsSet, 0, 0);
                                    previousItem.setLayoutParams(listParams);
                                }
                            }

                            innerLayout = new LinearLayout(owner);
                            innerLayout.setOrientation(LinearLayout.VERTICAL);
                            innerLayout.setGravity(Gravity.LEFT);

                            dateLayout = new LinearLayout(owner);
                            dateLayout.setOrientation(LinearLayout.HORIZONTAL);
                            dateLayout.setGravity(Gravity.LEFT);

                            statLayout = new LinearLayout(owner);
                            statLayout.setOrientation(LinearLayout.HORIZONTAL);
                            statLayout.setGravity(Gravity.LEFT);

                            dateValue = new TextView(owner);
                            dateValue.setTextColor(Color.parseColor("#000000"));
                            dateValue.setGravity(Gravity.LEFT);

                            // served_at is in seconds since the epoch, hence the factor of 1000.
                            // Day, month and year are formatted in the device's default time zone.
                            Date date = new java.util.Date(serve.getLong("served_at") * 1000L);
                            String day = new SimpleDateFormat("dd").format(date);
                            // "M" gives 1 to 12, so month - 1 indexes the month-name array from 0.
                            // For example, March gives index 2.
                            Integer month = Integer.parseInt(new SimpleDateFormat("M").format(date));
                            String year = new SimpleDateFormat("yyyy").format(date);
                            String[] monthNames = ApiConfig.getMonthNames(owner);

                            dateValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            dateValue.setText(day + " " + monthNames[month - 1].toLowerCase() + " " + year);

                            int borderWidth = (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 1, owner.displayMetrics);
                            LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, borderWidth);

                            topHrLayout = new LinearLayout(owner);
                            topHrLayout.setOrientation(LinearLayout.HORIZONTAL);
                            topHrLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));

                            bottomHrLayout = new LinearLayout(owner);
                            bottomHrLayout.setOrientation(LinearLayout.HORIZONTAL);
                            bottomHrLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));

                            // Border thickness is 1dp between rows and 2dp at the outer edges of
                            // the list. A single row gets 2dp on both sides, the first row a 2dp
                            // top, the last row a 2dp bottom, and middle rows 1dp on both.
                            if (serveList.length() == 1) {
                                borderParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, borderWidth * 2);
                                topHrLayout.setLayoutParams(borderParams);
                                bottomHrLayout.setLayoutParams(borderParams);

                            } else if (serveNumber == 0) {
                                bottomHrLayout.setLayoutParams(borderParams);
                                borderParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, borderWidth * 2);
                                topHrLayout.setLayoutParams(borderParams);

                            } else if (serveNumber == (serveList.length() - 1)) {
                                topHrLayout.setLayoutParams(borderParams);
                                borderParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, borderWidth * 2);
                                bottomHrLayout.setLayoutParams(borderParams);
                            } else {
                                topHrLayout.setLayoutParams(borderParams);
                                bottomHrLayout.setLayoutParams(borderParams);
                            }

                            // Reset on every row. It stays true unless the amount has a non-zero
                            // fractional part.
                            isSimple = true;
                            sumValue = new TextView(owner);
                            sumValue.setTextColor(Color.parseColor("#009EE0"));
                            sumValue.setGravity(Gravity.RIGHT);

                            // A MenuController.type above 1 shows expenses, anything else shows
                            // income.
                            formattedSum = (MenuController.type > 1 ? serve.getString("expense") : serve.getString("income"));

                            // Either separator is normalised to "," and the string is split at
                            // most once. For example, "1234.5000" becomes ["1234", "5000"] and
                            // "1234" stays a single part.
                            sum = formattedSum.replace(".", ",").split(",", 2);

                            if (sum.length > 1) {
                                // The whole part always goes into the integer total, so whole
                                // amounts never pick up floating-point error.
                                sumInt += Integer.parseInt(sum[0]);
                                if (!sum[1].equals("0000")) {

                                    // Only the fraction goes into sumTotal, rounded to 4 places.
                                    // For example, 1234.5 - 1234 gives "0.5000", or "0,5000" in a
                                    // comma locale, and the replace makes it parseable as 0.5.
                                    sumTotal += Double.parseDouble(String.format("%.4f", (Double.parseDouble(formattedSum.replace(",", ".")) - Integer.parseInt(sum[0]))).replace(",", "."));
                                    isSimple = false;
                                    // The whole part is grouped and the original fraction digits
                                    // are kept as written. For example, "1234.5000" becomes "1
                                    // 234.5000".
                                    formattedSum = nf.format(Double.parseDouble(sum[0])).replace(",", " ") + "." + sum[1];
                                } else {
                                    // A fraction of exactly "0000" is dropped, and the whole part
                                    // is grouped below because isSimple is still true.
                                    formattedSum = sum[0];
                                }
                            } else {
                                sumInt += Integer.parseInt(formattedSum);
                            }

                            // Whole amounts are grouped with spaces. For example, "1234" becomes
                            // "1 234".
                            if (isSimple) formattedSum = nf.format(Double.parseDouble(formattedSum)).replace(",", " ");
                            sumValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            sumValue.setText(owner.getString(StringIds.sum_format, formattedSum));

                            serveValue = new TextView(owner);
                            serveValue.setTextColor(Color.parseColor("#99A7B4"));

                            serveValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                            // Act types 12 and 8 have their own count wording; every other type
                            // uses the common count format.
                            if (currentType == 12) {
                                serveValue.setText(owner.getString(StringIds.count_format_type_12, serve.getString("countServe")));
                            } else if (currentType == 8) {
                                serveValue.setText(owner.getString(StringIds.count_format_type_8, serve.getString("countServe")));
                            } else {
                                serveValue.setText(owner.getString(StringIds.count_format, serve.getString("countServe")));
                            }

                            nextIcon = new ImageView(owner);
                            nextIcon.setBackgroundResource(DrawableIds.ic_next);
                            nextIcon.getBackground().setColorFilter(Color.parseColor("#FF9517"), PorterDuff.Mode.SRC_IN);
                            nextIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            nextIcon.setAlpha(1f);

                            // Children are added before their layout params are read below.
                            // addView gives each child default LinearLayout params, which are
                            // MarginLayoutParams, so the casts work and the params are not null.
                            innerLayout.addView(topHrLayout);
                            dateLayout.addView(dateValue);
                            dateLayout.addView(sumValue);
                            innerLayout.addView(dateLayout);
                            statLayout.addView(serveValue);
                            statLayout.addView(nextIcon);
                            innerLayout.addView(statLayout);
                            innerLayout.addView(bottomHrLayout);

                            mainLayout.addView(innerLayout);

                            final Date actDate = date;
                            // The row's day as yyyy-MM-dd, captured in a final local so each click
                            // listener opens BusyPartnerController for its own date.
                            final String dateKey = new SimpleDateFormat("yyyy-MM-dd").format(actDate);

                            innerLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(owner, BusyPartnerController.class);
                                    intent.putExtra("date", dateKey);
                                    owner.startActivity(intent);
                                }
                            });

                            ViewGroup.MarginLayoutParams serveListParamsItem =
                                    (ViewGroup.MarginLayoutParams)innerLayout.getLayoutParams();

                            int marginsSet2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, owner.displayMetrics);

                            // Only the first row gets a 15dp top margin. Later rows sit directly
                            // under the previous row's bottom border.
                            if (serveNumber == 0) {
                                serveListParamsItem.setMargins(marginsSet2, marginsSet, marginsSet2, 0);
                            } else {
                                serveListParamsItem.setMargins(marginsSet2, 0, marginsSet2, 0);
                            }

                            innerLayout.setLayoutParams(serveListParamsItem);

                            ViewGroup.MarginLayoutParams serveListParamsItemDate =
                                    (ViewGroup.MarginLayoutParams)dateLayout.getLayoutParams();

                            serveListParamsItemDate.setMargins(marginsSet2, marginsSet, marginsSet2, 0);
                            dateLayout.setLayoutParams(serveListParamsItemDate);

                            ViewGroup.MarginLayoutParams serveListParamsItemStat =
                                    (ViewGroup.MarginLayoutParams)statLayout.getLayoutParams();

                            // The stat line gets half of 10dp above it and 15dp below it.
                            serveListParamsItemStat.setMargins(marginsSet2, marginsSet2 / 2, marginsSet2, marginsSet);
                            statLayout.setLayoutParams(serveListParamsItemStat);


                            layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.weight = 1.0f;

                            serveValue.setLayoutParams(layoutParams);
                            dateValue.setLayoutParams(layoutParams);
                            sumValue.setLayoutParams(layoutParams);

                            // The last row gets an extra 7dp below its bottom border.
                            if (serveNumber == (serveList.length() - 1)) {
                                int marginsSet3 = (int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 7, owner.getResources().getDisplayMetrics());
                                ViewGroup.MarginLayoutParams serveListParamsBottomHr =
                                        (ViewGroup.MarginLayoutParams)bottomHrLayout.getLayoutParams();
                                serveListParamsBottomHr.setMargins(0, 0, 0, marginsSet3);
                                bottomHrLayout.setLayoutParams(serveListParamsBottomHr);
                            }

                            layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                            nextIcon.setLayoutParams(layoutParams);

                            int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, owner.displayMetrics);
                            int iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, owner.displayMetrics);
                            int iconRightSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, owner.displayMetrics);

                            // The explicit params set just above are resized to 7dp by 13dp for
                            // the arrow icon.
                            ViewGroup.LayoutParams iconParams = nextIcon.getLayoutParams();
                            iconParams.width = iconWidth;
                            iconParams.height = iconHeight;
                            nextIcon.setLayoutParams(iconParams);

                            serveListParamsItemStat = (ViewGroup.MarginLayoutParams)nextIcon.getLayoutParams();
                            serveListParamsItemStat.setMargins(0, 0, iconRightSpace, 0);
                            nextIcon.setLayoutParams(serveListParamsItemStat);

                            previousItem = innerLayout;
                        }

                        // The list is attached only after every row is built, so a parse error
                        // part-way through adds no rows.
                        owner.resultLayout.addView(mainLayout);

                        // Fractions are rounded to 4 places, and the whole part moves into sumInt.
                        // For example, 0.5 + 0.75 = 1.25 gives sumInt + 1 and leaves sumTotal
                        // 0.25.
                        sumTotal = Math.round(sumTotal * 10000) / 10000.0;
                        sumInt += (int) sumTotal;
                        sumTotal -= (int) sumTotal;

                        String result = nf.format(Double.parseDouble(Integer.toString(sumInt))).replace(",", " ");

                        // The fraction is formatted to 4 digits and split at the separator. For
                        // example, 0.25 gives ["0", "2500"], and a total with no fraction gives
                        // "0000".
                        sum = String.format("%.4f", sumTotal).replace(".", ",").split(",");

                        // With no fraction the total shows only the grouped whole part. Otherwise
                        // the four fraction digits are passed to the fraction format.
                        if (sum[1].equals("0000")) {
                            owner.totalView.setText(owner.getString(StringIds.sum_format, result));
                            owner.periodLabel.setText(owner.getString(StringIds.period_format, owner.periodTitle.toLowerCase()));
                        } else {
                            owner.totalView.setText(owner.getString(StringIds.sum_fraction_format, result, String.format("%.4f", sumTotal).replace(".", ",").split(",")[1]));
                            owner.periodLabel.setText(owner.getString(StringIds.period_format, owner.periodTitle.toLowerCase()));
                        }

                        owner.summaryLayout.setVisibility(View.VISIBLE);

                    } else {
                        // An empty list shows a total of "0" with the period label and builds no
                        // rows.
                        owner.totalView.setText(owner.getString(StringIds.sum_format, "0"));
                        owner.periodLabel.setText(owner.getString(StringIds.period_format, owner.periodTitle.toLowerCase()));
                        owner.summaryLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // If the reply was not a JSON object the loading view is still shown, so it is
                    // hidden here. If it was, the loading view was already hidden above.
                    if (!owner.dataLoaded) owner.hideLoadingView(owner.resultLayout);
                    owner.showExitDialog();
                }
            } else {
                owner.hideLoadingView(owner.resultLayout);
                owner.showExitDialog();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DetailStatController owner = getOwnerRef().get();

            if (owner != null) {
                // Clears earlier results, shows the loading view and hides the heading and summary
                // until onTaskComplete fills them.
                owner.resultLayout.removeAllViews();
                owner.showLoadingView(owner.resultLayout);
                owner.categoryTitle.setVisibility(View.GONE);
                owner.summaryLayout.setVisibility(View.GONE);
                localeHelper = new LanguageStore(
                        owner.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE)
                );
            }
        }
    }

    /**
     * Shows a non-cancelable no-connection dialog with two choices. Exit finishes this screen and
     * moves the task to the back. Logout opens a confirmation dialog whose back button reopens
     * this dialog.
     */
    public void showExitDialog() {
        final AlertDialog.Builder adb;
        adb = new AlertDialog.Builder(this);
        adb.setTitle(StringIds.no_connection_title)
                .setMessage(StringIds.no_connection_message)
                .setCancelable(false)
                .setNegativeButton(StringIds.exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int paramInt) {
                        // Set before cancel() so that no cancel listener treats this as a
                        // dismissal that should reopen a dialog.
                        closeConfirmed = true;
                        dialog.cancel();
                        finish();
                        moveTaskToBack(true);
                    }
                })
                .setPositiveButton(StringIds.logout, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int paramInt) {
                        AlertDialog.Builder adb2;
                        adb2 = new AlertDialog.Builder(DetailStatController.this);
                        adb2.setTitle(StringIds.logout_title);

                        LinearLayout layout = new LinearLayout(DetailStatController.this);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setFocusable(true);
                        layout.setFocusableInTouchMode(true);

                        TextView message = new TextView(DetailStatController.this);
                        message.setTextColor(Color.parseColor("#000000"));
                        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        message.setGravity(Gravity.CENTER_HORIZONTAL);
                        message.setText(StringIds.logout_message);

                        layout.addView(message);
                        adb2.setView(layout);

                        int marginsSet = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);

                        // message was added to layout above, so it already has LinearLayout params
                        // that can be cast to MarginLayoutParams. The margins are 10dp at the
                        // sides and 20dp at the top.
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)message.getLayoutParams();
                        mlp.setMargins(marginsSet, marginsSet * 2, marginsSet, 0);
                        message.setLayoutParams(mlp);

                        adb2.setNegativeButton(StringIds.back, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int paramInt) {
                                DetailStatController.this.showExitDialog();
                            }
                        });

                        adb2.setPositiveButton(StringIds.logout, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int paramInt) {
                                // Must be set before cancel(): cancel() fires the listener below,
                                // which reopens the exit dialog while closeConfirmed is false.
                                closeConfirmed = true;
                                dialog.cancel();
                                MenuController menuController = new MenuController();
                                menuController.logout(DetailStatController.this);
                            }
                        });

                        final AlertDialog adb2_ = adb2.create();
                        // Button colours are set in onShow because the dialog's buttons are only
                        // available once it is shown.
                        adb2_.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog2) {
                                adb2_.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
                                adb2_.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
                            }
                        });

                        adb2_.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog2) {
                                // Cancelling the logout dialog, for example with the back key,
                                // returns to the exit dialog unless a button already confirmed
                                // closing.
                                if (!closeConfirmed) DetailStatController.this.showExitDialog();
                            }
                        });

                        adb2_.show();
                    }
                });

        final AlertDialog adb_ = adb.create();
        adb_.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                adb_.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3e8acc"));
                adb_.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
            }
        });

        adb_.show();
    }

    /**
     * Sizes the scroll view to the content height minus the header height. For example, 1600 and
     * 200 give 1400. It applies once, and only when both heights are positive.
     */
    public void adjustScrollHeight() {
        if (contentHeight > 0 && headerHeight > 0 && !heightApplied) {
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            layoutParams.height = contentHeight - headerHeight;
            scrollView.setLayoutParams(layoutParams);
            heightApplied = true;
        }
    }
}
