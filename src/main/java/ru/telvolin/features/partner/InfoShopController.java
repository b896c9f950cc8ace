/*
 * Shows one shop order, loads its details from the server, and lets the user accept or reject it.
 * The order id comes from the "id" intent extra, and missing it gives 0. onCreate binds the views
 * and wires the buttons and the photo picker, then starts LoadOrderTask. That task fills the date,
 * address, car, totals and product list, and sets which action rows are visible. Later,
 * AcceptOrderTask reads the adapter's product counts and the picker's photo paths, and
 * RejectOrderTask sends only the id. MenuController.role picks the endpoints on every request and
 * decides which fields and actions appear.
 */
package ru.telvolin.features.partner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.domain.service.PhotoCacheCleaner;
import app.domain.service.PhotoPicker;
import app.language.LanguageStore;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.MyOrderController;
import ru.telvolin.base_feature.base.navigation.screens.MainScreen;
import ru.telvolin.base_feature.base.navigation.screens.route.MyOrderControllerRoute;
import ru.telvolin.base_feature.base.ui.data.Tab;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.driver.AvailableMainController;
import ru.telvolin.features.driver.AvailableModalMapGoogleController;
import ru.telvolin.features.driver.AvailableModalMapYandexController;
import ru.telvolin.features.partner.adapter.ProductsAdapter;

import model.ProductItem2;

public class InfoShopController extends ProgressActivity {
    /**
     * View fields are bound once in onCreate, and the background tasks then write them through
     * their owner instance.
     */
    RelativeLayout contentLayout;
    TextView dateView;
    TextView productCountView;
    TextView totalAmountView;
    LinearLayout buttonsLayout;
    LinearLayout addressLayout;
    TextView addressView;
    TextView roadNameView;
    TextView kilometerView;
    LinearLayout mapLayout;
    LinearLayout actionsLayout;
    TextView carMarkView;
    TextView carNumberView;
    LinearLayout productsLayout;
    RecyclerView productsList;
    TextView totalView;
    Button acceptButton;
    Button rejectButton;

    /**
     * Holds 20dp converted to pixels for the current screen density. At density 2.0 this is 40.
     */
    int padding;

    Toolbar toolbar;
    ActionBar actionBar;

    LinearLayout attachLayout;
    PhotoPicker photoPicker;
    LinearLayout photoContainer;

    /**
     * Stays null unless the loaded order has both a non-empty geo_lat and geo_lon, and the map row
     * is only made visible in that same case.
     */
    String geoLat;
    String geoLon;

    /**
     * Changes the enabled flag, background and text colour together, so the accept button's look
     * always matches whether it can be tapped. It is reached through setAcceptButtonEnabled from
     * the product adapter's cart listener.
     */
    private void applyAcceptButtonState(boolean enabled) {
        acceptButton.setEnabled(enabled);
        acceptButton.setBackgroundResource(enabled ? DrawableIds.buttonActiveBackground : DrawableIds.buttonInactiveBackground);
        acceptButton.setTextColor(Color.parseColor(enabled ? "#009EE0" : "#99A7B4"));
    }

    /**
     * No id is passed here, because AcceptOrderTask reads the order id from the intent itself in
     * doInBackground.
     */
    public void acceptOrder() {
        new AcceptOrderTask(this).start();
    }

    public void rejectOrder() {
        // The id extra is sent as text, so a missing extra becomes "0".
        new RejectOrderTask(this).start(String.valueOf(getIntent().getIntExtra("id", 0)));
    }

    /**
     * Only role 1 is sent on to the my-orders tab of the main screen. For other roles, the screen
     * stays open with its action rows hidden.
     */
    public void openMyOrders() {
        if(MenuController.role == 1) {
            startActivity(new MainScreen(Tab.HOME, new MyOrderControllerRoute(), false).createIntent(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes used by the photo picker
        if(requestCode == 1005 || requestCode == 1006) {
            // The null check guards the forwarding step, and super is called afterwards for every
            // request code, including the picker's.
            if(photoPicker != null) {
                photoPicker.onActivityResult(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view lookups below need the layout to be set first, so this order is required.
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.infoShop);

        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        // The toolbar's back arrow acts like the system back action.
        toolbar.setNavigationIcon(DrawableIds.backIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        contentLayout = findViewById(ViewIds.content);
        dateView = findViewById(ViewIds.date);

        productCountView = findViewById(ViewIds.productCount);
        totalAmountView = findViewById(ViewIds.totalAmount);

        buttonsLayout = findViewById(ViewIds.buttons);
        addressLayout = findViewById(ViewIds.addressLayout);
        addressView = findViewById(ViewIds.address);
        roadNameView = findViewById(ViewIds.roadName);
        kilometerView = findViewById(ViewIds.kilometer);
        mapLayout = findViewById(ViewIds.mapLayout);
        actionsLayout = findViewById(ViewIds.actionsLayout);

        carNumberView = findViewById(ViewIds.carNumber);
        carMarkView = findViewById(ViewIds.carMark);

        productsLayout = findViewById(ViewIds.productsLayout);
        productsList = findViewById(ViewIds.productsList);
        totalView = findViewById(ViewIds.total);
        // Opens a map screen at the order's coordinates. The Google variant is chosen when Play
        // Services are available, and the Yandex variant otherwise. The coordinates are passed as
        // strings under geo_lat and geo_lng, together with fixed selectType and cash extras.
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if(AvailableMainController.isPlayServicesAvailable(InfoShopController.this)) {
                    intent = new Intent(InfoShopController.this, AvailableModalMapGoogleController.class);
                } else {
                    intent = new Intent(InfoShopController.this, AvailableModalMapYandexController.class);
                }
                intent.putExtra("selectType", 14);
                intent.putExtra("geo_lat", geoLat);
                intent.putExtra("geo_lng", geoLon);
                intent.putExtra("cash", 0);
                startActivity(intent);
            }
        });

        acceptButton = findViewById(ViewIds.acceptButton);
        rejectButton = findViewById(ViewIds.rejectButton);

        // Every role except role 1 gets the partner-specific labels on both buttons.
        if(MenuController.role != 1) {
            acceptButton.setText(StringIds.partnerAcceptText);
            rejectButton.setText(StringIds.partnerRejectText);
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptOrder();
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectOrder();
            }
        });

        attachLayout = findViewById(ViewIds.attachLayout);
        attachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One tap either asks for permissions or starts the camera, never both. It
                // requests the camera plus READ_MEDIA_IMAGES on API 33 and above, or
                // WRITE_EXTERNAL_STORAGE below that, with request code 0.
                if(ApiConfig.needsPermissions(InfoShopController.this)) {
                    ActivityCompat.requestPermissions(InfoShopController.this, new String[]{Manifest.permission.CAMERA, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    photoPicker.startCamera(InfoShopController.this);
                }
            }
        });

        photoContainer = findViewById(ViewIds.photoContainer);

        // The picker renders thumbnails into photoContainer and keeps the photo paths that
        // AcceptOrderTask uploads later.
        photoPicker = new PhotoPicker(this, photoContainer) {
            @Override
            public void onPhotoPathReceived(String path) {
                addPhotoFromPath(path);
            }

            @Override
            public void onPhotosPicked(Uri... uris) throws IOException, NullPointerException {
                // Only the first URI is used, even when several are picked. The decoded bitmap is
                // saved with saveToGallery, and the returned path is stored with the image.
                Bitmap chosenImage = MediaStore.Images.Media.getBitmap(this.getActivity().getContentResolver(), uris[0]);
                if (chosenImage != null) {
                    String serverPath = saveToGallery(chosenImage);
                    addPhoto(chosenImage, serverPath);
                }
            }
        };

        // Without a network connection the screen closes at once. Otherwise the order is loaded by
        // its id extra.
        if(MenuController.isNetworkAvailable(this)) {
            new LoadOrderTask(this).start(String.valueOf(getIntent().getIntExtra("id", 0)));
        } else {
            onBackPressed();
        }
    }

    /**
     * Posts the order id to the role's detail-order endpoint and turns the JSON reply into the
     * screen's content. Any failure closes the screen.
     */
    private static class LoadOrderTask extends LoadTask<String, Void, String, InfoShopController> {
        OkHttpClient client;
        LanguageStore language;

        public LoadOrderTask(InfoShopController outerInstance) {
            super(outerInstance);

            // Each task builds its own client with 120-second connect and read timeouts.
            client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The language store is created only when the owner activity is still available.
            InfoShopController outerInstance = getOwnerRef().get();
            if(outerInstance != null) {
                outerInstance.showProgress();

                language = new LanguageStore(outerInstance.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @Override
        protected String doInBackground(String... ids) {
            // An empty argument list returns null, and onTaskComplete treats null by closing the
            // screen.
            if (ids.length == 0)
                return null;

            // Role 1 uses the shop-client path, and every other role uses the shop-partner path.
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + (MenuController.role == 1 ? "shop-client/detail-order" : "shop-partner/detail-order");

            FormBody formBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("order_id", ids[0])
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .header("Accept-Language", language.getLanguage2().getNetworkLocale())
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // The body is read no matter what the HTTP status is. An IOException leads to a
                // null result.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(InfoShopController outerInstance, String response) {
            outerInstance.dismissProgress();

            // A failed request leaves nothing to show, so the screen closes.
            if (response == null) {
                outerInstance.onBackPressed();
                return;
            }

            try {
                JSONObject responseObject = new JSONObject(response);
                // A missing "error" key or any other parse failure throws a JSONException, and the
                // catch below closes the screen. A non-zero "error" value also closes it.
                if (responseObject.getInt("error") == 0) {
                    outerInstance.dateView.setText(responseObject.getString("date"));

                    // The address, kilometer, road and map rows are filled only when role is not 2
                    // and type is not 14. Each one needs its key to be present with a value that
                    // is neither empty nor the literal text null.
                    if(MenuController.role != 2 && MenuController.type != 14) {
                        if (responseObject.has("address") && !responseObject.getString("address").equals("") && !responseObject.getString("address").equals("null")) {
                            outerInstance.addressView.setText(responseObject.getString("address"));
                            outerInstance.addressLayout.setVisibility(View.VISIBLE);
                        }

                        if (responseObject.has("kilometer") && !responseObject.getString("kilometer").equals("") && !responseObject.getString("kilometer").equals("null")) {
                            outerInstance.kilometerView.setText(outerInstance.getString(StringIds.kilometerFormat, responseObject.getString("kilometer")));
                            outerInstance.kilometerView.setVisibility(View.VISIBLE);
                        }

                        if (responseObject.has("road_name") && !responseObject.getString("road_name").equals("") && !responseObject.getString("road_name").equals("null")) {
                            outerInstance.roadNameView.setText(responseObject.getString("road_name"));
                            outerInstance.roadNameView.setVisibility(View.VISIBLE);
                        }

                        // The map is enabled only when both coordinates pass the check. A lone
                        // latitude or a lone longitude is ignored.
                        if (responseObject.has("geo_lat") && !responseObject.getString("geo_lat").equals("") && !responseObject.getString("geo_lat").equals("null") && responseObject.has("geo_lon") && !responseObject.getString("geo_lon").equals("") && !responseObject.getString("geo_lon").equals("null")) {
                            outerInstance.geoLat = responseObject.getString("geo_lat");
                            outerInstance.geoLon = responseObject.getString("geo_lon");
                            outerInstance.mapLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // car_number is required, so a reply without it ends in the catch and the
                    // screen closes. car_mark is optional.
                    outerInstance.carNumberView.setText(responseObject.getString("car_number"));
                    if (responseObject.has("car_mark") && !responseObject.getString("car_mark").equals("null") && !responseObject.getString("car_mark").equals("")) {
                        outerInstance.carMarkView.setText(responseObject.getString("car_mark"));
                    }

                    // These first totals come straight from the server's count_product and
                    // total_amount. The cart listener below replaces them with recomputed values.
                    outerInstance.productCountView.setText(outerInstance.getString(StringIds.productCountFormat, String.valueOf(responseObject.getInt("count_product"))));
                    outerInstance.totalAmountView.setText(outerInstance.getString(StringIds.amountFormat, String.valueOf(responseObject.getInt("total_amount"))));
                    outerInstance.totalView.setText(outerInstance.getString(StringIds.amountFormat, String.valueOf(responseObject.getInt("total_amount"))));

                    // With no non-empty title, the action bar falls back to a formatted title
                    // built from the car number.
                    if (responseObject.has("title") && !responseObject.getString("title").equals("")) {
                        outerInstance.actionBar.setTitle(responseObject.getString("title"));
                    } else {
                        outerInstance.actionBar.setTitle(outerInstance.getString(StringIds.orderTitleFormat, responseObject.getString("car_number")));
                    }

                    // The content is shown before the status and products are parsed. A
                    // JSONException in those later steps still closes the screen.
                    outerInstance.contentLayout.setVisibility(View.VISIBLE);

                    // The status stays 0 when it is absent or empty. For example, role 3 with
                    // status 2 shows both actions and the photo attach row, while role 1 with
                    // status 6 or 1 shows the actions only.
                    int orderStatus = 0;
                    if(responseObject.has("status") && !responseObject.getString("status").equals("")) {
                        orderStatus = responseObject.getInt("status");

                        if(MenuController.role != 1 && orderStatus == 2) {
                            outerInstance.actionsLayout.setVisibility(View.VISIBLE);
                            outerInstance.attachLayout.setVisibility(View.VISIBLE);
                        } else if(MenuController.role == 1 && (orderStatus == 6 || orderStatus == 1)) {
                            outerInstance.actionsLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    if(responseObject.has("list_product") && !responseObject.getString("list_product").equals("null") && !responseObject.getString("list_product").equals("")) {
                        // Passing the value through getString lets the list parse whether the
                        // server sends a real JSON array or an array encoded as text.
                        JSONArray products = new JSONArray(responseObject.getString("list_product"));
                        if(products.length() > 0) {
                            List<ProductItem2> productItems = new ArrayList<>();
                            for(int i=0; i<products.length(); i++) {
                                JSONObject productObject = new JSONObject(products.getString(i));
                                ProductItem2 productItem = new ProductItem2();
                                productItem.id = productObject.getInt("id");
                                productItem.name = productObject.getString("name");
                                productItem.picture = productObject.getString("photo");
                                // For role 1, limit is -1 and price comes from "amount". For other
                                // roles, limit starts as the ordered count and price comes from
                                // "price". count and status are set the same way for every role.
                                if(MenuController.role == 1) {
                                    productItem.limit = -1;
                                    productItem.price = productObject.getInt("amount");
                                } else {
                                    productItem.limit = productObject.getInt("count");
                                    productItem.price = productObject.getInt("price");
                                }
                                productItem.count = productObject.getInt("count");
                                productItem.status = orderStatus;
                                productItems.add(productItem);
                            }
                            // Whenever the cart state changes, the accept button is toggled and
                            // all three total views are recomputed from the adapter's current
                            // items. The shown product count is the number of rows, not the sum of
                            // their counts.
                            outerInstance.productsList.setAdapter(new ProductsAdapter(outerInstance, productItems, new ProductsAdapter.CartListener() {
                                @Override
                                public void onCartStateChanged(boolean isEnabled) {
                                    setAcceptButtonEnabled(outerInstance, isEnabled);

                                    List<ProductItem2> productItems = ((ProductsAdapter)outerInstance.productsList.getAdapter()).getItems();

                                    int totalItems = productItems.size();
                                    int totalAmount = 0;
                                    for(ProductItem2 item: productItems) {
                                        // Sums count times price as int. For items (3 × 150) and
                                        // (1 × 200) the total is 650 and the count shown is 2.
                                        totalAmount += item.count * item.price;
                                    }

                                    outerInstance.totalView.setText(outerInstance.getString(StringIds.amountFormat, String.valueOf(totalAmount)));
                                    outerInstance.totalAmountView.setText(outerInstance.getString(StringIds.amountFormat, String.valueOf(totalAmount)));
                                    outerInstance.productCountView.setText(outerInstance.getString(StringIds.productCountFormat, String.valueOf(totalItems)));
                                }
                            }));

                            // The product section appears only when the list has at least one
                            // entry.
                            outerInstance.productsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A non-zero "error" value is handled like a failed request, and the screen
                    // closes.
                    outerInstance.onBackPressed();
                }
            } catch (JSONException ignored) {
                outerInstance.onBackPressed();
            }
        }
    }

    /**
     * Sends acceptance as a multipart form. Role 1 posts to shop-client/accept-order, and other
     * roles post to shop-partner/create-act. The form carries the current per-product counts and
     * every picked photo.
     */
    private static class AcceptOrderTask extends LoadTask<String, Void, String, InfoShopController> {
        OkHttpClient client;
        LanguageStore language;

        public AcceptOrderTask(InfoShopController outerInstance) {
            super(outerInstance);

            client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            InfoShopController outerInstance = getOwnerRef().get();
            if(outerInstance != null) {
                outerInstance.showProgress();

                language = new LanguageStore(outerInstance.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @Override
        protected String doInBackground(String... ids) {
            // The order id is taken from the owner's intent rather than from the task arguments,
            // because acceptOrder starts the task without any.
            InfoShopController outerInstance = getOwnerRef().get();
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + (MenuController.role == 1 ? "shop-client/accept-order" : "shop-partner/create-act");

            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("token", MenuController.token)
                    .addFormDataPart("device_token", MenuController.deviceToken)
                    .addFormDataPart("user_id", String.valueOf(MenuController.userId))
                    .addFormDataPart("order_id", String.valueOf(outerInstance.getIntent().getIntExtra("id", 0)));

            // The order part is added only when an adapter exists and has items. Items whose count
            // is 0 or below are left out, so counts 3, 0 and 1 give two entries. If every count is
            // zero, the value sent is "[]". A JSONException drops the order part without any
            // message.
            if(outerInstance.productsList.getAdapter() != null) {
                List<ProductItem2> productItems = ((ProductsAdapter)outerInstance.productsList.getAdapter()).getItems();
                if(productItems.size() > 0) {
                    try {
                        JSONArray productArray = new JSONArray();
                        for(ProductItem2 productItem: productItems) {
                            if(productItem.count > 0) {
                                JSONObject productObject = new JSONObject();
                                productObject.put("id", productItem.id);
                                productObject.put("count", productItem.count);
                                productArray.put(productObject);
                            }
                        }
                        multipartBuilder.addFormDataPart("order", productArray.toString());
                    } catch (JSONException ignored) {}
                }
            }

            // Each stored photo path is parsed as a URI and decoded. A path that fails to decode
            // is skipped, and every photo that decodes is attached under the repeated form field
            // "file[]".
            for(String photo: outerInstance.photoPicker.getPhotoPaths()) {
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(outerInstance.getContentResolver(), Uri.parse(photo));
                } catch (IOException ignored) {}
                if(bitmap != null) {
                    outerInstance.photoPicker.attachPhoto(bitmap, multipartBuilder, "file[]", null);
                }
            }

            MultipartBody multipartBuilderBody = multipartBuilder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(multipartBuilderBody)
                    .header("Accept-Language", language.getLanguage2().getNetworkLocale())
                    .build();
            try {
                Response response = client.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @SuppressLint("ShowToast")
        @Override
        protected void onTaskComplete(InfoShopController outerInstance, String s) {
            outerInstance.dismissProgress();

            // A null result means the request failed, so only an error toast is shown and the
            // screen stays as it was.
            if (s == null) {
                Toast.makeText(outerInstance, outerInstance.getString(StringIds.error), Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                JSONObject responseObject = new JSONObject(s);
                // On success, the server's non-empty message is shown, or the success text with
                // "!" when there is none. Both action rows are then hidden, role 1 goes to my
                // orders, and the photo cache is cleared.
                if (responseObject.getInt("error") == 0) {
                    Toast.makeText(outerInstance,
                            responseObject.has("message") && !responseObject.getString("message").equals("") ?
                                    responseObject.getString("message") : outerInstance.getString(StringIds.success) + "!",
                            Toast.LENGTH_SHORT).show();

                    outerInstance.actionsLayout.setVisibility(View.GONE);
                    outerInstance.attachLayout.setVisibility(View.GONE);

                    outerInstance.openMyOrders();

                    PhotoCacheCleaner.clearPhotoCache(outerInstance);
                } else {
                    // On failure, the server's message is preferred over the generic error text.
                    // Action rows stay visible, so the user can try again.
                    Toast.makeText(outerInstance,
                            responseObject.has("message") && !responseObject.getString("message").equals("") ?
                                    responseObject.getString("message") : outerInstance.getString(StringIds.error) + "!",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(outerInstance, outerInstance.getString(StringIds.error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the order id to the role's reject-order endpoint as a plain form. Unlike acceptance,
     * it sends no products or photos, ignores any server message and does not clear the photo
     * cache.
     */
    private static class RejectOrderTask extends LoadTask<String, Void, String, InfoShopController> {
        OkHttpClient client;
        LanguageStore language;

        public RejectOrderTask(InfoShopController outerInstance) {
            super(outerInstance);

            client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            InfoShopController outerInstance = getOwnerRef().get();
            if(outerInstance != null) {
                outerInstance.showProgress();

                language = new LanguageStore(outerInstance.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @Override
        protected String doInBackground(String... ids) {
            // With no id argument, the task returns null, and onTaskComplete then shows the error
            // toast.
            if (ids.length == 0)
                return null;

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + (MenuController.role == 1 ? "shop-client/reject-order" : "shop-partner/reject-order");

            FormBody formBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("order_id", ids[0])
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .header("Accept-Language", language.getLanguage2().getNetworkLocale())
                    .build();
            try {
                Response response = client.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(InfoShopController outerInstance, String response) {
            outerInstance.dismissProgress();

            if (response == null) {
                Toast.makeText(outerInstance, outerInstance.getString(StringIds.error), Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                JSONObject responseObject = new JSONObject(response);
                // Success hides both action rows and lets role 1 move on to my orders. A non-zero
                // error or a parse failure shows the generic error and leaves the screen as it
                // was.
                if (responseObject.getInt("error") == 0) {
                    Toast.makeText(outerInstance, outerInstance.getString(StringIds.success) + "!", Toast.LENGTH_SHORT).show();

                    outerInstance.actionsLayout.setVisibility(View.GONE);
                    outerInstance.attachLayout.setVisibility(View.GONE);

                    outerInstance.openMyOrders();
                } else {
                    Toast.makeText(outerInstance, outerInstance.getString(StringIds.error), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException ignored) {
                Toast.makeText(outerInstance, outerInstance.getString(StringIds.error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Static entry point that the cart listener created inside LoadOrderTask calls. It forwards to
     * applyAcceptButtonState on the given activity.
     */
    static void setAcceptButtonEnabled(InfoShopController instance, boolean isEnabled) {
        instance.applyAcceptButtonState(isEnabled);
    }
}
