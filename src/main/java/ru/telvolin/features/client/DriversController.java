/*
 * Shows a paged, searchable list of drivers fetched from the server by POST, with a company filter
 * for users whose MenuController.type is 1. onCreate wires the toolbar, search field and scroll
 * listener, then loadDrivers starts a DriversListTask. The task's onPreExecute resets state for
 * page 1, doInBackground posts form fields and keeps a 200 body, and onTaskComplete parses the
 * JSON into rows appended to listLayout. The activity fields page, companyId, searchQuery, loaded
 * and hasMorePages are shared by the task and the listeners: loaded gates search, scrolling and
 * the company dialog while a request runs. Users without a userId are sent to the auth screen
 * instead.
 */
package ru.telvolin.features.client;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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

public class DriversController extends ProgressActivity {

    ScrollView scrollView;
    LinearLayout headerLayout;
    LinearLayout listLayout;
    ImageView companyIcon;
    EditText searchField;
    /**
     * Parallel lists, so the same index gives a company's name and id. Index 0 is always the
     * all-companies entry with id 0, re-seeded whenever page 1 is requested; the spinner adapter
     * reads companyNames directly.
     */
    List<String> companyNames;
    List<Integer> companyIds;
    /**
     * Selected company filter; 0 means no filter and the filter field is then left out of the
     * request.
     */
    int companyId = 0;
    /**
     * False while a request is in flight and true once onTaskComplete has handled the reply,
     * success or failure.
     */
    boolean loaded = false;
    /**
     * Set only when a reply carries 51 drivers, which lets the scroll listener request the next
     * page.
     */
    boolean hasMorePages = false;
    boolean hasCompanies = false;
    /**
     * One-based page number sent to the server; the scroll listener increments it, and a failed
     * request rolls it back.
     */
    int page = 1;
    /**
     * Last submitted search text; the Enter handler compares it with the field so unchanged text
     * does not start a new search.
     */
    String searchQuery = "";
    Toolbar toolbar;
    ActionBar actionBar;
    MenuController menuController;
    DisplayMetrics displayMetrics;

    /**
     * Parameter order is companyId, page, searchQuery, which is the order doInBackground reads
     * params[0..2].
     */
    public void loadDrivers() {
        new DriversListTask(this).start(new String[]{String.valueOf(companyId), String.valueOf(page), searchQuery});
    }

    /**
     * Background loader for one page. It reaches the activity only through the owner given to its
     * constructor, and hands its result to onTaskComplete through the response field rather than
     * the Void result.
     */
    static class DriversListTask extends LoadTask<String, Void, Void, DriversController> {

        LanguageStore localeHelper;
        /**
         * Body of a 200 reply, left null on any other status or error; onTaskComplete branches on
         * this.
         */
        String response = null;

        public DriversListTask(DriversController owner) {
                super(owner);
        }

        // Can use UI thread here
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DriversController owner = getOwnerRef().get();
            if (owner != null) {
                // A first page replaces everything: rows are removed and the company lists are
                // rebuilt starting from the all-companies entry, so indexes added from the reply
                // stay aligned with ids. Later pages keep existing rows and append below them.
                if (owner.page == 1) {
                    owner.listLayout.removeAllViews();
                    owner.companyNames.clear();
                    owner.companyIds.clear();
                    owner.companyNames.add(owner.getString(StringIds.allCompanies));
                    owner.companyIds.add(0);
                }
                // Cleared before the request so the scroll listener cannot fire another page load
                // until this reply decides whether more pages exist.
                owner.hasMorePages = false;
                owner.loaded = false;
                owner.showLoadingView(owner.listLayout);

                // Built on the UI thread before the request; doInBackground reads it for the
                // Accept-Language header.
                localeHelper = new LanguageStore(owner.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        // Automatically done on worker thread (separate from UI thread)
        @Override
        protected Void doInBackground(String... params) {
            String urlString = null;
            String message = null;

            try {
                urlString = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "drivers/list";
                // With no params no request is made; response stays null and the no-network path
                // runs.
                if (params.length == 0) return null;
                // The filter field is sent only for a positive company id, while company_id always
                // carries the logged-in user's MenuController.companyId. Example: params {"5",
                // "2", "ann"} give "...&page=2&search=ann&filter=5&token=...". Only the search
                // text is URL-encoded.
                if (Integer.parseInt(params[0]) > 0) {
                    message = "company_id=" + MenuController.companyId + "&type=" + MenuController.type + "&page=" + params[1] + "&search=" + URLEncoder.encode(params[2], "UTF-8") + "&filter=" + params[0] + "&token=" + MenuController.token + "&user_id=" + MenuController.userId + "&device_token=" + MenuController.deviceToken;
                } else {
                    message = "company_id=" + MenuController.companyId + "&type=" + MenuController.type + "&page=" + params[1] + "&search=" + URLEncoder.encode(params[2], "UTF-8") + "&token=" + MenuController.token + "&user_id=" + MenuController.userId + "&device_token=" + MenuController.deviceToken;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Length", Integer.toString(message.getBytes().length) + "");
                conn.setRequestProperty("Accept-Language", localeHelper.getLanguage2().getNetworkLocale());
                OutputStream os = conn.getOutputStream();
                os.write(message.getBytes("UTF-8"));
                os.close();
                // The body is written to the output stream before connect and getResponseCode,
                // which send the request and wait for the status.
                conn.connect();
                int responseCode = conn.getResponseCode();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Only a 200 body is kept. Any other status leaves response null, so nothing is
                // rendered and the loading view is removed again.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    byte[] byteBuffer = new byte[8192];
                    int byteRead;

                    // Reads the body in 8 KB chunks until end of stream and decodes it as UTF-8
                    // only after all bytes are collected, so multi-byte characters split across
                    // chunks decode correctly.
                    while ((byteRead = is.read(byteBuffer)) != -1) {
                        baos.write(byteBuffer, 0, byteRead);
                    }
                    is.close();
                    byte[] byteData = baos.toByteArray();
                    response = new String(byteData, "UTF-8");
                }
                // The return value is unused; the outcome travels in response.
                return null;
            } catch (Exception e) {
                // I/O and connection errors are treated like a bad status: response stays null and
                // the user sees the no-network toast.
                return null;
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        // Can use UI thread here
        @Override
        protected void onTaskComplete(final DriversController owner, Void result) {
            // Failure path. When a later page fails, page is stepped back and hasMorePages
            // restored so the next scroll retries the same page. Example: scrolling raised page to
            // 3, the request fails, page returns to 2 and the next scroll asks for 3 again.
            if (response == null) {
                owner.hideLoadingView(owner.listLayout);
                owner.loaded = true;
                if (owner.page > 1) {
                    owner.page--;
                    owner.hasMorePages = true;
                }
                Toast.makeText(owner, owner.getString(StringIds.noNetwork), Toast.LENGTH_SHORT).show();
            }
            if (response != null) {
                try {
                    // If the reply is not valid JSON this throws before loaded is set, and the
                    // catch below removes the loading view instead.
                    JSONObject jObject = new JSONObject(response);
                    owner.hideLoadingView(owner.listLayout);
                    owner.loaded = true;

                    // Company data is parsed only for type 1 users and only on page 1; later pages
                    // leave the lists and the icon handler as they are.
                    if (MenuController.type == 1) {
                        if (owner.page == 1) {
                            // Парсим список компаний пользователя
                            JSONArray jCompanies = new JSONArray(jObject.getString("company"));
                            if (jCompanies.length() > 0) {
                                for (int i = 0; i < jCompanies.length(); i++) {
                                    JSONObject jCompanyObject = jCompanies.getJSONObject(i);
                                    owner.companyNames.add(jCompanyObject.getString("name"));
                                    owner.companyIds.add(jCompanyObject.getInt("id"));
                                }
                                // The title shows the selected company's name, looked up by its id
                                // in the freshly rebuilt lists; with no filter the generic drivers
                                // title is used.
                                if (owner.companyId > 0) {
                                    int ddi = owner.companyIds.indexOf(owner.companyId);
                                    owner.actionBar.setTitle(owner.companyNames.get(ddi));
                                } else
                                    owner.actionBar.setTitle(owner.getString(StringIds.driversTitle));
                                owner.hasCompanies = true;
                            } else {
                                owner.companyIcon.setVisibility(View.GONE);
                                owner.hasCompanies = false;
                            }
                            // A size above 2 means at least two real companies besides the
                            // all-companies entry. Example: all plus one company gives size 2 and
                            // no picker; all plus two gives size 3 and the icon becomes clickable.
                            if (owner.companyNames.size() > 2 && MenuController.type == 1) {
                                // Если компаний у пользователя больше одной, то подключаем обработчик отображения диалога
                                // выбора компании по нажатию на иконку
                                DriversController context = owner;
                                owner.companyIcon.setColorFilter(Color.parseColor("#0e8bc0"));
                                owner.companyIcon.setImageResource(DrawableIds.companyFilterIcon);
                                owner.companyIcon.setVisibility(View.VISIBLE);
                                // A new listener replaces the previous one each time page 1 loads
                                // with several companies.
                                owner.companyIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Пока список не загружен или компаний нет, нажатие не обрабатываем
                                        if (!context.loaded || !context.hasCompanies)
                                            return;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setTitle(owner.getString(StringIds.selectCompanyTitle));
                                        LinearLayout layout = new LinearLayout(context);
                                        layout.setOrientation(LinearLayout.VERTICAL);
                                        layout.setFocusable(true);
                                        layout.setFocusableInTouchMode(true);
                                        final Spinner s = new Spinner(context);
                                        s.setBackgroundResource(DrawableIds.spinnerBackground);
                                        // Because the adapter wraps companyNames itself, a spinner
                                        // position is also the index into companyIds.
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, LayoutIds.spinnerItem, owner.companyNames);
                                        adapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
                                        s.setAdapter(adapter);
                                        // Preselects the current filter by finding its index, or
                                        // the all-companies entry when no filter is set.
                                        if (owner.companyId > 0)
                                            s.setSelection(owner.companyIds.indexOf(owner.companyId));
                                        else s.setSelection(0);

                                        final TextView label = new TextView(context);
                                        label.setTextColor(Color.parseColor("#95a8ac"));
                                        label.setTextSize(14);
                                        label.setGravity(Gravity.LEFT);
                                        label.setText(owner.getString(StringIds.companyLabel));
                                        // Label and spinner are added only under the same
                                        // several-companies condition, checked again at click time
                                        // against the current lists.
                                        if (owner.companyNames.size() > 2 && MenuController.type == 1) {
                                            layout.addView(label);
                                            layout.addView(s);
                                        }
                                        builder.setView(layout);
                                        // Converts 10, 15 and 5 dp to pixels with the screen
                                        // density for the margins below.
                                        int lPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, owner.displayMetrics);
                                        int lPadding15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, owner.displayMetrics);
                                        int lPadding5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, owner.displayMetrics);
                                        int lPadding15t = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, owner.displayMetrics);

                                        if (owner.companyNames.size() > 2 && MenuController.type == 1) {
                                            // Задаём отступы спиннера и подписи
                                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) s.getLayoutParams();
                                            mlp.setMargins(lPadding, lPadding5, lPadding, 0);
                                            s.setLayoutParams(mlp);
                                            mlp = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
                                            mlp.setMargins(lPadding15, lPadding15t, lPadding15, 0);
                                            label.setLayoutParams(mlp);
                                        }
                                        builder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Without a network the dialog just closes with a
                                                // toast and the filter is unchanged.
                                                if (MenuController.isNetworkAvailable(context)) {
                                                    int position = 0;
                                                    // Position stays 0, the all-companies entry, unless
                                                    // the spinner was shown.
                                                    if (owner.companyNames.size() > 2 && MenuController.type == 1) {
                                                        position = s.getSelectedItemPosition();
                                                    }
                                                    // Only a changed selection reloads: the list scrolls
                                                    // to the top and page resets to 1, so onPreExecute
                                                    // clears the rows and rebuilds the company lists.
                                                    if (owner.companyIds.get(position) != owner.companyId) {
                                                        owner.companyId = owner.companyIds.get(position);
                                                        owner.scrollView.fullScroll(ScrollView.FOCUS_UP);
                                                        owner.page = 1;
                                                        new DriversListTask(owner).execute(String.valueOf(owner.companyId), String.valueOf(owner.page), owner.searchQuery);
                                                    }
                                                } else {
                                                    Toast.makeText(context, context.getString(StringIds.noNetwork), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        builder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        builder.show();
                                    }
                                });
                            }
                        }
                    }

                    // The "result" array holds the drivers for this page.
                    JSONArray jUsers = new JSONArray(jObject.getString("result"));
                    if (jUsers.length() > 0) {
                        int usersCount = jUsers.length();
                        // 51 entries signal that another page exists; only the first 50 are shown.
                        // Example: 51 entries show 50 rows and set hasMorePages, while 50 entries
                        // show 50 rows and leave it false.
                        if (usersCount == 51) {
                            usersCount = 50;
                            owner.hasMorePages = true;
                        }
                        LinearLayout usersLayout = new LinearLayout(owner);
                        usersLayout.setOrientation(LinearLayout.VERTICAL);
                        usersLayout.setGravity(Gravity.LEFT);
                        // 15 dp top margin shared by every row.
                        int lPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, owner.displayMetrics);
                        for (int o = 0; o < usersCount; o++) {
                            JSONObject jDriverObject = jUsers.getJSONObject(o);
                            String userName = jDriverObject.getString("name");
                            String carNumber = jDriverObject.getString("number");
                            String carBrand = jDriverObject.getString("mark");
                            String carModel = jDriverObject.getString("model");
                            // A JSON null comes back from getString as the text "null", so that
                            // text marks a missing value; a real model gets a leading space to
                            // follow the brand. Example: mark "Kia" and model "Rio" display as
                            // "Kia Rio".
                            if (carModel.equals("null"))
                                carModel = "";
                            else carModel = " " + carModel;
                            String userPhone = jDriverObject.getString("phone");
                            // Example: "12 34 56" becomes "123456", which is shown and also used
                            // in the tel: URI.
                            userPhone = userPhone.replace(" ", "");// Удаляем пробелы из номера телефона

                            // Each row is a vertical block of two horizontal lines: name with car
                            // number on top, phone with brand and model below.
                            LinearLayout companyLayout = new LinearLayout(owner);
                            companyLayout.setOrientation(LinearLayout.VERTICAL);
                            companyLayout.setGravity(Gravity.LEFT);
                            LinearLayout nLayout = new LinearLayout(owner);
                            nLayout.setOrientation(LinearLayout.HORIZONTAL);
                            nLayout.setGravity(Gravity.CENTER_VERTICAL);
                            LinearLayout rLayout = new LinearLayout(owner);
                            rLayout.setOrientation(LinearLayout.HORIZONTAL);
                            rLayout.setGravity(Gravity.CENTER_VERTICAL);
                            TextView companyNameView = new TextView(owner);
                            companyNameView.setTextColor(Color.parseColor("#3E8ACC"));
                            companyNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            companyNameView.setText(userName);
                            companyNameView.setGravity(Gravity.CENTER_VERTICAL);
                            TextView companyAddressView = new TextView(owner);
                            companyAddressView.setTextColor(Color.parseColor("#000000"));
                            companyAddressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            companyAddressView.setText(userPhone);
                            companyAddressView.setGravity(Gravity.CENTER_VERTICAL);
                            // Car views exist only when their values are present; later uses
                            // repeat the same "null" checks because the views stay null otherwise.
                            TextView carNumberView = null;
                            TextView carBrandView = null;
                            if (!carNumber.equals("null")) {
                                carNumberView = new TextView(owner);
                                carNumberView.setTextColor(Color.parseColor("#000000"));
                                carNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                carNumberView.setGravity(Gravity.RIGHT);
                                carNumberView.setText(carNumber);
                            }
                            if (!carBrand.equals("null")) {
                                carBrandView = new TextView(owner);
                                carBrandView.setTextColor(Color.parseColor("#000000"));
                                carBrandView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                carBrandView.setGravity(Gravity.RIGHT);
                                carBrandView.setText(carBrand + carModel);
                            }
                            nLayout.addView(companyNameView);
                            if (!carNumber.equals("null"))
                                nLayout.addView(carNumberView);
                            rLayout.addView(companyAddressView);
                            if (!carBrand.equals("null"))
                                rLayout.addView(carBrandView);
                            companyLayout.addView(nLayout);
                            companyLayout.addView(rLayout);
                            usersLayout.addView(companyLayout);
                            // Effectively final copy so the anonymous listeners below can capture
                            // the cleaned phone number.
                            String finalUserPhone = userPhone;
                            companyLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The keyboard is hidden first so it does not cover the
                                    // dialog.
                                    ApiConfig.hideKeyboard(owner);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                                    builder.setTitle(userName);
                                    LinearLayout layout = new LinearLayout(owner);
                                    layout.setOrientation(LinearLayout.VERTICAL);
                                    layout.setFocusable(true);
                                    layout.setFocusableInTouchMode(true);

                                    final TextView phoneLink = new TextView(owner);
                                    phoneLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                    phoneLink.setTextColor(Color.parseColor("#009ee0"));
                                    phoneLink.setGravity(Gravity.CENTER_HORIZONTAL);
                                    phoneLink.setText(finalUserPhone);

                                    layout.addView(phoneLink);

                                    builder.setView(layout);

                                    phoneLink.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Открываем номеронабиратель с номером водителя
                                            Intent intent = new Intent(Intent.ACTION_DIAL);
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in but does not place the call.
                                            intent.setData(Uri.parse("tel:" + finalUserPhone));
                                            owner.startActivity(intent);
                                        }
                                    });

                                    int lPadding10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, owner.displayMetrics);
                                    // Non-null because phoneLink was added to layout; the top
                                    // margin is twice the side margin, 20 dp against 10 dp.
                                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) phoneLink.getLayoutParams();
                                    mlp.setMargins(lPadding10, lPadding10 * 2, lPadding10, 0);
                                    phoneLink.setLayoutParams(mlp);

                                    AlertDialog dialog = builder.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create();
                                    // The negative button only exists once the dialog is shown, so
                                    // its colour is set in onShow rather than right after create.
                                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialog1) {
                                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
                                        }
                                    });

                                    dialog.show();
                                }
                            });
                            // Every row gets side and top margins; only the last row also gets a
                            // bottom margin. Example: with 50 rows, o = 49 is the last one.
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) companyLayout.getLayoutParams();
                            int lPadding10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, owner.displayMetrics);
                            if (o + 1 == usersCount) {
                                mlp.setMargins(lPadding10, lPadding, lPadding10, lPadding);
                            } else {
                                mlp.setMargins(lPadding10, lPadding, lPadding10, 0);
                            }
                            companyLayout.setLayoutParams(mlp);
                            mlp = (ViewGroup.MarginLayoutParams) rLayout.getLayoutParams();
                            // Half of 10 dp separates the phone line from the name line.
                            mlp.setMargins(0, lPadding10 / 2, 0, 0);
                            rLayout.setLayoutParams(mlp);
                            // With weight 1 on both views of a horizontal line the width is split
                            // between them; when the car view is missing, the name or phone view
                            // takes the whole line. Name and phone share one params object, the
                            // car views share another.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            layoutParams.weight = 1;
                            companyNameView.setLayoutParams(layoutParams);
                            companyAddressView.setLayoutParams(layoutParams);
                            layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            layoutParams.weight = 1;
                            if (!carBrand.equals("null"))
                                carBrandView.setLayoutParams(layoutParams);
                            if (!carNumber.equals("null"))
                                carNumberView.setLayoutParams(layoutParams);
                        }
                        // Each page's rows go in as one block appended under earlier pages.
                        owner.listLayout.addView(usersLayout);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // loaded is already true if parsing failed after the reply object was read,
                    // since the loading view was removed then; this only runs when the reply
                    // itself could not be parsed.
                    if (!owner.loaded) {
                        owner.hideLoadingView(owner.listLayout);
                        owner.loaded = true;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.driversScreen);
        companyNames = new ArrayList<String>();
        companyIds = new ArrayList<Integer>();
        menuController = new MenuController();
        // Fills the static MenuController fields (userId, type, role, token and others) that the
        // rest of this class reads, so it must run before the userId check.
        MenuController.loadUserInfo(this);

        displayMetrics = getResources().getDisplayMetrics();
        // Если пользователь авторизован, то инициализируем экран
        if (MenuController.userId > 0) {
            toolbar = (Toolbar) findViewById(ViewIds.toolbar);
            this.setSupportActionBar(toolbar);
            actionBar = this.getSupportActionBar();

            // Type 0 users without role 7 get their username as MenuController.companyName.
            if (MenuController.type == 0 && MenuController.role != 7)
                MenuController.companyName = MenuController.username;
            // Инициализация Toolbar
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();// Обрабатываем нажатие на кнопку "Назад"
                }
            });
            toolbar.setNavigationIcon(DrawableIds.backIcon);// Добавляем кнопку "Назад"
            companyIcon = (ImageView) findViewById(ViewIds.companyIcon);
            companyIcon.setVisibility(View.GONE);
            headerLayout = (LinearLayout) findViewById(ViewIds.headerLayout);
            scrollView = (ScrollView) findViewById(ViewIds.scrollView);
            searchField = (EditText) findViewById(ViewIds.searchField);
            searchField.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // При нажатии Enter запускаем поиск и скрываем клавиатуру
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                            case KeyEvent.KEYCODE_ENTER:
                                // A search starts only when no request is running and the text
                                // differs from the last submitted query; the key is consumed
                                // either way so Enter does not reach the field.
                                if (loaded && !searchQuery.equals(searchField.getText().toString())) {
                                    ApiConfig.hideKeyboard(DriversController.this);
                                    if (MenuController.isNetworkAvailable(DriversController.this)) {
                                        loaded = false;
                                        searchQuery = searchField.getText().toString();
                                        // A new search always restarts at page 1 with the current
                                        // company filter.
                                        page = 1;
                                        new DriversListTask(DriversController.this).start(new String[]{String.valueOf(companyId), String.valueOf(page), searchQuery});
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(StringIds.noNetwork), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                return true;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
            listLayout = (LinearLayout) findViewById(ViewIds.listLayout);
            listLayout.setGravity(Gravity.CENTER_HORIZONTAL);// LinearLayout для вывода списка водителей
        } else {
            // Если пользователь не авторизовался, то перенаправляем его на страницу авторизации
            startActivity(new AuthScreen().createIntent(this));
            // Returning here skips the scroll listener and the first load, which need views that
            // were never looked up.
            finish();
            return;
        }
        // Подключаем прослушку события листания ScrollView
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pages are loaded only while the server reported more, no request is running and
                // a network is available.
                if (hasMorePages && loaded && MenuController.isNetworkAvailable(DriversController.this)) {
                    ScrollView scrollView = (ScrollView) findViewById(ViewIds.scrollView);
                    LinearLayout viewGroup = (LinearLayout) findViewById(ViewIds.listLayout);
                    int scrollHeight = scrollView.getScrollY();
                    // При достижении конца ScrollView производим подгрузку следующей страницы со списком водителей
                    if (viewGroup.getBottom() - (scrollView.getHeight() + scrollHeight) <= 0 && scrollHeight > 10) {
                        if (MenuController.isNetworkAvailable(DriversController.this)) {
                            // page is incremented before the request; onTaskComplete steps it back
                            // if the request fails.
                            page++;
                            new DriversListTask(DriversController.this).start(new String[]{String.valueOf(companyId), String.valueOf(page), searchQuery});
                        } else {
                            Toast.makeText(getApplicationContext(), getString(StringIds.noNetwork), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // First load with page 1, no company filter and an empty search.
        loadDrivers();
    }
}
