/*
 * Runs an address search screen: the typed address, a service type, range, date and the device
 * coordinates are posted to a company search endpoint, and each returned row is built by hand into
 * a clickable list item. onCreate reads the filters from the Intent, wires the buttons, takes a
 * last-known location and starts SessionTokenTask, whose reply refreshes MenuController's shared
 * fields and starts the first search. Role 7 searches go through AvailableIndividualTask, others
 * through AvailableLoadTask. Both share page, hasMorePages, pageLoaded, pullRefreshing and
 * foundIds, so an edit, a pull refresh or a first location change restarts at page 1, while
 * scrolling to the bottom appends the next page.
 */
package ru.telvolin.features.unused;

import common.ApiConfig;
import common.DrawableIds;
import common.IdIds;
import common.LayoutIds;
import common.StringIds;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base2.LoadTask;
import app.base2.ProgressActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;

import ru.telvolin.features.MenuController;
import ru.telvolin.features.SettingsController;
import ru.telvolin.features.base.TypeUserBaseController;
import ru.telvolin.features.driver.AvailableMainController;
import ru.telvolin.features.driver.AvailableModalDialog;
import ru.telvolin.features.driver.SelectTypeServiceController;

/**
 * Being its own SwipeRefreshLayout.OnRefreshListener, the activity receives the swipe gesture on
 * swipeRefresh through onRefresh below.
 */
public class AvailableSearchController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;

    ActionBar actionBar;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Read once in onCreate; every dp size in this class is turned into pixels with it, so 10 dp
     * at a density of 3.0 becomes 30 px.
     */
    DisplayMetrics displayMetrics;
    ImageView listButton;
    ImageView favoriteButton;
    RelativeLayout menuLayout;
    /**
     * Counter over the menu button, filled or hidden by updateNoticeBadge.
     */
    TextView noticeBadge;
    /**
     * Parent of bannerLayout; setBannerState(3) removes the banner from it for good.
     */
    LinearLayout containerLayout;
    ScrollView scrollView;
    /**
     * Holds one vertical list_layout per loaded page plus the progress view; it is cleared only
     * before page 1, so later pages stack under earlier ones.
     */
    LinearLayout resultsContainer;
    LinearLayout bannerLayout;
    TextView bannerText;
    LinearLayout phoneButton;
    TextView closeButton;
    EditText addressEdit;
    /**
     * 1-based page number sent with each search; reset to 1 by every restart and raised only by
     * loadNextPage.
     */
    int page;
    /**
     * False from a search's onPreExecute until its reply is handled; the scroll listener asks for
     * a next page only while it is true, so one scroll can't stack several requests for the same
     * page.
     */
    boolean pageLoaded = false;
    /**
     * Set from outside through setBusy; while true, a finished role 6 page calls switchPartner(1)
     * on modalDialog.
     */
    private boolean busy;
    /**
     * True while a search started by the swipe gesture runs; the tasks then rely on the swipe
     * spinner instead of their own progress view, and clear the flag when done.
     */
    boolean pullRefreshing = false;
    /**
     * Set by SessionTokenTask when the server returns the same user id as MenuController.userId.
     */
    boolean userVerified = false;
    /**
     * Connection of the role 6 request in flight, kept on the activity so the location listener
     * can disconnect it before starting a new search.
     */
    HttpURLConnection connection;
    /**
     * Service type codes from ApiConfig; selectType indexes into this array, so it must stay below
     * its length.
     */
    int[] serviceTypes;
    String[] typeNames;
    String[] typeDescriptions;
    /**
     * Ids of every row shown, accumulated across pages. It is replaced with an empty list whenever
     * the address text changes, a pull refresh starts or a new position reloads page 1.
     */
    private ArrayList<Integer> foundIds;
    /**
     * Index into serviceTypes from the selectType Intent extra, 0 when the extra is absent.
     */
    int selectType = 0;
    /**
     * Search text; while it is empty, refresh, paging, location and session callbacks start no
     * search.
     */
    String address = "";
    /**
     * Sent as-is as the range filter; "0" unless the Intent supplies selectRange.
     */
    String range = "0";
    String date = "";
    /**
     * True only when the last page came back with exactly 51 rows; every search resets it to false
     * before it runs.
     */
    boolean hasMorePages = false;
    int requestCounter = 0;
    String bestProvider;
    /**
     * Coordinates as text, from the Intent, a last-known fix or the first location update; sent
     * empty when none of these supplied a value.
     */
    String latitude = "";
    String longitude = "";
    LocationManager locationManager;
    LocationListener locationListener;
    /**
     * First back press sets it and the second exits; onResume clears it, so returning to the
     * screen restarts the two-press sequence.
     */
    boolean exitPending = false;
    /**
     * Set once the user picks Exit or confirms logout, so cancelling the logout confirmation no
     * longer reopens the exit dialog.
     */
    Boolean userCancelled = false;
    /**
     * Becomes true on the first location update that differs from the stored coordinates; every
     * later update is then ignored.
     */
    boolean locationRequested = false;
    /**
     * Detail dialog last opened from a role 6 row.
     */
    AvailableModalDialog modalDialog;
    /** The role 7 search last started. */
    AvailableIndividualTask individualSearch;

    {
        // Searches begin at page 1.
        page = 1;
    }

    /**
     * Picks the most accurate cached fix among enabled providers, or null. A smaller getAccuracy
     * value wins: fixes of 40 m and 15 m yield the 15 m one, and on a tie the earlier provider's
     * fix stays. When neither location permission is granted, the check in the first iteration
     * requests it and returns null.
     */
    private Location findBestLocation() {
        Location location = null;

        LocationManager locMan = (LocationManager) this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists enabled providers only; with none, the loop never runs, so no
        // permission request is made either.
        List<String> providers = locMan.getProviders(true);
        for (String provider : providers) {
            // While neither location permission is granted, a permission request (request code
            // 11) is issued and no fix is returned.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Only fine location is asked for; whatever the user answers, this call has
                // already returned and the fix comes from a later update.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
                return location;
            }
            Location loc = locMan.getLastKnownLocation(provider);
            // Providers without a cached fix are skipped.
            if (loc == null) {
                continue;
            }
            if (location == null) {
                location = loc;
            } else if (!(loc.getAccuracy() < location.getAccuracy())) {
                // keep the more accurate location found so far
            } else {
                location = loc;
            }
        }
        return location;
    }

    /**
     * Pull-to-refresh restarts at page 1 with a fresh id list, and pullRefreshing makes the task
     * stop the swipe spinner rather than show its loading view. With an empty address there is
     * nothing to search, so the spinner is stopped immediately.
     */
    @Override
    public void onRefresh() {
        if (!address.equals("")) {
            page = 1;
            pullRefreshing = true;
            foundIds = new ArrayList<>();
            // The task object is built in both cases; only one of the two searches actually
            // starts.
            AvailableLoadTask loadTask = new AvailableLoadTask(this);
            if (MenuController.role == 7) startIndividualSearch(); else loadTask.start();
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Search for every role except 7: doInBackground posts the filters to company/available and
     * keeps the raw reply text, and onTaskComplete, given the live controller, turns it into rows.
     * The activity is read from getOwnerRef(), so when it is gone doInBackground returns without
     * sending anything.
     */
    static class AvailableLoadTask extends LoadTask<Void, Void, Void, AvailableSearchController> {
        /**
         * Reply text, set only after an HTTP 200 body has been read; null tells onTaskComplete
         * that the request failed.
         */
        String responseBody = null;

        public AvailableLoadTask(AvailableSearchController activity) {
            super(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            AvailableSearchController controller = getOwnerRef().get();
            if (controller == null) return null;

            String urlStr;
            String postData;
            try {
                // Endpoint is ApiConfig's base URL, then its API path, then company/available.
                urlStr = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "company/available";
                // The form body is built by hand, so the address, range and date are URL-encoded.
                // The other values are sent as their raw string forms.
                postData = "company_id=" + MenuController.companyId + "&user_id=" + MenuController.userId + "&type=" + controller.serviceTypes[controller.selectType] + "&address=" + URLEncoder.encode(String.valueOf(controller.address), "UTF-8") + "&range=" + URLEncoder.encode(controller.range, "UTF-8") + "&car_type=" + MenuController.carType + "&date=" + URLEncoder.encode(controller.date, "UTF-8") + "&lat=" + controller.latitude + "&lng=" + controller.longitude + "&page=" + controller.page;
            } catch (Exception e) {
                // If encoding fails, no request is sent and responseBody stays null.
                e.printStackTrace();
                return null;
            }

            try {
                URL url = new URL(urlStr);
                // Stored on the controller rather than in a local, so the location listener can
                // disconnect this request when the coordinates change.
                controller.connection = (HttpURLConnection) url.openConnection();
                controller.connection.setRequestMethod("POST");
                controller.connection.setDoOutput(true);
                controller.connection.setDoInput(true);
                controller.connection.setRequestProperty("Content-Length", "" + Integer.toString(postData.getBytes().length));
                OutputStream os = controller.connection.getOutputStream();
                os.write(postData.getBytes("UTF-8"));
                os.close();
                controller.connection.connect();

                // getResponseCode blocks until the reply arrives; any status other than 200 leaves
                // responseBody null without reading the error stream.
                final int responseCode = controller.connection.getResponseCode();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = controller.connection.getInputStream();

                    // The body is copied in 8 KB chunks until read returns -1, then decoded as
                    // UTF-8 in one go, so a multi-byte character split across two chunks still
                    // decodes correctly.
                    int bufferSize = 1024 * 8;
                    byte[] buffer = new byte[bufferSize];

                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        byteBuffer.write(buffer, 0, len);
                    }
                    inputStream.close();
                    byte[] data = byteBuffer.toByteArray();

                    responseBody = new String(data, "UTF-8");
                    return null;
                }
            } catch (Exception e) {
                // request failed or was disconnected, responseBody stays null
            } finally {
                // The finally block disconnects whatever connection the controller holds, after
                // success and after failure alike.
                if (controller.connection != null)
                    controller.connection.disconnect();
            }

            return null;
        }

        /**
         * Undoes what onPreExecute showed (swipe spinner or loading view) and marks the page
         * loaded so scrolling may request the next one. Then error 0 builds rows, error 1 logs out
         * and any other code shows a generic toast. A null responseBody, from a network error or a
         * non-200 status, only clears the progress state.
         */
        @Override
        protected void onTaskComplete(AvailableSearchController controller, Void result) {
            if (controller.pullRefreshing) {
                controller.swipeRefresh.setRefreshing(false);
            } else {
                controller.hideLoadingView(controller.resultsContainer);
            }

            controller.pageLoaded = true;
            if (responseBody != null) {
                try {
                    JSONObject object = new JSONObject(responseBody);
                    // Only a first-page reply updates the banner; state 2 shows the car type name
                    // when it changed.
                    if (controller.page == 1) {
                        controller.setBannerState(2);
                    }
                    if (object.getInt("error") == 0) {
                        // The result value is taken as text and parsed into a JSONArray.
                        JSONArray result_prep = new JSONArray(object.getString("result"));

                        // An empty array adds nothing, and hasMorePages stays false from
                        // onPreExecute, so paging stops.
                        if (result_prep.length() > 0) {
                            int limit;
                            limit = result_prep.length();
                            // A 51st row only signals that another page exists: 51 rows show 50
                            // and set hasMorePages, while 30 rows show all 30 and paging ends.
                            if (limit == 51) {
                                controller.hasMorePages = true;
                                limit = 50;
                            }
                            // One list_layout per page, attached to resultsContainer after the
                            // loop, so pages appear in load order.
                            LinearLayout list_layout = new LinearLayout(controller);
                            list_layout.setOrientation(LinearLayout.VERTICAL);
                            list_layout.setGravity(Gravity.LEFT);
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, controller.displayMetrics);
                            // Pixel sizes: 11 dp is the bottom gap after the last row, 6 dp the
                            // gap above each row, 10 dp the inner margin around each row's top
                            // line.
                            int padding_10p_b = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, controller.displayMetrics);
                            int padding_separator = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, controller.displayMetrics);
                            int padding_10p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, controller.displayMetrics);
                            for (int i = 0; i < limit; i++) {
                                JSONObject current_object = result_prep.getJSONObject(i);
                                final int id = current_object.getInt("id");
                                // Default status text, replaced below when the row carries opening
                                // hours.
                                String status = "\u0412\u044b\u0445\u043e\u0434\u043d\u043e\u0439";
                                // Each shown id is appended, so foundIds covers all pages loaded
                                // since the last reset; getResultIds hands this list out.
                                controller.foundIds.add(id);

                                if (current_object.has("lat") && current_object.has("lng") && !current_object.getString("lat").equals("") && !current_object.getString("lng").equals("")) {
                                    current_object.getString("lat").replace(',', '.');
                                    current_object.getString("lng").replace(',', '.');
                                }

                                // Distance text: the whole part for values above 1 or exactly 0,
                                // two decimals otherwise, so 3.7 shows 3 and 0.456 shows 0.46 in
                                // distance_format. String.format follows the default locale, so
                                // the decimal separator may be a comma.
                                String distance = "-";
                                if (current_object.has("ranges")) {
                                    String temp_dist = current_object.getString("ranges");

                                    // An empty string or the literal text "null" counts as missing
                                    // and the dash stays.
                                    if (!temp_dist.equals("") && !temp_dist.equals("null")) {
                                        double dist_tester = current_object.getDouble("ranges");
                                        if (dist_tester > 1 || dist_tester == 0) {
                                            distance = controller.getString(StringIds.distance_format, String.valueOf((int) dist_tester));
                                        } else {
                                            distance = controller.getString(StringIds.distance_format, String.format("%.2f", dist_tester));
                                        }
                                    }
                                }

                                // Caption is name_obj unless it is null, "null", empty, "-" or
                                // "--"; then full_address is used with ", " plus the index
                                // removed, so "Main St 5, 101000" with index "101000" becomes
                                // "Main St 5".
                                String address = "";
                                if (current_object.getString("name_obj") == null || current_object.getString("name_obj").equals("null") || current_object.getString("name_obj").equals("") || current_object.getString("name_obj").equals("-") || current_object.getString("name_obj").equals("--")) {
                                    address = current_object.getString("full_address");
                                    if (current_object.has("index")) {
                                        if (!current_object.getString("index").equals("")) {
                                            address = address.replace(", " + current_object.getString("index"), "");
                                        }
                                    }
                                } else {
                                    address = current_object.getString("name_obj");
                                }

                                int padding_2dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, controller.displayMetrics);
                                int padding_5dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, controller.displayMetrics);
                                // road_name, like id and name_obj, must be present in every row:
                                // getString throws when a key is missing, and the catch below then
                                // drops the whole page.
                                String road_name = current_object.getString("road_name");
                                TextView kilometer_text = null;
                                TextView road_text;
                                // A road badge is built only for a non-empty road name other than
                                // the text "null".
                                if (road_name != null && !current_object.getString("road_name").equals("null") && !current_object.getString("road_name").equals("")) {
                                    road_text = new TextView(controller);
                                    road_text.setBackgroundResource(DrawableIds.road_badge_background);
                                    road_text.setTextColor(Color.parseColor("#ffffff"));
                                    road_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                    road_text.setTypeface(Typeface.DEFAULT_BOLD);
                                    road_text.setText(current_object.getString("road_name"));
                                    road_text.setPadding(padding_5dp, padding_2dp, padding_5dp, padding_2dp);
                                } else {
                                    road_text = null;
                                }
                                // The kilometer badge needs the road badge and a non-zero
                                // kilometer; a kilometer of "12" shows distance_format with 12.
                                if (road_text != null && current_object.getString("kilometer") != null && !current_object.getString("kilometer").equals("null") && !current_object.getString("kilometer").equals("") && current_object.getInt("kilometer") != 0) {
                                    kilometer_text = new TextView(controller);
                                    kilometer_text.setBackgroundResource(DrawableIds.kilometer_badge_background);
                                    kilometer_text.setTextColor(Color.parseColor("#ffffff"));
                                    kilometer_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                    kilometer_text.setTypeface(Typeface.DEFAULT_BOLD);
                                    kilometer_text.setText(controller.getString(StringIds.distance_format, current_object.getString("kilometer")));
                                    kilometer_text.setPadding(padding_5dp, padding_2dp, padding_5dp, padding_2dp);
                                }

                                ImageView iconView = new ImageView(controller); // Creates an ImageView object to host the image
                                // Cash icon is a 20 dp square when cash is 1 and 30 dp for any
                                // other value; without a cash key the view has no image and only
                                // its parent's default size.
                                if (current_object.has("cash")) {
                                    if (current_object.getInt("cash") == 1) {
                                        iconView.setImageResource(DrawableIds.ic_cash);
                                        int iconSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, controller.displayMetrics);
                                        iconView.setLayoutParams(new RelativeLayout.LayoutParams(iconSide, iconSide));
                                    } else {
                                        iconView.setImageResource(DrawableIds.ic_no_cash);
                                        int iconSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, controller.displayMetrics);
                                        iconView.setLayoutParams(new RelativeLayout.LayoutParams(iconSide, iconSide));
                                    }
                                }

                                if (current_object.has("start_at") && current_object.has("end_at")) {
                                    String temp_start = current_object.getString("start_at");
                                    String temp_end = current_object.getString("end_at");

                                    if (!temp_start.equals("") && !temp_end.equals("null") && !temp_end.equals("") && !temp_end.equals("null")) {
                                        // Exactly "0" and "86400" mean the whole day and show
                                        // around_the_clock; any other pair is formatted as clock
                                        // times.
                                        if (temp_start.equals("0") && temp_end.equals("86400")) {
                                            status = controller.getString(StringIds.around_the_clock);
                                        } else {
                                            // Other values are seconds since midnight, turned
                                            // into milliseconds and formatted as HH:mm in UTC. For
                                            // example, "32400" is shown as 09:00.
                                            Date daeStart = new Date(Long.parseLong(temp_start) * 1000L);
                                            Date daeEnd = new Date(Long.parseLong(temp_end) * 1000L);
                                            SimpleDateFormat hoursFormat = new SimpleDateFormat("HH:mm");
                                            // UTC keeps the clock text free of the device's zone
                                            // offset; in a local zone 32400 would be shifted by
                                            // that offset.
                                            hoursFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                            status = hoursFormat.format(daeStart) + " - " + hoursFormat.format(daeEnd);
                                        }
                                    }
                                }

                                // Row container; a click opens AvailableModalDialog in mode 2 for
                                // this row's id, with the device coordinates.
                                LinearLayout base = new LinearLayout(controller);
                                base.setOrientation(LinearLayout.VERTICAL);
                                base.setBackgroundResource(DrawableIds.list_item_background);
                                base.setGravity(Gravity.LEFT);
                                base.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Kept on the controller so that a later role 6 reply can
                                        // call switchPartner on it while busy is true.
                                        controller.modalDialog = new AvailableModalDialog();
                                        AvailableModalDialog modalDialog = controller.modalDialog;
                                        modalDialog.mode = 2;
                                        modalDialog.objectId = id;
                                        modalDialog.latitude = controller.latitude;
                                        modalDialog.longitude = controller.longitude;
                                        modalDialog.show(controller.getSupportFragmentManager(), "availableModal");
                                    }
                                });

                                // Top line: caption on the left at weight 0.75, distance on the
                                // right at 0.25, both set further down.
                                LinearLayout top = new LinearLayout(controller);
                                top.setOrientation(LinearLayout.HORIZONTAL);
                                top.setGravity(Gravity.TOP);

                                RelativeLayout caption_settings_container = new RelativeLayout(controller);
                                LinearLayout caption_container_layout = new LinearLayout(controller);
                                caption_container_layout.setOrientation(LinearLayout.HORIZONTAL);

                                TextView caption_text = new TextView(controller);
                                caption_text.setTextColor(Color.parseColor("#000000"));
                                caption_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                caption_text.setText(address);
                                caption_text.setGravity(Gravity.TOP);

                                TextView distance_text = new TextView(controller);
                                distance_text.setTextColor(Color.parseColor("#0e8bc0"));
                                distance_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                distance_text.setText(distance);
                                distance_text.setGravity(Gravity.TOP | Gravity.RIGHT);
                                TextView address_text = new TextView(controller);
                                address_text.setTextColor(Color.parseColor("#FF9517"));
                                address_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                address_text.setText(status);
                                address_text.setGravity(Gravity.TOP | Gravity.RIGHT);

                                top.addView(caption_text);
                                top.addView(distance_text);
                                base.addView(top);

                                if (road_text != null) {
                                    caption_container_layout.addView(road_text);
                                }
                                if (kilometer_text != null) {
                                    caption_container_layout.addView(kilometer_text);
                                }
                                // The badge row is added only when it holds a badge, so rows
                                // without a road name carry just the cash icon.
                                if (caption_container_layout.getChildCount() > 0) {
                                    caption_settings_container.addView(caption_container_layout);
                                }
                                caption_settings_container.addView(iconView);
                                base.addView(caption_settings_container);

                                list_layout.addView(base);

                                int margin_10dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, controller.displayMetrics);
                                // Layout params are read only after addView: adding a view without
                                // params gives it the parent's default ones, RelativeLayout or
                                // LinearLayout params here, so getLayoutParams isn't null and the
                                // casts hold.
                                RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                                // Icon pinned to the right edge, centred vertically, 10 dp from
                                // the edge.
                                icon_params.addRule(RelativeLayout.CENTER_VERTICAL);
                                icon_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                iconView.setLayoutParams(icon_params);
                                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
                                margins.setMargins(0, 0, margin_10dp, 0);
                                iconView.setLayoutParams(margins);

                                if (caption_container_layout.getChildCount() > 0) {
                                    RelativeLayout.LayoutParams cc_params = (RelativeLayout.LayoutParams) caption_container_layout.getLayoutParams();
                                    cc_params.addRule(RelativeLayout.CENTER_VERTICAL);
                                    caption_container_layout.setLayoutParams(cc_params);
                                    // With a road badge the badge row gets a 10 dp left margin;
                                    // the kilometer badge below gets another 10 dp to its left to
                                    // separate it from the road badge.
                                    if (road_text != null) {
                                        margins = (ViewGroup.MarginLayoutParams) caption_container_layout.getLayoutParams();
                                        margins.setMargins(margin_10dp, 0, 0, 0);
                                        caption_container_layout.setLayoutParams(margins);
                                    }
                                }

                                // 10 dp bottom margin under the badge row.
                                margins = (ViewGroup.MarginLayoutParams) caption_settings_container.getLayoutParams();
                                margins.setMargins(0, 0, 0, margin_10dp);
                                caption_settings_container.setLayoutParams(margins);

                                if (kilometer_text != null) {
                                    margins = (ViewGroup.MarginLayoutParams) kilometer_text.getLayoutParams();
                                    margins.setMargins(margin_10dp, 0, 0, 0);
                                    kilometer_text.setLayoutParams(margins);
                                }

                                margins = (ViewGroup.MarginLayoutParams) base.getLayoutParams();
                                // Only the last row of the last page gets the 11 dp bottom gap; a
                                // page with more to come ends flush, so the next page follows at
                                // the usual 6 dp.
                                if ((i + 1) == limit && !controller.hasMorePages) {
                                    margins.setMargins(0, padding_separator, 0, padding_10p_b);
                                } else {
                                    margins.setMargins(0, padding_separator, 0, 0);
                                }
                                base.setLayoutParams(margins);

                                margins = (ViewGroup.MarginLayoutParams) top.getLayoutParams();
                                margins.setMargins(padding_10p, padding_10p, padding_10p, padding_10p);
                                top.setLayoutParams(margins);

                                // Width 0 with weights lets the LinearLayout split the free width
                                // 3:1 between caption and distance.
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params2.weight = 0.75f;
                                params2.gravity = Gravity.TOP;
                                caption_text.setLayoutParams(params2);

                                params2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params2.weight = 0.25f;
                                params2.gravity = Gravity.TOP;
                                distance_text.setLayoutParams(params2);
                            }

                            //adding first generated view into app layout
                            controller.resultsContainer.addView(list_layout);

                            // busy is expected only while a row's dialog exists, since modalDialog
                            // is used here without a null check.
                            if (controller.busy) {
                                controller.modalDialog.switchPartner(1);
                            }
                        }
                    } else if (object.getInt("error") == 1) {
                        // error 1 ends the session through MenuController.logout.
                        MenuController disconnect = new MenuController();
                        disconnect.logout(controller);
                    } else {//if smth went wrong
                        Toast.makeText(controller, controller.getString(StringIds.error_generic), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A JSONException ends reply handling; list_layout is attached only after its
                    // loop, so none of that page's rows appear, though ids read before the failure
                    // are already in foundIds.
                    e.getMessage();
                }
            }
            // Cleared in every case, so the next search shows its own loading view again.
            controller.pullRefreshing = false;
        }

        /**
         * Runs on the UI thread before the request: page 1 clears old rows, the paging flags are
         * reset so the scroll listener waits for this reply, and the loading view is shown unless
         * the swipe spinner is already visible. With no live controller nothing is prepared.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();//UI thread
            AvailableSearchController controller = getOwnerRef().get();
            if (controller != null) {
                if (controller.page == 1) controller.resultsContainer.removeAllViews();
                controller.hasMorePages = false;
                controller.pageLoaded = false;

                if (!controller.pullRefreshing) {
                    controller.showLoadingView(controller.resultsContainer);
                }
            }
        }
    }

    /**
     * Shown by onCreate when there is no network. It can't be dismissed by back or outside taps:
     * Exit closes the screen and moves the task back, Logout opens a confirmation. Back in that
     * confirmation, or cancelling it, calls this method again, so the user returns to the exit
     * dialog until one of the two actions is chosen.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.no_connection);
        builder.setMessage(StringIds.no_connection_message);
        builder.setCancelable(false);
        builder.setNegativeButton(StringIds.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Marks an intended exit; finish closes this screen and moveTaskToBack(true) moves
                // the whole task to the background.
                userCancelled = true;
                dialog.cancel();
                finish();
                moveTaskToBack(true);
            }
        });
        builder.setPositiveButton(StringIds.logout, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                AlertDialog.Builder innerBuilder = new AlertDialog.Builder(AvailableSearchController.this);
                innerBuilder.setTitle(StringIds.logout_title);
                LinearLayout linearLayout = new LinearLayout(AvailableSearchController.this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setFocusable(true);
                linearLayout.setFocusableInTouchMode(true);
                TextView text = new TextView(AvailableSearchController.this);
                text.setTextColor(Color.parseColor("#000000"));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                text.setText(StringIds.logout_message);
                linearLayout.addView(text);
                innerBuilder.setView(linearLayout);
                //элементу лейаута добавляем отступы
                int level_1_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                // The text got LinearLayout params from addView above, so the cast holds; margins
                // are 10 dp at the sides and 20 dp on top.
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
                margins.setMargins(level_1_dp, level_1_dp * 2, level_1_dp, 0);
                text.setLayoutParams(margins);

                innerBuilder.setNegativeButton(StringIds.back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Back returns to the exit dialog rather than leaving the user on this
                        // screen.
                        showExitDialog();
                    }
                });
                innerBuilder.setPositiveButton(StringIds.logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Set before cancel(), because cancel() fires the OnCancelListener below,
                        // which would otherwise reopen the exit dialog.
                        userCancelled = true;
                        dialog.cancel();
                        new MenuController().logout(AvailableSearchController.this);
                    }
                });
                final AlertDialog confirmDialog = innerBuilder.create();
                confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        confirmDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
                        confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
                    }
                });
                // Covers dismissal with the back key: unless a choice was made, the exit dialog
                // comes back.
                confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (!userCancelled) {
                            showExitDialog();
                        }
                    }
                });
                confirmDialog.show();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#009EE0"));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
            }
        });
        alertDialog.show();
    }

    /**
     * Shows MenuController.notice on the badge, or hides it at 0 or below. Counts above 999 are
     * clamped in the shared field itself, so every later reader sees 999 too. A single digit gets
     * 7 dp side padding, more digits 5 dp; for example notice 1500 shows 999 with 5 dp sides and
     * notice 4 shows 4 with 7 dp.
     */
    public void updateNoticeBadge() {
        if (MenuController.notice > 0) {
            if (MenuController.notice > 999) {
                MenuController.notice = 999;
            }
            int padding_h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
            if (MenuController.notice < 10) {
                int padding_w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, displayMetrics);
                noticeBadge.setPadding(padding_w, padding_h, padding_w, padding_h);
            } else {
                int padding_w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
                noticeBadge.setPadding(padding_w, padding_h, padding_w, padding_h);
            }
            noticeBadge.setText(Integer.toString(MenuController.notice));
            noticeBadge.setVisibility(View.VISIBLE);
        } else {
            noticeBadge.setVisibility(View.GONE);
        }
    }

    /**
     * State 1 hides the banner. State 2 shows MenuController.carTypeName when carType differs from
     * oldCarType and the name is non-empty, otherwise falls through to state 3. State 3 records
     * carType as oldCarType, saves the user info and removes the banner from containerLayout,
     * after which states 1 and 2 only change a detached view.
     */
    public void setBannerState(int state) {
        if (state == 1) {
            bannerLayout.setVisibility(View.GONE);
        } else if (state == 2) {
            if (MenuController.carType == MenuController.oldCarType || MenuController.carTypeName.equals("")) {
                setBannerState(3);//mean close
            } else {
                bannerText.setText(MenuController.carTypeName); // Display current car_type name
                bannerLayout.setVisibility(View.VISIBLE);
            }
        } else if (state == 3) {
            // Recording the current type as seen keeps state 2 from showing the banner again for
            // the same type.
            MenuController.oldCarType = MenuController.carType;
            MenuController.saveUserInfo(this);
            containerLayout.removeView(bannerLayout);
        }
    }

    /**
     * Returns the live list, not a copy; resets replace it with a new list, so a holder of an
     * older list keeps the old ids.
     */
    public ArrayList<Integer> getResultIds() {
        return foundIds;
    }

    public boolean hasMorePages() {
        return hasMorePages;
    }

    /**
     * Called by the scroll listener. Without network it only shows a toast and page stays
     * unchanged. Otherwise page is raised first, then a search for it starts if an address exists,
     * and because page is no longer 1 the reply is appended under the earlier pages.
     */
    public void loadNextPage() {
        if (MenuController.isNetworkAvailable(this)) {
            page++;
            if (!address.equals("")) {
                AvailableLoadTask loadTask = new AvailableLoadTask(this);
                if (MenuController.role == 7) startIndividualSearch(); else loadTask.start();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(StringIds.check_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Search used for role 7. It posts the same filters with OkHttp to
     * company/available-individual and asks for the current page.
     */
    class AvailableIndividualTask extends AsyncTask<String, Void, String> {
        /**
         * Progress view owned by this task: added in onPreExecute and removed in onPostExecute,
         * both only when not pull-refreshing.
         */
        ProgressBar load;
        String error_text = null;
        OkHttpClient client;

        /**
         * 120-second connect and read timeouts; each task builds its own client.
         */
        AvailableIndividualTask() {
            client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
            load = new ProgressBar(AvailableSearchController.this);
        }

        @Override
        protected String doInBackground(String... params) {

            String apiUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "company/available-individual";

            // FormBody form-encodes the values itself, so address and date are added raw. Unlike
            // the role 6 request, no company_id, car_type or coordinates are sent.
            FormBody body = new FormBody.Builder()
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("type", String.valueOf(serviceTypes[selectType]))
                    .add("page", String.valueOf(page))
                    .add("range", range)
                    .add("address", address)
                    .add("date", date)
                    .build();

            Request request = new Request.Builder()
                    .url(apiUrl)
                    .post(body)
                    .build();
            try {
                // execute() blocks this background thread; the body is read whatever the HTTP
                // status, and only an IOException yields null.
                Response response = client.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Handles the role 7 reply like AvailableLoadTask.onTaskComplete, with these differences:
         * distance comes from the distance key, rows are clickable only when they have
         * coordinates, the hours show under the distance, and there are no road, kilometer or cash
         * badges. AsyncTask calls onCancelled instead of this method for a task cancelled by
         * startIndividualSearch, so a replaced search leaves the list untouched.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (pullRefreshing) {
                swipeRefresh.setRefreshing(false);
            }

            // No reply: the progress bar goes and the page counts as loaded, so scrolling may
            // retry.
            if (result == null) {
                if (!pullRefreshing)
                    resultsContainer.removeView(load);

                pageLoaded = true;
            } else {
                try {
                    JSONObject object = new JSONObject(result);
                    if (!pullRefreshing)
                        resultsContainer.removeView(load);
                    pageLoaded = true;
                    // Only a first-page reply updates the banner.
                    if (page == 1) {
                        setBannerState(2);
                    }
                    if (object.getInt("error") == 0) {
                        JSONArray result_prep = new JSONArray(object.getString("result"));

                        if (result_prep.length() > 0) {
                            int limit;
                            limit = result_prep.length();
                            // As for role 6, 51 rows mean another page: 50 are shown and
                            // hasMorePages is set.
                            if (limit == 51) {
                                hasMorePages = true;
                                limit = 50;
                            }
                            LinearLayout list_layout = new LinearLayout(AvailableSearchController.this);
                            list_layout.setOrientation(LinearLayout.VERTICAL);
                            list_layout.setGravity(Gravity.LEFT);
                            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
                            int padding_10p_b = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, displayMetrics);
                            int padding_separator = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);
                            int padding_10p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                            for (int i = 0; i < limit; i++) {
                                JSONObject current_object = result_prep.getJSONObject(i);
                                final int id = current_object.getInt("id");
                                // Default status string, replaced when start_at and end_at are
                                // usable.
                                String status = getString(StringIds.default_hours);
                                final String light_up_lat;
                                final String light_up_lng;
                                String distance = "-";

                                // Commas become dots, so "55,7" reads as "55.7"; these values only
                                // decide whether the row reacts to clicks.
                                if (current_object.has("lat") && current_object.has("lng") && !current_object.getString("lat").equals("") && !current_object.getString("lng").equals("")) {
                                    light_up_lat = current_object.getString("lat").replace(',', '.');
                                    light_up_lng = current_object.getString("lng").replace(',', '.');

                                } else {
                                    light_up_lat = "";
                                    light_up_lng = "";
                                }


                                // Same rules as the role 6 rows: 12.9 shows 12, 0 shows 0, and 0.3
                                // shows 0.30.
                                if (current_object.has("distance")) {
                                    String temp_dist = current_object.getString("distance");

                                    if (!temp_dist.equals("") && !temp_dist.equals("null")) {
                                        double dist_tester = current_object.getDouble("distance");
                                        if (dist_tester > 1 || dist_tester == 0) {
                                            distance = getString(StringIds.distance_format, String.valueOf((int) dist_tester));
                                        } else {
                                            distance = getString(StringIds.distance_format, String.format("%.2f", dist_tester));
                                        }
                                    }
                                }

                                // Always full_address here, with ", " plus the index removed when
                                // an index is given.
                                String address = current_object.getString("full_address");
                                if (current_object.has("index")) {
                                    if (!current_object.getString("index").equals("")) {
                                        address = address.replace(", " + current_object.getString("index"), "");
                                    }
                                }

                                if (current_object.has("start_at") && current_object.has("end_at")) {
                                    String temp_start = current_object.getString("start_at");
                                    String temp_end = current_object.getString("end_at");

                                    if (!temp_start.equals("") && !temp_end.equals("null") && !temp_end.equals("") && !temp_end.equals("null")) {
                                        if (temp_start.equals("0") && temp_end.equals("86400")) {
                                            status = getString(StringIds.around_the_clock);
                                        } else {
                                            // Seconds since midnight become HH:mm in UTC, so 28800
                                            // and 72000 show 08:00 - 20:00.
                                            Date daeStart = new Date(Long.parseLong(temp_start) * 1000L);
                                            Date daeEnd = new Date(Long.parseLong(temp_end) * 1000L);
                                            SimpleDateFormat hoursFormat = new SimpleDateFormat("HH:mm");
                                            hoursFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                            status = hoursFormat.format(daeStart) + " - " + hoursFormat.format(daeEnd);
                                        }
                                    }
                                }

                                LinearLayout base = new LinearLayout(AvailableSearchController.this);
                                base.setOrientation(LinearLayout.VERTICAL);
                                base.setBackgroundResource(DrawableIds.list_item_background);
                                base.setGravity(Gravity.LEFT);
                                base.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Rows without coordinates don't react. Others open the
                                        // detail dialog with the device position, without mode 2
                                        // and without storing it in modalDialog.
                                        if (!light_up_lat.equals("") && !light_up_lng.equals("")) {
                                            AvailableModalDialog featureDialog = new AvailableModalDialog();
                                            featureDialog.objectId = id;
                                            featureDialog.latitude = latitude;
                                            featureDialog.longitude = longitude;
                                            featureDialog.show(getSupportFragmentManager(), "availableModal");
                                        }
                                    }
                                });

                                LinearLayout top = new LinearLayout(AvailableSearchController.this);
                                top.setOrientation(LinearLayout.HORIZONTAL);
                                top.setGravity(Gravity.TOP);


                                TextView caption_text = new TextView(AvailableSearchController.this);
                                caption_text.setTextColor(Color.parseColor("#000000"));
                                caption_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                caption_text.setText(address);
                                caption_text.setGravity(Gravity.TOP);

                                // Right column stacking the distance over the hours status.
                                LinearLayout top_r = new LinearLayout(AvailableSearchController.this);
                                top_r.setOrientation(LinearLayout.VERTICAL);
                                top_r.setGravity(Gravity.RIGHT);

                                TextView distance_text = new TextView(AvailableSearchController.this);
                                distance_text.setTextColor(Color.parseColor("#0e8bc0"));
                                distance_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                distance_text.setText(distance);
                                distance_text.setGravity(Gravity.TOP | Gravity.RIGHT);
                                TextView address_text = new TextView(AvailableSearchController.this);
                                address_text.setTextColor(Color.parseColor("#FF9517"));
                                address_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                address_text.setText(status);
                                address_text.setGravity(Gravity.TOP | Gravity.RIGHT);

                                top.addView(caption_text);
                                top_r.addView(distance_text);
                                top_r.addView(address_text);
                                top.addView(top_r);
                                base.addView(top);

                                list_layout.addView(base);


                                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) base.getLayoutParams();
                                // Same rule as role 6: only the last row of the last page gets the
                                // 11 dp bottom gap.
                                if ((i + 1) == limit && !hasMorePages) {
                                    margins.setMargins(0, padding_separator, 0, padding_10p_b);
                                } else {
                                    margins.setMargins(0, padding_separator, 0, 0);
                                }
                                base.setLayoutParams(margins);

                                margins = (ViewGroup.MarginLayoutParams) top.getLayoutParams();
                                margins.setMargins(padding_10p, padding_10p, padding_10p, padding_10p);
                                top.setLayoutParams(margins);

                                // Caption spans the parent's width with weight 0.65 and top_r
                                // wraps its content; both are centred vertically in the top line.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.weight = 0.65f;
                                params.gravity = Gravity.CENTER_VERTICAL;
                                caption_text.setLayoutParams(params);

                                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.gravity = Gravity.CENTER_VERTICAL;
                                top_r.setLayoutParams(params);

                                margins = (ViewGroup.MarginLayoutParams) address_text.getLayoutParams();
                                // Hours sit a quarter of 15 dp below the distance, with integer
                                // division: 15 dp at density 2.0 is 30 px, so the gap is 7 px.
                                margins.setMargins(0, (int) (padding / 4), 0, 0);
                                address_text.setLayoutParams(margins);
                            }

                            //adding first generated view into app layout
                            resultsContainer.addView(list_layout);
                        } else {
                            int currentPage = page;
                        }
                    } else if (object.getInt("error") == 1) {
                        // error 1 ends the session through MenuController.logout.
                        MenuController disconnect = new MenuController();
                        disconnect.logout(AvailableSearchController.this);
                    } else {//if smth went wrong
                        Toast.makeText(getApplicationContext(), getString(StringIds.error_generic), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.getMessage();
                }
            }
            // Cleared in every case, so the next search shows its progress bar again.
            pullRefreshing = false;
        }

        /**
         * Same preparation as AvailableLoadTask.onPreExecute. The progress bar is added first so
         * that it has params, then sized to 30 dp and given a 15 dp top margin.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();//UI thread
            if (page == 1) resultsContainer.removeAllViews();
            hasMorePages = false;
            pageLoaded = false;

            if (!pullRefreshing) {
                resultsContainer.addView(load);
                ViewGroup.LayoutParams params = load.getLayoutParams();
                int progressSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics);
                params.height = progressSide;
                params.width = progressSide;
                load.setLayoutParams(params);
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) load.getLayoutParams();
                margins.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics), 0, 0);
                load.setLayoutParams(margins);
            }
        }


    }

    /**
     * Read by AvailableLoadTask after a page is attached, to decide whether to call switchPartner
     * on modalDialog.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Starts the role 7 search in place of the one in flight, whose result is then dropped, as
     * LoadTask.start does for the role 6 search.
     */
    void startIndividualSearch() {
        // cancel(true) may interrupt the thread running the old request; the new task reads the
        // page and filters current when it runs.
        if (individualSearch != null) individualSearch.cancel(true);
        individualSearch = new AvailableIndividualTask();
        // execute() uses AsyncTask's default serial executor, so the new request begins only after
        // the cancelled task's doInBackground returns.
        individualSearch.execute();
    }

    /**
     * Registers a listener on the best enabled provider for low accuracy and low power, with no
     * minimum time or distance. Only the first fix that differs from the stored coordinates is
     * used: it resets paging and the id list, stores the new coordinates, cuts the role 6 request
     * in flight and restarts the search. onDestroy unregisters the listener.
     */
    void startLocationUpdates() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_LOW);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        bestProvider = locationManager.getBestProvider(criteria, true);
        // With no enabled provider, no listener is created and nothing is registered.
        if (bestProvider == null) return;
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    final String temp_lat = Double.toString(location.getLatitude());
                    final String temp_lng = Double.toString(location.getLongitude());
                    if (!temp_lat.equals("") && !temp_lng.equals("")) {
                        // A change in either coordinate qualifies, but locationRequested then
                        // blocks every later update, even ones that move further away.
                        if ((!temp_lat.equals(latitude) || !temp_lng.equals(longitude)) && !locationRequested) {
                            page = 1;
                            foundIds = new ArrayList<>();
                            locationRequested = true;
                            latitude = temp_lat;
                            longitude = temp_lng;
                            if (!address.equals("")) {
                                // Disconnecting aborts the role 6 request in flight before the new
                                // search starts.
                                if (connection != null)
                                    connection.disconnect();
                                AvailableLoadTask loadTask = new AvailableLoadTask(AvailableSearchController.this);
                                if (MenuController.role == 7) startIndividualSearch(); else loadTask.start();
                            }
                        }
                    }
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }

        };

        // Without either location permission the listener is created but never registered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // 0 ms and 0 m ask for every update the provider delivers.
        locationManager.requestLocationUpdates(bestProvider, 0, 0, locationListener);

        locationManager.getLastKnownLocation(bestProvider);
    }

    /**
     * Session check run from onCreate: posts the token, user id, device token, app version and
     * pending removal values to site/token. On success it copies the user's profile into
     * MenuController's static fields and then starts the first search.
     */
    static class SessionTokenTask extends LoadTask<Void, Void, Void, AvailableSearchController> {
        String responseBody = null;

        public SessionTokenTask(AvailableSearchController activity) {
            super(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String urlStr;
            String postData;
            try {
                urlStr = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "site/token";
                // Values are concatenated without URL encoding; device=1 is a fixed field.
                postData = "token=" + MenuController.token + "&user_id=" + MenuController.userId + "&device_token=" + MenuController.deviceToken + "&version=" + ApiConfig.getAppVersion() + "&device=1&remove_user_id=" + MenuController.removeUserId + "&remove_token=" + MenuController.removeUserToken;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // Unlike the search task, the connection is a local, so the location listener can't
            // cut it.
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlStr);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestProperty("Content-Length", "" + Integer.toString(postData.getBytes().length));
                OutputStream os = connection.getOutputStream();
                os.write(postData.getBytes("UTF-8"));
                os.close();
                connection.connect();

                final int responseCode = connection.getResponseCode();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                // Only an HTTP 200 body is read; any other status, or any exception, leaves
                // responseBody null.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();

                    int bufferSize = 1024 * 8;
                    byte[] buffer = new byte[bufferSize];

                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        byteBuffer.write(buffer, 0, len);
                    }
                    inputStream.close();
                    byte[] data = byteBuffer.toByteArray();

                    responseBody = new String(data, "UTF-8");
                    return null;
                }
            } catch (Exception ignored) {

            } finally {
                if (connection != null)
                    connection.disconnect();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();//UI thread
        }

        /**
         * error 1 logs out; error 0 with a matching id refreshes the session and a different id
         * logs out; error 15 opens settings; any other code shows a toast. A null reply or a JSON
         * failure does nothing, so the screen then starts no first search.
         */
        @Override
        protected void onTaskComplete(AvailableSearchController controller, Void result) {
            if (responseBody != null) {
                try {
                    JSONObject object = new JSONObject(responseBody);
                    if (object.getInt("error") == 1) {
                        MenuController disconnect = new MenuController();
                        disconnect.logout(controller);
                    } else if (object.getInt("error") == 0) {
                        if (MenuController.userId == object.getInt("id")) {
                            controller.userVerified = true;
                            MenuController.username = object.getString("username");
                            MenuController.type = object.getInt("type");
                            // role is updated here, before the search below picks a task by role.
                            MenuController.role = object.getInt("role");
                            // Pending removal values are cleared after a successful check, so the
                            // next check sends 0 and an empty token.
                            MenuController.removeUserId = 0;
                            MenuController.removeUserToken = "";
                            MenuController.newYear = object.getInt("new_year");
                            MenuController.newYearLink = object.getString("new_year_link");
                            MenuController.notice = object.getInt("notice");
                            // Car type, its name and phone are read only for roles 6 and 7;
                            // company data when type is above 0 or role is 7, otherwise
                            // is_account.
                            if (object.getInt("role") == 6 || object.getInt("role") == 7) {
                                MenuController.carType = object.getInt("car_type");
                                MenuController.carTypeName = object.getString("car_type_name");
                                MenuController.phone = object.getString("phone");
                            }
                            if (object.getInt("type") > 0 || object.getInt("role") == 7) {
                                MenuController.status = object.getInt("status");
                                MenuController.companyId = object.getInt("company_id");
                                MenuController.logo = object.getInt("logo");
                                MenuController.companyName = object.getString("company_name");
                            } else {
                                MenuController.isAccount = object.getInt("is_account");
                            }
                            if (object.has("our_object")) {
                                MenuController.ourObject = object.getInt("our_object");
                            }

                            //if app is out of date
                            if (object.has("app_version")) {
                                // Versions are compared part by part, so "2.5" against a current
                                // "2.4" shows the update dialog.
                                if (TypeUserBaseController.isNewerVersion(object.getString("app_version"), ApiConfig.getAppVersion())) {
                                    //show app update dialog, update button opens the update link
                                    AlertDialog.Builder builder = new AlertDialog.Builder(controller);
                                    // Non-cancelable dialog with a single button; clicking update
                                    // dismisses it and opens ApiConfig's store URL.
                                    builder.setTitle(StringIds.update_title);
                                    builder.setMessage(StringIds.update_message);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(StringIds.update, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent loadPage = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiConfig.getStoreUrl()));
                                            controller.startActivity(loadPage);
                                        }
                                    });
                                    final AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                }
                            }
                            // car_type is read for every role here, so a reply without it throws,
                            // and the catch then skips saving, the badge refresh and the search.
                            MenuController.carType = object.getInt("car_type");
                            MenuController.saveUserInfo(controller);

                            // The badge is refreshed from the notice value stored above.
                            if (object.has("notice")) {
                                controller.updateNoticeBadge();
                            }
                            // The first search for an address from the Intent starts here, after
                            // the session is confirmed, because onCreate sets the text before
                            // attaching the watcher.
                            if (!controller.address.equals("")) {
                                AvailableLoadTask loadTask = new AvailableLoadTask(controller);
                                if (MenuController.role == 7) controller.startIndividualSearch(); else loadTask.start();
                            }
                        } else {//log out user
                            new MenuController().logout(controller);
                        }
                    } else if (object.getInt("error") == 15) {
                        // error 15 opens SettingsController with is_select_car set to -1; no
                        // search is started.
                        Intent settings = new Intent(controller, SettingsController.class);
                        settings.putExtra("is_select_car", -1);
                        controller.startActivity(settings);
                    } else {//if smth went wrong
                        Toast.makeText(controller, controller.getString(StringIds.error_generic), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ignored) {
                }
            }
        }
    }

    /**
     * Exit needs two back presses: the first arms exitPending and shows a hint, the second
     * finishes and moves the task back.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            finish();
            moveTaskToBack(true);
        } else {
            exitPending = true;
            Toast.makeText(getApplicationContext(), this.getString(StringIds.press_back_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // locationListener stays null when no provider was found, so there is nothing to remove
        // then.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Resets the two-press exit after the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        exitPending = false;
    }

    /**
     * Only a signed-in user (userId not 0) with role 6 or 7 gets this screen; anyone else is sent
     * to the auth screen and the activity finishes. Setup order: views and listeners first, then a
     * last-known location, location updates, and finally the session check that starts the first
     * search.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_available_search);
        // Created before anything can add ids to it.
        foundIds = new ArrayList<>();
        displayMetrics = getResources().getDisplayMetrics();
        if (MenuController.userId != 0 && (MenuController.role == 6 || MenuController.role == 7)) {
            serviceTypes = ApiConfig.serviceTypes();
            typeNames = ApiConfig.getTypeNames(this);
            typeDescriptions = ApiConfig.serviceTypeDescriptions(this);
            // Each filter keeps its field default when its extra is missing.
            if (getIntent().hasExtra("selectType")) {
                selectType = getIntent().getIntExtra("selectType", 0);
            }
            if (getIntent().hasExtra("selectAddress")) {
                address = getIntent().getStringExtra("selectAddress");
            }
            if (getIntent().hasExtra("selectDate")) {
                date = getIntent().getStringExtra("selectDate");
            }
            if (getIntent().hasExtra("selectRange")) {
                range = getIntent().getStringExtra("selectRange");
            }
            if (getIntent().hasExtra("CurrentLat")) {
                latitude = getIntent().getStringExtra("CurrentLat");
            }
            if (getIntent().hasExtra("CurrentLng")) {
                longitude = getIntent().getStringExtra("CurrentLng");
            }

            toolbar = findViewById(IdIds.toolbar);
            setSupportActionBar(toolbar);
            /* in this place we create icon in action bar */
            actionBar = getSupportActionBar();

            Bitmap icon;
            // Toolbar icon by service type: codes 3, 4, 7 and 10 have their own drawables, any
            // other code the default; the bitmap is scaled to a 25 dp square.
            if (serviceTypes[selectType] == 3) {
                icon = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_service_3);
            } else if (serviceTypes[selectType] == 4) {
                icon = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_service_4);
            } else if (serviceTypes[selectType] == 7) {
                icon = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_service_7);
            } else if (serviceTypes[selectType] == 10) {
                icon = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_service_10);
            } else {
                icon = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_service_default);
            }
            int icon_prop_side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displayMetrics);
            icon = Bitmap.createScaledBitmap(icon, icon_prop_side, icon_prop_side, true);
            BitmapDrawable dIcon = new BitmapDrawable(getResources(), icon);

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(dIcon);

            // The navigation icon opens the service type picker without finishing this screen,
            // unlike the list, favorite and menu buttons, which pass selectType and finish.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent selectIntent = new Intent(AvailableSearchController.this, SelectTypeServiceController.class);
                    startActivity(selectIntent);
                }
            });

            /* list button handler */
            listButton = findViewById(IdIds.list_button);
            listButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent listsIntent = new Intent(AvailableSearchController.this, AvailableMainController.class);
                    listsIntent.putExtra("selectType", selectType);
                    startActivity(listsIntent);
                    finish();
                }
            });
            /* favorite button handler */
            favoriteButton = findViewById(IdIds.favorite_button);
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent favoriteIntent = new Intent(AvailableSearchController.this, AvailableFavoriteController.class);
                    favoriteIntent.putExtra("selectType", selectType);
                    startActivity(favoriteIntent);
                    finish();
                }
            });

            /* menu button handler */
            menuLayout = findViewById(IdIds.menu_layout);
            noticeBadge = findViewById(IdIds.notice_badge);
            updateNoticeBadge();
            menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // go to menu
                    Intent menuIntent = new Intent(AvailableSearchController.this, MenuController.class);
                    menuIntent.putExtra("selectType", selectType);
                    startActivity(menuIntent);
                    finish();
                }
            });
            swipeRefresh = findViewById(IdIds.swipe_refresh);
            swipeRefresh.setColorSchemeColors(Color.parseColor("#0e8bc0"));
            // The activity's onRefresh handles the swipe gesture.
            swipeRefresh.setOnRefreshListener(this);

            containerLayout = findViewById(IdIds.container_layout);

            scrollView = findViewById(IdIds.scroll_view);

            resultsContainer = findViewById(IdIds.results_container);
            resultsContainer.setGravity(Gravity.CENTER_HORIZONTAL);

            bannerLayout = findViewById(IdIds.banner_layout);
            bannerText = findViewById(IdIds.banner_text);
            phoneButton = findViewById(IdIds.phone_button);
            phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the action is to call
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+15555550100"));
                    startActivity(intent);
                }
            });
            closeButton = findViewById(IdIds.close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setBannerState(3);
                }
            });

            // Banner starts hidden; the first page reply decides whether to show it.
            setBannerState(1);

            addressEdit = findViewById(IdIds.address_edit);
            // Set before the watcher is attached, so the Intent's address doesn't trigger a search
            // here.
            addressEdit.setText(address);
            addressEdit.addTextChangedListener(new TextWatcher() {
                // Every edit copies the text into address, keeps the cursor at the end and starts
                // a new id list.
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    address = sequence.toString();
                    addressEdit.setSelection(address.length());
                    foundIds = new ArrayList<>();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // After a normal edit address already equals the field, so the else branch runs;
                // the first branch writes the text back only when they differ, which runs the
                // watcher again.
                @Override
                public void afterTextChanged(Editable editable) {
                    if (!address.equals(editable.toString())) {
                        address = editable.toString();
                        addressEdit.setText(address);
                    } else {
                        // Every edit restarts at page 1. Role 6 uses AvailableLoadTask, role 7 the
                        // individual search, and other roles start nothing; an empty field hides
                        // the banner and clears the list.
                        page = 1;
                        hasMorePages = false;

                        if (address.length() > 0) {
                            if (MenuController.isNetworkAvailable(AvailableSearchController.this)) {
                                if (MenuController.role == 6) {
                                    AvailableLoadTask loadTask = new AvailableLoadTask(AvailableSearchController.this);
                                    loadTask.start();
                                } else if (MenuController.role == 7) {
                                    startIndividualSearch();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            setBannerState(1);
                            resultsContainer.removeAllViews();
                        }
                    }
                }
            });

            // A last-known fix replaces the CurrentLat and CurrentLng values from the Intent
            // before any search runs.
            Location loc = findBestLocation();
            if (loc != null) {
                latitude = Double.toString(loc.getLatitude());
                longitude = Double.toString(loc.getLongitude());
            }
            startLocationUpdates();

            // Without network the exit dialog is shown and the session check is skipped, so no
            // search starts.
            if (MenuController.isNetworkAvailable(this)) {
                SessionTokenTask sessionTask = new SessionTokenTask(this);
                sessionTask.start();
            } else {
                showExitDialog();
            }

            // Scrolling to the end of the results loads the next page, only while more pages
            // exist, the last one has been handled and a network is available.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (hasMorePages && pageLoaded && MenuController.isNetworkAvailable(AvailableSearchController.this)) {

                        View view = AvailableSearchController.this.findViewById(IdIds.scroll_view);
                        View view_result = (LinearLayout) AvailableSearchController.this.findViewById(IdIds.results_container);
                        int height = view.getHeight();
                        int scroll_y = view.getScrollY();
                        int scrollViewBottom = scroll_y + height;
                        // With a view height of 1000 and scrollY 800, the visible bottom is 1800;
                        // a results bottom at 1790 gives -10, so the next page loads. The scrollY
                        // above 10 keeps a list shorter than the screen from paging with no
                        // scroll.
                        int differenceToBottom = view_result.getBottom() - scrollViewBottom;
                        if (differenceToBottom <= 0 && scroll_y > 10) {
                            loadNextPage();
                        }
                    }
                }
            });
        } else {
            // Users who aren't signed in, or have another role, go to the auth screen.
            AuthScreen authRouter = new AuthScreen();
            startActivity(authRouter.createIntent(AvailableSearchController.this));
            finish();
        }
    }

}
