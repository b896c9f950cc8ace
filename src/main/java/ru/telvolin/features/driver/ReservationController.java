/*
 * Shows the signed-in user's bookings as a paged, pull-to-refresh list of inflated rows, either
 * upcoming (statusFilter 0) or past (statusFilter 1). onResume clears the list, records the best
 * last-known location and loads page 1. Scrolling to the bottom loads the next page, and a pull to
 * refresh reloads page 1. LoadBookingsTask posts to "booking/list" and coordinates with the
 * activity through the shared fields page, hasMore, isLoaded and isRefreshing. hasMore and
 * isLoaded are cleared before each request, so the scroll listener starts no further load until
 * the current one completes and reports another page. Tapping an eligible row opens a
 * PartnerBottomSheet with the booking, partner and stored coordinates.
 */
package ru.telvolin.features.driver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

public class ReservationController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {

    DisplayMetrics displayMetrics;

    ScrollView scrollView;
    SwipeRefreshLayout refreshLayout;
    RelativeLayout pastBookingsLayout;

    LinearLayout listContainer;

    ActionBar actionBar;
    Toolbar toolbar;

    /**
     * hasMore is true only after a page returned 51 items. isLoaded is false while a request is in
     * flight. isRefreshing marks a load started by the swipe gesture rather than by opening or
     * scrolling.
     */
    boolean hasMore = false;
    boolean isLoaded = false;
    boolean isRefreshing = false;

    int statusFilter;
    int page = 1;

    /**
     * The coordinates stay empty strings until a fix is found, and they keep the previous fix when
     * a later lookup finds none.
     */
    String latitude = "";
    String longitude = "";

    /**
     * Returns the most accurate last-known fix among the enabled providers, or null when none has
     * a fix. If neither location permission is granted, a request is issued and no fix is
     * returned.
     */
    private Location findBestLocation() {
        LocationManager lm = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        // Only enabled providers are checked. With none enabled the loop body never runs, so null
        // is returned and no permission request is made.
        List<String> providers = lm.getProviders(true);

        Location bestLocation = null;
        for (String provider : providers) {
            // The permission check runs inside the loop, so it happens only when at least one
            // provider exists, and it returns on the first pass when neither permission is
            // granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
                return bestLocation;
            }
            Location l = lm.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // getAccuracy is a radius, so smaller is better. Given fixes of 20 m and 5 m, the 5 m
            // fix is kept whatever order the providers come in.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes onPreExecute clear the list. isRefreshing makes the task skip
        // the inline loading view and stop the swipe spinner when done.
        page = 1;
        isRefreshing = true;
        new LoadBookingsTask(ReservationController.this).start(String.valueOf(page));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_reservation);

        MenuController.loadUserInfo(this);

        // Without the extra, statusFilter keeps its field default of 0, which is the upcoming
        // list. Any value other than 0 or 1 makes LoadBookingsTask add no rows.
        if (getIntent().hasExtra("selectStatus")) {
            statusFilter = getIntent().getIntExtra("selectStatus", 3);
        }

        displayMetrics = getResources().getDisplayMetrics();

        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (statusFilter == 1) {
            actionBar.setTitle(StringIds.past_bookings_title);
        }

        pastBookingsLayout = (RelativeLayout) findViewById(ViewIds.past_bookings_layout);
        // This opens a new instance of the same activity in past mode. That instance hides this
        // entry, so past mode cannot be opened from itself.
        pastBookingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReservationController.this, ReservationController.class);
                intent.putExtra("selectStatus", 1);
                ReservationController.this.startActivity(intent);
            }
        });

        if (statusFilter == 1) {
            pastBookingsLayout.setVisibility(View.GONE);
        }

        listContainer = (LinearLayout) findViewById(ViewIds.list_container);

        scrollView = (ScrollView) findViewById(ViewIds.scroll_view);

        refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.refresh_layout);
        refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        refreshLayout.setOnRefreshListener(this);


        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // No further page is requested unless the last response reported more data, no
                // request is running and the network is available.
                if (!hasMore || !isLoaded || !MenuController.isNetworkAvailable(ReservationController.this)) {
                    return;
                }

                ScrollView scrollView = (ScrollView) findViewById(ViewIds.scroll_view);
                LinearLayout container = (LinearLayout) findViewById(ViewIds.list_container);

                int scrollY = scrollView.getScrollY();
                // offset is the distance left between the bottom of the list and the bottom of the
                // visible area. For example, a list bottom at 2000 px with an 800 px viewport
                // scrolled to 1200 gives 0, meaning the end has been reached.
                int offset = container.getBottom() - (scrollView.getHeight() + scrollY);
                if (offset <= 0) {
                    // Requiring scrollY above 10 stops a load from firing when the list is shorter
                    // than the screen, where offset is already negative at scroll position 0.
                    if (scrollY > 10) {
                        if (MenuController.isNetworkAvailable(ReservationController.this)) {
                            page += 1;
                            LoadBookingsTask loadJobsTask = new LoadBookingsTask(ReservationController.this);
                            loadJobsTask.start(String.valueOf(page));
                        } else {
                            Toast.makeText(getApplicationContext(), getString(StringIds.no_connection_paging), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is cleared on every resume, including a return from the past-bookings screen,
        // and is then rebuilt from page 1.
        listContainer.removeAllViews();

        if (MenuController.isNetworkAvailable(ReservationController.this)) {
            // The location is looked up before the request so the coordinates are ready for any
            // sheet opened from the reloaded rows.
            Location bestLastLocation = findBestLocation();
            if (bestLastLocation != null) {
                latitude = Double.toString(bestLastLocation.getLatitude());
                longitude = Double.toString(bestLastLocation.getLongitude());
            }

            // The list was cleared, so loading starts again from the first page
            page = 1;
            new LoadBookingsTask(ReservationController.this).start(String.valueOf(page));

        } else {
            Toast.makeText(getApplicationContext(), getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads one page of bookings and renders it into the owner's list container. The owner is
     * reached through getOwnerRef in onPreExecute and passed directly to onTaskComplete.
     */
    static class LoadBookingsTask extends LoadTask<String, Void, String, ReservationController> {

        OkHttpClient client;
        LanguageStore localeHelper;

        public LoadBookingsTask(ReservationController owner) {
            super(owner);
            client = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
        }

        @Override
        protected String doInBackground(String... inputParams) {
            // The first input is the page number as a string; an empty input list yields null,
            // which onTaskComplete reports as a request error.
            if (inputParams.length == 0) {
                return null;
            }

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "booking/list";

            // The session token, device token and user id come from the shared MenuController
            // state; only the page varies between calls.
            okhttp3.FormBody request_body = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("page", inputParams[0]).build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(request_body)
                    .addHeader("Accept-Language", localeHelper.getLanguage2().getNetworkLocale())
                    .build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
                // The body is decoded as UTF-8. An IOException prints its trace and falls through
                // to return null.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ReservationController owner = getOwnerRef().get();
            if (owner != null) {

                // Page 1 replaces the list, while later pages are appended below the existing
                // rows.
                if (owner.page == 1) {
                    owner.listContainer.removeAllViews();
                }

                if (!owner.isRefreshing) {
                    owner.showLoadingView(owner.listContainer);
                }

                // Clearing both flags here, before the request starts, is what keeps the scroll
                // listener from starting a second load for the same page.
                owner.hasMore = false;
                owner.isLoaded = false;

                // The language store is created on the main thread, before doInBackground reads
                // its network locale for the Accept-Language header.
                localeHelper = new LanguageStore(owner.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(ReservationController owner, String s) {
            // Only one of the two progress indicators was shown, chosen by isRefreshing in
            // onPreExecute, so only that one is dismissed.
            if (owner.isRefreshing) {
                owner.refreshLayout.setRefreshing(false);
            } else {
                owner.hideLoadingView(owner.listContainer);
            }

            // isLoaded is set even on failure, but hasMore stays false from onPreExecute, so
            // scrolling does not retry after an error. Every exit path below also resets
            // isRefreshing.
            owner.isLoaded = true;

            if (s == null) {
                Toast.makeText(owner, owner.getString(StringIds.request_error), Toast.LENGTH_SHORT).show();
                owner.isRefreshing = false;
                return;
            }

            try {
                JSONObject object = new JSONObject(s);
                if (object.getInt("error") != 0) {
                    Toast.makeText(owner, owner.getString(StringIds.request_error), Toast.LENGTH_SHORT).show();
                    owner.isRefreshing = false;
                    return;
                }

                JSONArray array = null;

                // statusFilter 0 reads the "future" array and 1 reads "past". Any other value
                // leaves array null and adds nothing.
                if (owner.statusFilter == 0) {
                    array = new JSONArray(object.getString("future"));
                } else if (owner.statusFilter == 1) {
                    array = new JSONArray(object.getString("past"));
                }

                if (array == null || array.length() <= 0) {
                    owner.isRefreshing = false;
                    return;
                }

                int count = array.length();

                // 51 items mean that another page is available; only 50 are shown
                if (count == 51) {
                    owner.hasMore = true;
                    count = 50;
                }

                // These dp sizes become pixels by multiplying by the screen density and
                // truncating. For example, 13 dp at density 2.625 gives 34.125, which becomes 34
                // px.
                int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, owner.displayMetrics);

                int marginLarge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, owner.displayMetrics);
                int marginMid = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, owner.displayMetrics);
                int marginMin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, owner.displayMetrics);

                for (int i = 0; i < count; i++) {
                    final JSONObject jobObject = array.getJSONObject(i);

                    final View cell = owner.getLayoutInflater().inflate(LayoutIds.item_reservation, null);

                    final ImageView imageView = (ImageView) cell.findViewById(ViewIds.item_photo);
                    final TextView nameView = (TextView) cell.findViewById(ViewIds.item_name);
                    final TextView dateView = (TextView) cell.findViewById(ViewIds.item_date);
                    final TextView statusView = (TextView) cell.findViewById(ViewIds.item_status);
                    final TextView costView = (TextView) cell.findViewById(ViewIds.item_cost);

                    // All three image outcomes below, a missing path, a loaded photo and a failed
                    // load, apply the same 15 dp left, top and bottom margins.
                    if (!jobObject.has("photo_path")) {
                        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();

                        Picasso.get()
                                .load(DrawableIds.photo_placeholder)
                                .resize(imageSize, imageSize)
                                .into(imageView);

                        params.setMargins(marginLarge, marginLarge, 0, marginLarge);
                        imageView.setLayoutParams(params);
                    } else {
                        String imageUrl = "";

                        // A path that does not start with "http" is treated as relative and
                        // prefixed with the image base URL.
                        if (!jobObject.getString("photo_path").startsWith("http")) {
                            imageUrl = ApiConfig.getImageBaseUrl() + jobObject.getString("photo_path");
                        } else {
                            imageUrl = jobObject.getString("photo_path");
                        }

                        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();

                        Picasso.get()
                                .load(imageUrl)
                                .resize(imageSize, imageSize)
                                .centerCrop()
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                                .into(imageView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        params.setMargins(marginLarge, marginLarge, 0, marginLarge);
                                        imageView.setLayoutParams(params);
                                    }
                            @Override
                            public void onError(Exception e) {
                                Picasso.get()
                                        .load(DrawableIds.photo_placeholder)
                                        .resize(imageSize, imageSize)
                                        .into(imageView);

                                params.setMargins(marginLarge, marginLarge, 0, marginLarge);
                                imageView.setLayoutParams(params);
                            }
                        });
                    }

                    final String serviced_at = jobObject.getString("serviced_at");

                    // org.json's getString returns "null" for a JSON null, so that string, an
                    // empty name, "-" and "--" all fall back to showing the full address.
                    if (!jobObject.getString("name_obj").equals("null") && !jobObject.getString("name_obj").equals("") && !jobObject.getString("name_obj").equals("-") && !jobObject.getString("name_obj").equals("--")) {
                        nameView.setText(jobObject.getString("name_obj"));
                    } else {
                        nameView.setText(jobObject.getString("full_address"));
                    }

                    dateView.setText(jobObject.getString("serviced_at"));

                    final int status = jobObject.getInt("status");
                    // Status 0 and 3 both show as active, 1 as canceled and 2 as declined. Any
                    // other value leaves the status view as inflated.
                    if (status == 0 || status == 3) {
                        statusView.setText(StringIds.booking_status_active);
                        statusView.setTextColor(Color.parseColor("#00B59C"));
                    } else if (status == 1) {
                        statusView.setText(StringIds.booking_status_canceled);
                        statusView.setTextColor(Color.parseColor("#F31010"));
                    } else if (status == 2) {
                        statusView.setText(StringIds.booking_status_declined);
                        statusView.setTextColor(Color.parseColor("#F31010"));
                    }

                    // A zero cost leaves the cost view as inflated. Otherwise the integer is
                    // followed by the symbol Html.fromHtml produces from the entity.
                    if (jobObject.getInt("cost") != 0) {
                        costView.setText(jobObject.getInt("cost") + " " + Html.fromHtml(" &#x20bd"));
                    }

                    final int partnerId = jobObject.getInt("partner_id");
                    final int bookingId = jobObject.getInt("id");

                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A row with partner_id 0 never opens a sheet.
                            if (partnerId == 0) {
                                return;
                            }

                            // Rows in past mode always open. In upcoming mode only status 0 opens,
                            // so an active row with status 3 does nothing when tapped.
                            if (owner.statusFilter != 1 && (owner.statusFilter != 0 || status != 0)) {
                                return;
                            }

                            PartnerBottomSheet sheet = new PartnerBottomSheet();
                            sheet.setBookingId(bookingId);
                            sheet.partnerId = partnerId;
                            sheet.latitude = owner.latitude;
                            sheet.longitude = owner.longitude;


                            // In upcoming mode the sheet also receives serviced_at as its comment.
                            if (owner.statusFilter == 0) {
                                sheet.showComment = true;
                                sheet.setComment(serviced_at);
                            }

                            sheet.show(owner.getSupportFragmentManager(), "availableModal");

                        }
                    });

                    // The row is added before its layout params are read, because a view inflated
                    // with a null root has none until the LinearLayout assigns its own
                    // MarginLayoutParams on addView.
                    owner.listContainer.addView(cell);

                    final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cell.getLayoutParams();

                    // The first row gets a 13 dp top margin and later rows 8 dp. Only the last row
                    // of the final page gets a 13 dp bottom margin, so a lone row with no more
                    // pages has 13 dp above and below.
                    if (i == 0) {
                        if (i + 1 == count && !owner.hasMore) {
                            params.setMargins(0, marginMid, 0, marginMid);
                        } else {
                            params.setMargins(0, marginMid, 0, 0);
                        }
                    } else {
                        if (i + 1 == count && !owner.hasMore) {
                            params.setMargins(0, marginMin, 0, marginMid);
                        } else {
                            params.setMargins(0, marginMin, 0, 0);
                        }
                    }
                }

            } catch (Exception e) {
                // Any parse or cast failure shows the error toast. Rows already added for this
                // page stay in the list.
                Toast.makeText(owner, owner.getString(StringIds.request_error), Toast.LENGTH_SHORT).show();
            }

            owner.isRefreshing = false;
        }
    }
}
