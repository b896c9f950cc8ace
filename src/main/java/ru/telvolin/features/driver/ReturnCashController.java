/*
 * Shows a paged list of money-return requests for the current user, fetched from the server by a
 * background task and drawn as views built in code. onCreate wires the views and listeners, then
 * calls loadCurrentPage. Pull-to-refresh restarts at page 1, and scrolling to the bottom requests
 * the next page while both hasMorePages and loaded are set. The task clears the list on page 1 and
 * resets those flags before the request, then parses the JSON, stores the decrypted card and phone
 * from a page-1 response, and appends one row per record. Tapping a row opens its photo, and the
 * trigger view opens a detail fragment in a panel over a dim layer.
 */
package ru.telvolin.features.driver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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
import app.security.CryptoService;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.FullPhotoController;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

public class ReturnCashController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener{
    Toolbar toolbar;                         //Тулбар
    ScrollView scrollView;                   //Скролл
    LinearLayout listContainer;              //Лист
    FrameLayout dimLayer;                    //Затемнение под панелью
    RelativeLayout panelTrigger;             //Триггер для открытия Фрейма
    ReturnCashFragment detailFragment;       //Фрагмент панели
    android.view.View panelView;             //Паннель во Фрагментом
    SwipeRefreshLayout refreshLayout;        //Обновление

    DisplayMetrics displayMetrics;                  //Для перевода dp в px
    boolean pending = false;

    /**
     * The scroll listener needs both of these flags true before it asks for another page;
     * onPreExecute clears both, so a request already in flight is never repeated by further scroll
     * events.
     */
    boolean hasMorePages = false;                   //Есть следующие страницы?
    boolean loaded = false;                         //Ответ сервера уже получен?
    boolean refreshing = false;                     //Если обновляемся, то true, иначе - false

    int companyId;                                   //id компании... Если пришёл, то сразу же откроется фрагмент
    boolean panelOpen;                               //Проверка, открыт ли фрагмент?

    /**
     * These stay empty until a page-1 response carries a value other than empty or "null"; then
     * they hold the decrypted text, which later pages leave unchanged.
     */
    String creditCard = "";
    String phone = "";

    /**
     * One-based page number sent as the "page" form field. onRefresh resets it to 1 and the scroll
     * listener increments it before each next-page request.
     */
    int page = 1;                                   //Текущая страница

    /**
     * Each instance runs one request, started with the page number as its only parameter. The
     * owner is read through getOwnerRef in onPreExecute, and onTaskComplete receives it as
     * context.
     */
    static class CashRequestTask extends LoadTask<String, Void, String, ReturnCashController>{
        LanguageStore localeHelper;        //получим язык и обработаем его для сервера
        OkHttpClient client;

        public CashRequestTask(ReturnCashController owner) {
            super(owner);
            // Each task builds its own client, with 120-second connect and read timeouts.
            client = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // If the owner reference is empty, nothing is cleared and no locale helper is created.
            ReturnCashController context = getOwnerRef().get();
            if (context == null) return;

            // Only the first page clears existing rows; later pages are appended below them.
            if (context.page == 1){
                context.listContainer.removeAllViews();
            }

            // During pull-to-refresh the swipe spinner already shows progress, so the loading view
            // is skipped.
            if (!context.refreshing) {
                context.showLoadingView(context.listContainer);
            }

            context.hasMorePages = false;
            context.loaded = false;

            // The language is read here, on the UI thread, for the Accept-Language header built in
            // doInBackground.
            localeHelper = new LanguageStore(context.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
        }

        @Override
        protected String doInBackground(String... params) {
            // With no page parameter the result is null, which onTaskComplete handles like a
            // network failure.
            if (params.length == 0) return null;

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "drivers/list-request-money-back";
            FormBody body = new FormBody.Builder()
                    .add("token", String.valueOf(MenuController.token))
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("page", params[0])
                    .build();
            Request request = new Request.Builder().url(url).post(body).addHeader("Accept-Language", localeHelper.getLanguage2().getNetworkLocale()).build();
            String result;
            try{
                Response response = client.newCall(request).execute();
                // The body is decoded as UTF-8 whatever the HTTP status; only an IOException
                // produces a null result.
                result = new String(response.body().bytes(), "UTF-8");
            }catch(IOException e){
                e.printStackTrace();
                return null;
            }

            return result;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(ReturnCashController context, String result) {
            // The spinner is stopped first so that it goes off on every branch below.
            if (context.refreshing){
                context.refreshLayout.setRefreshing(false);
            }

            // On a failed request loaded becomes true but hasMorePages stays false from
            // onPreExecute, so scrolling fetches nothing more until a refresh or a new load.
            if (result == null){
                if (!context.refreshing) {
                    context.hideLoadingView(context.listContainer);
                }
                context.loaded = true;
                context.refreshing = false;
                return;
            }

            try {
                JSONObject response = new JSONObject(result);

                if (!context.refreshing) {
                    context.hideLoadingView(context.listContainer);
                }
                context.loaded = true;

                // Any non-zero error code shows a toast and stops, with code 11 getting its own
                // message; rows already on screen stay.
                if(response.getInt("error") != 0) {
                    if(response.getInt("error") == 11) {
                        Toast.makeText(context, context.getString(StringIds.y), Toast.LENGTH_SHORT).show();
                        context.refreshing = false;
                        return;
                    }
                    Toast.makeText(context, context.getString(StringIds.G3), Toast.LENGTH_SHORT).show();
                    context.refreshing = false;
                    return;
                }

                // The user object is read only from a page-1 response.
                if(context.page == 1){
                    JSONObject userObj = new JSONObject(response.getString("user"));

                    CryptoService cryptoService = ApiConfig.getCryptoService();
                    // An empty value, or the text "null" that org.json returns for a JSON null,
                    // leaves the stored value unchanged.
                    if (userObj.getString("credit_card").equals("") || userObj.getString("credit_card") == null || userObj.getString("credit_card").equals("null")){

                    }else {

                        context.creditCard = cryptoService.decrypt(userObj.getString("credit_card"));
                    }

                    if (userObj.getString("phone").equals("") || userObj.getString("phone") == null || userObj.getString("phone").equals("null")){
                    }else {
                        context.phone = cryptoService.decrypt(userObj.getString("phone"));
                    }
                }

                // The "result" field is read as a string and then parsed as a JSON array.
                JSONArray data = new JSONArray(response.getString("result"));




                if (data.length() > 0){
                    int itemsCount = data.length();
                    // A page with exactly 51 records means another page exists: 50 rows are shown
                    // and the 51st is left for the next request. For example, 51 records give 50
                    // rows with hasMorePages true, and 30 records give 30 rows with it false.
                    if (itemsCount == 51){
                        itemsCount = 50;
                        context.hasMorePages = true;
                    }

                    for (int i = 0; i < itemsCount; i++) {
                        JSONObject obj = data.getJSONObject(i);

                        LinearLayout itemContainer = new LinearLayout(context);
                        itemContainer.setOrientation(LinearLayout.VERTICAL);
                        itemContainer.setBackgroundResource(DrawableIds.D1);

                        // date_registration is in seconds, so it is multiplied by 1000 for Date;
                        // for example "1600000000" becomes 1600000000000 ms. It is then formatted
                        // as dd.MM.yyyy in the device's default time zone.
                        long datetime = Long.parseLong(obj.getString("date_registration")) * 1000;
                        Date resultDate = new Date(datetime);
                        Calendar noteDate = new GregorianCalendar();
                        noteDate.setTime(resultDate);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                        String currentDate = simpleDateFormat.format(noteDate.getTime());

                        TextView date = new TextView(context);
                        date.setTextColor(Color.parseColor("#FF9517"));
                        date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        date.setText(currentDate);


                        // The dp sizes are converted with the screen density and truncated to int;
                        // at density 2.0, 14 dp becomes 28 px.
                        int dp14_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.displayMetrics);
                        int dp9_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, context.displayMetrics);
                        int dp11_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.displayMetrics);
                        int dp6_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.displayMetrics);

                        // With status_pay "0" a row gets the date and a status label. With "1" it
                        // gets the date, a name or address, and the amount. With any other value
                        // nothing is added to the row, but it still gets a click listener and
                        // margins.
                        if (obj.getString("status_pay").equals("0")) {

                            TextView labelToRemove = new TextView(context);
                            labelToRemove.setTextColor(Color.parseColor("#000000"));
                            labelToRemove.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            //Статус
                            labelToRemove.setText(StringIds.b0);

                            itemContainer.addView(date);
                            itemContainer.addView(labelToRemove);

                            // Layout params exist only after addView, so margins are set after the
                            // views are added. LinearLayout supplies LinearLayout.LayoutParams,
                            // which makes the cast to MarginLayoutParams valid.
                            LinearLayout.MarginLayoutParams dateMargin = (LinearLayout.MarginLayoutParams) date.getLayoutParams();
                            LinearLayout.MarginLayoutParams labelToAddMargin = (LinearLayout.MarginLayoutParams) labelToRemove.getLayoutParams();

                            //Стилизация
                            dateMargin.setMargins(dp14_px, dp9_px, 0, 0);
                            // The bottom margin is twice the top one; at density 2.0 that is 18 px
                            // above and 36 px below.
                            labelToAddMargin.setMargins(dp14_px, dp9_px, 0, dp9_px * 2);

                        } else if (obj.getString("status_pay").equals("1")) {
                            LinearLayout containerForObject = new LinearLayout(context);
                            containerForObject.setOrientation(LinearLayout.HORIZONTAL);


                            // With zero widths, weights 0.4 and 0.2 split the row 2:1 between the
                            // name column and the amount column.
                            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                            param1.weight = (float) 0.4;

                            RelativeLayout layoutToAdd = new RelativeLayout(context);

                            TextView labelToAdd = new TextView(context);
                            labelToAdd.setTextColor(Color.parseColor("#99A7B4"));
                            labelToAdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            // The amount is followed by the currency sign that Html.fromHtml
                            // produces from the entity.
                            labelToAdd.setText(obj.getString("transfer_amount") + Html.fromHtml(" &#x20bd"));

                            TextView labelToRemove = new TextView(context);
                            labelToRemove.setTextColor(Color.parseColor("#000000"));
                            labelToRemove.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                            // A name that is null, "null", empty, "-" or "--" counts as missing,
                            // and the full address is shown instead.
                            if (obj.getString("name_obj") == null || obj.getString("name_obj").equals("null") || obj.getString("name_obj").equals("") || obj.getString("name_obj").equals("-") || obj.getString("name_obj").equals("--")){
                                String address = obj.getString("full_address");
                                if (obj.has("index")){
                                    String index = obj.getString("index");
                                    if (!index.equals("")){
                                        // Removes ", " plus the index from the address; for
                                        // example "A, 1, 101000" with index "101000" becomes "A,
                                        // 1".
                                        address = address.replace(", " + index, "");
                                    }
                                }

                                labelToRemove.setText(address);
                            }else {
                                labelToRemove.setText(obj.getString("name_obj"));
                            }

                            layoutToAdd.addView(labelToAdd);
                            containerForObject.addView(labelToRemove);
                            containerForObject.addView(layoutToAdd);

                            itemContainer.addView(date);
                            itemContainer.addView(containerForObject);

                            // addView gave the label default params, so the weighted params
                            // replace them here.
                            labelToRemove.setLayoutParams(param1);

                            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                            param2.weight = (float) 0.2;
                            param2.gravity= Gravity.TOP;
                            layoutToAdd.setLayoutParams(param2);

                            // The RelativeLayout params exist only after the label was added;
                            // ALIGN_PARENT_RIGHT pushes the amount to the right edge of its
                            // column.
                            RelativeLayout.LayoutParams layoutParamRight = (RelativeLayout.LayoutParams) labelToAdd.getLayoutParams();
                            layoutParamRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            labelToAdd.setLayoutParams(layoutParamRight);


                            LinearLayout.MarginLayoutParams dateMargin = (LinearLayout.MarginLayoutParams) date.getLayoutParams();
                            LinearLayout.MarginLayoutParams containerForObjMargin = (LinearLayout.MarginLayoutParams) containerForObject.getLayoutParams();
                            LinearLayout.MarginLayoutParams labelMargin = (LinearLayout.MarginLayoutParams) labelToRemove.getLayoutParams();
                            LinearLayout.MarginLayoutParams labelToAddMargin = (LinearLayout.MarginLayoutParams) labelToAdd.getLayoutParams();

                            //Стилизация
                            dateMargin.setMargins(dp14_px, dp9_px, 0, 0);
                            // The row body gets 9 dp above and 18 dp below. The name is indented
                            // 14 dp from the left and the amount is inset 14 dp from the right.
                            containerForObjMargin.setMargins(0, dp9_px, 0, dp9_px * 2);
                            labelMargin.setMargins(dp14_px, 0, 0, 0);
                            labelToAddMargin.setMargins(0, 0, dp14_px, 0);



                        }


                        ArrayList<String> imageUrls = new ArrayList<>();

                        // A path that starts with "http" is used as it is; any other path is
                        // prefixed with the image base URL.
                        String photoPath = obj.getString("photo_path");

                        String fullPhotoPath;
                        if (photoPath.startsWith("http")){
                            fullPhotoPath = obj.getString("photo_path");
                        }else{
                            fullPhotoPath = ApiConfig.getImageBaseUrl() + obj.getString("photo_path");
                        }
                        imageUrls.add(fullPhotoPath);

                        // Each row captures its own one-entry list, which is passed as the
                        // "imageUrls" extra to the photo screen.
                        itemContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, FullPhotoController.class);
                                intent.putExtra("imageUrls", imageUrls);
                                context.startActivity(intent);
                            }
                        });

                        context.listContainer.addView(itemContainer);

                        ViewGroup.MarginLayoutParams itemContainerParams = (ViewGroup.MarginLayoutParams) itemContainer.getLayoutParams();
                        // The first row gets an 11 dp top margin and the others 6 dp. The last row
                        // gets an 11 dp bottom margin only when no more pages follow. For 3 rows
                        // on a final page the top/bottom margins are 11/0, 6/0 and 6/11.
                        if (i == 0){
                            if (i + 1 == itemsCount && !context.hasMorePages){
                                itemContainerParams.setMargins(0, dp11_px, 0, dp11_px);
                            }else{
                                itemContainerParams.setMargins(0, dp11_px, 0, 0);
                            }
                        }else{
                            if (i + 1 == itemsCount && !context.hasMorePages) {
                                itemContainerParams.setMargins(0, dp6_px, 0, dp11_px);
                            }else{
                                itemContainerParams.setMargins(0, dp6_px, 0, 0);
                            }
                        }
                    }


                }
                // With a company_id in the intent, the detail panel is opened once, after the
                // first page of the initial load.
                if (context.companyId != 0 && context.page == 1 && !context.refreshing){
                    context.showDetailFragment();
                }
            }catch (JSONException e){
                Toast.makeText(context, context.getString(StringIds.G3), Toast.LENGTH_SHORT).show();
            }
            // refreshing is cleared on every path that reaches here, so the next load shows the
            // loading view again.
            context.refreshing = false;
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes onPreExecute clear the list. This path does not check the
        // network first, unlike loadCurrentPage.
        page = 1;
        refreshing = true;

        new CashRequestTask(this).start(String.valueOf(page));
    }

    public void loadCurrentPage(){
        // When offline, a toast is shown and onBackPressed runs, which leaves the screen unless
        // the panel is open.
        if (MenuController.isNetworkAvailable(this)) {
            new CashRequestTask(this).start(String.valueOf(this.page));
        }else{
            Toast.makeText(this, getString(StringIds.B1), Toast.LENGTH_SHORT).show();
            this.onBackPressed();
        }

    }

    /**
     * Each call creates a new fragment, puts it into the panel container in place of whatever was
     * there, and adds the change to the back stack.
     */
    public void showDetailFragment(){
        detailFragment = new ReturnCashFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(ViewIds.l6, detailFragment);

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);

        transaction.commit();

        // The panel and dim layer are shown straight after commit, which only schedules the
        // transaction.
        panelView.setVisibility(android.view.View.VISIBLE);
        dimLayer.setVisibility(android.view.View.VISIBLE);
        panelOpen = true;
    }

    @Override
    public void onBackPressed() {
        // While the panel is open, both Back and a tap on the dim layer call resetPhoto on the
        // fragment instead of leaving the screen.
        if (panelOpen){
            detailFragment.resetPhoto();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.R0);

        toolbar = findViewById(ViewIds.b9);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.e);
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                onBackPressed();
            }
        });

        // These metrics are cached for the dp-to-px conversions used when rows are built.
        displayMetrics = getResources().getDisplayMetrics();

        scrollView = findViewById(ViewIds.a8);

        refreshLayout = findViewById(ViewIds.E0);
        refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        refreshLayout.setOnRefreshListener(this);

        panelTrigger = findViewById(ViewIds.k6);
        panelTrigger.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showDetailFragment();
            }
        });

        panelView = findViewById(ViewIds.l6);

        dimLayer = findViewById(ViewIds.V9);
        // An alpha of 180 out of 255 makes the dim drawable about 70% opaque.
        dimLayer.setForeground(ContextCompat.getDrawable(this, DrawableIds.l2));
        dimLayer.getForeground().setAlpha(180);
        dimLayer.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                detailFragment.resetPhoto();
            }
        });

        listContainer = findViewById(ViewIds.k);

        // Without the extra, companyId stays 0 and the panel does not open on its own.
        if(getIntent().hasExtra("company_id")){
            companyId = (int) getIntent().getIntExtra("company_id", 0);
        }

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The next page is fetched only after the previous response has been processed and
                // it reported more pages.
                if (hasMorePages && loaded) {

                    if (MenuController.isNetworkAvailable(ReturnCashController.this)) {

                        // The scroll view and list are looked up again by id here rather than read
                        // from the fields.
                        ScrollView scrollView = findViewById(ViewIds.a8);
                        LinearLayout list = findViewById(ViewIds.k);

                        View view = list;
                        // diff is the list's bottom minus the bottom of the visible area; for
                        // example, a list bottom of 2000, a height of 800 and scrollY 1200 give 0,
                        // which triggers a load. Requiring scrollY above 10 keeps a short list
                        // that needs no scrolling from loading more pages.
                        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                        if (diff <= 0 && scrollView.getScrollY() > 10) {
                            if (MenuController.isNetworkAvailable(ReturnCashController.this)) {
                                page++;
                                new CashRequestTask(ReturnCashController.this).start(String.valueOf(page));
                            } else {
                                Toast.makeText(getApplicationContext(), getString(StringIds.B1), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        // The first load uses page 1 and goes through the network check in loadCurrentPage.
        loadCurrentPage();

    }
}
