/*
 * Shows one working day of shifts or future schedule for a date and service type, loaded from the
 * server. Every change of date, mode, type or navigation calls loadSchedule, which passes
 * selectedDate, selectedServiceType, dayNavigation and shiftsOrSchedule to LoadScheduleTask. The
 * task posts them with the user's credentials, parses the JSON into workingDays, picks
 * currentIndex and calls showDayFragment. passWorkdayArgs hands the day at currentIndex to a
 * WorkdayListFragment, and onScheduleToggled steps through the loaded days without a new request.
 * The service type tabs are built once from the first successful response, and the task reads and
 * writes the activity's fields directly as shared state.
 */
package ru.telvolin.features.partner;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.domain.service.DateUtils;
import app.language.LanguageStore;
import app.purchase.CalendarDialog;
import app.purchase.DateChooserListener;
import app.strings.WorkdayListFragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.AnimRes;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.data.model.ObjectService;
import ru.telvolin.features.data.model.ShiftWorker;
import ru.telvolin.features.data.model.WorkingDay;

import schedule.DateSelectionListener;

public class ShiftsController extends ProgressActivity implements DateChooserListener, View.OnClickListener, DateSelectionListener {

    RelativeLayout dateContainer;
    TextView dateText;

    LinearLayout serviceTypeContainer;
    LinearLayout contentContainer;

    Toolbar toolbar;

    /**
     * Clicks on these radios set shiftsOrSchedule (false for shifts, true for schedule) and
     * reload.
     */
    RadioButton shiftsRadio;
    RadioButton scheduleRadio;

    /**
     * Shown while a request runs, in place of contentContainer.
     */
    ProgressBar progressBar;

    MenuController menuController;

    Calendar calendar;
    /**
     * Current date as text in dd.MM.yyyy form; it is sent as the request date, shown in dateText,
     * and compared with each returned day's date to pick currentIndex.
     */
    String selectedDate;

    /**
     * false selects the get-list-schedule endpoint and true get-list-future-schedule; in true mode
     * closing state, shift times and need_load_photo are not parsed.
     */
    boolean shiftsOrSchedule;

    /**
     * Service type id sent with each request; 0 unless the "selectTypeRequest" extra or a tab
     * click sets it.
     */
    int selectedServiceType;
    /**
     * Index into workingDays of the day handed to the fragment; set after each non-empty response
     * and stepped by onScheduleToggled.
     */
    int currentIndex;
    /**
     * Sent as load_type, and read again when the response arrives to pick the day. Every user
     * action other than onNavigationChanged resets it to 0.
     */
    int dayNavigation;

    /**
     * Rebuilt from each response that has at least one day, and cleared when the result is empty.
     */
    List<WorkingDay> workingDays = new ArrayList<>();

    /**
     * Padding and spacing for the service type tabs, converted from 20, 10 and 8 dp in onCreate
     * before the first load, because addServiceType only runs after a response.
     */
    int horizontalPadding;
    int verticalPadding;
    int tabSpacing;

    DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityShifts);

        dateContainer = findViewById(ViewIds.dateContainer);
        dateText = findViewById(ViewIds.dateText);

        serviceTypeContainer = findViewById(ViewIds.serviceTypeContainer);
        contentContainer = findViewById(ViewIds.contentContainer);

        shiftsRadio = findViewById(ViewIds.shiftsRadio);
        scheduleRadio = findViewById(ViewIds.scheduleRadio);

        progressBar = findViewById(ViewIds.progressBar);

        menuController = new MenuController();

        // Loads the saved user state into MenuController's static fields; the token, device token
        // and user id sent with every request come from there.
        MenuController.loadUserInfo(this);

        displayMetrics = getResources().getDisplayMetrics();

        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.backArrow);

        // When type is 0 and role isn't 7, the user's own name is used as companyName.
        if (MenuController.type == 0 && MenuController.role != 7) {
            MenuController.companyName = MenuController.username;
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getIntent().hasExtra("selectTypeRequest")) {
            selectedServiceType = getIntent().getIntExtra("selectTypeRequest", 0);
        }

        // A true extra checks the schedule radio, so the screen matches the mode sent in the first
        // request.
        if (getIntent().hasExtra("shiftsOrSchedule")) {
            shiftsOrSchedule = getIntent().getBooleanExtra("shiftsOrSchedule", false);
            if (shiftsOrSchedule == true) {
                scheduleRadio.setChecked(true);
            }
        }

        // A passed date is parsed into calendar; without one, today is used and formatted with
        // formatDate.
        if (getIntent().hasExtra("date")) {
            selectedDate = getIntent().getStringExtra("date");
            calendar = DateUtils.parseDate(selectedDate);
        } else {

            calendar = Calendar.getInstance();
            selectedDate = formatDate(calendar);

        }

        dateText.setText(selectedDate);

        horizontalPadding = (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        verticalPadding = (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        tabSpacing = (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics);

        // Switching mode resets dayNavigation, so the new response is positioned on selectedDate.
        shiftsRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayNavigation = 0;
                shiftsOrSchedule = false;
                loadSchedule();
            }
        });

        scheduleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayNavigation = 0;
                shiftsOrSchedule = true;
                loadSchedule();
            }
        });

        dateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag check keeps repeated taps from stacking a second calendar dialog; the
                // dialog gets the current date to start from.
                if (!isFragmentShown("calendarDialog")) {

                    CalendarDialog calendarDialog = new CalendarDialog();

                    Bundle bundle = new Bundle();
                    bundle.putString("date", selectedDate);

                    calendarDialog.setArguments(bundle);
                    calendarDialog.show(getSupportFragmentManager(), "calendarDialog");
                }

            }
        });

        loadSchedule();
    }

    /**
     * Called when the calendar dialog returns a date; calendar is re-parsed from the string so
     * that day stepping in the empty-result branch starts from it.
     */
    @Override
    public void onDateChosen(String date) {
        dayNavigation = 0;
        selectedDate = date;

        dateText.setText(date);
        calendar = DateUtils.parseDate(selectedDate);

        loadSchedule();
    }

    /**
     * Stores the navigation value sent by the day fragment and reloads at once; the value stays
     * until another action resets it.
     */
    @Override
    public void onNavigationChanged(int navigation){
        dayNavigation = navigation;
        loadSchedule();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Copies the current day into the fragment's arguments and also moves selectedDate, calendar
     * and dateText to that day's date. size is the last valid index and count the current one, so
     * with three days and currentIndex 1 the fragment gets size 2 and count 1. With no days it
     * sets no arguments at all.
     */
    public void passWorkdayArgs(Fragment fragment){

        if(workingDays.size()>0) {

            selectedDate = workingDays.get(currentIndex).getDate();
            calendar = DateUtils.parseDate(selectedDate);

            dateText.setText(selectedDate);

            Bundle arguments = new Bundle();

            arguments.putSerializable("workday", workingDays.get(currentIndex));
            arguments.putInt("size", workingDays.size() - 1);
            arguments.putInt("count", currentIndex);
            arguments.putBoolean("shiftsOrSchedule", shiftsOrSchedule);
            arguments.putInt("selectTypeRequest", selectedServiceType);

            fragment.setArguments(arguments);

        }

    }

    /**
     * Steps one day through the list already loaded, without a new request: true moves to the next
     * index with the next-day animation, false to the previous one. It does nothing if no day
     * fragment is attached.
     */
    @Override
    public void onScheduleToggled(boolean scheduleEnabled){


        Fragment day = getSupportFragmentManager().findFragmentByTag(String.valueOf(StringIds.dayFragmentTag));

        if (day != null) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if(scheduleEnabled) {
                currentIndex++;
                transaction.setCustomAnimations(AnimRes.nextDayEnter, AnimRes.nextDayExit);
            }
            else {
                currentIndex--;
                transaction.setCustomAnimations(AnimRes.previousDayEnter, AnimRes.previousDayExit);
            }

            // calendar is parsed from the old date here; passWorkdayArgs then replaces
            // selectedDate and calendar with the new day's date when the list isn't empty.
            calendar = DateUtils.parseDate(selectedDate);

            WorkdayListFragment workdayListFragment = new WorkdayListFragment();
            passWorkdayArgs(workdayListFragment);
            // Uses the same tag as showDayFragment, so the next toggle finds this fragment again.
            transaction.replace(ViewIds.contentContainer, workdayListFragment, String.valueOf(StringIds.dayFragmentTag));
            transaction.commit();

        }

    }

    /**
     * Replaces whatever is in contentContainer with a new day fragment for currentIndex; the
     * arguments are set before the transaction is committed.
     */
    public void showDayFragment(){

        WorkdayListFragment workdayListFragment = new WorkdayListFragment();
        passWorkdayArgs(workdayListFragment);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(ViewIds.contentContainer, workdayListFragment, String.valueOf(StringIds.dayFragmentTag));
        transaction.commit();

    }

    /**
     * Starts a fresh task for each load. The four strings keep a fixed order, because
     * doInBackground reads them by position: date, service type, load type, and the mode flag as
     * "true" or "false".
     */
    public void loadSchedule(){
        LoadScheduleTask loadScheduleTask=new LoadScheduleTask(this);
        loadScheduleTask.start(selectedDate,String.valueOf(selectedServiceType),String.valueOf(dayNavigation),String.valueOf(shiftsOrSchedule));
    }

    static class LoadScheduleTask extends LoadTask<String, Void, String, ShiftsController> {

        /**
         * Built once per task, with 120 second connect and read timeouts.
         */
        OkHttpClient httpClient;

        /**
         * Created in onPreExecute, which runs before doInBackground, where its language sets the
         * Accept-Language header.
         */
        LanguageStore localeHelper;

        public LoadScheduleTask(ShiftsController context) {
            super(context);
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... args) {

            // Fewer than four arguments yield null, which onTaskComplete reports as a load error.
            if (args.length < 4) {
                return null;
            }

            // Boolean.parseBoolean gives true only for "true", ignoring case, so any other value
            // selects the current schedule endpoint.
            String scheduleAction=Boolean.parseBoolean(args[3]) ? "schedule/get-list-future-schedule" : "schedule/get-list-schedule";

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath()+scheduleAction;

            // Credentials come from MenuController's static fields; the rest comes from the
            // positional arguments.
            FormBody formBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("date", args[0])
                    .add("service_type", args[1])
                    .add("load_type", args[2])
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .header("Accept-Language", localeHelper.getLanguage2().getNetworkLocale())
                    .build();

            try {

                // The status code isn't checked: whatever body comes back is decoded as UTF-8 and
                // judged later by its "error" field. An IOException returns null.
                Response response = httpClient.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The activity may already be gone; in that case the views and localeHelper are left
            // untouched.
            final ShiftsController activity = getOwnerRef().get();
            if (activity != null) {
                activity.contentContainer.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.VISIBLE);
                localeHelper = new LanguageStore(activity.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @Override
        protected void onTaskComplete(final ShiftsController activity, final String message) {

            // Restores the content and hides the progress bar first, whatever the outcome.
            activity.contentContainer.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);

            if (message != null) {

                try {

                    JSONObject root = new JSONObject(message);

                    // Only error 0 is parsed and any other value shows the load error toast. A
                    // missing required key or bad JSON anywhere below throws JSONException and
                    // shows the same toast.
                    if (root.getInt("error") == 0) {

                        // result is read as a string and parsed again, which works whether the
                        // server sends the array itself or as JSON text; each nested element is
                        // handled the same way.
                        JSONArray workingDaysArray = new JSONArray(root.getString("result"));

                        if (workingDaysArray.length() > 0) {

                            // The old days are dropped only once a non-empty list arrives, so the
                            // index code below works on the new list.
                            activity.workingDays.clear();

                            for (int a = 0; a < workingDaysArray.length(); a++) {

                                JSONObject workingDaysObject = new JSONObject(workingDaysArray.getString(a));

                                WorkingDay workingDay = new WorkingDay();

                                // Each optional field is taken only if the key exists and its text
                                // isn't "null" or empty; a JSON null reads as the text "null", so
                                // {"date": null} leaves the date unset.
                                if (workingDaysObject.has("date") && (!workingDaysObject.getString("date").equals("null") && !workingDaysObject.getString("date").equals(""))) {
                                    workingDay.setDate(workingDaysObject.getString("date"));
                                }

                                // list_schedule is required for each day; if it is absent, parsing
                                // ends with the error toast.
                                JSONArray listSchedule = new JSONArray(workingDaysObject.getString("list_schedule"));

                                if (listSchedule.length() > 0) {

                                    for (int b = 0; b < listSchedule.length(); b++) {

                                        JSONObject objectService = new JSONObject(listSchedule.getString(b));

                                        ObjectService service = new ObjectService();

                                        if (objectService.has("id") && (!objectService.getString("id").equals("null") && !objectService.getString("id").equals(""))) {
                                            service.setId(objectService.getInt("id"));
                                        }

                                        // Closing state is parsed only in shifts mode; this reads
                                        // the activity's current shiftsOrSchedule, not the value
                                        // sent with this request.
                                        if (objectService.has("is_closed") && (!objectService.getString("is_closed").equals("null") && !objectService.getString("is_closed").equals("")) && !activity.shiftsOrSchedule) {
                                            service.setIsClosed(objectService.getInt("is_closed"));
                                        }

                                        if (objectService.has("date") && (!objectService.getString("date").equals("null") && !objectService.getString("date").equals(""))) {
                                            service.setDate(objectService.getString("date"));
                                        }

                                        if (objectService.has("duration") && (!objectService.getString("duration").equals("null") && !objectService.getString("duration").equals(""))) {
                                            service.setDuration(objectService.getString("duration"));
                                        }

                                        if (objectService.has("name") && (!objectService.getString("name").equals("null") && !objectService.getString("name").equals(""))) {
                                            service.setName(objectService.getString("name"));
                                        }

                                        if (objectService.has("photo") && (!objectService.getString("photo").equals("null") && !objectService.getString("photo").equals(""))) {
                                            service.setPhoto(objectService.getString("photo"));
                                        }

                                        // list_users is required for every service entry.
                                        JSONArray listUsers = new JSONArray(objectService.getString("list_users"));

                                        if (listUsers.length() > 0) {

                                            for (int c = 0; c < listUsers.length(); c++) {

                                                JSONObject shiftWorkerObject = new JSONObject(listUsers.getString(c));

                                                ShiftWorker shiftWorker = new ShiftWorker();

                                                if (shiftWorkerObject.has("name") && (!shiftWorkerObject.getString("name").equals("null") && !shiftWorkerObject.getString("name").equals(""))) {
                                                    shiftWorker.setName(shiftWorkerObject.getString("name"));
                                                }

                                                // Shift start and end times are read only in shifts
                                                // mode.
                                                if (!activity.shiftsOrSchedule) {

                                                    if (shiftWorkerObject.has("start_schedule") && (!shiftWorkerObject.getString("start_schedule").equals("null") && !shiftWorkerObject.getString("start_schedule").equals(""))) {
                                                        shiftWorker.setStartSchedule(shiftWorkerObject.getString("start_schedule"));
                                                    }

                                                    if (shiftWorkerObject.has("final_schedule") && (!shiftWorkerObject.getString("final_schedule").equals("null") && !shiftWorkerObject.getString("final_schedule").equals(""))) {
                                                        shiftWorker.setFinalSchedule(shiftWorkerObject.getString("final_schedule"));
                                                    }

                                                }

                                                if (shiftWorkerObject.has("photo") && (!shiftWorkerObject.getString("photo").equals("null") && !shiftWorkerObject.getString("photo").equals(""))) {
                                                    shiftWorker.setPhoto(shiftWorkerObject.getString("photo"));
                                                }

                                                service.getShiftWorkerList().add(shiftWorker);

                                            }

                                            // need_load_photo is read only in shifts mode and only
                                            // when the service has at least one user.
                                            if (objectService.has("need_load_photo") && (!objectService.getString("need_load_photo").equals("null") && !objectService.getString("need_load_photo").equals("")) && !activity.shiftsOrSchedule) {
                                                service.setNeedLoadPhoto(objectService.getInt("need_load_photo"));
                                            }

                                        }


                                        workingDay.getObjectServiceList().add(service);
                                    }
                                }

                                activity.workingDays.add(workingDay);
                            }

                            // 1 shows the first returned day, 2 the last one, otherwise the day matching the selected date
                            if (activity.dayNavigation == 1) {
                                activity.currentIndex = 0;
                            } else if (activity.dayNavigation == 2) {
                                activity.currentIndex = activity.workingDays.size() - 1;
                            } else {
                                // When several days carry the selected date, the last match wins.
                                // With no match, currentIndex keeps its previous value, limited to
                                // the last index of the new list.
                                if (activity.currentIndex > activity.workingDays.size() - 1) {
                                    activity.currentIndex = activity.workingDays.size() - 1;
                                }
                                for (int a = 0; a < activity.workingDays.size(); a++) {
                                    if (activity.workingDays.get(a).getDate().equals(activity.selectedDate)) {
                                        activity.currentIndex = a;
                                    }
                                }
                            }

                            // Shows the day at the chosen index; passWorkdayArgs also moves the
                            // date label to that day.
                            activity.showDayFragment();

                        } else {

                            // An empty result clears the list, empties contentContainer and shows
                            // a fragment without arguments.
                            activity.workingDays.clear();

                            activity.contentContainer.removeAllViews();

                            activity.showDayFragment();

                            // When the first (1) or last (2) day was asked for and none came back,
                            // the date moves one day forward or back from calendar; that new
                            // selectedDate is what the next request sends.
                            if (activity.dayNavigation == 1) {
                                activity.calendar.add(Calendar.DAY_OF_MONTH, +1);
                                activity.selectedDate = activity.formatDate(activity.calendar);
                                activity.dateText.setText(activity.selectedDate);
                            }

                            if (activity.dayNavigation == 2) {
                                activity.calendar.add(Calendar.DAY_OF_MONTH, -1);
                                activity.selectedDate = activity.formatDate(activity.calendar);
                                activity.dateText.setText(activity.selectedDate);
                            }

                        }

                        // Tabs are built only while the container is empty, that is from the first
                        // response with error 0; later responses leave them as they are.
                        // list_service_type must then be present, and each entry needs id and
                        // label.
                        if (activity.serviceTypeContainer.getChildCount() == 0) {

                            JSONArray serviceTypes = new JSONArray(root.getString("list_service_type"));

                            if (serviceTypes.length() > 0) {

                                for (int a = 0; a < serviceTypes.length(); a++) {

                                    JSONObject serviceTypesObject = new JSONObject(serviceTypes.getString(a));

                                    activity.addServiceType(serviceTypesObject.getInt("id"), serviceTypesObject.getString("label"));

                                }

                            }

                        }

                    } else {

                        Toast.makeText(activity, activity.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    Toast.makeText(activity, activity.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(activity, activity.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Selected tabs get the filled background and white text, unselected ones the tab background
     * and blue text.
     */
    public void setTabSelected(final TextView view, boolean selected) {
        if (selected) {
            view.setBackgroundResource(DrawableIds.tabSelectedBackground);
            view.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            view.setBackgroundResource(DrawableIds.tabBackground);
            view.setTextColor(Color.parseColor("#009EE0"));
        }
    }

    /**
     * Tags the tab with its type id under serviceTypeTagKey, so the click handler can restyle
     * every tab by comparing ids.
     */
    private void addServiceType(final int typeId, String label) {

        TextView service = new TextView(this);
        service.setTag(StringIds.serviceTypeTagKey, typeId);

        service.setText(label);
        service.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        params1.setMargins(tabSpacing, 0, 0, 0);
        service.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        service.setLayoutParams(params1);

        // The tab for the type passed in the intent starts selected.
        setTabSelected(service, selectedServiceType == typeId);

        service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedServiceType = typeId;
                // Every child is cast to TextView, so the container must hold only tabs made here;
                // a child without the tag is shown unselected.
                for (int a = 0; a < serviceTypeContainer.getChildCount(); a++) {
                    TextView service1 = (TextView) serviceTypeContainer.getChildAt(a);
                    setTabSelected(service1, service1.getTag(StringIds.serviceTypeTagKey) != null && ((Integer) service1.getTag(StringIds.serviceTypeTagKey)).intValue() == typeId);
                }
                // Resets navigation so the reload lands on selectedDate for the new type.
                dayNavigation = 0;
                loadSchedule();
            }

        });

        serviceTypeContainer.addView(service);

    }

    /**
     * True only when a fragment with this tag exists and is attached.
     */
    private boolean isFragmentShown(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded();
    }

    /**
     * Formats as two-digit day, two-digit month and four-digit year separated by dots, with a
     * fixed locale so the digits don't depend on the device setting; selectedDate in this form is
     * compared with the server's day dates.
     */
    private String formatDate(Calendar calendar) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        return dateFormat.format(calendar.getTime());
    }

}
