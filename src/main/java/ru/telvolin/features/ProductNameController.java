/*
 * Shows a paged, searchable grid of products from the shop-client product-list endpoint and lets
 * the user pick quantities before going on to checkout. Each load runs through ProductLoadTask,
 * which posts the search text, page and optional category id, parses the reply into productsById
 * and calls addProductView once per product. The cards, incrementCount and the minus handler share
 * productsById, totalPrice and the checkout controls, and keep count, subtotal, total and checkout
 * state in step. Scrolling to the bottom fetches the next page, while a search change or swipe
 * refresh resets the list and bumps loadGeneration so that late replies are dropped.
 */
package ru.telvolin.features;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.client.VehicleSelection;
import ru.telvolin.features.driver.AvailableMainController;
import model.ProductItem2;

public class ProductNameController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeRefresh;
    /**
     * True only while a swipe-refresh load is running; it decides whether onPreExecute shows the
     * full loading view and whether onTaskComplete stops the spinner or hides that view.
     */
    boolean refreshing = false;
    TextView floatingButton;
    TextView checkoutButton;
    LinearLayout bottomBar;
    TextView totalPriceView;
    /**
     * Running sum of one price per unit added, kept by incrementCount and the minus handler; only
     * onRefresh sets it back to zero.
     */
    public int totalPrice;
    int smallSpacing, largeSpacing, iconSize, paddingSize, itemGap;
    DisplayMetrics screenMetrics, windowMetrics;
    ScrollView scrollView;
    LinearLayout rootLayout;
    Toolbar toolbar;
    EditText searchInput;
    ImageView clearSearchButton;
    TextView hintText;
    ActionBar actionBar;
    FlexboxLayout productContainer;
    /**
     * loaded and hasMore together gate scroll paging: onPreExecute clears both, completion sets
     * loaded, and hasMore becomes true only when a page comes back with 51 items.
     */
    boolean loaded = false;
    boolean hasMore = false;
    /**
     * One-based page sent with each request; resetList puts it back to 1 and the scroll listener
     * raises it before each next-page load.
     */
    int pageNumber = 1;
    int imageSize;
    int itemWidth;
    boolean keyboardVisible = false;
    /**
     * Holds every product seen since the last refresh, with its chosen count; resetList leaves it
     * alone, so selections survive a new search and only onRefresh empties it.
     */
    HashMap<Integer, ProductItem2> productsById = new HashMap<>();
    /**
     * Raised by resetList; each task copies it at construction and its reply is applied only if
     * the value is still the same.
     */
    int loadGeneration = 0;

    @Override
    public void onRefresh() {
        // Set before the load starts so that onPreExecute skips the full-screen loading view while
        // the swipe spinner is showing.
        refreshing = true;
        loadProducts(true);
        disableCheckout();
        // Drops every chosen count, so the refreshed list is rebuilt from fresh items and the
        // total starts again at zero.
        productsById.clear();
        totalPrice = 0;
        totalPriceView.setText(getString(R.string.price_format, String.valueOf(totalPrice)));
    }

    /**
     * Builds one product card; productId must already be in productsById, which onTaskComplete
     * ensures by inserting each new item before calling this.
     */
    public void addProductView(int productId) {
        final ProductItem2 item = productsById.get(productId);

        final LinearLayout itemLayout = new LinearLayout(this);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams productLayoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLayout.setLayoutParams(productLayoutParams);
        itemLayout.setBackgroundResource(R.drawable.bg_product_item);

        final ImageView productImage = new ImageView(this);
        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(imageSize, imageSize);
        imageLayout.setMargins(0, smallSpacing, 0, 0);
        imageLayout.gravity = Gravity.CENTER;
        productImage.setLayoutParams(imageLayout);
        // The image stays hidden until Picasso reports success, so a failed download leaves no
        // empty square; picture values that do not start with "http" are prefixed with the image
        // base URL.
        productImage.setVisibility(View.GONE);
        Picasso.get()
                .load(item.picture.startsWith("http") ? item.picture : ApiConfig.getImageBaseUrl() + item.picture).resize(imageSize, imageSize)
                .centerCrop().into(productImage, new Callback() {
                    @Override
                    public void onError(Exception e) {
                        productImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        productImage.setVisibility(View.VISIBLE);
                    }
                });
        itemLayout.addView(productImage);

        TextView productNameText = new TextView(this);
        productNameText.setText(item.name);
        productNameText.setTextColor(Color.parseColor("#002535"));
        productNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        productNameText.setGravity(Gravity.CENTER);
        productNameText.setPadding(0, smallSpacing, 0, smallSpacing);
        itemLayout.addView(productNameText);

        // Quantity row of minus button, count text and plus button, shown instead of the price row
        // once a product has been chosen.
        final LinearLayout quantityLayout = new LinearLayout(this);
        quantityLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams quantityLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        quantityLayout.setLayoutParams(quantityLayoutParams);
        quantityLayout.setPadding(0, 0, 0, smallSpacing);
        quantityLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        final TextView subtotalText = new TextView(this);
        subtotalText.setTypeface(Typeface.DEFAULT_BOLD);
        subtotalText.setTextColor(Color.parseColor("#002535"));
        subtotalText.setPadding(paddingSize, 0, 0, 0);

        final LinearLayout priceLayout = new LinearLayout(this);
        priceLayout.setOrientation(LinearLayout.HORIZONTAL);
        priceLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        priceLayout.setPadding(paddingSize, 0, paddingSize, smallSpacing);

        // This runs after the 11sp setting above, so product names end up at 12sp.
        productNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        final TextView productPriceText = new TextView(this);
        // Zero width with weight 1 lets the price text take the spare width and pushes the
        // add-to-cart icon to the right edge.
        LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        nameLayoutParams.gravity = Gravity.BOTTOM;
        productPriceText.setText(getString(R.string.price_format, String.valueOf(item.price)));
        productPriceText.setTypeface(Typeface.DEFAULT_BOLD);
        productPriceText.setTextColor(Color.parseColor("#002535"));
        productPriceText.setLayoutParams(nameLayoutParams);
        priceLayout.addView(productPriceText);

        final ImageView addToCartButton = new ImageView(this);
        addToCartButton.setBackgroundResource(R.drawable.ic_add_to_cart);
        addToCartButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        priceLayout.addView(addToCartButton);
        final ImageView minusButton = new ImageView(this);
        minusButton.setBackgroundResource(R.drawable.ic_minus_disabled);
        LinearLayout.LayoutParams minusHeight = new LinearLayout.LayoutParams(iconSize, iconSize);
        minusHeight.gravity = Gravity.CENTER_VERTICAL;
        minusButton.setLayoutParams(minusHeight);
        quantityLayout.addView(minusButton);
        // A card rebuilt for a product chosen earlier, for example after a search, starts with an
        // active minus button because its count is already positive.
        if (productsById.get(item.id).count > 0) {
            minusButton.setBackgroundResource(R.drawable.ic_minus);
            minusButton.setEnabled(true);
        } else minusButton.setEnabled(false);

        final TextView quantityText = new TextView(this);

        LinearLayout.LayoutParams quantityTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        quantityTextParams.setMargins(paddingSize, 0, paddingSize, 0);
        quantityTextParams.gravity = Gravity.CENTER_VERTICAL;
        quantityText.setText(getString(R.string.quantity_format, String.valueOf(productsById.get(item.id).count)));
        quantityText.setTextColor(Color.parseColor("#002535"));
        quantityText.setLayoutParams(quantityTextParams);
        quantityLayout.addView(quantityText);
        final ImageView plusButton = new ImageView(this);
        plusButton.setBackgroundResource(R.drawable.ic_plus);
        LinearLayout.LayoutParams plusHeight = new LinearLayout.LayoutParams(iconSize, iconSize);
        plusHeight.gravity = Gravity.CENTER_VERTICAL;
        plusButton.setLayoutParams(plusHeight);
        // Plus is disabled once the count equals the item's limit, e.g. with limit 3 the third
        // unit greys it out.
        if (productsById.get(item.id).count == item.limit) {
            plusButton.setBackgroundResource(R.drawable.ic_plus_disabled);
            plusButton.setEnabled(false);
        }
        quantityLayout.addView(plusButton);
        // Roles 6 and 7 always show the quantity row and never the subtotal or the price row.
        if (MenuController.role == 6 || MenuController.role == 7)
            itemLayout.addView(quantityLayout);
        if (MenuController.role != 6 && MenuController.role != 7) {
            // For other roles a chosen product shows its subtotal and quantity row, e.g. price 150
            // at count 2 shows 300; otherwise the price row with add-to-cart appears under an
            // empty subtotal.
            if (productsById.get(item.id).count > 0) {
                itemLayout.addView(subtotalText);
                subtotalText.setText(getString(R.string.price_format, String.valueOf(item.price * productsById.get(item.id).count)));
                itemLayout.addView(quantityLayout);
            } else {
                itemLayout.addView(subtotalText);
                itemLayout.addView(priceLayout);
            }
        }
        productContainer.addView(itemLayout);
        plusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                incrementCount(item, quantityText, minusButton, plusButton, subtotalText);
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Takes one unit off the count and one price off the total, e.g. a total of 450
                // with price 150 becomes 300.
                productsById.get(item.id).count--;
                totalPrice -= item.price;
                totalPriceView.setText(getString(R.string.price_format, String.valueOf(totalPrice)));
                subtotalText.setText(getString(R.string.price_format, String.valueOf(item.price * productsById.get(item.id).count)));
                quantityText.setText(getString(R.string.quantity_format, String.valueOf(productsById.get(item.id).count)));
                // At zero, roles 6 and 7 just grey out minus, while other roles swap the quantity
                // row back for the price row and return to the add-to-cart state.
                if (productsById.get(item.id).count == 0) {
                    subtotalText.setText("");
                    if (MenuController.role == 6 || MenuController.role == 7) {
                        minusButton.setBackgroundResource(R.drawable.ic_minus_disabled);
                        minusButton.setEnabled(false);
                    } else {
                        itemLayout.addView(priceLayout);
                        itemLayout.removeView(quantityLayout);
                    }
                }
                // Any step below the limit turns plus back on after it was disabled at the limit.
                if (productsById.get(item.id).count < item.limit) {
                    plusButton.setBackgroundResource(R.drawable.ic_plus);
                    plusButton.setEnabled(true);
                }
                // Checkout follows whether any product in the map still has a positive count, not
                // just this card's product; disableCheckout also hides the bottom bar for other
                // roles.
                boolean atLeastOneHasCount = false;
                for (ProductItem2 productItem : productsById.values()) {
                    if (productItem.count > 0) {
                        atLeastOneHasCount = true;
                        break;
                    }
                }
                if (atLeastOneHasCount) enableCheckout();
                else disableCheckout();
            }
        });
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Swaps the rows before incrementing so that the card moves straight from
                // add-to-cart to a quantity row showing count 1.
                itemLayout.addView(quantityLayout);
                itemLayout.removeView(priceLayout);
                incrementCount(item, quantityText, minusButton, plusButton, subtotalText);
            }
        });
    }

    /**
     * resetList runs before the task is built, so the task copies the already raised generation;
     * the category comes from the "idRequest" extra, which defaults to 0 when it is missing.
     */
    public void loadProducts(boolean resetList) {
        if (resetList) resetList();
        String searchType = searchInput.getText().toString();
        new ProductLoadTask(ProductNameController.this).start(searchType, String.valueOf(pageNumber), String.valueOf(getIntent().getIntExtra("idRequest", 0)));
    }

    /**
     * Outside roles 6 and 7 the whole bottom bar is hidden; inside them it stays visible with a
     * greyed, disabled button.
     */
    public void disableCheckout() {
        if (MenuController.role != 6 && MenuController.role != 7)
            bottomBar.setVisibility(View.GONE);
        checkoutButton.setBackgroundResource(R.drawable.bg_button_disabled);
        checkoutButton.setTextColor(Color.parseColor("#99A7B4"));
        checkoutButton.setEnabled(false);
    }

    /**
     * Shared by the plus and add-to-cart buttons; it only ever enables checkout, since a count has
     * just gone up.
     */
    public void incrementCount(final ProductItem2 item, final TextView quantityText, final ImageView minusButton, final ImageView plusButton, final TextView subtotalText) {
        productsById.get(item.id).count++;
        quantityText.setText(getString(R.string.quantity_format, String.valueOf(productsById.get(item.id).count)));
        if (productsById.get(item.id).count > 0) {
            minusButton.setBackgroundResource(R.drawable.ic_minus);
            minusButton.setEnabled(true);
        }
        if (productsById.get(item.id).count == item.limit) {
            plusButton.setBackgroundResource(R.drawable.ic_plus_disabled);
            plusButton.setEnabled(false);
        }
        subtotalText.setText(getString(R.string.price_format, String.valueOf(item.price * productsById.get(item.id).count)));
        totalPrice += item.price;
        totalPriceView.setText(getString(R.string.price_format, String.valueOf(totalPrice)));
        boolean atLeastOneHasCount = false;
        for (ProductItem2 productItem : productsById.values()) {
            if (productItem.count > 0) {
                atLeastOneHasCount = true;
                break;
            }
        }
        if (atLeastOneHasCount) enableCheckout();
    }

    /**
     * Clearing hasMore blocks scroll paging until a new reply arrives, and raising loadGeneration
     * makes any reply still in flight be ignored; productsById is kept.
     */
    public void resetList() {
        pageNumber = 1;
        hasMore = false;
        loadGeneration++;
        productContainer.removeAllViews();
    }

    public void enableCheckout() {
        if (MenuController.role != 6 && MenuController.role != 7)
            bottomBar.setVisibility(View.VISIBLE);
        checkoutButton.setBackgroundResource(R.drawable.bg_button_enabled);
        checkoutButton.setTextColor(Color.parseColor("#009EE0"));
        checkoutButton.setEnabled(true);
    }

    /**
     * Takes the search text, page number and category id as strings, and reaches the activity
     * through getOwnerRef in onPreExecute and through the target parameter on completion.
     */
    static class ProductLoadTask extends LoadTask<String, Void, String, ProductNameController> {
        OkHttpClient httpClient;
        LanguageStore localeHelper;
        int generation;

        public ProductLoadTask(ProductNameController activity) {
            super(activity);
            // Copied after loadProducts has reset the list, so next-page tasks started by
            // scrolling share the generation of the list they extend.
            this.generation = activity.loadGeneration;
            this.httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
            protected String doInBackground(String... searchQueries) {
                // A null result is treated as a failed load by onTaskComplete and shown as an
                // error toast.
                if (searchQueries.length == 0) return null;
                String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "shop-client/product-list";
                okhttp3.FormBody.Builder paramsBuilder = new okhttp3.FormBody.Builder()
                        .add("token", MenuController.token)
                        .add("device_token", MenuController.deviceToken)
                        .add("user_id", String.valueOf(MenuController.userId))
                        .add("search", searchQueries[0])
                        .add("page", searchQueries[1]);
                // The category filter is sent only for a non-zero id, so a missing "idRequest"
                // extra lists all categories.
                if (Integer.parseInt(searchQueries[2]) != 0) paramsBuilder.add("category_id", searchQueries[2]);

                okhttp3.FormBody params = paramsBuilder.build();
                Request.Builder requestBuilder = new Request.Builder();
                Request request = requestBuilder.url(url)
                        .post(params)
                        .addHeader("Accept-Language", localeHelper.getLanguage2().getNetworkLocale())
                        .build();
                try {
                    Response response = httpClient.newCall(request).execute();
                    // The body is read as UTF-8; an IOException yields null, which becomes the
                    // error toast.
                    return new String(response.body().bytes(), "UTF-8");
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onTaskComplete(ProductNameController target, String response) {
                // A response for a list that has since been reset is dropped.
                if (generation != target.loadGeneration) return;
                if (target.refreshing) target.swipeRefresh.setRefreshing(false);
                else target.hideLoadingView(target.productContainer);
                // loaded is set whatever the outcome, but hasMore stays false unless a page was
                // parsed, so a failed page stops scroll paging until the next reset.
                target.loaded = true;
                if (response != null) {
                    try {
                        JSONObject root = new JSONObject(response);
                        int error = root.getInt("error");
                        if (error == 0) {
                            // "result" is read as a string and parsed again, which accepts either
                            // a JSON array or a string containing one.
                            JSONArray result = new JSONArray(root.getString("result"));
                            if (result.length() > 0) {
                                int productsCount = result.length();
                                // 51 items means another page exists; only the first 50 are shown
                                if (productsCount == 51) {
                                    target.hasMore = true;
                                    productsCount = 50;
                                }
                                for (int i = 0; i < productsCount; i++) {
                                    JSONObject productJson = new JSONObject(result.getString(i));

                                    // A product already in the map keeps its item and count, and
                                    // its card is still added, so earlier selections show on the
                                    // new card.
                                    if (!target.productsById.containsKey(productJson.getInt("id"))) {
                                        ProductItem2 item = new ProductItem2();
                                        // Each field is set only when present and not the text
                                        // "null" or empty; otherwise the item keeps its default
                                        // value.
                                        if (productJson.has("picture") && !productJson.getString("picture").equals("null") && !productJson.getString("picture").equals(""))
                                            item.picture = productJson.getString("picture");
                                        if (productJson.has("limit") && !productJson.getString("limit").equals("null") && !productJson.getString("limit").equals(""))
                                            item.limit = productJson.getInt("limit");
                                        if (productJson.has("name") && !productJson.getString("name").equals("null") && !productJson.getString("name").equals(""))
                                            item.name = productJson.getString("name");
                                        if (productJson.has("price") && !productJson.getString("price").equals("null") && !productJson.getString("price").equals(""))
                                            item.price = productJson.getInt("price");
                                        item.id = productJson.getInt("id");
                                        target.productsById.put(productJson.getInt("id"), item);
                                    }

                                    target.addProductView(productJson.getInt("id"));
                                }
                            }
                        } else {
                            Toast.makeText(target, target.getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(target, target.getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(target, target.getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
                }
                target.refreshing = false;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ProductNameController target = getOwnerRef().get();
                if (target != null) {
                    // The loading view is skipped during a refresh because the spinner already
                    // shows progress; clearing loaded and hasMore stops the scroll listener from
                    // starting a second load.
                    if (target.refreshing == false)
                        target.showLoadingView(target.productContainer);
                    target.loaded = false;
                    target.hasMore = false;
                    // The language store built here supplies the Accept-Language header used in
                    // doInBackground.
                    localeHelper = new LanguageStore(target.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
                }
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_product_name);
            bottomBar = findViewById(R.id.bottom_bar);
            // Outside modes 6 and 7 the bottom bar stays hidden, and checkout stays disabled, until
            // a product gets a positive count.
            if (MenuController.role != 6 && MenuController.role != 7)
                bottomBar.setVisibility(View.GONE);
            totalPriceView = findViewById(R.id.total_price);
            productContainer = findViewById(R.id.product_container);
            checkoutButton = findViewById(R.id.checkout_button);
            // Checkout starts disabled and is enabled only by enableCheckout once some product has
            // a positive count.
            checkoutButton.setEnabled(false);

            // The hint text and checkout label are set only outside roles 6 and 7.
            if (MenuController.role != 6 && MenuController.role != 7) {
                hintText = findViewById(R.id.hint_text);
                hintText.setText(R.string.products_hint);
                checkoutButton.setText(R.string.checkout);
            }
            checkoutButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent products = null;

                    // Collects items with a positive count and their ids as a JSON array, e.g.
                    // [{"id":12},{"id":40}]; the order follows HashMap iteration, and counts
                    // travel only in the parcelable list.
                    ArrayList<ProductItem2> productItems = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray();
                    for (HashMap.Entry<Integer, ProductItem2> entry : productsById.entrySet()) {
                        Integer productId = entry.getKey();
                        ProductItem2 item = entry.getValue();
                        try {
                            if (item.count > 0) {
                                JSONObject jsonObject = new JSONObject();
                                productItems.add(item);
                                jsonObject.put("id", productId);
                                jsonArray.put(jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String jsonString = String.valueOf(jsonArray);

                    // Roles 6 and 7 go to AvailableMainController with a title and selectType 14;
                    // every other role goes to VehicleSelection.
                    if (MenuController.role == 6 || MenuController.role == 7) {
                        products = new Intent(ProductNameController.this, AvailableMainController.class);
                        products.putExtra("selectName", getString(R.string.select_products));
                        products.putExtra("selectType", 14);
                    } else {
                        products = new Intent(ProductNameController.this, VehicleSelection.class);
                    }
                    products.putParcelableArrayListExtra("arrayListObjectProduct", productItems);
                    products.putExtra("listProduct", jsonString);
                    startActivity(products);
                }
            });
            screenMetrics = getResources().getDisplayMetrics();
            windowMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(windowMetrics);

            // Converts dp to pixels, e.g. at density 3 the 20dp padding is 60px.
            paddingSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, screenMetrics);
            smallSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, screenMetrics);
            largeSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, screenMetrics);
            itemGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, windowMetrics);
            imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, screenMetrics);
            iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());

            // Screens wider than 1440px get three columns, others two, e.g. 1080px at density 3
            // gives 1080/2 − 33 = 507px per card.
            int denominator = windowMetrics.widthPixels > 1440 ? 3 : 2;
            itemWidth = windowMetrics.widthPixels / denominator - itemGap;
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            toolbar.setNavigationIcon(R.drawable.ic_back);
            if (getIntent().hasExtra("name")) {
                actionBar.setTitle(getIntent().getExtras().getString("name"));
            } else {
                actionBar.setTitle(R.string.products_title);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            scrollView = findViewById(R.id.scroll_view);
            // Loads the next page when the user scrolls to the bottom, but only while a full page
            // was last received, no load is in flight, and the network is reachable.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(
                    new ViewTreeObserver.OnScrollChangedListener() {
                        public void onScrollChanged() {
                            if (!hasMore || !loaded || !MenuController.isNetworkAvailable(ProductNameController.this))
                                return;
                            ScrollView scrollView = findViewById(R.id.scroll_view);
                            FlexboxLayout productContainer = findViewById(R.id.product_container);
                            int scrollY = scrollView.getScrollY();
                            // Distance from the bottom of the visible area to the bottom of the
                            // grid; zero or less means the end of the list is in view.
                            int containerHeight = productContainer.getBottom() - (scrollView.getHeight() + scrollY);
                            // e.g. grid bottom 3000, view height 1800 and scrollY 1200 give 0,
                            // which triggers a load; scrollY above 10 stops a short, unscrolled
                            // list from paging.
                            if (containerHeight <= 0 && scrollY > 10) {
                                if (MenuController.isNetworkAvailable(ProductNameController.this)) {
                                    pageNumber++;
                                    loadProducts(false);
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
            swipeRefresh = findViewById(R.id.swipe_refresh);
            swipeRefresh.setColorSchemeColors(Color.parseColor("#0e8bc0"));
            swipeRefresh.setOnRefreshListener(ProductNameController.this);
            clearSearchButton = findViewById(R.id.clear_search);
            clearSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text fires afterTextChanged, which hides this button and
                    // reloads page 1.
                    searchInput.setText("");
                }
            });
            searchInput = findViewById(R.id.search_input);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit reloads page 1 with the new search text; counts in productsById
                    // carry over to matching products.
                    if (s.toString().length() > 0) clearSearchButton.setVisibility(View.VISIBLE);
                    else clearSearchButton.setVisibility(View.GONE);
                    loadProducts(true);
                }
            });
            rootLayout = findViewById(R.id.root_layout);

            // treat the keyboard as shown when it covers more than 15% of the root view
            rootLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            Rect rect = new Rect();
                            rootLayout.getWindowVisibleDisplayFrame(rect);
                            int screenHeight = rootLayout.getRootView().getHeight();
                            // Height hidden below the visible frame, e.g. root 2000 and frame
                            // bottom 1400 give 600, above the 300 threshold, so the keyboard
                            // counts as shown.
                            int keypadHeight = screenHeight - rect.bottom;
                            if (keypadHeight > screenHeight * 0.15) {
                                if (!keyboardVisible) {
                                    keyboardVisible = true;
                                }
                            } else if (keyboardVisible) {
                                keyboardVisible = false;
                            }
                            // floatingButton is assigned later in onCreate; layout passes run only
                            // after onCreate returns, so it is set by the time this callback runs.
                            if (keyboardVisible) {
                                floatingButton.setVisibility(View.VISIBLE);
                            } else floatingButton.setVisibility(View.GONE);
                        }
                    });
            floatingButton = findViewById(R.id.hide_keyboard_button);
            floatingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApiConfig.hideKeyboard(ProductNameController.this);
                }
            });
            // The first load for page 1 uses the empty search text and the category from the
            // intent.
            loadProducts(true);
        }
    }
//заказать корзину продуктов
