/*
 * Shows a paged list of partner locations filtered by search text, company chips and filter values
 * held on the host activity. Rows come either from the local database (PartnerSearchTask) or from
 * a form POST to the server (PartnerListTask). onCreateView reads the arguments, wires the views,
 * starts location updates and may load company chips. Typing, chip taps, scrolling to the end and
 * the first location fix lead to reloadPartners or loadPartners. Both tasks share the fragment's
 * paging fields: pageNumber sets a 50-row offset, a 51st row sets hasMorePages, and loadingDone
 * stays false while a load runs so the scroll listener starts no further page.
 */
package ru.telvolin.features.driver;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.swipe.SwipeLayout;
import com.google.android.flexbox.FlexboxLayout;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.partners.PartnerListAdapter;
import app.language.LanguageStore;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.i_database.entity.CompanyMarker;
import ru.telvolin.i_database.entity.RoadInfo;
import ru.telvolin.i_database.model.PartnerList;
import app.base2.ProgressFragment;
import app.base2.LoadTask;
import database.AppDatabase2;
import model.CompanyCost;

public class PartnerListFragment extends ProgressFragment implements SwipeRefreshLayout.OnRefreshListener {

    HttpURLConnection connection;

    PartnerListAdapter adapter;
    /**
     * Recreated empty whenever paging restarts (pull-to-refresh, new search text, resetPaging), so
     * entries gathered for the previous list do not carry over to the next one.
     */
    public HashMap<Integer, SwipeLayout> swipeLayouts;
    View rootView;
    ImageView clearSearchIcon;
    TextView filterButton;
    EditText searchEdit;
    AvailableMainController mainController;
    FragmentActivity activity;
    RelativeLayout rootLayout;
    LinearLayout callButton, filterContainer, messageLayout;
    TextView clearFilterButton, messageView;
    private AppDatabase2 dataSource;
    public SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    FlexboxLayout markerContainer;
    /**
     * Set by the global layout listener in onCreateView from the visible window height; while it
     * is true the filter button is shown.
     */
    boolean keyboardVisible = false;

    LocationManager locationManager;
    String bestProvider;
    LocationListener locationListener;

    /**
     * Cached once in onCreateView so dp sizes can be turned into pixels.
     */
    DisplayMetrics displayMetrics;
    /**
     * Pixel sizes from 11, 10 and 4 dp; chipMargin serves as both the chips' outer margin and
     * their vertical padding.
     */
    int topPadding, horizontalPadding, chipMargin;

    //filter option values
    int propertyType = 0;
    /**
     * Filter values read from the fragment arguments in onCreateView; each keeps its default when
     * its key is absent.
     */
    int selectType = 0;

    /**
     * addressQuery mirrors the search field and is passed to every local database query; rangeKm
     * is kept as text with a default of 80.
     */
    String addressQuery = "", rangeKm = "80", selectedDate = "", lastDate = "";

    int selectedTabIndex = 0;

    /**
     * -1 means no row is selected; every restart of paging puts it back to -1.
     */
    public int selectedMarkerId = -1;

    /**
     * Becomes true only after a load returned exactly 51 rows; onPreExecute of either task clears
     * it, so the scroll listener waits for the next result.
     */
    public boolean hasMorePages = false;
    /**
     * False from a task's onPreExecute until its onTaskComplete, which keeps the scroll listener
     * from starting another page while one is still loading.
     */
    boolean loadingDone = false;
    /**
     * 1-based page number. The local queries skip (pageNumber * 50) - 50 rows, so page 2 starts at
     * row 50, and the server receives this value as its page field.
     */
    int pageNumber = 1;
    /**
     * Ids of partners already shown, appended with each loaded page (only the first 50 when a 51st
     * row arrives) and cleared whenever paging restarts.
     */
    ArrayList<Integer> loadedPartnerIds;
    /**
     * locationSent lets only the first differing location fix trigger a reload. refreshing makes
     * the next task reset paging and replace the adapter's rows instead of appending them.
     * notifyCallbackFlag makes a non-empty local search call callback.switchPartner(1), so
     * callback must be set whenever the flag is true.
     */
    boolean locationSent = false, refreshing = false, notifyCallbackFlag = false;
    public PartnerBottomSheet callback;


    /**
     * The nested task classes are static and carry no outer instance, so they reach the database
     * through a fragment reference with this helper.
     */
    static AppDatabase2 dataSourceOf(PartnerListFragment fragment) {
        return fragment.dataSource;
    }

    static void resetChipStylesOf(PartnerListFragment fragment) {
        fragment.resetChipStyles();
    }

    /**
     * Puts every chip in markerContainer back to the unselected look: default background and blue
     * text. Each child is cast to TextView, so only chips may be added to this container. Called
     * before a tapped chip is highlighted, so the previously highlighted chip loses its colour.
     */
    private void resetChipStyles() {
        for (int i = 0; i < markerContainer.getChildCount(); i++) {
            TextView chip = (TextView) markerContainer.getChildAt(i);
            chip.setBackgroundResource(DrawableIds.chip_background);
            chip.setTextColor(Color.parseColor("#009EE0"));
        }
    }

    static void selectMarkerChip(PartnerListFragment fragment, TextView view, CompanyMarker marker){
        fragment.applyMarkerColor(view, marker);
    }

    /**
     * Highlights a chip: the background drawable is tinted with the marker's RGB in PorterDuff SRC
     * mode, which replaces the drawable's own colour, and the text turns white so it stays
     * readable on that colour.
     */
    private void applyMarkerColor(TextView view, CompanyMarker marker) {
        Drawable background = getResources().getDrawable(DrawableIds.chip_background);
        background.setColorFilter(Color.rgb(marker.colorRed, marker.colorGreen, marker.colorBlue), PorterDuff.Mode.SRC);
        view.setBackground(background);
        view.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Pull-to-refresh handler. It clears the same paging state as resetPaging, then asks the host
     * activity to reload with the arguments false and 3, but only when the network is available.
     * The spinner is stopped at once, not when new data arrives.
     */
    @Override
    public void onRefresh() {
        pageNumber = 1;
        loadedPartnerIds = new ArrayList<>();
        selectedMarkerId = -1;
        swipeLayouts = new HashMap<>();

        if (getActivity() != null &&
                MenuController.isNetworkAvailable(getActivity()))
            mainController.loadDataForTab(false, 3);

        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated first because every findViewById below reads from rootView.
        rootView = inflater.inflate(LayoutIds.fragment_partner_list, container, false);
        pageNumber = 1;
        // activity must be set here, because the display metrics below and startLocationUpdates
        // both use it.
        activity = getActivity();


        displayMetrics = activity.getResources().getDisplayMetrics();
        // For example, at a density of 2.0, 11 dp gives 22 px and 4 dp gives 8 px; the int cast
        // drops any fraction.
        topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, displayMetrics);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        chipMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);

        // The host activity must be an AvailableMainController, or this cast throws
        // ClassCastException. Most of the filter state the tasks read lives on it.
        mainController = (AvailableMainController) getActivity();

        //initalize the data source

        dataSource = new AppDatabase2(mainController);

        // Starts with no loaded ids, no selected row and an empty swipe map, matching resetPaging;
        // pageNumber was already set to 1 above.
        loadedPartnerIds = new ArrayList<>();
        selectedMarkerId = -1;
        swipeLayouts = new HashMap<>();

        // Each argument is optional. Absent keys leave the field defaults, such as rangeKm 80 and
        // both type values 0.
        if (getArguments() != null) {
            if (getArguments().containsKey("selectType"))
                selectType = getArguments().getInt("selectType");
            if (getArguments().containsKey("property"))
                propertyType = getArguments().getInt("property");
            if (getArguments().containsKey("selectAddress"))
                addressQuery = getArguments().getString("selectAddress");
            if (getArguments().containsKey("selectDate"))
                selectedDate = getArguments().getString("selectDate");
            if (getArguments().containsKey("selectRange"))
                rangeKm = getArguments().getString("selectRange");
            if (getArguments().containsKey("indexSelectTab"))
                selectedTabIndex = getArguments().getInt("indexSelectTab");
        }

        lastDate = selectedDate;

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(ViewIds.swipe_refresh);
        int swipeBgColor = Color.parseColor("#0e8bc0");
        // Sets the spinner colour for pull-to-refresh; this fragment itself receives the refresh
        // gesture.
        refreshLayout.setColorSchemeColors(swipeBgColor);
        refreshLayout.setOnRefreshListener(this);

        filterContainer = (LinearLayout) rootView.findViewById(ViewIds.filter_container);

        // Holds the company chips built by showCompanyMarkers; resetChipStyles walks its children.
        markerContainer = (FlexboxLayout) rootView.findViewById(ViewIds.marker_container);


        //filter panel changes
        messageLayout = (LinearLayout) rootView.findViewById(ViewIds.message_layout);
        messageView = (TextView) rootView.findViewById(ViewIds.message_text);

        callButton = (LinearLayout) rootView.findViewById(ViewIds.call_button);

        callButton.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:80000000000"));
                startActivity(intent);
            }
        });

        clearFilterButton = (TextView) rootView.findViewById(ViewIds.clear_filter_button);
        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 3 records the current car type as seen, saves user info and detaches the
                // message panel.
                updateFilterPanel(3);
            }
        });

        // logout if role is wrong
        if (MenuController.role != 6 && MenuController.role != 7
                && MenuController.role != 1) {
            // Any role other than 6, 7 or 1 is logged out here; the rest of the view is still
            // built and returned afterwards.
            new MenuController().logout(activity);
        }

        clearSearchIcon = (ImageView) rootView.findViewById(ViewIds.clear_search_icon);

        clearSearchIcon.setOnClickListener(new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // Emptying the field goes through the TextWatcher below, which restarts paging and
                // may reload the list.
                searchEdit.setText("");
            }
        });

        searchEdit = (EditText) rootView.findViewById(ViewIds.search_edit);

        searchEdit.setText(addressQuery);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the new text so afterTextChanged can compare it, and keeps the cursor at
                // the end of the field. Loaded ids are cleared on every keystroke.
                addressQuery = s.toString();
                searchEdit.setSelection(addressQuery.length());
                loadedPartnerIds = new ArrayList<>();
            }

            @Override
            public void afterTextChanged(Editable s) {

                // If the stored text and the field differ, the field is rewritten from
                // addressQuery. That setText fires this watcher again, and the second pass finds
                // both equal and takes the reload branch.
                if (!addressQuery.equals(s.toString())) {
                    addressQuery = s.toString();
                    searchEdit.setText(addressQuery);
                } else {
                    // A new search text restarts at page 1, with no further pages until a load
                    // reports a 51st row.
                    pageNumber = 1;
                    hasMorePages = false;

                    if (s.toString().length() > 0)
                        clearSearchIcon.setVisibility(View.VISIBLE);
                    else
                        clearSearchIcon.setVisibility(View.GONE);

                    selectedMarkerId = -1;
                    swipeLayouts = new HashMap<>();

                    // The list reloads only while the host's indexSelectTab is 1; otherwise the
                    // new text is only stored and used by the next load.
                    if(mainController.indexSelectTab==1)
                        reloadPartners();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

        rootLayout = (RelativeLayout) rootView.findViewById(ViewIds.root_layout);

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The visible frame shrinks while the soft keyboard is open, so the gap between
                // the root view's height and r.bottom estimates the keyboard's height.
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // The keyboard counts as open when that gap exceeds 15% of the height. With a 2000
                // px root view, r.bottom 1200 leaves 800 px, which is over the 300 px threshold.
                // r.bottom 1900 leaves 100 px, which counts as closed.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                    }
                } else {

                    // keyboard is closed
                    if (keyboardVisible) {
                        keyboardVisible = false;
                    }
                }

                // filterButton is assigned further down, but this listener runs only on layout
                // passes after onCreateView returns, so the field is set by then.
                if (keyboardVisible) {
                    filterButton.setVisibility(View.VISIBLE);
                } else {
                    filterButton.setVisibility(View.GONE);
                }
            }
        });

        filterButton = (TextView) rootView.findViewById(ViewIds.filter_button);

        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The button only closes the keyboard, and the layout listener above then hides
                // the button again.
                ApiConfig.hideKeyboard(mainController);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(ViewIds.recycler_view);

        adapter = new PartnerListAdapter(getActivity());
        adapter.setController(mainController);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // On every scroll the adapter learns the first visible position and the last fully
                // visible position.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    adapter.setFirstVisiblePosition(layoutManager.findFirstVisibleItemPosition());
                    adapter.setLastVisiblePosition(layoutManager.findLastCompletelyVisibleItemPosition());

                    // Loads the next page once the last visible position reaches the final item,
                    // but only if the previous load has finished and reported more rows. For
                    // example, with 50 items, seeing position 49 starts the load.
                    if (hasMorePages && loadingDone) {
                        if (layoutManager.findLastVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 1)
                            loadNextPage();
                    }
                }
            }
        });

        // Needs activity, set above, for the location service and the permission checks.
        startLocationUpdates();

        // Company chips are loaded only for roles 6 and 7 without a product list. This is the same
        // condition under which reloadPartners uses the local database.
        if (mainController.listProduct == null && MenuController.role == 6 || mainController.listProduct == null && MenuController.role == 7)
            new CompanyMarkerTask(this).start();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops location callbacks, so they no longer change paging state or start loads for a
        // destroyed fragment.
        if (locationManager != null && locationListener != null)
            locationManager.removeUpdates(locationListener);
    }

    /**
     * Drives the message panel by code. Code 1 hides it. Code 2 shows MenuController.infoMessage
     * when the car type has changed since it was last recorded and the message is not empty. Code
     * 3 records the car type, saves user info and detaches the panel. Any other code does nothing.
     */
    public void updateFilterPanel(int filterCode) {

        switch (filterCode) {

            case 1:

                messageLayout.setVisibility(View.GONE);

                break;

            case 2:

                // When there is nothing new to show, code 2 falls back to code 3, so the current
                // car type is stored and the panel is removed.
                if (MenuController.carType != MenuController.oldCarType
                        && !MenuController.infoMessage.equals("")) {

                    messageView.setText(MenuController.infoMessage);
                    messageLayout.setVisibility(View.VISIBLE);
                } else
                    updateFilterPanel(3);


                break;

            case 3:

                MenuController.oldCarType = MenuController.carType;

                if (getActivity() != null)
                    MenuController.saveUserInfo(getActivity());

                // The panel is taken out of filterContainer rather than just hidden.
                filterContainer.removeView(messageLayout);


                break;
        }
    }


    /**
     * Reads every stored company marker off the UI thread and hands the list to
     * showCompanyMarkers.
     */
    private static class CompanyMarkerTask extends LoadTask<Void, Void, List<CompanyMarker>, PartnerListFragment> {

        public CompanyMarkerTask(PartnerListFragment fragment) {
            super(fragment);
        }

        @Override
        protected List<CompanyMarker> doInBackground(Void... params) {
            PartnerListFragment fragment = (PartnerListFragment) getOwnerRef().get();
            // The fragment is held through a reference that can be cleared. If the fragment has
            // gone, null is returned and onTaskComplete adds no chips.
            if (fragment == null) return null;
            return dataSourceOf(fragment).companyMarkerDao().getAll();
        }

        @Override
        protected void onTaskComplete(PartnerListFragment fragment, List<CompanyMarker> markers) {
            if (markers != null) {
                fragment.showCompanyMarkers(markers);
            }
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }
    }


    /**
     * Puts a synthetic all-companies marker with id 0 in front, then adds one chip per marker
     * whose idTypeService matches the host's selectType. The synthetic marker copies selectType,
     * so it always gets a chip. Its colour (0, 158, 224) equals the #009EE0 used for unselected
     * chip text. The passed list is modified, so it must support add. An empty list adds nothing,
     * not even the all chip.
     */
    public void showCompanyMarkers(List<CompanyMarker> markers) {
        if (!markers.isEmpty()) {
            CompanyMarker all = new CompanyMarker();
            all.id = 0;
            all.name = getResources().getString(StringIds.all_companies);
            all.idTypeService = mainController.selectType;
            all.colorRed = 0;
            all.colorGreen = 158;
            all.colorBlue = 224;

            markers.add(0, all);

            for (CompanyMarker marker : markers) {
                if (marker.idTypeService == mainController.selectType) {
                    TextView chip = new TextView(requireContext());
                    chip.setText(marker.name);
                    chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    chip.setPadding(horizontalPadding, chipMargin, horizontalPadding, chipMargin);

                    ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    lp.setMargins(chipMargin, chipMargin, chipMargin, chipMargin);
                    chip.setLayoutParams(lp);

                    // The chip whose id equals the host's pendingCode starts highlighted; a
                    // pendingCode of 0 highlights the all chip.
                    if (marker.id == mainController.pendingCode) {
                        applyMarkerColor(chip, marker);
                    } else {
                        chip.setTextColor(Color.parseColor("#009EE0"));
                        chip.setBackgroundResource(DrawableIds.chip_background);
                    }

                    markerContainer.addView(chip);

                    // A tap moves the highlight to this chip and stores its id as pendingCode. A
                    // non-zero id makes the local queries use their company variants, and id 0
                    // uses the plain ones. The list then reloads from page 1 out of the local
                    // database.
                    chip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetChipStylesOf(PartnerListFragment.this);
                            selectMarkerChip(PartnerListFragment.this, chip, marker);
                            mainController.pendingCode = marker.id;
                            resetPaging();
                            loadPartners();
                        }
                    });
                }
            }

            // The chip row is shown only when it holds at least two chips, that is, the all chip
            // plus at least one company of the selected type. Otherwise its visibility is left as
            // the layout set it.
            if (markerContainer.getChildCount() > 1)
                markerContainer.setVisibility(View.VISIBLE);
        }
    }

    // great-circle distance in kilometres, 0 when a coordinate is missing or invalid
    public int distanceKm(String latA, String lonA, String latB, String lonB) {
        // Uses the spherical law of cosines with an Earth radius of 6371 km and truncates to whole
        // km. From (0, 0) to (0, 1) the angle is 1 degree, or 0.017453 rad, giving 111.19 km and
        // so 111.
        int radius = 6371;
        int distance = 0;

        if (latA != null && lonA != null && latB != null && lonB != null) {
            if (!latA.equals("") && !lonA.equals("") && !latB.equals("") && !lonB.equals(""))
                try {
                    // If rounding pushes the cosine sum slightly above 1, as can happen for
                    // identical points, acos returns NaN and the int cast turns it into 0.
                    distance = (int) (radius * Math
                            .acos(Math.cos(Math.toRadians(Double
                                    .parseDouble(latA)))
                                    * Math.cos(Math.toRadians(Double
                                    .parseDouble(latB)))
                                    * Math.cos(Math.toRadians(Double
                                    .parseDouble(lonB))
                                    - Math.toRadians(Double
                                    .parseDouble(lonA)))
                                    + Math.sin(Math.toRadians(Double
                                    .parseDouble(latA)))
                                    * Math.sin(Math.toRadians(Double
                                    .parseDouble(latB)))));

                } catch (NumberFormatException ex) {
                }
        }
        // Text that is not a number also ends with 0 here, because the NumberFormatException is
        // swallowed.
        return distance;
    }

    /**
     * Advances the page before reloading, so the next local query skips (pageNumber * 50) - 50
     * rows. Going from page 2 to page 3 moves the offset from 50 to 100.
     */
    public void loadNextPage() {
        pageNumber += 1;
        reloadPartners();
    }

    /**
     * Always uses the local database, whatever the role; reloadPartners is the entry point that
     * chooses between local and server.
     */
    public void loadPartners() {
        new PartnerSearchTask(this).start();
    }


    /**
     * Searches partners in the local database and shows them in the list
     */
    private static class PartnerSearchTask extends LoadTask<Void, Void, List<PartnerList>, PartnerListFragment> {
        public PartnerSearchTask(PartnerListFragment fragment) {
            super(fragment);
        }


        /**
         * Runs off the UI thread and reads the host's filter fields directly. A cleared fragment
         * reference yields null, which onTaskComplete ignores.
         */
        @Override
        protected List<PartnerList> doInBackground(Void... params) {
            PartnerListFragment fragment = (PartnerListFragment) getOwnerRef().get();
            if (fragment == null) return null;
            List<PartnerList> pl = null;

            // The current time in seconds since the epoch. It is passed, with reload (1 when the
            // host's needsReload is set), to every query.
            long unixtime = new Date().getTime() / 1000L;

            int reload = (fragment.mainController.needsReload ? 1 : 0);

            int[] actions;

            // A firstTabState of 0 or 1 restricts the queries to that value; any other state
            // passes both 0 and 1.
            if (fragment.mainController.firstTabState == 0 || fragment.mainController.firstTabState == 1)
                actions = new int[]{fragment.mainController.firstTabState};
            else
                actions = new int[]{0, 1};


            int[] bs;
            // selectedIndex 0 gives {0, 2}, 1 gives {1, 2}, 2 gives {2}, and anything else gives
            // {0, 1, 2}, so 2 is in every set.
            if (fragment.mainController.selectedIndex == 0)
                bs = new int[]{0, 2};
            else if (fragment.mainController.selectedIndex == 1)
                bs = new int[]{1, 2};
            else if (fragment.mainController.selectedIndex == 2)
                bs = new int[]{2};
            else
                bs = new int[]{0, 1, 2};

            int[] lv_types_b = null;

            // pageNames is built once per host. With a property set and no map yet, non-empty
            // costs are stored by company id. If no cost rows exist, the map stays null and the
            // lookup repeats on the next search.
            if (fragment.mainController.property != 0 && fragment.mainController.pageNames == null) {
                List<CompanyCost> lst = dataSourceOf(fragment).propertiesDao().findCompanyCosts(fragment.mainController.property);
                if (lst != null && lst.size() > 0) {
                    fragment.mainController.pageNames = new HashMap<>();

                    for (CompanyCost l : lst)
                        if (!l.cost.equals(""))
                            fragment.mainController.pageNames.put(l.companyId, l.cost);
                }
            }

            // lv_types_b holds the property ids to match. With a selectType and menu items it is
            // just the parsed items. Otherwise a non-zero property comes first: property 5 with
            // items 3 and 7 gives {5, 3, 7}. With neither, it is empty. menuItems must not be null
            // here, and a non-numeric item throws NumberFormatException out of the task.
            if (fragment.mainController.selectType != 0 && fragment.mainController.menuItems.size() > 0) {
                lv_types_b = new int[fragment.mainController.menuItems.size()];

                for (int i = 0; i < fragment.mainController.menuItems.size(); i++)
                    lv_types_b[i] = Integer.parseInt(fragment.mainController.menuItems.get(i));
            } else {


                if (fragment.mainController.property != 0) {
                    lv_types_b = new int[fragment.mainController.menuItems.size() + 1];
                    lv_types_b[0] = fragment.mainController.property;

                    for (int i = 0; i < fragment.mainController.menuItems.size(); i++)
                        lv_types_b[i + 1] = Integer.parseInt(fragment.mainController.menuItems.get(i));
                } else
                    lv_types_b = new int[0];
            }

            // There are three modes. When neither road mode nor city mode, the database is paged by
            // offset. In city mode, the whole city list is loaded, sorted by distance and paged
            // in memory. Otherwise (road mode), the query runs along the selected road. In the first
            // mode, with selectType and property both 0, no query runs and pl stays null.
            if (!fragment.mainController.roadMode && !fragment.mainController.cityMode) {
                // In offset mode a non-zero selectType picks the type queries, and otherwise a
                // non-zero property picks the property queries. Each has a company variant, used
                // when pendingCode is not 0.
                if (fragment.mainController.selectType != 0) {
                    if (fragment.mainController.menuItems.size() == 0) {

                        // Page offset (pageNumber * 50) - 50: page 1 reads from row 0, page 2 from
                        // row 50.
                        if (fragment.mainController.pendingCode != 0)
                            pl = dataSourceOf(fragment).partnerDao().getByTypeForCompany(fragment.mainController.selectType, (fragment.pageNumber * 50) - 50, actions, bs, fragment.addressQuery, unixtime, reload, fragment.mainController.pendingCode);
                        else
                            pl = dataSourceOf(fragment).partnerDao().getByType(fragment.mainController.selectType, (fragment.pageNumber * 50) - 50, actions, bs, fragment.addressQuery, unixtime, reload);

                    } else {

                        if (fragment.mainController.pendingCode != 0)
                            pl = dataSourceOf(fragment).partnerDao().getByTypeAndPropertiesForCompany(fragment.mainController.selectType, (fragment.pageNumber * 50) - 50, actions, bs, fragment.addressQuery, lv_types_b, lv_types_b.length, unixtime, reload, fragment.mainController.pendingCode);
                        else
                            pl = dataSourceOf(fragment).partnerDao().getByTypeAndProperties(fragment.mainController.selectType, (fragment.pageNumber * 50) - 50, actions, bs, fragment.addressQuery, lv_types_b, lv_types_b.length, unixtime, reload);

                    }
                } else if (fragment.mainController.property != 0) {
                    if (fragment.mainController.pendingCode != 0) {
                        pl = dataSourceOf(fragment).partnerDao().getByPropertiesForCompany((fragment.pageNumber * 50) - 50, actions, fragment.addressQuery, lv_types_b, lv_types_b.length, unixtime, reload, fragment.mainController.pendingCode);
                    } else {
                        pl = dataSourceOf(fragment).partnerDao().getByProperties((fragment.pageNumber * 50) - 50, actions, fragment.addressQuery, lv_types_b, lv_types_b.length, unixtime, reload);
                    }
                }
            } else {
                if (fragment.mainController.cityMode) {
                    // City mode loads every match at once, without a page offset in the query, and
                    // pages the list after sorting it.
                    List<PartnerList> tmpList = null;

                    if (fragment.mainController.selectType != 0) {
                        if (fragment.mainController.menuItems.size() == 0) {
                            if (fragment.mainController.pendingCode != 0)
                                tmpList = dataSourceOf(fragment).partnerDao().getByTypeInCityForCompany(fragment.mainController.selectType, actions, bs, fragment.addressQuery, fragment.mainController.searchText, unixtime, reload, fragment.mainController.pendingCode);
                            else
                                tmpList = dataSourceOf(fragment).partnerDao().getByTypeInCity(fragment.mainController.selectType, actions, bs, fragment.addressQuery, fragment.mainController.searchText, unixtime, reload);
                        } else {
                            if (fragment.mainController.pendingCode != 0)
                                tmpList = dataSourceOf(fragment).partnerDao().getByTypeAndPropertiesInCityForCompany(fragment.mainController.selectType, actions, bs, fragment.addressQuery, fragment.mainController.searchText, lv_types_b, lv_types_b.length, unixtime, reload, fragment.mainController.pendingCode);
                            else
                                tmpList = dataSourceOf(fragment).partnerDao().getByTypeAndPropertiesInCity(fragment.mainController.selectType, actions, bs, fragment.addressQuery, fragment.mainController.searchText, lv_types_b, lv_types_b.length, unixtime, reload);
                        }
                    } else {
                        if (fragment.mainController.property != 0) {
                            if (fragment.mainController.pendingCode != 0)
                                tmpList = dataSourceOf(fragment).partnerDao().getByPropertiesInCityForCompany(actions, fragment.addressQuery, lv_types_b, lv_types_b.length, fragment.mainController.searchText, unixtime, reload, fragment.mainController.pendingCode);
                            else
                                tmpList = dataSourceOf(fragment).partnerDao().getByPropertiesInCity(actions, fragment.addressQuery, lv_types_b, lv_types_b.length, fragment.mainController.searchText, unixtime, reload);
                        }
                    }
                    // Sorts nearest first by distance from the host's stored position. distanceKm
                    // returns 0 for a partner without valid coordinates, so such partners sort
                    // among the nearest.
                    if (tmpList != null) {
                        // nearest partners first
                        Collections.sort(tmpList, new Comparator<PartnerList>() {
                            @Override
                            public int compare(PartnerList o1, PartnerList o2) {
                                PartnerListFragment helper = new PartnerListFragment();
                                int dis1 = helper.distanceKm(fragment.mainController.latitude, fragment.mainController.longitude, o1.geo_lat, o1.geo_lon);
                                int dis2 = helper.distanceKm(fragment.mainController.latitude, fragment.mainController.longitude, o2.geo_lat, o2.geo_lon);
                                return dis1 - dis2;
                            }
                        });
                        // Fewer than 51 rows are returned whole. Otherwise indices (pageNumber -
                        // 1) * 50 through pageNumber * 50 inclusive are taken, up to 51 rows, so a
                        // full page carries the extra row that tells onTaskComplete another page
                        // exists. With 120 rows, page 1 takes indices 0 to 50 and page 3 takes 100
                        // to 119.
                        if (tmpList.size() < 51)
                            pl = tmpList;
                        else {
                            pl = new ArrayList<>();
                            for (int i = (fragment.pageNumber * 50) - 50; i < tmpList.size() && i <= fragment.pageNumber * 50; i++)
                                pl.add(tmpList.get(i));
                        }
                    }
                } else {

                    // Road mode. direction stays -1 without a directionId or a road list.
                    // Otherwise it is 1 when the direction's road is the first in roads, 2 when it
                    // is the last, and 0 for any other road. With a single road the first test
                    // wins, giving 1.
                    int direction = -1;

                    if (fragment.mainController.directionId != 0 && fragment.mainController.roads != null && fragment.mainController.roads.size() > 0) {
                        // directionId must name an existing road, because l is used without a null
                        // check.
                        RoadInfo l = dataSourceOf(fragment).roadDao().getById(fragment.mainController.directionId);
                        if (l.id == fragment.mainController.roads.get(0).id)
                            direction = 1;
                        else if (l.id == fragment.mainController.roads.get(fragment.mainController.roads.size() - 1).id)
                            direction = 2;
                        else
                            direction = 0;
                    }

                    // Both offsets stay -1 unless both city ids are set; then they are the
                    // positions of the destination and the origin city.
                    int leftOffset = -1, rightOffset = -1;

                    if (fragment.mainController.fromCityId != 0 && fragment.mainController.toCityId != 0) {
                        leftOffset = dataSourceOf(fragment).roadDao().getCityPosition(fragment.mainController.toCityId);
                        rightOffset = dataSourceOf(fragment).roadDao().getCityPosition(fragment.mainController.fromCityId);
                    }

                    if (fragment.mainController.selectType != 0) {
                        if (fragment.mainController.menuItems.size() == 0) {

                            // The smaller offset is always passed first, so the range is ascending
                            // whichever way the trip runs. A destination at 40 and an origin at 10
                            // passes (10, 40), and the reverse trip passes the same pair.
                            if (leftOffset > rightOffset) {
                                if (fragment.mainController.pendingCode != 0)
                                    pl = dataSourceOf(fragment).partnerDao().getByTypeOnRoadForCompany(fragment.mainController.selectType, (fragment.pageNumber * 50) - 50, actions, bs, fragment.addressQuery, fragment.mainController.roadId, direction, rightOffset, leftOffset, unixtime, reload, fragment.mainController.pendingCode);
                                else {
                                    pl = dataSourceOf(fragment).partnerDao().getByTypeOnRoad(fragment.mainController.selectType, (fragment.pageNumber * 50) - 50, actions, bs, fragment.addressQuery, fragment.mainController.roadId, direction, rightOffset, leftOffset, unixtime, reload);
                                }
                            } else
                            {
                                if (fragment.mainController.pendingCode != 0)
                                    pl = dataSourceOf(fragment).partnerDao().getByTypeOnRoadForCompany(fragment.mainController.selectType, (fragment.pageNumber * 50) - 50, actions, bs, fragment.addressQuery, fragment.mainController.roadId, direction, leftOffset, rightOffset, unixtime, reload, fragment.mainController.pendingCode);
                                else
                                    pl = dataSourceOf(fragment).partnerDao().getByTypeOnRoad(fragment.mainController.selectType, (fragment.pageNumber * 50) - 50, actions, bs, fragment.addressQuery, fragment.mainController.roadId, direction, leftOffset, rightOffset, unixtime, reload);
                            }

                        } else {
                            if (leftOffset > rightOffset) {
                                if (fragment.mainController.pendingCode != 0)
                                    pl = dataSourceOf(fragment).partnerDao().getByTypeAndPropertiesOnRoadForCompany(fragment.mainController.selectType, (fragment.pageNumber * 50) - 50, actions, bs, fragment.addressQuery, fragment.mainController.roadId, lv_types_b, lv_types_b.length, direction, rightOffset, leftOffset, unixtime, reload, fragment.mainController.pendingCode);
                                else
                                    pl = dataSourceOf(fragment).partnerDao().getByTypeAndPropertiesOnRoad(fragment.mainController.selectType, (fragment.pageNumber * 50) - 50, actions, bs, fragment.addressQuery, fragment.mainController.roadId, lv_types_b, lv_types_b.length, direction, rightOffset, leftOffset, unixtime, reload);

                            } else {
                                if (fragment.mainController.pendingCode != 0)
                                    pl = dataSourceOf(fragment).partnerDao().getByTypeAndPropertiesOnRoadForCompany(fragment.mainController.selectType, (fragment.pageNumber * 50) - 50, actions, bs, fragment.addressQuery, fragment.mainController.roadId, lv_types_b, lv_types_b.length, direction, leftOffset, rightOffset, unixtime, reload, fragment.mainController.pendingCode);
                                else
                                    pl = dataSourceOf(fragment).partnerDao().getByTypeAndPropertiesOnRoad(fragment.mainController.selectType, (fragment.pageNumber * 50) - 50, actions, bs, fragment.addressQuery, fragment.mainController.roadId, lv_types_b, lv_types_b.length, direction, leftOffset, rightOffset, unixtime, reload);
                            }
                        }

                    } else if (fragment.mainController.property != 0) {
                        if (leftOffset > rightOffset) {
                            if (fragment.mainController.pendingCode != 0)
                                pl = dataSourceOf(fragment).partnerDao().getByPropertiesOnRoadForCompany((fragment.pageNumber * 50) - 50, actions, fragment.addressQuery, lv_types_b, lv_types_b.length, fragment.mainController.roadId, direction, rightOffset, leftOffset, unixtime, reload, fragment.mainController.pendingCode);
                            else
                                pl = dataSourceOf(fragment).partnerDao().getByPropertiesOnRoad((fragment.pageNumber * 50) - 50, actions, fragment.addressQuery, lv_types_b, lv_types_b.length, fragment.mainController.roadId, direction, rightOffset, leftOffset, unixtime, reload);
                        } else {
                            if (fragment.mainController.pendingCode != 0)
                                pl = dataSourceOf(fragment).partnerDao().getByPropertiesOnRoadForCompany((fragment.pageNumber * 50) - 50, actions, fragment.addressQuery, lv_types_b, lv_types_b.length, fragment.mainController.roadId, direction, leftOffset, rightOffset, unixtime, reload, fragment.mainController.pendingCode);
                            else
                                pl = dataSourceOf(fragment).partnerDao().getByPropertiesOnRoad((fragment.pageNumber * 50) - 50, actions, fragment.addressQuery, lv_types_b, lv_types_b.length, fragment.mainController.roadId, direction, leftOffset, rightOffset, unixtime, reload);
                        }
                    }
                }
            }

            // null here means no query ran: no type or property filter in offset or road mode, or
            // no city rows. onTaskComplete then leaves the list as it is.
            return pl;
        }

        /**
         * loadingDone is set for every outcome, a null result included.
         */
        @Override
        protected void onTaskComplete(PartnerListFragment fragment, List<PartnerList> result) {
            fragment.loadingDone = true;

            if (result != null) {

                ArrayList<PartnerList> listData = new ArrayList<>();

                // On page 1 of city or road mode a blank PartnerList is put in front as a header
                // row. Its id becomes -1 only when rows were found; with no rows, the header is
                // shown alone.
                if (fragment.pageNumber == 1 && (fragment.mainController.cityMode ||
                        fragment.mainController.roadMode)) {
                    PartnerList p = new PartnerList();
                    listData.add(p);

                    if (result.size() != 0)
                        listData.get(0).id = -1;
                }

                // The number of ids to record: 50 when a 51st row arrived, otherwise the row
                // count.
                int loopcount = 50;

                if (result.size() > 0) {

                    listData.addAll(result);

                    // one extra row means another page is available
                    if (result.size() == 51) {
                        // The 51st row only signals a further page, so it is removed from
                        // listData. Because results are appended after any header, it is the last
                        // entry.
                        fragment.hasMorePages = true;
                        listData.remove(listData.size() - 1);
                    } else
                        loopcount = result.size();

                    for (int i = 0; i < loopcount; i++)
                        fragment.loadedPartnerIds.add(result.get(i).id);

                    // A refresh swaps in the new rows; other loads append them. Appending is how
                    // later pages extend the list, and it is why onPreExecute clears the adapter
                    // for a normal page-1 load.
                    if (fragment.refreshing) {
                        fragment.adapter.replaceItems(listData);

                        fragment.refreshing = false;
                    } else
                        fragment.adapter.addPartners(listData);

                    // Only a non-empty local result notifies the callback.
                    if (fragment.notifyCallbackFlag) {
                        fragment.callback.switchPartner(1);
                    }
                } else if (listData.size() > 0) {
                    // With no rows, only the header row (city or road mode, page 1) reaches the
                    // adapter.
                    if (fragment.refreshing) {
                        fragment.adapter.replaceItems(listData);

                        fragment.refreshing = false;
                    } else
                        fragment.adapter.addPartners(listData);
                }
            }
        }

        /**
         * Prepares for a load. A pending refresh resets paging. hasMorePages and loadingDone are
         * cleared to hold off scroll loads. A normal page-1 load empties the adapter so its
         * results replace the old list, while a refresh keeps the old rows visible until
         * replaceItems.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PartnerListFragment fragment = (PartnerListFragment) getOwnerRef().get();

            if (fragment != null) {
                if (fragment.refreshing)
                    fragment.resetPaging();

                fragment.hasMorePages = false;
                fragment.loadingDone = false;

                if (fragment.pageNumber == 1 && !fragment.refreshing) {

                    if (fragment.adapter.getItemCount() > 0)
                        fragment.adapter.clearAll();
                }
            }
        }

    }

    /**
     * Resets paging state and the collected partner ids
     */

    public void resetPaging() {
        // Back to page 1, so the next local query starts at row 0, with no loaded ids, no selected
        // row and a new empty swipe map.
        pageNumber = 1;
        loadedPartnerIds = new ArrayList<>();
        selectedMarkerId = -1;
        swipeLayouts = new HashMap<>();
    }

    public void loadPartnerListForLocale() {
        // The locale comes from the LanguageInfo preferences and is sent as the Accept-Language
        // header.
        LanguageStore prefs = new LanguageStore(requireContext().getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
        String ln = prefs.getLanguage2().getNetworkLocale();
        new PartnerListTask(this).start(ln);
    }

    /**
     * Fetches one page of partners from the server with a form POST and parses the JSON reply into
     * PartnerList rows.
     */
    private static class PartnerListTask extends LoadTask<String, Void, List<PartnerList>, PartnerListFragment> {
        OkHttpClient client;

        public PartnerListTask(PartnerListFragment fragment) {
            super(fragment);
            // Each task builds its own client, which waits up to 120 seconds to connect and up to
            // 120 seconds for each read.
            client = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
        }

        @Override
        protected List<PartnerList> doInBackground(String... params) {
            PartnerListFragment fragment = (PartnerListFragment) getOwnerRef().get();
            if (fragment == null) return null;

            List<PartnerList> partnerList = new ArrayList<>();

            String url = ApiConfig.getBaseUrl();

            url += ApiConfig.getApiPath();

            // The endpoint depends on whether the host has a product list:
            // shop-client/partner-list with one, company/partner-list without.
            if (fragment.mainController.listProduct != null)
                url += "shop-client/partner-list";
            else
                url += "company/partner-list";

            // Credentials come from MenuController statics. The search value is read from the
            // field itself, and page is the fragment's pageNumber, which loadNextPage advances.
            FormBody.Builder build = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("search", fragment.searchEdit.getText().toString())
                    .add("geo_lat", fragment.mainController.latitude)
                    .add("geo_lon", fragment.mainController.longitude)
                    .add("page", String.valueOf(fragment.pageNumber));

            // A product list is sent in place of the type field.
            if (fragment.mainController.listProduct != null)
                build.add("list_product", fragment.mainController.listProduct);
            else
                build.add("type", String.valueOf(fragment.mainController.selectType));

            // Property ids go as one comma-joined value; for example, items 3 and 7 become 3,7.
            if (fragment.mainController.menuItems != null && fragment.mainController.menuItems.size() > 0)
                build.add("list_properties", TextUtils.join(",", fragment.mainController.menuItems));

            // Road fields are sent only in road mode, and city fields only in city mode. If
            // both flags are set, both groups are sent.
            if (fragment.mainController.roadMode) {
                build.add("road_id", String.valueOf(fragment.mainController.roadId));

                if (fragment.mainController.directionId != 0)
                    build.add("direction", String.valueOf(fragment.mainController.directionId));

                if (fragment.mainController.fromCityId != 0 && fragment.mainController.toCityId != 0) {
                    build.add("city_from", String.valueOf(fragment.mainController.fromCityId));
                    build.add("city_to", String.valueOf(fragment.mainController.toCityId));
                }
            }

            if (fragment.mainController.cityMode) {
                build.add("city_id", String.valueOf(fragment.mainController.cityId));
                build.add("type_address", String.valueOf(fragment.mainController.typeAddress));
            }


            Request.Builder builder = new Request.Builder().url(url).post(build.build());

            // en-GB is used when no locale argument is passed to start.
            String locale = "en-GB";
            if (params.length > 0) locale = params[0];

            Request request = builder.addHeader("Accept-Language", locale).build();

            try {
                // Success is judged by the error field of the JSON body, not by the HTTP status.
                String resp = client.newCall(request).execute().body().string();

                JSONObject jobj = new JSONObject(resp);

                // Only error 0 returns a list. Any other value falls through to return null,
                // leaving the displayed list as it was.
                if (jobj.getInt("error") == 0) {
                    // getString returns the JSON text of result whether the server sends an array
                    // or a string holding one, and new JSONArray parses either form.
                    JSONArray result = new JSONArray(jobj.getString("result"));

                    if (result.length() > 0) {
                        for (int i = 0; i < result.length(); i++) {
                            PartnerList p = new PartnerList();

                            JSONObject row = new JSONObject(result.getString(i));

                            // Each field is copied only when it is present and is neither the text
                            // null nor empty; absent fields keep the PartnerList defaults. Some
                            // keys are renamed: cash becomes status_cash, lat and lng become
                            // geo_lat and geo_lon, and mts_point becomes our_object.
                            if (row.has("id") && !row.getString("id").equals("null") && !row.getString("id").equals(""))
                                p.id = row.getInt("id");

                            if (row.has("name_obj") && !row.getString("name_obj").equals("null") && !row.getString("name_obj").equals(""))
                                p.name_obj = row.getString("name_obj");

                            if (row.has("full_address") && !row.getString("full_address").equals("null") && !row.getString("full_address").equals(""))
                                p.full_address = row.getString("full_address");

                            // getInt throws JSONException on non-numeric text. That abandons the
                            // whole page and returns null through the catch below.
                            if (row.has("kilometer") && !row.getString("kilometer").equals("null") && !row.getString("kilometer").equals(""))
                                p.kilometer = row.getInt("kilometer");

                            if (row.has("road_name") && !row.getString("road_name").equals("null") && !row.getString("road_name").equals(""))
                                p.road_name = row.getString("road_name");

                            if (row.has("cash") && !row.getString("cash").equals("null") && !row.getString("cash").equals(""))
                                p.status_cash = row.getInt("cash");

                            if (row.has("lat") && !row.getString("lat").equals("null") && !row.getString("lat").equals(""))
                                p.geo_lat = row.getString("lat");

                            if (row.has("lng") && !row.getString("lng").equals("null") && !row.getString("lng").equals(""))
                                p.geo_lon = row.getString("lng");

                            if (row.has("mts_point") && !row.getString("mts_point").equals("null") && !row.getString("mts_point").equals(""))
                                p.our_object = row.getInt("mts_point");

                            if (row.has("ranges") && !row.getString("ranges").equals("null") && !row.getString("ranges").equals(""))
                                p.ranges = row.getInt("ranges");

                            partnerList.add(p);
                        }
                    }
                    // A successful reply with an empty result still returns an empty list, so page
                    // 1 of city or road mode shows the header row alone.
                    return partnerList;
                }

            } catch (IOException | JSONException e) {
                // Network and parse failures are only logged, and null is returned.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onTaskComplete(PartnerListFragment fragment, List<PartnerList> result) {
            // Handles results like PartnerSearchTask.onTaskComplete: a header row on page 1 of
            // city or road mode, the 51st row as a more-pages signal, and refresh replacing while
            // other loads append. Unlike it, this never notifies the callback.
            fragment.loadingDone = true;

            int loopcount = 50;
            if (result != null) {
                ArrayList<PartnerList> sub = new ArrayList<PartnerList>();

                if (fragment.pageNumber == 1 && (fragment.mainController.cityMode ||
                        fragment.mainController.roadMode)) {
                    PartnerList p = new PartnerList();
                    sub.add(p);

                    if (result.size() != 0)
                        sub.get(0).id = -1;
                }


                if (result.size() > 0) {

                    sub.addAll(result);

                    // one extra row means another page is available
                    if (result.size() == 51) {
                        fragment.hasMorePages = true;
                        sub.remove(sub.size() - 1);
                    } else
                        loopcount = result.size();

                    for (int i = 0; i < loopcount; i++)
                        fragment.loadedPartnerIds.add(result.get(i).id);

                    if (fragment.refreshing) {

                        fragment.adapter.replaceItems(sub);
                        fragment.refreshing = false;
                    } else {
                        fragment.adapter.addPartners(sub);
                    }

                } else if (sub.size() > 0) {
                    if (fragment.refreshing) {
                        fragment.adapter.replaceItems(sub);
                        fragment.refreshing = false;
                    } else
                        fragment.adapter.addPartners(sub);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Prepares the load like the local search task: it resets on refresh, blocks scroll
            // loads and clears the adapter for a normal page-1 load.
            super.onPreExecute();

            PartnerListFragment fragment = (PartnerListFragment) getOwnerRef().get();

            if (fragment != null) {
                if (fragment.refreshing)
                    fragment.resetPaging();

                fragment.hasMorePages = false;
                fragment.loadingDone = false;

                if (fragment.pageNumber == 1 && !fragment.refreshing) {

                    if (fragment.adapter.getItemCount() > 0)
                        fragment.adapter.clearAll();
                }
            }
        }
    }

    /**
     * Roles 6 and 7 without a product list search the local database; every other case asks the
     * server.
     */
    public void reloadPartners() {
        if (mainController.listProduct == null && MenuController.role == 6 || mainController.listProduct == null && MenuController.role == 7)
            loadPartners();
        else
            loadPartnerListForLocale();
    }

    /**
     * Registers a listener on the enabled provider that best fits fine accuracy at low power. If
     * no provider is enabled, the method returns before creating the listener, so onDestroy has
     * nothing to remove.
     */
    void startLocationUpdates() {
        // Acquire a reference to the system Location Manager
        Criteria crit = new Criteria();

        crit.setAccuracy(Criteria.ACCURACY_FINE);
        crit.setPowerRequirement(Criteria.POWER_LOW);
        crit.setAltitudeRequired(false);
        crit.setBearingRequired(false);

        locationManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);
        bestProvider = locationManager.getBestProvider(crit, true);

        if (bestProvider == null)
            return;

        // Define a listener that responds to location updates
        locationListener = new LocationListener() {
            // Only the first fix whose coordinates differ from the host's stored ones is used. It
            // resets to page 1, stores the position for the city-mode distance sort and for server
            // requests, and reloads when the host's indexSelectTab is 2. Later fixes are ignored
            // because locationSent stays true. The host's latitude and longitude must not be null,
            // since equals is called on them.
            public void onLocationChanged(Location location) {

                String lat = "", lon = "";

                if (location != null) {

                    lat = Double.toString(location.getLatitude());
                    lon = Double.toString(location.getLongitude());

                    if (!lat.equals("") && !lon.equals("")) {
                        if (!mainController.latitude.equals(lat)
                                || !mainController.longitude.equals(lon)) {

                            if (!locationSent) {
                                pageNumber = 1;
                                locationSent = true;

                                mainController.latitude = lat;
                                mainController.longitude = lon;

                                if (connection != null) {
                                    connection.disconnect();
                                }

                                if(mainController.indexSelectTab==2)
                                    reloadPartners();
                            }


                        }
                    }
                }
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider, int status,
                                        Bundle extras) {
            }
        };

        // Register the listener with the Location Manager to receive location
        // updates

        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        } else {
            // Updates are requested only if fine or coarse location permission is granted; without
            // either, the listener is created but never registered. A minimum time and distance of
            // zero deliver every change the provider reports.
            locationManager.requestLocationUpdates(bestProvider, 0, 0,
                    locationListener);
            locationManager
                    .getLastKnownLocation(bestProvider);
        }
    }
}
