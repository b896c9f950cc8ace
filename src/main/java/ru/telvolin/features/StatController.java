/*
 * Builds a yearly statistics screen: a list of monthly amounts grouped by service type, a year
 * total and a bar chart for one chosen year and client. onCreateView wires the toolbar, the filter
 * dialog and the expand toggle, then calls loadStats, which starts a StatLoadTask. The task resets
 * the client lists and shows a loading view in onPreExecute, posts the filter values and the
 * session fields of MenuController to the stat/get-list endpoint in doInBackground, and in
 * onTaskComplete parses the JSON reply and builds every row view in code. selectedYear and
 * selectedCompanyId feed each request, companyNames and companyIds are refilled by every load and
 * read by the dialog, and dataLoaded keeps the dialog closed until a reply has been parsed. A user
 * without a positive MenuController.userId is sent to the auth screen instead.
 */
package ru.telvolin.features;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressFragment;
import database.AppDatabase2;
import app.language.LanguageStore;
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.partner.view.BarView;
import ru.telvolin.i_database.entity.CompanyType;

/**
 * Fragment that owns the views and the filter state; the nested StatLoadTask reads and writes its
 * package-private fields directly, so renaming or hiding a field means changing the task as well.
 */
public class StatController extends ProgressFragment implements CrossFeatureFragment {

    /**
     * Holds the loading view while a request runs and afterwards the single vertical block of rows
     * built by onTaskComplete; onPreExecute empties it before each load.
     */
    LinearLayout listContainer;
    LinearLayout headerContainer;
    Toolbar toolbar;

    ScrollView scrollView;
    ImageView arrowView;
    RelativeLayout filterPanel;
    RelativeLayout expandToggle;

    /**
     * Screen metrics used for every dp-to-pixel conversion, both in the filter dialog and in the
     * rows built by the task.
     */
    public DisplayMetrics displayMetrics;

    /**
     * Parallel lists: entry n of companyNames labels the client whose id is entry n of companyIds.
     * onPreExecute resets both to one default entry carrying MenuController.companyId, and a reply
     * for type 1 appends the listed companies after it, so a company spinner position maps
     * straight to an id.
     */
    List<String> companyNames;
    List<Integer> companyIds;
    /**
     * Local database handle; doInBackground reads every CompanyType from it to title the
     * service-type groups.
     */
    AppDatabase2 companyRepository;

    /**
     * Month names from the month_names array resource; the rows and the chart take their names
     * from ApiConfig.getMonthNames instead.
     */
    String[] monthNames;
    /**
     * Network locale of the stored language, sent as the Accept-Language header of every request
     * from this screen.
     */
    String networkLocale;

    /**
     * Current filter; 0 means not yet set. onCreateView replaces both with the user's company and
     * the current year before the first load, and the dialog changes them only when a chosen value
     * differs.
     */
    int selectedCompanyId = 0;
    int selectedYear = 0;
    /**
     * Pixel heights for adjustScrollHeight; headerHeight is measured after layout, and the scroll
     * view is resized only when both values are positive.
     */
    int headerHeight = 0;
    int offsetHeight = 0;

    List<String> yearOptions;
    ImageView filterButton;
    TextView totalAmountView;
    TextView periodView;
    BarView chartView;

    /**
     * heightApplied makes the scroll resize happen once; dataLoaded turns true only once a reply
     * has been parsed and keeps the filter dialog closed until then; filterExpanded mirrors
     * whether filterPanel is visible.
     */
    boolean heightApplied = false;
    boolean dataLoaded = false;
    boolean filterExpanded = false;

    /**
     * Builds the screen and starts the first load. View lookups, listeners and the load happen
     * only for a logged-in user with a positive userId; otherwise it opens the auth screen,
     * finishes the host activity and still returns the inflated layout.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutIds.fragment_stat, container, false);

        // Runs before any MenuController field below is read, including userId, companyId and
        // type.
        MenuController.loadUserInfo(getActivity());
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so on older
        // versions the request is skipped entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ApiConfig.needsNotificationPermission(getActivity())) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
            }
        }

        toolbar = (Toolbar) layout.findViewById(ViewIds.toolbar);
        // The toolbar becomes the action bar only when the host is an AppCompatActivity; the
        // navigation icon and its click listener are set either way.
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        }
        toolbar.setNavigationIcon(DrawableIds.ic_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow removes this fragment from the parent's back stack rather than
                // finishing the activity.
                getParentFragmentManager().popBackStack();
            }
        });
        displayMetrics = getResources().getDisplayMetrics();
        companyRepository = new AppDatabase2(getActivity());

        monthNames = getResources().getStringArray(ArrayResources.month_names);

        // The LanguageInfo preferences file holds the chosen language; its network locale is fixed
        // here for all loads of this screen instance.
        networkLocale = new LanguageStore(requireActivity().getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE)).getLanguage2().getNetworkLocale();

        if (MenuController.userId > 0) {
            selectedCompanyId = MenuController.companyId;
            companyNames = new ArrayList<>();
            companyIds = new ArrayList<>();

            totalAmountView = (TextView) layout.findViewById(ViewIds.total_amount);
            periodView = (TextView) layout.findViewById(ViewIds.period_title);
            chartView = (BarView) layout.findViewById(ViewIds.bar_chart);

            filterPanel = (RelativeLayout) layout.findViewById(ViewIds.filter_panel);
            // The filter panel starts hidden; only the expand toggle, for type above 1, and a
            // confirmed filter change touch it afterwards.
            filterPanel.setVisibility(View.GONE);
            filterButton = (ImageView) layout.findViewById(ViewIds.filter_button);
            filterButton.setColorFilter(Color.parseColor("#0e8bc0"));
            filterButton.setImageResource(DrawableIds.ic_filter);
            yearOptions = new ArrayList<>();
            // Year options cover the current year and the ten before it, oldest first: for current
            // year Y the list is Y-10, Y-9 up to Y, eleven entries. selectedYear starts at Y, so
            // the first load asks for the current year.
            Date currentDate = new Date();
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            selectedYear = Integer.parseInt(yearFormat.format(currentDate));
            int year = selectedYear - 10;

            for (int i = 0; i <= 10; i++) {
                yearOptions.add(Integer.toString(year + i));
            }

            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens only after a reply has been parsed, so the company lists
                    // hold the default entry plus any companies from that reply.
                    if (dataLoaded) {
                        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setTitle(StringIds.stat_filter_title);

                        final LinearLayout dialogLayout = new LinearLayout(getActivity());
                        dialogLayout.setOrientation(LinearLayout.VERTICAL);
                        dialogLayout.setFocusable(true);
                        dialogLayout.setFocusableInTouchMode(true);

                        final Spinner yearSpinner = new Spinner(getActivity());
                        yearSpinner.setBackgroundResource(DrawableIds.spinner_background);

                        // The adapter shows yearOptions as they are, so the text of the chosen
                        // position parses back to an int year in the OK handler.
                        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(getActivity(), LayoutIds.spinner_item, yearOptions);
                        yearAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
                        yearSpinner.setAdapter(yearAdapter);
                        // Selects the row whose text equals selectedYear; both come from the same
                        // year list, so any year chosen earlier in this dialog is found.
                        if (selectedYear > 0)
                            yearSpinner.setSelection(yearAdapter.getPosition(Integer.toString(selectedYear)));

                        final Spinner companySpinner = new Spinner(getActivity());
                        companySpinner.setBackgroundResource(DrawableIds.spinner_background);
                        // This adapter wraps the companyNames list itself, which the next load
                        // clears and refills.
                        ArrayAdapter<String> companyAdapter = new ArrayAdapter<String>(getActivity(), LayoutIds.spinner_item, companyNames);
                        companyAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
                        companySpinner.setAdapter(companyAdapter);
                        // Positions the company spinner by the stored id's index in companyIds,
                        // which runs parallel to the adapter's companyNames; with no id stored it
                        // falls back to the default entry at 0.
                        if (selectedCompanyId > 0)
                            companySpinner.setSelection(companyIds.indexOf(selectedCompanyId));
                        else
                            companySpinner.setSelection(0);
                        TextView yearLbl = new TextView(getActivity());
                        yearLbl.setTextColor(Color.parseColor("#95a8ac"));
                        yearLbl.setTextSize(14);
                        yearLbl.setGravity(Gravity.LEFT);
                        yearLbl.setText(getString(StringIds.year)+":");

                        final TextView clientLbl = new TextView(getActivity());
                        clientLbl.setTextColor(Color.parseColor("#95a8ac"));
                        clientLbl.setTextSize(14);
                        clientLbl.setGravity(Gravity.LEFT);
                        clientLbl.setText(StringIds.client);

                        dialogLayout.addView(yearLbl);
                        dialogLayout.addView(yearSpinner);

                        // The client choice appears only for type 1 and only when the reply listed
                        // at least two companies, because index 0 is always the default entry;
                        // otherwise the year is the only filter.
                        if (companyNames.size() > 2 && MenuController.type == 1) {
                            dialogLayout.addView(clientLbl);
                            dialogLayout.addView(companySpinner);
                        }

                        alert.setView(dialogLayout);

                        // Dialog spacing in pixels: these four convert 10, 15, 5 and 15 dp in that
                        // order.
                        final int padding_5dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                        final int padding_10dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
                        final int padding_2dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
                        final int padding_20dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);

                        // Layout params are read after addView, once the LinearLayout parent has
                        // given the view LinearLayout.LayoutParams, which extend
                        // MarginLayoutParams; before addView the view has no params and setMargins
                        // would throw.
                        LinearLayout.MarginLayoutParams yearParams = (LinearLayout.MarginLayoutParams) yearSpinner.getLayoutParams();
                        yearParams.setMargins(padding_5dp, padding_2dp, padding_5dp, 0);
                        yearSpinner.setLayoutParams(yearParams);

                        // Same condition as when the client views were added, so margins are set
                        // only on views that already have a parent.
                        if (companyNames.size() > 2 && MenuController.type == 1) {
                            LinearLayout.MarginLayoutParams clientParams = (LinearLayout.MarginLayoutParams) companySpinner.getLayoutParams();
                            clientParams.setMargins(padding_5dp, padding_2dp, padding_5dp, 0);
                            companySpinner.setLayoutParams(clientParams);

                            LinearLayout.MarginLayoutParams clientLblParams = (LinearLayout.MarginLayoutParams) clientLbl.getLayoutParams();
                            clientLblParams.setMargins(padding_10dp, padding_20dp, padding_10dp, 0);
                            clientLbl.setLayoutParams(clientLblParams);
                        }

                        LinearLayout.MarginLayoutParams yearLblParams = (LinearLayout.MarginLayoutParams) yearLbl.getLayoutParams();
                        yearLblParams.setMargins(padding_10dp, padding_20dp, padding_10dp, 0);
                        yearLbl.setLayoutParams(yearLblParams);

                        alert.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Without a connection nothing changes and a toast is shown; the
                                // dialog closes in both cases.
                                if (MenuController.isNetworkAvailable(getActivity())) {
                                    // companyPos stays 0, the default entry holding the user's own
                                    // company id, whenever the client spinner is hidden.
                                    int companyPos = 0;
                                    if (companyNames.size() > 2 && MenuController.type == 1) companyPos = companySpinner.getSelectedItemPosition();

                                    // A new load starts only when the year or client differs from
                                    // the current filter; confirming unchanged values does
                                    // nothing. companyIds.get returns an Integer that is unboxed
                                    // for the comparison with the int field.
                                    if (selectedYear != Integer.parseInt(yearSpinner.getSelectedItem().toString())
                                            || (companyIds.get(companyPos) != selectedCompanyId)) {
                                        selectedYear = Integer.parseInt(yearSpinner.getSelectedItem().toString());
                                        selectedCompanyId = companyIds.get(companyPos);

                                        // Resets the screen before reloading: scroll to the top,
                                        // collapse the filter panel, clear chart labels and data,
                                        // and clear dataLoaded so the dialog stays closed until
                                        // the new reply is parsed.
                                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                                        filterPanel.setVisibility(View.GONE);
                                        ArrayList<Integer> scoreList = new ArrayList<>();
                                        chartView.setBottomTextList(new ArrayList<String>());
                                        chartView.setIsWhiteBackground(13);
                                        chartView.setDataList(scoreList, 0);
                                        filterExpanded = false;
                                        dataLoaded = false;

                                        // Same start call as loadStats, with the values just
                                        // stored, in the order year, client, locale.
                                        final StatLoadTask loadTask = new StatLoadTask(StatController.this);
                                        loadTask.start(String.valueOf(selectedYear), String.valueOf(selectedCompanyId), networkLocale);
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // Cancel has an empty handler; the dialog simply closes and the filter
                        // stays as it was.
                        alert.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });

                        alert.show();
                    }
                }
            });

            headerContainer = (LinearLayout) layout.findViewById(ViewIds.header_container);
            scrollView = (ScrollView) layout.findViewById(ViewIds.scroll_view);
            arrowView = (ImageView) layout.findViewById(ViewIds.arrow_icon);

            // The arrow and the panel toggle serve users of type 2 and above; for lower types the
            // arrow is hidden and the click below does nothing.
            if (MenuController.type < 2)
                arrowView.setVisibility(View.GONE);
            expandToggle = (RelativeLayout) layout.findViewById(ViewIds.expand_toggle);
            expandToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MenuController.type > 1) {
                        if (filterExpanded) {
                            filterPanel.setVisibility(View.GONE);
                            filterExpanded = false;
                        } else {
                            filterPanel.setVisibility(View.VISIBLE);
                            filterExpanded = true;
                        }
                    }
                }
            });

            // Добавляем слушатель, который будет вызываться после расчета размеров макета
            headerContainer.post(new Runnable() {
                @Override
                public void run() {
                    headerHeight = headerContainer.getHeight();// Вызываем метод для корректировки высоты scrollView
                    adjustScrollHeight();
                }
            });

            listContainer = (LinearLayout) layout.findViewById(ViewIds.list_container);
            listContainer.setGravity(Gravity.CENTER_HORIZONTAL);

            // The first load uses the current year and the user's company set above.
            loadStats();
        } else {
            startActivity(new AuthScreen().createIntent(getActivity()));
            getActivity().finish();
        }

        return layout;
    }

    /**
     * Loads one year of statistics for one client. It reaches its controller through getOwnerRef,
     * whose get may return null, which onPreExecute and doInBackground check; responseBody carries
     * the reply text from doInBackground to onTaskComplete, and companyTypes carries the group
     * titles from the database.
     */
    static class StatLoadTask extends LoadTask<String, Void, Void, StatController> {

        String responseBody = null;
        List<CompanyType> companyTypes;

        public StatLoadTask(StatController controller) {
            super(controller);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StatController controller = getOwnerRef().get();
            if (controller != null) {
                // Clears the previous rows so the loading view is the only child while the request
                // runs.
                controller.listContainer.removeAllViews();

                // Rebuilds the company lists from scratch with one default entry whose id is the
                // user's own company; onTaskComplete appends the companies of the new reply, so
                // repeated loads do not pile up duplicates.
                controller.companyNames.clear();
                controller.companyIds.clear();
                controller.companyNames.add(controller.getString(StringIds.default_client));
                controller.companyIds.add(MenuController.companyId);

                controller.showLoadingView(controller.listContainer);
                // The expand toggle stays hidden until onTaskComplete parses a reply; a missing
                // reply, or a JSONException thrown before the toggle is shown again, leaves it
                // hidden.
                controller.expandToggle.setVisibility(View.GONE);
            }
        }

        /**
         * Expects three parameters in order: year, client id and network locale, as passed by
         * loadStats and the dialog; the early return guards only against an empty array.
         */
        @Override
        protected Void doInBackground(String... params) {
            StatController controller = getOwnerRef().get();
            if (controller == null || params.length == 0) {
                return null;
            }

            // Read before the request; a null or empty list leaves every group title blank.
            companyTypes = controller.companyRepository.companyTypeDao().getAll();
            String url;
            String urlParams;
            try {
                // Form body: company_id and partner_id both carry the user's company, client
                // carries params[1], the chosen company id, and period carries the year. Values
                // are joined as they are, without URL encoding. Any exception while building it
                // returns with responseBody still null.
                url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "stat/get-list";
                urlParams = "company_id=" + MenuController.companyId + "&type=" + MenuController.type +
                        "&period=" + params[0] + "&client=" + params[1] +
                        "&partner_id=" + MenuController.companyId + "&token=" + MenuController.token +
                        "&user_id=" + MenuController.userId + "&device_token=" + MenuController.deviceToken;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            HttpURLConnection httpConnection = null;
            try {
                URL apiUrl = new URL(url);
                // POST with a form body: Content-Length and Accept-Language are set before the
                // body is written, and getResponseCode then waits for the reply.
                httpConnection = (HttpURLConnection) apiUrl.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                httpConnection.setDoInput(true);
                httpConnection.setRequestProperty("Content-Length", "" + Integer.toString(urlParams.getBytes().length));
                httpConnection.setRequestProperty("Accept-Language", params[2]);
                httpConnection.getOutputStream().write(urlParams.getBytes("UTF-8"));
                httpConnection.connect();
                int responseCode = httpConnection.getResponseCode();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // On any code other than 200, or on an exception, responseBody stays null and
                // onTaskComplete removes the loading view and shows a message.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // если получилось прочитать ответ
                    InputStream localInputStream = httpConnection.getInputStream();

                    // Reads the stream in 8 KB chunks until read returns -1, then decodes all
                    // bytes at once as UTF-8, so a multi-byte character split across two chunks
                    // stays whole.
                    byte[] buffer = new byte[8192];
                    int bytesRead;

                    while ((bytesRead = localInputStream.read(buffer)) != -1) {
                        baos.write(buffer, 0, bytesRead);
                    }

                    byte[] responseBodyBytes = baos.toByteArray();
                    responseBody = new String(responseBodyBytes, "UTF-8"); // Преобразование в строку с указанием кодировки
                }
            } catch (Exception ignored) {
            } finally {
                // Disconnects in every case, including after an exception; the empty catch above
                // swallows it, and because responseBody is assigned last, any failure leaves it
                // null.
                if (httpConnection != null) httpConnection.disconnect();
            }

            return null;
        }

        /**
         * Parses only a non-null body; a null one removes the loading view and shows a message.
         * A JSONException after hideLoadingView leaves whatever
         * rows were already built off-screen, and the totals unchanged.
         */
        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(StatController controller, Void result) {
            // The reply is a JSON object whose "result" value, read as text and parsed as an
            // array, holds the rows with served_at, income or expense, countServe and an optional
            // service_type; for type 1 a "company" value lists selectable clients with name and
            // id.
            if (responseBody != null) {
                try {
                    JSONObject jsonData = new JSONObject(responseBody);
                    // The loading view is removed and dataLoaded set as soon as the top-level
                    // object parses, before either array is read.
                    controller.hideLoadingView(controller.listContainer);
                    controller.dataLoaded = true;
                    if (MenuController.type == 1) {
                        // Companies are appended after the default entry left by onPreExecute;
                        // only type 1 reads this field, so other types keep just the default.
                        JSONArray jsonCompanies = new JSONArray(jsonData.getString("company"));
                        if (jsonCompanies.length() > 0) {
                            for (int p = 0; p < jsonCompanies.length(); p++) {
                                JSONObject company = jsonCompanies.getJSONObject(p);
                                controller.companyNames.add(company.getString("name"));
                                controller.companyIds.add(company.getInt("id"));
                            }
                        }
                    }
                    JSONArray jArr = new JSONArray(jsonData.getString("result"));
                    if (jArr.length() > 0) {
                        // US grouping inserts commas, turning 1234567 into 1,234,567, and each use
                        // below swaps the commas for spaces to show 1 234 567.
                        NumberFormat formatter = NumberFormat.getInstance(Locale.US);

                        LinearLayout itemsLayout = new LinearLayout(controller.getActivity());
                        itemsLayout.setOrientation(LinearLayout.VERTICAL);
                        itemsLayout.setGravity(Gravity.LEFT);

                        // 15 dp in pixels, the vertical gap used between blocks throughout the
                        // list.
                        final int padding_10dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, controller.displayMetrics);
                        // Месяц - сумма
                        Map<String, Integer> chartValuesMap = new HashMap<>();
                        // Amounts are summed in two parts: whole units from the text before the
                        // separator go into the int totals, the fractional remainder into the
                        // double totals. The _col pair covers the current service-type group and
                        // is reset after each subtotal; the plain pair covers the whole year. f
                        // holds the service type of the group being built and starts at 0.
                        int totalRub = 0;
                        int totalRub_col = 0;
                        double totalKop = 0;
                        double totalKop_col = 0;
                        int f = 0;

                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jsonObj = jArr.getJSONObject(i);
                            int actType;
                            // A row without service_type counts as type 0; since f also starts at
                            // 0, leading rows of type 0 get no group title.
                            if (jsonObj.has("service_type")) {
                                actType = jsonObj.getInt("service_type");
                            } else {
                                actType = 0;
                            }

                            //разграничение списков по актам
                            if (f != actType) {
                                if (f > 0 && MenuController.type == 1) {
                                    LinearLayout itemSumLayout = new LinearLayout(controller.getActivity());
                                    itemSumLayout.setOrientation(LinearLayout.VERTICAL);
                                    itemSumLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                    itemSumLayout.setGravity(Gravity.LEFT);
                                    // Текст
                                    TextView totalSumView = new TextView(controller.getActivity());
                                    totalSumView.setGravity(Gravity.RIGHT);
                                    totalSumView.setTextColor(Color.parseColor("#686868"));
                                    totalSumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    // Folds whole units of the fraction sum into the whole total:
                                    // totalRub_col 150 and totalKop_col 1.25 become 151 and 0.25.
                                    // The fraction is printed with four digits, the default
                                    // locale's separator is turned into a comma and split off, so
                                    // 0.25 yields 2500; an all-zero fraction selects the
                                    // whole-only text.
                                    totalRub_col += (int) totalKop_col;
                                    totalKop_col -= (int) totalKop_col;
                                    String summa = formatter.format(Double.parseDouble(Integer.toString(totalRub_col))).replace(",", " ");
                                    if (String.format("%.4f", totalKop_col).replace(".", ",").split(",")[1].equals("0000"))
                                        totalSumView.setText(controller.getString(StringIds.group_total, summa));
                                    else
                                        totalSumView.setText(controller.getString(StringIds.group_total_with_fraction,
                                                summa,
                                                String.format("%.4f", totalKop_col).replace(".", ",").split(",")[1]));

                                    itemSumLayout.addView(totalSumView);
                                    itemsLayout.addView(itemSumLayout);

                                    LinearLayout.MarginLayoutParams totalSumParams = (LinearLayout.MarginLayoutParams) totalSumView.getLayoutParams();
                                    int padding_19dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, controller.displayMetrics);
                                    // Subtotal text gets 19 dp side margins and half that above
                                    // and below; its white block sits 15 dp below the rows before
                                    // it.
                                    totalSumParams.setMargins(padding_19dp, padding_19dp / 2, padding_19dp, padding_19dp / 2);
                                    totalSumView.setLayoutParams(totalSumParams);
                                    LinearLayout.MarginLayoutParams itemSumLayoutParams = (LinearLayout.MarginLayoutParams) itemSumLayout.getLayoutParams();
                                    itemSumLayoutParams.setMargins(0, padding_10dp, 0, 0);
                                    itemSumLayout.setLayoutParams(itemSumLayoutParams);

                                    //отбили,обнуляем всё
                                    totalKop_col = 0;
                                    totalRub_col = 0;
                                }

                                LinearLayout itemTitleLayout = new LinearLayout(controller.getActivity());
                                itemTitleLayout.setOrientation(LinearLayout.VERTICAL);
                                itemTitleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                itemTitleLayout.setGravity(Gravity.LEFT);

                                // Текст
                                TextView acttypeView = new TextView(controller.getActivity());
                                acttypeView.setGravity(Gravity.CENTER_VERTICAL);
                                acttypeView.setTextColor(Color.parseColor("#000000"));
                                acttypeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

                                // The title text is the CompanyType whose id equals the service
                                // type; with no match the title row is still added, empty.
                                if (companyTypes != null && companyTypes.size() > 0) {
                                    for (CompanyType companyType : companyTypes) {
                                        if (actType == companyType.id) {
                                            acttypeView.setText(companyType.title);
                                            break;
                                        }
                                    }
                                }

                                itemTitleLayout.addView(acttypeView);
                                // Добавим
                                itemsLayout.addView(itemTitleLayout);

                                LinearLayout.MarginLayoutParams acttypeParams = (LinearLayout.MarginLayoutParams) acttypeView.getLayoutParams();
                                int padding_19dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, controller.displayMetrics);
                                acttypeParams.setMargins(padding_19dp, padding_10dp, padding_19dp, 0);
                                acttypeView.setLayoutParams(acttypeParams);
                                // The title block of the very first row gets no top margin; later
                                // group titles are spaced 15 dp from the rows above.
                                if (i > 0) {
                                    LinearLayout.MarginLayoutParams itemTypeLayoutParams = (LinearLayout.MarginLayoutParams) itemTitleLayout.getLayoutParams();
                                    itemTypeLayoutParams.setMargins(0, padding_10dp, 0, 0);
                                    itemTitleLayout.setLayoutParams(itemTypeLayoutParams);
                                }

                                f = actType;
                            }

                            LinearLayout itemLayout = new LinearLayout(controller.getActivity());
                            itemLayout.setOrientation(LinearLayout.VERTICAL);
                            itemLayout.setGravity(Gravity.LEFT);

                            LinearLayout rowLayout = new LinearLayout(controller.getActivity());
                            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                            rowLayout.setGravity(Gravity.LEFT);

                            LinearLayout blockRight = new LinearLayout(controller.getActivity());
                            blockRight.setOrientation(LinearLayout.HORIZONTAL);
                            blockRight.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                            TextView totalSumView = new TextView(controller.getActivity());
                            totalSumView.setTextColor(Color.parseColor("#000000"));
                            totalSumView.setGravity(Gravity.LEFT);

                            // Текст
                            java.util.Date date = new java.util.Date(jArr.getJSONObject(i).getLong("served_at") * 1000L);
                            Integer dMonth = Integer.parseInt(new SimpleDateFormat("M").format(date));
                            String dYear = new SimpleDateFormat("yyyy").format(date);
                            // This local array hides the monthNames field; dMonth minus one
                            // indexes it, so March gives index 2.
                            String[] monthNames = ApiConfig.getMonthNames(controller.getActivity());
                            final String periodTitle = monthNames[dMonth - 1] + " " + dYear;

                            totalSumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            totalSumView.setText(periodTitle);

                            int padding_1dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, controller.displayMetrics);
                            LinearLayout.LayoutParams param_1dp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding_1dp);

                            // Top strip (itemLayoutBg) and bottom strip (itemLayoutBlueStrip) are
                            // light grey lines sized so every edge shows 2 dp: the first row gets
                            // 2 dp on top and 1 dp below, middle rows 1 dp on both, the last row 1
                            // dp on top and 2 dp below, so two neighbouring 1 dp strips meet as 2
                            // dp; a lone row gets 2 dp on both.
                            LinearLayout itemLayoutBg = new LinearLayout(controller.getActivity());
                            itemLayoutBg.setOrientation(LinearLayout.HORIZONTAL);
                            itemLayoutBg.setBackgroundColor(Color.parseColor("#EEEEEE"));

                            LinearLayout itemLayoutBlueStrip = new LinearLayout(controller.getActivity());
                            itemLayoutBlueStrip.setOrientation(LinearLayout.HORIZONTAL);
                            itemLayoutBlueStrip.setBackgroundColor(Color.parseColor("#EEEEEE"));

                            //разграничение по списку
                            if (jArr.length() == 1) {
                                LinearLayout.LayoutParams param_2dp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding_1dp * 2);
                                itemLayoutBg.setLayoutParams(param_2dp);
                                itemLayoutBlueStrip.setLayoutParams(param_2dp);
                            } else {
                                if (i == 0) {
                                    itemLayoutBlueStrip.setLayoutParams(param_1dp);
                                    LinearLayout.LayoutParams param_2dp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding_1dp * 2);
                                    itemLayoutBg.setLayoutParams(param_2dp);
                                } else if (i == jArr.length() - 1) {
                                    itemLayoutBg.setLayoutParams(param_1dp);
                                    LinearLayout.LayoutParams param_2dp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding_1dp * 2);
                                    itemLayoutBlueStrip.setLayoutParams(param_2dp);
                                } else {
                                    itemLayoutBg.setLayoutParams(param_1dp);
                                    itemLayoutBlueStrip.setLayoutParams(param_1dp);
                                }
                            }

                            TextView expenseView = new TextView(controller.getActivity());
                            expenseView.setTextColor(Color.parseColor("#009EE0"));
                            expenseView.setGravity(Gravity.RIGHT);
                            // Текст
                            String countRub;
                            // Users of type above 1 see the expense value, others income. The same
                            // text is parsed once as a float for the chart and split separately
                            // for the label and the totals.
                            if (MenuController.type > 1) countRub = jsonObj.getString("expense");
                            else countRub = jsonObj.getString("income");
                            float sumTovar = Float.parseFloat(countRub);

                            // Splits at the first dot or comma. For 1234.5000 the whole part 1234
                            // goes to both whole totals, the fraction 0.5 (value minus whole part,
                            // rounded to four places and re-read with a dot) to both fraction
                            // totals, and the label becomes 1 234.5000. For 1234.0000 or 1234 only
                            // the whole part is added and the label becomes 1 234.
                            String[] sumRub = countRub.replace(".", ",").split(",", 2);
                            boolean isFormat = false;
                            if (sumRub.length > 1) {
                                totalRub += Integer.parseInt(sumRub[0]);
                                totalRub_col += Integer.parseInt(sumRub[0]);

                                if (!sumRub[1].equals("0000")) {
                                    totalKop += Double.parseDouble(String.format("%.4f",Double.parseDouble(countRub.replace(",", "."))-Integer.parseInt(sumRub[0])).replace(",", "."));
                                    totalKop_col += Double.parseDouble(String.format("%.4f",Double.parseDouble(countRub.replace(",", "."))-Integer.parseInt(sumRub[0])).replace(",", "."));

                                    countRub = formatter.format(Double.parseDouble(sumRub[0])).replace(",", " ") + "." + sumRub[1];
                                } else {
                                    countRub = sumRub[0];
                                    isFormat = true;
                                }
                            } else {
                                totalRub += Integer.parseInt(countRub);
                                totalRub_col += Integer.parseInt(countRub);

                                isFormat = true;
                            }

                            if (isFormat)
                                countRub = formatter.format(Double.parseDouble(countRub)).replace(",", " ");

                            expenseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            expenseView.setText(controller.getString(StringIds.amount, countRub));

                            // Текст
                            TextView servtypeView = new TextView(controller.getActivity());
                            servtypeView.setTextColor(Color.parseColor("#99A7B4"));
                            servtypeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            servtypeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                            // Service types 8 and 12 use their own count wording; every other type
                            // shares the generic one.
                            if (actType == 8)
                                servtypeView.setText(controller.getString(StringIds.served_count_type8, jsonObj.getString("countServe")));
                            else if (actType == 12)
                                servtypeView.setText(controller.getString(StringIds.served_count_type12, jsonObj.getString("countServe")));
                            else
                                servtypeView.setText(controller.getString(StringIds.served_count, jsonObj.getString("countServe")));

                            // Small orange arrow at the right end of the count line; the drawable
                            // is set as background and tinted through that background's color
                            // filter.
                            ImageView servtypeImage = new ImageView(controller.getActivity());
                            servtypeImage.setBackgroundResource(DrawableIds.ic_arrow_right);
                            servtypeImage.getBackground().setColorFilter(Color.parseColor("#FF9517"), PorterDuff.Mode.SRC_IN);
                            servtypeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            servtypeImage.setAlpha(1f);

                            // Order inside itemLayout: top strip, month and amount line, count
                            // line with arrow, bottom strip.
                            itemLayout.addView(itemLayoutBg);
                            rowLayout.addView(totalSumView);
                            rowLayout.addView(expenseView);

                            itemLayout.addView(rowLayout);

                            blockRight.addView(servtypeView);
                            blockRight.addView(servtypeImage);

                            itemLayout.addView(blockRight);
                            itemLayout.addView(itemLayoutBlueStrip);

                            // Добавим
                            itemsLayout.addView(itemLayout);

                            // Tapping a row opens DetailStatController for that month. selPeriod
                            // joins the two-digit month with controller.selectedYear as read at
                            // tap time, so March in year Y gives 03-Y; selectClient is likewise
                            // the filter value at tap time.
                            String monNumber = new SimpleDateFormat("MM").format(date);
                            itemLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(controller.getActivity(), DetailStatController.class);
                                    intent.putExtra("selPeriodTitle", periodTitle);
                                    intent.putExtra("selPeriod", monNumber + "-" + controller.selectedYear);
                                    intent.putExtra("actType", actType);
                                    intent.putExtra("selectClient", controller.selectedCompanyId);
                                    controller.startActivity(intent);
                                }
                            });

                            // Установка лэйаута для itemLayout
                            LinearLayout.MarginLayoutParams itemLayoutParams = (LinearLayout.MarginLayoutParams) itemLayout.getLayoutParams();
                            int padding_10dp2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, controller.displayMetrics);
                            if (i != 0)
                                itemLayoutParams.setMargins(padding_10dp2, 0, padding_10dp2, 0);
                            else
                                itemLayoutParams.setMargins(padding_10dp2, padding_10dp, padding_10dp2, 0);
                            itemLayout.setLayoutParams(itemLayoutParams);

                            LinearLayout.MarginLayoutParams layoutParams = (LinearLayout.MarginLayoutParams) rowLayout.getLayoutParams();
                            layoutParams.setMargins(padding_10dp2, padding_10dp, padding_10dp2, 0);
                            rowLayout.setLayoutParams(layoutParams);

                            LinearLayout.MarginLayoutParams blockRParams = (LinearLayout.MarginLayoutParams) blockRight.getLayoutParams();
                            blockRParams.setMargins(padding_10dp2, padding_10dp2 / 2, padding_10dp2, padding_10dp);
                            blockRight.setLayoutParams(blockRParams);

                            // The first params set on totalSumView is replaced two lines later.
                            // The second params object then ends up shared by totalSumView,
                            // expenseView and servtypeView, so setting weight 0.7 and left,
                            // center-vertical gravity for servtypeView changes the other two as
                            // well.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER_VERTICAL;
                            totalSumView.setLayoutParams(params);
                            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.weight = 1.0f;
                            totalSumView.setLayoutParams(params);
                            expenseView.setLayoutParams(params);
                            params.weight = 0.7f;
                            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                            servtypeView.setLayoutParams(params);

                            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                            servtypeImage.setLayoutParams(params);

                            // The arrow is fixed at 7 by 13 dp with a 1 dp right margin; width and
                            // height are written into the params object it has just received.
                            int imgsize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, controller.displayMetrics);
                            int imgsize2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, controller.displayMetrics);
                            int imgmarg = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, controller.displayMetrics);
                            ViewGroup.LayoutParams help_params = servtypeImage.getLayoutParams();
                            help_params.width = imgsize;
                            help_params.height = imgsize2;
                            servtypeImage.setLayoutParams(help_params);

                            ViewGroup.MarginLayoutParams help_mlp = (ViewGroup.MarginLayoutParams) servtypeImage.getLayoutParams();
                            help_mlp.setMargins(0, 0, imgmarg, 0);
                            servtypeImage.setLayoutParams(help_mlp);

                            // Нижний отступ у последнего элемента списка
                            if (i == jArr.length() - 1) {
                                // The last row's bottom strip gets a 7 dp bottom margin, the same
                                // value as the arrow width.
                                ViewGroup.MarginLayoutParams help_mlp2 = (ViewGroup.MarginLayoutParams) itemLayoutBlueStrip.getLayoutParams();
                                help_mlp2.setMargins(0, 0, 0, imgsize);
                                itemLayoutBlueStrip.setLayoutParams(help_mlp2);
                            }

                            //для групп напечатаем данные по каждому типу преда
                            if ((i + 1) == jArr.length() && MenuController.type == 1) {
                                // After the last row, type 1 also gets the subtotal of the final
                                // group, built like the mid-list subtotal but with 10 dp margins
                                // in place of 19 dp. This runs even when no row had a service
                                // type, so a single untitled group still gets a subtotal.
                                LinearLayout itemSumLayout = new LinearLayout(controller.getActivity());
                                itemSumLayout.setOrientation(LinearLayout.VERTICAL);
                                itemSumLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                itemSumLayout.setGravity(Gravity.LEFT);
                                // Текст
                                TextView groupSumView = new TextView(controller.getActivity());
                                groupSumView.setGravity(Gravity.RIGHT);
                                groupSumView.setTextColor(Color.parseColor("#686868"));
                                groupSumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                totalRub_col += (int) totalKop_col;
                                totalKop_col -= (int) totalKop_col;
                                String summa = formatter.format(Double.parseDouble(Integer.toString(totalRub_col))).replace(",", " ");
                                if (String.format("%.4f", totalKop_col).replace(".", ",").split(",")[1].equals("0000"))
                                    groupSumView.setText(controller.getString(StringIds.group_total, summa));
                                else
                                    groupSumView.setText(controller.getString(StringIds.group_total_with_fraction,
                                            summa,
                                            String.format("%.4f", totalKop_col).replace(".", ",").split(",")[1]));

                                itemSumLayout.addView(groupSumView);
                                itemsLayout.addView(itemSumLayout);

                                LinearLayout.MarginLayoutParams totalSumParams = (LinearLayout.MarginLayoutParams) groupSumView.getLayoutParams();
                                int padding_10dp3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, controller.displayMetrics);
                                totalSumParams.setMargins(padding_10dp3, padding_10dp3 / 2, padding_10dp3, padding_10dp3 / 2);
                                groupSumView.setLayoutParams(totalSumParams);
                                LinearLayout.MarginLayoutParams itemSumLayoutParams = (LinearLayout.MarginLayoutParams) itemSumLayout.getLayoutParams();
                                itemSumLayoutParams.setMargins(0, padding_10dp, 0, 0);
                                itemSumLayout.setLayoutParams(itemSumLayoutParams);

                                //отбили,обнуляем всё
                                totalKop_col = 0;
                                totalRub_col = 0;
                            }

                            // map data - month num value
                            String monthKey = ApiConfig.getMonthNames(controller.getActivity())[dMonth - 1];
                            chartValuesMap.put(monthKey, chartValuesMap.containsKey(monthKey) ? chartValuesMap.get(monthKey) + (int) sumTovar : (int) sumTovar);
                        }
                        // Полный блок
                        controller.listContainer.addView(itemsLayout);

                        // The year total uses the same fold as the subtotals: 2000 whole plus
                        // fractions 0.75 and 0.5 becomes 2001 and 0.25, shown as digits 2500. Here
                        // the digits are found after turning the separator into a dot, with 0000
                        // as the fallback when no dot exists.
                        totalRub += (int) totalKop;
                        totalKop -= (int) totalKop;
                        String summa = formatter.format(Double.parseDouble(Integer.toString(totalRub))).replace(",", " ");
                        String kop = String.format("%.4f", totalKop).replace(",", ".");
                        int p = kop.indexOf('.');
                        String numericPart = "0000"; // значение по умолчанию, если дробная часть отсутствует
                        if (p != -1 && p + 1 < kop.length()) {
                            numericPart = kop.substring(p + 1);
                        }
                        if (numericPart.equals("0000")) {
                            controller.totalAmountView.setText(controller.getString(StringIds.amount, summa));
                            controller.periodView.setText(controller.getString(StringIds.period_year, String.valueOf(controller.selectedYear)));
                        } else {
                            controller.totalAmountView.setText(controller.getString(StringIds.amount_with_fraction,
                                    summa,
                                    String.format("%.4f", totalKop).replace(".", ",").split(",")[1]));
                            controller.periodView.setText(controller.getString(StringIds.period_year, String.valueOf(controller.selectedYear)));
                        }
                        // Chart labels are all month names in order; the values below are built in
                        // the same order.
                        controller.chartView.setBottomTextList(new ArrayList<>(Arrays.asList(ApiConfig.getMonthNames(controller.getActivity()))));

                        ArrayList<Integer> scoreList = new ArrayList<>();
                        ArrayList<Integer> tempScore = new ArrayList<>();
                        // tempScore holds only the month sums from the reply, in map order, and is
                        // used just for its maximum.
                        for (Map.Entry<String, Integer> entry : chartValuesMap.entrySet()) {
                            tempScore.add(entry.getValue());
                        }
                        // month is the current calendar month counted from 0, even when another
                        // year is selected. A month with data uses its sum; a missing month up to
                        // the current one gets the largest sum divided by 100, and a missing later
                        // month repeats the entry at index month, which the loop has already
                        // added. For month 3 with January 500 and February 1000 the list is 500,
                        // 1000, 10, 10, then 10 for every later month.
                        Date currentDate = new Date();
                        int month = currentDate.getMonth();
                        for (int i = 0; i < ApiConfig.getMonthNames(controller.getActivity()).length; i++) {
                            if (chartValuesMap.containsKey(ApiConfig.getMonthNames(controller.getActivity())[i])) {
                                scoreList.add(chartValuesMap.get(ApiConfig.getMonthNames(controller.getActivity())[i]));
                            } else {
                                if (i > month) {
                                    scoreList.add(scoreList.get(month));
                                } else {
                                    scoreList.add(Collections.max(tempScore) / 100);
                                }
                            }
                        }
                        // setIsWhiteBackground gets the 1-based current month when the selected
                        // year is the current one and 13 otherwise, the same value passed when the
                        // dialog clears the chart.
                        Calendar calendar = Calendar.getInstance();
                        int currentCalendarYear = calendar.get(Calendar.YEAR);
                        if (controller.selectedYear == currentCalendarYear) {
                            controller.chartView.setIsWhiteBackground(month + 1);
                        } else {
                            controller.chartView.setIsWhiteBackground(13);
                        }
                        // The second argument is the largest value in the list just built.
                        controller.chartView.setDataList(scoreList, Collections.max(scoreList));
                        // The expand toggle returns only after a parsed reply, whether or not it
                        // had rows.
                        controller.expandToggle.setVisibility(View.VISIBLE);
                    }else{
                        // An empty result shows a total of 0 for the selected year; the chart
                        // keeps what it had, which after a filter change is the cleared state.
                        controller.totalAmountView.setText(controller.getString(StringIds.amount, "0"));
                        controller.periodView.setText(controller.getString(StringIds.period_year, String.valueOf(controller.selectedYear)));
                        controller.expandToggle.setVisibility(View.VISIBLE);
                    }
                }catch (JSONException ignored){
                }
            } else {
                // No reply text (error code, exception or failed URL build): the loading view
                // goes, the no-connection toast is shown, and dataLoaded is left as it was, so
                // after a failed filter change the dialog stays closed.
                controller.hideLoadingView(controller.listContainer);
                Toast.makeText(controller.getActivity(), controller.getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts a load for the current filter; the argument order year, client, locale is what
     * doInBackground expects.
     */
    public void loadStats() {
        StatLoadTask loadTask = new StatLoadTask(this);
        loadTask.start(String.valueOf(selectedYear), String.valueOf(selectedCompanyId), networkLocale);
    }

    /**
     * Sets the scroll view's height to headerHeight minus offsetHeight once, and only when both
     * are positive; after that, further calls do nothing.
     */
    public void adjustScrollHeight() {
        // Высота scrollView = высота headerContainer минус отступ
        if (headerHeight > 0 && offsetHeight > 0 && !heightApplied) {
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
            params.height = headerHeight - offsetHeight;
            scrollView.setLayoutParams(params);
            heightApplied = true;
        }
    }
}
