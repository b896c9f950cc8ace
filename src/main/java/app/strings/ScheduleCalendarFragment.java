/*
 * Shows one month of work-day totals. onCreateView picks the month from the optional "monthYear"
 * argument (yyyy-MM) or uses the current month, then calls loadSchedule. loadSchedule clears the
 * workdays list shared with TotalsAdapter and starts a ScheduleLoadTask. The task disables the
 * month arrows and shows either the loading view or the swipe spinner, then posts the month, the
 * optional day and the session fields to the history-schedule endpoint. On completion it parses
 * "list_workdays" into ShiftSummary rows appended to that list. The refreshing flag, set by
 * onRefresh and cleared at the end of onTaskComplete, decides which progress indicator is shown
 * and later hidden.
 */
package app.strings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base2.LoadTask;
import app.base2.ProgressFragment;
import app.domain.service.ServiceCallback;
import app.language.LanguageStore;
import app.ui.calendar.TotalsAdapter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

import summary.ShiftSummary;

public class ScheduleCalendarFragment extends ProgressFragment implements SwipeRefreshLayout.OnRefreshListener{

    TextView monthTitle;
    ImageView prevButton;
    ImageView nextButton;
    ImageView menuButton;
    /**
     * Holds the month being shown. The arrow buttons shift it by one month, and loadSchedule
     * formats it as yyyy-MM for the request.
     */
    Calendar calendar;

    RecyclerView recyclerView;
    LinearLayout dayHeader;
    LinearLayout emptyView;
    LinearLayout loadingView;
    SwipeRefreshLayout refreshLayout;

    /**
     * Shared with TotalsAdapter. loadSchedule clears it and onTaskComplete appends to it, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<ShiftSummary> workdays = new ArrayList<>();
    /**
     * Optional "day" argument. When set it is sent as the day form field; null requests the whole
     * month.
     */
    private String selectedDay;
    private TotalsAdapter adapter;

    /**
     * True while a swipe-triggered load runs, so onPreExecute skips the loading view and
     * onTaskComplete stops the spinner instead of hiding that view.
     */
    boolean refreshing = false;

    @Override
    public void onRefresh(){
        // The month buttons are disabled while a load runs; that load fills the list itself.
        if (!prevButton.isEnabled()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // Must be set before loadSchedule so the task's onPreExecute sees it and skips the
        // full-screen loading view.
        refreshing = true;
        emptyView.setVisibility(View.GONE);
        loadSchedule();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutIds.fragmentScheduleCalendar, container, false);
        monthTitle = (TextView) layout.findViewById(ViewIds.monthTitle);
        prevButton = (ImageView) layout.findViewById(ViewIds.prevMonth);
        nextButton = (ImageView) layout.findViewById(ViewIds.nextMonth);
        menuButton = (ImageView) layout.findViewById(ViewIds.menuButton);
        recyclerView = (RecyclerView) layout.findViewById(ViewIds.scheduleList);
        dayHeader = (LinearLayout) layout.findViewById(ViewIds.dayHeader);
        emptyView = (LinearLayout) layout.findViewById(ViewIds.emptyView);
        loadingView = (LinearLayout) layout.findViewById(ViewIds.loadingView);
        refreshLayout = (SwipeRefreshLayout) layout.findViewById(ViewIds.refreshLayout);
        refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        refreshLayout.setOnRefreshListener(this);

        // Starts at the current month. An unparseable "monthYear" value is only logged and leaves
        // the current month in place.
        calendar = Calendar.getInstance();
        if (getArguments() != null && getArguments().containsKey("monthYear")) {
            String monthYear = getArguments().getString("monthYear");
            if (monthYear != null) {
                try {
                    // Parsing the yyyy-MM pattern yields the first day of that month at midnight,
                    // so setTime moves the calendar to that month.
                    Date date = new SimpleDateFormat("yyyy-MM").parse(monthYear);
                    calendar.setTime(date);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }
        }
        updateMonthTitle();

        // With a day argument the request is narrowed to that one day, and the day header is
        // hidden.
        if (getArguments() != null && getArguments().containsKey("day")) {
            selectedDay = getArguments().getString("day");
            dayHeader.setVisibility(View.GONE);
        }

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add also carries into the year, so going back from January lands on
                // December of the previous year.
                calendar.add(Calendar.MONTH, -1);
                updateMonthTitle();
                emptyView.setVisibility(View.GONE);
                loadSchedule();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, 1);
                updateMonthTitle();
                emptyView.setVisibility(View.GONE);
                loadSchedule();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a host activity implementing ServiceCallback reacts; with any other host
                // the menu button does nothing.
                if (getActivity() instanceof ServiceCallback) {
                    ((ServiceCallback) getActivity()).onDismiss();
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before loadSchedule, which calls adapter.notifyDataSetChanged().
        adapter = new TotalsAdapter(getActivity(), workdays);
        recyclerView.setAdapter(adapter);

        loadSchedule();

        return layout;
    }

    private void updateMonthTitle() {
        // Indexed by Calendar.MONTH, which is zero-based, so January reads element 0 and the array
        // must hold at least 12 names.
        String[] monthNames = ApiConfig.getMonthNames(getActivity());
        String month = monthNames[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR);
        monthTitle.setText(month);
    }

    /**
     * Returns the shown month in the same yyyy-MM form that loadSchedule sends and the "monthYear"
     * argument accepts.
     */
    public String getMonthYear() {
        return new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
    }

    public void loadSchedule() {
        // The language is read from the "LanguageInfo" preferences on every load, so a language
        // change takes effect on the next request through the Accept-Language header.
        LanguageStore languageStore = new LanguageStore(requireContext().getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
        // Clearing before the request starts keeps the list empty while loading, so the new
        // month's rows are not appended after the old month's rows.
        workdays.clear();
        adapter.notifyDataSetChanged();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        // The parameters are positional and doInBackground reads them as params[0], [1] and [2]:
        // the month, the day (may be null) and the network locale.
        new ScheduleLoadTask(this).execute(simpleDateFormat.format(calendar.getTime()), selectedDay, languageStore.getLanguage2().getNetworkLocale());
    }

    /**
     * Reaches the fragment through LoadTask's owner reference; onTaskComplete receives the
     * fragment as its first argument.
     */
    static class ScheduleLoadTask extends LoadTask<String, Void, String, ScheduleCalendarFragment> {
        OkHttpClient httpClient;

        public ScheduleLoadTask(ScheduleCalendarFragment context) {
            super(context);
            // Each task builds its own client, with 120-second connect and read timeouts.
            this.httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The owner reference can return null once the fragment is gone; in that case the UI
            // changes are skipped.
            ScheduleCalendarFragment context = getOwnerRef().get();
            if (context != null) {
                // Disabled arrows block month changes during the load and also tell onRefresh that
                // a load is already running.
                context.prevButton.setEnabled(false);
                context.nextButton.setEnabled(false);
                if (!context.refreshing) {
                    context.showLoadingView(context.loadingView);
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // With no parameters nothing is requested, and the null result makes onTaskComplete
            // show the load-error toast.
            if (params.length == 0) {
                return null;
            }
            String endpoint = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "employee/get-history-schedule";

            // The session token, device token and user id come from MenuController static fields.
            // The month is the yyyy-MM string.
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("month", params[0]);
            // When no day was chosen, the day field is left out of the form entirely.
            if (params[1] != null) {
                formBuilder.add("day", params[1]);
            }
            FormBody formBody = formBuilder.build();

            Request request = new Request.Builder()
                    .url(endpoint)
                    .post(formBody)
                    .header("Accept-Language", params[2])
                    .build();

            try {
                // OkHttp does not throw on an HTTP error status, so such a body is still returned
                // and judged by its JSON "error" field. Network failures and timeouts end as null.
                Response response = httpClient.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onTaskComplete(ScheduleCalendarFragment context, String result) {
            // Stops whichever progress indicator onPreExecute started, chosen by the same
            // refreshing flag.
            if (context.refreshing) {
                context.refreshLayout.setRefreshing(false);
            } else {
                context.hideLoadingView(context.loadingView);
            }
            context.prevButton.setEnabled(true);
            context.nextButton.setEnabled(true);

            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only error 0 counts as success. Any other code, a body that is not JSON, or
                    // a null result all show the same load-error toast.
                    if (json.getInt("error") == 0) {
                        // list_workdays may be missing, the text "null", empty, or "[]". All four
                        // cases show the empty view and add no rows.
                        if (!json.has("list_workdays") || json.getString("list_workdays").equals("null") || json.getString("list_workdays").equals("") || json.getString("list_workdays").equals("[]")) {
                            context.emptyView.setVisibility(View.VISIBLE);
                        } else {
                            // The value is read as a string and parsed again, so both a nested
                            // array and an array sent as a string are accepted.
                            JSONArray shifts = new JSONArray(json.getString("list_workdays"));
                            ShiftSummary workday;
                            JSONObject object;
                            // An array that parses to zero entries, such as "[ ]", leaves both the
                            // list and the empty view unchanged.
                            if (shifts.length() > 0) {
                                for (int i = 0; i < shifts.length(); i++) {
                                    object = new JSONObject(shifts.getString(i));
                                    workday = new ShiftSummary();
                                    // Each field is copied only when it is present and is neither
                                    // the text "null" nor empty; otherwise the ShiftSummary keeps
                                    // its default for that field.
                                    if (object.has("day") && !object.getString("day").equals("null") && !object.getString("day").equals("")) {
                                        workday.setDay(object.getString("day"));
                                    }
                                    if (object.has("count_service_car") && !object.getString("count_service_car").equals("null") && !object.getString("count_service_car").equals("")) {
                                        workday.setCountServiceCar(object.getString("count_service_car"));
                                    }
                                    if (object.has("income_total") && !object.getString("income_total").equals("null") && !object.getString("income_total").equals("")) {
                                        workday.setIncomeTotal(object.getString("income_total"));
                                    }
                                    if (object.has("income_day") && !object.getString("income_day").equals("null") && !object.getString("income_day").equals("")) {
                                        workday.setIncomeDay(object.getString("income_day"));
                                    }
                                    if (object.has("income_salary") && !object.getString("income_salary").equals("null") && !object.getString("income_salary").equals("")) {
                                        // income_salary, income_penalty and cashe are read with
                                        // getInt. A non-numeric value throws JSONException, which
                                        // ends the loop and shows the load-error toast.
                                        workday.setIncomeSalary(object.getInt("income_salary"));
                                    }
                                    if (object.has("income_penalty") && !object.getString("income_penalty").equals("null") && !object.getString("income_penalty").equals("")) {
                                        workday.setIncomePenalty(object.getInt("income_penalty"));
                                    }
                                    if (object.has("period_cashe") && !object.getString("period_cashe").equals("null") && !object.getString("period_cashe").equals("")) {
                                        workday.setPeriodCashe(object.getString("period_cashe"));
                                    }
                                    if (object.has("cashe") && !object.getString("cashe").equals("null") && !object.getString("cashe").equals("")) {
                                        workday.setCashe(object.getInt("cashe"));
                                    }
                                    context.workdays.add(workday);
                                }
                                // A single notify after the loop redraws every appended row at
                                // once.
                                context.adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Toast.makeText(context.getActivity(), context.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context.getActivity(), context.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context.getActivity(), context.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
            }
            // Reset last, so the next arrow-triggered load shows the loading view again.
            context.refreshing = false;
        }
    }
}
