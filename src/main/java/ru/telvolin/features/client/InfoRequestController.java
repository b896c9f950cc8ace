/*
 * Shows one service request loaded from the backend and lets the user act on it. onCreate binds
 * the views and wires the buttons, then, when the intent carries idRequest, starts
 * LoadRequestTask. That task posts to entry/detail, copies the JSON into a fresh Request, calls
 * refreshRequestView to fill the screen and, when status_approved is 1, fills carInfo with vehicle
 * details and choice lists. The cancel button runs AcceptRequestTask against entry/accept and
 * switches the screen to its tracking state on success. Both tasks build the request the same way
 * and report failures the same way: a dialog for a server message, a toast otherwise.
 */
package ru.telvolin.features.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;

import ru.telvolin.features.FullPhotoController;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.data.model.CarInfo;
import ru.telvolin.features.data.model.CarMark;
import ru.telvolin.features.data.model.CarType;
import ru.telvolin.features.data.model.Request;
import ru.telvolin.features.partner.service.RoundedCornersTransformation;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;

/**
 * Activity whose request and carInfo fields hold the loaded state; the tasks write them and the
 * edit button forwards them to the registration screen.
 */
public class InfoRequestController extends ProgressActivity {

    /**
     * Several view fields show data other than their names suggest; bindRequestData is the place
     * that decides what text goes into each one.
     */
    TextView containerText, modelText, driverText, loadedText, addressText, numberText, markText,
            driverName, photoTypeText, photoTypeSubText, carTypeText, carMarkText, carModelText,
            carColorText, carNumberText, loadedStatus, addressGeoText, editButton;
    ImageView callButton;
    Button cancelButton, trackButton;
    /**
     * Replaced with a new Request on each successful load, so values from an earlier response
     * never carry over.
     */
    Request request = new Request();
    /**
     * Filled in place rather than replaced, and only when the loaded request has status_approved
     * equal to 1; otherwise the edit screen receives it empty.
     */
    CarInfo carInfo = new CarInfo();
    Toolbar toolbar;
    ActionBar actionBar;
    LinearLayout photosLayout, photosContainer, addressLayout, numberLayout, driverLayout, markLayout, photoTypeLayout,
            carTypeLayout, contentLayout, addressGeoLayout, serviceLayout, serviceExtraLayout;
    ScrollView scrollView;
    TextView serviceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_request_info);
        toolbar = (Toolbar) findViewById(ViewIds.settings_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        // The navigation arrow behaves exactly like the system back action.
        toolbar.setNavigationIcon(DrawableIds.ic_arrow_left_gray);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        scrollView = (ScrollView) findViewById(ViewIds.scrollView);
        contentLayout = (LinearLayout) findViewById(ViewIds.elementContentLayout);
        numberLayout = (LinearLayout) findViewById(ViewIds.markNameLayout);
        numberText = (TextView) findViewById(ViewIds.numberText);
        markLayout = (LinearLayout) findViewById(ViewIds.typeNameLayout);
        markText = (TextView) findViewById(ViewIds.typeText);
        carNumberText = (TextView) findViewById(ViewIds.carNumberText);
        addressGeoLayout = (LinearLayout) findViewById(ViewIds.addressGeoLayout);
        addressGeoText = (TextView) findViewById(ViewIds.addressGeoText);
        serviceLayout = (LinearLayout) findViewById(ViewIds.service_layout);
        serviceText = (TextView) findViewById(ViewIds.serviceText);
        serviceExtraLayout = (LinearLayout) findViewById(ViewIds.layout_service_extra);

        containerText = (TextView) findViewById(ViewIds.containerText);
        modelText = (TextView) findViewById(ViewIds.modelText);
        driverText = (TextView) findViewById(ViewIds.driverText);
        loadedText = (TextView) findViewById(ViewIds.loadedText);
        addressLayout = (LinearLayout) findViewById(ViewIds.addressLayout);
        addressText = (TextView) findViewById(ViewIds.addressText);
        loadedStatus = (TextView) findViewById(ViewIds.loadedStatusText);
        driverLayout = (LinearLayout) findViewById(ViewIds.driverNameLayout);
        driverName = (TextView) findViewById(ViewIds.driverNameText);
        photoTypeLayout = (LinearLayout) findViewById(ViewIds.photoTypeLayout);
        photoTypeText = (TextView) findViewById(ViewIds.photoTypeText);
        photoTypeSubText = (TextView) findViewById(ViewIds.photoTypeSubText);
        carTypeLayout = (LinearLayout) findViewById(ViewIds.carTypeLayout);
        carTypeText = (TextView) findViewById(ViewIds.carTypeText);
        carMarkText = (TextView) findViewById(ViewIds.carMarkText);
        carModelText = (TextView) findViewById(ViewIds.carModelText);
        carColorText = (TextView) findViewById(ViewIds.carColorText);
        callButton = (ImageView) findViewById(ViewIds.callButton);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:80000000000"));
                startActivity(intent);
            }
        });
        cancelButton = (Button) findViewById(ViewIds.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current request id, falling back to 0 when the intent lacks it, and
                // lets AcceptRequestTask update the screen when the reply arrives.
                new AcceptRequestTask(InfoRequestController.this)
                        .start(new String[]{String.valueOf(getIntent().getIntExtra("idRequest", 0))});
            }
        });

        editButton = (TextView) findViewById(ViewIds.editText);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The registration screen gets the id, the loaded request, carInfo and both
                // service type codes, so it can prefill from what this screen already loaded.
                Intent intent = new Intent(InfoRequestController.this, RegistrationRequestController.class);
                intent.putExtra("idRequest", getIntent().getIntExtra("idRequest", 0));
                intent.putExtra("request", request);
                intent.putExtra("carInfo", carInfo);
                intent.putExtra("typeService", request.getTypeService());
                intent.putExtra("subTypeService", request.getSubTypeService());
                startActivity(intent);
            }
        });

        trackButton = (Button) findViewById(ViewIds.trackButton);
        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this screen was opened from the tracking screen, going back returns to it
                // instead of stacking a second tracking screen on top.
                if (getIntent().hasExtra("fromTrackingController")) {
                    onBackPressed();
                } else {
                    // The fromInfoRequestController flag records for the tracking screen that it
                    // was opened from here.
                    Intent intent = new Intent(InfoRequestController.this, TrackingController.class);
                    intent.putExtra("idRequest", getIntent().getIntExtra("idRequest", 0));
                    intent.putExtra("fromInfoRequestController", true);
                    startActivity(intent);
                }
            }
        });

        photosLayout = (LinearLayout) findViewById(ViewIds.photosLayout);
        photosContainer = (LinearLayout) findViewById(ViewIds.photosContainer);


        // Without a request id there is nothing to show
        if (getIntent().hasExtra("idRequest")) {
            new LoadRequestTask(this)
                    .start(new String[]{String.valueOf(getIntent().getIntExtra("idRequest", 0))});
        } else {
            // Closes the screen at once, because every later step depends on the request id.
            onBackPressed();
        }
    }

    /**
     * Static nested task that takes the activity only as an owner reference and as the
     * onTaskComplete argument, so the activity is never captured through an inner-class link.
     */
    static class LoadRequestTask extends LoadTask<String, Void, String, InfoRequestController> {

        LanguageStore localeHelper;
        /**
         * Each task instance builds its own client with two-minute connect and read timeouts,
         * because the call is slow or the network is poor.
         */
        OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        public LoadRequestTask(InfoRequestController context) {
            super(context);
        }

        /**
         * Runs the blocking POST and returns the raw body text, or null when no id was given or
         * the call threw IOException; onTaskComplete treats null as a connection error.
         */
        @Override
        protected String doInBackground(String... strings) {
            if (strings.length == 0)
                return null;

            // The endpoint is the configured base URL and API path with entry/detail appended; the
            // form carries the session values held in MenuController static fields plus the
            // request id.
            String requestUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "entry/detail";
            okhttp3.FormBody requestBody = new okhttp3.FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("id", strings[0])
                    .build();
            // localeHelper is read here but only set in onPreExecute, so that step must have run
            // with a live owner before this call.
            okhttp3.Request clientRequest = new okhttp3.Request.Builder()
                    .url(requestUrl)
                    .post(requestBody)
                    .addHeader("Accept-Language", localeHelper.getLanguage2().getNetworkLocale())
                    .build();

            try {
                // Any HTTP status is accepted here; a non-JSON error body later fails parsing and
                // ends in the generic toast.
                Response response = httpClient.newCall(clientRequest).execute();
                // The body is decoded as UTF-8 whatever charset the server declares.
                String responseStr = new String(response.body().bytes(), "UTF-8");
                return responseStr;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The owner may already be gone; then neither the progress indicator nor localeHelper
            // is set up.
            InfoRequestController context = getOwnerRef().get();
            if (context != null) {
                context.showProgress();
                // Language settings come from the LanguageInfo preferences, and they set the
                // Accept-Language header for the server's messages.
                localeHelper = new LanguageStore(context.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @Override
        protected void onTaskComplete(InfoRequestController context, String response) {
            context.dismissProgress();
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // An error code of 0 means success; a missing error key throws JSONException
                    // and ends in the toast below.
                    if (jsonObject.getInt("error") == 0) {
                        context.request = new Request();
                        // Each field is copied only when the key exists and its string form is
                        // neither "null" nor empty; org.json returns "null" from getString for a
                        // JSON null, so both checks are needed to leave the Request default in
                        // place.
                        if (jsonObject.has("car_number") && !jsonObject.getString("car_number").equals("null") && !jsonObject.getString("car_number").equals("")) {
                            context.request.setNumberCar(jsonObject.getString("car_number"));
                            // The title becomes the localized request label followed by the car
                            // number, for example that label plus " A123BC"; without a car number
                            // the title is left as it was.
                            context.actionBar.setTitle(context.getString(StringIds.requestNumber) + " " + context.request.getNumberCar());
                        }
                        if (jsonObject.has("mark_name") && !jsonObject.getString("mark_name").equals("null") && !jsonObject.getString("mark_name").equals("")) {
                            context.request.setMark(jsonObject.getString("mark_name"));
                        }
                        if (jsonObject.has("container_number") && !jsonObject.getString("container_number").equals("null") && !jsonObject.getString("container_number").equals("")) {
                            context.request.setContainerNumber(jsonObject.getString("container_number"));
                        }
                        if (jsonObject.has("model_name") && !jsonObject.getString("model_name").equals("null") && !jsonObject.getString("model_name").equals("")) {
                            context.request.setModel(jsonObject.getString("model_name"));
                        }
                        if (jsonObject.has("model_name") && !jsonObject.getString("model_name").equals("null") && !jsonObject.getString("model_name").equals("")) {
                            context.request.setModel(jsonObject.getString("model_name"));
                        }
                        if (jsonObject.has("type_name") && !jsonObject.getString("type_name").equals("null") && !jsonObject.getString("type_name").equals("")) {
                            context.request.setTypeCar(jsonObject.getString("type_name"));
                        }
                        if (jsonObject.has("address") && !jsonObject.getString("address").equals("null") && !jsonObject.getString("address").equals("")) {
                            context.request.setAddress(jsonObject.getString("address"));
                            // The pickup address is stored twice, as address and as the
                            // from-address, because bindRequestData reads the first for sub type 1
                            // and the second for sub type 2.
                            context.request.setAddressFromWhich(context.request.getAddress());
                        }
                        if (jsonObject.has("address_geo") && !jsonObject.getString("address_geo").equals("null") && !jsonObject.getString("address_geo").equals("")) {
                            context.request.setCoordinates(jsonObject.getString("address_geo"));
                            context.request.setCoordinatesFromWhich(context.request.getCoordinates());
                        }
                        if (jsonObject.has("address_to") && !jsonObject.getString("address_to").equals("null") && !jsonObject.getString("address_to").equals("")) {
                            context.request.setAddressWhere(jsonObject.getString("address_to"));
                        }
                        if (jsonObject.has("address_to_geo") && !jsonObject.getString("address_to_geo").equals("null") && !jsonObject.getString("address_to_geo").equals("")) {
                            context.request.setCoordinatesWhere(jsonObject.getString("address_to_geo"));
                        }
                        // Only the value 1 marks the car as loaded, and tonnage is read only in
                        // that case; any other number leaves the car unloaded and tonnage unset.
                        if (jsonObject.has("car_loaded") && !jsonObject.getString("car_loaded").equals("null") && !jsonObject.getString("car_loaded").equals("")) {
                            if (jsonObject.getInt("car_loaded") == 1) {
                                context.request.setIsLoadedCar(true);
                                if (jsonObject.has("auto_laden") && !jsonObject.getString("auto_laden").equals("null") && !jsonObject.getString("auto_laden").equals("")) {
                                    context.request.setTonnage(jsonObject.getString("auto_laden"));
                                }
                            }
                        }
                        if (jsonObject.has("name_driver") && !jsonObject.getString("name_driver").equals("null") && !jsonObject.getString("name_driver").equals("")) {
                            context.request.setFioDriver(jsonObject.getString("name_driver"));
                        }
                        if (jsonObject.has("name_mechanic") && !jsonObject.getString("name_mechanic").equals("null") && !jsonObject.getString("name_mechanic").equals("")) {
                            context.request.setFioResponsible(jsonObject.getString("name_mechanic"));
                        }
                        if (jsonObject.has("phone_driver") && !jsonObject.getString("phone_driver").equals("null") && !jsonObject.getString("phone_driver").equals("")) {
                            context.request.setPhoneDriver(jsonObject.getString("phone_driver"));
                        }
                        if (jsonObject.has("phone_mechanic") && !jsonObject.getString("phone_mechanic").equals("null") && !jsonObject.getString("phone_mechanic").equals("")) {
                            context.request.setPhoneResponsible(jsonObject.getString("phone_mechanic"));
                        }
                        if (jsonObject.has("comment") && !jsonObject.getString("comment").equals("null") && !jsonObject.getString("comment").equals("")) {
                            context.request.setComment(jsonObject.getString("comment"));
                        }
                        if (jsonObject.has("type_crash") && !jsonObject.getString("type_crash").equals("null") && !jsonObject.getString("type_crash").equals("")) {
                            context.request.setTypeOfFailure(jsonObject.getString("type_crash"));
                        }

                        if (jsonObject.has("type_service") && !jsonObject.getString("type_service").equals("null") && !jsonObject.getString("type_service").equals("")) {
                            context.request.setTypeService(jsonObject.getInt("type_service"));
                        }
                        if (jsonObject.has("sub_type_service") && !jsonObject.getString("sub_type_service").equals("null") && !jsonObject.getString("sub_type_service").equals("")) {
                            context.request.setSubTypeService(jsonObject.getInt("sub_type_service"));
                        }
                        // files arrives as a JSON array encoded as a string; each entry is
                        // appended as a photo URL in order, and an empty array adds nothing.
                        if (jsonObject.has("files") && !jsonObject.getString("files").equals("null") && !jsonObject.getString("files").equals("")) {
                            JSONArray photosJSONArray = new JSONArray(jsonObject.getString("files"));
                            if (photosJSONArray.length() > 0) {
                                for (int i = 0; i < photosJSONArray.length(); i++) {
                                    context.request.getPhotos().add(photosJSONArray.getString(i));
                                }
                            }
                        }
                        // The screen is filled before the approval branch runs, so a JSONException
                        // thrown there still leaves the request data visible behind the error
                        // toast.
                        refreshRequestView(context);
                        // When status_approved is missing, the buttons keep their layout defaults
                        // and carInfo stays empty.
                        if (jsonObject.has("status_approved") && !jsonObject.getString("status_approved").equals("null") && !jsonObject.getString("status_approved").equals("")) {
                            if (jsonObject.getInt("status_approved") == 1) {
                                context.carInfo.setNumberCar(context.request.getNumberCar());
                                context.carInfo.setTypeName(context.request.getTypeCar());
                                context.carInfo.setModelName(context.request.getModel());
                                context.carInfo.setMarkName(context.request.getMark());
                                // type_id and mark_id are read without presence checks; if either
                                // is missing, JSONException sends control to the error toast.
                                context.carInfo.setTypeId(jsonObject.getInt("type_id"));
                                context.carInfo.setMarkId(jsonObject.getInt("mark_id"));
                                // Each array element is itself an encoded JSON object with id and
                                // name; the parsed types and marks are appended to carInfo's lists
                                // for the edit screen.
                                if (jsonObject.has("list_car_type") && !jsonObject.getString("list_car_type").equals("") && !jsonObject.getString("list_car_type").equals("null")) {
                                    JSONArray carTypeJSONArray = new JSONArray(jsonObject.getString("list_car_type"));
                                    if (carTypeJSONArray.length() > 0) {
                                        for (int i = 0; i < carTypeJSONArray.length(); i++) {
                                            JSONObject carTypeJSONObject = new JSONObject(carTypeJSONArray.getString(i));
                                            context.carInfo.getCarTypeList().add(new CarType(carTypeJSONObject.getInt("id"), carTypeJSONObject.getString("name")));
                                        }
                                    }
                                }
                                if (jsonObject.has("list_car_mark") && !jsonObject.getString("list_car_mark").equals("") && !jsonObject.getString("list_car_mark").equals("null")) {
                                    JSONArray carMarkJSONArray = new JSONArray(jsonObject.getString("list_car_mark"));
                                    if (carMarkJSONArray.length() > 0) {
                                        for (int i = 0; i < carMarkJSONArray.length(); i++) {
                                            JSONObject carMarkJSONObject = new JSONObject(carMarkJSONArray.getString(i));
                                            CarMark carMark = new CarMark(carMarkJSONObject.getInt("id"), carMarkJSONObject.getString("name"));
                                            context.carInfo.getCarMarkList().add(carMark);
                                        }
                                    }
                                }
                            } else {
                                // Not approved: only tracking stays available
                                context.callButton.setVisibility(View.GONE);
                                // Here cancel, call and edit are hidden and the track button is
                                // shown, so the user can only follow the request.
                                context.cancelButton.setVisibility(View.GONE);
                                context.editButton.setVisibility(View.GONE);
                                context.trackButton.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (jsonObject.getInt("error") == 1 && jsonObject.has("message") && !jsonObject.getString("message").equals("null") && !jsonObject.getString("message").equals("")) {
                        // A server-side error with a usable message is shown word for word in a
                        // dialog the user must close.
                        context.showMessageDialog(jsonObject.getString("message"));
                    } else {
                        // Any other error code, or error 1 without a message, gets the generic
                        // connection error toast.
                        Toast.makeText(context, context.getString(StringIds.errorConnect), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing required key is reported the same way as a
                    // network failure.
                    Toast.makeText(context, context.getString(StringIds.errorConnect), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null response means the request was never sent or failed with IOException.
                Toast.makeText(context, context.getString(StringIds.errorConnect), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same request shape, threading and error handling as LoadRequestTask, but it posts to
     * entry/accept and only changes view visibility on success.
     */
    static class AcceptRequestTask extends LoadTask<String, Void, String, InfoRequestController> {

        LanguageStore localeHelper;
        OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        public AcceptRequestTask(InfoRequestController context) {
            super(context);
        }

        @Override
        protected String doInBackground(String... strings) {
            if (strings.length == 0)
                return null;

            // Sends the same session values and id as the detail call; only the endpoint differs.
            String requestUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "entry/accept";
            okhttp3.FormBody requestBody = new okhttp3.FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("id", strings[0])
                    .build();
            okhttp3.Request clientRequest = new okhttp3.Request.Builder()
                    .url(requestUrl)
                    .post(requestBody)
                    .addHeader("Accept-Language", localeHelper.getLanguage2().getNetworkLocale())
                    .build();

            try {
                Response response = httpClient.newCall(clientRequest).execute();
                String responseStr = new String(response.body().bytes(), "UTF-8");
                return responseStr;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            InfoRequestController context = getOwnerRef().get();
            if (context != null) {
                context.showProgress();
                localeHelper = new LanguageStore(context.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @Override
        protected void onTaskComplete(InfoRequestController context, String response) {
            // On success it changes only view visibility and does not reload the request.
            context.dismissProgress();
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("error") == 0) {
                        // INVISIBLE hides the details but keeps their layout space; together with
                        // the next steps, this switches the screen to the tracking state.
                        context.scrollView.setVisibility(View.INVISIBLE);
                        context.callButton.setVisibility(View.GONE);
                        context.trackButton.setVisibility(View.VISIBLE);
                        context.contentLayout.setVisibility(View.VISIBLE);
                    } else if (jsonObject.getInt("error") == 1 && jsonObject.has("message") && !jsonObject.getString("message").equals("null") && !jsonObject.getString("message").equals("")) {
                        context.showMessageDialog(jsonObject.getString("message"));
                    } else {
                        Toast.makeText(context, context.getString(StringIds.errorConnect), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, context.getString(StringIds.errorConnect), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getString(StringIds.errorConnect), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * New photo views start hidden and become visible only after Picasso has loaded their image,
     * so failed loads leave no empty frames.
     */
    public ImageView createPhotoView() {
        ImageView imageView = new ImageView(this);
        imageView.setVisibility(View.GONE);
        return imageView;
    }

    /**
     * Static entry point that lets the static task class refresh the given activity; it just
     * delegates to bindRequestData on that instance.
     */
    static void refreshRequestView(InfoRequestController context) {
        context.bindRequestData();
    }

    /**
     * Copies the current request into the views. It expects Request getters to return non-null
     * values for fields the response omitted, because it calls isEmpty on them. Optional sections
     * are only ever made visible, never hidden, so it relies on the layout's starting visibility.
     */
    private void bindRequestData() {
        carNumberText.setText(request.getNumberCar());
        // Mark and type rows stay at their layout default visibility when the value is empty.
        if (!request.getMark().isEmpty()) {
            numberLayout.setVisibility(View.VISIBLE);
            numberText.setText(request.getMark());
        }
        if (!request.getTypeCar().isEmpty()) {
            markLayout.setVisibility(View.VISIBLE);
            markText.setText(request.getTypeCar());
        }
        // Service type 3 shows location rows chosen by sub type: 1 shows one address with its
        // coordinates, 2 shows both ends of the route; other sub types show neither.
        if (request.getTypeService() == 3) {
            if (request.getSubTypeService() == 1) {
                photoTypeLayout.setVisibility(View.VISIBLE);
                photoTypeText.setText(request.getAddress().isEmpty() ? "-" : request.getAddress());
                photoTypeSubText.setText(request.getCoordinates().isEmpty() ? "-" : request.getCoordinates());
            } else if (request.getSubTypeService() == 2) {
                carTypeLayout.setVisibility(View.VISIBLE);
                carTypeText.setText(request.getAddressFromWhich().isEmpty() ? "-" : request.getAddressFromWhich());
                carMarkText.setText(request.getCoordinatesFromWhich().isEmpty() ? "-" : request.getCoordinatesFromWhich());
                carModelText.setText(request.getAddressWhere().isEmpty() ? "-" : request.getAddressWhere());
                carColorText.setText(request.getCoordinatesWhere().isEmpty() ? "-" : request.getCoordinatesWhere());
            }
        } else if (request.getTypeService() == 2 && request.getSubTypeService() == 0) {
            // Only service type 2 with sub type 0 shows the container number, and the extra
            // service section is hidden.
            serviceLayout.setVisibility(View.VISIBLE);
            serviceExtraLayout.setVisibility(View.GONE);
            serviceText.setText(request.getContainerNumber().isEmpty() ? "-" : request.getContainerNumber());
        }
        // The two phone numbers and two names are always written, using "-" when a value is empty.
        containerText.setText(request.getPhoneDriver().isEmpty() ? "-" : request.getPhoneDriver());
        modelText.setText(request.getPhoneResponsible().isEmpty() ? "-" : request.getPhoneResponsible());
        driverText.setText(request.getFioDriver().isEmpty() ? "-" : request.getFioDriver());
        loadedText.setText(request.getFioResponsible().isEmpty() ? "-" : request.getFioResponsible());
        if (!request.getComment().isEmpty()) {

            addressText.setText(request.getComment());
            addressLayout.setVisibility(View.VISIBLE);
        }
        if (!request.getTypeOfFailure().isEmpty()) {
            addressGeoText.setText(request.getTypeOfFailure());
            addressGeoLayout.setVisibility(View.VISIBLE);
        }
        // The loaded label is always set; the tonnage row appears only for a loaded car with a
        // non-empty tonnage.
        if (request.isLoadedCar()) {
            loadedStatus.setText(getString(StringIds.loadedCar));
            if (!request.getTonnage().isEmpty()) {
                driverName.setText(request.getTonnage());
                driverLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loadedStatus.setText(getString(StringIds.unloadedCar));
        }
        // Each photo URL gets a view appended to photosContainer; the views are never removed, so
        // calling this twice on the same screen would add a second set.
        if (request.getPhotos().size() > 0) {
            photosLayout.setVisibility(View.VISIBLE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            // Both offsets convert dp to pixels: at density 3, 10dp is 30px for the corner radius
            // and top margin, and 20dp is 60px.
            int cornerPhotoSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int extraOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

            // One list shared by every click listener; the listeners run only after the loop has
            // finished, so each tap passes the full URL list to the full-screen viewer.
            ArrayList<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < request.getPhotos().size(); i++) {
                imageUrls.add(request.getPhotos().get(i));
                // The view is added to the container before its layout params are read, because
                // getLayoutParams returns params only after the parent has assigned them.
                final ImageView view = createPhotoView();
                photosContainer.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(InfoRequestController.this, FullPhotoController.class);
                        intent.putExtra("imageUrls", imageUrls);
                        startActivity(intent);
                    }
                });
                // The cast works because the parent is a LinearLayout, whose params extend
                // MarginLayoutParams.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // Every photo gets the corner size as its top margin; all but the first also get
                // half of extraOffset on the left, for example 30px at density 3.
                if (i == 0)
                    params.setMargins(0, cornerPhotoSize, 0, 0);
                else
                    params.setMargins(extraOffset / 2, cornerPhotoSize, 0, 0);
                view.setLayoutParams(params);

                // After the add above, the list holds i + 1 URLs, so the size is 1 only when i is
                // 0 and the index always equals i.
                int index = imageUrls.size() == 1 ? 0 : i;
                // Each image is cropped to a square of half the screen width minus extraOffset,
                // for example 1080 / 2 - 60 = 480px, with rounded corners. It skips Picasso's
                // memory cache and the HTTP cache, so each bind downloads the image again.
                Picasso.get().load(imageUrls.get(index))
                        .resize(displaymetrics.widthPixels / 2 - extraOffset, displaymetrics.widthPixels / 2 - extraOffset)
                        .centerCrop()
                        .transform(new RoundedCornersTransformation(cornerPhotoSize, 0))
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(view, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Only a successful load reveals the view.
                                view.setVisibility(View.VISIBLE);
                            }

                            // On failure the view stays GONE and takes no space in the row.
                            @Override
                            public void onError(Exception e) {

                            }
                        });
            }
        }
    }

    /**
     * Shows a server message in a custom dialog layout whose close text dismisses it; nothing else
     * happens on close.
     */
    public void showMessageDialog(String message) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(LayoutIds.dialog_message, null);
        TextView close = (TextView) dialogView.findViewById(ViewIds.closeText);
        TextView messageText = (TextView) dialogView.findViewById(ViewIds.messageText);
        messageText.setText(message);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        // The transparent window background lets the inflated layout's own background and shape
        // show instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The listener captures the created dialog, so close dismisses the same instance that show
        // displays.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
