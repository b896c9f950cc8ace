/*
 * Shows a searchable list of branches, lets the user pick one, and returns the choice to the
 * calling screen. onCreate takes a starting id from the "idFilial" extra, wires the views and, if
 * the network is up, runs BranchSearchTask with the current search text. The task clears the list,
 * shows progress and posts the search to the company/get-children endpoint. On success it adds a
 * default row with id 0 and then one row per returned branch through addBranchView. A row tap goes
 * through selectBranch, and confirm returns selectedId and selectedName, which both of those keep
 * up to date.
 */
package ru.telvolin.features.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableRes;
import ru.telvolin.features.IdRes;
import ru.telvolin.features.LayoutRes;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringRes;

public class FilialController extends ProgressActivity implements TextView.OnEditorActionListener {

    LinearLayout branchList, contentLayout;
    EditText searchField;
    ImageView clearButton;
    Button confirmButton;
    Toolbar toolbar;
    /**
     * Defaults to 0, the id the default row is given, so without an incoming extra that row starts
     * highlighted.
     */
    int selectedId;
    String selectedName;
    /**
     * 15dp converted to pixels in onCreate; on a density of 2.0 this is 30, giving rows 30px top
     * and bottom and 10px left and right.
     */
    int padding;
    /**
     * Updated only by the global layout listener in onCreate.
     */
    boolean keyboardVisible = false;
    TextView keyboardHint;

    /**
     * The id is stored as a tag under StringRes.branchIdTag so selectBranch can match rows later.
     * A row matching selectedId also sets selectedName, so the preselected branch has a name
     * without a tap; with duplicate ids, every match is highlighted and the last one's name wins.
     */
    public void addBranchView(final String branchName, final int branchId) {
        TextView branchNameView = new TextView(this);
        branchNameView.setText(branchName);
        branchNameView.setGravity(Gravity.CENTER_HORIZONTAL);
        branchNameView.setTextColor(Color.parseColor("#002535"));
        branchNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        branchNameView.setTag(StringRes.branchIdTag, branchId);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        branchNameView.setLayoutParams(layoutParams);

        branchNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBranch(branchId, branchName);
            }
        });

        styleBranchView(branchNameView, selectedId == branchId);
        if (selectedId == branchId) {
            selectedName = branchName;
        }

        branchList.addView(branchNameView);
    }

    public void selectBranch(int id, String name) {
        selectedId = id;
        selectedName = name;

        // Casts every child to TextView, so branchList must hold only rows built by addBranchView.
        for (int i = 0; i < branchList.getChildCount(); i++) {
            TextView branchView = (TextView) branchList.getChildAt(i);
            // Rows without an id tag are styled as unselected; the tagged Integer is unboxed
            // before comparing with id.
            styleBranchView(branchView,
                    branchView.getTag(StringRes.branchIdTag) != null && ((Integer) branchView.getTag(StringRes.branchIdTag)) == id);
        }
    }

    public void searchBranches() {
        // A new task is started on each call; an empty field still sends one argument, so the
        // request goes out with an empty search.
        new BranchSearchTask(this).start(searchField.getText().toString());
    }

    public void styleBranchView(TextView branchView, boolean isSelected) {

        if (isSelected) {
            branchView.setBackgroundResource(DrawableRes.branchSelected);
        } else {
            branchView.setBackgroundResource(DrawableRes.branchDefault);
        }

        // Padding is set after the background because setting a background can replace the view's
        // padding with the drawable's own.
        branchView.setPadding(
                padding / 3,
                padding,
                padding / 3,
                padding);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityFilial);

        // Without this extra, selectedId keeps its default of 0.
        if (getIntent().hasExtra("idFilial")) {
            selectedId = getIntent().getIntExtra("idFilial", 0);
        }

        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());

        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableRes.backArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        clearButton = findViewById(IdRes.clearSearch);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which hides this button, before
                // the full list is requested again.
                searchField.setText("");
                searchBranches();
            }
        });

        searchField = findViewById(IdRes.searchInput);
        searchField.setOnEditorActionListener(this);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only toggles the clear button; typing does not search, which happens on the IME
            // search action, on clear, or at startup.
            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        contentLayout = (LinearLayout) findViewById(IdRes.rootLayout);
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        contentLayout.getWindowVisibleDisplayFrame(r);
                        int screenHeight = contentLayout.getRootView().getHeight();

                        // more than 15% of the screen hidden means the soft keyboard is shown
                        int keypadHeight = screenHeight - r.bottom;

                        // With a root height of 2000 and a visible bottom of 1300, 700 is hidden,
                        // which is over the threshold of 300, so the hint is shown.
                        if (keypadHeight > screenHeight * 0.15) {
                            if (!keyboardVisible)
                                keyboardVisible = true;
                        } else {
                            if (keyboardVisible)
                                keyboardVisible = false;
                        }

                        // keyboardHint is assigned further down in onCreate, before any layout
                        // pass can run this listener.
                        if (keyboardVisible)
                            keyboardHint.setVisibility(View.VISIBLE);
                        else
                            keyboardHint.setVisibility(View.GONE);
                    }
                });

        keyboardHint = (TextView) findViewById(IdRes.hideKeyboard);
        keyboardHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiConfig.hideKeyboard(FilialController.this);
            }
        });

        confirmButton = (Button) findViewById(IdRes.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // selectedName is set by selectBranch or when the highlighted row is built. If no
                // row matched, the name extra is null while the id may come from the incoming intent.
                intent.putExtra("idFilial", selectedId);
                intent.putExtra("branchName", selectedName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        branchList = (LinearLayout) findViewById(IdRes.branchList);

        // Without a network no request is made, the list stays empty, and confirm still returns
        // the incoming id with a null name.
        if (MenuController.isNetworkAvailable(this)) {
            searchBranches();
        }


    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Returning true consumes the search action; other actions return false and get default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchBranches();
            ApiConfig.hideKeyboard(this);
            return true;
        }

        return false;
    }


    /**
     * Reaches the activity through getOwnerRef and checks it for null before touching views in
     * onPreExecute.
     */
    static class BranchSearchTask extends LoadTask<String, Void, String, FilialController> {

        OkHttpClient httpClient;
        LanguageStore localeProvider;

        public BranchSearchTask(FilialController filialController) {
            super(filialController);

            // Long timeouts so that a slow response is not cut off before two minutes.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            final FilialController subject = getOwnerRef().get();
            if (subject != null) {
                subject.branchList.removeAllViews();
                subject.showProgress();

                // The language store is created here, on the UI side, and read in doInBackground
                // for the Accept-Language header.
                localeProvider = new LanguageStore(subject.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @Override
        protected String doInBackground(String... search) {

            // With no arguments nothing is sent and null is returned, which onTaskComplete reports
            // as a load error.
            if (search.length != 0) {

                String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "company/get-children";

                // Session values come from static fields on MenuController and are sent with every
                // search.
                FormBody body = new FormBody.Builder()
                        .add("token", MenuController.token)
                        .add("device_token", MenuController.deviceToken)
                        .add("user_id", String.valueOf(MenuController.userId))
                        .add("search", search[0])
                        .build();

                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .addHeader("Accept-Language", localeProvider.getLanguage2().getNetworkLocale())
                        .build();

                try {
                    Response response = httpClient.newCall(request).execute();
                    // The body is decoded as UTF-8 whatever the HTTP status; the JSON check in
                    // onTaskComplete decides success.
                    return new String(response.body().bytes(), "UTF-8");

                } catch (IOException e) {
                    // After an IOException the method falls through to return null.
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * token holds the raw response body. Progress is dismissed first so it clears on every
         * outcome.
         */
        @Override
        protected void onTaskComplete(FilialController subject, String token) {
            subject.dismissProgress();

            if (token != null) {
                try {
                    JSONObject jsonResponse = new JSONObject(token);

                    // An "error" of 0 means success; anything else, a missing key or malformed
                    // JSON gives the same load-error toast.
                    if (jsonResponse.getInt("error") == 0) {
                        JSONArray jsonSubjectArray = new JSONArray(jsonResponse.getString("result"));

                        // An empty result adds no rows, not even the default one, and shows no
                        // toast.
                        if (jsonSubjectArray.length() > 0) {
                            // Added first with id 0 so it appears at the top and is highlighted
                            // when selectedId is still 0.
                            subject.addBranchView(subject.getString(StringRes.defaultBranch), 0);
                            for (int i = 0; i < jsonSubjectArray.length(); i++) {
                                // Each element is parsed from its string form; a missing "name" or
                                // "id" throws into the catch below, leaving rows already added in
                                // place.
                                JSONObject jsonBranch = new JSONObject(jsonSubjectArray.getString(i));
                                subject.addBranchView(jsonBranch.getString("name"), jsonBranch.getInt("id"));
                            }
                        }
                    } else {
                        Toast.makeText(subject, subject.getString(StringRes.loadError), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e1) {
                    Toast.makeText(subject, subject.getString(StringRes.loadError), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(subject, subject.getString(StringRes.loadError), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
