/*
 * Shows a paged list of partners fetched by a POST request, with a filter dialog for a card
 * number, a type and a city. onCreate checks a static user id. If it is set, onCreate wires the
 * toolbar, filter button and scroll listener and starts PartnerListTask for page 1; otherwise it
 * opens an auth screen and finishes. PartnerListTask sends five filter values, keeps the response
 * body from its background step, and on completion appends one block of rows to listLayout,
 * filling the city list from page-1 responses. The activity fields page, dataLoaded, hasMorePages
 * and the current filter values are read and written by the listeners and the task alike.
 */
package ru.telvolin.features.member;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;

/**
 * Holds the filter and paging state that the dialog listeners, the scroll listener and
 * PartnerListTask read through the task's owner reference.
 */
public class SearchPartnerController extends ProgressActivity {
    ScrollView scrollView;
    LinearLayout listLayout;

    /**
     * Taken from the "selectPeriod" intent extra when present, otherwise empty; it is sent as the
     * period field and passed on to the partner detail screen.
     */
    String period = "";
    LinearLayout resultsContainer;
    /**
     * A position in typeNames that is also used directly as an index into typeCodes, so the two
     * arrays line up by position. It starts at 1, so the first request sends typeCodes[1], which
     * is 2.
     */
    int selectedTypeIndex = 1;
    /**
     * Sent as the card field. It starts empty and changes only when the filter dialog is applied
     * with different text.
     */
    String cardNumber = "";
    /**
     * Turned on only when the last response held 51 results. The scroll listener checks it before
     * asking for the next page.
     */
    boolean hasMorePages = false;
    /**
     * A 1-based page number. Applying new filters resets it to 1, and reaching the bottom of the
     * list raises it by one before each request.
     */
    int page = 1;
    /**
     * The values sent as the type field. The type spinner's position selects the entry.
     */
    int[] typeCodes = new int[]{0, 2, 3, 4, 5, 6, 7, 8, 14};

    /**
     * Filled from the "city" array of page-1 responses and cleared in onPreExecute when page is 1.
     * The same list object backs the city spinner each time the filter dialog opens.
     */
    List<String> cities;
    /**
     * False while a request runs and true once it ends. It gates both the filter button and the
     * scroll listener.
     */
    boolean dataLoaded = false;
    /**
     * Starts as a string resource text and is sent as the city field. The city spinner preselects
     * it by value through getPosition.
     */
    String selectedCity;
    ImageView filterButton;
    String[] typeNames;

    /**
     * Set once the user picks a way out, so that cancelling the logout confirmation does not
     * reopen the exit dialog.
     */
    Boolean exitRequested = false;

    /**
     * Shows a dialog that cannot be cancelled; onCreate opens it when there is no network at
     * start. Its negative button finishes the activity and moves the task to the back. Its
     * positive button opens a second dialog whose positive button logs out and whose negative
     * button, or a cancel while exitRequested is false, brings this dialog back. The user
     * therefore stays in this pair of dialogs until one of the two exits is chosen.
     */
    public void showExitDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ru.telvolin.features.StringIds.C1).setMessage(ru.telvolin.features.StringIds.D1).setCancelable(false).setNegativeButton(ru.telvolin.features.StringIds.q0, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        exitRequested = true;
                        dialog.cancel();
                        // Finishing alone would leave the rest of the task on screen.
                        // moveTaskToBack also sends the whole task behind other apps.
                        SearchPartnerController.this.finish();
                        SearchPartnerController.this.moveTaskToBack(true);
                    }
                }).setPositiveButton(ru.telvolin.features.StringIds.Z0, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        final AlertDialog.Builder builder3 = new AlertDialog.Builder(SearchPartnerController.this);
                        builder3.setTitle(ru.telvolin.features.StringIds.o0);

                        LinearLayout layout = new LinearLayout(SearchPartnerController.this);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setFocusable(true);
                        layout.setFocusableInTouchMode(true);

                        TextView message = new TextView(SearchPartnerController.this);
                        message.setTextColor(Color.parseColor("#000000"));
                        message.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                        message.setGravity(Gravity.CENTER_HORIZONTAL);
                        message.setText(ru.telvolin.features.StringIds.T1);
                        layout.addView(message);

                        builder3.setView(layout);

                        // The cast works because message was already added to a LinearLayout,
                        // which gave it margin-capable layout params; before addView,
                        // getLayoutParams has nothing to cast. At a density of 2.0, the 10 dp
                        // becomes 20 px for the sides and 40 px for the top.
                        Integer marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,  displayMetrics);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)message.getLayoutParams();
                        layoutParams.setMargins(marginInPx, 2*marginInPx, marginInPx, 0);
                        message.setLayoutParams(layoutParams);

                        builder3.setNegativeButton(ru.telvolin.features.StringIds.P, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                // Going back from the logout confirmation reopens the first exit
                                // dialog, not this screen.
                                showExitDialog();
                            }
                        });
                        builder3.setPositiveButton(ru.telvolin.features.StringIds.Z0, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                // The flag must be set before cancel, because cancel fires the
                                // cancel listener below, which would otherwise reopen the exit
                                // dialog.
                                exitRequested = true;
                                dialog.cancel();
                                new ru.telvolin.features.MenuController().logout(SearchPartnerController.this);
                            }
                        });

                        final AlertDialog dialog3 = builder3.create();
                        // Button colours are set in onShow because the dialog's buttons can only
                        // be looked up once it has been created and shown.
                        dialog3.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(final DialogInterface dialogInterface) {
                                dialog3.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
                                dialog3.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
                            }
                        });
                        // Cancelling the confirmation in any way other than its buttons, such as
                        // with the back key, returns to the exit dialog unless an exit was already
                        // chosen.
                        dialog3.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (!exitRequested)
                                {
                                    showExitDialog();
                                }
                            }
                        });
                        dialog3.show();
                    }
                });
        final AlertDialog dialog = builder.create();
        // As with the confirmation dialog, the buttons are coloured only once they exist, at show
        // time.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3e8acc"));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
            }
        });
        dialog.show();
    }

    private Toolbar toolbar;
    DisplayMetrics displayMetrics;

    /**
     * Builds the screen only for a user id above zero, then starts the first load or, when
     * offline, shows the exit dialog. The scroll listener registered at the end depends on
     * scrollView having been found in the logged-in branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ru.telvolin.features.LayoutIds.S0);

        // Each entry of this array is one type spinner item, and typeCodes is indexed by its
        // positions.
        typeNames = getResources().getStringArray(ru.telvolin.features.ArrayResources.k);
        displayMetrics = getResources().getDisplayMetrics();
        // The initial city is this resource text, so the first request's city field is that text
        // until a filter is applied.
        selectedCity = getString (ru.telvolin.features.StringIds.F0);

        // A user id of zero or less sends the user to the auth screen instead.
        if (ru.telvolin.features.MenuController.userId > 0) {
            if (getIntent().hasExtra("selectPeriod")) {
                period = getIntent().getStringExtra("selectPeriod");
            }
            Toolbar bar = (Toolbar) findViewById(ru.telvolin.features.ViewIds.b9);
            this.toolbar = bar;
            setSupportActionBar(bar);
            this.toolbar.setNavigationIcon(ru.telvolin.features.DrawableIds.e);
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SearchPartnerController.this.onBackPressed();
                }
            });

            // Created empty before the first request. The task fills it when page 1 arrives, so
            // the city spinner is empty until then.
            cities = new ArrayList<String>();

            filterButton = (ImageView) findViewById(ru.telvolin.features.ViewIds.I3);
            filterButton.setColorFilter(Color.parseColor("#0e8bc0"));
            filterButton.setImageResource(ru.telvolin.features.DrawableIds.V);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The filter dialog opens only after a request has finished. Before
                    // that, the button does nothing.
                    if (dataLoaded) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(SearchPartnerController.this);
                        builder.setTitle(ru.telvolin.features.StringIds.d1);

                        LinearLayout layout = new LinearLayout(SearchPartnerController.this);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setFocusable(true);
                        layout.setFocusableInTouchMode(true);
                        // A new field is created on each opening and starts empty, not with
                        // cardNumber. Applying with empty text while cardNumber is "123" therefore
                        // counts as a change and reloads with no card value.
                        final EditText searchText = new EditText(SearchPartnerController.this);
                        searchText.setHint(ru.telvolin.features.StringIds.W);
                        searchText.setTextSize(14);
                        searchText.setSingleLine();
                        // Numeric input only, so the soft keyboard offers digits for the card
                        // value.
                        searchText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        searchText.setBackgroundResource(ru.telvolin.features.DrawableIds.r);
                        Integer marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,  displayMetrics);
                        searchText.setPadding(marginInPx,0,marginInPx,0);

                        final Spinner typeSpinner = new Spinner(SearchPartnerController.this);
                        typeSpinner.setBackgroundResource(ru.telvolin.features.DrawableIds.r);
                        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(SearchPartnerController.this, ru.telvolin.features.LayoutIds.b1, typeNames);
                        typeAdapter.setDropDownViewResource(ru.telvolin.features.LayoutIds.g1);
                        typeSpinner.setAdapter(typeAdapter);
                        // Preselects the type used by the current list.
                        typeSpinner.setSelection(selectedTypeIndex);

                        final Spinner citySpinner = new Spinner(SearchPartnerController.this);
                        citySpinner.setBackgroundResource(ru.telvolin.features.DrawableIds.r);
                        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(SearchPartnerController.this, ru.telvolin.features.LayoutIds.b1, cities);
                        cityAdapter.setDropDownViewResource(ru.telvolin.features.LayoutIds.g1);
                        citySpinner.setAdapter(cityAdapter);
                        // getPosition matches by string value and gives -1 when selectedCity is
                        // not in the server's list, for example the initial resource text. The
                        // apply handler then keeps selectedCity.
                        int selectedPos = cityAdapter.getPosition(selectedCity);
                        citySpinner.setSelection(selectedPos);

                        TextView typeLbl = new TextView(SearchPartnerController.this);
                        typeLbl.setTextColor(Color.parseColor("#95a8ac"));
                        typeLbl.setTextSize(14);
                        typeLbl.setGravity(Gravity.LEFT);
                        typeLbl.setText (getString(ru.telvolin.features.StringIds.V) + ":");

                        TextView cityLbl = new TextView(SearchPartnerController.this);
                        cityLbl.setTextColor(Color.parseColor("#95a8ac"));
                        cityLbl.setTextSize(14);
                        cityLbl.setGravity(Gravity.LEFT);
                        cityLbl.setText (getString(ru.telvolin.features.StringIds.s4) + ":");

                        TextView numberLbl = new TextView(SearchPartnerController.this);
                        numberLbl.setTextColor(Color.parseColor("#95a8ac"));
                        numberLbl.setTextSize(14);
                        numberLbl.setGravity(Gravity.LEFT);
                        numberLbl.setText (getString(ru.telvolin.features.StringIds.n0) + ":");

                        // Each label view is added just before the control that follows it in this
                        // vertical stack.
                        layout.addView(typeLbl);
                        layout.addView(searchText);
                        layout.addView(cityLbl);
                        layout.addView(typeSpinner);
                        layout.addView(numberLbl);
                        layout.addView(citySpinner);

                        builder.setView(layout);

                        // Converts 10, 15, 5 and 15 dp to pixels; at a density of 3.0 they become
                        // 30, 45, 15 and 45 px. Controls get 10 dp sides and a 5 dp top, and
                        // labels get 15 dp sides and a 15 dp top.
                        marginInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,  displayMetrics);
                        Integer marginInPx2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,  displayMetrics);
                        Integer marginInPx3 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,  displayMetrics);
                        Integer marginInPx4 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,  displayMetrics);

                        // These casts rely on each view having been added to the LinearLayout
                        // above, which supplies margin layout params.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)searchText.getLayoutParams();
                        layoutParams.setMargins(marginInPx, marginInPx3, marginInPx, 0);
                        searchText.setLayoutParams(layoutParams);

                        ViewGroup.LayoutParams layoutParams3 = searchText.getLayoutParams();
                        // Fixes the search field at 32 dp high; otherwise it would wrap its
                        // content.
                        layoutParams3.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,  displayMetrics);

                        searchText.setLayoutParams(layoutParams3);

                        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams)typeSpinner.getLayoutParams();
                        layoutParams1.setMargins(marginInPx, marginInPx3, marginInPx, 0);
                        typeSpinner.setLayoutParams(layoutParams1);

                        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams)citySpinner.getLayoutParams();
                        layoutParams2.setMargins(marginInPx, marginInPx3, marginInPx, 0);
                        citySpinner.setLayoutParams(layoutParams2);

                        ViewGroup.MarginLayoutParams layoutParams4 = (ViewGroup.MarginLayoutParams)typeLbl.getLayoutParams();
                        layoutParams4.setMargins(marginInPx2, marginInPx4, marginInPx2, 0);
                        typeLbl.setLayoutParams(layoutParams4);

                        ViewGroup.MarginLayoutParams layoutParams41 = (ViewGroup.MarginLayoutParams)cityLbl.getLayoutParams();
                        layoutParams41.setMargins(marginInPx2, marginInPx4, marginInPx2, 0);
                        cityLbl.setLayoutParams(layoutParams41);

                        ViewGroup.MarginLayoutParams layoutParams42 = (ViewGroup.MarginLayoutParams)numberLbl.getLayoutParams();
                        layoutParams42.setMargins(marginInPx2, marginInPx4, marginInPx2, 0);
                        numberLbl.setLayoutParams(layoutParams42);

                        // Reloads only when the network is available and at least one of card
                        // text, type position or city differs from the current values. Applying
                        // the same type and city with text equal to cardNumber does nothing.
                        builder.setPositiveButton(ru.telvolin.features.StringIds.v, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int whichButton) {
                                if (ru.telvolin.features.MenuController.isNetworkAvailable(SearchPartnerController.this)) {
                                    String searchString = searchText.getText().toString();
                                    int searchType = typeSpinner.getSelectedItemPosition();
                                    int cityPos = citySpinner.getSelectedItemPosition();
                                    // A negative position means the spinner has no selection, for
                                    // example when the city list is empty, so the previous city is
                                    // kept.
                                    String searchCity = cityPos >= 0 ? cities.get(cityPos) : selectedCity;
                                    if ((!cardNumber.equals(searchString))||(selectedTypeIndex != searchType)||(!selectedCity.equals(searchCity))) {
                                        cardNumber = searchString;
                                        selectedTypeIndex = searchType;
                                        selectedCity = searchCity;
                                        // Scrolling to the top before page 1 replaces the list
                                        // keeps the view from sitting past the end of the shorter
                                        // new content.
                                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                                        page = 1;
                                        // Cleared at once so that neither the filter button nor
                                        // the scroll listener acts before the task's onPreExecute
                                        // runs.
                                        dataLoaded = false;
                                        // The argument order is type, period, city, card, page,
                                        // matching args[0] to args[4] in doInBackground.
                                        new PartnerListTask(SearchPartnerController.this).start(String.valueOf(typeCodes[selectedTypeIndex]), period, selectedCity, cardNumber, String.valueOf(page));
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(ru.telvolin.features.StringIds.C1), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // The empty handler still closes the dialog, because an AlertDialog button
                        // dismisses it after its listener runs; the filters stay unchanged.
                        builder.setNegativeButton(ru.telvolin.features.StringIds.P, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                            }
                        });

                        final AlertDialog dialog = builder.create();
                        // As with the other dialogs, the button colours are applied in onShow
                        // because the buttons exist only then.
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(final DialogInterface dialogInterface) {
                                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#0e8bc0"));
                            }
                        });

                        dialog.show();
                    }
                }
            });

            // These three views must be found before any request starts, because onPreExecute and
            // onTaskComplete write into listLayout.
            resultsContainer = (LinearLayout) findViewById(ru.telvolin.features.ViewIds.W);
            scrollView = (ScrollView) findViewById(ru.telvolin.features.ViewIds.t0);
            listLayout = (LinearLayout) findViewById(ru.telvolin.features.ViewIds.v0);
            listLayout.setGravity (Gravity.CENTER_HORIZONTAL);

            // The first load uses the defaults: type index 1, period from the intent, the resource
            // city, an empty card and page 1.
            if (ru.telvolin.features.MenuController.isNetworkAvailable(this)) {
                new PartnerListTask(this).start(String.valueOf(typeCodes[selectedTypeIndex]), period, selectedCity, cardNumber, String.valueOf(page));
            } else {
                showExitDialog();
            }
        } else {
            // Without a logged-in user the screen hands off to the auth screen. The return skips
            // the scroll listener setup below, which needs the scrollView only the other branch
            // assigns.
            Intent intent = new ru.telvolin.base_feature.base.navigation.screens.AuthScreen().createIntent(SearchPartnerController.this);
            startActivity(intent);
            finish();
            return;
        }

        // Loads the next page when the user scrolls to the end of the list.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // These guards keep one page request in flight at a time. onPreExecute sets
                // hasMorePages and dataLoaded to false, and they only come back when the request
                // finishes.
                if (!hasMorePages) return;
                if (!dataLoaded) return;
                if (!ru.telvolin.features.MenuController.isNetworkAvailable(SearchPartnerController.this)) return;

                ScrollView scroll = (ScrollView)findViewById(ru.telvolin.features.ViewIds.t0);
                LinearLayout layout = (LinearLayout)findViewById(ru.telvolin.features.ViewIds.v0);

                // The distance from the content bottom to the visible bottom. For example, with a
                // layout bottom of 3000, a scroll view height of 1200 and scrollY of 1800, diff is
                // 0, so the end has been reached.
                int diff = (layout.getBottom()-(scroll.getHeight()+scroll.getScrollY()));
                if (diff <= 0) {
                    int scrollY = scroll.getScrollY();
                    // Requiring more than 10 px of scrolling means a list short enough to fit on
                    // screen (diff at most 0 with scrollY 0) does not load further pages without a
                    // scroll.
                    if (scrollY > 10) {
                        if (ru.telvolin.features.MenuController.isNetworkAvailable(SearchPartnerController.this)) {
                            // Because page is no longer 1, onPreExecute keeps the existing rows
                            // and cities and the new block is appended.
                            page++;
                            new PartnerListTask(SearchPartnerController.this).start(String.valueOf(typeCodes[selectedTypeIndex]), period, selectedCity, cardNumber, String.valueOf(page));
                        }
                        else {
                            Toast.makeText(getApplicationContext(), getString(ru.telvolin.features.StringIds.B1), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * AsyncTask to load a page of the partner list in background
     */
    static class PartnerListTask extends LoadTask<String, Void, Void, SearchPartnerController> {
        /**
         * Written on the background thread and read in onTaskComplete. It stays null unless a 200
         * response was read in full.
         */
        String responseBody = null;
        /**
         * Built in onPreExecute from the "LanguageInfo" preferences and used only for the
         * Accept-Language header.
         */
        LanguageStore localeHelper;

        /**
         * Hands the activity to LoadTask, which later gives it back through getOwnerRef and as
         * onTaskComplete's first argument.
         */
        public PartnerListTask(SearchPartnerController obj) {
            super(obj);
        }

        /**
         * Before starting background thread clear the list on the first page and show the loading view
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            SearchPartnerController obj = getOwnerRef().get();
            if (obj != null) {
                // On page 1 the old rows and city names are removed so that the new results
                // replace them. Later pages leave both in place and append.
                if (obj.page==1) {
                    obj.listLayout.removeAllViews();
                    obj.cities.clear();
                }
                // Both flags are off while the request runs. A parsed response or a failed
                // request turns dataLoaded back on, and only a full page turns hasMorePages on.
                obj.hasMorePages = false;
                obj.dataLoaded = false;
                // The loading view is placed in listLayout and hidden again in onTaskComplete once
                // a response is parsed or the request has failed.
                obj.showLoadingView(obj.listLayout);
                SharedPreferences languageState = obj.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE);
                localeHelper = new LanguageStore(languageState);
            }
        }

        /**
         * Post the search filters and read the response
         */
        @Override
        protected Void doInBackground(String... args) {
            // With no arguments no request is made and responseBody stays null.
            if (args.length == 0) return null;
            String url;
            String requestData;
            try {
                // The endpoint is the configured base URL and API path plus "order/partner-list".
                url = ru.telvolin.features.ApiConfig.getBaseUrl() + ru.telvolin.features.ApiConfig.getApiPath() + "order/partner-list";
                // The values are form-encoded and joined as form fields.
                requestData = "type=" + URLEncoder.encode(args[0], "UTF-8") +
                        "&period=" + URLEncoder.encode(args[1], "UTF-8") +
                        "&city=" + URLEncoder.encode(args[2], "UTF-8") +
                        "&card=" + URLEncoder.encode(args[3], "UTF-8") +
                        "&page=" + URLEncoder.encode(args[4], "UTF-8");
            } catch (Exception e) {
                // An encoding failure returns before any connection is opened, leaving
                // responseBody null.
                e.printStackTrace();
                return null;
            }

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection)new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // URL-encoded text is pure ASCII, so the byte count in the platform charset equals
                // the UTF-8 byte count written below.
                conn.setRequestProperty("Content-Length", "" + requestData.getBytes().length);
                // If the owner was gone in onPreExecute, localeHelper is null here. The exception
                // is then caught below and responseBody stays null.
                conn.setRequestProperty("Accept-Language", localeHelper.getLanguage2().getNetworkLocale());
                OutputStream os = conn.getOutputStream();
                os.write(requestData.getBytes("UTF-8"));
                os.close();
                conn.connect();
                int responseCode = conn.getResponseCode();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Only a 200 status reads the body; any other status leaves responseBody null,
                // which onTaskComplete treats as a failure.
                if (responseCode==HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    // Reads in 8 KB chunks until read returns -1 and collects everything before
                    // decoding, so no multi-byte UTF-8 character is split across chunks.
                    byte[] b = new byte[1024 * 8];
                    int bytesRead;
                    while ((bytesRead = is.read(b)) != -1) {
                        bos.write(b, 0, bytesRead);
                    }
                    is.close();
                    byte[] bytes = bos.toByteArray();
                    responseBody = new String(bytes, "UTF-8");
                }
            } catch (Exception e) {
                // Network and I/O errors are only logged; responseBody keeps whatever value it
                // had, which is null unless the full body was read.
                e.printStackTrace();
            } finally {
                // The connection is released whether or not the request succeeded.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }

        /**
         * Async task is completed this method hides the loading view
         * and appends the received partners to the list
         **/
        @Override
        protected void onTaskComplete(SearchPartnerController obj, Void result) {
            // A null body means a non-200 status or a failed request. Then the loading view is
            // hidden, dataLoaded comes back on and a message is shown.
            if (responseBody != null) {
                try {
                    // Once the body parses as a JSON object, the loading view is hidden and
                    // dataLoaded is restored before rows are read.
                    JSONObject resObj = new JSONObject(responseBody);
                    obj.hideLoadingView(obj.listLayout);
                    obj.dataLoaded = true;
                    if (obj.page == 1) {
                        // The field is read with getString and parsed again, so it may hold either
                        // a JSON array or a string containing one. City names are collected only
                        // on page 1.
                        JSONArray cities = new JSONArray(resObj.getString("city"));
                        if (cities.length() > 0) {
                            for (int i = 0; i < cities.length(); i++) {
                                obj.cities.add(cities.getString(i));
                            }
                        }
                    }
                    // The result list is read the same way as the cities, as a string parsed into
                    // a JSONArray.
                    JSONArray results = new JSONArray(resObj.getString("result"));
                    if (results.length() > 0) {
                        JSONObject curObj;
                        String startTime;
                        String endTime;
                        String curCity;
                        String curStreet;
                        String curHouse;
                        String curAddress;
                        String curTime;
                        int listCount = results.length();
                        // A page holds at most 50 rows, and a 51st row only signals that another
                        // page exists. With 51 results, 50 rows are shown and hasMorePages is set;
                        // with 37, all 37 are shown and paging stops.
                        if (listCount == 51) {
                            listCount = 50;
                            obj.hasMorePages = true;
                        }
                        // Each page's rows go into one new block that is appended to listLayout
                        // after the loop.
                        LinearLayout mainLayout = new LinearLayout(obj);
                        mainLayout.setOrientation(LinearLayout.VERTICAL);
                        mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                        mainLayout.setGravity(Gravity.LEFT);

                        Integer inPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,  obj.displayMetrics);

                        for (int j = 0; j < listCount; j++) {
                            curObj = results.getJSONObject(j);

                            // getString and getInt throw JSONException when a key is missing, so
                            // every row must have start_at, end_at, name, phone, id, city, street
                            // and house.
                            startTime = curObj.getString("start_at");
                            endTime = curObj.getString("end_at");
                            // Name and id are final because the row's click listener captures
                            // them.
                            final String curName = curObj.getString("name");
                            curObj.getString("phone");
                            final int curId = curObj.getInt("id");
                            curCity = curObj.getString("city");
                            curStreet = curObj.getString("street");
                            curHouse = curObj.getString("house");

                            // Joins the parts as city, a comma, then street and house, for example
                            // "Town, Main 5".
                            curAddress = curCity + ", " + curStreet + " " + curHouse;
                            // An empty value or the text "null" (what getString returns for a JSON
                            // null) in either time selects a single resource text for the time
                            // column.
                            if (startTime.equals("") || endTime.equals("") || startTime.equals("null") || endTime.equals("null")) {
                               curTime = obj.getString(ru.telvolin.features.StringIds.C0);
                            } else {
                                // A span of exactly 86400 seconds, such as start 0 and end 86400,
                                // selects another resource text instead of a time range.
                                if (Integer.parseInt(endTime)-Integer.parseInt (startTime) == 86400) {
                                    curTime = obj.getString(ru.telvolin.features.StringIds.w);
                                } else {
                                    // Both times are seconds since midnight, formatted in UTC.
                                    // For example, start_at 46800 shows as "13:00".
                                    Long st = Long.parseLong(startTime);
                                    Long et = Long.parseLong(endTime);
                                    // The formatter is set to UTC so that the seconds come out as
                                    // a clock time with no local offset; for example, 86399 shows
                                    // as "23:59".
                                    SimpleDateFormat hours = new SimpleDateFormat("HH:mm");
                                    hours.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                                    Date sd = new Date(st * 1000L);
                                    String start = hours.format(sd);
                                    Date ed = new Date(et * 1000L);
                                    String end = hours.format(ed);
                                    curTime = start + " - " + end;
                                }
                            }

                            LinearLayout curLayout = new LinearLayout(obj);
                            curLayout.setOrientation(LinearLayout.VERTICAL);
                            curLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            curLayout.setGravity(Gravity.LEFT);

                            // The click reads obj.selectedTypeIndex at click time, so it sends the
                            // type that is current then. It opens PartnerInfoController with the
                            // type code, period, partner id and name.
                            curLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent intent = new Intent(obj, PartnerInfoController.class);
                                    intent.putExtra("selectType", obj.typeCodes[obj.selectedTypeIndex]);
                                    intent.putExtra("selectPeriod", obj.period);
                                    intent.putExtra("selectPartner", curId);
                                    intent.putExtra("selectPartnerName", curName);
                                    obj.startActivity(intent);
                                }
                            });

                            LinearLayout itemLayout = new LinearLayout(obj);
                            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                            itemLayout.setGravity(Gravity.CENTER_VERTICAL);

                            LinearLayout addressLayout = new LinearLayout(obj);
                            addressLayout.setOrientation(LinearLayout.HORIZONTAL);
                            addressLayout.setGravity(Gravity.CENTER_VERTICAL);

                            TextView nameTv = new TextView(obj);
                            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            nameTv.setTextColor(Color.parseColor("#000000"));
                            nameTv.setGravity(Gravity.CENTER_VERTICAL);
                            nameTv.setText(curName);

                            TextView timeTv = new TextView(obj);
                            timeTv.setTextColor(Color.parseColor("#FF9517"));
                            timeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            timeTv.setGravity(Gravity.RIGHT);
                            timeTv.setText(curTime);

                            TextView addressTv = new TextView(obj);
                            addressTv.setTextColor(Color.parseColor("#686868"));
                            addressTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            addressTv.setText(curAddress);
                            addressTv.setGravity(Gravity.CENTER_VERTICAL);

                            itemLayout.addView(nameTv);
                            itemLayout.addView(timeTv);

                            addressLayout.addView(addressTv);

                            curLayout.addView(itemLayout);
                            curLayout.addView(addressLayout);

                            mainLayout.addView(curLayout);

                            // curLayout has margin layout params here because it was just added to
                            // the vertical mainLayout.
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)curLayout.getLayoutParams();
                            Integer marginInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,  obj.displayMetrics);
                            // Only the last row of the final page gets a 15 dp bottom margin. When
                            // more pages follow, the next block continues directly below.
                            if ((j+1) == listCount && !obj.hasMorePages) {
                                layoutParams.setMargins(marginInPx, inPx, marginInPx, marginInPx);
                            } else {
                                layoutParams.setMargins(marginInPx, inPx, marginInPx, 0);
                            }
                            curLayout.setLayoutParams(layoutParams);

                            ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams)addressLayout.getLayoutParams();
                            // Places the address one third of the 15 dp margin below the name row;
                            // at 45 px that is 15 px.
                            layoutParams2.setMargins(0, (marginInPx/3), 0, 0);
                            addressLayout.setLayoutParams(layoutParams2);

                            // Name and time share one params object with weight 1, so they split
                            // the row width equally, with the time right-aligned in its half.
                            LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            layoutParams5.weight = 1.0f;
                            nameTv.setLayoutParams(layoutParams5);
                            timeTv.setLayoutParams(layoutParams5);

                            // The address has a single weighted child, so it fills its row.
                            LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            layoutParams7.weight = 1.0f;
                            addressTv.setLayoutParams(layoutParams7);
                        }
                        // The page block is attached only after every row has been built.
                        obj.listLayout.addView(mainLayout);
                    }
                } catch (JSONException e) {
                    // A malformed row or missing key ends parsing here. Rows already built for
                    // this page are not shown, because their block is attached only after the
                    // loop.
                    e.getMessage();
                }
            } else {
                // A failed request or a non-200 status still hides the loading view and restores
                // dataLoaded. The user can then retry through the filter dialog or by scrolling.
                obj.hideLoadingView(obj.listLayout);
                obj.dataLoaded = true;
                Toast.makeText(obj.getApplicationContext(), obj.getString(ru.telvolin.features.StringIds.B1), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
