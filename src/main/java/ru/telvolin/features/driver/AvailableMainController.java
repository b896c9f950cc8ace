/*
 * Runs a driver screen with three tabs (roads, partners, map) that read a local company database,
 * which is refreshed from the server. onCreate reads filter values from the launching intent, asks
 * for location and notification permissions and takes the most accurate last-known location. It
 * then starts a download, checks the database on a worker thread, or waits for a download already
 * running, depending on the shared AppState.loading flag and MenuController.partnerOffline.
 * AvailableLoadTask fetches, verifies and saves the data, then hides the progress bar and can ask
 * a fragment to reload. Filter, detail and side panels sit over a shared dim layer, and taps on
 * that layer close whichever panel is on top.
 */
package ru.telvolin.features.driver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.base2.ProgressActivity;
import app.booking.BookingFragment;
import database.AppDatabase2;
import model.ProductItem2;
import offline.cache.OfflineDataLoader;
import com.google.android.gms.common.GoogleApiAvailability;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.driver.view.CustomViewPager;
import database.DriverDaos.DatabaseSyncParser;
import ru.telvolin.i_database.entity.RoadInfo;
import app.state.AppState;

public class AvailableMainController extends ProgressActivity {
    /**
     * Request code used only by the location request in requestLocationPermissions; the
     * notification request uses 0.
     */
    private final int permissionRequestCode = 11;
    /**
     * The first three fragments back pager positions 0, 1 and 2. fourthFragment is not a pager
     * page and is reached only from finishLoading when a load targets 2.
     */
    public AvailableRoadsFragment firstFragment;
    public PartnerListFragment secondFragment;
    /**
     * Declared as AvailableMainFragment, but onCreate fills it with PartnerMapFragment when Google
     * Play services are available and DriverMapFragment otherwise.
     */
    public AvailableMainFragment thirdFragment;
    public ShopSearchFragment fourthFragment;
    /**
     * Filter panel placed in filter_container; back presses and dim-layer taps call its closePanel
     * while showingFragment is set.
     */
    public DriverFilterFragment mainFragment;
    public int roadId;
    public int pendingCode;
    public int typeAddress;
    public int cityId;
    public int scrollPosition;
    public String searchText;
    public HashMap<Integer, String> pageNames;
    public boolean roadMode;
    public CustomViewPager viewPager;
    /**
     * Set by showDetailFragment and cleared by hideDetailFragment; back presses and dim taps close
     * the detail panel only when the filter panel is not showing.
     */
    public boolean showingDetail;
    public String listProduct;
    public boolean cityMode;
    /**
     * Starts as empty lists so onRequestPermissionsResult can test size() when the intent carried
     * none.
     */
    public ArrayList<ProductItem2> productObjects = new ArrayList<ProductItem2>();
    public ArrayList<String> numbers = new ArrayList<String>();
    public Map<Integer, String> fragmentTags;
    int property = 0;
    int selectType = 0;
    /**
     * Filter values read from the intent and copied into each tab fragment's arguments. selectDate
     * uses dd-MM-yyyy and defaults to today; selectRange defaults to "80" and is forced to "0"
     * when no location is known.
     */
    String selectName = "", selectAddress = "", selectRange = "80", selectDate = "", currentDate = "";
    /**
     * indexSelectTab tracks the visible pager page; it decides which fragment openTabFragment
     * rebuilds and whether back leaves the screen.
     */
    int indexSelectTab = 0, firstTabState;
    String today = "";
    /**
     * Filled from the best last-known location as Double strings; they stay empty when none is
     * found, and openTabFragment reads that as no location.
     */
    public String latitude = "", longitude = "";
    /**
     * permissionRequested marks that this instance asked for location and gates the restart in
     * onRequestPermissionsResult; backPressed stops the onCreate thread that waits for a running
     * download.
     */
    boolean permissionRequested = false, backPressed = false, showingFragment, needsReload = false;
    /**
     * A non-zero partnerType replaces selectType and opens the map tab at start.
     */
    int partnerType, secondTabState, selectedIndex = -1;
    int fromCityId = 0, toCityId = 0;
    public int directionId = 0;
    boolean sidePanelVisible = false;
    Button closeButton;
    /**
     * Set when the user picks exit in the no-connection dialog.
     */
    Boolean exitRequested = false;
    public TextView titleView;
    TextView dateView, rangeView;
    DisplayMetrics displayMetrics;
    ActionBar actionBar;
    ImageView resetIcon;
    MainPagerAdapter pagerAdapter;
    FrameLayout dimLayout;
    List<RoadInfo> roads;
    private AppDatabase2 database;
    LinearLayout sidePanel;
    ImageView filterIcon;
    View overlayView, panelView;
    TabLayout tabLayout;
    LinearLayout contentLayout;
    ProgressBar progressBar;
    ArrayList<String> menuItems;
    private Toolbar toolbar;
    /**
     * Requests both location permissions only when neither is held; holding either one skips the
     * request, and permissionRequested stays false.
     */
    private void requestLocationPermissions() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            permissionRequested = true;
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, permissionRequestCode);
        }
    }
    // Найти лучшее значение координат
    private Location findBestLocation() {
        // The dialog does not block, so the lookup below still runs while it is on screen.
        if (isLocationDisabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringIds.location_disabled_title);
            builder.setMessage(StringIds.location_disabled_message).setCancelable(true).setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // продолжить работу без геолокации
                }
            }).setPositiveButton(StringIds.open_settings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int id) {
                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        Location l = null, bestLocation = null;
        LocationManager locationManager = (LocationManager) this.getApplicationContext().getSystemService(LOCATION_SERVICE);
        // Only enabled providers are asked for their cached fix; no new fix is requested, so a
        // device with no cached fix yields null.
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            // getLastKnownLocation throws a SecurityException without either permission, so the
            // loop returns what it has so far, which is null on the first pass.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return bestLocation;
            }
            l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A smaller accuracy value is a tighter radius. With a 40 m network fix and a 12 m GPS
            // fix, GPS wins in either provider order.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }
    /**
     * onCreate uses this to pick the map fragment implementation.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // 0 означает, что сервисы доступны
        if (result == 0) {
            return true;
        }
        return false;
    }
    /**
     * Non-cancelable dialog shown when data must be loaded and there is no network. Retry goes
     * through refreshOrExit, which shows this dialog again while still offline, so the user loops
     * until a network appears or chooses exit.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.no_connection_title);
        builder.setMessage(StringIds.no_connection_message).setCancelable(false).setNegativeButton(StringIds.exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int id) {
                exitRequested = true;
                d.cancel();
                // закрываем приложение
                finish();
                // After finish, the task is moved to the back so the whole app leaves the
                // foreground.
                moveTaskToBack(true);
            }
        }).setPositiveButton(StringIds.retry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int id) {
                refreshOrExit();
            }
        });
        final AlertDialog dialog = builder.create();
        // The dialog's buttons exist only once it is shown, so their text colors are set in the
        // show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#009EE0"));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
            }
        });
        dialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_available_main);
        // Инициализируем параметры пользователя
        MenuController.loadUserInfo(this);
        // The database must exist before the load branches below and before AvailableLoadTask
        // reads it.
        database = new AppDatabase2(this);
        fragmentTags = new LinkedHashMap<Integer, String>();
        // Создаём фрагменты
        if (isPlayServicesAvailable(this)) {
            thirdFragment = new PartnerMapFragment();
        } else {
            thirdFragment = new DriverMapFragment();
        }
        secondFragment = new PartnerListFragment();
        firstFragment = new AvailableRoadsFragment();
        fourthFragment = new ShopSearchFragment();
        displayMetrics = this.getResources().getDisplayMetrics();
        Date currentDate = new Date();
        // Each extra is read only when present, so fields otherwise keep their declared defaults;
        // a missing date falls back to today in dd-MM-yyyy.
        if (this.getIntent().hasExtra("selectName")) {
            selectName = getIntent().getStringExtra("selectName");
        }
        if (this.getIntent().hasExtra("selectType")) {
            selectType = getIntent().getIntExtra("selectType", 0);
        }
        if (this.getIntent().hasExtra("property")) {
            property = getIntent().getIntExtra("property", 0);
        }
        if (this.getIntent().hasExtra("selectAddress")) {
            selectAddress = getIntent().getStringExtra("selectAddress");
        }
        if (this.getIntent().hasExtra("selectDate")) {
            selectDate = getIntent().getStringExtra("selectDate");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            selectDate = sdf.format(currentDate);
        }
        if (this.getIntent().hasExtra("selectRange")) {
            selectRange = getIntent().getStringExtra("selectRange");
        }
        if (this.getIntent().hasExtra("indexSelectTab")) {
            indexSelectTab = getIntent().getIntExtra("indexSelectTab", 0);
        }
        if (this.getIntent().hasExtra("partnerType")) {
            partnerType = getIntent().getIntExtra("partnerType", 0);
        }
        if (this.getIntent().hasExtra("listProduct")) {
            listProduct = getIntent().getStringExtra("listProduct");
        }
        if (this.getIntent().hasExtra("arrayListObjectProduct")) {
            // Both lists are replaced wholesale when present; onRequestPermissionsResult passes
            // them on at restart only when they are non-empty.
            productObjects = getIntent().getParcelableArrayListExtra("arrayListObjectProduct");
        }
        if (this.getIntent().hasExtra("arrayListNumber")) {
            numbers = (ArrayList<String>) getIntent().getSerializableExtra("arrayListNumber");
        }
        // partnerType overrides selectType, so the title and the fragment arguments use it.
        if (partnerType != 0) {
            selectType = partnerType;
        }
        // Получаем текущую дату
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        today = sdf.format(currentDate);
        // The field currentDate, not the local Date above, keeps the selected date string.
        this.currentDate = selectDate;
        toolbar = (Toolbar)findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The empty listener makes the filter container consume taps, so they do not reach the
        // views beneath it.
        overlayView = findViewById(ViewIds.filter_container);
        overlayView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // пока ничего
            }
        });
        panelView = findViewById(ViewIds.detail_container);
        dimLayout = (FrameLayout)findViewById(ViewIds.dim_layout);
        dimLayout.setForeground(ContextCompat.getDrawable(this, DrawableIds.dim_foreground));
        // Alpha 180 of 255 keeps the dim layer partly see-through.
        dimLayout.getForeground().setAlpha(180);
        // A tap on the dim layer closes only the topmost panel, checked in the order filter,
        // detail, side panel.
        dimLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiConfig.hideKeyboard(AvailableMainController.this);
                if (showingFragment) {
                    mainFragment.closePanel();
                } else
                if (showingDetail) {
                    hideDetailFragment();
                } else
                if (sidePanelVisible) {
                    hideSidePanel();
                }
            }
        });
        progressBar = (ProgressBar)findViewById(ViewIds.progress_bar);
        // The toolbar arrow behaves exactly like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        // Название акции или мероприятия
        if (selectType == 2) {
            actionBar.setTitle(StringIds.title_select_type_2);
        } else
        if (selectType == 3) {
            actionBar.setTitle(StringIds.title_select_type_3);
        } else
        if (selectType == 4) {
            actionBar.setTitle(StringIds.title_select_type_4);
        } else
        if (selectType == 7) {
            actionBar.setTitle(StringIds.title_select_type_7);
        } else
        if (selectType == 10) {
            actionBar.setTitle(StringIds.title_select_type_10);
        } else
        if (selectType == 13) {
            actionBar.setTitle(StringIds.title_select_type_13);
        } else
        if (selectType == 14) {
            actionBar.setTitle(StringIds.title_select_type_14);
        } else
        if (selectType == 19) {
            actionBar.setTitle(StringIds.title_select_type_19);
        } else
        if (selectType == 18) {
            actionBar.setTitle(StringIds.title_select_type_18);
        } else
        if (selectType == 20) {
            actionBar.setTitle(StringIds.title_select_type_20);
        } else
        actionBar.setTitle(selectName);
        filterIcon = (ImageView)this.findViewById(ViewIds.filter_icon);
        filterIcon.setColorFilter(Color.parseColor("#009EE0"));
        filterIcon.setImageResource(DrawableIds.ic_filter);
        // The filter fragment is created and committed here. commit() is asynchronous, so the
        // reads of selectedTab and rangeValue just after it see the values the new fragment holds
        // before it is attached.
        mainFragment = new DriverFilterFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ViewIds.filter_container, mainFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
        firstTabState = mainFragment.selectedTab;
        menuItems = new ArrayList<String>();
        secondTabState = mainFragment.rangeValue;
        filterIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showOverlay();
            }
        });
        // боковая панель
        sidePanel = (LinearLayout)findViewById(ViewIds.side_panel);
        // Reset closes the side panel and opens the filter panel in its place.
        resetIcon = (ImageView)this.findViewById(ViewIds.reset_icon);
        resetIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideSidePanel();
                showOverlay();
            }
        });
        closeButton = (Button)findViewById(ViewIds.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideSidePanel();
            }
        });
        titleView = (TextView)findViewById(ViewIds.title_text);
        dateView = (TextView)findViewById(ViewIds.date_text);
        rangeView = (TextView)findViewById(ViewIds.range_text);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screens 720 pixels wide or less get the three header texts at 17dip.
        if(metrics.widthPixels <= 720){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            rangeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }
        contentLayout = (LinearLayout) this.findViewById(ViewIds.content_layout);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        tabLayout = (TabLayout) findViewById(ViewIds.tab_layout);
        viewPager = (CustomViewPager) findViewById(ViewIds.view_pager);
        // Any role other than 6, 7 or 1 is logged out; the rest of onCreate still runs.
        int role_id = MenuController.role;
        if (role_id != 6 && role_id != 7 && role_id != 1) {
            new MenuController().logout(this);
        }
        // The location request is asynchronous, so the first lookup below may run without
        // permission and get null; a grant then restarts the activity through
        // onRequestPermissionsResult.
        requestLocationPermissions();
        // убеждаемся, что разрешены уведомления
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ApiConfig.needsNotificationPermission(this)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 0);
            }
        }
        // With no fix, selectRange becomes "0", and openTabFragment keeps it there until
        // coordinates exist.
        Location location = findBestLocation();
        if (location != null) {
            latitude = Double.toString(location.getLatitude());
            longitude = Double.toString(location.getLongitude());
        } else {
            selectRange = "0";
        }
        // нужно ли нам загрузить с сервера новые данные
        if (MenuController.partnerOffline == 0 && !AppState.loading) {
            if (MenuController.isNetworkAvailable(AvailableMainController.this)) {
                loadData(true);
            } else {
                showExitDialog();
            }
        } else if (!AppState.loading) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // вдруг БД у нас вовсе не заполнена
                    if (database.companyDao().getCount() == 0) {
                        if (MenuController.isNetworkAvailable(AvailableMainController.this)) {
                            loadData(true);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showExitDialog();
                                }
                            });
                        }
                    }
                }
            });
        } else {
            progressBar.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                public void run() {
                    while (AppState.loading && !backPressed) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // чтобы возврат не давал ошибку, используем дополнительное условие
                    if (!backPressed) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }).start();
        }
        // настраиваем вкладки
        setupTabs();
    }
    /**
     * Serves the three fixed pager pages from the fragments built in onCreate. getItem returns the
     * same instances each time and gives each a fresh bundle of the current filter values.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter
    {
        public MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        public int getCount() {
            return 3;
        }
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(StringIds.tab_roads);
            } else
            if (position == 1) {
                return getString(StringIds.tab_partners);
            }
            // Position 2, and any higher position, gets the map title.
            return getString(StringIds.tab_map);
        }
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            bundle.putInt("property", property);
            bundle.putInt("selectType", selectType);
            bundle.putString("selectAddress", selectAddress);
            bundle.putString("selectDate", selectDate);
            bundle.putString("selectRange", selectRange);
            bundle.putInt("indexSelectTab", indexSelectTab);
            if (position == 0) {
                fragment = firstFragment;
            } else
            if (position == 1) {
                fragment = secondFragment;
            } else {
                fragment = thirdFragment;
            }
            fragment.setArguments(bundle);
            return fragment;
        }
        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
         * each page is fetched again through getItem.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
    /**
     * Tabs use custom TextViews, so selection is shown by recoloring: the selected tab gets the
     * highlight color and every other tab black.
     */
    class TabColorListener implements TabLayout.OnTabSelectedListener {
        public void onTabReselected(TabLayout.Tab tab) {}
        public void onTabSelected(TabLayout.Tab selectedTab) {
            int count = tabLayout.getTabCount();
            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                View v = null;
                if (tab != null) {
                    v = tab.getCustomView();
                }
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(Color.parseColor((selectedTab.equals(tab)) ? "#009EE0" : "#000000"));
                }
            }
        }
        public void onTabUnselected(TabLayout.Tab tab) {}
    }
    public void setupTabs() {
        TabLayout.Tab tab;
        int count;
        // The adapter must be set before setupWithViewPager builds tabs from its page titles, and
        // the custom views can only be added after those tabs exist.
        tabLayout.setVisibility(View.VISIBLE);
        TabColorListener listener = new TabColorListener();
        viewPager.setVisibility(View.VISIBLE);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPagingEnabled(false);
        // A limit of 3 with 3 pages keeps every page alive, so the fragments held in the fields
        // stay attached when tabs change.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // No selection event fires for the starting tab, so tab 0 gets the highlight color in the
        // loop below.
        tabLayout.setOnTabSelectedListener(listener);
        count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            tab = tabLayout.getTabAt(i);
            if (tab != null) {
                LayoutInflater inflater = LayoutInflater.from(this);
                TextView view = (TextView)inflater.inflate(LayoutIds.tab_item, tabLayout, false);
                view.setText(tab.getText());
                view.setTextColor(Color.parseColor((i == 0) ? "#009EE0" : "#000000"));
                tab.setCustomView(view);
            }
        }
        // A partner type opens the map tab at position 2 straight away.
        if (partnerType != 0) {
            indexSelectTab = 2;
            viewPager.setCurrentItem(2);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i2) {}
            public void onPageScrollStateChanged(int i) {}
            // Each page change hides the keyboard, records the tab, and after 300 ms refreshes
            // that tab's fragment on the UI thread. indexSelectTab is read when the delay ends, so
            // two quick switches both refresh the last tab.
            public void onPageSelected(int i) {
                ApiConfig.hideKeyboard(AvailableMainController.this);
                indexSelectTab = i;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {

                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If a fragment whose views are not ready throws
                                // NullPointerException, the refresh is skipped silently.
                                try {
                                    if (indexSelectTab == 0) {
                                        firstFragment.clearSearch();
                                    } else
                                    if (indexSelectTab == 1) {
                                        secondFragment.refreshing = true;
                                        secondFragment.reloadPartners();
                                    } else {
                                        thirdFragment.loadPartners();
                                    }
                                } catch (NullPointerException ignore) {

                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }
    /**
     * Rebuilds the visible tab's fragment with fresh arguments by detaching and reattaching it.
     * First it reconciles the range with the location: with coordinates, a range of "0" becomes
     * defaultRange "80"; without coordinates, the range is forced to "0".
     */
    public void openTabFragment() {
        // Does nothing when the list from getFragments() is empty.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            if (!latitude.equals("") && !longitude.equals("")) {
                if (selectRange.equals("0")) selectRange = defaultRange;
            } else {
                selectRange = "0";
            }
            Fragment fragment;
            if (indexSelectTab == 0) {
                fragment = firstFragment;
            } else
            if (indexSelectTab == 1) {
                fragment = secondFragment;
            } else {
                fragment = thirdFragment;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("property", property);
            bundle.putInt("selectType", selectType);
            bundle.putString("selectAddress", selectAddress);
            bundle.putString("selectDate", selectDate);
            bundle.putString("selectRange", selectRange);
            bundle.putInt("indexSelectTab", indexSelectTab);
            fragment.setArguments(bundle);
            // From API 24 the detach and attach run as two synchronous commitNow calls; earlier
            // versions use one combined asynchronous commit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
                getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            } else {
                getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
            }
        }
    }
    /**
     * The dim layer is shared with the filter and detail panels, so hiding it here also removes
     * the dim behind any of them.
     */
    public void hideSidePanel() {
        dimLayout.setVisibility(View.GONE);
        sidePanel.setVisibility(View.GONE);
        sidePanelVisible = false;
    }
    /**
     * Range that openTabFragment restores when coordinates are known but the range is "0".
     */
    String defaultRange = "80";
    /**
     * Opens the booking screen for the given id and name over the tabs. The transaction goes on
     * the back stack, so onBackPressed pairs hideDetailFragment with super.onBackPressed to pop
     * it.
     */
    public void showDetailFragment(int id, String name) {
        // убираем финтифлюшки с клавиатуры
        ApiConfig.hideKeyboard(this);
        Fragment fragment = new BookingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(ViewIds.detail_container, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        dimLayout.setVisibility(View.VISIBLE);
        panelView.setVisibility(View.VISIBLE);
        showingDetail = true;
    }
    // Скрыть фрагмент
    public void hideDetailFragment() {
        dimLayout.setVisibility(View.GONE);
        panelView.setVisibility(View.GONE);
        showingDetail = false;
    }
    /**
     * True only when both the GPS and the network provider are off; one enabled provider is enough
     * to skip the settings dialog.
     */
    public boolean isLocationDisabled() {
        LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gps_enabled && !network_enabled) {
            return true;
        }
        return false;
    }
    /**
     * Retry handler of the exit dialog.
     */
    public void refreshOrExit() {
        if (MenuController.isNetworkAvailable(AvailableMainController.this)) {
            loadData(true);
        } else {
            showExitDialog();
        }
    }
    /**
     * checkVers becomes the refresh flag passed to requestCommon. loadData uses target 0, so
     * finishLoading asks no fragment to reload.
     */
    public void loadData(boolean checkVers) {
        new AvailableLoadTask().execute(checkVers);
    }
    /**
     * Target 2 makes finishLoading call fourthFragment.searchPartners and target 3 calls
     * secondFragment.reloadPartners; other values reload nothing.
     */
    public void loadDataForTab(boolean checkVers, int target) {
        new AvailableLoadTask(target).execute(checkVers);
    }
    /**
     * Download pipeline. onPreExecute raises AppState.loading, doInBackground fetches, verifies
     * and saves the data, and finishLoading clears the flag and hides the progress bar. On any
     * exception the tables are wiped and the load is retried.
     */
    class AvailableLoadTask extends AsyncTask<Boolean, Void, Void> {
        int target = 0;
        boolean loadFailed = false, refresh = false;
        public AvailableLoadTask() {}
        public AvailableLoadTask(int target) {
            this.target = target;
        }
        @Override
        protected Void doInBackground(Boolean... params) {
            if (params.length > 0) {
                refresh = params[0];
            }
            boolean compareDates = false;
            // есть ли у нас какие-то данные?
            if (database.companyDao().getCount() > 0) {
                compareDates = true;
            }
            OfflineDataLoader dataLoader = database.loader();
            // A null response skips parsing and goes straight to finishLoading.
            String data = dataLoader.requestCommon("get-company-available", refresh, compareDates);
            try {
                if (data != null) {
                    JSONObject json = new JSONObject(data);
                    // работа с файлом для проверки данных
                    String importString = database.loader().downloadVerifiedFile(json);
                    if (importString != null) {
                        JSONArray array = new JSONArray(importString);
                        // Data is written through the eight DAOs passed in; the catch below
                        // deletes the same eight tables.
                        DatabaseSyncParser.saveCompanies(
                                array,
                                database.companyDao(),
                                database.timeDao(),
                                database.addressDao(),
                                database.feedbackDao(),
                                database.propertiesDao(),
                                database.promotionDao(),
                                database.otherPropertiesDao(),
                                database.markerDao()
                        );
                        // Records the save time in milliseconds; a non-zero value lets onCreate
                        // skip the network load next time.
                        MenuController.partnerOffline = new Date().getTime();
                        // нужно также сохранить в таблицу файлов дату и время обновления файла
                        if (json.has("update_id")) {
                            // The entry is update_id, a colon and the save time in seconds;
                            // update_id 57 with partnerOffline 9000 ms gives "57:9".
                            String entryDate = json.getInt("update_id") + ":" + (MenuController.partnerOffline / 1000);
                            dataLoader.updateEntryDates(entryDate);
                        }
                        // сохраняем данные пользователя
                        MenuController.saveUserInfo(AvailableMainController.this);
                        AppState.loading = false;
                    }
                    finishLoading();
                } else {
                    finishLoading();
                }
            } catch (Exception e) {
                // Any exception from parsing or saving lands here. loadFailed keeps onPostExecute
                // from hiding the progress bar, which the retry task needs to stay visible.
                loadFailed = true;
                // в случае ошибки очищаем таблицы
                database.companyDao().delete();
                database.timeDao().delete();
                database.addressDao().delete();
                database.feedbackDao().delete();
                database.propertiesDao().delete();
                database.promotionDao().delete();
                database.otherPropertiesDao().delete();
                database.markerDao().delete();
                // AppState.version is the shared failure counter read by the check below; each
                // retry starts a new task from this worker thread.
                AppState.version++;
                // не более трёх повторных попыток
                if (AppState.version <= 3) {
                    loadData(true);
                } else {
                    AppState.loading = false;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            try {
                                Toast.makeText(getApplicationContext(), getString(StringIds.load_error) , Toast.LENGTH_SHORT).show();
                            } catch (NullPointerException eee) {}
                        }
                    });
                }
            }
            return null;
        }
        // Метод обновления приложения по завершению загрузки данных
        public void finishLoading() {
            // Clearing the shared flag ends the polling thread in onCreate. The UI work below is
            // posted to the main thread because this runs from doInBackground.
            AppState.loading = false;
            runOnUiThread(new Runnable() {
                public void run() {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (target == 2) {
                        fourthFragment.searchPartners();
                    } else
                    if (target == 3) {
                        secondFragment.reloadPartners();
                    }
                }
            });
        }
        /**
         * Runs after doInBackground and hides the progress bar only when no failure occurred.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressBar != null && !loadFailed) {
                // загрузка прошла будь здоров - убираем загрузчик
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
        /**
         * Sets AppState.loading before the background work starts, so an instance created
         * meanwhile waits in onCreate instead of starting a second download.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            AppState.loading = true;
            if (progressBar != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
    /**
     * Opens the side panel over the dim layer; the close button, the reset icon and dim-layer taps
     * close it through hideSidePanel.
     */
    public void showSidePanel() {
        // убираем финтифлюшки с клавиатуры
        ApiConfig.hideKeyboard(this);
        dimLayout.setVisibility(View.VISIBLE);
        sidePanel.setVisibility(View.VISIBLE);
        sidePanelVisible = true;
    }
    /**
     * Opens the filter panel over the dim layer; showingFragment then routes back presses and dim
     * taps to mainFragment.closePanel.
     */
    public void showOverlay() {
        // убираем финтифлюшки с клавиатуры
        ApiConfig.hideKeyboard(this);
        dimLayout.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
        showingFragment = true;
    }
    @Override
    public void onBackPressed() {
        // Back closes the filter panel first, then the detail panel. From any tab other than 0 it returns to tab 0. It
        // leaves the screen only from tab 0, and sets backPressed so the waiting thread stops.
        if (showingFragment) {
            mainFragment.closePanel();
        } else
        if (showingDetail) {
            hideDetailFragment();
            super.onBackPressed();
        } else
        if (indexSelectTab == 0) {
            backPressed = true;
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(0);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts when the first result is granted and this instance asked for location, whatever the
        // request code. It clears AppState.loading so the new instance's onCreate takes a load
        // branch instead of waiting. The activity then restarts itself with the filter values as
        // extras, so onCreate runs again with permission and can read a location.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissionRequested) {
            AppState.loading = false;
            Intent intent = new Intent(this, AvailableMainController.class);
            intent.putExtra("property", property);
            intent.putExtra("selectType", selectType);
            intent.putExtra("selectName", selectName);
            intent.putExtra("selectAddress", selectAddress);
            intent.putExtra("selectDate", selectDate);
            intent.putExtra("selectRange", selectRange);
            if (listProduct != null) {
                intent.putExtra("listProduct", listProduct);
            }
            // Product data goes along only when non-empty; otherwise the new instance keeps its
            // empty defaults.
            if (productObjects.size() > 0) {
                intent.putExtra("arrayListObjectProduct", productObjects);
            }
            if (numbers.size() > 0) {
                intent.putExtra("arrayListNumber", numbers);
            }
            startActivity(intent);
            finish();
        }
    }
}
