/*
 * Shows a searchable, paged grid of vehicle plate numbers loaded from the server, lets the user
 * toggle any number of them, and sends the chosen numbers on to AvailableMainController. onCreate
 * wires the views and calls loadCars(true), which resets the grid when needed and starts
 * CarListTask with the search text, page and branch id. The task posts the request, and
 * onTaskComplete turns each valid JSON entry into a tile through addCarItem. The fields page,
 * hasMorePages, isLoaded, isRefreshing and selectedNumbers are shared between the UI listeners and
 * the task. The scroll listener asks for the next page, while a search edit, a swipe refresh or a
 * new branch restarts from page 1.
 */
package ru.telvolin.features.client;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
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
import ru.telvolin.features.driver.AvailableMainController;

public class VehicleSelection extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener  {

    /**
     * Chooses which indicator the task shows and hides: the swipe spinner when true, the loading
     * view over carsContainer when false.
     */
    boolean isRefreshing = false; //состояние проверки обновления списка
    SwipeRefreshLayout swipeRefresh; //контейнер с возможностью обновления списка свайпом
    ScrollView scrollView; //scrollview для динамического добавления списка автомобилей на форму
    FlexboxLayout carsContainer; //flexboxlayout для вывода списка автомобилей
    EditText searchInput; //строка поиска транспорта
    ImageView clearSearchButton;
    TextView confirmButton; //кнопка для подтверждения выбранных автомобилей
    ImageView filialButton;
    TextView branchNameView;
    TextView helpView; //кнопка помощи, видна при открытой клавиатуре
    LinearLayout rootLayout; //корневой элемент
    /**
     * Cleared in onPreExecute and set again in onTaskComplete, so the scroll listener cannot ask
     * for another page while a request is running.
     */
    boolean isLoaded = false; //состояние загрузки списка автомобилей с сервера
    /**
     * Set to true only when the server returns 51 entries; it stays false after a failed or short
     * response, which stops paging.
     */
    boolean hasMorePages = false; //состояние загрузки следующих страниц, есть они или нет

    DisplayMetrics displayMetrics;
    DisplayMetrics screenMetrics;

    /**
     * itemSpacing comes from the default display's metrics, while padding comes from the
     * resources' metrics; both are 10dp in pixels.
     */
    int itemSpacing;
    int padding;
    int itemWidth;
    /**
     * Zero means no branch filter, in which case children_firm_id is left out of the request; it
     * is set from the branch picker's result.
     */
    int filialId;

    /**
     * Passed to the server as a string; resetCarList sets it back to 1, and the scroll listener
     * increments it before each follow-up load.
     */
    int page = 1; //текущий номер загружаемой страницы со списком автомобилей

    ArrayList<String> selectedNumbers = new ArrayList<>(); //список гос-ых номеров выбранных автомобилей
    private Toolbar toolbar;

    /**
     * Clears the selection as well as the grid, unlike a search change, which keeps
     * selectedNumbers. Setting isRefreshing first makes the task stop the swipe spinner instead of
     * using the loading view.
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        selectedNumbers.clear();
        updateConfirmButton();
        loadCars(true);
    }

    /**
     * Builds one tile of width itemWidth and appends it to carsContainer, in the order the entries
     * are given. carId is accepted but only carNumber is stored, so selection is keyed by the
     * plate string.
     */
    public void addCarItem(int carId, final String carNumber) {
        LinearLayout parentItemContainer = new LinearLayout(this);
        parentItemContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams parentItemContainerParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Half the padding on each side gives adjacent tiles a full padding between them.
        parentItemContainerParams.setMargins(padding / 2, padding, padding / 2, 0);
        parentItemContainer.setLayoutParams(parentItemContainerParams);

        final LinearLayout itemContainer = parentItemContainer;

        // Tiles are rebuilt on every reload, so the background is taken from selectedNumbers; a
        // number chosen before a new search shows as selected again if it reappears.
        if (selectedNumbers.contains(carNumber)) {
            itemContainer.setBackgroundResource(DrawableIds.carItemSelected);
        } else {
            itemContainer.setBackgroundResource(DrawableIds.carItemDefault);
        }

        TextView carNumberTextView = new TextView(this);
        final String number = carNumber;
        carNumberTextView.setText(carNumber);
        carNumberTextView.setTextColor(Color.parseColor("#002535"));
        carNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        carNumberTextView.setGravity(Gravity.CENTER);
        carNumberTextView.setPadding(padding / 3, padding, padding / 3, padding);
        parentItemContainer.addView(carNumberTextView);
        carsContainer.addView(parentItemContainer);

        // Toggles membership by plate string. The contains check means one tile can never add its
        // number twice, and updateConfirmButton keeps the button state in step after each change.
        parentItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //если номер уже выбран
                if (selectedNumbers.contains(number)) {
                    itemContainer.setBackgroundResource(DrawableIds.carItemDefault);
                    selectedNumbers.remove(number);
                } else {
                    itemContainer.setBackgroundResource(DrawableIds.carItemSelected);
                    selectedNumbers.add(number);
                }
                updateConfirmButton();
            }
        });
    }

    /**
     * With newSearch true the grid is cleared and page goes back to 1 before the request. With
     * false the existing tiles stay and the current page is fetched and appended.
     */
    public void loadCars(boolean newSearch) {
        //если есть новый поиск
        if (newSearch) {
            resetCarList();
        }

        CarListTask carListTask = new CarListTask(this);
        carListTask.start(searchInput.getText().toString(), String.valueOf(page), String.valueOf(filialId));
    }

    /**
     * Does the car-list request off the UI thread and reaches the activity only through
     * getOwnerRef, so the task does not hold the screen directly.
     */
    static class CarListTask extends LoadTask<String, Void, String,VehicleSelection> {

        LanguageStore localeHelper;
        OkHttpClient httpClient;
        public CarListTask( VehicleSelection object) {
            super( object);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The connect timeout and the read timeout are each 120 seconds.
            builder.connectTimeout(120, TimeUnit.SECONDS);
            builder.readTimeout(120, TimeUnit.SECONDS);

            this.httpClient = builder.build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // If the activity is no longer available, no indicator is shown and the flags are left
            // as they were.
            VehicleSelection owner = getOwnerRef().get();
            if (owner == null) {
                return;
            }
            if (!owner.isRefreshing) {
                owner.showLoadingView(owner.carsContainer);
            }

            owner.isLoaded = false;
            owner.hasMorePages = false;
            // The language store is created here on the UI side, and doInBackground reads it for
            // the Accept-Language header.
            localeHelper = new LanguageStore(owner.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
        }


        @Override
        protected String doInBackground(String... params) {

            // Expects exactly three strings, in the order search text, page, branch id, matching
            // the call in loadCars; any other count gives null, which is reported as a load error.
            if (params.length != 3) {
                return null;
            }

            // Строим запрос списка автомобилей
            String url;
            String service = "shop-client/car-list";
            url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + service;

            FormBody.Builder builder = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("search", params[0])
                    .add("page", params[1]);

            // For example, a branch id of "0" sends no children_firm_id, while "17" adds
            // children_firm_id=17.
            int idFilial = Integer.parseInt(params[2]);
            if (idFilial != 0) {
                builder.add("children_firm_id", params[2]);
            }

            final FormBody formBody = builder.build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .addHeader("Accept-Language", localeHelper.getLanguage2().getNetworkLocale())
                    .build();

            // Посылаем запрос
            try {
                Response response = this.httpClient.newCall(request).execute();

                // The body is decoded as UTF-8. On an IOException the method falls through to
                // return null, so onTaskComplete shows the load-error toast.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onTaskComplete(VehicleSelection owner, String response) {

            // Mirrors onPreExecute, so whichever indicator was shown is the one that gets hidden.
            if (owner.isRefreshing) {
                owner.swipeRefresh.setRefreshing(false);
            } else {
                owner.hideLoadingView(owner.carsContainer);
            }

            // Set even when the request failed, so paging is not blocked for good; hasMorePages is
            // still false in that case, so no further pages are requested.
            owner.isLoaded = true;

            //получен ответ от сервера
            if (response != null) {
                try {
                    JSONObject resp = new JSONObject(response);

                    // An error value of 0 means success; car_list is read as a string and parsed
                    // again as an array.
                    if (resp.getInt("error") == 0) //если ошибки нет
                    {
                        JSONArray jArray = new JSONArray(resp.getString("car_list"));
                        if (jArray.length() > 0) { //если список не пустой
                            int count = jArray.length();
                            //если пришёл 51 автомобиль, есть следующая страница, выводим 50
                            if (count == 51) {
                                owner.hasMorePages = true;
                                count = 50;
                            }
                            for (int i = 0; i < count; i++) {
                                JSONObject jObject = new JSONObject(jArray.getString(i));

                                // Entries are skipped when id or number is missing, empty, or
                                // holds the text "null".
                                if (jObject.has("id") && !jObject.getString("id").equals("null") && !jObject.getString("id").equals("")
                                        && jObject.has("number") && !jObject.getString("number").equals("null") && !jObject.getString("number").equals("")) {
                                    owner.addCarItem(jObject.getInt("id"), jObject.getString("number"));
                                }
                            }
                        }
                    } else {
                        Toast.makeText(owner, owner.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(owner, owner.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(owner, owner.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
            }

            // Reset only after the whole response is handled, so the next load uses the loading
            // view unless another swipe starts.
            owner.isRefreshing = false;
        }
    }

    /**
     * Clearing hasMorePages here stops the scroll listener from paging over an empty grid until
     * the new first page arrives.
     */
    public void resetCarList() {
        page = 1;
        hasMorePages = false;
        carsContainer.removeAllViews();
    }

    /**
     * The button is enabled only while at least one number is selected.
     */
    public void updateConfirmButton() {
        //если выбран хотя бы 1 номер
        if (selectedNumbers.size() > 0) {
            confirmButton.setBackgroundResource(DrawableIds.buttonActive);
            confirmButton.setTextColor(Color.parseColor("#009EE0"));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setBackgroundResource(DrawableIds.buttonInactive);
            confirmButton.setTextColor(Color.parseColor("#99A7B4"));
            confirmButton.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 matches the branch picker started from filialButton.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("idFilial")) {
                // A missing idFilial value reads as 0, which means all branches. The branch label
                // changes only when a name is returned, and the selection is kept across the
                // reload.
                filialId = data.getIntExtra("idFilial", 0);
                if (data.getStringExtra("branchName")!=null){
                    branchNameView.setText(data.getStringExtra("branchName"));
                }

                loadCars(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.vehicleSelection);

        carsContainer = (FlexboxLayout) findViewById(ViewIds.carsContainer);
        branchNameView = (TextView) findViewById(ViewIds.branchName);

        //значение из pixels в dp
        displayMetrics = getResources().getDisplayMetrics();

        // Metrics of the default display, used to size the columns, separate from the resources'
        // metrics used for padding.
        screenMetrics = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(screenMetrics);

        //переводим 10dp в пиксели
        itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, screenMetrics);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);

        //для маленьких экранов выводим по 2 элемента, для больших экранов - по 3
        int columns = screenMetrics.widthPixels > 480 ? 3 : 2;
        itemWidth = screenMetrics.widthPixels / columns - itemSpacing;

        confirmButton = (TextView) findViewById(ViewIds.confirmButton);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextPage = new Intent(VehicleSelection.this, AvailableMainController.class);

                // Product data received by this screen is forwarded unchanged, and only when it is
                // present.
                if (getIntent().hasExtra("arrayListObjectProduct")) {
                    nextPage.putParcelableArrayListExtra("arrayListObjectProduct", getIntent().getParcelableArrayListExtra("arrayListObjectProduct"));
                }

                if (getIntent().hasExtra("listProduct")) {
                    nextPage.putExtra("listProduct", getIntent().getStringExtra("listProduct"));
                }

                nextPage.putExtra("selectName", getString(StringIds.carSelectionTitle));
                nextPage.putExtra("selectType", 14);

                // The selected plate numbers are what the next screen receives as its selection.
                nextPage.putExtra("arrayListNumber", selectedNumbers);

                startActivity(nextPage);
            }
        });


        //Toolbar

        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.backArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // клик по выбору филиала
        filialButton = (ImageView) findViewById(ViewIds.filialButton);
        filialButton.setColorFilter(Color.parseColor("#009EE0"));
        filialButton.setImageResource(DrawableIds.filialIcon);
        filialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextPage = new Intent(VehicleSelection.this, FilialController.class);
                nextPage.putExtra("idFilial", filialId);
                // The current filialId is sent along, so the picker starts from the branch already
                // chosen.
                startActivityForResult(nextPage, 1000);
            }
        });

        scrollView = (ScrollView) findViewById(ViewIds.scrollView);
        //загружаем следующие страницы при достижении системой конца списка
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        // This listener fires on every scroll change, so paging is gated by hasMorePages, isLoaded
        // and network availability before any position check.
        vto.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (hasMorePages && isLoaded){
                    if ((!MenuController.isNetworkAvailable(VehicleSelection.this))){
                        return;
                    }
                    ScrollView scrollView = (ScrollView) VehicleSelection.this.findViewById(ViewIds.scrollView);
                    FlexboxLayout container = (FlexboxLayout) VehicleSelection.this.findViewById(ViewIds.carsContainer);
                    int scrollY = scrollView.getScrollY();

                    // The bottom of the content is compared with the bottom of the viewport. For
                    // example, with a container bottom of 2000, a view height of 1200 and scrollY
                    // of 800, the gap is 0, so the next page loads.
                    if (container.getBottom() - (scrollView.getHeight() + scrollY) <= 0) {
                        // Requiring more than 10 px of scroll stops loading when the view is still
                        // at the top, such as when a short list fits on screen.
                        if (scrollY > 10){
                                // page is incremented before loading, and onPreExecute clears
                                // isLoaded, so later scroll events do not request the same page
                                // again.
                                page++;
                                loadCars(false);
                        }
                    }
                }
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        // The activity itself handles the swipe through onRefresh.
        swipeRefresh.setOnRefreshListener(this);

        clearSearchButton = (ImageView) findViewById(ViewIds.clearSearch);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the text watcher, which hides this button and reloads
                // page 1 with no search.
                searchInput.setText("");
            }
        });


        searchInput = (EditText) findViewById(ViewIds.searchInput);
        //автоматически загружам список автомобилей при изменении текста в поисковой строке
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable inputedText) {
                if (inputedText.toString().length()>0){

                    //показать крестик
                    clearSearchButton.setVisibility(View.VISIBLE);
                }else{

                    //скрыть крестик
                    clearSearchButton.setVisibility(View.GONE);
                }
                // Every edit, including clearing the field, starts a new search from page 1 while
                // keeping the current selection.
                loadCars(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        rootLayout = (LinearLayout)findViewById(ViewIds.rootLayout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //показываем кнопку помощи, если выдвинулась клавиатура
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                rootLayout.getWindowVisibleDisplayFrame(r);

                // For example, with a root height of 2000 and a visible bottom of 1100, the
                // difference is 900, which is more than 300 (15 %), so the keyboard counts as
                // shown.
                int heightDiff = rootLayout.getRootView().getHeight() - r.bottom;
                if (heightDiff > rootLayout.getRootView().getHeight() * 0.15) { // if more than 15% of the screen, its probably a keyboard...
                    if (!keyboardVisible){
                        keyboardVisible = true; // keyboard shown
                    }
                } else if (keyboardVisible){
                    keyboardVisible = false; // keyboard hidden
                }

                // helpView is assigned further down in onCreate, so it is already set by the time
                // this layout callback runs.
                if (keyboardVisible) {
                    helpView.setVisibility(View.VISIBLE);
                } else {
                    helpView.setVisibility(View.GONE);
                }
            }
        });

        helpView = (TextView) findViewById(ViewIds.helpView);
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiConfig.openHelp(VehicleSelection.this);
            }
        });

        // The first load uses page 1 with the current search text and filialId, which is 0 at this
        // point.
        loadCars(true);
    }

    /**
     * Updated only by the global layout listener, and read there to show or hide helpView.
     */
    boolean keyboardVisible = false; //состояние - показана или скрыта клавиатура
}
