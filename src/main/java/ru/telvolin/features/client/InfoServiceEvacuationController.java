/*
 * Shows the act for one evacuation or expert service: header fields, lists of services and parts
 * with counts, prices and totals, and a strip of photos. onCreate sets the toolbar title from the
 * typeService and subTypeService extras and converts a 10dp gap and a 20dp side padding to pixels.
 * It then starts ActDetailTask with the id from the intent, but only when MenuController reports a
 * network. ActDetailTask posts that id and passes the JSON reply back to the activity, where the
 * row builders add views into the service, parts and photo containers. Each section is revealed
 * only when it has content, and any failed or malformed reply closes the screen.
 */
package ru.telvolin.features.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import model.ServiceCart;
import app.language.LanguageStore;
import widget.ServiceRowView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.FullPhotoController;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.R;
import ru.telvolin.features.partner.service.RoundedCornersTransformation;

public class InfoServiceEvacuationController extends ProgressActivity {

    Toolbar toolbar;
    ActionBar actionBar;
    TextView dateText, countText, totalText, carNumberText, summaryTotalText, addressText, markText, containerNumberText;
    LinearLayout totalLayout, servicesLayout, servicesContainer, partsLayout, partsContainer, filesLayout, photosContainer, containerLayout;
    /**
     * screenMetrics is read from the default display and displayMetrics from the resources; both
     * are used to size the photos.
     */
    DisplayMetrics displayMetrics, screenMetrics;
    /**
     * Pixel values of 10dp and 20dp, set in onCreate before the load starts. The row builders and
     * showPhotos read them for margins and photo size, so those methods must not run before
     * onCreate has set them.
     */
    int gapPx, sidePaddingPx;
    ServiceCart cart;
    /**
     * Id from the "id" extra. It stays 0 when the extra is absent and is then sent as "0" in the
     * act request.
     */
    int serviceId;

    @SuppressLint("SetTextI18n")
    public void addServiceRow(String name, int count, int amount, LinearLayout container) {
        LinearLayout view = createPartRow(name, amount);
        TextView countView = new TextView(InfoServiceEvacuationController.this);
        countView.setText(getString(R.string.text_service_count, String.valueOf(count)));
        countView.setTextColor(Color.parseColor("#99A7B4"));
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        container.addView(view);
        container.addView(countView);
        // The cast only works after addView. At that point the container has given the view
        // LinearLayout params, which extend MarginLayoutParams; before it, getLayoutParams returns
        // null. The bottom margin of gapPx spaces this entry from the next one.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) countView.getLayoutParams();
        int left = 0;
        int right = 0;
        params.setMargins(left, 0, right, gapPx);
        countView.setLayoutParams(params);
    }

    @SuppressLint("SetTextI18n")
    public LinearLayout createPartRow(String name, int totalAmount) {
        ServiceRowView child = new ServiceRowView(InfoServiceEvacuationController.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        child.setOrientation(LinearLayout.HORIZONTAL);
        child.setLayoutParams(params);

        TextView nameView = new TextView(InfoServiceEvacuationController.this);
        nameView.setTextColor(Color.parseColor("#002535"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        nameParams.gravity = Gravity.CENTER_VERTICAL;
        nameView.setLayoutParams(nameParams);
        nameView.setText(name);

        TextView amountView = new TextView(InfoServiceEvacuationController.this);
        amountView.setText(getString(R.string.price, String.valueOf(totalAmount)));
        amountView.setTextColor(Color.parseColor("#009EE0"));
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        LinearLayout.LayoutParams costParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        costParams.gravity = Gravity.CENTER_VERTICAL;
        amountView.setLayoutParams(costParams);

        child.addView(nameView);
        child.addView(amountView);

        return child;
    }

    /**
     * Photos start hidden and are shown only once Picasso has loaded them, so a URL that fails to
     * load leaves no empty frame.
     */
    public ImageView createHiddenImageView() {
        ImageView photoView = new ImageView(this);
        photoView.setVisibility(View.GONE);
        return photoView;
    }

    /**
     * Appends a bold total line after the entries. tPrice gets no params of its own, so addView
     * gives it a wrap-content size beside the weighted label. The top margin is set after addView,
     * for the same cast reason as in addServiceRow.
     */
    public void addTotalRow(int total, LinearLayout container) {
        LinearLayout row = new LinearLayout(this);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(rowParams);

        TextView tName = new TextView(this);
        tName.setTextColor(Color.parseColor("#002535"));
        tName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tName.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        tName.setLayoutParams(nameParams);
        tName.setText(R.string.total_sum);
        tName.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tPrice = new TextView(this);
        tPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tPrice.setGravity(Gravity.CENTER_VERTICAL);
        tPrice.setTextColor(Color.parseColor("#009EE0"));
        tPrice.setText(getString(R.string.price, String.valueOf(total)));
        tPrice.setTypeface(Typeface.DEFAULT_BOLD);

        row.addView(tName);
        row.addView(tPrice);
        container.addView(row);

        ViewGroup.MarginLayoutParams rowMarginParams = (ViewGroup.MarginLayoutParams) row.getLayoutParams();
        rowMarginParams.setMargins(0, gapPx, 0, 0);
        row.setLayoutParams(rowMarginParams);
    }

    /**
     * Adds one hidden ImageView per URL, in list order, and loads each one with Picasso. Every
     * view opens the full-photo screen with the whole list, not just its own URL.
     */
    public void showPhotos(List<String> accessedFiles) {
        for (int i = 0; i < accessedFiles.size(); i++) {
            String s = accessedFiles.get(i);
            ImageView photoView = createHiddenImageView();
            photosContainer.addView(photoView);
            final List<String> urls = accessedFiles;
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(InfoServiceEvacuationController.this, FullPhotoController.class);
                    // The cast holds because onTaskComplete builds this list as an ArrayList. A
                    // caller that passes another List type would get a ClassCastException when a
                    // photo is tapped.
                    i.putExtra("imageUrls", (ArrayList<String>) urls);
                    startActivity(i);
                }
            });
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) photoView.getLayoutParams();
            int left = gapPx == 0 ? sidePaddingPx / 2 : sidePaddingPx / 2;
            int right = gapPx == 0 ? 0 : 0;
            // Each photo gets a left margin of half the side padding and a top margin of gapPx.
            params.setMargins(left, gapPx, right, 0);
            photoView.setLayoutParams(params);
            // Width and height both come from a display width. On a 1080px wide screen at density
            // 2, sidePaddingPx is 40, so each photo is cropped to 540 - 40 = 500 by 500. Picasso's
            // memory and disk caches are neither read nor written, so every load goes to the
            // network.
            Picasso
                    .get()
                    .load(accessedFiles.get(i))
                    .resize(screenMetrics.widthPixels / 2 - sidePaddingPx, displayMetrics.widthPixels / 2 - sidePaddingPx).centerCrop()
                    .transform(new RoundedCornersTransformation(gapPx, 0))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(photoView, new Callback() {
                        @Override
                        public void onSuccess() {
                            photoView.setVisibility(View.VISIBLE);
                        }
                        // On error the view just stays hidden and nothing is reported.
                        @Override
                        public void onError(Exception e) {}
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_service_evacuation_mobile);

        if(getIntent().hasExtra("id")){
            serviceId = getIntent().getIntExtra("id", 0);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The title changes only when both extras are present and match one of three combinations.
        // Any other pair keeps the existing title, and a missing sub-type reads as 0 through the
        // default.
        if(getIntent().hasExtra("typeService") && getIntent().hasExtra("subTypeService")){
            if(getIntent().getIntExtra("typeService", 0) == 3){//эвакуация
                if(getIntent().getIntExtra("subTypeService", 0) == 1){//манипулятор
                    actionBar.setTitle(R.string.info_manipulator_drop_mobile);
                }else if(getIntent().getIntExtra("subTypeService", 0) == 2){//контейнеровоз
                    actionBar.setTitle(R.string.info_container_drop_mobile);
                }
            }else if(getIntent().getIntExtra("typeService", 0) == 2 && getIntent().getIntExtra("subTypeService", 0) == 0){//автоэксперт
                actionBar.setTitle(R.string.info_autoexpert_drop_mobile);
            }
        }

        screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        displayMetrics = getResources().getDisplayMetrics();
        // applyDimension multiplies by the density and the int cast truncates. At density 2.625,
        // 10dp becomes 26.25 and so 26px, and 20dp becomes 52.5 and so 52px.
        gapPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        sidePaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);

        dateText = findViewById(R.id.dateText);
        countText = findViewById(R.id.countText);
        totalText = findViewById(R.id.totalText);
        totalLayout  = findViewById(R.id.totalLayout);
        addressText = findViewById(R.id.addressText);
        summaryTotalText = findViewById(R.id.summaryTotalText);
        carNumberText = findViewById(R.id.carNumberText);
        markText = findViewById(R.id.markText);
        containerNumberText = findViewById(R.id.containerNumberText);

        partsLayout = findViewById(R.id.partsLayout);
        partsContainer = findViewById(R.id.partsContainer);
        servicesLayout = findViewById(R.id.servicesLayout);
        servicesContainer = findViewById(R.id.servicesContainer);
        containerLayout = findViewById(R.id.containerLayout);

        filesLayout = findViewById(R.id.filesLayout);
        photosContainer = findViewById(R.id.photosContainer);

        cart = new ServiceCart();

        // The id is passed as the only params element, which doInBackground reads as params[0].
        // Without a network the screen closes before any request is made.
        if (MenuController.isNetworkAvailable(this)) {
            new ActDetailTask(this).start(new String[]{String.valueOf(serviceId)});
        } else {
            onBackPressed();
        }
    }

    /**
     * Static, so the activity is reached only through LoadTask's owner reference rather than
     * through an implicit outer instance. The finished result is delivered to onTaskComplete
     * together with the owner.
     */
    static class ActDetailTask extends LoadTask<String, Void, String, InfoServiceEvacuationController> {

        OkHttpClient httpClient;
        LanguageStore languageHelper;

        public ActDetailTask(InfoServiceEvacuationController owner) {
            super(owner);
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            okHttpClientBuilder.connectTimeout(120, TimeUnit.SECONDS);
            okHttpClientBuilder.readTimeout(120, TimeUnit.SECONDS);
            httpClient = okHttpClientBuilder.build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The owner may already be gone when this runs; in that case neither the progress view
            // nor languageHelper is set up here.
            InfoServiceEvacuationController owner = getOwnerRef().get();
            if (owner != null) {
                owner.showProgress();
                languageHelper = new LanguageStore(owner.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // An empty params array gives null, which onTaskComplete handles like a failed request
            // by closing the screen.
            if (params.length == 0) {
                return null;
            }
            // Sends only the token, the user id and the act id; no device token or company id,
            // unlike the coordination info request.
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "entry/act-detail";
            FormBody formBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("id", params[0])
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .addHeader("Accept-Language", languageHelper.getLanguage2().getNetworkLocale())
                    .build();
            Response response;
            // The body is decoded as UTF-8. An IOException is logged and becomes null.
            try {
                response = httpClient.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(InfoServiceEvacuationController owner, String result) {
            // Progress is dismissed before any parsing, so it is gone on every path, including
            // those that close the screen.
            owner.dismissProgress();

            if (result != null) {
                try {
                    JSONObject data = new JSONObject(result);
                    // A nonzero error, a null result or any JSONException ends in onBackPressed.
                    // Views filled before an exception stay filled, but the screen is being left
                    // in any case.
                    if (data.getInt("error") == 0) {
                        owner.dateText.setText(data.getString("date"));
                        owner.carNumberText.setText(data.getString("car_number"));
                        // getString turns a JSON null into the text "null", so "null" and "" both
                        // mean absent. Mark and address then fall back to "-", and the container
                        // row is made visible only when a number is present.
                        if (data.has("mark") && !data.getString("mark").equals("null") && !data.getString("mark").equals("")) {
                            owner.markText.setText(data.getString("mark"));
                        } else {
                            owner.markText.setText("-");
                        }
                        if(data.has("container_number") && !data.getString("container_number").equals("null") && !data.getString("container_number").equals("")){
                            owner.containerNumberText.setText(data.getString("container_number"));
                            owner.containerLayout.setVisibility(View.VISIBLE);
                        }
                        if (data.has("address") && !data.getString("address").equals("null") && !data.getString("address").equals("")) {
                            owner.addressText.setText(data.getString("address"));
                        } else {
                            owner.addressText.setText("-");
                        }

                        if (data.has("count_service")) {
                            owner.countText.setText(owner.getString(R.string.text_service_cost, String.valueOf(data.getInt("count_service"))));
                            owner.countText.setVisibility(View.VISIBLE);
                        }

                        // totalAmount is read with getString, so it is shown exactly as sent,
                        // whether it arrives as a number or as text. The same value fills both the
                        // header total and the summary total.
                        if (data.has("totalAmount")) {
                            owner.totalText.setText(owner.getString(R.string.price, data.getString("totalAmount")));
                            owner.summaryTotalText.setText(owner.getString(R.string.price, data.getString("totalAmount")));
                            owner.totalLayout.setVisibility(View.VISIBLE);
                        }
                        // files may arrive as an array or as a string that holds one; getString
                        // returns its JSON text in both cases, and that text is then parsed. The
                        // "[]" check skips parsing an empty list, and the length check covers
                        // other empty forms such as "[ ]".
                        if(data.has("files") && !data.getString("files").equals("[]")){
                            JSONArray filesArray = new JSONArray(data.getString("files"));
                            if(filesArray.length() > 0){
                                List<String> accessedFiles = new ArrayList<>();
                                for(int i = 0; i < filesArray.length(); i++){
                                    accessedFiles.add(filesArray.getString(i));
                                }
                                owner.showPhotos(accessedFiles);
                                owner.filesLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        if (data.has("listService")) {
                            // As with files, the list and each of its elements are read as text
                            // and parsed again, which accepts both nested JSON and JSON encoded in
                            // strings. Each element needs name, count and amount, or the
                            // JSONException closes the screen. With two entries the container gets
                            // five children: two rows, two count lines and, when
                            // totalAmountService is present, the total row.
                            JSONArray listArray = new JSONArray(data.getString("listService"));
                            if (listArray.length() > 0) {
                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject service = new JSONObject(listArray.getString(i));
                                    owner.addServiceRow(service.getString("name"), service.getInt("count"), service.getInt("amount"), owner.servicesContainer);
                                }
                                if(data.has("totalAmountService")){
                                    owner.addTotalRow(data.getInt("totalAmountService"), owner.servicesContainer);
                                }
                                // The section is revealed only after its rows exist, and only for
                                // a non-empty list.
                                owner.servicesLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        // Parts go through the same builders into partsContainer, with
                        // totalAmountParts as their optional total. A missing or empty list leaves
                        // the parts section as the layout sets it.
                        if (data.has("listParts")) {
                            JSONArray listArray = new JSONArray(data.getString("listParts"));
                            if (listArray.length() > 0) {
                                for (int i = 0; i < listArray.length(); i++) {
                                    JSONObject part = new JSONObject(listArray.getString(i));
                                    owner.addServiceRow(part.getString("name"), part.getInt("count"), part.getInt("amount"), owner.partsContainer);
                                }
                                if(data.has("totalAmountParts")){
                                    owner.addTotalRow(data.getInt("totalAmountParts"), owner.partsContainer);
                                }
                                owner.partsLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        owner.onBackPressed();
                    }
                } catch (JSONException e) {
                    owner.onBackPressed();
                }
            } else {
                owner.onBackPressed();
            }
        }
    }
}
