/*
 * Shows the signed-in user's requests as a vertical list of tappable cards, loaded from a server
 * and reloadable by pull-to-refresh. onCreate converts the dp sizes, wires the toolbar, refresh
 * and button listeners, then calls loadRequests, which starts a RequestListTask. The task clears
 * the list and shows a loading view, POSTs the MenuController credentials, then in onTaskComplete
 * parses the JSON reply into RequestItem objects for showRequests, or reports failure by dialog or
 * toast. The refreshing flag is shared by the activity and the task to pick the indicator. Tapping
 * a card opens InfoRequestController with its id, and the button opens
 * SelectCategoryAndNumberCarController.
 */
package ru.telvolin.features.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;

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
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

import model.ColorRgb;
import model.RequestItem;

public class RequestController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * True only while a load started by the swipe gesture runs; onRefresh sets it and
     * onTaskComplete clears it on every return path, so a later non-swipe load shows the loading
     * view again.
     */
    boolean refreshing = false;


    Toolbar toolbar;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Pixel sizes converted from 1, 15 and 10 dp in onCreate; showRequests reads them, so cards
     * built before onCreate ran would get zero-size dividers, padding and margins.
     */
    int dividerHeight;
    int sideMargin;
    int verticalSpacing;

    /**
     * Cleared by onPreExecute at the start of each load, so showRequests always appends to an
     * empty container and a reload never duplicates cards.
     */
    LinearLayout requestsContainer;
    Button newRequestButton;
    MenuController menuController;
    DisplayMetrics displayMetrics;

    @Override
    public void onRefresh() {
        // Must be set before loadRequests: onPreExecute and onTaskComplete read it to choose
        // between the swipe spinner and the loading view.
        refreshing = true;
        loadRequests();
    }

    public void showRequests(List<RequestItem> requests) {
        // Builds one card per item in list order and appends it; an empty list adds nothing.
        for (int i = 0; i < requests.size(); i++) {
            // Final so the click listener below can capture it and read its id when the card is
            // tapped.
            final RequestItem requestItem = requests.get(i);

            // CONTAINER
            LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // TOP DIVIDER
            View topDivider = new View(this);
            // Every card opens with a grey bar twice dividerHeight tall, e.g. 2 px at density 1 or
            // 6 px at density 3.
            topDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight * 2));
            topDivider.setBackgroundColor(Color.parseColor("#EEEEEE"));

            // TITLE
            TextView title = null;
            // Title, description, label and status views are created only for non-empty text and
            // stay null otherwise, so the add and margin steps below skip them.
            if (!requestItem.getTitle().isEmpty()) {
                title = new TextView(this);
                title.setTextColor(Color.parseColor("#002535"));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                title.setText(requestItem.getTitle());
            }

            // DESCRIPTION
            TextView description = null;
            if (!requestItem.getDescription().isEmpty()) {
                description = new TextView(this);
                description.setTextColor(Color.parseColor("#99A7B4"));
                description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                description.setText(requestItem.getDescription());
            }

            // BADGES CONTAINER
            LinearLayout badgesContainer = new LinearLayout(this);
            badgesContainer.setOrientation(LinearLayout.HORIZONTAL);
            badgesContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // LABEL
            TextView label = null;
            if (!requestItem.getLabel().isEmpty()) {
                label = new TextView(this);
                label.setTextColor(Color.parseColor("#FFFFFF"));
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                label.setTypeface(Typeface.DEFAULT_BOLD);
                label.setText(requestItem.getLabel());
                // Label type 1 picks the primary background; every other value falls to the
                // secondary one.
                if (requestItem.getLabelType() == 1) {
                    label.setBackgroundResource(DrawableIds.bgLabelPrimary);
                } else {
                    label.setBackgroundResource(DrawableIds.bgLabelSecondary);
                }
                // Sideways padding is verticalSpacing and vertical padding a fifth of sideMargin:
                // at density 2 that is 20 px left and right and 30 / 5 = 6 px above and below.
                label.setPadding(verticalSpacing, sideMargin / 5, verticalSpacing, sideMargin / 5);
            }

            // STATUS
            TextView status = null;
            if (!requestItem.getStatusLabel().isEmpty()) {
                status = new TextView(this);
                status.setTextColor(Color.parseColor("#FFFFFF"));
                status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                status.setTypeface(Typeface.DEFAULT_BOLD);
                status.setText(requestItem.getStatusLabel());
                // A colour from the response takes precedence over the status type; only when no
                // background_color was set does getStatusType choose between the two drawables.
                if (requestItem.getBackgroundColor() != null) {
                    Drawable background = getResources().getDrawable(DrawableIds.bgStatusPrimary);
                    // The SRC colour filter replaces the drawable's own colours with the item's
                    // RGB.
                    background.setColorFilter(Color.rgb(requestItem.getBackgroundColor().getRed(), requestItem.getBackgroundColor().getGreen(), requestItem.getBackgroundColor().getBlue()), PorterDuff.Mode.SRC);
                    status.setBackground(background);
                }
                else if (requestItem.getStatusType() == 1) {
                    status.setBackgroundResource(DrawableIds.bgStatusPrimary);
                } else {
                    status.setBackgroundResource(DrawableIds.bgStatusSecondary);
                }
                status.setPadding(verticalSpacing, sideMargin / 5, verticalSpacing, sideMargin / 5);
            }

            // BOTTOM DIVIDER
            View bottomDivider = null;
            // Only the last item gets a closing bar, because each card's top divider already
            // separates it from the one before; n cards get n + 1 bars.
            if (i == requests.size() - 1) {
                bottomDivider = new View(this);
                bottomDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight * 2));
                bottomDivider.setBackgroundColor(Color.parseColor("#EEEEEE"));
            }

            // ADD VIEWS
            if (label != null) {
                badgesContainer.addView(label);
            }
            if (status != null) {
                badgesContainer.addView(status);
            }

            container.addView(topDivider);
            if (title != null) {
                container.addView(title);
            }
            if (description != null) {
                container.addView(description);
            }

            container.addView(badgesContainer);
            if (bottomDivider != null) {
                container.addView(bottomDivider);
            }

            requestsContainer.addView(container);

            // HANDLERS
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RequestController.this, InfoRequestController.class);
                    intent.putExtra("idRequest", requestItem.getId());
                    startActivity(intent);
                }
            });

            // MARGINS
            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
            containerParams.setMargins(sideMargin, 0, sideMargin, 0);
            container.setLayoutParams(containerParams);

            ViewGroup.MarginLayoutParams badgesContainerParams = (ViewGroup.MarginLayoutParams)badgesContainer.getLayoutParams();
            // Badges are indented sideMargin inside a card that already sits sideMargin from the
            // screen edge, with twice verticalSpacing (20 dp) above them.
            badgesContainerParams.setMargins(sideMargin, verticalSpacing * 2, sideMargin, 0);
            badgesContainer.setLayoutParams(badgesContainerParams);

            if (status != null) {
                ViewGroup.MarginLayoutParams statusParams = (ViewGroup.MarginLayoutParams) status.getLayoutParams();
                // The status gets a left gap even when no label precedes it, so a lone status is
                // indented the same way.
                statusParams.setMargins(sideMargin, 0, 0, 0);
                status.setLayoutParams(statusParams);
            }

            if (title != null) {
                ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
                titleParams.setMargins(sideMargin, verticalSpacing, 0, 0);
                title.setLayoutParams(titleParams);
            }
            if (description != null) {
                ViewGroup.MarginLayoutParams descriptionParams = (ViewGroup.MarginLayoutParams) description.getLayoutParams();
                descriptionParams.setMargins(sideMargin, 0, 0, 0);
                description.setLayoutParams(descriptionParams);
            }

            ViewGroup.MarginLayoutParams topDividerParams = (ViewGroup.MarginLayoutParams)topDivider.getLayoutParams();
            // Both dividers take verticalSpacing above them, so the last card's bottom bar sits 10
            // dp below its badges.
            topDividerParams.setMargins(0, verticalSpacing, 0, 0);
            topDivider.setLayoutParams(topDividerParams);

            if (bottomDivider != null) {
                ViewGroup.MarginLayoutParams bottomDividerParams = (ViewGroup.MarginLayoutParams)bottomDivider.getLayoutParams();
                bottomDividerParams.setMargins(0, verticalSpacing, 0, 0);
                bottomDivider.setLayoutParams(bottomDividerParams);
            }
        }
    }

    public void loadRequests() {
        // A fresh task each call; the empty Integer array is passed because doInBackground never
        // reads its parameters.
        RequestListTask task = new RequestListTask(this);
        task.start(new Integer[0]);
    }

    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated without a parent; the dialog hosts the view through setView.
        View dialogView = getLayoutInflater().inflate(LayoutIds.dialogMessage, null);
        final TextView close = (TextView) dialogView.findViewById(ViewIds.dialogClose);
        TextView text = (TextView) dialogView.findViewById(ViewIds.dialogText);
        text.setText(message);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // Done after create, once the dialog window exists; the transparent background lets only
        // the inflated layout's own shape and colours show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * ACTIVITY
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityRequests);

        menuController = new MenuController();
        // Runs before the static MenuController fields are read in the toolbar block below and
        // sent later by doInBackground.
        MenuController.loadUserInfo(this);
        displayMetrics = getResources().getDisplayMetrics();

        // TOOLBAR
        toolbar = (Toolbar)findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.icBack);
        // For type 0 with any role other than 7, companyName is overwritten with username each
        // time this screen is created.
        if (MenuController.type == 0 && MenuController.role != 7) {
            MenuController.companyName = MenuController.username;
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // SWIPE TO REFRESH
        swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        swipeRefresh.setOnRefreshListener(this);

        // BASE VARIABLES
        dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, displayMetrics);
        sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, displayMetrics);
        verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, displayMetrics);

        // CONTAINER
        requestsContainer = (LinearLayout) findViewById(ViewIds.requestsContainer);

        // BUTTON
        newRequestButton = (Button) findViewById(ViewIds.newRequestButton);
        newRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RequestController.this, SelectCategoryAndNumberCarController.class);
                startActivity(intent);
            }
        });

        // Last step of onCreate so every field the task and showRequests read is already set;
        // refreshing is still false, so the loading view is used.
        loadRequests();
    }

    /**
     * TASKS
     */
    static class RequestListTask extends LoadTask<Integer, Void, String, RequestController> {

        OkHttpClient httpClient;
        LanguageStore localeHelper;

        public RequestListTask(RequestController activity) {
            super(activity);

            // Each task builds its own client with 120-second connect and read timeouts, so a
            // stalled server can keep the indicator up that long per phase before the IOException
            // path runs.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(120L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(120L, TimeUnit.SECONDS);
            httpClient = clientBuilder.build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When the owner reference yields null the UI work is skipped and localeHelper stays
            // unset.
            RequestController ownerRef = getOwnerRef().get();
            if (ownerRef != null) {
                // Clearing before the request means a failed load leaves an empty list rather than
                // the previous cards.
                ownerRef.requestsContainer.removeAllViews();
                if (!ownerRef.refreshing) {
                    ownerRef.showLoadingView(ownerRef.requestsContainer);
                }

                // Created here and read later by doInBackground for the Accept-Language header.
                localeHelper = new LanguageStore(ownerRef.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            // BUILD URL
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "entry/list";

            // ADD REQUEST PARAMS
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId));
            FormBody formBody = formBuilder.build();

            // ADD HEADERS
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .addHeader("Accept-Language", localeHelper.getLanguage2().getNetworkLocale());
            // Every exit from the request runs through onTaskComplete: a null result is reported as
            // "no response" there, not retried.
            Request request = requestBuilder.build();

            // PERFORM REQUEST
            try {
                Response response = httpClient.newCall(request).execute();
                // The body is read whatever the HTTP status, so an error page reaches
                // onTaskComplete, fails JSON parsing and ends in the generic toast; bytes are
                // always decoded as UTF-8.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                // Only IOException is caught; it becomes the null result.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onTaskComplete(RequestController ownerRef, String result) {
            // Stops whichever indicator onPreExecute started: the swipe spinner when refreshing,
            // the loading view otherwise.
            if (ownerRef.refreshing) {
                ownerRef.swipeRefresh.setRefreshing(false);
            } else {
                ownerRef.hideLoadingView(ownerRef.requestsContainer);
            }

            if (result != null) {
                try {
                    JSONObject rootObject = new JSONObject(result);
                    // "error" 0 means success; getInt throws when the key is missing or not
                    // numeric, which lands in the outer catch.
                    if (rootObject.getInt("error") == 0) {
                        // REQUEST LIST
                        JSONArray arrayRequests;
                        try {
                            // "result" is read as a string and parsed again, so this accepts
                            // either a JSON array or a string holding array text.
                            arrayRequests = new JSONArray(rootObject.getString("result"));
                        } catch (JSONException e) {
                            // RESPONSE PARSING ERROR
                            Toast.makeText(ownerRef, ownerRef.getString(StringIds.errorMessage), Toast.LENGTH_SHORT).show();
                            ownerRef.refreshing = false;
                            return;
                        }

                        // NOTHING WAS FOUND
                        if (arrayRequests.length() <= 0) {
                            ownerRef.refreshing = false;
                            return;
                        }

                        List<RequestItem> requests = new ArrayList<>();
                        for (int i = 0; i < arrayRequests.length(); i++) {
                            // REQUEST
                            JSONObject objectRequest = new JSONObject(arrayRequests.getString(i));
                            RequestItem request = new RequestItem();

                            // VEHICLE NUMBER
                            if (objectRequest.has("car_number") && !objectRequest.getString("car_number").equals("") && !objectRequest.getString("car_number").equals("null")) {
                                request.setCarNumber(objectRequest.getString("car_number"));
                            }

                            // STATUS
                            if (objectRequest.has("status") && !objectRequest.getString("status").equals("") && !objectRequest.getString("status").equals("null")) {
                                request.setStatus(objectRequest.getString("status"));
                            }

                            // DATE
                            if (objectRequest.has("date") && !objectRequest.getString("date").equals("") && !objectRequest.getString("date").equals("null")) {
                                request.setDate(objectRequest.getString("date"));
                            }

                            // ID
                            if (objectRequest.has("id") && !objectRequest.getString("id").equals("") && !objectRequest.getString("id").equals("null")) {
                                // Numeric fields pass the string check and then use getInt; a
                                // value such as "abc" throws JSONException, which abandons the
                                // whole list in the outer catch, so one bad item hides every
                                // request.
                                request.setId(objectRequest.getInt("id"));
                            }

                            // ID SERVICE
                            if (objectRequest.has("service_type_id") && !objectRequest.getString("service_type_id").equals("") && !objectRequest.getString("service_type_id").equals("null")) {
                                request.setServiceTypeId(objectRequest.getInt("service_type_id"));
                            }

                            // SERVICE TYPE
                            if (objectRequest.has("service_type") && !objectRequest.getString("service_type").equals("") && !objectRequest.getString("service_type").equals("null")) {
                                request.setServiceType(objectRequest.getString("service_type"));
                            }

                            // STATUS APPROVE
                            if (objectRequest.has("status_approved") && !objectRequest.getString("status_approved").equals("") && !objectRequest.getString("status_approved").equals("null")) {
                                request.setStatusApproved(objectRequest.getInt("status_approved"));
                            }

                            // BACKGROUND COLOR
                            if (objectRequest.has("background_color") && !objectRequest.getString("background_color").equals("") && !objectRequest.getString("background_color").equals("null")) {
                                // background_color is a nested object; if any of r, g or b is
                                // missing it is ignored and showRequests falls back to the
                                // status-type drawable.
                                JSONObject objectColor = new JSONObject(objectRequest.getString("background_color"));
                                if (objectColor.has("r") && objectColor.has("g") && objectColor.has("b")) {
                                    ColorRgb color = new ColorRgb(objectColor.getInt("r"), objectColor.getInt("g"), objectColor.getInt("b"));
                                    request.setBackgroundColor(color);
                                }
                            }

                            requests.add(request);
                        }
                        // Called only after every item parsed, so a failure partway through shows
                        // no cards at all.
                        ownerRef.showRequests(requests);
                    }
                    else if (rootObject.getInt("error") == 1 && rootObject.has("message") && !rootObject.getString("message").equals("null") && !rootObject.getString("message").equals("")) {
                        String message = rootObject.getString("message");
                        ownerRef.showMessageDialog(message);
                    } else {
                        // UNEXPECTED RESPONSE
                        Toast.makeText(ownerRef, ownerRef.getString(StringIds.errorMessage), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // RESPONSE PARSING ERROR
                    Toast.makeText(ownerRef, ownerRef.getString(StringIds.errorMessage), Toast.LENGTH_SHORT).show();
                }

            } else {
                // NO RESPONSE
                Toast.makeText(ownerRef, ownerRef.getString(StringIds.errorMessage), Toast.LENGTH_SHORT).show();
            }
            // Reached on every path except the two early returns, which clear the flag themselves
            // before leaving.
            ownerRef.refreshing = false;
        }
    }
}
