/*
 * Shows the roads the user can choose from as a grid of tiles in a FlexboxLayout, lets the user
 * filter them with a search field, and passes the chosen road to the host AvailableMainController.
 * loadRoads and onRefresh pick the source: RoadListLoadTask posts to one of two server endpoints,
 * while for roles 6 and 7 LocalRoadListTask reads the local road tables. When those tables are
 * empty, RoadSyncTask downloads and stores the roads, then finishSync calls loadRoads again. Every
 * successful load goes through sortAndStore into the ordered map roads, which is shared with the
 * activity as fragmentTags, and is drawn by showRoads or by RoadFilter.
 */
package ru.telvolin.features.driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressFragment;
import database.AppDatabase2;
import app.language.LanguageStore;
import offline.cache.OfflineDataLoader;
import app.state.AppState;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.LayoutIds;
import database.DriverDaos.DatabaseSyncParser;
import ru.telvolin.i_database.entity.AvailableRoad;

/**
 * Fragment that displays the list of available roads.
 */
public class AvailableRoadsFragment extends ProgressFragment implements SwipeRefreshLayout.OnRefreshListener {

    View rootView;
    FlexboxLayout roadContainer;
    /**
     * Road id to name, in the order sortAndStore inserts them. The same map object is handed to
     * mainController.fragmentTags, so a recreated view can redraw it without loading again.
     */
    Map<Integer, String> roads;

    EditText searchField;
    TextView hintView;
    ImageView clearButton;
    ScrollView scrollView;
    DisplayMetrics displayMetrics;
    SwipeRefreshLayout swipeRefresh;
    private AppDatabase2 roadDatabase;
    AvailableMainController mainController;
    /**
     * selectedIndex is the child position of the highlighted tile in roadContainer. It is -1 after
     * each redraw until createRoadView meets the selected road again.
     */
    int selectedIndex = 0, selectedId;
    /**
     * An id of 0 cannot tell a chosen road with id 0 from no choice at all, so zeroSelected
     * records which of the two it is.
     */
    public int selectedRoadId = 0;
    /**
     * selectionCleared is true after each redraw, so a click at the old index still counts.
     * loading marks a swipe refresh in progress. syncFinished stops LocalRoadListTask from
     * starting a second sync after finishSync.
     */
    boolean keyboardVisible = false, zeroSelected, selectionCleared = true, loading = false, syncFinished = false;
    /**
     * dpSize is pixels per dp. itemWidth is one fifth of the screen width less 14dp and is the
     * fixed width for short road names.
     */
    int dpSize, itemWidth;
    String locale;
    LinearLayout keyboardLayout;
    RelativeLayout emptyState;

    /**
     * Uses the same sources as loadRoads, except that roles 6 and 7 go straight to a sync with
     * show false instead of reading the local tables.
     */
    @Override
    public void onRefresh() {
        loading = true;
        // Without an activity or a network nothing is requested, and only the spinner is stopped.
        if (getActivity() != null && MenuController.isNetworkAvailable(getActivity())) {
            if (mainController.listProduct != null)
                new RoadListLoadTask(this).start(locale, String.valueOf(mainController.selectType), mainController.listProduct);
            else if (MenuController.role == 6 || MenuController.role == 7)
                syncRoads(false);
            else
                new RoadListLoadTask(this).start(locale, String.valueOf(mainController.selectType));
        } else if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    /**
     * The number of parameters picks the endpoint. Two (locale, type) post to company/road-list
     * with a type field. Three (locale, type, list_product) post to shop-client/road-list with
     * list_product, and the type is not sent.
     */
    private static class RoadListLoadTask extends LoadTask<String, Void, List<AvailableRoad>, AvailableRoadsFragment> {
        OkHttpClient httpClient;

        public RoadListLoadTask(AvailableRoadsFragment roadFragment) {
            super(roadFragment);

            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected List<AvailableRoad> doInBackground(String... params) {
            // A null result makes onTaskComplete only stop the spinner, so the shown list stays as
            // it was.
            if (params.length == 0) return null;
            String httpUrl;
            if (params.length == 2)
                httpUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "company/road-list";
            else httpUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "shop-client/road-list";

            // These values go into the POST form body; only the locale is sent as an HTTP header.
            okhttp3.FormBody.Builder headerBuilder = new okhttp3.FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId));
            if (params.length == 2)
                headerBuilder.add("type", params[1]);
            else headerBuilder.add("list_product", params[2]);

            okhttp3.FormBody roadHeaders = headerBuilder.build();

            Request roadRequest = new Request.Builder()
                    .url(httpUrl)
                    .post(roadHeaders)
                    .addHeader("Accept-Language", params[0])
                    .build();
            try {
                String carResAsJson = httpClient.newCall(roadRequest).execute().body().string();
                JSONObject jsonObject = new JSONObject(carResAsJson);
                List<AvailableRoad> roadList;
                roadList = new ArrayList<>();
                // A non-zero error falls through to return null, just like an I/O or JSON failure.
                int err = jsonObject.getInt("error");
                if (err == 0) {
                    JSONArray arr = new JSONArray(jsonObject.getString("road"));
                    if (arr.length() > 0) {
                        for (int j = 0; j < arr.length(); j++) {
                            AvailableRoad road = new AvailableRoad();
                            // A road missing id or name throws a JSONException, which discards the
                            // whole list and not only that road.
                            JSONObject jsonObj = new JSONObject(arr.getString(j));
                            road.id = jsonObj.getInt("id");
                            road.name = jsonObj.getString("name");
                            roadList.add(road);
                        }
                    }
                    // An empty road array gives an empty list, which onTaskComplete treats the
                    // same as a failure.
                    return roadList;
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onTaskComplete(AvailableRoadsFragment roadFragment, List<AvailableRoad> result) {
            // The map is rebuilt from scratch so that ids no longer returned disappear. Roads with
            // a null name are dropped because the comparator calls toUpperCase on every name.
            if (result != null && result.size() > 0) {
                roadFragment.roads = new LinkedHashMap<>();
                List<AvailableRoad> sortList = new ArrayList<>();
                for (AvailableRoad road : result)
                    if (road.name != null)
                        sortList.add(road);
                roadFragment.sortAndStore(sortList);
                roadFragment.mainController.fragmentTags = roadFragment.roads;
                roadFragment.showRoads();
            }
            // loadingIcon is null here, so hideLoading always stops the swipe spinner.
            roadFragment.hideLoading(null, roadFragment.swipeRefresh, roadFragment.loading);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_available_roads, container, false);
        // The host activity must be an AvailableMainController, or this cast throws.
        mainController = (AvailableMainController) getActivity();
        roadDatabase = new AppDatabase2(mainController);
        displayMetrics = getResources().getDisplayMetrics();
        dpSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, displayMetrics);
        // For example, a screen 1080 px wide at density 3 has 42 px of padding, giving (1080 - 42)
        // / 5 = 207 px per short tile.
        itemWidth = (dm.widthPixels - padding) / 5;

        keyboardLayout = rootView.findViewById(ViewIds.keyboard_layout);
        // The keyboard is taken to be open when the hidden part below the visible frame exceeds
        // 15% of the root height. For example, with a 2000 px root and a frame bottom at 1200, 800
        // > 300, so it is open. The hint view, which hides the keyboard on tap, is visible only
        // while the keyboard is open. This listener first runs at layout, after hintView has been
        // assigned.
        keyboardLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                keyboardLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = keyboardLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    if (!keyboardVisible)
                        keyboardVisible = true;
                } else {
                    // keyboard is closed
                    if (keyboardVisible)
                        keyboardVisible = false;
                }
                if (keyboardVisible) {
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    hintView.setVisibility(View.GONE);
                }
            }
        });

        hintView = rootView.findViewById(ViewIds.hint_view);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiConfig.hideKeyboard(mainController);
            }
        });
        clearButton = rootView.findViewById(ViewIds.clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText("");
            }
        });

        searchField = rootView.findViewById(ViewIds.search_field);
        // The clear button shows only while the field has text. Each change starts a new
        // RoadFilter, which takes its own copy of the text and the map.
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else clearButton.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                new RoadFilterProvider().getFilter().filter(s);
            }
        });

        roadContainer = rootView.findViewById(ViewIds.road_container);
        scrollView = rootView.findViewById(ViewIds.scroll_view);
        swipeRefresh = rootView.findViewById(ViewIds.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        swipeRefresh.setOnRefreshListener(this);
        // The network locale read here is sent as Accept-Language with every road list request.
        SharedPreferences langPrefs = requireContext().getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE);
        locale = new LanguageStore(langPrefs).getLanguage2().getNetworkLocale();
        emptyState = rootView.findViewById(ViewIds.empty_state);
        // The empty state appears after a failed sync, and tapping it retries with show true.
        emptyState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncRoads(true);
                emptyState.setVisibility(View.GONE);
            }
        });

        // Reusing the activity's cached map avoids a network or database load when the view is
        // recreated.
        if (mainController.fragmentTags != null && mainController.fragmentTags.size() > 0) {
            roads = mainController.fragmentTags;
            showRoads();
        } else loadRoads();
        return rootView;
    }

    /**
     * Builds one 65dp-high tile. Names shorter than 5 characters get the fixed itemWidth; longer
     * ones wrap their content with 10dp side margins. The first letter, Latin or Cyrillic in
     * either case, sets the colour: P or Р is orange, M or М is blue, and others are dark. If this
     * road is the current selection in road mode, the tile is drawn highlighted and selectedIndex
     * becomes its index. This is how redraws restore the highlight.
     */
    public RelativeLayout createRoadView(final int index, final String name, final int roadId) {
        final RelativeLayout.LayoutParams layoutParams;
        final RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setBackgroundResource(DrawableIds.road_item_background);
        if (name.length() < 5) {
            layoutParams = new RelativeLayout.LayoutParams(itemWidth, 65 * dpSize);
            layout.setLayoutParams(layoutParams);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 65 * dpSize);
            layout.setLayoutParams(layoutParams);
        }
        final TextView text = new TextView(getActivity());
        text.setText(name);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (name.startsWith("P") || name.startsWith("\u0420") || name.startsWith("p") || name.startsWith("\u0440"))
            text.setTextColor(Color.parseColor("#FF9517"));
        else if (name.startsWith("M") || name.startsWith("\u041c") || name.startsWith("m") || name.startsWith("\u043c"))
            text.setTextColor(Color.parseColor("#009EE0"));
        else text.setTextColor(Color.parseColor("#005E86"));
        text.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(text);

        // selectedRoadId 0 with zeroSelected false means nothing is chosen, so a road whose id is
        // 0 is not highlighted in that case.
        if (mainController.roadMode && (selectedRoadId == roadId) && !(selectedRoadId == 0 && !zeroSelected)) {
            if (name.startsWith("P") || name.startsWith("\u0420") || name.startsWith("p") || name.startsWith("\u0440"))
                layout.setBackgroundResource(DrawableIds.road_selected_orange);
            else if (name.startsWith("M") || name.startsWith("\u041c") || name.startsWith("m") || name.startsWith("\u043c"))
                layout.setBackgroundResource(DrawableIds.road_selected_blue);
            else {
                layout.setBackgroundResource(DrawableIds.road_selected_dark);
                text.setTextColor(Color.parseColor("#FFFFFF"));
            }
            selectedIndex = index;
        }

        // Length > 4 is the same set of names that took the wrap-content branch above.
        if (name.length() > 4) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
            marginLayoutParams.setMargins(margin, 0, margin, 0);
            text.setLayoutParams(marginLayoutParams);
        }
        // The TextView was added to a RelativeLayout, so its generated params are
        // RelativeLayout.LayoutParams and this cast holds.
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        text.setLayoutParams(textParams);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the road already selected does nothing. Otherwise the road must differ,
                // and either the index differs or the grid has been redrawn since the last choice.
                if ((selectedIndex != index || selectionCleared) && (roadId != selectedRoadId)) {
                    // selectedIndex is -1 after a redraw in which the old road is not visible, so
                    // there is no tile to reset.
                    if (selectedIndex >= 0 && selectedIndex < roadContainer.getChildCount()) {
                        RelativeLayout oldLayout = (RelativeLayout) roadContainer.getChildAt(selectedIndex);
                        oldLayout.setBackgroundResource(DrawableIds.road_item_background);
                        TextView oldText = (TextView) oldLayout.getChildAt(0);
                        String oldName = oldText.getText().toString();
                        // Only dark tiles had their text turned white, so only their text colour
                        // is reset.
                        if (!(oldName.startsWith("P") || oldName.startsWith("\u0420") || oldName.startsWith("p") || oldName.startsWith("\u0440")
                                || oldName.startsWith("M") || oldName.startsWith("\u041c") || oldName.startsWith("m") || oldName.startsWith("\u043c")))
                            oldText.setTextColor(Color.parseColor("#005E86"));
                    }
                    if (name.startsWith("P") || name.startsWith("\u0420") || name.startsWith("p") || name.startsWith("\u0440"))
                        layout.setBackgroundResource(DrawableIds.road_selected_orange);
                    else if (name.startsWith("M") || name.startsWith("\u041c") || name.startsWith("m") || name.startsWith("\u043c")) {
                        layout.setBackgroundResource(DrawableIds.road_selected_blue);
                        // The first tap on an M road opens the side panel once and saves the flag,
                        // so the panel does not open again.
                        if (!MenuController.trainingCompleted) {
                            mainController.showSidePanel();
                            MenuController.trainingCompleted = true;
                            MenuController.saveUserInfo(mainController);
                        }
                    } else {
                        layout.setBackgroundResource(DrawableIds.road_selected_dark);
                        text.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    selectedIndex = index;
                    selectedRoadId = roadId;
                    zeroSelected = false;
                    if (selectedRoadId == 0)
                        zeroSelected = true;
                    selectionCleared = false;
                    selectedId = roadId;
                    mainController.roadId = roadId;
                    // Changing roads resets the fourth fragment's paging and search, so its
                    // results start again from the first page.
                    if (mainController.fourthFragment != null) {
                        mainController.fourthFragment.pageNumber = 0;
                        mainController.fourthFragment.searchType = 0;
                        mainController.fourthFragment.lastQuery = "";
                    }
                    // Road mode and city mode exclude each other. The second fragment is reloaded
                    // for the new road and then shown as pager page 1.
                    mainController.roadMode = true;
                    mainController.cityMode = false;
                    mainController.secondFragment.resetPaging();
                    mainController.secondFragment.refreshing = true;
                    mainController.secondFragment.reloadPartners();
                    mainController.viewPager.setCurrentItem(1);
                }
            }
        });
        return layout;
    }

    /**
     * Each call returns a new RoadFilter, so every keystroke filters on its own copy of the query
     * and the map.
     */
    public class RoadFilterProvider implements Filterable {
        /*
         * (non-Javadoc)
         *
         * @see android.widget.Filterable#getFilter()
         */
        @Override
        public Filter getFilter() {
            return new RoadFilter();
        }
    }

    /**
     * performFiltering runs on a worker thread and publishResults on the main thread. The ids that
     * match are passed between them in indexList, while the FilterResults object stays empty.
     */
    public class RoadFilter extends Filter {

        ArrayList<Integer> indexList;
        // Taken on the main thread when the filter is created, so the worker thread reads no
        // views and does not iterate the shared map.
        final String query = searchField.getText().toString();
        final Map<Integer, String> roadSnapshot = roads != null ? new LinkedHashMap<Integer, String>(roads) : null;
        /*
         * (non-Javadoc)
         *
         * @see
         * android.widget.Filter#performFiltering(java.lang.CharSequence)
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The argument is replaced with the field's text as it was when this filter was
            // created.
            constraint = query;
            FilterResults result = new FilterResults();
            indexList = new ArrayList<>();
            // Matching is a case-insensitive substring test. For example, the query "-4" matches
            // both "M-4" and "P-40". An empty query leaves indexList empty, and publishResults
            // then draws every road.
            if (constraint != null && constraint.toString().length() > 0) {
                for (Map.Entry<Integer,String> entry : roadSnapshot.entrySet())
                    if (entry.getValue().toString().toLowerCase().contains(constraint.toString().toLowerCase()))
                        indexList.add(entry.getKey());
            }
            return result;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * android.widget.Filter#publishResults(java.lang.CharSequence,
         * android.widget.Filter.FilterResults)
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A filter that ends after the field has changed again shows nothing, so a late one
            // does not replace the latest input's results.
            if (!query.equals(searchField.getText().toString()))
                return;
            // The live map is walked instead of the snapshot to keep sortAndStore's order.
            // constraint equals query here because of the check above.
            scrollView.setVisibility(View.VISIBLE);
            roadContainer.removeAllViews();
            // Resetting the selection lets createRoadView restore the highlight if the selected
            // road is among the tiles drawn.
            selectedIndex = -1;
            selectionCleared = true;

            try {
                Iterator<Map.Entry<Integer, String>> iterator;
                iterator = roads.entrySet().iterator();

                // j counts only the tiles added, so each index passed to createRoadView equals
                // that tile's child position, which the click handler relies on.
                int j = 0;
                if (constraint.length() > 0) {
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, String> entryElem = iterator.next();
                        for (int i = 0; i < indexList.size(); i++) {
                            if (Objects.equals(entryElem.getKey(), indexList.get(i))) {
                                RelativeLayout road = createRoadView(j, String.valueOf(entryElem.getValue()), Integer.parseInt(String.valueOf(entryElem.getKey())));
                                roadContainer.addView(road);
                                j++;
                                break;
                            }
                        }
                    }
                } else {
                    int i = 0;
                    while (iterator.hasNext()) {
                        Map.Entry<Integer,String> entryMap = iterator.next();
                        RelativeLayout road = createRoadView(i, String.valueOf(entryMap.getValue()), Integer.parseInt(String.valueOf(entryMap.getKey())));
                        roadContainer.addView(road);
                        i++;
                    }
                }
            } catch (NullPointerException e) {
                // Ignored.
            }
        }
    }

    /**
     * Called when a sync response cannot be stored. It stops the spinner, empties both road tables
     * off the main thread, and replaces the grid with the empty state so the user can retry.
     */
    public void clearRoadData() {
        final AvailableRoadsFragment roadFragment = this;
        hideLoading(null, swipeRefresh, loading);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                getDatabase(roadFragment).roadDao().delete();
                getDatabase(roadFragment).roadDetailsDao().delete();
            }
        });
        if (scrollView != null && emptyState != null) {
            scrollView.setVisibility(View.GONE);
            emptyState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing initialized lets a later LocalRoadListTask start a sync again. syncFinished keeps
     * this reload from starting another sync if the local tables are still empty.
     */
    public void finishSync() {
        AppState.initialized = false;
        syncFinished = true;
        hideLoading(null, swipeRefresh, loading);
        // For roles 6 and 7 this reads the tables the sync has just written. Other roles request
        // the server list again.
        loadRoads();
    }

    /**
     * Lets the static task classes reach the private database through the fragment they are given.
     */
    static AppDatabase2 getDatabase(AvailableRoadsFragment roadFragment) {
        return roadFragment.roadDatabase;
    }

    /**
     * The progress bar is hidden only when one is given and the load is not a swipe; otherwise the
     * swipe spinner is stopped. Every call in this class passes null, so only the second branch
     * runs.
     */
    public void hideLoading(ProgressBar loadingIcon, SwipeRefreshLayout swipeRefresh, boolean isSwipe) {
        if (loadingIcon != null && !isSwipe)
            loadingIcon.setVisibility(View.GONE);
        else if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    /**
     * Throws if searchField is not set yet. Emptying the field triggers a filter that redraws
     * every road.
     */
    public void clearSearch() throws NullPointerException {
        searchField.setText("");
        loading = false;
    }

    /**
     * show is passed to the sync task as doOnline.
     */
    public void syncRoads(boolean show) {
        RoadSyncTask syncTask = new RoadSyncTask(this, roadDatabase.loader());
        syncTask.start(show);
    }

    /**
     * Fetches the road list for the offline tables, using the loader's request and file download.
     * The JSON from the first request is kept in innerData so that its update_id can be recorded
     * once the roads are saved.
     */
    static class RoadSyncTask extends LoadTask<Boolean, Void, String, AvailableRoadsFragment> {

        private final OfflineDataLoader loader;
        boolean doOnline;
        JSONObject innerData = null;

        public RoadSyncTask(AvailableRoadsFragment f, OfflineDataLoader loader) {
            super(f);
            this.loader = loader;
        }

        @Override
        protected String doInBackground(Boolean... params) {
            AvailableRoadsFragment record = getOwnerRef().get();
            // With no fragment behind the reference, the task does nothing and returns null.
            if (record == null) return null;
            if (params.length > 0) doOnline = params[0];
            // Set before the request so that a LocalRoadListTask finishing meanwhile does not
            // start a second sync.
            AppState.initialized = true;
            // Counts as initialised only when both the road table and the details table have rows.
            boolean isInit = getDatabase(record).roadDao().getCount() > 0 && getDatabase(record).roadDetailsDao().getCount() > 0;

            String res = loader.requestCommon("get-list-road", doOnline, isInit);
            if (res != null) {
                try {
                    JSONObject persistedOldEntry = new JSONObject(res);
                    innerData = persistedOldEntry;
                    // Any failure in parsing or downloading ends in null, which onTaskComplete
                    // handles as "nothing new".
                    return loader.downloadVerifiedFile(persistedOldEntry);
                } catch (Exception ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onTaskComplete(AvailableRoadsFragment f, String result) {
            if (result != null) {
                try {
                    // "[]" means there are no roads to save, but the sync time is still recorded.
                    if (!result.equals("[]")) {
                        JSONObject jsonData = new JSONObject(result);
                        DatabaseSyncParser.saveRoads(jsonData, false, getDatabase(f).roadDao(), getDatabase(f).roadDetailsDao());
                    }
                    MenuController.roadOffline = (new Date()).getTime();
                    if (innerData != null && innerData.has("update_id"))
                        loader.updateEntryDates(innerData.getInt("update_id") + ":" + MenuController.roadOffline / 1000);
                    FragmentActivity menuActivity = f.getActivity();
                    if (menuActivity != null)
                        MenuController.saveUserInfo(menuActivity);
                    f.finishSync();
                } catch (Exception ex) {
                    // When saving fails, the tables are emptied and initialized is cleared so a
                    // later load may sync again. finishSync is not called, so syncFinished keeps
                    // its previous value.
                    f.clearRoadData();
                    AppState.initialized = false;
                }
            } else f.finishSync();
            f.loading = false;
        }
    }

    /**
     * Does nothing until onCreateView has set mainController. A list_product takes priority over
     * the role check.
     */
    public void loadRoads() {
        if (mainController != null) {
            if (mainController.listProduct != null)
                new RoadListLoadTask(this).start(locale, String.valueOf(mainController.selectType), mainController.listProduct);
            else if (MenuController.role == 6 || MenuController.role == 7)
                new LocalRoadListTask(this).start(mainController.selectType, mainController.property);
            else new RoadListLoadTask(this).start(locale, String.valueOf(mainController.selectType));
        }
    }

    /**
     * Reads roads from the local tables. It returns rows only when the table has rows and a sync
     * time is recorded. params[0] is the type and params[1] the property: a non-zero type wins,
     * then a non-zero property, otherwise every road is returned.
     */
    private static class LocalRoadListTask extends LoadTask<Integer, Void, List<AvailableRoad>, AvailableRoadsFragment> {

        public LocalRoadListTask(AvailableRoadsFragment f) {
            super(f);
        }

        @Override
        protected List<AvailableRoad> doInBackground(Integer... params) {
            AvailableRoadsFragment roadFragment = getOwnerRef().get();
            if (params.length == 0 || roadFragment == null) return null;
            if (getDatabase(roadFragment).roadDao().getCount() > 0 && MenuController.roadOffline != 0) {
                if (params[0] != 0)
                    return getDatabase(roadFragment).roadDao().getByType(params[0]);
                else if (params[1] != 0)
                    return getDatabase(roadFragment).roadDao().getByProperty(params[1]);
                else return getDatabase(roadFragment).roadDao().getAll();
            }
            return null;
        }

        @Override
        protected void onTaskComplete(AvailableRoadsFragment roadFragment, List<AvailableRoad> result) {
            if (result != null && result.size() > 0) {
                roadFragment.roads = new LinkedHashMap<>();
                List<AvailableRoad> sortList = new ArrayList<>();
                for (AvailableRoad road : result)
                    if (road.name != null)
                        sortList.add(road);
                roadFragment.sortAndStore(sortList);
                roadFragment.mainController.fragmentTags = roadFragment.roads;
                roadFragment.showRoads();
            } else if (!AppState.initialized && !roadFragment.syncFinished && roadFragment.getActivity() != null && MenuController.isNetworkAvailable(roadFragment.getActivity())) {
                roadFragment.syncRoads(true);
            }
        }
    }

    /**
     * Redraws every road in map order. If roads is null, the exception is caught and the scroll
     * view keeps its current visibility.
     */
    public void showRoads() {
        roadContainer.removeAllViews();
        selectedIndex = -1;
        selectionCleared = true;

        try {
            Iterator<Map.Entry<Integer, String>> iterator;
            iterator = roads.entrySet().iterator();

            int i = 0;
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> entryMap = iterator.next();
                RelativeLayout road = createRoadView(i, String.valueOf(entryMap.getValue()), Integer.parseInt(String.valueOf(entryMap.getKey())));
                roadContainer.addView(road);
                i++;
            }
            scrollView.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            // Ignored.
        }
    }

    /**
     * Names are uppercased and Latin M, A and P are mapped to Cyrillic before comparing, so mixed
     * spellings fall into the same group. For example, "A-1", "P-10", "M-10", "M-4" sort as M-4,
     * M-10, P-10, A-1. Names outside the three groups come last, in plain alphabetical order with
     * no length rule.
     */
    public void sortAndStore(List<AvailableRoad> sortList) {
        // Roads starting with \u041c come first, then \u0420, then \u0410; within a group shorter names first,
        // otherwise alphabetical. Latin M, A, P are treated as their Cyrillic look-alikes.
        Collections.sort(sortList, new Comparator<AvailableRoad>() {
            @Override
            public int compare(AvailableRoad obj1, AvailableRoad obj2) {
                String first = obj1.name.toUpperCase().replace('M', '\u041c').replace('A', '\u0410').replace('P', '\u0420');
                String second = obj2.name.toUpperCase().replace('M', '\u041c').replace('A', '\u0410').replace('P', '\u0420');
                if (first.startsWith("\u041c") && !second.startsWith("\u041c"))
                    return -1;
                if (second.startsWith("\u041c") && !first.startsWith("\u041c"))
                    return 1;
                if (first.startsWith("\u0420") && !second.startsWith("\u0420"))
                    return -1;
                if (second.startsWith("\u0420") && !first.startsWith("\u0420"))
                    return 1;
                if (first.startsWith("\u0410") && !second.startsWith("\u0410"))
                    return -1;
                if (second.startsWith("\u0410") && !first.startsWith("\u0410"))
                    return 1;
                if ((second.startsWith("\u041c") && first.startsWith("\u041c")) ||
                        (second.startsWith("\u0420") && first.startsWith("\u0420")) ||
                        (second.startsWith("\u0410") && first.startsWith("\u0410")))
                    if (second.length() > first.length())
                        return -1;
                if ((second.startsWith("\u041c") && first.startsWith("\u041c")) ||
                        (second.startsWith("\u0420") && first.startsWith("\u0420")) ||
                        (second.startsWith("\u0410") && first.startsWith("\u0410")))
                    if (second.length() < first.length())
                        return 1;
                return first.compareTo(second);
            }
        });
        // The caller must have set roads to a map first. A duplicate id overwrites the name but
        // keeps the position where it was first inserted.
        for (AvailableRoad road : sortList)
            roads.put(road.id, road.name);
    }
}
