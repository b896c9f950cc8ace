/*
 * Shows the signed-in user's car counts by type, fetched from the server's car/count endpoint, and
 * lets users of type 1 narrow them to one company. onCreate reads the login state from
 * MenuController's static fields and sends anyone without a user id to the auth screen; otherwise
 * it binds the views and starts CarCountTask through loadCarCount. The task resets the company
 * lists in onPreExecute, posts form data in doInBackground and keeps the raw body, then parses it
 * in onTaskComplete into a company list, one tappable row per counter and a filter dialog that
 * reruns the task. companyNames and companyIds are parallel lists, so index i in one matches index
 * i in the other.
 */
package ru.telvolin.features.client;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

public class CarCountController extends ProgressActivity {

    Toolbar toolbar;
    ActionBar actionBar;

    LinearLayout contentLayout;
    ScrollView scrollView;
    LinearLayout listLayout;
    /**
     * Hidden in onCreate and shown again only when a loaded response lists at least two companies
     * for a type 1 user.
     */
    ImageView filterButton;

    MenuController menuController;

    /**
     * After each onPreExecute, index 0 of this list is always the "all companies" entry, paired
     * with id 0 in companyIds.
     */
    List<String> companyNames;
    List<Integer> companyIds;
    DisplayMetrics displayMetrics;

    /**
     * False from onPreExecute until the top-level JSON of a response parses. The filter dialog and
     * the JSON error path both check it.
     */
    boolean dataLoaded = false;
    /**
     * Set only when MenuController.type is 1, so for other user types it keeps its initial false.
     */
    boolean hasCompanies = false;

    /**
     * Zero means no company filter. Only a positive value is sent to the server as the filter
     * parameter.
     */
    int selectedCompanyId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_car_count);
        companyNames = new ArrayList<>();
        companyIds = new ArrayList<>();
        menuController = new MenuController();
        // Called before the userId check below, which reads MenuController's static state.
        MenuController.loadUserInfo(this);


        displayMetrics = getResources().getDisplayMetrics();
        // A user id of zero or less leads to the auth screen. The return keeps loadCarCount from
        // running on a finished activity whose views were never bound.
        if (MenuController.userId > 0) {
            toolbar = findViewById(ViewIds.toolbar);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            // For type 0 users outside role 7, this overwrites the shared static companyName with
            // the username.
            if (MenuController.type == 0 && MenuController.role != 7) {
                MenuController.companyName = MenuController.username;
            }

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            toolbar.setNavigationIcon(DrawableIds.ic_back);

            filterButton = findViewById(ViewIds.filter_button);
            filterButton.setVisibility(View.GONE);

            contentLayout = findViewById(ViewIds.content_layout);
            scrollView = findViewById(ViewIds.scroll_view);
            listLayout = findViewById(ViewIds.list_layout);
            listLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            startActivity(new AuthScreen().createIntent(this));
            finish();
            return;
        }
        // The first load runs with selectedCompanyId still 0, so it requests counts with no
        // company filter.
        loadCarCount();
    }

    /**
     * The Integer parameter is the company filter id. The response body is kept in responseJson
     * because doInBackground returns nothing useful.
     */
    static class CarCountTask extends LoadTask<Integer, Void, Void, CarCountController> {

        /**
         * Built in onPreExecute from the "LanguageInfo" preferences and read in doInBackground for
         * the Accept-Language header.
         */
        LanguageStore localeProvider;
        String responseJson = null;

        public CarCountTask(CarCountController ownerRef) {
            super(ownerRef);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The owner reference can yield null, so the UI reset is skipped when no activity is
            // available.
            CarCountController context = getOwnerRef().get();
            if (context != null) {
                context.showLoadingView(context.listLayout);
                context.listLayout.removeAllViews();

                // Clearing before re-adding keeps repeated loads from stacking duplicate
                // companies. Re-adding id 0 at index 0 lets the user pick "all companies" again.
                context.companyNames.clear();
                context.companyIds.clear();
                context.companyNames.add(context.getString(StringIds.all_companies));
                context.companyIds.add(0);

                context.dataLoaded = false;
                SharedPreferences languagePrefs = context.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE);
                localeProvider = new LanguageStore(languagePrefs);
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // With no parameter no request is made, responseJson stays null, and onTaskComplete
            // shows the no-connection toast.
            if (params.length == 0) {
                return null;
            }
            String strUrl = "";
            String postData = "";
            try {
                strUrl = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "car/count";
                // The filter field is included only for a real company. For example,
                // selectedCompanyId 12 adds "&filter=12", while 0 leaves the field out.
                if (params[0] > 0) {
                    postData =
                             "company_id=" + MenuController.companyId + "&type=" + MenuController.type +
                            "&filter=" + params[0] + "&token=" + MenuController.token +
                            "&user_id=" + MenuController.userId + "&device_token=" + MenuController.deviceToken;
                } else {
                    postData =
                             "company_id=" + MenuController.companyId + "&type=" + MenuController.type +
                            "&token=" + MenuController.token +
                            "&user_id=" + MenuController.userId + "&device_token=" + MenuController.deviceToken;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            URL url;
            HttpURLConnection conn = null;
            try {
                url = new URL(strUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Length", "" + Integer.toString(postData.getBytes().length));
                // The stored app language is sent so the server can localize the response.
                conn.setRequestProperty("Accept-Language", localeProvider.getLanguage2().getNetworkLocale());
                OutputStream os = conn.getOutputStream();
                os.write(postData.getBytes("UTF-8"));
                os.close();
                conn.connect();
                int responseCode = conn.getResponseCode();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // responseJson stays null for any non-200 status or exception. onTaskComplete then
                // hides the loading view and shows an error.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    byte[] buf = new byte[8192];
                    int num = 0;
                    while ((num = in.read(buf)) != -1) baos.write(buf, 0, num);
                    in.close();
                    byte[] bytes = baos.toByteArray();
                    responseJson = new String(bytes, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success, on a non-200 status and on exceptions, so the connection is
                // released on every path.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onTaskComplete(CarCountController context, Void result) {

            if (responseJson != null) {
                try {
                    JSONObject response = new JSONObject(responseJson);

                    // This runs only after the top-level JSON parsed, so for malformed JSON the
                    // loading view is hidden in the catch block below.
                    context.hideLoadingView(context.listLayout);
                    context.dataLoaded = true;

                    // Only type 1 users get a company list. Reading "company" with getString and
                    // then parsing it accepts both a nested array and an array sent as a
                    // JSON-encoded string.
                    if (MenuController.type == 1) {
                        JSONArray companies = new JSONArray(response.getString("company"));
                        if (companies.length() > 0) {
                            for (int i = 0; i < companies.length(); i++) {
                                JSONObject company = companies.getJSONObject(i);
                                context.companyNames.add(company.getString("name"));
                                context.companyIds.add(company.getInt("id"));
                            }
                            // The title is looked up through the parallel lists: the index of the
                            // selected id in companyIds gives its name in companyNames.
                            if (context.selectedCompanyId > 0) {
                                int index = context.companyIds.indexOf(context.selectedCompanyId);
                                context.actionBar.setTitle(context.companyNames.get(index));
                            } else {
                                context.actionBar.setTitle(StringIds.car_count_title);
                            }
                            context.hasCompanies = true;
                        } else {
                            // With no companies the filter stays hidden, and hasCompanies false
                            // also blocks the dialog.
                            context.filterButton.setVisibility(View.GONE);
                            context.hasCompanies = false;
                        }
                    }

                    // More than two names means at least two real companies besides "all
                    // companies". For example, one company gives a size of 2, so no filter is
                    // shown.
                    if (context.companyNames.size() > 2 && MenuController.type == 1) {
                        context.filterButton.setColorFilter(Color.parseColor("#0e8bc0"));
                        context.filterButton.setImageResource(DrawableIds.ic_filter);
                        context.filterButton.setVisibility(View.VISIBLE);
                        context.filterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog opens only after a finished load that returned
                                // companies, so it never reads lists that onPreExecute is still
                                // resetting.
                                if (context.dataLoaded && context.hasCompanies) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(StringIds.select_company_title);

                                    LinearLayout llSelected = new LinearLayout(context);
                                    llSelected.setOrientation(LinearLayout.VERTICAL);
                                    llSelected.setFocusable(true);
                                    llSelected.setFocusableInTouchMode(true);

                                    final Spinner spinner = new Spinner(context);
                                    spinner.setBackgroundResource(DrawableIds.spinner_background);
                                    // The adapter shows companyNames directly, so a spinner
                                    // position maps straight to the same index in companyIds.
                                    ArrayAdapter adapter = new ArrayAdapter(context, LayoutIds.spinner_item, context.companyNames);
                                    adapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
                                    spinner.setAdapter(adapter);
                                    // Preselects the current filter by looking up its index in
                                    // companyIds; with no filter the "all companies" row is
                                    // selected.
                                    if (context.selectedCompanyId > 0) {
                                        spinner.setSelection(context.companyIds.indexOf(context.selectedCompanyId));
                                    } else {
                                        spinner.setSelection(0);
                                    }

                                    final TextView pickerLabel = new TextView(context);
                                    pickerLabel.setTextColor(Color.parseColor("#95a8ac"));
                                    pickerLabel.setTextSize(14);
                                    pickerLabel.setGravity(Gravity.LEFT);
                                    pickerLabel.setText(StringIds.company_label);

                                    // Label and spinner are added only under this condition;
                                    // otherwise the dialog body stays an empty layout.
                                    if (context.companyNames.size() > 2 && MenuController.type == 1) {
                                        llSelected.addView(pickerLabel);
                                        llSelected.addView(spinner);
                                    }
                                    builder.setView(llSelected);

                                    // Dip values become pixels through the display density. For
                                    // example, at a density of 2.0, 10dp becomes 20px and 15dp
                                    // becomes 30px.
                                    int pLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.displayMetrics);
                                    int pLeftLabel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.displayMetrics);
                                    int pTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.displayMetrics);
                                    int pTopLabel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.displayMetrics);

                                    if (context.companyNames.size() > 2 && MenuController.type == 1) {
                                        // The layout params exist here only because both views
                                        // were already added to llSelected. That gives them
                                        // LinearLayout params, which extend MarginLayoutParams, so
                                        // the cast holds.
                                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) spinner.getLayoutParams();
                                        marginLayoutParams.setMargins(pLeft, pTop, pLeft, 0);
                                        spinner.setLayoutParams(marginLayoutParams);

                                        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) pickerLabel.getLayoutParams();
                                        marginLayoutParams2.setMargins(pLeftLabel, pTopLabel, pLeftLabel, 0);
                                        pickerLabel.setLayoutParams(marginLayoutParams2);
                                    }

                                    builder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Without a network only a toast is shown, and the
                                            // current filter and list stay as they are.
                                            if (MenuController.isNetworkAvailable(context)) {
                                                // Defaults to position 0, the "all companies" entry,
                                                // when no spinner was shown.
                                                int companyPos = 0;
                                                if (context.companyNames.size() > 2 && MenuController.type == 1) {
                                                    companyPos = spinner.getSelectedItemPosition();
                                                }
                                                // A reload happens only when the choice differs from
                                                // the current filter. Scrolling to the top first
                                                // means the new list is seen from its start.
                                                if (context.companyIds.get(companyPos) != context.selectedCompanyId) {
                                                    context.selectedCompanyId = context.companyIds.get(companyPos);
                                                    context.scrollView.fullScroll(ScrollView.FOCUS_UP);
                                                    // A fresh task is needed for each load. Its
                                                    // onPreExecute rebuilds the company lists, and the
                                                    // new filter id is passed in as its parameter.
                                                    new CarCountTask(context).start(new Integer[]{context.selectedCompanyId});
                                                }
                                            } else {
                                                Toast.makeText(context, context.getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    // Cancel just closes the dialog and keeps the current
                                    // selection.
                                    builder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    builder.show();
                                }
                            }
                        });
                    }

                    // The counters use the same getString-then-parse pattern as the company list.
                    JSONArray counters = new JSONArray(response.getString("result"));

                    if (counters.length() > 0) {
                        int size = counters.length();
                        LinearLayout llCC = new LinearLayout(context);
                        llCC.setOrientation(LinearLayout.VERTICAL);
                        llCC.setGravity(Gravity.LEFT);

                        LinearLayout counterLL = null;
                        LinearLayout clLeftLL = null;
                        LinearLayout clRightLL = null;

                        // A 15dp gap goes above every row, and the last row also gets it below.
                        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.displayMetrics);

                        for (int i = 0; i < size; i++) {
                            JSONObject counter = counters.getJSONObject(i);

                            // Entries with a null or missing name, count or type_id are skipped
                            // entirely and produce no row.
                            if (!counter.isNull("name") && !counter.isNull("count") && !counter.isNull("type_id")) {
                                String name = counter.getString("name");
                                String count = counter.getString("count");
                                final int typeId = counter.getInt("type_id");

                                counterLL = new LinearLayout(context);
                                counterLL.setOrientation(LinearLayout.VERTICAL);
                                counterLL.setGravity(Gravity.LEFT);

                                clLeftLL = new LinearLayout(context);
                                clLeftLL.setOrientation(LinearLayout.HORIZONTAL);
                                clLeftLL.setGravity(Gravity.CENTER_VERTICAL);
                                clRightLL = new LinearLayout(context);
                                clRightLL.setOrientation(LinearLayout.HORIZONTAL);
                                clRightLL.setGravity(Gravity.CENTER_VERTICAL);

                                final TextView countName = new TextView(context);
                                countName.setTextColor(Color.parseColor("#3E8ACC"));
                                countName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                countName.setText(name);
                                countName.setGravity(Gravity.CENTER_VERTICAL);

                                final TextView countCount = new TextView(context);
                                countCount.setTextColor(Color.parseColor("#686868"));
                                countCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                // The raw count string is placed into a localized format string.
                                countCount.setText(context.getString(StringIds.car_count_format, count));


                                clLeftLL.addView(countName);
                                clRightLL.addView(countCount);
                                counterLL.addView(clLeftLL);
                                counterLL.addView(clRightLL);

                                llCC.addView(counterLL);


                                // The detail screen gets the chosen company, or the user's own
                                // companyId when no filter is set, along with this row's type id.
                                counterLL.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context, DetailCarCountController.class);
                                        if (context.selectedCompanyId > 0) {
                                            intent.putExtra("selectCompany", context.selectedCompanyId);
                                        } else {
                                            intent.putExtra("selectCompany", MenuController.companyId);
                                        }
                                        intent.putExtra("selectType", typeId);
                                        context.startActivity(intent);
                                    }
                                });

                                // The layout params are available because counterLL was already
                                // added to llCC. Rows get 10dp side margins and the 15dp top gap.
                                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) counterLL.getLayoutParams();
                                int pLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.displayMetrics);
                                lp.setMargins(pLeft, marginTop, pLeft, 0);
                                counterLL.setLayoutParams(lp);

                                ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) clRightLL.getLayoutParams();
                                // Half of pLeft puts a 5dp gap between the name line and the count
                                // line.
                                lp2.setMargins(0, (pLeft / 2), 0, 0);
                                clRightLL.setLayoutParams(lp2);
                            }
                        }

                        // the last row also gets a bottom margin
                        if (counterLL != null) {
                            // After the loop, counterLL and clRightLL still point at the last row
                            // that was built. They are null when every entry was skipped.
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) counterLL.getLayoutParams();
                            int pLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.displayMetrics);
                            lp.setMargins(pLeft, marginTop, pLeft, marginTop);
                            counterLL.setLayoutParams(lp);

                            ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) clRightLL.getLayoutParams();
                            lp2.setMargins(0, (pLeft / 2), 0, 0);
                            clRightLL.setLayoutParams(lp2);
                        }
                        // The container is added even when every entry was skipped, which leaves
                        // an empty list under the loading area.
                        context.listLayout.addView(llCC);

                    }

                } catch (JSONException e) {
                    // Bad or missing JSON fields produce the same no-connection toast as a failed
                    // request.
                    e.getMessage();
                    // If parsing got past the top-level object, the loading view was already
                    // hidden and is not hidden again.
                    if (!context.dataLoaded) {
                        context.hideLoadingView(context.listLayout);
                    }
                    Toast.makeText(context, context.getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
                }
            } else {
                context.hideLoadingView(context.listLayout);
                Toast.makeText(context, context.getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts a load for the current filter. A new task is created on each call, and the filter id
     * is read at the moment of the call.
     */
    public void loadCarCount() {
        CarCountTask task = new CarCountTask(this);
        task.start(new Integer[]{selectedCompanyId});
    }
}
