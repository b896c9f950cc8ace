/*
 * Shows a searchable alphabetic list of city counts. The results come from one of two sources: a
 * local partner search in the database, or a server city list request. For roles 6 and 7 with no
 * product list, the local search is used; otherwise the server request is used. The same choice is
 * repeated on first load, on text changes while tab 1 is selected, on a tap on the empty state
 * and, in a slightly different form, on pull to refresh. Both load tasks clear the adapter before
 * they run and add rows only when the result is not empty. A layout listener detects the soft
 * keyboard and shows a button that closes it.
 */
package ru.telvolin.features.driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.partners.AlphabetAdapter;
import app.base2.LoadTask;
import app.base2.ProgressFragment;
import database.AppDatabase2;
import app.language.LanguageStore;
import model.CityCount;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.ViewIds;
import sync.SyncApi;

public class ShopSearchFragment extends ProgressFragment implements SwipeRefreshLayout.OnRefreshListener {

    View rootView;
    private AppDatabase2 database;
    private SyncApi dataSource;
    RecyclerView recyclerView;
    AlphabetAdapter adapter;
    TextView mapButton;
    EditText searchInput;
    /**
     * Lets the static nested tasks reach the private database through their owner fragment.
     */
    static AppDatabase2 getDatabase(ShopSearchFragment fragment){
        return fragment.database;
    }
    RelativeLayout keyboardDetectLayout;
    RelativeLayout emptyStateLayout;
    ImageView clearButton;
    DisplayMetrics displayMetrics;
    public int searchType = 0;
    public int pageNumber = 0;
    public String lastQuery = "";

    /**
     * The host activity, cast in onCreateView, so the fragment only works inside an
     * AvailableMainController.
     */
    AvailableMainController searchController;
    boolean keyboardShown = false;

    SwipeRefreshLayout refreshLayout;
    @Override
    public void onRefresh() {
        // Loads only when there is a network connection. For roles 6 and 7 without a product list,
        // it asks the controller to reload tab 2 instead of running the local search. The spinner
        // is stopped right away, whether or not a load started.
        if(getActivity() != null){
            boolean available = MenuController.isNetworkAvailable(getActivity());
            if(available){
                if (searchController.listProduct == null){
                    if (MenuController.role == 6 || MenuController.role == 7) {
                        searchController.loadDataForTab(false, 2);
                    } else {
                        fetchCities();
                    }
                } else {
                    fetchCities();
                }
            }
        }
        if(refreshLayout != null){
            refreshLayout.setRefreshing(false);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragmentShopSearch, container, false);
        searchController = (AvailableMainController) getActivity();
        database = new AppDatabase2(getActivity());
        dataSource = database.getSyncApi();
        displayMetrics = getResources().getDisplayMetrics();
        refreshLayout = rootView.findViewById(ViewIds.swipeRefresh);
        refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        refreshLayout.setOnRefreshListener(this);

        recyclerView = rootView.findViewById(ViewIds.cityList);
        adapter = new AlphabetAdapter(getActivity());
        adapter.setMainController(searchController);
        recyclerView.setAdapter(adapter);

        keyboardDetectLayout = rootView.findViewById(ViewIds.rootLayout);
        // Treats the keyboard as open when the hidden part of the screen is more than 15% of the
        // root view height. For example, a 2000 px root with a visible bottom of 1300 leaves 700
        // px, which is above 300, so the keyboard counts as open. The map button is shown only
        // while it is open.
        keyboardDetectLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { @Override
        public void onGlobalLayout() {
            Rect r = new Rect(); keyboardDetectLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = keyboardDetectLayout.getRootView().getHeight();
            int keypadHeight = screenHeight - r.bottom;

            if (keypadHeight > screenHeight * 0.15) { // if more than 15% of the screen
                if(!keyboardShown){
                    keyboardShown = true;
                }
            }else{
                if(keyboardShown){
                    keyboardShown = false;
                }

            }
            if(keyboardShown){
                mapButton.setVisibility(View.VISIBLE);
            }else{
                mapButton.setVisibility(View.GONE);
            }

        } });

        mapButton = rootView.findViewById(ViewIds.mapButton);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map button only closes the keyboard, which in turn hides the button through
                // the layout listener.
                ApiConfig.hideKeyboard(searchController);
            }
        });

        searchInput = rootView.findViewById(ViewIds.searchInput);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches on every change, but only while tab 1 is selected. Each keystroke
                // starts a new task, and each task clears the list before it runs.
                if(searchController.indexSelectTab == 1){
                    if (searchController.listProduct == null){
                        if (MenuController.role == 6 || MenuController.role == 7) {
                            searchPartners();
                        } else {
                            fetchCities();
                        }
                    } else {
                        fetchCities();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while there is text.
                if(s.toString().length() > 0){
                    clearButton.setVisibility(View.VISIBLE);
                }else{
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        clearButton = rootView.findViewById(ViewIds.clearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text goes through the text watcher, so clearing also starts a new
                // search.
                searchInput.setText("");
            }
        });

        emptyStateLayout = rootView.findViewById(ViewIds.emptyState);
        emptyStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the empty state repeats the source choice. It hides the empty state
                // only for the local partner search.
                if (searchController.listProduct == null){
                    if (MenuController.role == 6 || MenuController.role == 7) {
                        searchPartners();
                        emptyStateLayout.setVisibility(View.GONE);
                    } else {
                        fetchCities();
                    }
                } else {
                    fetchCities();
                }
            }
        });

        // The first load, using the same source choice as the text watcher.
        if (searchController.listProduct == null){
            if (MenuController.role == 6 || MenuController.role == 7) {
                searchPartners();
            } else {
                fetchCities();
            }
        } else {
            fetchCities();
        }

        // When cityOffline is 0, the empty state is requested directly. Otherwise the city table
        // is counted off the main thread, and the empty state is requested only when that table is
        // empty.
        if(MenuController.cityOffline == 0){
            setEmptyState(true);
        }else{
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    if(getDatabase(ShopSearchFragment.this).cityDao().getCount() == 0){
                        setEmptyState(true);
                    }
                }
            });
        }

        return rootView;
    }

    public void setEmptyState(final boolean isShown){

    }

    public void searchPartners(){
        // Sends selectType, the current query and property, in the order PartnerSearchTask reads
        // them.
        PartnerSearchTask partnerSearchTask = new PartnerSearchTask(ShopSearchFragment.this);
        partnerSearchTask.start(new String[]{String.valueOf(searchController.selectType), searchInput.getText().toString(), String.valueOf(searchController.property)});
    }
    public void fetchCities(){
        // The request language comes from the "LanguageInfo" preferences.
        final SharedPreferences sp = requireContext().getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE);
        final LanguageStore langStore = new LanguageStore(sp);
        LoadTask<String, Void, List<CityCount>, ShopSearchFragment> task = new CityListTask(this);
        // The number of parameters chooses the server method: three parameters go to the company
        // list and four, which include the product list, go to the shop client list. The locale is
        // always last.
        if (searchController.listProduct != null) {
            task.start(new String[]{searchInput.getText().toString(), String.valueOf(searchController.selectType), searchController.listProduct, langStore.getLanguage2().getNetworkLocale()});
        } else {
            task.start(new String[]{searchInput.getText().toString(), String.valueOf(searchController.selectType), langStore.getLanguage2().getNetworkLocale()});
        }

    }

    /**
     * Posts the search to the server and turns the JSON "city" array into CityCount rows. Any
     * server error code, I/O failure or JSON failure gives null, which leaves the cleared list
     * empty.
     */
    private static class CityListTask extends LoadTask<String, Void, List<CityCount>, ShopSearchFragment> {

        okhttp3.OkHttpClient client;

        public CityListTask(ShopSearchFragment fragment) {
            super(fragment);
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            // Both the connect and read timeouts are 120 seconds.
            builder.connectTimeout(120L, TimeUnit.SECONDS);
            builder.readTimeout(120L, TimeUnit.SECONDS);
            client = builder.build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShopSearchFragment fragment = getOwnerRef().get();
            if(fragment != null){
                if(fragment.adapter.getItemCount() > 0){
                    fragment.adapter.clearItems();
                }
            }
        }

        // params: search text, type, [product list,] locale (always last)
        @Override
        protected List<CityCount> doInBackground(String... params) {
            if (params.length < 2) {
                return null;
            }
            // With three parameters, params[1] is sent as "type" to company/city-list. With four,
            // params[2] is sent as "list_product" to shop-client/city-list.
            String methodName = params.length == 3 ? "company/city-list" : "shop-client/city-list";
            String cityUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath()
                    + methodName;
            FormBody.Builder builder = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("search", params[0]);
            if (params.length == 3) {
                builder.add("type", params[1]);
            } else {
                builder.add("list_product", params[2]);
            }
            okhttp3.FormBody formBody = builder
                    .build();
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(cityUrl)
                    .post(formBody)
                    .addHeader("Accept-Language", params[params.length - 1])
                    .build();

            String jsonData;
            try {
                jsonData = client.newCall(request).execute().body().string();

                JSONObject rootObject = new JSONObject(jsonData);
                // Only "error" equal to 0 is treated as success. Any other code falls through to
                // return null.
                int code = rootObject.getInt("error");
                if (code == 0) {
                    List<CityCount> cityCountList = new ArrayList<>();
                    // "city" is read as a string and parsed again, and each element is also parsed
                    // from its string form. Each element must have name, count, id and
                    // type_address, or the whole result is discarded.
                    JSONArray cityArray = new JSONArray(rootObject.getString("city"));
                    CityCount item;
                    if (cityArray.length() > 0) {
                        for (int i = 0; i < cityArray.length(); i++) {
                            item = new CityCount();
                            JSONObject itemObject = new JSONObject(cityArray.getString(i));
                            item.city = itemObject.getString("name");
                            item.count = itemObject.getInt("count");
                            item.id = itemObject.getInt("id");
                            item.typeAddress = itemObject.getInt("type_address");
                            cityCountList.add(item);
                        }
                    }
                    return cityCountList;
                }


            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onTaskComplete(ShopSearchFragment fragment, List<CityCount> items) {
            if(items != null && items.size() > 0){
                try{
                    fragment.adapter.addItems(items);
                }catch (NullPointerException e){

                }
            }
        }
    }

    /**
     * Runs the search against the local partner table instead of the server, and returns the same
     * row type for the same adapter.
     */
    private static class PartnerSearchTask extends LoadTask<String, Void, List<CityCount>, ShopSearchFragment> {

        public PartnerSearchTask(ShopSearchFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShopSearchFragment fragment = getOwnerRef().get();
            if(fragment != null){
                if(fragment.adapter.getItemCount() > 0){
                    fragment.adapter.clearItems();
                }
            }
        }

        @Override
        protected List<CityCount> doInBackground(String... params) {
            // Returns null if the fragment is gone or the parameter count is wrong.
            ShopSearchFragment fragment = getOwnerRef().get();
            if (params.length == 3 && fragment != null) {
                // A non-zero type takes precedence over property. For example, {"0","abc","5"}
                // calls searchByProperty(5, "abc"). When both are 0, the result is null and the
                // list stays empty.
                if (Integer.parseInt(params[0]) != 0) {
                    return getDatabase(fragment).partnerDao().searchByType(Integer.parseInt(params[0]), params[1]);
                } else if (Integer.parseInt(params[2]) != 0) {
                    return getDatabase(fragment).partnerDao().searchByProperty(Integer.parseInt(params[2]), params[1]);
                }
            }
            return null;
        }

        @Override
        protected void onTaskComplete(ShopSearchFragment fragment, List<CityCount> items) {
            if(items != null && items.size() > 0){
                try{
                    fragment.adapter.addItems(items);
                }catch (NullPointerException e){

                }
            }
        }

    }

}
