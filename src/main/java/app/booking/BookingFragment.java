/*
 * Drives a booking card that lets the user pick a date and time and then create, move or reject a
 * booking on the server. onCreateView reads the arguments, binds the views and wires the
 * listeners. It opens either the booking form or the success layout, depending on the type
 * argument. Picked values pass through BookingDateTime into the picker dialogs and come back as
 * the date and time strings. Three nested tasks post form data over OkHttp and write the JSON
 * reply back into the fragment's views. The shared isIdle flag allows only one request at a time.
 */
package app.booking;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressFragment;
import app.language.LanguageStore;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.driver.AvailableMainController;
import ru.telvolin.features.driver.PartnerBottomSheet;
import ru.telvolin.features.driver.SelectTypeServiceController;

public class BookingFragment extends ProgressFragment
{
    /**
     * Filled from the fragment arguments in onCreateView. partnerId and bookingId become the ids
     * posted to the create, update and reject endpoints, and name is the card title.
     */
    int partnerId = 0;
    String name = "";
    /**
     * Chooses both the opening screen and the request. 0 shows the form and the action button
     * sends a create; 2 shows the restyled form and sends an update; 1 opens on the success
     * layout.
     */
    int type = 0;
    int bookingId = 0;
    /**
     * Formatted strings that are sent to the server unchanged: date as dd-MM-yyyy, time as HH:mm.
     * While date is still empty, syncDatePicker falls back to today's date.
     */
    String date = "";
    String time = "";

    /**
     * -1 means no time has been chosen yet, so syncTimePicker uses the current clock. setTime
     * always overwrites both values together.
     */
    int selectedHour = -1;
    int selectedMinute = -1;

    /**
     * Read from the "modal" argument. 0 binds mainController to the activity and 1 binds
     * driverController to the parent fragment; any other value leaves both null.
     */
    int mode = 0;

    AvailableMainController mainController;
    PartnerBottomSheet driverController;

    View rootView;
    ImageView statusImage;
    TextView statusText;
    TextView messageText;
    LinearLayout cardLayout;
    TextView nameText;
    TextView dateText;
    TextView timeText;
    LinearLayout dateRow;
    LinearLayout timeRow;
    ImageView backButton;
    Button actionButton;
    Button rejectButton;
    Button cancelButton;
    LinearLayout formLayout;
    LinearLayout successLayout;
    LinearLayout bookingForm;
    RelativeLayout contentLayout;
    ProgressBar rejectProgress;
    ProgressBar bookingProgress;
    ScrollView scrollView;
    Button primaryButton;
    Button secondaryButton;
    TextView errorText;
    String networkLocale;
    /**
     * Decides what the primary button does on the result panel. true leaves for the service
     * selection screen; false returns to the form so another time can be chosen.
     */
    boolean canSubmit = true;

    DisplayMetrics displayMetrics;

    /**
     * Working values that seed the date and time dialogs. The sync methods refresh them before
     * each dialog opens and at startup.
     */
    BookingDateTime dateTime;

    /**
     * Guard shared by the action and reject buttons. A click clears it just before starting a
     * task, and only that task's onTaskComplete sets it back, so taps during a request are
     * ignored.
     */
    boolean isIdle = true;

    /**
     * Reads the arguments, resolves the host controller from mode, binds the views, wires every
     * listener and chooses the first screen from type. Each view is looked up before any method
     * that writes to it runs, so the order of the bind-and-call steps matters.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_booking, container,false);
        // Every key is optional, and an absent key keeps the field default. A missing "type" gives
        // the create form, and a missing "booking_id" leaves bookingId at 0.
        if ( this.getArguments() != null ) {
            if ( this.getArguments().containsKey("id") ) {
                this.partnerId = this.getArguments().getInt("id");
            }
            if ( this.getArguments().containsKey("modal") ) 
                this.mode = this.getArguments().getInt("modal");
            if ( this.getArguments().containsKey("name") ) 
                this.name = this.getArguments().getString("name");
            if ( this.getArguments().containsKey("type") )
                this.type = this.getArguments().getInt("type");
            if ( this.getArguments().containsKey("booking_id") )
                this.bookingId = this.getArguments().getInt("booking_id");
        }

        displayMetrics = this.getResources().getDisplayMetrics();

        // Each cast throws ClassCastException if the host is not the type the mode expects.
        if(this.mode == 1){
            driverController = ((PartnerBottomSheet)this.getParentFragment());
        }else if(this.mode == 0){
            mainController = ((AvailableMainController)this.getActivity());
        }

        dateTime = new BookingDateTime();

        formLayout = (LinearLayout)rootView.findViewById(ViewIds.booking_container);

        // The locale string is read once here and passed to every task, which sends it as the
        // Accept-Language header.
        LanguageStore languageStore = new LanguageStore(requireContext().getSharedPreferences(
                "LanguageInfo", Context.MODE_PRIVATE
        ));
        networkLocale = languageStore.getLanguage2().getNetworkLocale();

        rejectProgress = (ProgressBar)rootView.findViewById(ViewIds.reject_progress);
        bookingProgress = (ProgressBar)rootView.findViewById(ViewIds.booking_progress);

        errorText = (TextView)rootView.findViewById(ViewIds.error_text);

        nameText = (TextView)rootView.findViewById(ViewIds.name_text);
        nameText.setText(this.name);

        statusImage = (ImageView)rootView.findViewById(ViewIds.status_image);

        backButton = (ImageView)rootView.findViewById(ViewIds.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a mode other than 0 or 1, neither controller is set and the tap does
                // nothing.
                if(mode == 0){
                    mainController.hideDetailFragment();
                }else if(mode == 1){
                    driverController.hideForm();
                }

            }
        });

        cardLayout = (LinearLayout)rootView.findViewById(ViewIds.card_layout);
        // Consumes clicks so they do not reach the views behind the card
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        actionButton = (Button)rootView.findViewById(ViewIds.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguageStore languageStore = new LanguageStore(requireContext().getSharedPreferences(
                        "LanguageInfo", Context.MODE_PRIVATE
                ));

                // These early returns happen before isIdle is cleared, so a tap made offline or
                // while detached can simply be repeated later.
                if ( !isIdle ) return;

                if ( getActivity() == null || !MenuController.isNetworkAvailable(getActivity()) ) return;

                errorText.setVisibility(View.GONE);

                isIdle = false;
                // The type decides the endpoint. A create posts the partner id and an update posts
                // the booking id; both carry the current date and time strings and the locale.
                if ( type == 0 ) {
                    new BookingFragment.BookingCreateTask(BookingFragment.this).start(
                            String.valueOf(partnerId),
                            date,
                            time,
                            networkLocale
                    );
                }else if(type == 2){
                    new BookingFragment.BookingUpdateTask(BookingFragment.this).start(
                            String.valueOf(bookingId),
                            date,
                            time,
                            networkLocale
                    );
                }
            }
        });

        contentLayout = (RelativeLayout)rootView.findViewById(ViewIds.result_layout);

        messageText = (TextView)rootView.findViewById(ViewIds.message_text);

        scrollView = (ScrollView)rootView.findViewById(ViewIds.scroll_view);

        statusText = (TextView)rootView.findViewById(ViewIds.status_text);

        // At this point date is still empty, so syncDatePicker loads today's date from Calendar.
        // setDate then formats it, which needs dateText bound on the next line first.
        syncDatePicker();
        dateText = (TextView)rootView.findViewById(ViewIds.date_text);
        setDate(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());

        // Time follows the same pattern. selectedHour is still -1, so the current hour and minute
        // are used, and setTime records them as the selection.
        syncTimePicker();
        timeText = (TextView)rootView.findViewById(ViewIds.time_text);
        setTime(dateTime.getHour(), dateTime.getMinute());

        dateRow = (LinearLayout)rootView.findViewById(ViewIds.date_row);
        dateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the stored date string back into dateTime, so the dialog opens on the
                // last chosen day rather than on today.
                syncDatePicker();
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                setDate(year, month, day);
                            }
                        }, dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());

                datePickerDialog.show();
            }
        });

        timeRow = (LinearLayout)rootView.findViewById(ViewIds.time_row);
        timeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncTimePicker();
                // The trailing true requests a 24-hour picker, which matches the HH:mm string that
                // setTime builds.
                TimePickerDialog timePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        setTime(hour, minute);
                    }
                }, dateTime.getHour(), dateTime.getMinute(),true);
                timePicker.show();
            }
        });

        formLayout.setVisibility(View.VISIBLE);
        successLayout = (LinearLayout)rootView.findViewById(ViewIds.booked_layout);
        bookingForm = (LinearLayout)rootView.findViewById(ViewIds.booking_form_layout);

        // Relies on bookingForm and successLayout being bound just above. showFormView also
        // restyles actionButton, which was bound earlier.
        if(type == 0 || type == 2){
            showFormView();
        }else if(type == 1){
            showSuccessView();
        }

        rejectButton = (Button)rootView.findViewById(ViewIds.reject_button);
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isIdle) return;

                if (getActivity() == null || !MenuController.isNetworkAvailable(getActivity())) return;

                // A bookingId of 0 means no "booking_id" argument was given, so there is nothing
                // to reject.
                if (bookingId == 0) return;

                errorText.setVisibility(View.GONE);

                isIdle = false;
                new BookingFragment.BookingRejectTask(BookingFragment.this).start(
                        String.valueOf(bookingId),
                        networkLocale
                );
            }
        });

        cancelButton = (Button)rootView.findViewById(ViewIds.close_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only mode 1 sets driverController, so in mode 0 this button has no effect.
                if(driverController != null){
                    driverController.hideForm();
                }
            }
        });

        primaryButton = (Button)rootView.findViewById(ViewIds.primary_button);
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canSubmit starts as true and is changed only by the update and reject results.
                if(canSubmit){
                    Intent intent = new Intent(getActivity(), SelectTypeServiceController.class);
                    startActivity(intent);
                    if(getActivity() != null){
                        // finish is skipped when the fragment is already detached and getActivity
                        // returns null.
                        getActivity().finish();
                    }
                }else{
                    showFormView();
                }
            }
        });

        secondaryButton = (Button)rootView.findViewById(ViewIds.secondary_button);
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSuccessView();
            }
        });

        return rootView;
    }

    /**
     * Puts the success layout inside the scroll area and hides the result panel that the tasks
     * reveal.
     */
    public void showSuccessView(){
        bookingForm.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);

        scrollView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the booking form inside the scroll area. For type 2 it also restyles the title and the
     * action button; the values are fixed, so calling it again gives the same look.
     */
    public void showFormView(){
        bookingForm.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);

        scrollView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        if(type == 2){
            nameText.setText(StringIds.booking_change_title);
            nameText.setTextColor(Color.parseColor("#99A7B4"));
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            nameText.setTypeface(Typeface.DEFAULT);

            actionButton.setBackgroundResource(DrawableIds.bg_outline_button);
            actionButton.setText(StringIds.booking_change_action);
            actionButton.setTextColor(Color.parseColor("#009EE0"));

            // A new LinearLayout.LayoutParams replaces the button's existing params. Because it
            // extends MarginLayoutParams, the cast below reads this same object back.
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            actionButton.setLayoutParams(layoutParams);

            // Converts 10dp to pixels for the screen density. At density 2.0 this is 20, giving
            // margins of 40, 20, 40 and 40 px for left, top, right and bottom.
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) actionButton.getLayoutParams();
            marginLayoutParams.setMargins(pixels*2,pixels,pixels*2,pixels*2);
            actionButton.setLayoutParams(marginLayoutParams);
        }
    }

    // Stores the date as dd-MM-yyyy; month is zero-based as in Calendar
    public void setDate(int year, int month, int day){
        // Builds the day padded to two digits, then month+1 padded to two digits, then the year
        // unpadded. For example, day 5 with month index 8 gives "05-09-" followed by the year.
        date = "";
        if(day < 10){
            date += "0"+day;
        }else{
            date += Integer.toString(day);
        }

        if(month+1 < 10){
            date += "-0"+(month+1);
        }else{
            date += "-"+(month+1);
        }

        date += "-"+year;
        dateText.setText(date);
    }

    /**
     * Reverses setDate: it splits on "-" into day, month and year, strips leading zeros, parses
     * each part and turns the month back into a zero-based index. "05-09-" plus a year gives day 5
     * and month 8.
     */
    public void syncDatePicker(){
        Calendar calendar = Calendar.getInstance();

        int year = 0;
        int month = 0;
        int day = 0;
        if(date.equals("")){
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }else{
            String[] values = date.split("-", 3);
            // Leading zeros are removed before parsing, so "05" becomes "5" and "09" becomes "9".
            values[0] = values[0].replaceAll("^0*", "");
            values[1] = values[1].replaceAll("^0*", "");
            values[2] = values[2].replaceAll("^0*", "");
            year = Integer.parseInt(values[2]);
            month = Integer.parseInt(values[1]) - 1;
            day = Integer.parseInt(values[0]);
        }
        dateTime.setYear(year);
        dateTime.setMonth(month);
        dateTime.setDay(day);
    }

    /**
     * Pads both parts to two digits, so 9 and 5 become "09:05". It also keeps the raw values so
     * the next dialog opens on them.
     */
    public void setTime(int hour, int minute){
        String hourVal = hour < 10 ? "0"+hour : Integer.toString(hour);
        String minVal = minute < 10 ? "0"+minute : Integer.toString(minute);
        time = hourVal+":"+minVal;
        selectedHour = hour;
        selectedMinute = minute;
        timeText.setText(time);
    }

    /**
     * Uses the last selected time, and falls back to the current clock only while either selection
     * is still -1.
     */
    public void syncTimePicker(){
        Calendar calendar = Calendar.getInstance();
        int hour = 0;
        int minute = 0;
        if(selectedHour == -1 || selectedMinute == -1){
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }else{
            hour = selectedHour;
            minute = selectedMinute;
        }
        dateTime.setHour(hour);
        dateTime.setMinute(minute);
    }

    /**
     * Sends the create request in doInBackground, then onTaskComplete updates the owning
     * fragment's views from the JSON reply. On success it shows the result panel; on failure it
     * shows errorText and keeps the form.
     */
    static class BookingCreateTask extends LoadTask<String, Void, String, BookingFragment>
    {
        OkHttpClient client;

        public BookingCreateTask(BookingFragment controller) {
            super(controller);
            // Each task builds its own client with connect and read timeouts of 120 seconds.
            this.client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... args) {

            // Expects exactly four arguments: partner id, date, time and locale, in that order.
            // Any other count returns null, which onTaskComplete handles like a failed call.
            if ( args.length != 4 ) return null;

            String url = ApiConfig.getBaseUrl() +
                    ApiConfig.getApiPath() + "booking/create";

            // The session values come from static fields on MenuController. service_type is always
            // sent as 7.
            FormBody body = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token",MenuController.deviceToken)
                    .add("user_id",String.valueOf(MenuController.userId))
                    .add("partner_id",args[0])
                    .add("service_type",String.valueOf(7))
                    .add("date",args[1])
                    .add("time",args[2]).build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader("Accept-Language", args[3])
                    .build();

            try{
                Response response = client.newCall(request).execute();
                // The whole body is read and decoded as UTF-8. An IOException from the call or
                // from the read returns null.
                byte[] bytes = response.body().bytes();
                return new String(bytes, "UTF-8");
            }catch(IOException e){
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(BookingFragment ownerRef, String result) {
            // The progress bar is hidden first, so it clears on every outcome, including a null
            // result.
            ownerRef.bookingProgress.setVisibility(View.INVISIBLE);

            if ( result != null ) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws when "error" is missing or not numeric. The catch below then
                    // shows the generic request_error text.
                    if (jsonObject.getInt("error") == 0)
                    {
                        ownerRef.statusText.setText(StringIds.booking_created);

                        if(jsonObject.has("message")){
                            ownerRef.messageText.setText(jsonObject.getString("message"));
                            ownerRef.messageText.setVisibility(View.VISIBLE);
                        }

                        ownerRef.scrollView.setVisibility(View.GONE);
                        ownerRef.contentLayout.setVisibility(View.VISIBLE);

                    }else  {
                        // org.json returns a JSON null from getString as the text "null". That
                        // text and an empty string are filtered out here, and in those cases no
                        // error is shown at all.
                        if (
                                jsonObject.has("message") &&
                                jsonObject.getString("message") != null &&
                                !jsonObject.getString("message").equals("null") &&
                                !jsonObject.getString("message").equals("")
                                ) {
                            ownerRef.errorText.setText(jsonObject.getString("message"));
                            ownerRef.errorText.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e){
                    ownerRef.errorText.setText(StringIds.request_error);
                    ownerRef.errorText.setVisibility(View.VISIBLE);
                }

            }
            // Re-enables both buttons whatever the outcome, including a null result or a parse
            // failure.
            ownerRef.isIdle = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The owner may already be gone; in that case the progress bar is left alone.
            BookingFragment ownerRef = getOwnerRef().get();
            if ( ownerRef == null ) return;
            ownerRef.bookingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves an existing booking to the chosen date and time. Its reply handling also sets the
     * status image, the result buttons and canSubmit.
     */
    static class BookingUpdateTask extends LoadTask<String, Void, String, BookingFragment>
    {
        OkHttpClient client;

        public BookingUpdateTask(BookingFragment controller) {
            super(controller);
            this.client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... args) {

            // Expects booking id, date, time and locale, in that order; any other count returns
            // null.
            if ( args.length != 4 ) return null;

            String url = ApiConfig.getBaseUrl() +
                    ApiConfig.getApiPath() + "booking/update";

            FormBody body = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token",MenuController.deviceToken)
                    .add("user_id",String.valueOf(MenuController.userId))
                    .add("booking_id",args[0])
                    .add("date",args[1])
                    .add("time",args[2]).build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader("Accept-Language", args[3])
                    .build();

            try{
                Response response = client.newCall(request).execute();
                byte[] bytes = response.body().bytes();
                return new String(bytes, "UTF-8");
            }catch(IOException e){
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(BookingFragment ownerRef, String result) {
            ownerRef.bookingProgress.setVisibility(View.INVISIBLE);

            if ( result != null ) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // There are three outcomes. Error 0 shows success with a continue button.
                    // Error 34 shows the unavailable image and text with two buttons. Any other
                    // code only fills errorText and keeps the form.
                    if (jsonObject.getInt("error") == 0)
                    {
                        ownerRef.statusImage.setImageResource(DrawableIds.ic_booking_success);

                        ownerRef.statusText.setText(StringIds.booking_updated);

                        if(jsonObject.has("message")){
                            ownerRef.messageText.setText(jsonObject.getString("message"));
                            ownerRef.messageText.setVisibility(View.VISIBLE);
                        }

                        ownerRef.scrollView.setVisibility(View.GONE);
                        ownerRef.contentLayout.setVisibility(View.VISIBLE);

                        ownerRef.primaryButton.setVisibility(View.VISIBLE);
                        ownerRef.primaryButton.setText(StringIds.booking_continue);
                        // With canSubmit true, the primary button leaves for service selection,
                        // and the secondary button is hidden.
                        ownerRef.canSubmit = true;

                        ownerRef.secondaryButton.setVisibility(View.GONE);

                        if(ownerRef.driverController != null){
                            // Sets a flag on the bottom sheet host; this happens only in mode 1,
                            // where driverController exists.
                            ownerRef.driverController.isBooked = true;
                        }
                    }else if(jsonObject.getInt("error") == 34){
                        ownerRef.statusImage.setImageResource(DrawableIds.ic_booking_unavailable);

                        ownerRef.statusText.setText(StringIds.booking_unavailable);

                        if(jsonObject.has("message")){
                            ownerRef.messageText.setText(jsonObject.getString("message"));
                            ownerRef.messageText.setVisibility(View.VISIBLE);
                        }

                        ownerRef.scrollView.setVisibility(View.GONE);
                        ownerRef.contentLayout.setVisibility(View.VISIBLE);

                        // Setting canSubmit to false makes the primary button reopen the form so
                        // another time can be picked. The secondary button switches to the success
                        // layout.
                        ownerRef.canSubmit = false;
                        ownerRef.primaryButton.setVisibility(View.VISIBLE);
                        ownerRef.primaryButton.setText(StringIds.booking_choose_another_time);

                        ownerRef.secondaryButton.setVisibility(View.VISIBLE);
                    } else  {
                        if (
                                jsonObject.has("message") &&
                                        jsonObject.getString("message") != null &&
                                        !jsonObject.getString("message").equals("null") &&
                                        !jsonObject.getString("message").equals("")
                                ) {
                            ownerRef.errorText.setText(jsonObject.getString("message"));
                            ownerRef.errorText.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e){
                    ownerRef.errorText.setText(StringIds.request_error);
                    ownerRef.errorText.setVisibility(View.VISIBLE);
                }

            }
            ownerRef.isIdle = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BookingFragment ownerRef = getOwnerRef().get();
            if ( ownerRef == null ) return;
            ownerRef.bookingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a reject for the booking id. It reports progress with rejectProgress rather than
     * bookingProgress, but shares the same isIdle guard.
     */
    static class BookingRejectTask extends LoadTask<String, Void, String, BookingFragment>
    {
        OkHttpClient client;

        public BookingRejectTask(BookingFragment controller) {
            super(controller);
            this.client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... args) {

            // Only the booking id is required. Without a second argument, the header falls back to
            // "en-GB".
            if ( args.length == 0 ) return null;

            String url = ApiConfig.getBaseUrl() +
                    ApiConfig.getApiPath() + "booking/reject";

            FormBody body = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token",MenuController.deviceToken)
                    .add("user_id",String.valueOf(MenuController.userId))
                    .add("booking_id",args[0]).build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader("Accept-Language", args.length > 1 ? args[1] : "en-GB")
                    .build();

            try{
                Response response = client.newCall(request).execute();
                byte[] bytes = response.body().bytes();
                return new String(bytes, "UTF-8");
            }catch(IOException e){
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(BookingFragment ownerRef, String result) {
            // Only the reject bar is hidden here; bookingProgress is untouched.
            ownerRef.rejectProgress.setVisibility(View.INVISIBLE);

            if ( result != null ) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("error") == 0)
                    {
                        // On success it shows the same panel as a successful update, but with the
                        // booking_rejected text.
                        ownerRef.statusImage.setImageResource(DrawableIds.ic_booking_success);

                        ownerRef.statusText.setText(StringIds.booking_rejected);

                        if(jsonObject.has("message")){
                            ownerRef.messageText.setText(jsonObject.getString("message"));
                            ownerRef.messageText.setVisibility(View.VISIBLE);
                        }

                        ownerRef.scrollView.setVisibility(View.GONE);
                        ownerRef.contentLayout.setVisibility(View.VISIBLE);

                        ownerRef.primaryButton.setVisibility(View.VISIBLE);
                        ownerRef.primaryButton.setText(StringIds.booking_continue);
                        ownerRef.canSubmit = true;

                        ownerRef.secondaryButton.setVisibility(View.GONE);

                        // Sets the same isBooked flag that a successful update sets.
                        if(ownerRef.driverController != null){
                            ownerRef.driverController.isBooked = true;
                        }
                    }else  {
                        if (
                                jsonObject.has("message") &&
                                        jsonObject.getString("message") != null &&
                                        !jsonObject.getString("message").equals("null") &&
                                        !jsonObject.getString("message").equals("")
                                ) {
                            ownerRef.errorText.setText(jsonObject.getString("message"));
                            ownerRef.errorText.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e){
                    ownerRef.errorText.setText(StringIds.request_error);
                    ownerRef.errorText.setVisibility(View.VISIBLE);
                }

            }
            ownerRef.isIdle = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // As in the other tasks, nothing is shown if the owner reference has already been
            // cleared.
            BookingFragment ownerRef = getOwnerRef().get();
            if ( ownerRef == null ) return;
            ownerRef.rejectProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds year, zero-based month, day, hour and minute in the form DatePickerDialog and
     * TimePickerDialog accept. syncDatePicker and syncTimePicker fill it just before a dialog
     * opens.
     */
    class BookingDateTime
    {
        private int year;
        private int month;
        private int day;
        private int hour;
        private int minute;

        public int getDay() {
            return day;
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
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

        public void setHour(int hour) {
            this.hour = hour;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setYear(int year) {
            this.year = year;
        }
    }
}
