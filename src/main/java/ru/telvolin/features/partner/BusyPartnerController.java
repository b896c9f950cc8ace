/*
 * Shows a searchable list of service records for the signed-in user, fetched from the server for a
 * chosen date and tab and rebuilt as views on each load. The activity keeps the filter state in
 * dateParam, tabIndex and the search text. A date pick, a tab tap, a search edit or a
 * pull-to-refresh each call loadList, which starts a ServiceListLoader that posts those values and
 * turns the JSON reply into rows in listContainer. For user type 7 and client_type 1 rows, a swipe
 * layout shows buttons that take a photo through photoPicker, load existing photos through
 * PhotoLoader into a slider dialog, or open InfoServiceController; the loaders reach into the
 * activity's fields, so onCreate must find the views before the first load.
 */
package ru.telvolin.features.partner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.SwipeLayout.SwipeListener;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.domain.service.PhotoPicker;
import app.domain.service.PutPhotoTask;
import app.language.LanguageStore;
import app.purchase.PhotoSliderFragment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.driver.view.LinearLayoutForListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BusyPartnerController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds all rows and separator lines; ServiceListLoader empties it before each request and
     * refills it when the reply arrives.
     */
    LinearLayout listContainer;
    SwipeRefreshLayout refreshLayout;
    /**
     * Date shown in dateLabel, rebuilt by setDate as the day, the month name and the year.
     */
    String selectedDateText = "";
    /**
     * Date sent to the server as year-month-day with a two-digit month and day; empty means no
     * date is set yet, which makes syncDatePicker fall back to today.
     */
    String dateParam = "";
    LinearLayout statsLayout;
    /**
     * Set by onRefresh and cleared after each list load; it decides whether the loader stops the
     * pull-to-refresh spinner or removes the loading view inside listContainer.
     */
    boolean refreshing = false;
    /**
     * Holds the item id, not a position, of the swipe row last reported open, or -1 when none;
     * reset to -1 before each list load.
     */
    int openedSwipeIndex = -1;
    /**
     * Filled from the default display in onCreate; only its pixel width is kept, in screenWidth,
     * for choosing text sizes.
     */
    DisplayMetrics screenMetrics;
    int screenWidth;

    /**
     * Called by the SwipeRefreshLayout gesture; the flag must be set before loadList so the loader
     * skips the in-list loading view and stops the spinner instead.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        loadList();
    }

    TextView tabAll;
    TextView tabFirst;
    TextView tabSecond;
    TextView tabThird;
    TextView tabFourth;
    TextView totalCarView;
    TextView totalAmountView;
    /**
     * Current tab, sent to the server as the client_type parameter; one of the TAB_ constants
     * below, where 0 means all.
     */
    int tabIndex = 0;
    final int TAB_ALL = 0;
    final int TAB_FIRST = 1;
    final int TAB_SECOND = 2;
    final int TAB_THIRD = 3;
    final int TAB_FOURTH = 4;
    /**
     * Pixel paddings computed in onCreate from 15 dp and 20 dp; tabs use them as they are, and row
     * badges use fractions of them.
     */
    int verticalPadding;
    int horizontalPadding;

    /**
     * Restyles all five tabs so that only the chosen one looks selected, then reloads the list,
     * because the tab is part of the request. The tab views must already be found, so this runs
     * only from onCreate or from tab clicks.
     */
    public void selectTab(int key) {
        tabIndex = key;
        styleTab(tabAll, key == TAB_ALL);
        styleTab(tabFirst, key == TAB_FIRST);
        styleTab(tabSecond, key == TAB_SECOND);
        styleTab(tabThird, key == TAB_THIRD);
        styleTab(tabFourth, key == TAB_FOURTH);
        loadList();
    }

    /**
     * Starts a load with the current date, tab and search text; this parameter order must match
     * the params indexes read in ServiceListLoader.doInBackground. Each call builds a new task, so
     * each keystroke in the search field starts its own load.
     */
    public void loadList() {
        new ServiceListLoader(this).start(dateParam, String.valueOf(tabIndex), searchField.getText().toString());
    }

    /**
     * Turns the photo paths from PhotoLoader into full URLs and shows them in a
     * PhotoSliderFragment. A null or empty array shows the noPhotos toast instead; if no entry can
     * be read as a string, the list stays empty and neither the slider nor the toast appears.
     */
    public void showPhotos(JSONArray photos) {
        if (photos != null && photos.length() > 0) {
            List<String> photoArray = new ArrayList<>();
            for (int i=0; i < photos.length(); i++) {
                try {
                    // Entries that already start with http are used unchanged; any other entry is
                    // treated as a path under the API base URL and appended to it.
                    String url = photos.getString(i).startsWith("http") ? photos.getString(i) : ApiConfig.getBaseUrl() + photos.getString(i);
                    photoArray.add(url);
                } catch (JSONException ex) {}
            }
            if (photoArray.size() > 0) {
                PhotoSliderFragment photoSlider = new PhotoSliderFragment();
                photoSlider.setPhotos(photoArray);
                photoSlider.show(getSupportFragmentManager(), "dialogPhotoModal");
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(StringIds.noPhotos), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the selected or normal text color and background drawable to one tab.
     */
    public void styleTab(TextView tab, boolean selected) {
        if (selected) {
            tab.setTextColor(Color.parseColor("#FFFFFF"));
            tab.setBackgroundResource(DrawableIds.tabSelected);
        } else {
            tab.setTextColor(Color.parseColor("#005E86"));
            tab.setBackgroundResource(DrawableIds.tabNormal);
        }
        // Padding is set again after the background change, because setting a background resource
        // can replace a view's padding with the drawable's own padding.
        tab.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    TextView dateLabel;
    RelativeLayout dateRow;
    /**
     * Carries the year, zero-based month and day between dateParam and the DatePickerDialog;
     * syncDatePicker writes it from dateParam, and the dialog takes its first values from it.
     */
    ReservationPartnerController.SelectedDate dateHolder;

    LinearLayout rootLayout;
    EditText searchField;
    /**
     * Tracks whether the soft keyboard covers enough of the screen; it only drives helpButton's
     * visibility.
     */
    boolean keyboardVisible = false;
    TextView helpButton;
    /**
     * Swipe rows keyed by item id, replaced with a new map at the start of each list load; only
     * type 7 rows with client_type 1 are put here.
     */
    HashMap<Integer, SwipeLayout> swipeLayouts;
    ImageView clearSearchButton;

    /**
     * Builds both date strings from a zero-based month, as DatePickerDialog and Calendar supply
     * it. For year Y, month 2 and day 5, selectedDateText becomes 05, the third month name and Y,
     * and dateParam becomes Y-03-05. Callers must find dateLabel first, since the label is written
     * at the end.
     */
    public void setDate(int year, int month, int day) {
        selectedDateText = "";
        // Days below 10 get a leading zero so dateParam always has a two-digit day; dateParam
        // holds only the day at this point and gets the month and year prefixed below.
        if (day < 10) {
            selectedDateText = selectedDateText + "0" + day; dateParam = selectedDateText;
        } else {
            selectedDateText = selectedDateText + Integer.toString(day); dateParam = selectedDateText;
        }
        // The month name is looked up with the zero-based month, before the increment below.
        selectedDateText = selectedDateText  + " " + ApiConfig.getMonthNames(this)[month];
        selectedDateText = selectedDateText + " " + year;
        // The server string uses a one-based month, so 2 becomes 3 and is then padded to 03.
        month = month + 1;
        if (month < 10) {
            dateParam = "0" + month + "-" + dateParam;
        } else {
            dateParam = month + "-" + dateParam;
        }
        dateParam = year + "-" + dateParam;
        dateLabel.setText(selectedDateText);
    }

    /**
     * Fills dateHolder from dateParam, or from today when dateParam is empty, so the dialog opens
     * on the current selection. dateParam must be year-month-day with numeric parts, as setDate
     * writes it and as the date intent extra is expected to be.
     */
    public void syncDatePicker() {
        int year, month, day;
        Calendar now = Calendar.getInstance();
        if (dateParam.equals("")) {
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH);
            day = now.get(Calendar.DAY_OF_MONTH);
        } else {
            String[] exp = dateParam.split("-", 3);
            // Leading zeros are stripped before parsing, so 03 becomes 3, and the month is made
            // zero-based again to match Calendar; for example Y-03-05 gives month 2 and day 5. A
            // part made only of zeros would strip to an empty string and fail to parse.
            year = Integer.parseInt(exp[0].replaceAll("^0*", ""));
            month = Integer.parseInt(exp[1].replaceAll("^0*", "")) - 1;
            day = Integer.parseInt(exp[2].replaceAll("^0*", ""));
        }
        dateHolder.setYear(year);
        dateHolder.setMonth(month);
        dateHolder.setDay(day);
    }

    private Toolbar toolbar;
    ActionBar actionBar;
    DisplayMetrics metrics;

    /**
     * Picks an sp text size from the screen's pixel width and a size class: 1 for the date and
     * amount, 2 for the mark and car number, 3 for badges. Widths above 1440 get the largest size,
     * 768 to 1440 the middle one and 480 to 767 the smallest; narrower screens and any other class
     * leave the view's size unchanged. For example, a 1080-pixel-wide screen gives 16 sp for class
     * 1, 13 sp for class 2 and 14 sp for class 3.
     */
    public void setTextSizeForScreen(TextView view, int size) {
        if (size == 1) {
            if (screenWidth > 1440) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (screenWidth >= 768) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else if (screenWidth >= 480) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }

        if (size == 2) {
            if (screenWidth > 1440) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else if (screenWidth >= 768) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if (screenWidth >= 480) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
        }

        if (size == 3) {
            if (screenWidth > 1440) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else if (screenWidth >= 768) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (screenWidth >= 480) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
    }

    /**
     * Created in onCreate; row photo buttons start the camera through it, and onActivityResult
     * forwards its results to it.
     */
    PhotoPicker photoPicker;
    /**
     * Item id that the next photo belongs to; the photo button sets it just before starting the
     * camera, and both picker callbacks read it when building the PutPhotoTask.
     */
    int pendingPhotoId = 0;

    /**
     * Only results with request codes 1005 and 1006 go to photoPicker, and only once it exists;
     * every result still reaches the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 1005 || requestCode == 1006) && photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets up the screen for a signed-in user, or sends a user without a positive userId to the
     * auth screen and finishes. The date comes from the date intent extra when present, else
     * today, and is normalized through syncDatePicker and setDate. Views are looked up before any
     * listener or load can use them; the first load runs last and only when the network is
     * available.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(LayoutIds.activityBusyPartner);

        // A date from the extra is parsed by syncDatePicker below, so it must follow the
        // year-month-day form.
        if (getIntent().hasExtra("date")) {
            dateParam = getIntent().getStringExtra("date");
        }

        // SelectedDate is an inner class of ReservationPartnerController, so a new instance of
        // that class is created here only to serve as its enclosing object.
        dateHolder = new ReservationPartnerController().new SelectedDate();
        metrics = getResources().getDisplayMetrics();
        screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        screenWidth = screenMetrics.widthPixels;
        // Converts 20 dp and 15 dp to pixels; at a density of 2, for example, these are 40 and 30
        // pixels.
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
        if (MenuController.userId > 0) {
            toolbar = (Toolbar) findViewById(ViewIds.toolbar);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            toolbar.setNavigationIcon(DrawableIds.backArrow);

            // Type 2 gets one title, and types 4 and 13 get another; other types keep the
            // toolbar's default title.
            if (MenuController.type == 2) {
                actionBar.setTitle(StringIds.ownServicesTitle);
            } else {
                if (MenuController.type == 4 || MenuController.type == 13) {
                    actionBar.setTitle(StringIds.servicesTitle);
                }
            }

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefresh);
            refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
            refreshLayout.setOnRefreshListener(this);
            totalCarView = (TextView) findViewById(ViewIds.totalCars);
            totalAmountView = (TextView) findViewById(ViewIds.totalAmount);
            statsLayout = (LinearLayout) findViewById(ViewIds.statsLayout);

            tabAll = (TextView) findViewById(ViewIds.tabAll);
            tabAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(TAB_ALL);
                }
            });
            tabFirst = (TextView) findViewById(ViewIds.tabFirst);
            tabFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(TAB_FIRST);
                }
            });
            tabSecond = (TextView) findViewById(ViewIds.tabSecond);
            tabSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(TAB_SECOND);
                }
            });
            tabThird = (TextView) findViewById(ViewIds.tabThird);
            tabThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(TAB_THIRD);
                }
            });
            tabFourth = (TextView) findViewById(ViewIds.tabFourth);
            tabFourth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(TAB_FOURTH);
                }
            });

            // The fourth tab is hidden for user types 2, 4 and 13; other types see all five tabs.
            if (MenuController.type == 2 || MenuController.type == 4 || MenuController.type == 13) {
                tabFourth.setVisibility(View.GONE);
            }

            // dateHolder must be filled before setDate reads it, and dateLabel must be found first
            // because setDate writes to it; this round trip also rewrites dateParam in the padded
            // year-month-day form.
            syncDatePicker();
            dateLabel = (TextView) findViewById(ViewIds.dateLabel);
            setDate(dateHolder.getYear(), dateHolder.getMonth(), dateHolder.getDay());

            dateRow = (RelativeLayout) findViewById(ViewIds.dateRow);
            dateRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-synced on every click because setDate does not update dateHolder, so
                    // without this the dialog would open on the date from the previous sync.
                    syncDatePicker();
                    new DatePickerDialog(BusyPartnerController.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int day) {
                                    setDate(year, month, day);
                                    loadList();
                                }
                            },
                            dateHolder.getYear(), dateHolder.getMonth(),
                            dateHolder.getDay()).show();
                }
            });

            listContainer = (LinearLayout) findViewById(ViewIds.listContainer);
            clearSearchButton = (ImageView) findViewById(ViewIds.clearSearch);
            clearSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text fires the watcher below, which hides this button and
                    // reloads the list.
                    searchField.setText("");
                }
            });

            searchField = (EditText) findViewById(ViewIds.searchField);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // The clear button shows only while there is text; every change, clearing
                    // included, reloads the list with the new search term.
                    if (editable.toString().length() > 0) {
                        clearSearchButton.setVisibility(View.VISIBLE);
                    } else {
                        clearSearchButton.setVisibility(View.GONE);
                    }
                    loadList();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });

            rootLayout = (LinearLayout)findViewById(ViewIds.rootLayout);
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // the keyboard counts as open when it hides more than 15% of the root view
                    Rect r = new Rect();
                    rootLayout.getWindowVisibleDisplayFrame(r);
                    int screenHeight = rootLayout.getRootView().getHeight();
                    // Keyboard height is the gap between the bottom of the visible frame and the
                    // bottom of the root view. For a root view 2000 pixels high the threshold is
                    // 300; a visible frame ending at 1400 leaves 600, so the keyboard counts as
                    // open.
                    int keypadHeight = screenHeight - r.bottom;
                    double needHightVal = (screenHeight * 0.15);
                    if (keypadHeight > needHightVal) {
                        if (!keyboardVisible) {
                            keyboardVisible = true;
                        }
                    } else {
                        if (keyboardVisible) {
                            keyboardVisible = false;
                        }
                    }

                    // helpButton is shown only while the keyboard counts as open.
                    if (keyboardVisible) {
                        helpButton.setVisibility(View.VISIBLE);
                    } else {
                        helpButton.setVisibility(View.GONE);
                    }
                }
            });

            helpButton = (TextView) findViewById(ViewIds.helpButton);
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiConfig.openHelp(BusyPartnerController.this);
                }
            });

            // Picked or captured photos are uploaded for pendingPhotoId through PutPhotoTask, with
            // this picker passed as the task's third argument.
            photoPicker = new PhotoPicker(BusyPartnerController.this) {
                @Override
                public void onPhotosPicked(Uri... uris) throws IOException {
                    if (uris != null && uris.length != 0) {
                        List<String> filePaths = new ArrayList<>();
                        for (Uri uri : uris) {
                            // Each URI is decoded to a bitmap and passed to saveToGallery, whose
                            // returned path is collected; an IOException from decoding leaves this
                            // method, and no upload starts.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                            if (bitmap != null) {
                                String filePath = saveToGallery(bitmap);
                                filePaths.add(filePath);
                            }
                        }
                        // All saved paths go into one PutPhotoTask; if no URI produced a bitmap,
                        // nothing is uploaded.
                        if (filePaths.size() > 0) {
                            PutPhotoTask<?> photoTask = new PutPhotoTask<>(BusyPartnerController.this, pendingPhotoId, this, null);
                            photoTask.start(filePaths.toArray(new String[0]));
                        }
                    }
                }

                @Override
                public void onPhotoPathReceived(String path) {
                    // A single received path is uploaded directly, without decoding or saving it
                    // first.
                    PutPhotoTask<?> photoTask = new PutPhotoTask<>(BusyPartnerController.this, pendingPhotoId, this, null);
                    photoTask.start(path);
                }
            };

            // Without a network no list load starts here; a later date pick, tab tap, search edit
            // or pull-to-refresh still triggers one.
            boolean netAvailable = MenuController.isNetworkAvailable(this);
            if (netAvailable) {
                // Opening with a date extra switches to the first tab, and selectTab already loads
                // the list, so only one of these two calls runs.
                if (getIntent().hasExtra("date")) {
                    selectTab(TAB_FIRST);
                } else {
                    loadList();
                }
            }
        } else {
            startActivity(new AuthScreen().createIntent(this));
            finish();
        }
    }

    /**
     * Fetches the photo list of one service item by id and hands it to showPhotos. onPreExecute
     * shows progress and reads the language settings, doInBackground posts the request, and
     * onTaskComplete shows either the slider or a load-error toast.
     */
    static class PhotoLoader extends LoadTask<Integer, Void, String, BusyPartnerController> {
        OkHttpClient httpClient;
        LanguageStore languageInfo;

        public PhotoLoader(BusyPartnerController owner) {
            super(owner);
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            // Connect and read timeouts are both 120 seconds.
            httpBuilder.connectTimeout(120, TimeUnit.SECONDS);
            httpBuilder.readTimeout(120, TimeUnit.SECONDS);
            httpClient = httpBuilder.build();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Only params[0], the item id, is used.
            if (params.length == 0) {
                return null;
            }
            // The auth values and the partner id come from MenuController's static fields;
            // Accept-Language comes from languageInfo, which onPreExecute must have set.
            String requestUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "own-service/get-photo";
            FormBody requestBody = new FormBody.Builder()
                .add("token", MenuController.token)
                .add("device_token", MenuController.deviceToken)
                .add("user_id", String.valueOf(MenuController.userId))
                .add("id", String.valueOf(params[0]))
                .add("partner_id", String.valueOf(MenuController.companyId))
                .build();
            Request httpRequest = new Request.Builder()
                .url(requestUrl)
                .post(requestBody)
                .header("Accept-Language", languageInfo.getLanguage2().getNetworkLocale())
                .build();
            try {
                Response httpResponse = httpClient.newCall(httpRequest).execute();
                // The body is decoded as UTF-8 whatever the response status; an IOException is
                // printed and yields null, which onTaskComplete turns into the load-error toast.
                byte[] httpResponseBody = httpResponse.body().bytes();
                return new String(httpResponseBody, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onTaskComplete(BusyPartnerController owner, String result)
        {
            // Progress is dismissed before parsing. A JSONException below shows the load error.
            owner.dismissProgress();
            if (result != null) {
                try {
                    JSONObject jResult = new JSONObject(result);
                    // The reply must have error 0 and a result entry; result is read as a string
                    // and parsed as a JSON array of photo paths. Any other reply, a parse failure
                    // or a null result shows the same load-error toast.
                    if (jResult.getInt("error") == 0 && jResult.has("result")) {
                        JSONArray photos = new JSONArray(jResult.getString("result"));
                        owner.showPhotos(photos);
                    } else {
                        Toast.makeText(owner, owner.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    Toast.makeText(owner, owner.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(owner, owner.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BusyPartnerController owner = getOwnerRef().get();
            if (owner != null) {
                owner.showProgress();
                // Language settings are read from the LanguageInfo preferences on the main thread,
                // before doInBackground builds the request.
                SharedPreferences prefs1 = owner.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE);
                languageInfo = new LanguageStore(prefs1);
            }
        }
    }

    /**
     * Loads the service list for a date, a tab and a search text, and rebuilds listContainer from
     * the reply. onPreExecute clears the old rows, resets the swipe state and shows a loader;
     * onTaskComplete stops that loader, fills the totals bar and adds one row per result item.
     */
    static class ServiceListLoader extends LoadTask<String, Void, String, BusyPartnerController> {
        OkHttpClient httpClient;
        LanguageStore languageInfo;

        public ServiceListLoader(BusyPartnerController owner) {
            super(owner);
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            httpBuilder.connectTimeout(120, TimeUnit.SECONDS);
            httpBuilder.readTimeout(120, TimeUnit.SECONDS);
            httpClient = httpBuilder.build();
        }

        /**
         * params must be the date, the client type and the search text, in that order, as loadList
         * passes them.
         */
        @Override
        protected String doInBackground(String... params) {
            if (params.length == 0) {
                return null;
            }
            String requestUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "own-service/list";
            FormBody requestBody = new FormBody.Builder()
                .add("token", MenuController.token)
                .add("device_token", MenuController.deviceToken)
                .add("user_id", String.valueOf(MenuController.userId))
                .add("date", params[0])
                .add("client_type", params[1])
                .add("search", params[2])
                .add("partner_id", String.valueOf(MenuController.companyId))
                .build();
            Request httpRequest = new Request.Builder()
                .url(requestUrl)
                .post(requestBody)
                .header("Accept-Language", languageInfo.getLanguage2().getNetworkLocale())
                .build();
            try {
                Response httpResponse = httpClient.newCall(httpRequest).execute();
                // A network or read failure yields null; onTaskComplete then hides the totals bar
                // and leaves the list, already emptied in onPreExecute, empty.
                byte[] httpResponseBody = httpResponse.body().bytes();
                String stringResponse = new String(httpResponseBody, "UTF-8");
                return stringResponse;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onTaskComplete(BusyPartnerController owner, String result)
        {
            // The refreshing flag set by onRefresh picks which indicator to stop; it is cleared at
            // the end of this method.
            if (owner.refreshing) {
                owner.refreshLayout.setRefreshing(false);
            } else {
                owner.hideLoadingView(owner.listContainer);
            }
            if (result != null) {
                try {
                    JSONObject jResult = new JSONObject(result);
                    if (jResult.getInt("error") == 0) {
                        // The totals bar is shown only when both total_car and total_amount are
                        // present; otherwise it is hidden.
                        if (jResult.has("total_car") && jResult.has("total_amount")) {
                            owner.totalCarView.setText(owner.getString(StringIds.totalCars, String.valueOf(jResult.getInt("total_car"))));
                            owner.totalAmountView.setText(owner.getString(StringIds.amountFormat, String.valueOf(jResult.getInt("total_amount"))));
                            owner.statsLayout.setVisibility(View.VISIBLE);
                        } else {
                            owner.statsLayout.setVisibility(View.GONE);
                        }

                        // Rows whose count_files reaches this limit lose their photo button; the
                        // limit is 3 unless the reply supplies max_files.
                        int maxUploadFiles = 3;
                        if (jResult.has("max_files")) {
                            maxUploadFiles = jResult.getInt("max_files");
                        }

                        // result is read as a string and parsed as a JSON array; an empty array
                        // leaves the list empty.
                        JSONArray list = new JSONArray(jResult.getString("result"));
                        if (list.length() > 0) {
                            for (int i=0; i < list.length(); i++) {
                                JSONObject item = list.getJSONObject(i);
                                int itemId = item.getInt("id");
                                // act_id is optional; 0 stands for absent, and the row click then
                                // leaves it out of the info screen intent.
                                int actId = item.has("act_id") ? item.getInt("act_id") : 0;
                                LinearLayout itemLayout = new LinearLayout(owner);
                                itemLayout.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout itemContent = new LinearLayout(owner);
                                itemContent.setOrientation(LinearLayout.VERTICAL);

                                // One dp in pixels, used as the height of every separator line and
                                // as the unit for the small margins below.
                                int pX1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, owner.metrics);
                                LinearLayout.LayoutParams sepLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pX1);
                                // Extra lines go only above the first row and below the last; each
                                // row also gets its own pair, centerSep and centerSep1, so two
                                // adjacent lines divide neighbouring rows.
                                LinearLayout topSep = null;
                                if (i == 0) {
                                    topSep = new LinearLayout(owner);
                                    topSep.setOrientation(LinearLayout.HORIZONTAL);
                                    topSep.setLayoutParams(sepLayoutParams);
                                    topSep.setBackgroundColor(Color.parseColor("#EEEEEE"));                            
                                }

                                LinearLayout bottomSep = null;
                                if (i == (list.length() - 1)) {
                                    bottomSep = new LinearLayout(owner);
                                    bottomSep.setOrientation(LinearLayout.HORIZONTAL);
                                    bottomSep.setLayoutParams(sepLayoutParams);
                                    bottomSep.setBackgroundColor(Color.parseColor("#EEEEEE"));                            
                                }

                                LinearLayout centerSep = new LinearLayout(owner);
                                centerSep.setOrientation(LinearLayout.HORIZONTAL);
                                centerSep.setLayoutParams(sepLayoutParams);
                                centerSep.setBackgroundColor(Color.parseColor("#EEEEEE"));

                                LinearLayout centerSep1 = new LinearLayout(owner);
                                centerSep1.setOrientation(LinearLayout.HORIZONTAL);
                                centerSep1.setLayoutParams(sepLayoutParams);
                                centerSep1.setBackgroundColor(Color.parseColor("#EEEEEE"));

                                LinearLayout topLayout = new LinearLayout(owner);
                                topLayout.setOrientation(LinearLayout.HORIZONTAL);

                                LinearLayoutForListAdapter bottomLayout = new LinearLayoutForListAdapter(owner);
                                bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

                                TextView amountView = new TextView(owner);
                                amountView.setTextColor(Color.parseColor("#009EE0"));
                                owner.setTextSizeForScreen(amountView, 1);
                                if (item.has("amount")) {
                                    amountView.setText(owner.getString(StringIds.amountFormat, String.valueOf(item.getInt("amount"))));
                                }

                                TextView servicedAtView = new TextView(owner);
                                servicedAtView.setTextColor(Color.parseColor("#000000"));
                                owner.setTextSizeForScreen(servicedAtView, 1);
                                // The comparisons with the text null skip JSON nulls, because
                                // org.json's getString returns that text for a JSON null value;
                                // empty strings are skipped too.
                                if (item.has("serviced_at") && !item.getString("serviced_at").equals("null") && !item.getString("serviced_at").equals("")) {
                                    servicedAtView.setText(item.getString("serviced_at"));
                                }
                                // The date view takes the remaining width, which pushes the amount
                                // to the right end of the top line.
                                servicedAtView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                                topLayout.addView(servicedAtView);
                                topLayout.addView(amountView);
                                TextView markView = new TextView(owner);
                                markView.setTextColor(Color.parseColor("#99A7B4"));
                                owner.setTextSizeForScreen(markView, 2);
                                if (item.has("mark_name") && !item.getString("mark_name").equals("null") && !item.getString("mark_name").equals("")) {
                                    markView.setText(item.getString("mark_name"));
                                } else {
                                    markView.setVisibility(View.GONE);
                                }
                                TextView carNumber = new TextView(owner);
                                carNumber.setTextColor(Color.parseColor("#99A7B4"));
                                owner.setTextSizeForScreen(carNumber, 2);
                                if (item.has("car_number") && !item.getString("car_number").equals("null") && !item.getString("car_number").equals("")) {
                                    carNumber.setText(item.getString("car_number"));
                                }
                                carNumber.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                                TextView labelView = null;
                                // A coloured badge is built only when client_type and pay_type are
                                // both present and not null. client_type 1 gets its own badge, and
                                // client_type 0 gets one of three by pay_type 0, 1 or 2; other
                                // values still add the padded view, with no text or background.
                                if (item.has("client_type") && !item.getString("client_type").equals("null") && !item.getString("client_type").equals("")
                                    && item.has("pay_type") && !item.getString("pay_type").equals("null") && !item.getString("pay_type").equals(""))
                                {
                                    labelView = new TextView(owner);
                                    labelView.setTextColor(Color.parseColor("#FFFFFF"));
                                    owner.setTextSizeForScreen(labelView, 3);
                                    // Padding is half the horizontal and a fifth of the vertical
                                    // tab padding; at a density of 2 that is 20 and 6 pixels.
                                    labelView.setPadding((owner.horizontalPadding / 2), (owner.verticalPadding / 5), (owner.horizontalPadding / 2), (owner.verticalPadding / 5));
                                    if (item.getInt("client_type") == 1) {
                                        labelView.setText(StringIds.mtsClientLabel);
                                        labelView.setBackgroundResource(DrawableIds.mtsClientBackground);
                                    } else if (item.getInt("client_type") == 0) {
                                        if (item.getInt("pay_type") == 0) {
                                            labelView.setText(StringIds.payTypeZeroLabel);
                                            labelView.setBackgroundResource(DrawableIds.payTypeZeroBackground);
                                        } else if (item.getInt("pay_type") == 1) {
                                            labelView.setText(StringIds.payTypeOneLabel);
                                            labelView.setBackgroundResource(DrawableIds.payTypeOneBackground);
                                        } else if (item.getInt("pay_type") == 2) {
                                            labelView.setText(StringIds.payTypeTwoLabel);
                                            labelView.setBackgroundResource(DrawableIds.payTypeTwoBackground);
                                        }
                                    }
                                }
                                TextView noteView = null;
                                // An optional free-text label from the server gets its own badge,
                                // placed after the coloured one.
                                if (item.has("label") && !item.getString("label").equals("")) {
                                    noteView = new TextView(owner);
                                    noteView.setTextColor(Color.parseColor("#FFFFFF"));
                                    owner.setTextSizeForScreen(noteView, 3);
                                    noteView.setPadding((owner.horizontalPadding / 2), (owner.verticalPadding / 5), (owner.horizontalPadding / 2), (owner.verticalPadding / 5));
                                    noteView.setText(item.getString("label"));
                                    noteView.setBackgroundResource(DrawableIds.noteBackground);
                                }
                                bottomLayout.addView(carNumber);
                                if (labelView != null) {
                                    bottomLayout.addView(labelView);
                                }
                                if (noteView != null) {
                                    bottomLayout.addView(noteView);
                                }

                                itemContent.addView(topLayout);
                                itemContent.addView(markView);
                                itemContent.addView(bottomLayout);
                                itemLayout.addView(itemContent);
                                // Rows with client_type 1 are marked; the mark is passed to the
                                // info screen and, for user type 7, decides whether the row gets
                                // swipe buttons.
                                boolean mtsOrder = false;
                                if (item.has("client_type") && item.getInt("client_type") == 1) {
                                    mtsOrder = true;
                                }

                                // The swipe layout is inflated per row and kept in swipeLayouts
                                // under the item id, so a repeated id replaces the earlier entry.
                                // The row content goes into the layout's own list container, and
                                // the whole swipe layout is what gets added to listContainer
                                // below.
                                if (MenuController.type == 7 && mtsOrder) {
                                    owner.swipeLayouts.put(itemId, (SwipeLayout)owner.getLayoutInflater().inflate(LayoutIds.itemSwipeService, null));
                                    final LinearLayout swipeContent = (LinearLayout)owner.swipeLayouts.get(itemId).findViewById(ViewIds.listContainer);
                                    final ImageView photoButton = (ImageView)owner.swipeLayouts.get(itemId).findViewById(ViewIds.photoButton);
                                    final ImageView deleteButton = (ImageView)owner.swipeLayouts.get(itemId).findViewById(ViewIds.viewPhotosButton);
                                     if (MenuController.type == 4) {
                                         deleteButton.setImageResource(DrawableIds.viewPhotosIcon);
                                     }
                                    final ImageView infoButton = (ImageView)owner.swipeLayouts.get(itemId).findViewById(ViewIds.infoButton);
                                    if (MenuController.type == 4 || MenuController.type == 2 || MenuController.type == 13) {
                                        photoButton.setVisibility(View.GONE);
                                        deleteButton.setVisibility(View.GONE);
                                        swipeContent.setWeightSum(1);
                                    } else {
                                        // Once count_files reaches maxUploadFiles, the photo and
                                        // info buttons are hidden and the weight sum is set to 1
                                        // for the one button left; with the default limit, a row
                                        // with 3 files keeps only deleteButton, which loads the
                                        // photos.
                                        if (item.has("count_files") && item.getInt("count_files") >= maxUploadFiles) {
                                            photoButton.setVisibility(View.GONE);
                                            infoButton.setVisibility(View.GONE);
                                            swipeContent.setWeightSum(1);
                                        } else {
                                            // Below the limit, user type 7 keeps the photo button
                                            // and deleteButton but not the info button.
                                            if (MenuController.type == 7) {
                                                infoButton.setVisibility(View.GONE);
                                            }
                                        }
                                    }

                                    swipeContent.addView(itemLayout);
                                    final int fItemId = itemId;
                                    photoButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // pendingPhotoId must be set before the camera starts,
                                            // because the picker callbacks read it when uploading.
                                            // When permissions are still needed, this tap only
                                            // requests the camera and image-storage permissions
                                            // with request code 0, using READ_MEDIA_IMAGES on
                                            // Android 13 and later, and the camera does not start.
                                            boolean needPemissions = ApiConfig.needsPermissions(owner);
                                            if (!needPemissions) {
                                                owner.pendingPhotoId = fItemId;
                                                owner.photoPicker.startCamera(owner);
                                            } else {
                                                String readPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                    readPermission = Manifest.permission.READ_MEDIA_IMAGES;
                                                }
                                                ActivityCompat.requestPermissions(owner,new String[]{Manifest.permission.CAMERA, readPermission}, 0);
                                            }
                                        }
                                    });

                                    deleteButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Loads this item's photos into the slider dialog and
                                            // closes the swipe row.
                                            new PhotoLoader(owner).start(fItemId);
                                            owner.swipeLayouts.get(fItemId).close();
                                        }
                                    });
                                    final boolean fMtsOrder = mtsOrder;
                                    infoButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The info screen gets the item id and the client_type
                                            // 1 mark but no act_id, unlike the row click used for
                                            // other user types.
                                            Intent showInfoIntent = new Intent(owner, InfoServiceController.class);
                                            showInfoIntent.putExtra("id", fItemId);
                                            showInfoIntent.putExtra("mts", fMtsOrder);
                                            owner.startActivity(showInfoIntent);
                                            owner.swipeLayouts.get(fItemId).close();
                                        }
                                    });

                                    owner.swipeLayouts.get(itemId).addSwipeListener(new SwipeListener() {
                                        @Override
                                        public void onStartOpen(SwipeLayout swipeLayout) {
                                            // When a different row starts opening, the row
                                            // recorded as open is closed first; onOpen records the
                                            // new id once that row has fully opened.
                                            if (owner.openedSwipeIndex != -1 && owner.openedSwipeIndex != fItemId) {
                                                owner.swipeLayouts.get(owner.openedSwipeIndex).close();
                                            }
                                            swipeLayout.open();
                                        }

                                        @Override
                                        public void onStartClose(SwipeLayout swipeLayout) {}

                                        @Override
                                        public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {}

                                        @Override
                                        public void onHandRelease(SwipeLayout swipeLayout, float xVelocity, float yVelocity) {}

                                        @Override
                                        public void onOpen(SwipeLayout swipeLayout) {
                                            owner.openedSwipeIndex = fItemId;
                                        }

                                        @Override
                                        public void onClose(SwipeLayout swipeLayout) {}
                                    });

                                    final LinearLayout fItemLayout = itemLayout;
                                    // Sizes the three buttons as squares matching the row's
                                    // measured height, so a 180-pixel row gives 180 by 180
                                    // buttons. The listener removes itself once it has applied a
                                    // new size; while the info button's height already matches, it
                                    // stays attached.
                                    itemLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            int layoutHeight = fItemLayout.getHeight();
                                            if (infoButton.getHeight() != layoutHeight) {
                                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutHeight, layoutHeight);
                                                photoButton.setLayoutParams(layoutParams);
                                                layoutParams = new LinearLayout.LayoutParams(layoutHeight, layoutHeight);
                                                deleteButton.setLayoutParams(layoutParams);
                                                layoutParams = new LinearLayout.LayoutParams(layoutHeight, layoutHeight);
                                                infoButton.setLayoutParams(layoutParams);
                                                fItemLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            }
                                        }
                                    });
                                }

                                // Views are added per row in this order: the top line (first row
                                // only), centerSep, the row or its swipe layout, centerSep1, the
                                // bottom line (last row only).
                                if (topSep != null) {
                                    owner.listContainer.addView(topSep);
                                }
                                owner.listContainer.addView(centerSep);
                                if (MenuController.type == 7 && mtsOrder) {
                                    owner.listContainer.addView(owner.swipeLayouts.get(itemId));
                                } else {
                                    owner.listContainer.addView(itemLayout);
                                }

                                // For user types other than 7 the whole row opens the info screen,
                                // passing act_id only when it is nonzero; type 7 rows get no row
                                // click, and only their swipe rows reach the info screen, through
                                // the info button.
                                if (MenuController.type != 7) {
                                    final int fItemId = itemId;
                                    final boolean fMtsOrder = mtsOrder;
                                    final int fActId = actId;
                                    itemLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent showInfoIntent = new Intent(owner, InfoServiceController.class);
                                            showInfoIntent.putExtra("id", fItemId);
                                            showInfoIntent.putExtra("mts", fMtsOrder);
                                            if (fActId != 0) {
                                                showInfoIntent.putExtra("act_id", fActId);
                                            }
                                            owner.startActivity(showInfoIntent);
                                        }
                                    });
                                }
                                owner.listContainer.addView(centerSep1);
                                if (bottomSep != null) {
                                    owner.listContainer.addView(bottomSep);
                                }

                                int pX10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, owner.metrics);
                                int pX5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, owner.metrics);
                                // Margins are set after the views are added, because
                                // getLayoutParams returns the parent's LinearLayout params only
                                // after addView, and the cast to MarginLayoutParams relies on
                                // that. itemContent gets 15 dp on both sides and 10 dp at top and
                                // bottom.
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemContent.getLayoutParams();
                                layoutParams.setMargins((pX5 * 3), pX10, (pX5 * 3), pX10);
                                itemContent.setLayoutParams(layoutParams);
                                if (topSep != null) {
                                    layoutParams = (ViewGroup.MarginLayoutParams) topSep.getLayoutParams();
                                    // Separator lines are inset 10 dp on both sides.
                                    layoutParams.setMargins(pX10, 0, pX10, 0);
                                    topSep.setLayoutParams(layoutParams);
                                }

                                if (bottomSep != null) {
                                    layoutParams = (ViewGroup.MarginLayoutParams) bottomSep.getLayoutParams();
                                    layoutParams.setMargins(pX10, 0, pX10, 0);
                                    bottomSep.setLayoutParams(layoutParams);
                                }

                                layoutParams = (ViewGroup.MarginLayoutParams) centerSep.getLayoutParams();
                                layoutParams.setMargins(pX10, 0, pX10, 0);
                                centerSep.setLayoutParams(layoutParams);
                                layoutParams = (ViewGroup.MarginLayoutParams) centerSep1.getLayoutParams();
                                layoutParams.setMargins(pX10, 0, pX10, 0);
                                centerSep1.setLayoutParams(layoutParams);
                                layoutParams = (ViewGroup.MarginLayoutParams) servicedAtView.getLayoutParams();
                                // Leaves 5 dp below the date text inside the top line.
                                layoutParams.setMargins(0, 0, 0, (pX10 / 2));
                                servicedAtView.setLayoutParams(layoutParams);
                                layoutParams = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
                                // Puts 3 dp above the bottom line; the note badge further down
                                // sits 10 dp to the right of the view before it.
                                layoutParams.setMargins(0, (pX1 * 3), 0, 0);
                                bottomLayout.setLayoutParams(layoutParams);
                                if (noteView != null) {
                                    layoutParams = (ViewGroup.MarginLayoutParams) noteView.getLayoutParams();
                                    layoutParams.setMargins((pX1 * 10), 0, 0, 0);
                                    noteView.setLayoutParams(layoutParams);
                                }
                            }
                        }
                    }
                } catch (JSONException ex) {
                    // On any parse error, rows already added are removed and the totals bar is
                    // hidden, so no partial list stays on screen.
                    owner.listContainer.removeAllViews();
                    owner.statsLayout.setVisibility(View.GONE);
                    Toast.makeText(owner, owner.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
                }
            } else {
                owner.statsLayout.setVisibility(View.GONE);
            }
            // Cleared in every outcome, so the next load uses the in-list loading view unless it
            // is started by a pull.
            owner.refreshing = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BusyPartnerController owner = getOwnerRef().get();
            if (owner != null) {
                // Clearing the list and replacing swipeLayouts drops the previous rows' swipe
                // layouts, and openedSwipeIndex is reset because those ids no longer have views;
                // onTaskComplete relies on swipeLayouts being non-null.
                owner.listContainer.removeAllViews();
                owner.swipeLayouts = new HashMap<>();
                owner.openedSwipeIndex = -1;
                // During a pull-to-refresh the SwipeRefreshLayout spinner is already showing, so
                // the in-list loading view is added only for other loads.
                if (!owner.refreshing) {
                    owner.showLoadingView(owner.listContainer);
                }
                SharedPreferences prefs1 = owner.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE);
                languageInfo = new LanguageStore(prefs1);
            }
        }
    }
}
