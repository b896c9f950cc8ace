/*
 * Shows one service record or act from the server and builds most of its screen in code. onCreate
 * reads the ids from the intent, turns dp spacing into pixels and, when the network is available,
 * starts ActDetailTask if MenuController.type is 14 or ServiceDetailTask otherwise; without a
 * network it leaves at once. Each task posts a form with the session fields, fills the header
 * views and appends galleries, empty-photo cards, tire labels and service rows to listLayout,
 * while ServiceDetailTask also collects Truck and Tire records into serviceState to draw diagram
 * cards in tiresLayout. Diagram slots and reserve rows scroll to the tire label whose view tags
 * match, and photoRowContainer, made with the first gallery, later takes the video thumbnails that
 * onVideosLoaded receives.
 */
package ru.telvolin.features.partner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.domain.service.PhotoPicker;
import app.domain.service.VideoListCallback;
import app.domain.service.VideoSearchTask;
import app.language.LanguageStore;
import app.strings.WorkdayLabels;

import widget.ServiceRowView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.FullPhotoController;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.VideoController;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.data.model.Service;
import ru.telvolin.features.data.model.Tire;
import ru.telvolin.features.data.model.Truck;
import ru.telvolin.features.partner.service.RoundedCornersTransformation;

import model.ServiceCart;
import model.VideoItem;

public class InfoServiceController extends ProgressActivity implements VideoListCallback {
    /**
     * Filled only from intent extras; when an extra is absent the field keeps its default 0 or
     * false. An actId of 0 also means no video search follows a loaded service.
     */
    int serviceId;
    int actId;
    boolean mtsMode;

    /**
     * windowMetrics is filled from the default display and displayMetrics comes from resources;
     * photo tiles take their width from the first and their height from the second.
     */
    DisplayMetrics displayMetrics;
    DisplayMetrics windowMetrics;

    /**
     * Pixel sizes computed once in onCreate and shared by every view builder; later layout math
     * multiplies or halves them with integer arithmetic.
     */
    int onePx;
    int spacing10;
    int spacing15;
    int spacing20;

    Toolbar toolbar;
    TextView dateView;
    TextView countView;
    TextView servicesCountView;
    LinearLayout tiresHeaderLayout;
    LinearLayout rowSpacerLayout;
    TextView carNumberView;
    TextView carMarkView;
    TextView actTitleView;
    LinearLayout servicesLayout;
    LinearLayout listLayout;
    /**
     * Made by the first addPhotoGallery call, or by ServiceDetailTask's mts branch when no gallery
     * was made; otherwise it stays null. addVideoThumbnails appends into it, which is why
     * onVideosLoaded tests it first.
     */
    LinearLayout photoRowContainer;
    LinearLayout detailsLayout;
    LinearLayout tiresLayout;
    LinearLayout rowsLayout;
    /**
     * These three columns come from ServiceDetailTask, not from the layout; they are null until it
     * runs, which renumberLayoutRows checks for and addWheelRow depends on having happened.
     */
    LinearLayout rightTruckLayout;
    LinearLayout leftTruckLayout;
    LinearLayout wheelCountLayout;
    TextView totalPriceView;
    LinearLayout containerRow;
    TextView containerNumberView;
    ScrollView scrollView;

    /**
     * Replaced by PhotoPickClickListener on each camera start; onActivityResult passes results
     * with its request codes to whichever picker is stored here.
     */
    PhotoPicker photoPicker;

    /**
     * ServiceDetailTask fills it with car type, vectors, tires, reserve count and radios name;
     * createTireCard, createTruckCard and createTireLabel read it afterwards, so it has to be
     * complete before they run.
     */
    ServiceCart serviceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.ACTIVITY_LAYOUT);

        if (getIntent().hasExtra("id"))
            serviceId = getIntent().getIntExtra("id", 0);

        if (getIntent().hasExtra("act_id"))
            actId = getIntent().getIntExtra("act_id", 0);

        if (getIntent().hasExtra("mts"))
            mtsMode = getIntent().getBooleanExtra("mts", false);

        // The toolbar's navigation arrow runs the same back action as the system back key.
        toolbar = (Toolbar)findViewById(ViewIds.TOOLBAR);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.NAVIGATION_BACK_ICON);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both metric objects are set before any task starts, because gallery tiles, photo cards
        // and rotated icons all size themselves from them.
        windowMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(windowMetrics);
        displayMetrics = getResources().getDisplayMetrics();
        // applyDimension multiplies by density and the int cast truncates; at density 2.75 the
        // four values are 2, 27, 41 and 55 px, and spacing20 / 2 used later is 27, not 27.5.
        onePx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        spacing10 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        spacing15 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        spacing20 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);

        dateView = (TextView)findViewById(ViewIds.DATE_VIEW);
        countView = (TextView)findViewById(ViewIds.COUNT_VIEW);
        servicesCountView = (TextView)findViewById(ViewIds.SERVICES_COUNT_VIEW);

        tiresHeaderLayout = (LinearLayout)findViewById(ViewIds.TIRES_HEADER_LAYOUT);
        rowSpacerLayout = (LinearLayout)findViewById(ViewIds.ROW_SPACER_LAYOUT);

        carNumberView = (TextView)findViewById(ViewIds.CAR_NUMBER_VIEW);
        carMarkView = (TextView)findViewById(ViewIds.CAR_MARK_VIEW);
        containerNumberView = (TextView)findViewById(ViewIds.CONTAINER_NUMBER_VIEW);
        servicesLayout = (LinearLayout)findViewById(ViewIds.SERVICES_LAYOUT);
        listLayout = (LinearLayout)findViewById(ViewIds.LIST_LAYOUT);
        totalPriceView = (TextView)findViewById(ViewIds.TOTAL_PRICE_VIEW);

        actTitleView = (TextView)findViewById(ViewIds.ACT_TITLE_VIEW);

        // Only when MenuController.type is 4 in mts mode is the act title replaced, by the
        // ACT_TITLE string followed by one space.
        if (MenuController.type == 4 && mtsMode)
            actTitleView.setText(getString(StringIds.ACT_TITLE) + " ");

        containerRow = (LinearLayout)findViewById(ViewIds.CONTAINER_ROW);
        detailsLayout = (LinearLayout)findViewById(ViewIds.DETAILS_LAYOUT);
        tiresLayout = (LinearLayout)findViewById(ViewIds.TIRES_LAYOUT);
        scrollView = (ScrollView)findViewById(ViewIds.SCROLL_VIEW);

        // Created before a task starts because ServiceDetailTask writes into it when its response
        // arrives.
        serviceState = new ServiceCart();

        // Without a network the screen closes at once. Otherwise the id travels as the only
        // element of the task's argument array: actId for type 14, serviceId for every other type.
        if (MenuController.isNetworkAvailable(this)) {
            if (MenuController.type == 14)
                new ActDetailTask(this).start(new String[]{String.valueOf(actId)});
            else
                new ServiceDetailTask(this).start(new String[]{String.valueOf(serviceId)});
        } else
            onBackPressed();
    }

    /**
     * Callers pass a price as count, so each list_services entry, act product and per-tire service
     * becomes one row here, in the order the calls are made.
     */
    public void addServiceRow(String title, int count) {
        LinearLayout row = createServiceRow(title, count);
        listLayout.addView(row);

        // The row already holds the LinearLayout params set in createServiceRow, so the cast to
        // MarginLayoutParams holds and only the spacing10 top margin changes.
        ViewGroup.MarginLayoutParams rowParams = (ViewGroup.MarginLayoutParams)row.getLayoutParams();
        rowParams.setMargins(0, spacing10, 0, 0);
        row.setLayoutParams(rowParams);
    }

    @SuppressLint("SetTextI18n")
    public LinearLayout createServiceRow(String title, int count) {
        LinearLayout row = new ServiceRowView(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(rowParams);

        TextView fromView = new TextView(this);
        fromView.setTextColor(Color.parseColor("#002535"));
        fromView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // Width 0 with weight 1 lets the title take all width the amount leaves, which pushes the
        // amount to the right edge; long titles wrap rather than overlap it.
        LinearLayout.LayoutParams fromParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        fromParams.gravity = Gravity.CENTER_VERTICAL;
        fromView.setLayoutParams(fromParams);
        fromView.setText(title);

        TextView amountView = new TextView(this);
        amountView.setText(getString(StringIds.AMOUNT_FORMAT, String.valueOf(count)));
        amountView.setTextColor(Color.parseColor("#009EE0"));
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        amountParams.gravity = Gravity.CENTER_VERTICAL;
        amountView.setLayoutParams(amountParams);

        row.addView(fromView);
        row.addView(amountView);
        return row;
    }

    /**
     * Appends a bold label/amount row and a 1 dp divider line under it to listLayout.
     * ServiceDetailTask calls it after each tire's service rows with their summed prices in mts
     * mode.
     */
    public void addSubtotalRow(int total) {
        LinearLayout subTotalView = new LinearLayout(this);
        subTotalView.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams subTotalViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subTotalView.setLayoutParams(subTotalViewParams);

        TextView priceTextView = new TextView(this);
        priceTextView.setTextColor(Color.parseColor("#002535"));
        priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        priceTextView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        priceTextView.setLayoutParams(textParams);
        priceTextView.setText(StringIds.SUBTOTAL_LABEL);
        priceTextView.setTypeface(Typeface.DEFAULT_BOLD);

        // This view gets no params of its own; the row supplies wrap-content ones on addView, so
        // the amount keeps its natural width beside the weighted label.
        TextView priceTextView2 = new TextView(this);
        priceTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        priceTextView2.setGravity(Gravity.CENTER_VERTICAL);
        priceTextView2.setTextColor(Color.parseColor("#009EE0"));
        priceTextView2.setText(getString(StringIds.AMOUNT_FORMAT, String.valueOf(total)));
        priceTextView2.setTypeface(Typeface.DEFAULT_BOLD);

        subTotalView.addView(priceTextView);
        subTotalView.addView(priceTextView2);

        LinearLayout divider = new LinearLayout(this);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, onePx);
        divider.setLayoutParams(dividerParams);
        divider.setOrientation(LinearLayout.HORIZONTAL);
        divider.setBackgroundColor(Color.parseColor("#EDF0F4"));

        // Subtotal then divider, so the line sits below the totals. Their margins are set only
        // after addView, once listLayout has given both views margin-capable params.
        listLayout.addView(subTotalView);
        listLayout.addView(divider);

        ViewGroup.MarginLayoutParams subTotalViewMarginParams = (ViewGroup.MarginLayoutParams)subTotalView.getLayoutParams();
        subTotalViewMarginParams.setMargins(0, spacing10, 0, 0);
        subTotalView.setLayoutParams(subTotalViewMarginParams);

        ViewGroup.MarginLayoutParams dividerParams2 = (ViewGroup.MarginLayoutParams)divider.getLayoutParams();
        // The divider is inset by half of spacing10 on each side, e.g. 13 px at density 2.75 where
        // spacing10 is 27, and sits spacing10 below the subtotal.
        dividerParams2.setMargins(spacing10 / 2, spacing10, spacing10 / 2, 0);
        divider.setLayoutParams(dividerParams2);
    }

    /**
     * Starts a VideoSearchTask for actId, passing this activity, which implements
     * VideoListCallback. ServiceDetailTask calls it only with a non-zero actId and only after
     * every view is built, so photoRowContainer already exists if any gallery was made.
     */
    private void startActLoad() {
        final VideoSearchTask actSearchTask = new VideoSearchTask(this);
        actSearchTask.execute(actId);
    }

    @SuppressLint("SetTextI18n")
    static class ServiceDetailTask extends LoadTask<String, Void, String, InfoServiceController> {
        OkHttpClient httpClient;
        LanguageStore languageInfo;

        public ServiceDetailTask(InfoServiceController reference) {
            super(reference);

            // Each task instance builds its own client with 120-second connect and read timeouts.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // When the owner reference is empty, no progress is shown and languageInfo stays
            // unset.
            InfoServiceController controller = getOwnerRef().get();

            if (controller != null) {
                controller.showProgress();
                languageInfo = new LanguageStore(controller.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
            }
        }

        @Override
        protected String doInBackground(String... args) {
            // An empty argument array yields null with no request; onTaskComplete treats a null
            // response by leaving the screen.
            if (args.length == 0)
                return null;

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "own-service/get-detail";
            // The form carries the session token, device token and user id from MenuController
            // plus the service id from args[0].
            FormBody formBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("id", args[0])
                    .build();

            // Accept-Language carries the network locale of the stored language choice.
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .header("Accept-Language", languageInfo.getLanguage2().getNetworkLocale())
                    .build();
            Response response;

            try {
                // execute() blocks until the response arrives; the body is read as bytes and
                // decoded as UTF-8 whatever the response headers say. Any IOException is printed
                // and becomes null.
                response = httpClient.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onTaskComplete(InfoServiceController controller, String response) {
            // Progress is dismissed before parsing, so it goes away on every outcome. A null
            // response, an error field other than 0, or a JSONException each end in onBackPressed,
            // and views added before a parse failure are left as they are.
            controller.dismissProgress();

            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getInt("error") == 0) {
                        controller.dateView.setText(jsonObject.getString("date"));
                        controller.carNumberView.setText(jsonObject.getString("car_number"));

                        // org.json returns the text "null" for a JSON null, so the mark falls back
                        // to "-" when it is absent, null or empty.
                        if (jsonObject.has("mark") && !jsonObject.getString("mark").equals("null") && !jsonObject.getString("mark").equals(""))
                            controller.carMarkView.setText(jsonObject.getString("mark"));
                        else
                            controller.carMarkView.setText("-");

                        // The container row is only ever made visible here, and only when
                        // container_number is present, not null and not empty.
                        if (jsonObject.has("container_number") && !jsonObject.getString("container_number").equals("null") && !jsonObject.getString("container_number").equals("")) {
                            controller.containerRow.setVisibility(View.VISIBLE);
                            controller.containerNumberView.setText(jsonObject.getString("container_number"));
                        }

                        // count_service is read as an int and total_amount as text; total_amount
                        // feeds both servicesCountView and totalPriceView.
                        controller.countView.setText(controller.getString(StringIds.SERVICES_COUNT_FORMAT, String.valueOf(jsonObject.getInt("count_service"))));
                        controller.servicesCountView.setText(controller.getString(StringIds.AMOUNT_FORMAT, jsonObject.getString("total_amount")));
                        controller.totalPriceView.setText(controller.getString(StringIds.AMOUNT_FORMAT, jsonObject.getString("total_amount")));

                        // radios_name is stored only when it is a real, non-empty value, so
                        // createTireLabel can test it for null before appending it.
                        if (jsonObject.has("radios_name") && !jsonObject.getString("radios_name").equals("") && !jsonObject.getString("radios_name").equals("null"))
                            controller.serviceState.setRadiosName(jsonObject.getString("radios_name"));

                        // Lets the single empty-photo card for type 2 in mts mode go inside the
                        // gallery row when photos exist, or straight into listLayout when they do
                        // not.
                        boolean photosShown = false;

                        // The "[]" text check skips an empty files value before parsing. Entries
                        // that begin with http are kept; others get the image base URL in front,
                        // so "a.jpg" becomes getImageBaseUrl() + "a.jpg".
                        if (MenuController.type == 2 && controller.mtsMode && jsonObject.has("files") && !jsonObject.getString("files").equals("[]")) {
                            JSONArray filesArray = new JSONArray(jsonObject.getString("files"));
                            if (filesArray.length() > 0) {
                                List<String> photoUrls = new ArrayList<>();

                                for (int i = 0; i < filesArray.length(); i++) {
                                    String photoUrl = filesArray.getString(i).startsWith("http") ? filesArray.getString(i) : ApiConfig.getImageBaseUrl() + filesArray.getString(i);
                                    photoUrls.add(photoUrl);
                                }

                                LinearLayout galleryRow = controller.addPhotoGallery(photoUrls);
                                // hasPhotos true gives the card a left margin so it sits as the
                                // next tile after the photos; the tire is null, so the picked
                                // photo carries no tire.
                                controller.addTireSection(galleryRow, null, true);
                                photosShown = true;
                            }
                        }

                        if (MenuController.type == 2 && controller.mtsMode && !photosShown)
                            controller.addTireSection(controller.listLayout, null, false);

                        // Entries are read with getString and parsed again, which works whether
                        // the array holds objects or JSON text, since org.json turns an object
                        // entry into its JSON text. list_services is required; servicesLayout is
                        // shown only for a non-empty array.
                        JSONArray servicesArray = new JSONArray(jsonObject.getString("list_services"));
                        if (servicesArray.length() > 0) {
                            for (int i = 0; i < servicesArray.length(); i++) {
                                JSONObject servicePrice = new JSONObject(servicesArray.getString(i));
                                controller.addServiceRow(servicePrice.getString("name"), servicePrice.getInt("amount"));
                            }

                            controller.servicesLayout.setVisibility(View.VISIBLE);
                        }

                        // Tire data is parsed only when car_type is present. Vectors and tires are
                        // collected first because the card builders and labels below read them
                        // from serviceState.
                        if (jsonObject.has("car_type")) {
                            controller.serviceState.setCarType(jsonObject.getInt("car_type"));

                            if (jsonObject.has("list_vector")) {
                                JSONArray vectorsArray = new JSONArray(jsonObject.getString("list_vector"));
                                if (vectorsArray.length() > 0) {
                                    for (int i = 0; i < vectorsArray.length(); i++) {
                                        JSONObject vectorObject = new JSONObject(vectorsArray.getString(i));
                                        Truck vector = new Truck();

                                        if (vectorObject.has("number_vector"))
                                            vector.setNumberVector(vectorObject.getInt("number_vector"));

                                        if (vectorObject.has("count_wheels"))
                                            vector.setCountTire(vectorObject.getInt("count_wheels"));

                                        if (vectorObject.has("vector_type"))
                                            vector.setTypeVector(vectorObject.getInt("vector_type"));

                                        // Car type 2 only needs the wheel count and the number of vectors
                                        if (controller.serviceState.getCarType() == 2) {
                                            // E.g. three vectors whose first has count_wheels 2
                                            // give wheelCount 2 and vectorCount 3; later vectors
                                            // are never read, and nothing goes into the left or
                                            // right lists.
                                            controller.serviceState.setWheelCount(vector.getCountTire());
                                            controller.serviceState.setVectorCount(vectorsArray.length());
                                            break;
                                        }

                                        // Vector type 1 goes to the left list and type 2 to the
                                        // right list; a vector of any other type is added to
                                        // neither.
                                        if (vector.getTypeVector() == 1)
                                            controller.serviceState.getLeftVectors().add(vector);
                                        else if (vector.getTypeVector() == 2)
                                            controller.serviceState.getRightVectors().add(vector);
                                    }
                                }
                            }

                            if (jsonObject.has("list_wheel")) {
                                JSONArray wheelsArray = new JSONArray(jsonObject.getString("list_wheel"));
                                if (wheelsArray.length() > 0) {
                                    for (int i = 0; i < wheelsArray.length(); i++) {
                                        boolean isReserve = false;

                                        JSONObject wheelObject = new JSONObject(wheelsArray.getString(i));
                                        Tire wheel = new Tire();

                                        if (wheelObject.has("vector_type")) {
                                            wheel.setTypeVector(wheelObject.getInt("vector_type"));

                                            // Vector type 3 marks a reserve wheel; such a wheel's
                                            // own number_vector is ignored below.
                                            if (wheelObject.getInt("vector_type") == 3)
                                                isReserve = true;
                                        }

                                        if (wheelObject.has("wheel_type"))
                                            wheel.setLocation(wheelObject.getInt("wheel_type"));

                                        // Reserve wheels are numbered in the order they arrive
                                        if (isReserve) {
                                            // The count is raised before it is copied, so starting
                                            // from 0 the first reserve wheel gets 1 and the next
                                            // 2; the final count later sets how many reserve rows
                                            // addWheelRow draws.
                                            controller.serviceState.setReserveCount(controller.serviceState.getReserveCount() + 1);
                                            wheel.setNumberVector(controller.serviceState.getReserveCount());
                                        } else if (wheelObject.has("number_vector"))
                                            wheel.setNumberVector(wheelObject.getInt("number_vector"));

                                        if (wheelObject.has("wheel_id"))
                                            wheel.setWheelId(wheelObject.getInt("wheel_id"));

                                        // Each wheel service keeps its name, integer amount and
                                        // optional require_photo flag; the mts list below adds an
                                        // empty-photo card for a tire when any of its services has
                                        // the flag 1.
                                        if (wheelObject.has("services")) {
                                            JSONArray servicePricesArray = new JSONArray(wheelObject.getString("services"));
                                            if (servicePricesArray.length() > 0) {
                                                for (int j = 0; j < servicePricesArray.length(); j++) {
                                                    JSONObject servicePriceObject = new JSONObject(servicePricesArray.getString(j));
                                                    Service servicePrice = new Service();

                                                    servicePrice.setDescription(servicePriceObject.getString("name"));
                                                    servicePrice.setPrice(servicePriceObject.getInt("amount"));

                                                    if (servicePriceObject.has("require_photo"))
                                                        servicePrice.setRequirePhoto(servicePriceObject.getInt("require_photo"));

                                                    wheel.getServicePrices().add(servicePrice);
                                                }
                                            }
                                        }

                                        // Wheel photo paths are made absolute the same way as the
                                        // service-level files.
                                        if (wheelObject.has("files")) {
                                            JSONArray filesArray = new JSONArray(wheelObject.getString("files"));
                                            if (filesArray.length() > 0) {
                                                for (int j = 0; j < filesArray.length(); j++)
                                                    wheel.getPhotosPath().add(filesArray.getString(j).startsWith("http") ? filesArray.getString(j) : ApiConfig.getImageBaseUrl() + filesArray.getString(j));
                                            }
                                        }

                                        // Tires keep response order, which is also the order of
                                        // their labels in listLayout.
                                        controller.serviceState.getTires().add(wheel);
                                    }
                                }
                            }

                            // Car type 2 draws vectorCount cards numbered from 1, each given the
                            // shared wheel count. Every card gets a top margin of three times
                            // spacing10, set after addView when tiresLayout has supplied
                            // margin-capable params.
                            if (controller.serviceState.getCarType() == 2) {
                                for (int i = 0; i < controller.serviceState.getVectorCount(); i++) {
                                    ConstraintLayout wheelLayout = controller.createTireCard(controller.serviceState.getWheelCount(), i + 1);
                                    controller.tiresLayout.addView(wheelLayout);

                                    ViewGroup.MarginLayoutParams vectorParams = (ViewGroup.MarginLayoutParams)wheelLayout.getLayoutParams();
                                    vectorParams.setMargins(0, controller.spacing10 * 3, 0, 0);
                                    wheelLayout.setLayoutParams(vectorParams);
                                }
                            } else {
                                // Other car types get two vertical columns in tiresLayout, the
                                // left list's cards first and the right list's second, each card
                                // built from its vector's wheel count, number and type.
                                controller.leftTruckLayout = new LinearLayout(controller);
                                controller.leftTruckLayout.setOrientation(LinearLayout.VERTICAL);
                                controller.tiresLayout.addView(controller.leftTruckLayout);

                                controller.rightTruckLayout = new LinearLayout(controller);
                                controller.rightTruckLayout.setOrientation(LinearLayout.VERTICAL);
                                controller.tiresLayout.addView(controller.rightTruckLayout);

                                for (Truck wheelTruck : controller.serviceState.getLeftVectors()) {
                                    ConstraintLayout wheelLayout = controller.createTruckCard(wheelTruck.getCountTire(), wheelTruck.getNumberVector(), wheelTruck.getTypeVector());
                                    controller.leftTruckLayout.addView(wheelLayout);

                                    ViewGroup.MarginLayoutParams vectorParams = (ViewGroup.MarginLayoutParams)wheelLayout.getLayoutParams();
                                    vectorParams.setMargins(0, controller.spacing10 * 3, 0, 0);
                                    wheelLayout.setLayoutParams(vectorParams);
                                }

                                for (Truck wheelTruck : controller.serviceState.getRightVectors()) {
                                    ConstraintLayout wheelLayout = controller.createTruckCard(wheelTruck.getCountTire(), wheelTruck.getNumberVector(), wheelTruck.getTypeVector());
                                    controller.rightTruckLayout.addView(wheelLayout);

                                    ViewGroup.MarginLayoutParams vectorParams = (ViewGroup.MarginLayoutParams)wheelLayout.getLayoutParams();
                                    vectorParams.setMargins(0, controller.spacing10 * 3, 0, 0);
                                    wheelLayout.setLayoutParams(vectorParams);
                                }

                                // Runs after both columns are filled and overwrites the card texts
                                // by position: left cards from 1, right cards continuing after the
                                // left count.
                                controller.renumberRows();
                            }

                            // Created for every car type, even without reserve wheels, because
                            // addWheelRow appends into it.
                            controller.wheelCountLayout = new LinearLayout(controller);
                            controller.wheelCountLayout.setOrientation(LinearLayout.VERTICAL);
                            controller.tiresLayout.addView(controller.wheelCountLayout);

                            // With at least one reserve wheel, a heading and one row per reserve
                            // number from 1 to the count are added; a count of 2 gives rows 1 and
                            // 2, matching the numbers given to reserve tire labels.
                            if (controller.serviceState.getReserveCount() > 0) {
                                TextView reserveTextView = new TextView(controller);
                                reserveTextView.setText(StringIds.PHOTO_LABEL);
                                reserveTextView.setTextColor(Color.parseColor("#002535"));
                                reserveTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                controller.wheelCountLayout.addView(reserveTextView);

                                // The heading has no params of its own; after addView the vertical
                                // column gives it default LinearLayout params, which allow the
                                // cast to MarginLayoutParams.
                                ViewGroup.MarginLayoutParams reserveTextViewParams = (ViewGroup.MarginLayoutParams)reserveTextView.getLayoutParams();
                                reserveTextViewParams.setMargins(controller.spacing15, controller.spacing10 * 3, 0, 0);
                                reserveTextView.setLayoutParams(reserveTextViewParams);

                                for (int i = 1; i <= controller.serviceState.getReserveCount(); i++)
                                    controller.addWheelRow(i);
                            }

                            controller.detailsLayout.setVisibility(View.VISIBLE);

                            // In mts mode each tire gets its label, a photo gallery, an
                            // empty-photo card when any of its services needs a photo, its service
                            // rows and a subtotal; the tire header is hidden after the loop.
                            if (controller.mtsMode) {
                                for (int i = 0; i < controller.serviceState.getTires().size(); i++) {
                                    Tire wheel = controller.serviceState.getTires().get(i);
                                    TextView wheelTextView = controller.createTireLabel(wheel.getNumberVector(), wheel.getLocation(), wheel.getTypeVector());
                                    controller.listLayout.addView(wheelTextView);

                                    ViewGroup.MarginLayoutParams wheelTextViewParams = (ViewGroup.MarginLayoutParams)wheelTextView.getLayoutParams();

                                    wheelTextViewParams.setMargins(0, controller.spacing10, 0, 0);
                                    wheelTextView.setLayoutParams(wheelTextViewParams);

                                    // The gallery row is built even when the tire has no photos,
                                    // so an added card lands in the same horizontal strip, without
                                    // a left margin because the tire has no photos.
                                    LinearLayout galleryRow = controller.addPhotoGallery(wheel.getPhotosPath());
                                    boolean needsPhoto = false;

                                    for (Service servicePrice : wheel.getServicePrices()) {
                                        if (servicePrice.getRequirePhoto() == 1) {
                                            needsPhoto = true;
                                            break;
                                        }
                                    }

                                    if (needsPhoto)
                                        controller.addTireSection(galleryRow, wheel, false);

                                    // The subtotal is the plain sum of the tire's service prices:
                                    // 300 and 150 give 450, and a tire with no services gives 0.
                                    int total = 0;

                                    for (Service servicePrice : wheel.getServicePrices()) {
                                        controller.addServiceRow(servicePrice.getDescription(), servicePrice.getPrice());
                                        total += servicePrice.getPrice();
                                    }

                                    controller.addSubtotalRow(total);

                                    // rowSpacerLayout ends with a spacing20 top margin whenever at
                                    // least one tire is listed.
                                    ViewGroup.MarginLayoutParams rowSpacerLayoutParams = (ViewGroup.MarginLayoutParams)controller.rowSpacerLayout.getLayoutParams();
                                    rowSpacerLayoutParams.setMargins(0, controller.spacing20, 0, 0);
                                    controller.rowSpacerLayout.setLayoutParams(rowSpacerLayoutParams);
                                }

                                // photoRowContainer can still be null here only when no gallery
                                // was built, which in this branch means no tires and no
                                // service-level gallery; an empty horizontal strip is then added
                                // so video thumbnails still have a place.
                                if (controller.photoRowContainer == null) {
                                    HorizontalScrollView scrollView = new HorizontalScrollView(controller);
                                    ViewGroup.LayoutParams scrollViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    scrollView.setLayoutParams(scrollViewParams);

                                    LinearLayout layoutRow = new LinearLayout(controller);
                                    layoutRow.setOrientation(LinearLayout.HORIZONTAL);
                                    scrollView.addView(layoutRow);

                                    if (controller.photoRowContainer == null) {
                                        controller.photoRowContainer = new LinearLayout(controller);
                                        controller.photoRowContainer.setOrientation(LinearLayout.HORIZONTAL);
                                        layoutRow.addView(controller.photoRowContainer);
                                    }

                                    controller.listLayout.addView(scrollView);
                                }

                                controller.tiresHeaderLayout.setVisibility(View.GONE);
                            } else {
                                // Without mts mode each tire contributes only its label and
                                // service rows, with no galleries, photo cards or subtotals.
                                for (int i = 0; i < controller.serviceState.getTires().size(); i++) {
                                    Tire wheel = controller.serviceState.getTires().get(i);
                                    TextView wheelTextView = controller.createTireLabel(wheel.getNumberVector(), wheel.getLocation(), wheel.getTypeVector());
                                    controller.listLayout.addView(wheelTextView);

                                    ViewGroup.MarginLayoutParams wheelTextViewParams = (ViewGroup.MarginLayoutParams)wheelTextView.getLayoutParams();
                                    wheelTextViewParams.setMargins(0, controller.spacing10, 0, 0);
                                    wheelTextView.setLayoutParams(wheelTextViewParams);

                                    for (Service sericePrice : wheel.getServicePrices())
                                        controller.addServiceRow(sericePrice.getDescription(), sericePrice.getPrice());
                                }
                            }

                            // servicesLayout is shown whenever car_type was present, even if
                            // list_services was empty.
                            controller.servicesLayout.setVisibility(View.VISIBLE);
                        }

                        // The video search starts only after every view is built and only for a
                        // non-zero actId.
                        if (controller.actId != 0)
                            controller.startActLoad();
                    } else
                        controller.onBackPressed();
                } catch (JSONException er) {
                    controller.onBackPressed();
                }
            } else
                controller.onBackPressed();
        }
    }

    @SuppressLint("SetTextI18n")
    static class ActDetailTask extends LoadTask<String, Void, String, InfoServiceController> {
        OkHttpClient httpClient;
        LanguageStore languageInfo;

        public ActDetailTask(InfoServiceController reference) {
            super(reference);

            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            InfoServiceController controller = getOwnerRef().get();

            if (controller != null) {
                controller.showProgress();
                languageInfo = new LanguageStore(controller.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
            }
        }

        @Override
        protected String doInBackground(String... args) {
            if (args.length == 0)
                return null;

            // The request matches ServiceDetailTask's except for the endpoint and the act_id field
            // name.
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "shop-partner/detail-act";
            FormBody formBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("act_id", args[0])
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .header("Accept-Language", languageInfo.getLanguage2().getNetworkLocale())
                    .build();
            Response response;

            try {
                response = httpClient.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onTaskComplete(InfoServiceController controller, String response) {
            controller.dismissProgress();

            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getInt("error") == 0) {
                        controller.dateView.setText(jsonObject.getString("date"));
                        controller.carNumberView.setText(jsonObject.getString("car_number"));

                        // The mark key here is car_mark, with the same "-" fallback for absent,
                        // null or empty values.
                        if (jsonObject.has("car_mark") && !jsonObject.getString("car_mark").equals("null") && !jsonObject.getString("car_mark").equals(""))
                            controller.carMarkView.setText(jsonObject.getString("car_mark"));
                        else
                            controller.carMarkView.setText("-");

                        // countView gets a fixed label and servicesCountView the count text, while
                        // totalPrice is read as an int before being formatted.
                        controller.countView.setText(StringIds.COUNT_LABEL);
                        controller.servicesCountView.setText(controller.getString(StringIds.COUNT_FORMAT, jsonObject.getString("count")));
                        controller.totalPriceView.setText(controller.getString(StringIds.AMOUNT_FORMAT, String.valueOf(jsonObject.getInt("totalPrice"))));

                        // The gallery here does not depend on MenuController.type or mts mode.
                        // When the photo array is empty or absent, nothing is added, not even the
                        // empty-photo card.
                        if (jsonObject.has("photo") && !jsonObject.getString("photo").equals("[]")) {
                            JSONArray filesArray = new JSONArray(jsonObject.getString("photo"));
                            if (filesArray.length() > 0) {
                                List<String> photoUrls = new ArrayList<>();

                                for (int i = 0; i < filesArray.length(); i++) {
                                    String photoUrl = filesArray.getString(i).startsWith("http") ? filesArray.getString(i) : ApiConfig.getImageBaseUrl() + filesArray.getString(i);
                                    photoUrls.add(photoUrl);
                                }

                                LinearLayout galleryRow = controller.addPhotoGallery(photoUrls);
                                controller.addTireSection(galleryRow, null, true);
                            }
                        }

                        // Products are priced from the price key. list_product is required, since
                        // a missing key throws JSONException and closes the screen.
                        JSONArray servicesArray = new JSONArray(jsonObject.getString("list_product"));
                        if (servicesArray.length() > 0) {
                            for (int i = 0; i < servicesArray.length(); i++) {
                                JSONObject servicePrice = new JSONObject(servicesArray.getString(i));
                                controller.addServiceRow(servicePrice.getString("name"), servicePrice.getInt("price"));
                            }

                            controller.servicesLayout.setVisibility(View.VISIBLE);
                        }
                    } else
                        controller.onBackPressed();
                } catch (JSONException er) {
                    controller.onBackPressed();
                }
            } else
                controller.onBackPressed();
        }
    }

    /**
     * Appends an empty-photo card to rowLayout whose tap opens the photo picker for wheel, which
     * may be null. The left margin applies when wheel has photos or hasPhotos is true, because &&
     * binds tighter than ||; the top margin is spacing10 minus five onePx, e.g. 20 - 10 = 10 px at
     * density 2.
     */
    public void addTireSection(LinearLayout rowLayout, Tire wheel, boolean hasPhotos) {
        LinearLayout sectionPhotoLayout = createEmptyPhotoCard();
        rowLayout.addView(sectionPhotoLayout);
        sectionPhotoLayout.setOnClickListener(new PhotoPickClickListener(this, wheel));

        ViewGroup.MarginLayoutParams sectionPhotoLayoutParams = (ViewGroup.MarginLayoutParams)sectionPhotoLayout.getLayoutParams();

        if (wheel != null && wheel.getPhotosPath().size() > 0 || hasPhotos)
            sectionPhotoLayoutParams.setMargins(spacing20 / 2, spacing10 - onePx * 5, 0, 0);
        else
            sectionPhotoLayoutParams.setMargins(0, spacing10 - onePx * 5, 0, 0);

        sectionPhotoLayout.setLayoutParams(sectionPhotoLayoutParams);
    }

    /**
     * Decodes the drawable, scales it to 5 × spacing10 wide and 11 × spacing10 high without
     * filtering, then rotates it -90 degrees with filtering; at density 2 a 100 × 220 px bitmap
     * ends up 220 wide and 100 high.
     */
    public void setRotatedImage(ImageView imageView, int resId) {
        Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), resId);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapOrg, spacing10 * 5, spacing10 * 11, false);

        int width = scaledBitmap.getWidth();
        int height = scaledBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        Bitmap resizedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, width, height, matrix, true);
        imageView.setImageBitmap(resizedBitmap);
    }

    @SuppressLint("SetTextI18n")
    public TextView createTireLabel(int positionNumber, int type, int typeVector) {
        TextView textView = new TextView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);

        textView.setTextColor(Color.parseColor("#FF9517"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTag(StringIds.NUMBER_TAG, Integer.valueOf(positionNumber));
        textView.setTag(StringIds.LOCATION_TAG, Integer.valueOf(type));
        textView.setTag(StringIds.TYPE_TAG, Integer.valueOf(typeVector));

        // Reserve wheels show only their number; car type 2 shows the location label; other car
        // types start with getWheelLabel. Location labels come from WorkdayLabels, lowercased with
        // line breaks turned into spaces, and radiosName is appended only when set.
        if (typeVector == 3) {
            if (serviceState.getRadiosName() != null)
                textView.setText(getString(StringIds.TIRE_NUMBER_WITH_NOTE, String.valueOf(positionNumber), serviceState.getRadiosName()));
            else
                textView.setText(getString(StringIds.TIRE_NUMBER, String.valueOf(positionNumber)));
        } else {
            if (serviceState.getCarType() == 2) {
                if (serviceState.getRadiosName() != null)
                    textView.setText(getString(StringIds.TIRE_LABEL_WITH_TYPE_AND_NOTE, String.valueOf(positionNumber), WorkdayLabels.getLabel(type, this).toLowerCase().replaceAll("\n", " "), serviceState.getRadiosName()));
                else
                    textView.setText(getString(StringIds.TIRE_LABEL_WITH_TYPE, String.valueOf(positionNumber), WorkdayLabels.getLabel(type, this).toLowerCase().replaceAll("\n", " ")));
            } else {
                if (serviceState.getRadiosName() != null)
                    textView.setText(getWheelLabel(typeVector, positionNumber) + ", " + WorkdayLabels.getLabel(type, this).toLowerCase().replaceAll("\n", " ") + ", " + serviceState.getRadiosName());
                else
                    textView.setText(getWheelLabel(typeVector, positionNumber) + ", " + WorkdayLabels.getLabel(type, this).toLowerCase().replaceAll("\n", " "));
            }
        }

        return textView;
    }

    /**
     * Vector type 1 gets WHEEL_NUMBER_FORMAT and every other type VECTOR_NUMBER_FORMAT, the same
     * split renumberLayoutRows uses for its two sides.
     */
    public String getWheelLabel(int typeVector, int vectorNumber) {
        if (typeVector == 1)
            return getString(StringIds.WHEEL_NUMBER_FORMAT, String.valueOf(vectorNumber));
        else
            return getString(StringIds.VECTOR_NUMBER_FORMAT, String.valueOf(vectorNumber));
    }

    /**
     * Adds a horizontally scrolling strip to listLayout with one tile per URL and returns the
     * inner row, so callers can append an empty-photo card after the photos. An empty list still
     * adds an empty strip.
     */
    public LinearLayout addPhotoGallery(List<String> photoUrls) {
        HorizontalScrollView scrollView = new HorizontalScrollView(this);
        ViewGroup.LayoutParams scrollViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(scrollViewParams);

        LinearLayout layoutRow = new LinearLayout(this);
        layoutRow.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(layoutRow);

        // The first gallery row also hosts the container for video thumbnails
        if (photoRowContainer == null) {
            // Being added before the photos, this container puts later video thumbnails ahead of
            // the first strip's photos.
            photoRowContainer = new LinearLayout(this);
            photoRowContainer.setOrientation(LinearLayout.HORIZONTAL);
            layoutRow.addView(photoRowContainer);
        }

        listLayout.addView(scrollView);

        for (int i = 0; i < photoUrls.size(); i++) {
            String photoUrl = photoUrls.get(i);
            ImageView photoView = createPlaceholderImage();
            layoutRow.addView(photoView);

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every tile opens the full-photo screen with the whole URL list, not the
                    // tapped index; the list is passed cast to ArrayList.
                    Intent largeImageIntent = new Intent(InfoServiceController.this, FullPhotoController.class);
                    largeImageIntent.putExtra("imageUrls", (ArrayList<String>)photoUrls);
                    startActivity(largeImageIntent);
                }
            });

            ViewGroup.MarginLayoutParams photoViewParams = (ViewGroup.MarginLayoutParams)photoView.getLayoutParams();

            // The first tile has no left margin and each later one half of spacing20, so gaps
            // appear only between tiles.
            if (i == 0)
                photoViewParams.setMargins(0, spacing10, 0, 0);
            else
                photoViewParams.setMargins(spacing20 / 2, spacing10, 0, 0);

            photoView.setLayoutParams(photoViewParams);

            // Width is half the window width minus spacing20 and height the same from
            // displayMetrics, e.g. 1080 px at density 3 gives 540 - 60 = 480 px square. centerCrop
            // fills that box, and memory and network caches are bypassed for both reads and
            // writes.
            Picasso.get()
                    .load(photoUrls.get(i))
                    .resize((windowMetrics.widthPixels / 2) - spacing20, (displayMetrics.widthPixels / 2) - spacing20)
                    .centerCrop()
                    .transform(new RoundedCornersTransformation(spacing10, 0))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(photoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Tiles start GONE, so only a successful load makes one visible; a
                            // failed load leaves it taking no room.
                            photoView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception er) {
                        }
                    });
        }

        return layoutRow;
    }

    /**
     * Walks listLayout's direct children, rebuilds a Tire from each TextView's number, location
     * and type tags, and scrolls to the first whose probe equals wheel under Tire.equals. When
     * nothing matches, nothing scrolls.
     */
    public void scrollToTire(Tire wheel) {
        for(int i = 0; i < listLayout.getChildCount(); i++) {
            View view = listLayout.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView)view;

                Tire item = new Tire();
                item.setLocation((Integer)textView.getTag(StringIds.LOCATION_TAG));
                item.setNumberVector((Integer)textView.getTag(StringIds.NUMBER_TAG));
                item.setTypeVector((Integer)textView.getTag(StringIds.TYPE_TAG));

                if (wheel.equals(item)) {
                    smoothScrollToView(scrollView, textView);
                    return;
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void addWheelRow(int number) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);

        TextView numberTextView = new TextView(this);
        numberTextView.setText(getString(StringIds.WHEEL_ROW_LABEL, String.valueOf(number)));
        numberTextView.setTextColor(Color.parseColor("#99A7B4"));
        numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        ImageView photoTextView = new ImageView(this);
        photoTextView.setTag(StringIds.PHOTO_LABEL, Integer.valueOf(number));
        setRotatedImage(photoTextView, DrawableIds.PHOTO_MARK_ICON);
        photoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(int i = 0; i < listLayout.getChildCount(); i++) {
                    View locView = listLayout.getChildAt(i);
                    if (locView instanceof TextView) {
                        TextView currentRowView = (TextView) locView;

                        int currentTypeVal = (Integer) currentRowView.getTag(StringIds.TYPE_TAG);

                        // The Integer tag is unboxed before ==, so numbers compare by value; the
                        // first matching label wins.
                        if (currentTypeVal == 3 && (Integer) currentRowView.getTag(StringIds.NUMBER_TAG) == number) {
                            smoothScrollToView(scrollView, currentRowView);
                            break;
                        }
                    }
                }
            }
        });

        row.addView(numberTextView);
        row.addView(photoTextView);

        // Both casts read the params the row gave the icon on addView, first for the margin, then
        // for gravity; before addView the icon has no params to cast.
        ViewGroup.MarginLayoutParams photoTextViewParams = (ViewGroup.MarginLayoutParams)photoTextView.getLayoutParams();
        photoTextViewParams.setMargins(spacing20, 0, 0, 0);
        photoTextView.setLayoutParams(photoTextViewParams);

        LinearLayout.LayoutParams photoTextViewParams2 = (LinearLayout.LayoutParams)photoTextView.getLayoutParams();
        photoTextViewParams2.gravity = Gravity.CENTER_VERTICAL;
        photoTextView.setLayoutParams(photoTextViewParams2);

        LinearLayout.LayoutParams numberTextViewParams = (LinearLayout.LayoutParams)numberTextView.getLayoutParams();
        numberTextViewParams.gravity = Gravity.CENTER_VERTICAL;
        numberTextView.setLayoutParams(numberTextViewParams);

        wheelCountLayout.addView(row);
        ViewGroup.MarginLayoutParams rowParams = (ViewGroup.MarginLayoutParams)row.getLayoutParams();
        rowParams.setMargins(spacing15, spacing10 * 3, 0, 0);
        row.setLayoutParams(rowParams);
    }

    /**
     * Scrolls vertically only, to the child's top edge measured against scrollView's content.
     */
    private void smoothScrollToView(ScrollView scrollView, View childView) {
        Point childOffset = new Point();
        getDeltaRelativeToParent(scrollView, childView.getParent(), childView, childOffset);
        scrollView.smoothScrollTo(0, childOffset.y);
    }

    // Sums the view offsets up the hierarchy until the root is reached
    private void getDeltaRelativeToParent(ViewGroup root, ViewParent descendant, View descendantView, Point out) {
        ViewGroup descendantGroup = (ViewGroup)descendant;
        out.x += (descendantView.getLeft());
        out.y += (descendantView.getTop());

        // For a label at top 120 in listLayout, listLayout at 400 in the scroll content and the
        // content at 0, out.y ends at 520. The view directly under root also adds its own top,
        // usually 0.
        if (descendantGroup.equals(root))
            return;

        getDeltaRelativeToParent(root, descendantGroup.getParent(), descendantGroup, out);
    }

    /**
     * Left column as side 1, right as side 2; the right side's row numbers continue after the left
     * count, so 2 left and 3 right cards give rows 1-2 and 3-5.
     */
    public void renumberRows() {
        renumberLayoutRows(1, leftTruckLayout);
        renumberLayoutRows(2, rightTruckLayout);
    }

    @SuppressLint("SetTextI18n")
    public void renumberLayoutRows(int side, LinearLayout parentLayout) {
        if (parentLayout == null || parentLayout.getChildCount() <= 0)
            return;

        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            ConstraintLayout vectorLayout = (ConstraintLayout)parentLayout.getChildAt(i);

            LinearLayout wheelLayout = (LinearLayout)vectorLayout.getChildAt(0);
            TextView wheelNumTextView = (TextView)wheelLayout.getChildAt(0);

            // Side 1 cards read as wheel numbers and side 2 as vector numbers, each counted from 1
            // by position in its column.
            if (side == 1)
                wheelNumTextView.setText(getString(StringIds.WHEEL_NUMBER_FORMAT, String.valueOf(i + 1)));
            else
                wheelNumTextView.setText(getString(StringIds.VECTOR_NUMBER_FORMAT, String.valueOf(i + 1)));

            TextView rowNumber = (TextView)vectorLayout.getChildAt(6);

            if (side == 1)
                rowNumber.setText(getString(StringIds.ROW_NUMBER_FORMAT, String.valueOf(i + 1)));
            else {
                // Rows on the second side continue the numbering of the first side
                if (leftTruckLayout != null)
                    rowNumber.setText(getString(StringIds.ROW_NUMBER_FORMAT, String.valueOf((i + 1) + leftTruckLayout.getChildCount())));
            }
        }

    }

    /**
     * Builds a square card of half the window width minus spacing20 plus spacing10, e.g. 540 - 60
     * + 30 = 510 px on a 1080 px screen at density 3, one spacing10 wider than a photo tile,
     * holding a centred icon above the no-photo text.
     */
    public LinearLayout createEmptyPhotoCard() {
        LinearLayout sectionPhotoLayout = new LinearLayout(this);
        sectionPhotoLayout.setLayoutParams(new ViewGroup.LayoutParams((windowMetrics.widthPixels / 2) - spacing20 + spacing10, (windowMetrics.widthPixels / 2) - spacing20 + spacing10));
        sectionPhotoLayout.setBackgroundResource(DrawableIds.CARD_BACKGROUND);

        LinearLayout sectionPhotoLinearLayout = new LinearLayout(this);
        sectionPhotoLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams sectionPhotoLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sectionPhotoLinearLayoutParams.gravity = Gravity.CENTER;
        sectionPhotoLinearLayout.setLayoutParams(sectionPhotoLinearLayoutParams);

        ImageView sectionPhotoImageView = new ImageView(this);
        sectionPhotoImageView.setImageResource(DrawableIds.EMPTY_PHOTO_ICON);
        // The icon is three spacing20 wide and high, e.g. 180 px at density 3.
        LinearLayout.LayoutParams sectionPhotoImageViewParams = new LinearLayout.LayoutParams(spacing20 * 3, spacing20 * 3);
        sectionPhotoImageViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        sectionPhotoImageView.setLayoutParams(sectionPhotoImageViewParams);

        TextView sectionPhotoTextView = new TextView(this);
        sectionPhotoTextView.setText(StringIds.NO_PHOTO_TEXT);
        sectionPhotoTextView.setTextColor(Color.parseColor("#002535"));
        sectionPhotoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        sectionPhotoTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams sectionPhotoTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sectionPhotoTextViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        sectionPhotoTextView.setLayoutParams(sectionPhotoTextViewParams);

        sectionPhotoLinearLayout.addView(sectionPhotoImageView);
        sectionPhotoLinearLayout.addView(sectionPhotoTextView);

        sectionPhotoLayout.addView(sectionPhotoLinearLayout);

        // The text sits spacing15 below the icon; the margin is set through the LinearLayout
        // params it was given above.
        ViewGroup.MarginLayoutParams sectionPhotoTextViewParams2 = (ViewGroup.MarginLayoutParams)sectionPhotoTextView.getLayoutParams();
        sectionPhotoTextViewParams2.setMargins(0, spacing15, 0, 0);
        sectionPhotoTextView.setLayoutParams(sectionPhotoTextViewParams2);

        return sectionPhotoLayout;
    }

    /**
     * Adds one tile per video to photoRowContainer, which must not be null. Each tile is a
     * FrameLayout with the preview under a centred 56 dp play icon, hidden until the preview
     * loads; tapping the preview opens VideoController with the video link.
     */
    public void addVideoThumbnails(List<VideoItem> videos) {
        int photoMax = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, displayMetrics);

        for (int i = 0; i < videos.size(); i ++) {
            VideoItem video = videos.get(i);

            // Both links are the video's base URL joined directly to its path, with no separator
            // added.
            final String previewLink = video.getBaseUrl() + video.getPreviewPath();
            final String selectLink = video.getBaseUrl() + video.getVideoPath();

            final FrameLayout layout = new FrameLayout(this);
            layout.setVisibility(View.GONE);

            final ImageView iconView = new ImageView(this);
            iconView.setImageResource(DrawableIds.PLAY_ICON);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(photoMax, photoMax);
            params.gravity = Gravity.CENTER;
            iconView.setLayoutParams(params);

            final ImageView photoView = new ImageView(this);
            layout.addView(photoView);
            // The play icon is added second so it is drawn over the preview.
            layout.addView(iconView);
            photoRowContainer.addView(layout);

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent selectIntent = new Intent(InfoServiceController.this, VideoController.class);
                    selectIntent.putExtra("selectLink", selectLink);
                    startActivity(selectIntent);
                }
            });

            ViewGroup.MarginLayoutParams photoViewParams = (ViewGroup.MarginLayoutParams)photoView.getLayoutParams();

            // With three videos the margins run: first none on the left, middle half of spacing20
            // on the left, last half of spacing20 on both sides; a single video only takes the
            // first case.
            if (i == 0)
                photoViewParams.setMargins(0, spacing10, 0, 0);
            else
                if (i == videos.size() - 1)
                    photoViewParams.setMargins(spacing20 / 2, spacing10, spacing20 / 2, 0);
                else
                    photoViewParams.setMargins(spacing20 / 2, spacing10, 0, 0);

            photoView.setLayoutParams(photoViewParams);

            Picasso.get()
                    .load(previewLink)
                    .resize((windowMetrics.widthPixels / 2) - spacing20, (displayMetrics.widthPixels / 2) - spacing20)
                    .centerCrop()
                    .transform(new RoundedCornersTransformation(spacing10, 0))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(photoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            layout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception er) {
                        }
                    });
        }
    }

    @SuppressLint("SetTextI18n")
    public ConstraintLayout createTruckCard(int countTire, int number, int type) {
        // Inflated with no parent, so the root has no layout params until a column adds it.
        ConstraintLayout wheelLayout = (ConstraintLayout)getLayoutInflater().inflate(LayoutIds.TRUCK_CARD_LAYOUT, null);

        final ImageView wheel3ImageView = (ImageView)wheelLayout.findViewById(ViewIds.SLOT3_ICON);
        final ImageView wheel4ImageView = (ImageView)wheelLayout.findViewById(ViewIds.SLOT4_ICON);
        final ImageView wheel1ImageView = (ImageView)wheelLayout.findViewById(ViewIds.SLOT1_ICON);
        final ImageView wheel2ImageView = (ImageView)wheelLayout.findViewById(ViewIds.SLOT2_ICON);

        ImageView wheel7ImageView = (ImageView)wheelLayout.findViewById(ViewIds.EXTRA_ICON);
        wheel7ImageView.setVisibility(View.GONE);

        TextView addText = (TextView)wheelLayout.findViewById(ViewIds.EXTRA_TEXT);
        addText.setVisibility(View.GONE);

        if (countTire == 1) {
            final TextView setTextView = (TextView)wheelLayout.findViewById(ViewIds.LABEL1);
            final TextView spareTextView = (TextView)wheelLayout.findViewById(ViewIds.LABEL2);

            final TextView firstLayout = (TextView)wheelLayout.findViewById(ViewIds.DIVIDER1);
            final TextView secondLayout = (TextView)wheelLayout.findViewById(ViewIds.DIVIDER2);

            // With one wheel the two remaining labels take WorkdayLabels entries 1 and 2, and the
            // dividers plus slots 3 and 4 are hidden.
            setTextView.setText(WorkdayLabels.getLabel(1, this));
            spareTextView.setText(WorkdayLabels.getLabel(2, this));

            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);

            wheel3ImageView.setVisibility(View.GONE);
            wheel4ImageView.setVisibility(View.GONE);
        }

        if (serviceState.getTires().size() > 0) {
            for (final Tire wheel : serviceState.getTires()) {
                // A listener is made per tire so each slot scrolls to the tire captured for it.
                View.OnClickListener imageListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scrollToTire(wheel);
                    }
                };

                // Locations 5 or 1 mark slot 1, 3 marks slot 3, 6 or 2 mark slot 2 and 4 marks
                // slot 4; other locations mark nothing, and a later tire on the same slot replaces
                // the earlier one's listener.
                if (wheel.getNumberVector() == number && wheel.getTypeVector() == type) {
                    if (wheel.getLocation() == 5 || wheel.getLocation() == 1) {
                        wheel1ImageView.setImageResource(DrawableIds.PHOTO_MARK_ICON);
                        wheel1ImageView.setOnClickListener(imageListener);
                    } else {
                        if (wheel.getLocation() == 3) {
                            wheel3ImageView.setImageResource(DrawableIds.PHOTO_MARK_ICON);
                            wheel3ImageView.setOnClickListener(imageListener);
                        } else {
                            if (wheel.getLocation() == 6 || wheel.getLocation() == 2) {
                                wheel2ImageView.setImageResource(DrawableIds.PHOTO_MARK_ICON);
                                wheel2ImageView.setOnClickListener(imageListener);
                            } else if (wheel.getLocation() == 4) {
                                wheel4ImageView.setImageResource(DrawableIds.PHOTO_MARK_ICON);
                                wheel4ImageView.setOnClickListener(imageListener);
                            }
                        }
                    }
                }
            }
        }

        return wheelLayout;
    }

    @SuppressLint("SetTextI18n")
    public ConstraintLayout createTireCard(int type, int number) {
        ConstraintLayout wheelLayout = (ConstraintLayout)getLayoutInflater().inflate(LayoutIds.TIRE_CARD_LAYOUT, null);

        final TextView wheelCountNumTextView = (TextView) wheelLayout.findViewById(ViewIds.TIRE_COUNT_TEXT);

        final ImageView wheel3ImageView = (ImageView)wheelLayout.findViewById(ViewIds.SLOT3_ICON);
        final ImageView wheel4ImageView = (ImageView)wheelLayout.findViewById(ViewIds.SLOT4_ICON);
        final ImageView wheel1ImageView = (ImageView)wheelLayout.findViewById(ViewIds.SLOT1_ICON);
        final ImageView wheel2ImageView = (ImageView)wheelLayout.findViewById(ViewIds.SLOT2_ICON);

        if(type == 1) {
            final TextView setTextView = (TextView)wheelLayout.findViewById(ViewIds.LABEL1);
            final TextView spareTextView = (TextView)wheelLayout.findViewById(ViewIds.LABEL2);

            final TextView firstLayout = (TextView)wheelLayout.findViewById(ViewIds.DIVIDER1);
            final TextView secondLayout = (TextView)wheelLayout.findViewById(ViewIds.DIVIDER2);

            setTextView.setText(WorkdayLabels.getLabel(1, this));
            spareTextView.setText(WorkdayLabels.getLabel(2, this));

            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);

            wheel3ImageView.setVisibility(View.GONE);
            wheel4ImageView.setVisibility(View.GONE);
        }

        if (serviceState.getTires().size() > 0) {
            for (final Tire wheel : serviceState.getTires()) {
                View.OnClickListener imageListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scrollToTire(wheel);
                    }
                };

                // Vector type is not compared here, so any tire with this number is marked, using
                // the same location-to-slot map as createTruckCard.
                if (wheel.getNumberVector() == number) {
                    if (wheel.getLocation() == 5 || wheel.getLocation() == 1){
                        wheel1ImageView.setImageResource(DrawableIds.PHOTO_MARK_ICON);
                        wheel1ImageView.setOnClickListener(imageListener);
                    } else {
                        if (wheel.getLocation() == 3) {
                            wheel3ImageView.setImageResource(DrawableIds.PHOTO_MARK_ICON);
                            wheel3ImageView.setOnClickListener(imageListener);
                        } else {
                            if (wheel.getLocation() == 6 || wheel.getLocation() == 2) {
                                wheel2ImageView.setImageResource(DrawableIds.PHOTO_MARK_ICON);
                                wheel2ImageView.setOnClickListener(imageListener);
                            } else if (wheel.getLocation() == 4) {
                                wheel4ImageView.setImageResource(DrawableIds.PHOTO_MARK_ICON);
                                wheel4ImageView.setOnClickListener(imageListener);
                            }
                        }
                    }
                }
            }
        }

        wheelCountNumTextView.setText(getString(StringIds.ROW_NUMBER_FORMAT, String.valueOf(number)));

        return wheelLayout;
    }

    /**
     * Starts GONE so a photo that never loads takes no room in its strip.
     */
    public ImageView createPlaceholderImage() {
        ImageView imageView = new ImageView(this);
        imageView.setVisibility(View.GONE);
        return imageView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 1005 and 1006 go to the picker, and only when one was started; every
        // result still reaches super.
        if (requestCode == 1005 || requestCode == 1006)
            if (photoPicker != null)
                photoPicker.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onVideosLoaded(List<VideoItem> videoItems) {
        if (photoRowContainer != null)
            addVideoThumbnails(videoItems);
    }
}
