/*
 * Shows a paged list of favourite objects for the chosen service type, only to a signed-in user
 * whose role is 6 or 7, and opens a modal dialog for an item when it is tapped. onCreate reads the
 * filter extras and the last known position, starts location updates, and runs TokenSender, which
 * refreshes the shared MenuController profile and starts the first FavoriteLoader when it
 * succeeds. FavoriteLoader posts the filters, position and page number, then builds one block of
 * item views per page and appends it to listLayout. The fields page, hasMorePages, loaded,
 * refreshing and favoriteIds are shared by the loader, pull-to-refresh, the scroll listener and
 * the location listener. Each of these sets or advances page before it starts a new loader,
 * because the loader reads page while it runs.
 */
package ru.telvolin.features.unused;

import app.ApiConfig;
import app.DrawableIds;
import app.IdIds;
import app.LayoutIds;
import app.StringIds;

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
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.ByteArrayOutputStream;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.SettingsController;
import ru.telvolin.features.driver.AvailableMainController;
import ru.telvolin.features.driver.AvailableModalDialog;
import ru.telvolin.features.driver.SelectTypeServiceController;

/**
 * Activity whose fields hold both the views found in onCreate and the request state that the
 * nested loaders read and write. The loaders are static classes and reach the activity through
 * getOwnerRef(), whose get() can return null, so they check for that before touching any field.
 */
public class AvailableFavoriteController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    ActionBar actionBar;
    LinearLayout contentLayout;
    SwipeRefreshLayout refreshLayout;
    ScrollView scrollView;
    LinearLayout listLayout;
    LinearLayout carTypeLayout;
    TextView carTypeText;
    LinearLayout callButton;
    TextView clearCarTypeButton;
    /**
     * Service type codes from ApiConfig. selectType indexes into this array both for the toolbar
     * icon and for the type parameter of each list request.
     */
    int[] serviceTypes;
    String[] serviceTypeNames;
    String[] serviceTypeLabels;
    ImageView listButton;
    ImageView searchButton;
    RelativeLayout menuLayout;
    TextView noticeBadge;
    /**
     * Set by startLocationUpdates and stays null when no provider matches. onDestroy unregisters
     * the listener only when both the manager and the listener are set.
     */
    String bestProvider;
    LocationListener locationListener;
    LocationManager locationManager;
    DisplayMetrics displayMetrics;
    /**
     * Connection of the current list request, kept on the activity rather than in the loader so
     * the location listener can disconnect a request that is still running before it starts a new
     * one.
     */
    HttpURLConnection connection;
    /**
     * Ids of every item shown so far, in display order. A refresh or a new position replaces it
     * with an empty list, and each loaded page appends to it.
     */
    ArrayList<Integer> favoriteIds;
    /**
     * Dialog opened by the most recent item tap; it stays null until an item has been tapped.
     */
    AvailableModalDialog modalDialog;
    /**
     * Cleared in the loader's onPreExecute and set again when the loader completes, so the scroll
     * listener asks for another page only when no load is running.
     */
    boolean loaded = false;
    /**
     * True only during pull-to-refresh. It makes the loader use the swipe indicator instead of the
     * loading view, and every loader completion resets it.
     */
    boolean refreshing = false;
    /**
     * Set once TokenSender has accepted a profile whose id matches the stored user id.
     */
    boolean tokenLoaded = false;
    /**
     * Index into serviceTypes. It comes from the selectType extra and defaults to 0, and it is
     * passed on to the list, search and menu screens.
     */
    int selectType = 0;
    /**
     * These three filters come from intent extras and stay empty strings when an extra is absent.
     * Each one is URL-encoded into the request.
     */
    String address = "";
    String range = "";
    String date = "";
    /**
     * Back-press state: the first press sets it and shows a hint, and a second press while it is
     * set closes the screen. onResume clears it.
     */
    boolean exitPending = false;
    boolean hasMorePages = false;
    /**
     * One-based page number sent with every request. Refresh and a new position set it to 1, and
     * loadNextPage increments it.
     */
    int page = 1;
    /**
     * Position as decimal strings from Double.toString. It comes from the extras, then the last
     * known fix, then location updates, and it is sent as it is, even when empty.
     */
    String lat = "";
    String lng = "";
    /**
     * Set when the user chooses exit or logout, so that cancelling a dialog afterwards does not
     * open the exit dialog again.
     */
    Boolean exitConfirmed = false;
    /**
     * Set by the first location update that triggers a reload. After that, further updates are
     * ignored for the life of the activity.
     */
    boolean locationFetched = false;
    /**
     * While set, every page that renders items calls switchPartner(1) on the current modal dialog.
     */
    boolean pendingModalUpdate = false;

    /**
     * Returns the most accurate cached fix across the enabled providers, or null when no provider
     * has one or neither location permission is granted. A smaller accuracy value is a smaller
     * error radius, so it wins: with cached fixes of 30 m and 12 m, the 12 m fix is returned.
     */
    private Location findBestLocation() {
        Location geoLocation = null;
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        List<String> matchingProviders = locationManager.getProviders(true);
        // Permission is checked for every provider. Without it, a request with code 11 is issued
        // and no fix is returned.
        for (String provider : matchingProviders) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
                return geoLocation;
            }
            Location location = locationManager.getLastKnownLocation(provider);
            // A provider with no cached fix is skipped, so the result is null only if no enabled
            // provider has one.
            if (location == null) {
                continue;
            }
            // The first non-null fix is always taken. After that, a fix replaces it only when its
            // accuracy value is strictly smaller, so on a tie the earlier provider's fix stays.
            if (geoLocation == null || location.getAccuracy() < geoLocation.getAccuracy()) {
                geoLocation = location;
            }
        }
        return geoLocation;
    }

    /**
     * Called by the SwipeRefreshLayout. It restarts from page one with an empty id list. The
     * existing item views are removed by the loader's onPreExecute, which clears the list whenever
     * page is 1.
     */
    @Override
    public void onRefresh() {
        page = 1;
        refreshing = true;
        favoriteIds = new ArrayList<>();
        new FavoriteLoader(this).start();
    }

    /**
     * Non-cancellable dialog shown when there is no network at start-up. Exit finishes the
     * activity and moves the task to the back. Logout opens a second confirmation dialog and does
     * not log out straight away.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.noConnectionTitle);
        builder.setMessage(StringIds.noConnectionMessage);
        builder.setCancelable(false);
        builder.setNegativeButton(StringIds.exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Marked before cancel, so the exit choice is recorded before the dialog closes
                // and the activity finishes.
                exitConfirmed = true;
                dialog.cancel();

                finish();
                moveTaskToBack(true);
            }
        });
        builder.setPositiveButton(StringIds.logout, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The logout confirmation uses a custom message view instead of setMessage, so
                // that the text can be centred and given its own margins.
                AlertDialog.Builder builder = new AlertDialog.Builder(AvailableFavoriteController.this);
                builder.setTitle(StringIds.logoutTitle);

                LinearLayout layout = new LinearLayout(AvailableFavoriteController.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setFocusable(true);
                layout.setFocusableInTouchMode(true);

                final TextView messageText = new TextView(AvailableFavoriteController.this);
                messageText.setTextColor(Color.parseColor("#000000"));
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                messageText.setGravity(Gravity.CENTER_HORIZONTAL);
                messageText.setText(StringIds.logoutMessage);
                layout.addView(messageText);

                builder.setView(layout);

                // Ten dp converted to pixels. The message gets this margin on the sides and twice
                // as much on top; at density 2.0 that is 20 px on the sides and 40 px on top.
                final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                // The cast works because addView gave messageText the LinearLayout's own layout
                // params, which extend MarginLayoutParams. That is why the margins are set only
                // after the view has been added.
                ViewGroup.MarginLayoutParams displayParams = (ViewGroup.MarginLayoutParams) messageText.getLayoutParams();
                displayParams.setMargins(margin, margin * 2, margin, 0);
                messageText.setLayoutParams(displayParams);

                // Back reopens the exit dialog, so the user still has to choose between exit and
                // logout.
                builder.setNegativeButton(StringIds.back, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showExitDialog();
                    }
                });

                builder.setPositiveButton(StringIds.logout, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag must be set before cancel. cancel fires the cancel listener
                        // below, and that listener would otherwise open the exit dialog on top of
                        // the logout.
                        exitConfirmed = true;
                        dialog.cancel();

                        MenuController controller = new MenuController();
                        controller.logout(AvailableFavoriteController.this);
                    }
                });

                final AlertDialog alertDialog = builder.create();
                // The buttons are coloured in the show listener because getButton returns them
                // only once the dialog has been shown.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    public void onShow(DialogInterface dialog) {
                        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        negativeButton.setTextColor(Color.parseColor("#FF8F8F8F"));

                        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setTextColor(Color.parseColor("#FFA9332F"));
                    }
                });
                // Closing the logout dialog with back or an outside touch goes back to the exit
                // dialog, unless exit or logout was already chosen.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        if (!exitConfirmed) {
                            showExitDialog();
                        }
                    }
                });
                alertDialog.show();
            }
        });

        final AlertDialog alertDialog = builder.create();
        // Same colouring step as in the logout dialog: the buttons can be read only after show.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(Color.parseColor("#009EE0"));

                Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(Color.parseColor("#FFA9332F"));
            }
        });
        alertDialog.show();
    }

    /**
     * Shows MenuController.notice on the badge, and hides the badge when the count is zero or
     * negative. A count above 999 is clamped in the shared field itself, so 1500 becomes 999 for
     * every later reader. A single digit gets 7 dp of side padding and longer counts get 5 dp,
     * with 2 dp above and below in both cases.
     */
    public void updateNoticeBadge() {
        if (MenuController.notice > 0) {
            if (MenuController.notice > 999) {
                MenuController.notice = 999;
            }
            int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);

            if (MenuController.notice < 10) {
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, displayMetrics);
                noticeBadge.setPadding(padding, verticalPadding, padding, verticalPadding);
            } else {
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
                noticeBadge.setPadding(padding, verticalPadding, padding, verticalPadding);
            }

            noticeBadge.setText(Integer.toString(MenuController.notice));
            noticeBadge.setVisibility(View.VISIBLE);
        } else {
            noticeBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Three-step handling of the car type notice. Step 1 hides it. Step 2 shows the current car
     * type name only when the type differs from the last acknowledged one. Step 3 records the
     * current type as acknowledged, saves the user info and removes the notice from contentLayout.
     * The clear button calls step 3, and every page-one response calls step 2.
     */
    public void setCarTypeStep(int step) {
        if (step == 1) {
            carTypeLayout.setVisibility(View.GONE);
        } else if (step == 2) {
            // An unchanged type or an empty name goes straight to step 3, so the notice is
            // acknowledged and removed without being shown.
            if (MenuController.carType == MenuController.oldCarType || MenuController.carTypeName.equals("")) {
                setCarTypeStep(3);
            } else {
                carTypeText.setText(MenuController.carTypeName);
                carTypeLayout.setVisibility(View.VISIBLE);
            }
        } else if (step == 3) {
            // Copying the type into oldCarType before saving is what keeps the same type from
            // being shown again on the next page-one load.
            MenuController.oldCarType = MenuController.carType;
            MenuController.saveUserInfo(this);
            contentLayout.removeView(carTypeLayout);
        }
    }

    /**
     * Returns the live list, not a copy. Later pages append to it, and a refresh or a new position
     * replaces the field with a new list.
     */
    public ArrayList<Integer> getFavoriteIds() {
        return favoriteIds;
    }

    public boolean hasMorePages() { 
        return hasMorePages; 
    }
    
    /**
     * Increments page before starting the loader, which reads page while it runs. Without network
     * it shows a toast and leaves page unchanged, so a later attempt asks for the same page.
     */
    public void loadNextPage() {
        if (MenuController.isNetworkAvailable(AvailableFavoriteController.this)) {
            page++;
            new FavoriteLoader(this).start();
        } else {
            Toast.makeText(getApplicationContext(), getString(StringIds.noConnection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers for updates from the best enabled provider that matches low accuracy and low
     * power. It returns without registering when no provider matches or neither location
     * permission is granted. The listener reloads the list from page one on the first fix that
     * differs from the current lat and lng.
     */
    void startLocationUpdates() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_LOW);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        bestProvider = locationManager.getBestProvider(criteria, true);
        // With no enabled provider that matches the criteria, the listener is never created and
        // lat and lng keep their earlier values.
        if (bestProvider == null) return;
        locationListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location location) {
                // Reloads only when the position string differs from the current lat or lng and no
                // earlier update has already reloaded. For example, if onCreate already stored the
                // same cached fix, that first update does nothing.
                if (location != null) {
                    String nextLat = Double.toString(location.getLatitude());
                    String nextLng = Double.toString(location.getLongitude());
                    if (!nextLat.equals("") && !nextLng.equals("") &&
                            (!nextLat.equals(lat) || !nextLng.equals(lng)) &&
                            !locationFetched) {
                        // Paging state is reset before the new position is stored, so the new
                        // loader starts at page one with an empty id list.
                        page = 1;
                        locationFetched = true;
                        favoriteIds = new ArrayList<>();
                        lat = nextLat;
                        lng = nextLng;
                        // Disconnecting the connection held in the shared field stops a request
                        // that is still in progress. That loader then ends with no response, and
                        // the new loader runs with the fresh position.
                        if (connection != null) {
                            connection.disconnect();
                        }
                        new FavoriteLoader(AvailableFavoriteController.this).start();
                    }
                }
            }
        };
        // A permission check right before requestLocationUpdates. Without a location permission
        // the method returns here and no updates are requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A minimum time and distance of 0 ask for every update the provider delivers;
        // locationFetched limits the reaction to one reload.
        locationManager.requestLocationUpdates(bestProvider, 0, 0, locationListener);
        locationManager.getLastKnownLocation(bestProvider);
    }

    public void setPendingModalUpdate(boolean pending) {
        pendingModalUpdate = pending;
    }

    /**
     * Double press to exit. The first press sets exitPending and shows a hint. Nothing in this
     * class clears the flag except onResume, so any later press closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            finish();
            moveTaskToBack(true);
            return;
        }
        exitPending = true;
        Toast.makeText(getApplicationContext(), getString(StringIds.pressBackAgain), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a signed-in user (userId not 0) whose role is 6 or 7 gets this screen. Anyone else is
     * sent to the auth screen and this activity finishes. The order below matters: views are bound
     * before findBestLocation and the network calls, because the loaders and the badge use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityAvailableFavorite);
        favoriteIds = new ArrayList<>();
        displayMetrics = getResources().getDisplayMetrics();
        if (MenuController.userId != 0 && (MenuController.role == 6 || MenuController.role == 7)) {
            serviceTypes = ApiConfig.serviceTypes();
            serviceTypeNames = ApiConfig.getTypeNames(this);
            serviceTypeLabels = ApiConfig.getTypeNames(this);
            // Each extra overrides its default only when present. The position extras can be
            // replaced again by the last known fix further down.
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
                lat = getIntent().getStringExtra("CurrentLat");
            }
            if (getIntent().hasExtra("CurrentLng")) {
                lng = getIntent().getStringExtra("CurrentLng");
            }
            toolbar = (Toolbar) findViewById(IdIds.toolbar);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();

            // selectType must be a valid index into serviceTypes. An out-of-range extra throws
            // here, before any view is set up.
            int serviceType = serviceTypes[selectType];
            Bitmap icon;
            // Service types 3, 4, 7 and 10 have their own icons, and any other code uses the
            // default icon.
            if (serviceType == 3) {
                icon = BitmapFactory.decodeResource(getResources(), DrawableIds.serviceType3);
            } else if (serviceType == 4) {
                icon = BitmapFactory.decodeResource(getResources(), DrawableIds.serviceType4);
            } else if (serviceType == 7) {
                icon = BitmapFactory.decodeResource(getResources(), DrawableIds.serviceType7);
            } else if (serviceType == 10) {
                icon = BitmapFactory.decodeResource(getResources(), DrawableIds.serviceType10);
            } else {
                icon = BitmapFactory.decodeResource(getResources(), DrawableIds.serviceTypeDefault);
            }
            // The icon is scaled to 25 dp square, for example 50 px at density 2.0, and becomes
            // the toolbar's navigation icon. Tapping it opens the service type selection instead
            // of going up.
            int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displayMetrics);
            Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
            BitmapDrawable iconDrawable = new BitmapDrawable(getResources(), scaledIcon);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(iconDrawable);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AvailableFavoriteController.this, SelectTypeServiceController.class);
                    startActivity(intent);
                }
            });

            // The list and search buttons and the menu open their screens with the same selectType
            // and finish this activity, so going back does not return here.
            listButton = (ImageView) findViewById(IdIds.listButton);
            listButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AvailableFavoriteController.this, AvailableMainController.class);
                    intent.putExtra("selectType", selectType);
                    startActivity(intent);
                    finish();
                }
            });

            searchButton = (ImageView) findViewById(IdIds.searchButton);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AvailableFavoriteController.this, AvailableSearchController.class);
                    intent.putExtra("selectType", selectType);
                    startActivity(intent);
                    finish();
                }
            });

            menuLayout = (RelativeLayout) findViewById(IdIds.menuLayout);
            noticeBadge = (TextView) findViewById(IdIds.noticeBadge);
            // Uses the notice count already stored in MenuController. TokenSender updates the
            // badge again once a fresh count arrives.
            updateNoticeBadge();
            menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AvailableFavoriteController.this, MenuController.class);
                    intent.putExtra("selectType", selectType);
                    startActivity(intent);
                    finish();
                }
            });

            refreshLayout = (SwipeRefreshLayout) findViewById(IdIds.refreshLayout);
            refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
            // Pull-to-refresh goes through onRefresh on this activity.
            refreshLayout.setOnRefreshListener(this);
            contentLayout = (LinearLayout) findViewById(IdIds.contentLayout);
            scrollView = (ScrollView) findViewById(IdIds.scrollView);
            listLayout = (LinearLayout) findViewById(IdIds.listLayout);
            listLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            carTypeLayout = (LinearLayout) findViewById(IdIds.carTypeLayout);
            carTypeText = (TextView) findViewById(IdIds.carTypeText);

            callButton = (LinearLayout) findViewById(IdIds.callButton);
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:80000000000"));
                    startActivity(intent);
                }
            });

            clearCarTypeButton = (TextView) findViewById(IdIds.clearCarTypeButton);
            clearCarTypeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCarTypeStep(3);
                }
            });
            // The car type notice stays hidden until the first page-one response runs step 2.
            setCarTypeStep(1);

            // A cached fix, when there is one, replaces any position passed in the extras before
            // the first request is built.
            Location location = findBestLocation();
            if (location != null) {
                lat = Double.toString(location.getLatitude());
                lng = Double.toString(location.getLongitude());
            }
            // Location updates run on their own and can start a FavoriteLoader without waiting for
            // the token request below.
            startLocationUpdates();

            // With network, the token request runs and starts the first page load when it
            // succeeds. Without network, the exit dialog is shown and nothing is loaded.
            if (MenuController.isNetworkAvailable(this)) {
                new TokenSender(this).start();
            } else {
                showExitDialog();
            }

            // loads the next page once the list is scrolled to its end
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // A new page is asked for only when the last response had more than 50 items,
                    // no load is running and the network is up. loaded stays false from the
                    // loader's onPreExecute until it completes, so repeated scroll events do not
                    // advance page twice.
                    if (hasMorePages && loaded && MenuController.isNetworkAvailable(AvailableFavoriteController.this)) {
                        ScrollView scroll = (ScrollView) findViewById(IdIds.scrollView);
                        LinearLayout list = (LinearLayout) findViewById(IdIds.listLayout);
                        int scrollY = scroll.getScrollY();
                        // The end is reached when the list's bottom edge is no lower than the
                        // bottom of the visible area. For example, a list bottom of 2000 with a
                        // height of 800 and a scrollY of 1200 gives 0, so the next page loads.
                        // Requiring scrollY above 10 keeps an unscrolled short list from loading
                        // pages by itself.
                        if (list.getBottom() - (scroll.getHeight() + scrollY) <= 0 && scrollY > 10) {
                            loadNextPage();
                        }
                    }
                }
            });
            // The return keeps a valid user from reaching the redirect to the auth screen below.
            return;
        }
        startActivity(new AuthScreen().createIntent(this));
        finish();
    }

    /**
     * Stopping updates here keeps the listener from starting loaders after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag means a back press made before leaving the screen does not count
        // toward the double press.
        exitPending = false;
    }

    /**
     * Loads one page of favourites for the current filters and position. The body is read in the
     * background and the views are built in onTaskComplete, which appends them to listLayout.
     */
    static class FavoriteLoader extends LoadTask<Void, Void, Void, AvailableFavoriteController> {
        /**
         * Body of a 200 response. It stays null on any failure, and then onTaskComplete skips
         * parsing entirely.
         */
        String response = null;

        public FavoriteLoader(AvailableFavoriteController controller) {
            super(controller);
        }

        /**
         * Clears the list only for page one, so later pages are appended below the earlier ones.
         * hasMorePages is cleared until the response shows more items, and the loading view is
         * shown only when the swipe indicator is not already visible.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AvailableFavoriteController controller = getOwnerRef().get();
            // If the activity is gone, nothing is touched.
            if (controller == null) return;
            if (controller.page == 1) {
                controller.listLayout.removeAllViews();
            }
            controller.hasMorePages = false;
            controller.loaded = false;
            if (!controller.refreshing) {
                controller.showLoadingView(controller.listLayout);
            }
        }

        /**
         * Posts form parameters and keeps the UTF-8 body in response. Any exception or a non-200
         * status leaves response null. The method always returns null, so the body reaches
         * onTaskComplete only through the response field.
         */
        @Override
        protected Void doInBackground(Void... params) {
            AvailableFavoriteController controller = getOwnerRef().get();
            if (controller == null) return null;
            String url;
            String param;

            try {
                url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "company/favorite";
                // Address, range and date are URL-encoded. lat and lng are sent as plain decimal
                // strings, and as empty values when no position is known. page tells the server
                // which block of 50 to return.
                param = "company_id=" + MenuController.companyId + "&user_id=" + MenuController.userId + "&type=" + controller.serviceTypes[controller.selectType] + "&address=" + URLEncoder.encode(controller.address, "UTF-8") + "&range=" + URLEncoder.encode(controller.range, "UTF-8") + "&car_type=" + MenuController.carType + "&date=" + URLEncoder.encode(controller.date, "UTF-8") + "&lat=" + controller.lat + "&lng=" + controller.lng + "&page=" + controller.page;
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }

            try {
                URL sendUrl = new URL(url);

                controller.connection = (HttpURLConnection) sendUrl.openConnection();
                controller.connection.setRequestMethod("POST");
                controller.connection.setDoOutput(true);
                controller.connection.setDoInput(true);

                controller.connection.setRequestProperty("Content-Length", "" + Integer.toString(param.getBytes().length));
                OutputStream os = controller.connection.getOutputStream();
                os.write(param.getBytes("UTF-8"));
                os.close();
                controller.connection.connect();

                int responseCode = controller.connection.getResponseCode();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = controller.connection.getInputStream();

                    int bufferSize = 1024 * 8;
                    byte[] buffer = new byte[bufferSize];
                    int len;

                    // Reads in chunks of 8 KiB until end of stream, so the whole body is buffered
                    // before it is decoded as UTF-8.
                    while ((len = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    }
                    inputStream.close();
                    byte[] data = byteArrayOutputStream.toByteArray();
                    response = new String(data, "UTF-8");
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (controller.connection != null) {
                    controller.connection.disconnect();
                }
            }
            return null;
        }

        /**
         * Stops whichever indicator onPreExecute used and marks loading as finished, then parses
         * the body. Error 0 renders the page, 1 logs out, and any other value shows a toast. If a
         * key that is read without a has() check is missing, a JSONException ends parsing. Items
         * built so far are then dropped, because mainLayout is added only after the loop, but
         * their ids stay in favoriteIds.
         */
        @Override
        protected void onTaskComplete(AvailableFavoriteController controller, Void result) {
            if (controller.refreshing) {
                controller.refreshLayout.setRefreshing(false);
            } else {
                controller.hideLoadingView(controller.listLayout);
            }
            controller.loaded = true;
            if (response != null) {
                try {
                    JSONObject rootObject = new JSONObject(response);
                    // Step 2 of the car type notice runs on every page-one response, before the
                    // error code is checked.
                    if (controller.page == 1) {
                        controller.setCarTypeStep(2);
                    }
                    if (rootObject.getInt("error") == 0) {
                        // result is read as a string and parsed again into the item array.
                        JSONArray array = new JSONArray(rootObject.getString("result"));
                        // An empty array adds nothing and leaves hasMorePages false, so scrolling
                        // stops asking for pages.
                        if (array.length() > 0) {
                            int length = array.length();

                            // one extra item means another page is available
                            if (length == 51) {
                                controller.hasMorePages = true;
                                // Only the first 50 items are drawn. For example, 51 items set
                                // hasMorePages and draw 50, while 50 or fewer draw every item and
                                // end paging.
                                length = 50;
                            }
                            // Every item of this page goes into one vertical block, which is added
                            // to listLayout after the loop.
                            LinearLayout mainLayout = new LinearLayout(controller);
                            mainLayout.setOrientation(LinearLayout.VERTICAL);
                            mainLayout.setGravity(Gravity.LEFT);
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, controller.displayMetrics);
                            // Spacing between cards: 11 dp above the first card and below the
                            // last, 6 dp between cards, and 10 dp of padding inside each card's
                            // top row.
                            final int displayTopBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, controller.displayMetrics);
                            final int displayInnerTopBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, controller.displayMetrics);
                            final int displayPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, controller.displayMetrics);

                            for (int i = 0; i < length; i++) {
                                final JSONObject dataObject = array.getJSONObject(i);
                                final int id = dataObject.getInt("id");
                                String timeRange = controller.getString(StringIds.timeNotSet);

                                // Ids are recorded in display order before any view for that item
                                // is built.
                                controller.favoriteIds.add(id);

                                if ((dataObject.has("lat")) && (dataObject.has("lng")) && !dataObject.getString("lat").equals("") && !dataObject.getString("lng").equals("")) {
                                    dataObject.getString("lat").replace(',', '.');
                                    dataObject.getString("lng").replace(',', '.');
                                }
                                String range;
                                // A missing ranges key, an empty value or the text null all show a
                                // dash instead of a distance.
                                if (dataObject.has("ranges") && (!dataObject.getString("ranges").equals("") && !dataObject.getString("ranges").equals("null"))) {
                                    double distance = dataObject.getDouble("ranges");
                                    // Distances above 1, or exactly 0, are cut to whole units, so
                                    // 3.7 shows 3. Values between 0 and 1 keep two decimals in the
                                    // default locale, so 0.456 shows 0.46. Negative values also
                                    // take the two-decimal form.
                                    if (distance > 1 || distance == 0) {
                                        range = controller.getString(StringIds.distanceFormat, String.valueOf((int) distance));
                                    } else {
                                        String rangeStr = String.format("%.2f", distance);
                                        range = controller.getString(StringIds.distanceFormat, rangeStr);
                                    }
                                } else {
                                    range = "-";
                                }
                                String address;

                                // name_obj is the title unless it is the text null, empty, a dash
                                // or a double dash. In those cases the full address is used
                                // instead.
                                if (dataObject.getString("name_obj") == null || dataObject.getString("name_obj").equals("null") || dataObject.getString("name_obj").equals("") || dataObject.getString("name_obj").equals("-") || dataObject.getString("name_obj").equals("--")) {
                                    address = dataObject.getString("full_address");

                                    if (dataObject.has("index")) {
                                        String index = dataObject.getString("index");
                                        if (!index.equals("")) {
                                            // Every ", " followed by the index is removed. For
                                            // example, with index 123456, "City, Street 1, 123456"
                                            // becomes "City, Street 1".
                                            address = address.replace(", " + index, "");
                                        }
                                    }
                                } else {
                                    address = dataObject.getString("name_obj");
                                }
                                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, controller.displayMetrics);
                                int roadPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, controller.displayMetrics);
                                TextView nameRoadText = null;
                                TextView nameKmText = null;

                                // A road badge is built only for a road_name that is neither empty
                                // nor the text null.
                                if ((dataObject.getString("road_name") != null) && (!dataObject.getString("road_name").equals("null")) && (!dataObject.getString("road_name").equals(""))) {
                                    nameRoadText = new TextView(controller);
                                    nameRoadText.setBackgroundResource(DrawableIds.roadBadge);
                                    nameRoadText.setTextColor(Color.parseColor("#ffffff"));
                                    nameRoadText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                    nameRoadText.setTypeface(Typeface.DEFAULT_BOLD);
                                    nameRoadText.setText(dataObject.getString("road_name"));
                                    nameRoadText.setPadding(roadPadding, padding, roadPadding, padding);
                                }
                                // The kilometer badge appears only together with a road badge and
                                // only for a non-zero kilometer. getInt also accepts a numeric
                                // string here.
                                if (nameRoadText != null && (dataObject.getString("kilometer") != null) && (!dataObject.getString("kilometer").equals("null")) && (!dataObject.getString("kilometer").equals("")) && (dataObject.getInt("kilometer") != 0)) {
                                    nameKmText = new TextView(controller);
                                    nameKmText.setBackgroundResource(DrawableIds.kilometerBadge);
                                    nameKmText.setTextColor(Color.parseColor("#ffffff"));
                                    nameKmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                    nameKmText.setTypeface(Typeface.DEFAULT_BOLD);
                                    nameKmText.setText(controller.getString(StringIds.distanceFormat, dataObject.getString("kilometer")));
                                    nameKmText.setPadding(roadPadding, padding, roadPadding, padding);
                                }
                                final ImageView cashImageView = new ImageView(controller);
                                // cash 1 shows a 20 dp cash icon and any other value a 30 dp
                                // cashless icon. Without a cash key the view has no image and gets
                                // its params when it is added to innerItem2.
                                if (dataObject.has("cash")) {
                                    if (dataObject.getInt("cash") == 1) {
                                        cashImageView.setImageResource(DrawableIds.cash);
                                        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, controller.displayMetrics);
                                        RelativeLayout.LayoutParams cashImageParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                                        cashImageView.setLayoutParams(cashImageParams);
                                    } else {
                                        cashImageView.setImageResource(DrawableIds.cashless);
                                        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, controller.displayMetrics);
                                        RelativeLayout.LayoutParams cashImageParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                                        cashImageView.setLayoutParams(cashImageParams);
                                    }
                                }
                                if (dataObject.has("start_at") && dataObject.has("end_at")) {
                                    String startAt = dataObject.getString("start_at");
                                    String endAt = dataObject.getString("end_at");

                                    if (!startAt.equals("") && !startAt.equals("null") && !endAt.equals("") && !endAt.equals("null")) {
                                        // A range of 0 to 86400, a whole day in seconds, shows the
                                        // around-the-clock text instead of two times.
                                        if (startAt.equals("0") && endAt.equals("86400")) {
                                            timeRange = controller.getString(StringIds.aroundTheClock);
                                        } else {
                                            // Both values are seconds since midnight. They are
                                            // turned into milliseconds and formatted in UTC. For
                                            // example, 36000 is shown as 10:00.
                                            final Date startDate = new Date(Long.parseLong(startAt) * (long) 1000);
                                            final Date endDate = new Date(Long.parseLong(endAt) * (long) 1000);
                                            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                                            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                            timeRange = timeFormat.format(startDate) + " - " + timeFormat.format(endDate);
                                        }
                                    }
                                }
                                LinearLayout item = new LinearLayout(controller);
                                item.setOrientation(LinearLayout.VERTICAL);
                                item.setBackgroundResource(DrawableIds.itemBackground);
                                item.setGravity(Gravity.LEFT);
                                // Each tap creates a new dialog in mode 3 with this item's id and
                                // the current position. The new dialog replaces the activity's
                                // modalDialog reference, which switchPartner later uses.
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        controller.modalDialog = new AvailableModalDialog();
                                        controller.modalDialog.mode = 3;
                                        controller.modalDialog.objectId = id;
                                        controller.modalDialog.latitude = controller.lat;
                                        controller.modalDialog.longitude = controller.lng;
                                        controller.modalDialog.show(controller.getSupportFragmentManager(), "availableModal");
                                    }
                                });
                                // Each card is vertical. Its first row holds the address at 75
                                // percent of the width and the distance at 25 percent. Its second
                                // row is relative and holds the road and kilometer badges on the
                                // left and the payment icon centred vertically on the right.
                                LinearLayout innerItem1 = new LinearLayout(controller);
                                innerItem1.setOrientation(LinearLayout.HORIZONTAL);
                                innerItem1.setGravity(Gravity.TOP);

                                RelativeLayout innerItem2 = new RelativeLayout(controller);
                                LinearLayout innerItem3 = new LinearLayout(controller);
                                innerItem3.setOrientation(LinearLayout.HORIZONTAL);

                                TextView addressText = new TextView(controller);
                                addressText.setTextColor(Color.parseColor("#000000"));
                                addressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                addressText.setText(address);
                                addressText.setGravity(Gravity.TOP);

                                TextView rangeText = new TextView(controller);
                                rangeText.setTextColor(Color.parseColor("#0e8bc0"));
                                rangeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                rangeText.setText(range);
                                rangeText.setGravity(Gravity.TOP | Gravity.RIGHT);

                                final TextView timeText = new TextView(controller);
                                timeText.setTextColor(Color.parseColor("#FF9517"));
                                timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                timeText.setText(timeRange);
                                timeText.setGravity(Gravity.TOP | Gravity.RIGHT);

                                innerItem1.addView(addressText);
                                innerItem1.addView(rangeText);
                                item.addView(innerItem1);

                                if (nameRoadText != null) {
                                    innerItem3.addView(nameRoadText);
                                }

                                if (nameKmText != null) {
                                    innerItem3.addView(nameKmText);
                                }

                                // The badge row is added only when it holds at least one badge, so
                                // a card without a road has only the payment icon in its second
                                // row.
                                if (innerItem3.getChildCount() > 0) {
                                    innerItem2.addView(innerItem3);
                                }
                                innerItem2.addView(cashImageView);

                                item.addView(innerItem2);
                                mainLayout.addView(item);

                                // Layout params are changed only after the views are added.
                                // addView supplies the parent-specific params that the
                                // RelativeLayout and MarginLayoutParams casts below depend on.
                                final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, controller.displayMetrics);
                                RelativeLayout.LayoutParams cashImageParams = (RelativeLayout.LayoutParams) cashImageView.getLayoutParams();
                                // Centres the payment icon vertically and pins it to the right
                                // edge with a 10 dp right margin.
                                cashImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                cashImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                cashImageView.setLayoutParams(cashImageParams);

                                ViewGroup.MarginLayoutParams cashParams = (ViewGroup.MarginLayoutParams) cashImageView.getLayoutParams();
                                cashParams.setMargins(0, 0, margin, 0);
                                cashImageView.setLayoutParams(cashParams);

                                // The badge row is centred vertically and indented 10 dp from the
                                // left, but only when it was added to innerItem2; otherwise it has
                                // no RelativeLayout params to change.
                                if (innerItem3.getChildCount() > 0) {
                                    RelativeLayout.LayoutParams innerItem3Params = (RelativeLayout.LayoutParams) innerItem3.getLayoutParams();
                                    innerItem3Params.addRule(RelativeLayout.CENTER_VERTICAL);
                                    innerItem3.setLayoutParams(innerItem3Params);

                                    if (nameRoadText != null) {
                                        ViewGroup.MarginLayoutParams dateParams = (ViewGroup.MarginLayoutParams) innerItem3.getLayoutParams();
                                        dateParams.setMargins(margin, 0, 0, 0);
                                        innerItem3.setLayoutParams(dateParams);
                                    }
                                }
                                ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) innerItem2.getLayoutParams();
                                params2.setMargins(0, 0, 0, margin);
                                innerItem2.setLayoutParams(params2);

                                // The kilometer badge gets a 10 dp left margin to separate it from
                                // the road badge before it.
                                if (nameKmText != null) {
                                    ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) nameKmText.getLayoutParams();
                                    params3.setMargins(margin, 0, 0, 0);
                                    nameKmText.setLayoutParams(params3);
                                }

                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
                                // The first card gets an 11 dp top margin and the others 6 dp. The
                                // last card of the last page also gets 11 dp below it. For
                                // example, 3 items with no further page get top/bottom margins of
                                // 11/0, 6/0 and 6/11.
                                if (i == 0) {
                                    if (i + 1 == length && !controller.hasMorePages) {
                                        params.setMargins(0, displayTopBottomMargin, 0, displayTopBottomMargin);
                                    } else {
                                        params.setMargins(0, displayTopBottomMargin, 0, 0);
                                    }
                                } else {
                                    if (i + 1 == length && !controller.hasMorePages) {
                                        params.setMargins(0, displayInnerTopBottomMargin, 0, displayTopBottomMargin);
                                    } else {
                                        params.setMargins(0, displayInnerTopBottomMargin, 0, 0);
                                    }
                                }
                                item.setLayoutParams(params);
                                ViewGroup.MarginLayoutParams innerItem1Params = (ViewGroup.MarginLayoutParams) innerItem1.getLayoutParams();
                                innerItem1Params.setMargins(displayPadding, displayPadding, displayPadding, displayPadding);
                                innerItem1.setLayoutParams(innerItem1Params);
                                // A width of 0 with weights 0.75 and 0.25 splits the row three to
                                // one between address and distance, whatever the text lengths.
                                LinearLayout.LayoutParams addressParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                addressParams.weight = 0.75f;
                                addressParams.gravity = Gravity.TOP;
                                addressText.setLayoutParams(addressParams);

                                LinearLayout.LayoutParams rangeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                rangeParams.weight = 0.25f;
                                rangeParams.gravity = Gravity.TOP;
                                rangeText.setLayoutParams(rangeParams);
                            }
                            controller.listLayout.addView(mainLayout);
                            // When a modal update was requested, the current dialog is switched
                            // after the page has been added. The flag is not cleared here, so
                            // every later page with items does the same.
                            if (controller.pendingModalUpdate) {
                                controller.modalDialog.switchPartner(1);
                            }
                        }
                    } else if (rootObject.getInt("error") == 1) {
                        MenuController controller2 = new MenuController();
                        controller2.logout(controller);
                    } else {
                        Toast.makeText(controller, controller.getString(StringIds.errorOccurred), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.getMessage();
                }
            }
            // refreshing is cleared on every completion, including failures, so the next load
            // shows the loading view again.
            controller.refreshing = false;
        }
    }

    // refreshes the session token and the user profile, then loads the list
    static class TokenSender extends LoadTask<Void, Void, Void, AvailableFavoriteController> {
        /**
         * Body of a 200 response. It stays null on any failure, and then onTaskComplete only hides
         * the loading view.
         */
        String response = null;

        public TokenSender(AvailableFavoriteController controller) {
            super(controller);
        }

        /**
         * Shows the loading view over the list until the profile response arrives.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AvailableFavoriteController controller = getOwnerRef().get();
            if (controller == null) return;
            controller.showLoadingView(controller.listLayout);
        }

        /**
         * Posts the stored session values, the device details and the ids of a user to remove, and
         * keeps the UTF-8 body in response. Any exception or a non-200 status leaves response
         * null, and the method always returns null.
         */
        @Override
        protected Void doInBackground(Void... params) {
            String url;
            String param;
            try {
                url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "site/token";
                param = "token=" + MenuController.token + "&user_id=" + MenuController.userId + "&device_token=" + MenuController.deviceToken + "&version=" + ApiConfig.getAppVersion() + "&device=1" + "&remove_user_id=" + MenuController.removeUserId + "&remove_token=" + MenuController.removeUserToken;
            }
            catch(Exception e2) {
                e2.printStackTrace();
                return null;
            }

            // A local connection, unlike FavoriteLoader's shared field, so the location listener
            // cannot disconnect this request.
            HttpURLConnection connection = null;
            try {
                URL sendUrl = new URL(url);
                connection = (HttpURLConnection) sendUrl.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestProperty("Content-Length", "" + Integer.toString(param.getBytes().length));
                OutputStream os = connection.getOutputStream();
                os.write(param.getBytes("UTF-8"));
                os.close();
                connection.connect();
                int responseCode = connection.getResponseCode();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    int bufferSize = 1024 * 8;
                    byte[] buffer = new byte[bufferSize];
                    int len;
                    // Reads in 8 KiB chunks until end of stream, as the list loader does.
                    while ((len = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    }
                    inputStream.close();
                    byte[] data = byteArrayOutputStream.toByteArray();
                    response = new String(data, "UTF-8");
                } else {
                    return null;
                }
            }
            catch (Exception e) {
                return null;
            }
            finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        /**
         * Hides the loading view and applies the response. Error 1 logs out. Error 0 with a
         * matching id copies the profile into MenuController's shared fields, saves it and starts
         * the first FavoriteLoader. Error 0 with another id logs out. Error 15 opens settings, and
         * any other value shows a toast. A null or malformed body leaves the list empty, and
         * nothing further happens here.
         */
        @Override
        protected void onTaskComplete(AvailableFavoriteController controller, Void result) {
            controller.hideLoadingView(controller.listLayout);
            if (response != null) {
                try {
                    JSONObject rootObject = new JSONObject(response);
                    if (rootObject.getInt("error") == 1) {
                        MenuController controller2 = new MenuController();
                        controller2.logout(controller);
                    } else if (rootObject.getInt("error") == 0) {
                        // The profile is accepted only for the user already stored. A different id
                        // means a session mismatch, which leads to logout.
                        if (MenuController.userId == rootObject.getInt("id")) {
                            controller.tokenLoaded = true;
                            MenuController.username = rootObject.getString("username");
                            MenuController.type = rootObject.getInt("type");
                            MenuController.role = rootObject.getInt("role");
                            // The ids of a user to remove are cleared once the server has accepted
                            // them, so the next token request sends 0 and an empty token.
                            MenuController.removeUserId = 0;
                            MenuController.removeUserToken = "";
                            MenuController.newYear = rootObject.getInt("new_year");
                            MenuController.newYearLink = rootObject.getString("new_year_link");

                            MenuController.notice = rootObject.getInt("notice");
                            // Car type, its name and the phone are copied only for roles 6 and 7,
                            // and they feed the car type notice in setCarTypeStep.
                            if (rootObject.getInt("role") == 6 || rootObject.getInt("role") == 7) {
                                MenuController.carType = rootObject.getInt("car_type");
                                MenuController.carTypeName = rootObject.getString("car_type_name");
                                MenuController.phone = rootObject.getString("phone");
                            }
                            // Company fields are copied when type is above 0 or role is 7. Any
                            // other profile gets is_account instead, and its company fields keep
                            // their earlier values.
                            if (rootObject.getInt("type") > 0 || rootObject.getInt("role") == 7) {
                                MenuController.status = rootObject.getInt("status");
                                MenuController.companyId = rootObject.getInt("company_id");
                                MenuController.logo = rootObject.getInt("logo");
                                MenuController.companyName = rootObject.getString("company_name");
                            } else {
                                MenuController.isAccount = rootObject.getInt("is_account");
                            }
                            if (rootObject.has("our_object")) {
                                MenuController.ourObject = rootObject.getInt("our_object");
                            }
                            if (rootObject.has("app_version")) {
                                // Versions are compared part by part, so "2.10" counts as
                                // newer than "2.9". The dialog offers only an update button and
                                // cannot be cancelled.
                                if (ru.telvolin.features.base.TypeUserBaseController.isNewerVersion(rootObject.getString("app_version"), ApiConfig.getAppVersion())) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(controller);
                                    builder.setTitle(StringIds.updateTitle);
                                    builder.setMessage(StringIds.updateMessage);
                                    builder.setCancelable(false);
                                    // The update button opens the store URL, and like any
                                    // AlertDialog button it also closes the dialog.
                                    builder.setPositiveButton(StringIds.update, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiConfig.getStoreUrl()));
                                            controller.startActivity(intent);
                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                }
                            }
                            // car_type is read again for every role. A missing key throws here, so
                            // the profile is not saved and the list never loads. For roles 6 and 7
                            // it repeats the value set above.
                            MenuController.carType = rootObject.getInt("car_type");
                            // Saved before the list loads, because FavoriteLoader reads companyId,
                            // userId and carType from these shared fields.
                            MenuController.saveUserInfo(controller);
                            // The badge is redrawn from the notice count stored above.
                            if (rootObject.has("notice")) {
                                controller.updateNoticeBadge();
                            }
                            // The first page loads only after a successful profile check, or
                            // earlier if a location update has already started a loader.
                            new FavoriteLoader(controller).start();
                        } else {
                            MenuController controller2 = new MenuController();
                            controller2.logout(controller);
                        }
                    } else if (rootObject.getInt("error") == 15) {
                        // Error 15 opens settings with is_select_car set to -1 and leaves this
                        // activity open, with the loading view hidden and the list empty.
                        Intent intent2 = new Intent(controller, SettingsController.class);
                        intent2.putExtra("is_select_car", -1);
                        controller.startActivity(intent2);
                    } else {
                        Toast.makeText(controller, controller.getString(StringIds.errorOccurred), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                }
            }
        }
    }
}
