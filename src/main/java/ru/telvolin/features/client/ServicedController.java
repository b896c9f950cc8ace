/*
 * Shows a client's list of serviced jobs as a paged, filterable list inside a fragment, with a
 * pull-to-refresh gesture. The nested task posts the current filter state to the server on a
 * background thread: the search text, the service type, the date or date range, the branch and the
 * page. On the UI side it rebuilds the service-type tags, the totals, the branch label, the year
 * list and the job rows from the JSON reply. The filter fields are shared mutable state: the
 * pickers and listeners change them and then call reloadServices. Scrolling to the bottom raises
 * page and appends rows while the server reports more.
 */
package ru.telvolin.features.client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.driver.view.LinearLayoutForListAdapter;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.i_database.entity.CompanyType;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.base2.ProgressFragment;

import app.language.LanguageStore;

import database.AppDatabase2;

/**
 * Acts as its own swipe-refresh and editor-action listener, so onRefresh and onEditorAction below
 * are the entry points for the pull gesture and the keyboard search key.
 */
public class ServicedController extends ProgressFragment implements SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener, CrossFeatureFragment {

    /**
     * True only from onRefresh until the next onTaskComplete; it chooses between the swipe spinner
     * and the full loading view for that load.
     */
    boolean refreshing = false;
    /**
     * False while a request is in flight, set by onPreExecute and cleared again by onTaskComplete;
     * the scroll listener needs it true before it loads another page, so one scroll burst cannot
     * start several page loads.
     */
    boolean loaded = false;
    /**
     * Set only when the server returned one row more than a page holds; it gates infinite
     * scrolling and the bottom divider on the last row.
     */
    boolean hasMore = false;
    /**
     * One-based page number sent to the server; resetList puts it back to 1, and the scroll
     * listener increments it before an appending load.
     */
    int page = 1;
    boolean keyboardVisible = false;
    /**
     * Selected service-type tag id, sent as service_type; 0 is the starting value and is restored
     * whenever a new period is picked.
     */
    int serviceTypeId = 0;
    /**
     * Maps a service-type id to its display title, rebuilt from each reply that has
     * list_service_type; rows use it for their badge, and types absent from it get no badge.
     */
    HashMap<Integer, String> serviceTypeNames = new HashMap<>();
    /**
     * Year, period name and period kind chosen in the period picker; updatePeriodRange turns them
     * into dateRange.
     */
    String selectedYear = "";
    int periodType = 0;
    String selectedPeriod = "";
    /**
     * Either one day as dd.MM.yyyy or two such dates joined by "-"; the presence of "-" decides
     * both the request fields and whether rows are grouped under date headers.
     */
    String dateRange = "";
    /**
     * Filled at most once from the first reply that carries list_year, then handed to the period
     * picker.
     */
    List<String> years = new ArrayList<>();
    /**
     * Date of the most recent date header added, carried across appended pages so that a day split
     * over two pages gets only one header; cleared when page 1 loads.
     */
    String lastDate = "";

    LinearLayout rootLayout;
    EditText searchInput;
    ImageView clearSearchButton;
    TextView keyboardDoneButton;
    LinearLayout servicesContainer;
    FlexboxLayout serviceTypeTags;
    SwipeRefreshLayout swipeRefresh;
    ScrollView scrollView;
    public DisplayMetrics displayMetrics;
    TextView countText;
    TextView totalPriceText;
    TextView dateLabel;
    /**
     * Groups digits with a space, so 1234567 prints as "1 234 567"; it is built in onCreateView.
     */
    DecimalFormat priceFormat;
    String networkLocale;
    LinearLayout totalsBlock;
    /**
     * Window width in physical pixels, used by setTextSizeForLevel to pick font sizes.
     */
    int screenWidth;
    int tagHorizontalPadding;
    int tagVerticalPadding;
    // filials
    ImageView filialButton;
    TextView companyName;
    /**
     * Branch chosen in the branch picker; 0 means none, and then no company_id is sent.
     */
    int selectedFilialId;
    // repository
    AppDatabase2 companyRepository;
    RelativeLayout periodPicker;

    /**
     * Does one list request: onPreExecute and onTaskComplete touch views, and doInBackground does
     * the network and database work. Each load creates a new instance.
     */
    static class LoadServicesTask extends LoadTask<String, Void, String, ServicedController> {
        List<CompanyType> companyTypes;
        /**
         * Both timeouts are two minutes, so a slow list request is waited on rather than failed
         * early.
         */
        OkHttpClient httpClient;

        public LoadServicesTask(ServicedController controller) {
            super(controller);
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        /**
         * Clears loaded and hasMore before the request starts, so the scroll listener stays idle
         * until this load completes.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ServicedController controller = getOwnerRef().get();
            if (controller != null) {
                // During pull-to-refresh the swipe spinner already shows progress, so the full
                // loading view is only shown for other loads. onTaskComplete undoes whichever one
                // was used.
                if (!controller.refreshing) {
                    controller.showLoadingView(controller.servicesContainer);
                }
                controller.loaded = false;
                controller.hasMore = false;
            }
        }

        /**
         * Builds a form POST from the controller's current fields and returns the raw reply text,
         * or null. It returns null without making a request when the owner reference is already
         * empty.
         */
        @Override
        protected String doInBackground(String... args) {
            ServicedController controller = getOwnerRef().get();
            if (controller == null) {
                return null;
            }
            // The local company types are read here, off the UI thread, and kept on the task so
            // that onTaskComplete can title the service-type tags with them.
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "act/get-list-client-acts";
            // company types
            companyTypes = controller.companyRepository.companyTypeDao().getAll();
            // The search text and the other fields are read at request time, so whatever the user
            // changed just before the load is what gets sent.
            okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("service_type", String.valueOf(controller.serviceTypeId))
                    .add("search", controller.searchInput.getText().toString())
                    .add("page", String.valueOf(controller.page));
            // A range such as "01.01.yyyy-31.03.yyyy" splits into date_from "01.01.yyyy" and
            // date_to "31.03.yyyy"; a single day such as "05.01.yyyy" is sent as date
            // "05-01-yyyy".
            if (controller.dateRange.contains("-")) {
                String[] dRge = controller.dateRange.split("-");
                formBuilder.add("date_from", dRge[0]);
                formBuilder.add("date_to", dRge[1]);
            } else {
                formBuilder.add("date", controller.dateRange.replace(".", "-"));
            }
            if (controller.selectedFilialId != 0) {
                formBuilder.add("company_id", String.valueOf(controller.selectedFilialId));
            }
            okhttp3.FormBody formBody = formBuilder.build();
            // The Accept-Language header takes the locale passed to start, and "en-GB" when none
            // was given.
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .addHeader("Accept-Language", args.length > 0 ? args[0] : "en-GB")
                    .build();

            try {
                Response response = this.httpClient.newCall(request).execute();
                // The reply is decoded as UTF-8. An IOException gives null, which onTaskComplete
                // handles by hiding the totals.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs with a live controller and turns the reply into views. It first ends whichever
         * progress indicator onPreExecute chose, then fills in the tags, totals, branch label,
         * years and rows. An error code other than 0 leaves the old tags and totals unchanged and
         * adds no rows.
         */
        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(ServicedController controller, String result) {
            // A first-page load replaces the list; later pages append to it. Resetting lastDate
            // means the first date header on the page is drawn without a divider above it.
            if (controller.page == 1) {
                controller.servicesContainer.removeAllViews();
                controller.lastDate = "";
            }

            if (controller.refreshing) {
                controller.swipeRefresh.setRefreshing(false);
            } else {
                controller.hideLoadingView(controller.servicesContainer);
            }
            // Set before parsing, so the scroll listener is re-enabled even if the reply is null
            // or malformed.
            controller.loaded = true;

            if (result != null) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    if (jObject.getInt("error") == 0) {
                        // Теги типов сервисных работ
                        if (jObject.has("list_service_type")) {
                            // The tag strip is rebuilt from scratch on every reply that lists
                            // types, and createServiceTypeTag restyles the selected one from
                            // serviceTypeId.
                            controller.serviceTypeNames.clear();
                            controller.serviceTypeTags.removeAllViews();
                            JSONArray serviceTypes = new JSONArray(jObject.getString("list_service_type"));
                            if (serviceTypes.length() > 0) {
                                for (int i = 0; i < serviceTypes.length(); i++) {
                                    JSONObject sData = new JSONObject(serviceTypes.getString(i));
                                    if (!sData.getString("name").isEmpty()) {
                                        // When local company types exist, only server types whose
                                        // id matches a local one are shown, titled with the local
                                        // title. With no local types every non-empty server name
                                        // is shown as-is. In both cases an entry whose server name
                                        // is empty is skipped.
                                        if (this.companyTypes != null && this.companyTypes.size() > 0) {
                                            for (CompanyType companyType : this.companyTypes) {
                                                if (sData.getInt("id") == companyType.id) {
                                                    controller.serviceTypeTags.addView(controller.createServiceTypeTag(companyType.title, sData.getInt("id")));
                                                    controller.serviceTypeNames.put(sData.getInt("id"), companyType.title);
                                                    break;
                                                }
                                            }
                                        } else {
                                            controller.serviceTypeTags.addView(controller.createServiceTypeTag(sData.getString("name"), sData.getInt("id")));
                                            controller.serviceTypeNames.put(sData.getInt("id"), sData.getString("name"));
                                        }
                                    }
                                }
                            }
                        }
                        // Вывод количества работ и сумма заказов
                        if (jObject.has("count") && jObject.has("total_price")) {
                            // Both numbers go through priceFormat, so a count of 1500 shows as "1
                            // 500" inside the string resource.
                            controller.countText.setText(controller.getString(StringIds.servicesCount, controller.priceFormat.format(jObject.getInt("count"))));
                            controller.totalPriceText.setText(controller.getString(StringIds.priceValue, controller.priceFormat.format(jObject.getInt("total_price"))));
                            controller.totalsBlock.setVisibility(View.VISIBLE);
                        } else {
                            controller.totalsBlock.setVisibility(View.GONE);
                        }
                        // Доступные филиалы
                        if (jObject.has("available_children_company")) {
                            // With no branch chosen, the all-branches label appears only if the
                            // server reports child companies (value 1). With a branch chosen, the
                            // label shows the server's name field.
                            if (controller.selectedFilialId == 0 && jObject.getInt("available_children_company") == 1) {
                                controller.companyName.setText(StringIds.allFilials);
                                controller.companyName.setVisibility(View.VISIBLE);
                            } else if (controller.selectedFilialId != 0) {
                                controller.companyName.setText(jObject.getString("name"));
                                controller.companyName.setVisibility(View.VISIBLE);
                            } else {
                                controller.companyName.setVisibility(View.GONE);
                            }
                            // The branch button is only ever made visible here, never hidden, so
                            // it stays once shown.
                            if (controller.selectedFilialId != 0 || jObject.getInt("available_children_company") == 1) {
                                controller.filialButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            controller.companyName.setVisibility(View.GONE);
                        }
                        // Доступные года
                        if (controller.years.size() == 0 && jObject.has("list_year") && !jObject.getString("list_year").equals("null") && !jObject.getString("list_year").equals("")) {
                            // The year list is fetched only while it is still empty, so later
                            // replies cannot change the years offered in the period picker; the
                            // literal string "null" and an empty value are treated as no list.
                            JSONArray yearsArray = new JSONArray(jObject.getString("list_year"));
                            if (yearsArray.length() > 0) {
                                for (int i = 0; i < yearsArray.length(); i++) {
                                    controller.years.add(yearsArray.getString(i));
                                }
                            }
                        }
                        // Список работ
                        JSONArray arrayResult = new JSONArray(jObject.getString("result"));
                        // An empty result array adds nothing, so a first page with no rows stays
                        // blank after the clear above.
                        if (arrayResult.length() > 0) {
                            int jSize = arrayResult.length();
                            // The server is read as returning up to 51 rows: 51 means another page
                            // exists, so only the first 50 are drawn and hasMore is set. Fewer
                            // rows mean this is the last page.
                            if (jSize == 50 + 1) {
                                controller.hasMore = true;
                                jSize = 50;
                            }
                            // The spacing values are 10dp, 5dp and 2dp converted to pixels; the
                            // 5dp value times three gives the 15dp side margins used on headers
                            // and rows.
                            int commonPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, controller.displayMetrics);
                            int doubledPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, controller.displayMetrics);
                            int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, controller.displayMetrics);
                            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
                            Calendar curCalendar = Calendar.getInstance();
                            // Today formatted as dd.MM.yyyy for comparison with date_serviced; a
                            // header whose date matches shows the "today" string instead.
                            String currentDate = controller.formatDate(curCalendar.get(Calendar.YEAR), curCalendar.get(Calendar.MONTH), curCalendar.get(Calendar.DAY_OF_MONTH));
                            for (int i = 0; i < jSize; i++) {
                                JSONObject dataObject = arrayResult.getJSONObject(i);

                                // Date headers appear only in range mode. A header is added when a
                                // row's date_serviced differs from lastDate, which assumes the
                                // rows arrive grouped by date.
                                if (controller.dateRange.contains("-")) {
                                    if (dataObject.has("date_serviced") && !dataObject.getString("date_serviced").equals("") && !controller.lastDate.equals(dataObject.getString("date_serviced"))) {
                                        LinearLayout dateItem = new LinearLayout(controller.getActivity());
                                        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        dateItem.setLayoutParams(mainParams);
                                        dateItem.setBackgroundResource(DrawableIds.dateHeaderBackground);
                                        dateItem.setPadding(doubledPadding * 3, commonPadding, doubledPadding * 3, commonPadding);
                                        // Дата
                                        TextView serviceDate = new TextView(controller.getActivity());
                                        serviceDate.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                                        if (currentDate.equals(dataObject.getString("date_serviced"))) {
                                            serviceDate.setText(StringIds.today);
                                        } else {
                                            serviceDate.setText(dataObject.getString("date_serviced"));
                                        }
                                        serviceDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                        serviceDate.setTextColor(Color.parseColor("#002535"));
                                        TextView totalSum = new TextView(controller.getActivity());
                                        // The per-day total is shown only when present and not
                                        // "null" or empty; otherwise the header keeps an empty
                                        // total view.
                                        if (dataObject.has("total_cost_per_day") && !dataObject.getString("total_cost_per_day").equals("") &&
                                                !dataObject.getString("total_cost_per_day").equals("null")) {
                                            totalSum.setText(controller.getString(StringIds.priceValue, dataObject.getString("total_cost_per_day")));
                                        }
                                        totalSum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                        totalSum.setTextColor(Color.parseColor("#002535"));
                                        totalSum.setTypeface(Typeface.DEFAULT_BOLD);
                                        dateItem.addView(serviceDate);
                                        dateItem.addView(totalSum);
                                        // Every header except the first in the list gets a grey
                                        // divider above it.
                                        if (!controller.lastDate.equals("")) {
                                            LinearLayout line = new LinearLayout(controller.getActivity());
                                            line.setOrientation(LinearLayout.HORIZONTAL);
                                            line.setLayoutParams(lineLayoutParams);
                                            line.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                            controller.servicesContainer.addView(line);
                                            ViewGroup.MarginLayoutParams lineLayout = (ViewGroup.MarginLayoutParams) line.getLayoutParams();
                                            lineLayout.setMargins(commonPadding, 0, commonPadding, 0);
                                            line.setLayoutParams(lineLayout);
                                        }
                                        // Margins are set after addView because the header's
                                        // layout params are then the parent's LinearLayout params,
                                        // which can be cast to MarginLayoutParams.
                                        controller.servicesContainer.addView(dateItem);
                                        ViewGroup.MarginLayoutParams dateParams = (ViewGroup.MarginLayoutParams) dateItem.getLayoutParams();
                                        dateParams.setMargins(0, doubledPadding * 3, 0, 0);
                                        dateItem.setLayoutParams(dateParams);
                                        controller.lastDate = dataObject.getString("date_serviced");
                                    }
                                }

                                // The row id and type are captured for the click listener below;
                                // the type sits in a one-element array so the anonymous listener
                                // can read a value that is set later in this iteration.
                                final int serviceId = dataObject.getInt("id");
                                final int[] selectType = {0};
                                LinearLayout view = new LinearLayout(controller.getActivity());
                                view.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout content = new LinearLayout(controller.getActivity());
                                content.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout line = new LinearLayout(controller.getActivity());
                                line.setOrientation(LinearLayout.HORIZONTAL);
                                line.setLayoutParams(lineLayoutParams);
                                line.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                LinearLayout lineBottom = null;
                                // Only the last drawn row of the final page gets a divider below
                                // it. When hasMore is true no bottom divider is added, because the
                                // next page's first row brings its own top divider.
                                if (i == arrayResult.length() - 1 && !controller.hasMore) {
                                    lineBottom = new LinearLayout(controller.getActivity());
                                    lineBottom.setOrientation(LinearLayout.HORIZONTAL);
                                    lineBottom.setLayoutParams(lineLayoutParams);
                                    lineBottom.setBackgroundColor(Color.parseColor("#EEEEEE"));
                                }
                                LinearLayout mainLine = new LinearLayout(controller.getActivity());
                                mainLine.setOrientation(LinearLayout.HORIZONTAL);
                                LinearLayoutForListAdapter lineBlock = new LinearLayoutForListAdapter(controller.getActivity());
                                lineBlock.setOrientation(LinearLayout.HORIZONTAL);
                                TextView money = new TextView(controller.getActivity());
                                money.setTextColor(Color.parseColor("#009EE0"));
                                controller.setTextSizeForLevel(money, 1);
                                // The price is shown as the server string inside the price
                                // resource; when it is missing the view stays empty but still
                                // takes its place in the line.
                                if (dataObject.has("price")) {
                                    money.setText(controller.getString(StringIds.priceValue, dataObject.getString("price")));
                                }
                                TextView serviceTime = new TextView(controller.getActivity());
                                serviceTime.setTextColor(Color.parseColor("#000000"));
                                controller.setTextSizeForLevel(serviceTime, 1);
                                if (dataObject.has("time_serviced") &&
                                        !dataObject.getString("time_serviced").equals("null") &&
                                        !dataObject.getString("time_serviced").equals("")) {
                                    serviceTime.setText(dataObject.getString("time_serviced"));
                                }
                                serviceTime.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                                mainLine.addView(serviceTime);
                                mainLine.addView(money);
                                TextView model = new TextView(controller.getActivity());
                                model.setTextColor(Color.parseColor("#99A7B4"));
                                controller.setTextSizeForLevel(model, 2);
                                if (dataObject.has("mark_name")
                                        && !dataObject.getString("mark_name").equals("null")
                                        && !dataObject.getString("mark_name").equals("")) {
                                    model.setText(dataObject.getString("mark_name"));
                                } else {
                                    model.setVisibility(View.GONE);
                                }
                                TextView number = new TextView(controller.getActivity());
                                number.setTextColor(Color.parseColor("#99A7B4"));
                                controller.setTextSizeForLevel(number, 2);
                                if (dataObject.has("car_number") && !dataObject.getString("car_number").equals("null") &&
                                        !dataObject.getString("car_number").equals("")) {
                                    number.setText(dataObject.getString("car_number"));
                                }
                                number.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                                // A row gets a coloured badge only when its service_type is in
                                // serviceTypeNames; otherwise selectType stays 0 and is passed as
                                // 0 to the detail screen.
                                TextView serviceType = null;
                                if (dataObject.has("service_type") && controller.serviceTypeNames.containsKey(
                                        dataObject.getInt("service_type"))) {
                                    selectType[0] = dataObject.getInt("service_type");
                                    serviceType = new TextView(controller.getActivity());
                                    serviceType.setTextColor(Color.parseColor("#FFFFFF"));
                                    controller.setTextSizeForLevel(serviceType, 3);
                                    // The badge padding is smaller than a tag's: half of the 20dp
                                    // horizontal value (10dp) and a fifth of the 15dp vertical
                                    // value (3dp).
                                    serviceType.setPadding(controller.tagHorizontalPadding / 2, controller.tagVerticalPadding / 5,
                                            controller.tagHorizontalPadding / 2, controller.tagVerticalPadding / 5);
                                    serviceType.setText(controller.serviceTypeNames.get(selectType[0]));
                                    // The listed type ids each have their own badge drawable; any
                                    // other id falls back to the default background.
                                    switch (selectType[0]) {
                                        case 2:
                                            serviceType.setBackgroundResource(DrawableIds.serviceTypeBackground2);
                                            break;
                                        case 3:
                                            serviceType.setBackgroundResource(DrawableIds.serviceTypeBackground3);
                                            break;
                                        case 4:
                                            serviceType.setBackgroundResource(DrawableIds.serviceTypeBackground4);
                                            break;
                                        case 5:
                                            serviceType.setBackgroundResource(DrawableIds.serviceTypeBackground5);
                                            break;
                                        case 7:
                                            serviceType.setBackgroundResource(DrawableIds.serviceTypeBackground7);
                                            break;
                                        case 9:
                                            serviceType.setBackgroundResource(DrawableIds.serviceTypeBackground9);
                                            break;
                                        case 10:
                                            serviceType.setBackgroundResource(DrawableIds.serviceTypeBackground10);
                                            break;
                                        case 11:
                                            serviceType.setBackgroundResource(DrawableIds.serviceTypeBackground11);
                                            break;
                                        case 13:
                                            serviceType.setBackgroundResource(DrawableIds.serviceTypeBackground13);
                                            break;
                                        case 14:
                                            serviceType.setBackgroundResource(DrawableIds.serviceTypeBackground14);
                                            break;
                                        default:
                                            serviceType.setBackgroundResource(DrawableIds.serviceTypeBackgroundDefault);
                                            break;
                                    }
                                }
                                // The car number takes weight 1, so the badge after it is pushed
                                // to the right edge of the line.
                                lineBlock.addView(number);
                                if (serviceType != null) {
                                    lineBlock.addView(serviceType);
                                }
                                content.addView(mainLine);
                                content.addView(model);
                                content.addView(lineBlock);
                                view.addView(content);
                                controller.servicesContainer.addView(line);
                                controller.servicesContainer.addView(view);
                                if (lineBottom != null) {
                                    controller.servicesContainer.addView(lineBottom);
                                }

                                // Tapping a row opens the detail screen with the row id and the
                                // badge type that was resolved above.
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View row) {
                                        Intent intent = new Intent(controller.getActivity(), InfoServiceClientController.class);
                                        intent.putExtra("id", serviceId);
                                        intent.putExtra("selectType", selectType[0]);
                                        controller.startActivity(intent);
                                    }
                                });

                                // These margin edits come after the views are attached, because
                                // content and lineBlock have no layout params until their parents
                                // add them, and the cast needs the params the parent created.
                                ViewGroup.MarginLayoutParams mainParams = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
                                mainParams.setMargins(doubledPadding * 3, commonPadding, doubledPadding * 3, commonPadding);
                                content.setLayoutParams(mainParams);

                                ViewGroup.MarginLayoutParams lineParams = (ViewGroup.MarginLayoutParams) line.getLayoutParams();
                                lineParams.setMargins(commonPadding, 0, commonPadding, 0);
                                line.setLayoutParams(lineParams);

                                if (lineBottom != null) {
                                    ViewGroup.MarginLayoutParams lineBottomParams = (ViewGroup.MarginLayoutParams) lineBottom.getLayoutParams();
                                    lineBottomParams.setMargins(commonPadding, 0, commonPadding, 0);
                                    lineBottom.setLayoutParams(lineBottomParams);
                                }

                                // Only the time view's bottom margin is set, which spaces the
                                // time-and-price line from the model line below it.
                                ViewGroup.MarginLayoutParams moneyParams = (ViewGroup.MarginLayoutParams) serviceTime.getLayoutParams();
                                moneyParams.setMargins(0, 0, 0, commonPadding / 2);
                                serviceTime.setLayoutParams(moneyParams);

                                ViewGroup.MarginLayoutParams lineBlockParams = (ViewGroup.MarginLayoutParams) lineBlock.getLayoutParams();
                                lineBlockParams.setMargins(0, lineHeight * 3, 0, 0);
                                lineBlock.setLayoutParams(lineBlockParams);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure clears the whole list, including rows from earlier pages and
                    // any rows already added from this reply.
                    controller.servicesContainer.removeAllViews();
                }
            } else {
                // A failed request hides the totals but keeps the existing rows and tags.
                controller.totalsBlock.setVisibility(View.GONE);
            }

            // Cleared last, after the progress indicator has been chosen above, so the next load
            // falls back to the full loading view unless another pull starts.
            controller.refreshing = false;
        }
    }

    /**
     * Builds dd.MM.yyyy from a zero-based Calendar month; day 5 with month index 0 gives "05.01."
     * followed by the year, the same form that onCreateView puts in dateRange.
     */
    private String formatDate(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        if (day < 10) sb.append("0");
        sb.append(day);
        sb.append(".");
        month++;
        if (month < 10) sb.append("0");
        sb.append(month).append(".").append(year);
        return sb.toString();
    }

    /**
     * Sets the header label from periodType and dateRange, so updatePeriodRange must run first
     * when the period changes.
     */
    @SuppressLint("SetTextI18n")
    private void updateDateLabel() {
        // Type 0, and type 5 without a range, are treated as one day in dd.MM.yyyy form. The parts
        // are reversed into year, zero-based month and day, and the label is left unchanged if
        // there are not exactly three parts.
        if (periodType == 0 || (periodType == 5 && !dateRange.contains("-"))) {
            String[] dRge = dateRange.split("\\.");
            if (dRge.length == 3) {
                dateLabel.setText(formatDisplayDate(Integer.parseInt(dRge[2]), Integer.parseInt(dRge[1]) - 1, Integer.parseInt(dRge[0])));
            }
        } else {
            // A custom range shows both ends on two lines; each end must be dd.MM.yyyy or the
            // parse throws.
            if (periodType == 5) {
                String[] dRge = dateRange.split("-");
                String[] oneFrom = dRge[0].split("\\.");
                String[] oneTo = dRge[1].split("\\.");
                dateLabel.setText(formatDisplayDate(Integer.parseInt(oneFrom[2]), Integer.parseInt(oneFrom[1]) - 1, Integer.parseInt(oneFrom[0])) +
                        " -\n" + formatDisplayDate(Integer.parseInt(oneTo[2]), Integer.parseInt(oneTo[1]) - 1, Integer.parseInt(oneTo[0])));
            } else if (periodType == 4) {
                dateLabel.setText(selectedYear);
            } else {
                dateLabel.setText(selectedPeriod + " " + selectedYear);
            }
        }
    }

    /**
     * Turns the picker's period kind, period name and year into dateRange. Names are matched
     * against the localized arrays from ApiConfig, so they must come from the same locale.
     */
    private void updatePeriodRange() {
        // For a single day or a custom range, the picker's period string is already in dateRange
        // form and is used unchanged.
        if (periodType == 0 || periodType == 5) {
            dateRange = selectedPeriod;
        } else if (periodType == 4) {
            dateRange = "01.01." + selectedYear + "-31.12." + selectedYear;
        } else if (periodType == 3) {
            // A half-year name that matches neither entry leaves dateRange as it was.
            if (selectedPeriod.equals(ApiConfig.getHalfYears(getActivity())[0])) {
                dateRange = "01.01." + selectedYear + "-30.06." + selectedYear;
            } else if (selectedPeriod.equals(ApiConfig.getHalfYears(getActivity())[1])) {
                dateRange = "01.07." + selectedYear + "-31.12." + selectedYear;
            }
        } else if (periodType == 2) {
            if (selectedPeriod.equals(ApiConfig.getQuarters(getActivity())[0])) {
                dateRange = "01.01." + selectedYear + "-31.03." + selectedYear;
            } else if (selectedPeriod.equals(ApiConfig.getQuarters(getActivity())[1])) {
                dateRange = "01.04." + selectedYear + "-30.06." + selectedYear;
            } else if (selectedPeriod.equals(ApiConfig.getQuarters(getActivity())[2])) {
                dateRange = "01.07." + selectedYear + "-30.09." + selectedYear;
            } else {
                dateRange = "01.10." + selectedYear + "-31.12." + selectedYear;
            }
        } else if (periodType == 1) {
            // If no month name matches, selectMonth stays 0, so the range covers January.
            int selectMonth = 0;
            for (int i = 0; i < ApiConfig.getMonthNames(getActivity()).length; i++) {
                if (ApiConfig.getMonthNames(getActivity())[i].equals(selectedPeriod)) {
                    selectMonth = i;
                    break;
                }
            }
            // When the year is missing or not four characters long, dateRange keeps its previous
            // value.
            if (selectedYear != null && selectedYear.length() == 4) {
                // The last day comes from the calendar for that month and year, so a February in a
                // leap year ends on 29; month index 1 gives "01.02.yyyy-29.02.yyyy".
                Calendar mycal = new GregorianCalendar(Integer.parseInt(selectedYear), selectMonth, 1);
                dateRange = "01." + (selectMonth + 1 < 10 ? "0" : "") + (selectMonth + 1) + "." + selectedYear + "-" +
                        mycal.getActualMaximum(Calendar.DAY_OF_MONTH) + "." + (selectMonth + 1 < 10 ? "0" : "") +
                        (selectMonth + 1) + "." + selectedYear;
            }
        }
    }

    /**
     * Receives the two picker results: request 1000 from the branch picker and request 1001 from
     * the period picker. Both restart the list from page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra("idFilial")) {
            selectedFilialId = intent.getIntExtra("idFilial", 0);
            reloadServices(true);
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK && intent != null) {
            // The extras the period picker returns are read under the same keys the launcher used
            // to send them in onCreateView.
            periodType = intent.getIntExtra("periodType", 0);
            selectedYear = intent.getStringExtra("selectYear");
            selectedPeriod = intent.getStringExtra("selectPeriod");
            updatePeriodRange();
            updateDateLabel();
            // A new period drops the service-type filter, although the tags are restyled only when
            // the reply rebuilds them.
            serviceTypeId = 0;
            reloadServices(true);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRefresh() {
        // Makes onTaskComplete stop the swipe spinner instead of hiding the loading view.
        refreshing = true;
        reloadServices(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.servicedFragment, container, false);

        // The display metrics here give the density used for dp conversions; screen width is read
        // separately below from the window manager.
        displayMetrics = getResources().getDisplayMetrics();
        MenuController.loadUserInfo(getActivity());
        // Opened here so that the background task can read company types from it.
        companyRepository = new AppDatabase2(getActivity());

        // The network locale is read once and then sent as Accept-Language on every load.
        LanguageStore languageStore = new LanguageStore(requireContext().getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
        networkLocale = languageStore.getLanguage2().getNetworkLocale();

        // For accountType 0, unless type is 7, the active company (companyId) stays the default one.
        if (MenuController.role == 0 && MenuController.type != 7) {
            MenuController.companyId = MenuController.companyId;
        }

        // The symbols use the default locale with the grouping separator forced to a space, so
        // thousands always show as "1 000" whatever the locale uses.
        DecimalFormatSymbols octothorpe = DecimalFormatSymbols.getInstance();
        octothorpe.setGroupingSeparator(' ');
        priceFormat = new DecimalFormat("###,###,###", octothorpe);

        // The POST_NOTIFICATIONS runtime permission exists only from API 33, so it is requested
        // only there and only when ApiConfig reports it is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ApiConfig.needsNotificationPermission(getActivity())) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
            }
        }

        // A tag's padding is 20dp horizontally and 15dp vertically, shared by styleTag and the row
        // badges.
        tagHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        tagVerticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);

        // This local shadows the field and is filled from the default display, so screenWidth is
        // the window width in pixels and not the resources value.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        filialButton = view.findViewById(ViewIds.filialButton);
        filialButton.setColorFilter(Color.parseColor("#009EE0"));
        filialButton.setImageResource(DrawableIds.filialIcon);
        filialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FilialController.class);
                intent.putExtra("idFilial", selectedFilialId);
                // The current branch goes to the picker so it can mark it; the result comes back
                // through onActivityResult with request code 1000.
                startActivityForResult(intent, 1000);
            }
        });

        swipeRefresh = view.findViewById(ViewIds.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        swipeRefresh.setOnRefreshListener(this);

        countText = view.findViewById(ViewIds.countText);
        totalPriceText = view.findViewById(ViewIds.totalPriceText);
        totalsBlock = view.findViewById(ViewIds.totalsBlock);

        String dateToday;
        Calendar curCalendar = Calendar.getInstance();
        int dayMonth = curCalendar.get(Calendar.DAY_OF_MONTH);
        int month = curCalendar.get(Calendar.MONTH);
        // Today is built as dd.MM.yyyy with zero padding so that dateRange starts out as a single
        // day, the form doInBackground and updateDateLabel expect.
        dateToday = (dayMonth < 10 ? "0" : "") + dayMonth + "." + (month + 1 < 10 ? "0" : "") + (month + 1) + "." + curCalendar.get(Calendar.YEAR);
        dateRange = dateToday;
        dateLabel = view.findViewById(ViewIds.dateLabel);
        dateLabel.setText(formatDisplayDate(curCalendar.get(Calendar.YEAR), month, dayMonth));
        periodPicker = view.findViewById(ViewIds.periodPicker);
        // The picker receives the current selection, plus the year list when one has already been
        // loaded; its result returns under request code 1001.
        periodPicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PeriodController.class);
                intent.putExtra("periodType", periodType);
                intent.putExtra("selectPeriod", selectedPeriod);
                intent.putExtra("selectYear", selectedYear);
                if (years.size() > 0) {
                    String[] arrayYear = new String[years.size()];
                    arrayYear = years.toArray(arrayYear);
                    intent.putExtra("yearsList", arrayYear);
                }
                startActivityForResult(intent, 1001);
            }
        });

        servicesContainer = view.findViewById(ViewIds.servicesContainer);

        clearSearchButton = view.findViewById(ViewIds.clearSearchButton);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this button again before
                // the list reloads from page 1.
                searchInput.setText("");
                reloadServices(true);
            }
        });

        searchInput = view.findViewById(ViewIds.searchInput);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the search box holds text.
                if (editable.toString().length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                }
            }
        });
        searchInput.setOnEditorActionListener(this);

        // The keyboard is detected from layout changes: the visible frame shrinks when the soft
        // keyboard opens.
        rootLayout = view.findViewById(ViewIds.rootLayout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                rootLayout.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // A gap larger than 15% of the root height counts as a keyboard; on a 2000 px
                // root, a frame bottom of 1200 leaves 800 px, which is above 300 px, so the Done
                // button shows.
                if (keypadHeight > screenHeight * 0.15) {
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                    }
                } else {
                    if (keyboardVisible) {
                        keyboardVisible = false;
                    }
                }

                // The button is looked up a few lines below; this runs on later layout passes,
                // after it is assigned.
                if (keyboardVisible) {
                    keyboardDoneButton.setVisibility(View.VISIBLE);
                } else {
                    keyboardDoneButton.setVisibility(View.GONE);
                }
            }
        });

        // Gives a way to close the keyboard without starting a search.
        keyboardDoneButton = view.findViewById(ViewIds.keyboardDoneButton);
        keyboardDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiConfig.hideKeyboard(getActivity());
            }
        });

        serviceTypeTags = view.findViewById(ViewIds.serviceTypeTags);
        companyName = view.findViewById(ViewIds.companyName);

        // Drives infinite scrolling. Each scroll event checks whether the end of the list is
        // visible and, if so, loads the next page.
        scrollView = view.findViewById(ViewIds.scrollView);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (getActivity() != null) {
                    // Requires a page beyond the current one, no load in flight, and network
                    // access before doing any work.
                    if (hasMore && loaded && MenuController.isNetworkAvailable(getActivity())) {
                        ScrollView scrollView = view.findViewById(ViewIds.scrollView);
                        LinearLayout linearLayoutChild = view.findViewById(ViewIds.servicesContainer);
                        // The value is zero or below once the bottom of the list container is at
                        // or above the bottom of the visible scroll window. With a container
                        // bottom of 3000, a height of 1800 and a scrollY of 1200, it is 0, so the
                        // next page loads.
                        int diff = (linearLayoutChild.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                        // Requiring scrollY above 10 keeps a short list that already fits on
                        // screen from paging when the view is barely scrolled.
                        if (diff <= 0 && scrollView.getScrollY() > 10) {
                            if (MenuController.isNetworkAvailable(getActivity())) {
                                // Raises the page number and keeps the current rows. The new load
                                // sets loaded to false in onPreExecute, which stops more scroll
                                // events from starting another page.
                                page++;
                                reloadServices(false);
                            } else {
                                Toast.makeText(getActivity(), getString(StringIds.noConnection), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        // The first load uses the initial page 1 and today's date set above, without clearing
        // anything.
        loadServiceList();

        return view;
    }

    /**
     * Stores the chosen type and recolours every tag by comparing its stored id, so exactly the
     * matching tags look selected; then it reloads from page 1.
     */
    public void selectServiceType(final int id_type) {
        serviceTypeId = id_type;

        for (int i = 0; i < serviceTypeTags.getChildCount(); i++) {
            TextView child = (TextView) serviceTypeTags.getChildAt(i);
            styleTag(child, child.getTag(StringIds.serviceTypeTag) != null && (int) child.getTag(StringIds.serviceTypeTag) == id_type);
        }
        reloadServices(true);
    }

    /**
     * Produces a label such as "05" plus the localized month name and the year; month is
     * zero-based and indexes ApiConfig's month-name array.
     */
    public String formatDisplayDate(int year, int month, int dayOfMonth) {
        String date = "";
        date = (dayOfMonth < 10 ? ("0" + dayOfMonth) : ("" + Integer.toString(dayOfMonth)));
        date += " ";
        date += ApiConfig.dateMonthNames(getActivity())[month];
        date += " ";
        date += year;
        return date;
    }

    /**
     * The tag's id is stored under a view tag key so that selectServiceType can find and restyle
     * it later; its selected look comes from the current serviceTypeId.
     */
    public TextView createServiceTypeTag(String nameText, final int id) {
        LinearLayout.LayoutParams layoutParams = null;
        TextView tv = new TextView(getActivity());
        tv.setText(nameText);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(layoutParams);
        tv.setTag(StringIds.serviceTypeTag, id);
        styleTag(tv, serviceTypeId == id);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectServiceType(id);
            }
        });

        return tv;
    }

    /**
     * Starts a load without resetting the page or the rows.
     */
    public void loadServiceList() {
        LoadServicesTask loadServicesTask = new LoadServicesTask(this);
        loadServicesTask.start(new String[]{networkLocale});
    }

    /**
     * A true argument resets to page 1 and clears the rows before loading, as a new filter needs;
     * false appends the next page.
     */
    public void reloadServices(boolean isSearch) {
        if (isSearch) {
            resetList();
        }
        LoadServicesTask loadServicesTask = new LoadServicesTask(this);
        loadServicesTask.start(new String[]{networkLocale});
    }

    /**
     * onTaskComplete also clears the container on page 1; this clear removes the old rows before
     * the request is sent.
     */
    public void resetList() {
        page = 1;
        hasMore = false;
        servicesContainer.removeAllViews();
    }

    /**
     * Padding is reapplied on every call because setting a background drawable can replace the
     * view's padding.
     */
    public void styleTag(TextView tv, boolean isSelected) {
        if (isSelected) {
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setBackgroundResource(DrawableIds.tagSelectedBackground);
        } else {
            tv.setTextColor(Color.parseColor("#005E86"));
            tv.setBackgroundResource(DrawableIds.tagBackground);
        }
        tv.setPadding(tagHorizontalPadding, tagVerticalPadding, tagHorizontalPadding, tagVerticalPadding);
    }

    /**
     * Picks a font size from screenWidth in pixels. Above 1440, from 768 to 1440, and from 480 to
     * 767 each get their own size, and widths under 480 keep the TextView's default size. For
     * example, a width of 1080 gives 16sp for level 1, 13sp for level 2 and 14sp for level 3.
     */
    public void setTextSizeForLevel(TextView textView, int level) {
        // 1-время и цена, 2-модель и номер авто, 3-тип сервисной работы
        if (level == 1) {
            if (screenWidth > 1440) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (screenWidth >= 768) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else if (screenWidth >= 480) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
        if (level == 2) {
            if (screenWidth > 1440) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (screenWidth >= 768) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if (screenWidth >= 480) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
        }
        if (level == 3) {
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
     * Handles the keyboard's search action. It returns true only for that action, so other editor
     * actions keep their default handling.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Search restarts at page 1 with the current text and then hides the keyboard.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            reloadServices(true);
            ApiConfig.hideKeyboard(getActivity());
            return true;
        }
        return false;
    }
}
