/*
 * Shows product categories as image cards in a wrapping grid and reloads them from the server
 * whenever the search text changes or the user pulls to refresh. Each reload goes through
 * loadCategories, which starts CategoryLoadTask with the current search text. The task clears the
 * grid, posts the search to the category-list endpoint, parses the JSON reply and calls
 * addProductCard once per entry. The shared refreshing flag decides whether the swipe spinner or
 * the loading view marks the load, and the task clears it when it finishes. A layout listener
 * watches the visible window height so the action button only shows while the soft keyboard is
 * open.
 */
package ru.telvolin.features;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.flexbox.FlexboxLayout;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment;

public class ProductPurchaseController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener, CrossFeatureFragment{

    public MenuController menuController;
    public Toolbar toolbar;
    public DisplayMetrics displayMetrics;

    SwipeRefreshLayout swipeRefresh;
    FlexboxLayout productContainer;
    /**
     * Set by onRefresh and read by CategoryLoadTask to choose between the swipe spinner and the
     * loading view; reset to false after each load completes.
     */
    boolean refreshing = false;
    int cardWidth;
    int cardMargin;
    int spacingSmall, spacingLarge;
    EditText searchField;
    ImageView clearButton;
    LinearLayout rootLayout;
    TextView actionButton;
    /**
     * Last known keyboard state, updated on every global layout pass by updateKeyboardState.
     */
    boolean keyboardVisible = false;

    @Override
    protected void onCreate(android.os.Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.activity_product_purchase);
        menuController = new MenuController();
        MenuController.loadUserInfo(ProductPurchaseController.this);

        displayMetrics = getResources().getDisplayMetrics();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        if(MenuController.type == 0&&MenuController.role!=7){
            MenuController.companyName = MenuController.username;
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                onBackPressed();
            }
        });
        // 12dp and 15dp converted to pixels for the current screen density.
        spacingSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12,displayMetrics);
        spacingLarge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15,displayMetrics);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        swipeRefresh.setOnRefreshListener(this);

        productContainer = findViewById(R.id.product_container);
        cardMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20,displayMetrics);
        // Three cards per row: for example, at 1080px width and density 3 the 20dp margin is 60px,
        // so each card is 360 - 60 = 300px wide, and with 8px margins on both sides three cards
        // take 948px.
        cardWidth = (displayMetrics.widthPixels/3)-cardMargin;


        clearButton = findViewById(R.id.clear_button);
        // Clearing the text fires afterTextChanged, which hides this button and reloads the
        // unfiltered list.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchField.setText("");
            }
        });
        // Must be assigned before the loadCategories call at the end of onCreate, which reads its
        // text.
        searchField = findViewById(R.id.search_field);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().length()>0){
                    clearButton.setVisibility(View.VISIBLE);
                }else{
                    clearButton.setVisibility(View.GONE);
                }
                loadCategories();
            }
        });

        rootLayout = (LinearLayout) findViewById(R.id.root_layout);

        // Layout passes happen when the keyboard opens or closes, so the button state is rechecked
        // each time.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            updateKeyboardState();
        });

        actionButton = findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action button only exists to dismiss the keyboard; hiding it triggers a
                // layout pass that hides the button again.
                ApiConfig.hideKeyboard(ProductPurchaseController.this);
            }
        });
        loadCategories();
    }

    private void openProductName(String name, int idRequest, View root){
        Intent intent = new Intent(ProductPurchaseController.this, ProductNameController.class);
        intent.putExtra("name",name);
        intent.putExtra("idRequest",idRequest);
        startActivity(intent);
    }

    /**
     * Estimates the keyboard height as the root view height minus the bottom of the visible window
     * frame. For a 2000px root whose visible frame ends at 1200px, the gap is 800px, above the
     * 300px threshold, so the keyboard counts as open.
     */
    private void updateKeyboardState() {
        Rect r = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(r);

        int screenHeight = rootLayout.getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;

        boolean isOpen = keypadHeight > screenHeight * 0.15; // если клавиатура занимает >15%

        if (isOpen) {
            if (!keyboardVisible) {
                keyboardVisible = true;
            }
        } else {
            if (keyboardVisible) {
                keyboardVisible = false;
            }
        }

        if(keyboardVisible){
            actionButton.setVisibility(View.VISIBLE);
        }else{
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(){
        // Set before loading so the task leaves the spinner in place instead of showing a second
        // loading view.
        refreshing = true;
        loadCategories();
    }

    static class CategoryLoadTask extends LoadTask<String, Void, String, ProductPurchaseController>{

        OkHttpClient httpClient;
        public CategoryLoadTask(ProductPurchaseController ref){
            super(ref);
            // Long timeouts of two minutes for both connecting and reading.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120,TimeUnit.SECONDS)
                    .readTimeout(120,TimeUnit.SECONDS)
                    .build();
        }

        /**
         * Built in onPreExecute from the "LanguageInfo" preferences and read in doInBackground for
         * the Accept-Language header.
         */
        LanguageStore localeHelper;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // The owning activity may already be gone, so every use is guarded by a null check.
            ProductPurchaseController ref = getOwnerRef().get();
            if(ref!=null){
                // Old cards are removed before the request, so results from each load replace the
                // previous ones rather than appending.
                ref.productContainer.removeAllViews();
                if(!ref.refreshing){
                    ref.showLoadingView(ref.productContainer);
                }

                localeHelper = new LanguageStore(ref.getSharedPreferences("LanguageInfo",Context.MODE_PRIVATE));
            }
        }


        @Override
        protected String doInBackground(String... strings) {
            // Without a search argument no request is made and the null result leads to the
            // load-error toast.
            if(strings.length==0){
                return null;
            }
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "shop-client/category-list";

            // Session values come from MenuController's static fields; the search text may be
            // empty, and that empty value is still sent.
            FormBody requestBody = new FormBody.Builder()
                            .add("token",MenuController.token)
                                    .add("device_token",MenuController.deviceToken)
                                            .add("user_id", String.valueOf(MenuController.userId))
                                                    .add("search",strings[0])
                                                            .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .addHeader("Accept-Language",localeHelper.getLanguage2().getNetworkLocale())
                    .build();
            try{
                // The body is read as UTF-8 regardless of HTTP status; any IOException yields
                // null.
                Response response = httpClient.newCall(request).execute();
                byte[] data = response.body().bytes();
                return new String(data,"UTF-8");
            }catch (IOException e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onTaskComplete(ProductPurchaseController ref, String s){
            // Mirrors onPreExecute: stops the spinner for a refresh, otherwise removes the loading
            // view.
            if(ref.refreshing){
                ref.swipeRefresh.setRefreshing(false);
            }else{
                ref.hideLoadingView(ref.productContainer);
            }

            if(s!=null){
                try{
                    JSONObject obj = new JSONObject(s);
                    // A non-zero "error" field, malformed JSON and a null response all end in the
                    // same load-error toast.
                    if(obj.getInt("error")==0){
                        // "result" is read as a string and parsed again, so it is accepted whether
                        // it arrives as an array or as JSON text; each element is handled the same
                        // way.
                        JSONArray array = new JSONArray(obj.getString("result"));
                        if(array.length()>0){
                            for(int i = 0;i<array.length();i++){
                                JSONObject obj_cat = new JSONObject(array.getString(i));
                                ref.addProductCard(obj_cat.getString("name"),obj_cat.getInt("id"),obj_cat.getString("photo"));
                            }
                        }
                    }else{
                        Toast.makeText(ref,ref.getString(R.string.load_error),Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    Toast.makeText(ref,ref.getString(R.string.load_error),Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(ref,ref.getString(R.string.load_error),Toast.LENGTH_SHORT).show();
            }
            // Cleared on every completion path so the next search edit shows the normal loading
            // view.
            ref.refreshing = false;
        }
    }

    /**
     * Builds one card with its image loaded by Glide (placeholder shown until it arrives) and
     * appends it to the grid.
     */
    public void addProductCard(String name,int id,String image_url){
        View root = getLayoutInflater().inflate(R.layout.item_product_category,productContainer,false);
        ImageView image = root.findViewById(R.id.product_image);
        RequestBuilder requestBuilder = Glide.with(ProductPurchaseController.this).load(image_url).placeholder(R.drawable.product_placeholder);
        requestBuilder.into(image);
        TextView nameBox = root.findViewById(R.id.product_name);
        nameBox.setText(name);

        root.setElevation(5f);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(cardWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, unlike cardMargin, which is in dp.
        layoutParams.setMargins(8,8,8,8);
        root.setLayoutParams(layoutParams);
        // The tapped card passes its category name and id on to ProductNameController.
        root.setOnClickListener(view -> openProductName(name,id,view));

        productContainer.addView(root);
    }

    public void loadCategories(){
        // Each call creates a new task, so overlapping calls can each clear the grid and add their
        // own cards.
        new CategoryLoadTask(this).start(searchField.getText().toString());
    }

}
