/*
 * Shows the details of one shop order. onCreate binds the layout views, converts 100 dp and 10 dp
 * to pixels and starts LoadOrderDetailsTask with the "id" intent extra. The task posts that id,
 * with the session values, to the detail-order endpoint off the main thread. On completion it
 * fills the date, title, address, kilometer and road views, keeps the coordinates for the map
 * button and builds one row per product through addProductView. A network failure, a non-zero
 * "error" or malformed JSON closes the screen through onBackPressed.
 */
package ru.telvolin.features;

import android.content.Intent;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.language.LanguageStore;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.driver.AvailableMainController;
import ru.telvolin.features.driver.AvailableModalMapGoogleController;
import ru.telvolin.features.driver.AvailableModalMapYandexController;

import app.base2.LoadTask;
import app.base2.ProgressActivity;

import model.ColorRgb;
import ye.ProductItem;

/**
 * The view and size fields are package-visible so the static nested task can fill them through the
 * activity reference it is handed.
 */
public class DetailedInformationOrder extends ProgressActivity {
    private Toolbar toolbar;
    TextView dateView;
    TextView addressView;
    TextView roadNameView;
    TextView kilometerView;
    LinearLayout productsContainer;
    LinearLayout addressContainer;
    LinearLayout mapContainer;
    /**
     * imageSize and spacing are pixel values set in onCreate before the task starts; at density
     * 2.0 they are 200 px and 20 px.
     */
    DisplayMetrics displayMetrics;
    int imageSize, spacing;
    /**
     * Both stay null unless the response carries usable geo_lat and geo_lon; they are forwarded as
     * strings to the map screen.
     */
    String geoLat, geoLon;

    /**
     * Builds one product row and appends it, followed by a divider, to productsContainer. The row
     * holds the photo on the left and a text column on the right. It is called once per product,
     * in response order. The row height is fixed at spacing + imageSize, e.g. 20 + 200 = 220 px at
     * density 2.0.
     */
    public void addProductView(ProductItem productItem) { // Preparing product view
        LinearLayout productView = new LinearLayout(this); // Parent view
        productView.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                spacing + imageSize
        ); // Margins
        // Only the top margin is set, so consecutive rows are separated by that margin plus the
        // divider below each row.
        layoutParams.setMargins(spacing, spacing, spacing, 0);
        productView.setLayoutParams(layoutParams);
// Init views
        final ImageView productImage = new ImageView(this);
        LinearLayout.LayoutParams layoutParamsForImage = new LinearLayout.LayoutParams(
                imageSize,
                imageSize
        );
        layoutParamsForImage.setMargins(spacing, 0, spacing, 0);
        layoutParamsForImage.gravity = Gravity.CENTER;
        productImage.setLayoutParams(layoutParamsForImage);
        // The image starts hidden and is shown only when the photo loads, so a failed or absent
        // photo leaves no blank square. A photo value starting with "http" is used as is; anything
        // else is appended to ApiConfig.getImageBaseUrl().
        productImage.setVisibility(View.GONE);
// Picasso loading
        Picasso.get()
                .load(productItem.getPhoto().startsWith("http") ? productItem.getPhoto() : ApiConfig.getImageBaseUrl() + productItem.getPhoto())
                .resize(imageSize, imageSize)
                .centerCrop()
                .into(productImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        productImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        productImage.setVisibility(View.GONE);
                    }
                });
        LinearLayout namesFieldsContainer = new LinearLayout(this); // Container For Product Texts
        namesFieldsContainer.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 gives the text column all horizontal space left after the image
        // and its side margins.
        LinearLayout.LayoutParams layoutParamsNamesFieldsContainer = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1.f
        );
        namesFieldsContainer.setLayoutParams(layoutParamsNamesFieldsContainer);
        namesFieldsContainer.setPadding(spacing, spacing, 0, 0);
        layoutParamsNamesFieldsContainer.gravity = Gravity.CENTER_HORIZONTAL;
// Setting Properties For Product Name TextView
        final TextView productNameField = new TextView(this);
        productNameField.setText(productItem.getName());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        productNameField.setLayoutParams(params);
        productNameField.setTextColor(Color.parseColor("#002535"));
        productNameField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        productNameField.setPadding(0, 0, 0, spacing / 2);
        namesFieldsContainer.addView(productNameField);
// Setting Properties For Product Status TextView
        final TextView productStatusField;
        // The status line is built only for a non-empty status name. It starts grey and takes the
        // product's RGB colour when one was parsed.
        if (!productItem.getStatusName().isEmpty()) {
            productStatusField = new TextView(this);
            productStatusField.setTextColor(Color.parseColor("#99A7B4"));
            productStatusField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            productStatusField.setText(productItem.getStatusName());
            if (productItem.getColor() != null) {
                productStatusField.setTextColor(Color.rgb(
                        productItem.getColor().getRed(),
                        productItem.getColor().getGreen(),
                        productItem.getColor().getBlue()));
            }
        } else {
            productStatusField = null;
        }
        if (productStatusField != null) {
            namesFieldsContainer.addView(productStatusField);
        }
// Setting Properties For View Spacer
        View viewSpacer = new View(this);
        viewSpacer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0,
                1.f
        ));
        namesFieldsContainer.addView(viewSpacer);
// Setting Properties For Product Count TextView
        TextView productCountField = new TextView(this);
        // The count text comes from a format resource. It uses the product colour under the same
        // condition as the status line (status name present and colour parsed), so both lines
        // always match; otherwise it uses the same grey.
        productCountField.setText(getString(StringIds.productCountFormat, String.valueOf(productItem.getCount())));
        if (!productItem.getStatusName().isEmpty() && productItem.getColor() != null) {
            productCountField.setTextColor(Color.rgb(
                    productItem.getColor().getRed(),
                    productItem.getColor().getGreen(),
                    productItem.getColor().getBlue()));
        } else {
            productCountField.setTextColor(Color.parseColor("#99A7B4"));
        }
        productCountField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        namesFieldsContainer.addView(productCountField);
// Setting Properties For Divider
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        LinearLayout.LayoutParams paramsForLine = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dividerHeight
        );
        paramsForLine.setMargins(spacing * 2, spacing, spacing * 2, 0);
        View divider = new View(this);
        divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
        divider.setLayoutParams(paramsForLine);
// add views to parent
        productView.addView(productImage);
        productView.addView(namesFieldsContainer);
        // The row and then its divider are added, so every product, the last one included, is
        // followed by a divider.
        productsContainer.addView(productView);
        productsContainer.addView(divider);

    }

    /**
     * The task holds the activity only through getOwnerRef, which onPreExecute null-checks;
     * onTaskComplete receives the activity as a parameter.
     */
    static class LoadOrderDetailsTask extends LoadTask<String, Void, String, DetailedInformationOrder> {
        public LoadOrderDetailsTask(DetailedInformationOrder activity) {
            super(activity);
        }

        LanguageStore localeProvider;
        /**
         * Each task builds its own client with 120-second connect and read timeouts.
         */
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DetailedInformationOrder activity = getOwnerRef().get();
            if (activity != null) {
                activity.showProgress();
                // localeProvider is set only when the activity is still alive; doInBackground
                // reads it to build the Accept-Language header.
                localeProvider = new LanguageStore(activity.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // The request is a form-encoded POST. It carries the token, device token and user id
            // from MenuController plus the order id that loadOrderDetails passes as strings[0].
            String link = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "shop-client/detail-order";
            String order_id = strings[0];
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("token", MenuController.token);
            builder.add("device_token", MenuController.deviceToken);
            builder.add("user_id", String.valueOf(MenuController.userId));
            builder.add("order_id", order_id);

            Request request = new Request.Builder()
                    .url(link)
                    .post(builder.build())
                    .addHeader("Accept-Language", localeProvider.getLanguage2().getNetworkLocale())
                    .build();
            Response response;
            try {
                response = httpClient.newCall(request).execute();
                // The body is decoded as UTF-8 whatever the HTTP status, so an error page still
                // reaches onTaskComplete and is parsed as JSON there.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null after an IOException makes onTaskComplete close the screen.
            return null;
        }

        @Override
        protected void onTaskComplete(final DetailedInformationOrder activity, final String result) {
            // Progress is dismissed before any branch, so every outcome, closing the screen
            // included, hides it.
            activity.dismissProgress();
            if (result != null) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("error") == 0) {
                        // Each optional field is applied only when present, non-empty and not the
                        // text "null", which is what getString returns for a JSON null. When a
                        // field is skipped, its view keeps the visibility set by the layout.
                        if (response.has("date") && !response.getString("date").equals("") && !response.getString("date").equals("null")) {
                            activity.dateView.setText(response.getString("date"));
                            activity.dateView.setVisibility(View.VISIBLE);
                        }
                        if (response.has("title") && !response.getString("title").equals("") && !response.getString("title").equals("null")) {
                            activity.toolbar.setTitle(response.getString("title"));
                        }
                        if (response.has("address") && !response.getString("address").equals("") && !response.getString("address").equals("null")) {
                            activity.addressView.setText(response.getString("address"));
                            activity.addressContainer.setVisibility(View.VISIBLE);
                        }
                        if (response.has("kilometer") && !response.getString("kilometer").equals("") && !response.getString("kilometer").equals("null")) {
                            activity.kilometerView.setText(activity.getString(StringIds.kilometerFormat, response.getString("kilometer")));
                            activity.kilometerView.setVisibility(View.VISIBLE);
                        }
                        if (response.has("road_name") && !response.getString("road_name").equals("") && !response.getString("road_name").equals("null")) {
                            activity.roadNameView.setText(response.getString("road_name"));
                            activity.roadNameView.setVisibility(View.VISIBLE);
                        }
                        // The map container is shown only when both coordinates are usable; one
                        // without the other is ignored.
                        if (response.has("geo_lat") && !response.getString("geo_lat").equals("") && !response.getString("geo_lat").equals("null") &&
                                response.has("geo_lon") && !response.getString("geo_lon").equals("") && !response.getString("geo_lon").equals("null")) {
                            activity.geoLat = response.getString("geo_lat");
                            activity.geoLon = response.getString("geo_lon");
                            activity.mapContainer.setVisibility(View.VISIBLE);
                        }
                        // list_product is read as a string and re-parsed, so it works whether the
                        // server sends a real array or a JSON-encoded string. A missing key throws
                        // and closes the screen.
                        JSONArray products_lists = new JSONArray(response.getString("list_product"));
                        if (products_lists.length() > 0) {
                            for (int i = 0; i < products_lists.length(); i++) {
                                JSONObject product = new JSONObject(products_lists.getString(i));
                                ProductItem p = new ProductItem();
                                if (product.has("name") && !product.getString("name").equals("") && !product.getString("name").equals("null")) {
                                    p.setName(product.getString("name"));
                                }
                                // getInt accepts a numeric string. A non-numeric count throws
                                // JSONException and closes the screen, after any earlier products
                                // were already added.
                                if (product.has("count") && !product.getString("count").equals("") && !product.getString("count").equals("null")) {
                                    p.setCount(product.getInt("count"));
                                }
                                if (product.has("status_name") && !product.getString("status_name").equals("") && !product.getString("status_name").equals("null")) {
                                    p.setStatusName(product.getString("status_name"));
                                }
                                if (product.has("photo") && !product.getString("photo").equals("") && !product.getString("photo").equals("null")) {
                                    p.setPhoto(product.getString("photo"));
                                }
                                if (product.has("color_status") && !product.getString("color_status").equals("") && !product.getString("color_status").equals("null")) {
                                    // color_status is parsed the same way. All of r, g and b must
                                    // be present; otherwise the product keeps the colour
                                    // ProductItem starts with.
                                    JSONObject colorStatus = new JSONObject(product.getString("color_status"));
                                    if (colorStatus.has("r") && colorStatus.has("g") && colorStatus.has("b")) {
                                        p.setColor(new ColorRgb(colorStatus.getInt("r"),
                                                colorStatus.getInt("g"),
                                                colorStatus.getInt("b")));
                                    }
                                }
                                activity.addProductView(p);
                            }
                        }
                    } else {
                        // A non-zero "error" value closes the screen without showing anything from
                        // the response.
                        activity.onBackPressed();
                    }
                } catch (JSONException e) {
                    activity.onBackPressed();
                }
            } else {
                activity.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityDetailedInformationOrder);
        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setNavigationIcon(DrawableIds.navigationBack);
        dateView = findViewById(ViewIds.orderDate);
        productsContainer = findViewById(ViewIds.productsContainer);
        addressContainer = findViewById(ViewIds.addressContainer);
        addressView = findViewById(ViewIds.address);
        roadNameView = findViewById(ViewIds.roadName);
        kilometerView = findViewById(ViewIds.kilometer);
        mapContainer = findViewById(ViewIds.mapContainer);

        displayMetrics = getResources().getDisplayMetrics();
        imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, displayMetrics);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);

        // The task starts only after imageSize and spacing are computed, because addProductView
        // reads them.
        loadOrderDetails();
        mapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The Google map screen is used when Play Services are available, otherwise the
                // Yandex one. The longitude goes under the key "geo_lng", and selectType 14 and
                // cash 0 are fixed values.
                if (AvailableMainController.isPlayServicesAvailable(DetailedInformationOrder.this)) {
                    intent = new Intent(DetailedInformationOrder.this, AvailableModalMapGoogleController.class);
                } else {
                    intent = new Intent(DetailedInformationOrder.this, AvailableModalMapYandexController.class);
                }
                intent.putExtra("selectType", 14);
                intent.putExtra("geo_lat", geoLat);
                intent.putExtra("geo_lng", geoLon);
                intent.putExtra("cash", 0);
                startActivity(intent);
            }
        });
    }

    public void loadOrderDetails() {
        LoadOrderDetailsTask task = new LoadOrderDetailsTask(this);
        // A missing "id" extra yields 0, which is sent as the order id "0".
        task.start(String.valueOf(getIntent().getIntExtra("id", 0)));
    }

}
