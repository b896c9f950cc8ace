/*
 * Shows one partner's details, fetched from the server, in an activity. onCreate reads the partner
 * id, type and optional coordinates from the intent, finds the views and starts PartnerInfoLoader.
 * The loader POSTs the session values to the partner-info endpoint and parses the JSON reply into
 * a PartnerInfo. It also stores the photo list in the activity's photoUrls field, then calls
 * bindPartner, which calls setupPhotos. bindPartner fills the name, coordinates, review word,
 * stars, road, distance and price tiles, and wires the map and share buttons. A failed request, a
 * nonzero error code or malformed JSON closes the screen through onBackPressed.
 */
package ru.telvolin.features.client;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.flexbox.FlexboxLayout;
import com.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import click.ClickResult;
import app.language.LanguageStore;
import app.partners.PhotoSliderAdapter;
import titles.SelectTypeTitles;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.ArrayResources;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.FullPhotoController;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

import model.PartnerInfo;

import model.PartnerProperty;

public class ClientModalController extends ProgressActivity {

    /**
     * Stays 0 when the intent has no idPartner extra, and is sent as the id form field and used in
     * the share link.
     */
    public int partnerId = 0;
    /**
     * Empty latitude or longitude means no coordinates are sent with the request; both must be
     * non-empty for either to be sent.
     */
    public String latitude = "";
    public String longitude = "";
    /**
     * Picks the toolbar title and the wording of the share text; 2, 3, 4, 7 and 10 have their own
     * share wording.
     */
    public int selectType = 0;

    private SliderView photoSlider;
    private ImageView photoView;
    /**
     * resourceMetrics converts dp values to pixels, while screenWidth drives the pixel breakpoints
     * for tile size and text size.
     */
    DisplayMetrics resourceMetrics;
    DisplayMetrics screenMetrics;
    int screenWidth;

    private ImageView ratingStar1;
    private ImageView ratingStar2;
    private ImageView ratingStar3;
    private ImageView ratingStar4;
    private ImageView ratingStar5;
    private TextView ratingText;

    private TextView nameText;

    private LinearLayout closeLayout;

    private ImageView callButton;
    private ImageView mapButton;
    private ImageView shareButton;

    private TextView roadText;
    private TextView kilometerText;
    private TextView distanceText;
    private FlexboxLayout photoContainer;

    LinearLayout addressLayout;
    TextView coordinatesText;

    Button copyButton;

    /**
     * Reads the extras, binds the views and click handlers, and starts the load last, because the
     * loader's completion writes into these views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_client_modal);

        // Extras are read before loadPartnerInfo, which passes partnerId, latitude and longitude
        // to the loader.
        if (getIntent().hasExtra("idPartner")) {
            partnerId = getIntent().getIntExtra("idPartner", 0);
        }
        if (getIntent().hasExtra("selectType")) {
            selectType = getIntent().getIntExtra("selectType", 0);
        }
        if (getIntent().hasExtra("geo_lat")) {
            latitude = getIntent().getStringExtra("geo_lat");
        }
        if (getIntent().hasExtra("geo_lng")) {
            longitude = getIntent().getStringExtra("geo_lng");
        }

        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        actionBar.setTitle(SelectTypeTitles.getTitle(selectType, this));

        infoLayout = findViewById(ViewIds.info_layout);

        photoSlider = findViewById(ViewIds.photo_slider);

        photoView = findViewById(ViewIds.photo_view);

        resourceMetrics = getResources().getDisplayMetrics();

        screenMetrics = new DisplayMetrics();
        // Reads the display's real pixel width into screenMetrics; screenWidth must be set before
        // setButtonTextSize below reads it.
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        screenWidth = screenMetrics.widthPixels;

        ratingStar1 = findViewById(ViewIds.rating_star_1);
        ratingStar2 = findViewById(ViewIds.rating_star_2);
        ratingStar3 = findViewById(ViewIds.rating_star_3);
        ratingStar4 = findViewById(ViewIds.rating_star_4);
        ratingStar5 = findViewById(ViewIds.rating_star_5);
        ratingText = findViewById(ViewIds.rating_text);

        nameText = findViewById(ViewIds.name_text);

        closeLayout = findViewById(ViewIds.close_layout);

        callButton = findViewById(ViewIds.call_button);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the fixed number filled in, so no call
                // starts without the user.
                callIntent.setData(Uri.parse("tel:88001234567"));
                startActivity(callIntent);
            }
        });

        mapButton = findViewById(ViewIds.map_button);
        shareButton = findViewById(ViewIds.share_button);

        roadText = findViewById(ViewIds.road_text);
        kilometerText = findViewById(ViewIds.kilometer_text);
        distanceText = findViewById(ViewIds.distance_text);

        photoContainer = findViewById(ViewIds.photo_container);

        addressLayout = findViewById(ViewIds.address_layout);
        coordinatesText = findViewById(ViewIds.coordinates_text);
        copyButton = findViewById(ViewIds.copy_button);
        // Must come after screenWidth is set; below 480 px the button keeps its layout text size.
        setButtonTextSize(copyButton);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                // Copies whatever coordinatesText shows, which bindPartner sets to "lat, lng" once
                // the data arrives.
                ClipData clip = ClipData.newPlainText("", coordinatesText.getText().toString());
                clipboard.setPrimaryClip(clip);
            }
        });

        // Started only after every view is found, since the result is bound straight into them.
        loadPartnerInfo();
    }

    /**
     * Exactly three strings are passed, in the order id, latitude, longitude, which doInBackground
     * checks and indexes.
     */
    public void loadPartnerInfo() {
        PartnerInfoLoader mTask = new PartnerInfoLoader(this);
        mTask.start(String.valueOf(partnerId), latitude, longitude);
    }

    /**
     * Static, so it holds the activity only through LoadTask's owner reference and receives it as
     * a parameter on completion.
     */
    private static class PartnerInfoLoader extends LoadTask<String, Void, String, ClientModalController> {

        /**
         * A slow server gets up to 120 seconds to connect and 120 more to answer before the call
         * fails with an IOException.
         */
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        /**
         * Created in onPreExecute from the LanguageInfo preferences; doInBackground reads it for
         * the Accept-Language header.
         */
        LanguageStore languageStore;

        public PartnerInfoLoader(final ClientModalController context) {
            super(context);
        }

        @Override
        protected String doInBackground(String... viewPartnerIds) {
            // Any other argument count returns null, which onTaskComplete treats as a failure and
            // closes the screen.
            if (viewPartnerIds.length != 3) {
                return null;
            }

            String resultString;

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "company/get-partner-info";

            // The session token, device token and user id are read from MenuController's static
            // fields at the time of the call.
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("id", viewPartnerIds[0]);

            // Coordinates are sent only as a pair: latitude "55.7" with an empty longitude sends
            // neither lat nor lng.
            if (!(viewPartnerIds[1].isEmpty()) && !(viewPartnerIds[2].isEmpty())) {
                formBuilder.add("lat", viewPartnerIds[1]);
                formBuilder.add("lng", viewPartnerIds[2]);
            }

            FormBody formBody = formBuilder.build();

            // The server's reply language follows the saved language's network locale.
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .addHeader("Accept-Language", languageStore.getLanguage2().getNetworkLocale())
                    .build();
            try {
                // A blocking call, which is allowed here because doInBackground runs off the main
                // thread; the body is decoded as UTF-8.
                Response response = httpClient.newCall(request).execute();
                resultString = new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                // Only IOException is caught; a null result makes onTaskComplete close the screen.
                resultString = null;
            }

            return resultString;
        }

        @Override
        protected void onTaskComplete(ClientModalController context, String result) {
            // Progress is dismissed first so it goes away on every outcome, including the ones
            // that close the screen.
            context.dismissProgress();
            if (result != null) {
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(result);

                    // An error value of 0 means success; any other value closes the screen without
                    // binding.
                    if (resultJson.getInt("error") == 0) {
                        PartnerInfo partnerInfo = new PartnerInfo();

                        // Each field is copied only when present, non-empty and not the text
                        // "null", which org.json's getString returns for a JSON null; otherwise
                        // PartnerInfo keeps its default.
                        if (resultJson.has("distance")) {
                            if (!resultJson.getString("distance").equals("null") && !resultJson.getString("distance").equals("")) {
                                // getInt also parses a numeric string such as "12"; non-numeric
                                // text throws JSONException and closes the screen.
                                partnerInfo.distance = resultJson.getInt("distance");
                            }
                        }

                        if (resultJson.has("geo_lat")) {
                            if (!resultJson.getString("geo_lat").equals("null") && !resultJson.getString("geo_lat").equals("")) {
                                partnerInfo.geo_lat = resultJson.getString("geo_lat");
                            }
                        }
                        // The server names this key geo_lon, and it fills partnerInfo.geo_lon.
                        if (resultJson.has("geo_lon")) {
                            if (!resultJson.getString("geo_lon").equals("null") && !resultJson.getString("geo_lon").equals("")) {
                                partnerInfo.geo_lon = resultJson.getString("geo_lon");
                            }
                        }

                        if (resultJson.has("name")) {
                            if (!resultJson.getString("name").equals("null") && !resultJson.getString("name").equals("")) {
                                partnerInfo.name_obj = resultJson.getString("name");
                            }
                        }

                        if (resultJson.has("kilometer")) {
                            if (!resultJson.getString("kilometer").equals("null") && !resultJson.getString("kilometer").equals("")) {
                                partnerInfo.kilometer = resultJson.getString("kilometer");
                            }
                        }

                        if (resultJson.has("road")) {
                            if (!resultJson.getString("road").equals("null") && !resultJson.getString("road").equals("")) {
                                partnerInfo.road_name = resultJson.getString("road");
                            }
                        }

                        if (resultJson.has("rate_count")) {
                            if (!resultJson.getString("rate_count").equals("null") && !resultJson.getString("rate_count").equals("")) {
                                partnerInfo.rateCount = resultJson.getInt("rate_count");
                            }
                        }

                        if (resultJson.has("rate")) {
                            if (!resultJson.getString("rate").equals("null") && !resultJson.getString("rate").equals("")) {
                                partnerInfo.rate = resultJson.getDouble("rate");
                            }
                        }

                        // Photos go to the activity's photoUrls, not to partnerInfo; an empty or
                        // missing list leaves the empty array set in onPreExecute.
                        if (resultJson.has("photo")) {
                            if (!resultJson.getString("photo").equals("null") && !resultJson.getString("photo").equals("") && !resultJson.getString("photo").equals("[]")) {
                                // getString returns the array's JSON text, which is parsed again
                                // into a JSONArray.
                                context.photoUrls = new JSONArray(resultJson.getString("photo"));
                            }
                        }

                        if (resultJson.has("properties_service")) {
                            if (!resultJson.getString("properties_service").equals("null") && !resultJson.getString("properties_service").equals("") && !resultJson.getString("properties_service").equals("[]")) {
                                JSONArray propertiesServiceJson = new JSONArray(resultJson.getString("properties_service"));
                                if (propertiesServiceJson.length() > 0) {
                                    partnerInfo.properties = new ArrayList<PartnerProperty>();
                                    for (int i = 0; i < propertiesServiceJson.length(); i++) {
                                        // Each element is parsed as an object; a missing img or
                                        // price key throws JSONException and closes the screen.
                                        JSONObject propertyJson = new JSONObject(propertiesServiceJson.getString(i));
                                        PartnerProperty partnerProperty = new PartnerProperty();
                                        partnerProperty.partnerIconInactive = propertyJson.getString("img");
                                        partnerProperty.cost = propertyJson.getString("price");

                                        partnerInfo.properties.add(partnerProperty);
                                    }
                                }
                            }
                        }

                        // Binding happens only after every field and photoUrls are set, since
                        // setupPhotos reads photoUrls.
                        context.bindPartner(partnerInfo);
                    } else {
                        context.onBackPressed();
                    }
                } catch (JSONException e) {
                    context.onBackPressed();
                }
            } else {
                context.onBackPressed();
            }
        }

        /**
         * Runs before the background work: it resets photoUrls, shows progress and creates the
         * languageStore that doInBackground needs.
         */
        @Override
        protected void onPreExecute() {
            ClientModalController context = getOwnerRef().get();
            if (context != null) {
                try {
                    // Resetting to an empty array makes setupPhotos show the placeholder when the
                    // reply has no photos.
                    context.photoUrls = new JSONArray("[]");
                } catch (JSONException e) {
                }

                context.showProgress();

                // If the activity is already gone, languageStore is left unset.
                languageStore = new LanguageStore(context.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
            }
        }
    }

    LinearLayout infoLayout;
    Toolbar toolbar;
    ActionBar actionBar;
    /**
     * Filled by the loader and read by setupPhotos, so a missing photo list still reads as length
     * 0 rather than null.
     */
    JSONArray photoUrls;
    /**
     * Gates the single-photo tap that opens the full-screen viewer.
     */
    boolean photoLoaded = false;

    /**
     * Picks the display from the photo count: none shows the placeholder in photoView, one loads
     * into photoView, and two or more fill the slider. Both views are hidden first so only the
     * chosen one shows.
     */
    public void setupPhotos(final int height, final int topMargin, final ViewGroup.MarginLayoutParams params) {
        photoLoaded = false;
        photoSlider.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);

        try {
            if (photoUrls.length() == 0) {
                // The placeholder is resized to the screen width and the given height, for example
                // 1080 by 585 px at density 3.
                Picasso.get().load(DrawableIds.photo_placeholder).resize(screenMetrics.widthPixels, height).into(photoView);

                photoView.setLayoutParams(params);
                photoView.setVisibility(View.VISIBLE);
            } else if (photoUrls.length() == 1) {
                final ArrayList<String> imageUrls = new ArrayList<String>();

                // Paths not starting with http are joined to the image base URL, so "img/a.jpg"
                // becomes base plus "img/a.jpg".
                final String photo0 = photoUrls.getString(0).startsWith("http") ? photoUrls.getString(0) : ApiConfig.getImageBaseUrl() + photoUrls.getString(0);

                imageUrls.add(photo0);
                // Memory and network caches are skipped both ways, so every opening downloads the
                // image again.
                Picasso.get()
                        .load(photo0)
                        .resize(screenMetrics.widthPixels, height)
                        .centerCrop()
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(photoView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // A loaded photo sits flush with no margins, while a failure shows
                                // the placeholder with the top margin.
                                params.setMargins(0, 0, 0, 0);
                                photoView.setLayoutParams(params);
                            }

                            @Override
                            public void onError(Exception e) {
                                Picasso.get().load(DrawableIds.photo_placeholder).resize(screenMetrics.widthPixels, height).into(photoView);

                                params.setMargins(0, topMargin, 0, 0);
                                photoView.setLayoutParams(params);
                            }
                        });

                photoView.setVisibility(View.VISIBLE);
                // Set as soon as the load is queued, so a tap opens the viewer even before the
                // image arrives.
                photoLoaded = true;

                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (photoLoaded) {
                            Intent imageIntent = new Intent(ClientModalController.this, FullPhotoController.class);
                            imageIntent.putExtra("imageUrls", imageUrls);
                            startActivity(imageIntent);
                        }
                    }
                });
            } else {
                final ArrayList<String> imageUrls = new ArrayList<String>();

                // The adapter gets the list before the loop fills it, and each slide tap opens the
                // viewer at that slide's position.
                PhotoSliderAdapter adapter = new PhotoSliderAdapter(imageUrls, position -> openFullPhoto(imageUrls, position));

                for (int i = 0; i < photoUrls.length(); i++) {
                    String photo = photoUrls.getString(i).startsWith("http") ? photoUrls.getString(i) : ApiConfig.getImageBaseUrl() + photoUrls.getString(i);
                    imageUrls.add(photo);
                }

                photoSlider.setSliderAdapter(adapter);
                photoSlider.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            onBackPressed();
        }
    }

    /**
     * Opens the full-screen viewer with every URL and the tapped index; it returns null as its
     * click result.
     */
    private ClickResult openFullPhoto(ArrayList<String> imageUrls, Integer pos) {
        Intent intent = new Intent(this, FullPhotoController.class);
        intent.putStringArrayListExtra("imageUrls", imageUrls);
        intent.putExtra("startPosition", pos);
        startActivity(intent);

        return null;
    }

    @SuppressLint("SetTextI18n")
    public void bindPartner(final PartnerInfo partner) {
        // 195 dp and 10 dp become pixels, for example 585 and 30 at density 3; topMargin is also
        // reused as the distance text's left margin.
        final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 195, resourceMetrics);
        final int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resourceMetrics);
        // Photos are set up first, from the photoUrls field the loader filled.
        setupPhotos(height, topMargin, (ViewGroup.MarginLayoutParams) photoView.getLayoutParams());

        // Decimal commas are turned into dots, so "55,75" becomes "55.75" for the geo URI and the
        // copied text. partner.geo_lat and partner.geo_lon must be non-null. These locals
        // shadow the fields of the same name, and the map button uses these.
        final String latitude = !partner.geo_lat.equals("") ? partner.geo_lat.replace(',', '.') : "";
        final String longitude = !partner.geo_lon.equals("") ? partner.geo_lon.replace(',', '.') : "";

        nameText.setText(partner.name_obj);

        // The whole address row is hidden unless both coordinates are present.
        if (latitude.equals("") || longitude.equals("")) {
            addressLayout.setVisibility(View.GONE);
        } else {
            coordinatesText.setText(latitude + ", " + longitude);
        }

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Pick the plural form of the reviews word that fits the count
        String ratingWord = "";
        int ratingCount = partner.rateCount;
        // The array needs at least three forms: index 0 for a count of 1, index 2 for 2 to 4, and
        // index 1 otherwise.
        final String[] rateReviewsArray = getResources().getStringArray(ArrayResources.review_word_forms);

        // The first two branches cover 1 and 2 to 4 directly, so "(3 " plus form 2 plus ")" is
        // shown for three reviews.
        if (ratingCount == 1) {
            ratingWord = rateReviewsArray[0];
        } else if (ratingCount > 1 && ratingCount < 5) {
            ratingWord = rateReviewsArray[2];
        } else if ((ratingCount > 14) && (ratingCount < 100)) {
            // order is the count rounded down to its leading digit, and last is the remainder
            // below it. For 23, order is 20 and last is 3, giving form 2. For 21, last is 1,
            // giving form 0. For 101, order is 100 and last is 1, giving form 0. Counts of 0, 5 to
            // 10, 11 to 14, 100, 1000 and 10000 or more fall through to form 1.
            int order = ((int) (ratingCount / 10)) * 10;
            int last = ratingCount % order;
            if (last == 1) {
                ratingWord = rateReviewsArray[0];
            } else if (last > 1 && last < 5) {
                ratingWord = rateReviewsArray[2];
            } else {
                ratingWord = rateReviewsArray[1];
            }
        } else if ((ratingCount > 100) && (ratingCount < 1000)) {
            // The last two digits decide, or only the last digit above 14: 121 gives 1, form 0.
            int last = ratingCount % 100 > 14 ? ratingCount % 10 : ratingCount % 100;
            if (last == 1) {
                ratingWord = rateReviewsArray[0];
            } else if (last > 1 && last < 5) {
                ratingWord = rateReviewsArray[2];
            } else {
                ratingWord = rateReviewsArray[1];
            }
        } else if ((ratingCount > 1000) && (ratingCount < 10000)) {
            // Strips the thousands: for 2003 order is 2000 and last is 3, giving form 2. For 1001
            // last is 1, giving form 0, and for 1021 last is 21, giving form 1.
            int order = ((int) (ratingCount / 1000)) * 1000;
            int last = ratingCount % order;
            if (last == 1) {
                ratingWord = rateReviewsArray[0];
            } else if (last > 1 && last < 5) {
                ratingWord = rateReviewsArray[2];
            } else {
                ratingWord = rateReviewsArray[1];
            }
        } else {
            // Also reached by negative counts.
            ratingWord = rateReviewsArray[1];
        }

        ratingText.setText("(" + ratingCount + " " + ratingWord + ")");

        // Stars change only when there are reviews and a positive rate; a positive count with a
        // rate of 0 leaves them as they were.
        if (ratingCount > 0) {
            if (partner.rate > 0) {
                // Truncates toward zero, so 3.7 gives 3 full stars.
                int rat = partner.rate.intValue();

                if (rat >= 1) {
                    ratingStar1.setImageResource(DrawableIds.star_full);
                } else {
                    ratingStar1.setImageResource(DrawableIds.star_empty);
                }

                if (rat >= 2) {
                    ratingStar2.setImageResource(DrawableIds.star_full);
                } else {
                    ratingStar2.setImageResource(DrawableIds.star_empty);
                }

                if (rat >= 3) {
                    ratingStar3.setImageResource(DrawableIds.star_full);
                } else {
                    ratingStar3.setImageResource(DrawableIds.star_empty);
                }

                if (rat >= 4) {
                    ratingStar4.setImageResource(DrawableIds.star_full);
                } else {
                    ratingStar4.setImageResource(DrawableIds.star_empty);
                }

                // Star 5 is full only when the truncated rate is exactly 5.
                if (rat == 5) {
                    ratingStar5.setImageResource(DrawableIds.star_full);
                } else {
                    ratingStar5.setImageResource(DrawableIds.star_empty);
                }

                // A fractional rating shows a half star after the full ones
                if (partner.rate > rat) {
                    // For 3.7, stars 1 to 3 are full and star 4 becomes half; a whole rate such as
                    // 4.0 fails the check above and gets no half star.
                    if (partner.rate > 1 && partner.rate < 2) {
                        ratingStar2.setImageResource(DrawableIds.star_half);
                    } else if (partner.rate > 2 && partner.rate < 3) {
                        ratingStar3.setImageResource(DrawableIds.star_half);
                    } else if (partner.rate > 3 && partner.rate < 4) {
                        ratingStar4.setImageResource(DrawableIds.star_half);
                    } else if (partner.rate > 4 && partner.rate < 5) {
                        ratingStar5.setImageResource(DrawableIds.star_half);
                    }
                }
            }
        } else {
            ratingStar1.setImageResource(DrawableIds.star_empty);
            ratingStar2.setImageResource(DrawableIds.star_empty);
            ratingStar3.setImageResource(DrawableIds.star_empty);
            ratingStar4.setImageResource(DrawableIds.star_empty);
            ratingStar5.setImageResource(DrawableIds.star_empty);
        }

        // Records whether the road row shows, which sets the distance text's left margin below.
        boolean hasRoad = false;
        if (partner.road_name != null && !partner.road_name.equals("") && !partner.road_name.equals("null")) {
            roadText.setText(partner.road_name);

            roadText.setVisibility(View.VISIBLE);

            // A kilometer of "0" is hidden along with empty and "null" values; this reads
            // kilometer without a null check.
            if (!partner.kilometer.equals("") && !partner.kilometer.equals("null") && !partner.kilometer.equals("0")) {
                kilometerText.setText(getString(StringIds.kilometer_format, partner.kilometer));

                kilometerText.setVisibility(View.VISIBLE);
            } else {
                kilometerText.setVisibility(View.GONE);
            }

            hasRoad = true;
        } else {
            roadText.setVisibility(View.GONE);
            kilometerText.setVisibility(View.GONE);
        }

        // A distance of 0, the value when the reply had none, hides the distance text.
        int distanceInt = partner.distance;
        // This local String shadows the distanceText field, so the view is reached through
        // this.distanceText.
        String distanceText = "";
        if (distanceInt != 0) {
            distanceText = getString(StringIds.distance_format, String.valueOf(distanceInt));
            this.distanceText.setVisibility(View.VISIBLE);
        } else {
            this.distanceText.setVisibility(View.GONE);
        }
        this.distanceText.setText(distanceText);

        // With a road shown, the distance gets a left margin of topMargin, 10 dp, to set it apart
        // from the road text.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.distanceText.getLayoutParams();
        if (!hasRoad) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(topMargin, 0, 0, 0);
        }
        this.distanceText.setLayoutParams(params);

        // Builds one square tile per property, with its icon and, when it has a price, a price
        // label at the bottom.
        List<PartnerProperty> partnerPropertyList = partner.properties;
        if (partnerPropertyList != null && partnerPropertyList.size() > 0) {
            for (int i = 0; i < partner.properties.size(); i++) {
                PartnerProperty partnerProperty = partner.properties.get(i);

                final String photo = partnerProperty.partnerIconInactive.startsWith("http") ? partnerProperty.partnerIconInactive : ApiConfig.getImageBaseUrl() + partnerProperty.partnerIconInactive;

                ImageView imageView = new ImageView(this);

                // 27 dp, subtracted from the screen width before it is split into columns.
                int photoMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9 * 3f, resourceMetrics);

                // Tile size depends on how many columns fit the screen width
                int photoSize;
                // Above 1440 px the columns are width/460 rounded: 1600 px at density 3.5 gives a
                // 94 px margin, 3 columns and a tile of (1600-94)/3 = 502. From 481 to 1440 there
                // are three columns, and two at 480 or below.
                if (screenWidth > 1440.0) {
                    double columns = screenWidth * 1.0 / 460.0;
                    photoSize = (screenWidth - photoMargin) / (int) Math.round(columns);
                } else if (screenWidth > 480.0) {
                    photoSize = (screenWidth - photoMargin) / 3;
                } else {
                    photoSize = (screenWidth - photoMargin) / 2;
                }

                RelativeLayout photoWithText = new RelativeLayout(this);

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(photoSize, photoSize);
                photoWithText.setLayoutParams(layoutParams);

                TextView textView = null;
                // The price label is created only for a non-empty cost that is not "null".
                if (partnerProperty.cost != null && !partnerProperty.cost.equals("") && !partnerProperty.cost.equals("null")) {
                    textView = new TextView(this);
                    // The cost is followed by the character that the HTML reference produces.
                    textView.setText(partnerProperty.cost + " " + Html.fromHtml(" &#x20bd"));
                    // 18 sp above 1440 px and 13 sp from 480 up; narrower screens keep the default
                    // size.
                    if (screenWidth > 1440.0) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    } else if (screenWidth >= 480.0) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                    textView.setTextColor(Color.parseColor("#99A7B4"));
                }

                // The views are added before their layout params are read, since adding gives the
                // TextView RelativeLayout params; reading them earlier would find none to cast.
                photoWithText.addView(imageView);
                if (textView != null) {
                    photoWithText.addView(textView);
                }

                if (textView != null) {
                    RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    textView.setLayoutParams(textParams);

                    // The bottom margin grows in steps with the screen width: 30 dp above 1440, 22
                    // dp above 720, 17 dp above 480 and 25 dp otherwise.
                    final int bottomMariginTxt;
                    if (screenWidth > 1440.0) {
                        bottomMariginTxt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resourceMetrics);
                    } else if (screenWidth > 720.0) {
                        bottomMariginTxt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, resourceMetrics);
                    } else if (screenWidth > 480.0) {
                        bottomMariginTxt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, resourceMetrics);
                    } else {
                        bottomMariginTxt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, resourceMetrics);
                    }

                    ViewGroup.MarginLayoutParams txtParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                    txtParams.setMargins(0, 0, 0, bottomMariginTxt);
                    textView.setLayoutParams(txtParams);
                    final TextView priceText = textView;
                    // Puts the same bottom margin back after each global layout pass.
                    priceText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ViewGroup.MarginLayoutParams paramst = (ViewGroup.MarginLayoutParams) priceText.getLayoutParams();
                            paramst.setMargins(0, 0, 0, bottomMariginTxt);
                            priceText.setLayoutParams(paramst);
                        }
                    });
                }

                // A tile is added only when its image loads, so failed icons leave no tile, and
                // tiles appear in the order their images finish.
                Picasso.get()
                        .load(photo)
                        .resize(photoSize, photoSize)
                        .centerCrop()
                        .into(imageView, new Callback() {
                            @Override
                            public void onError(Exception e) {

                            }

                            @Override
                            public void onSuccess() {
                                photoContainer.addView(photoWithText);
                            }
                        });
            }
        }

        // Uses the dotted local coordinates and does nothing when either is empty; the geo URI
        // queries "lat,lng (name)".
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!latitude.equals("") && !longitude.equals("")) {
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("geo:0,0?q=" + latitude + "," + longitude + " (" + partner.name_obj + ")"));
                    startActivity(mapIntent);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subject and body both start with the share prefix and the type word; types 3 and
                // 4 are lowercased, and any other type falls back to the type 3 wording.
                String subject = getString(StringIds.share_prefix) + " ";
                String body = getString(StringIds.share_prefix) + " ";
                if (selectType == 2) {
                    subject = subject + getString(StringIds.select_type_2);
                    body = body + getString(StringIds.select_type_2) + ": ";
                } else if (selectType == 3) {
                    subject = subject + getString(StringIds.select_type_3).toLowerCase();
                    body = body + getString(StringIds.select_type_3).toLowerCase() + ": ";
                } else if (selectType == 4) {
                    subject = subject + getString(StringIds.select_type_4).toLowerCase();
                    body = body + getString(StringIds.select_type_4).toLowerCase() + ": ";
                } else if (selectType == 7) {
                    subject = subject + getString(StringIds.select_type_7);
                    body = body + getString(StringIds.select_type_7) + ": ";
                } else if (selectType == 10) {
                    subject = subject + getString(StringIds.select_type_10);
                    body = body + getString(StringIds.select_type_10) + ": ";
                } else {
                    subject = subject + getString(StringIds.select_type_3).toLowerCase();
                    body = body + getString(StringIds.select_type_3).toLowerCase() + ": ";
                }

                // The body then adds the partner label and name, the phone line and a partner link
                // that carries partnerId.
                body = body + getString(StringIds.share_partner_label);
                body = body + partner.name_obj + "\n";
                body = body + getString(StringIds.phone_label) + " 8-800-12-345-67\n";
                body = body + "https://partner-service.example/partner/list?id=" + partnerId;

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                // A chooser is shown so the user picks which app sends the text.
                startActivity(Intent.createChooser(sharingIntent, getString(StringIds.share_chooser_title)));
            }
        });

        // The info block is shown only after every field is bound, so partial data is never
        // visible.
        infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 15 sp above 1440 px, 13 sp from 768, 11 sp from 480; narrower screens keep the layout size,
     * and screenWidth must already be set.
     */
    public void setButtonTextSize(Button button) {
        if (screenWidth > 1440.0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (screenWidth >= 768) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else if (screenWidth >= 480) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
    }
}
