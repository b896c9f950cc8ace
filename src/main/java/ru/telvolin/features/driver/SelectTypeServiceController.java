/*
 * Shows a screen of service types as tappable rows and, for the Russian locale only, a grid of
 * property icons; tapping either opens the next screen with the current address, date, range and
 * coordinates. Users with role 6 or 7 work from cached tables: loadAll starts three loaders that
 * download data through OfflineDataLoader and store it in AppDatabase2, and RenderContentTask
 * later reads those tables back to build the views. The properties and service-types loaders share
 * the propertiesReady and serviceTypesReady flags, so whichever of the two finishes second hides
 * the loading state and starts the render. Other roles run FetchServiceTypesTask instead, which
 * posts straight to the service-types endpoint and draws rows from the reply. The isRefreshing
 * flag tells every task whether the swipe spinner or the full progress bar is the loading
 * indicator to clear.
 */
package ru.telvolin.features.driver;

import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import database.AppDatabase2;
import app.language.LanguageStore;
import offline.cache.OfflineDataLoader;
import app.partner.sheet.PartnerHintSheet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.ColorIds;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.StyleIds;
import ru.telvolin.features.ViewIds;

public class SelectTypeServiceController extends ProgressActivity implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {

    ru.telvolin.features.MenuController menuController;

    /**
     * Set in onCreate before any dp-to-pixel conversion; adjustHeaderMargins also reads it, so it
     * must not be called before onCreate has run.
     */
    android.util.DisplayMetrics displayMetrics;

    /**
     * Holds one row per service type, added by addTypeView; both render paths clear it first, so a
     * refresh does not duplicate rows.
     */
    android.widget.LinearLayout typeContainer;

    /**
     * Holds the property icons added by addPropertyView; RenderContentTask makes it visible only
     * when the stored language's locale equals the Russian locale.
     */
    com.google.android.flexbox.FlexboxLayout propertyLayout;

    android.widget.LinearLayout menuButton;

    /**
     * Shown by the loading tasks when no swipe refresh is running; onPropertiesLoaded and
     * onServiceTypesLoaded check it for null because the context constructor never assigns views.
     */
    android.widget.ProgressBar progressBar;

    androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

    android.widget.LinearLayout bottomLayout;

    android.widget.ProgressBar bottomProgressBar;

    android.widget.TextView bottomText;

    /**
     * Given an empty click listener in onCreate, so taps on this area are consumed and do nothing
     * else.
     */
    android.widget.LinearLayout bottomClickArea;

    /**
     * Filler view whose visibility RenderContentTask sets from the number of property icons it
     * drew.
     */
    android.widget.LinearLayout emptyLayout;

    androidx.appcompat.widget.Toolbar toolbar;

    androidx.appcompat.app.ActionBar actionBar;

    android.widget.LinearLayout headerLayout;

    android.widget.ImageView logoImage;

    android.widget.ImageView callButton;

    /**
     * Assigned only inside adjustHeaderMargins, so each holiday branch in onCreate calls that
     * method before touching this field.
     */
    android.widget.ImageView holidayImage;

    android.widget.TextView titleText;

    /**
     * Taken once in onCreate; the holiday checks and showHolidayDialog all read the same instant,
     * so they agree on the day even across midnight.
     */
    java.util.Calendar calendar;

    /**
     * Read from the intent with a default of 0.
     */
    int typePageBack = 0;

    /**
     * Stays -1 when the intent carries no selectType extra.
     */
    int selectType = -1;

    String selectAddress = "";

    /**
     * Passed on unchanged to the next screen; when the intent has no value, onCreate fills in
     * today's date in dd-MM-yyyy form.
     */
    String selectDate = "";

    /**
     * Default range used when the intent has no selectRange extra; it is forwarded as a string,
     * not parsed here.
     */
    String selectRange = "80";

    /**
     * Empty until the intent supplies a value or, with a network available, the most accurate last
     * known fix overwrites it; the same holds for currentLng.
     */
    String currentLat = "";

    String currentLng = "";

    int indexSelectTab = 0;

    int partnerId = 0;

    /**
     * True from onRefresh until a task clears it; while it is set the tasks leave the progress bar
     * hidden and stop the swipe spinner instead, and failure handlers skip the pending-update
     * dialog.
     */
    boolean isRefreshing = false;

    /**
     * Marked volatile and set by onPropertiesLoaded or onPropertiesFailed; together with
     * serviceTypesReady it forms a two-way join that onRefresh resets to false before starting new
     * loads.
     */
    volatile boolean propertiesReady = false;

    volatile boolean serviceTypesReady = false;

    /**
     * Row height in pixels, derived from 108 dp in onCreate; the following size fields are
     * likewise pixel values computed there.
     */
    int itemHeight;

    int iconSize;

    int marginHorizontal;

    int marginBottom;

    int spacing;

    int textPadding;

    /**
     * Side length of each property icon: one third of the screen width after subtracting
     * textPadding, so three icons fit per row. For example, a 1080 px wide screen at density 3
     * gives textPadding 48 and (1080 - 48) / 3 = 344 px.
     */
    int imageSize;

    /**
     * Set to true only when the user chooses exit in the error dialog.
     */
    java.lang.Boolean exitRequested = false;

    /**
     * Pending-update dialog built in onCreate; its positive button reloads everything with a
     * forced refresh, and showPendingDialog displays it.
     */
    androidx.appcompat.app.AlertDialog dialog;

    /**
     * Created in onCreate or in the context constructor; the loader tasks receive it as a
     * constructor argument rather than reading it through the controller.
     */
    private AppDatabase2 database;

    private OfflineDataLoader apiRequester;

    /**
     * Loads service types for users outside roles 6 and 7 by posting the session fields to the
     * server and turning the reply straight into rows, without writing it to the database.
     */
    private static class FetchServiceTypesTask extends LoadTask<String, java.lang.Void, java.lang.String, SelectTypeServiceController> {

        /**
         * Filled on the background thread and read later in onTaskComplete to replace server names
         * with local titles.
         */
        java.util.List<ru.telvolin.i_database.entity.CompanyType> companyTypes;

        /**
         * Built per task with 120-second connect and read timeouts, so a stalled server holds the
         * background thread for up to that long before an IOException ends the call.
         */
        okhttp3.OkHttpClient httpClient;

        /**
         * Created in onPreExecute and used by doInBackground for the Accept-Language header, so
         * onPreExecute must run before the background step.
         */
        LanguageStore languageInfo;

        public FetchServiceTypesTask(SelectTypeServiceController controller) {
            super(controller);
            httpClient = new okhttp3.OkHttpClient.Builder().connectTimeout(120, java.util.concurrent.TimeUnit.SECONDS).readTimeout(120, java.util.concurrent.TimeUnit.SECONDS).build();
        }

        @java.lang.Override
        protected void onPreExecute() {
            super.onPreExecute();
            SelectTypeServiceController controller = getOwnerRef().get();
            if (controller != null) {
                // During a swipe refresh the swipe spinner is already the indicator, so the full
                // progress bar is kept hidden.
                if (!controller.isRefreshing) {
                    controller.progressBar.setVisibility(android.view.View.VISIBLE);
                }
                controller.typeContainer.setVisibility(android.view.View.GONE);
                languageInfo = new LanguageStore(controller.getSharedPreferences("LanguageInfo", android.content.Context.MODE_PRIVATE));
            }
        }

        @java.lang.Override
        protected java.lang.String doInBackground(java.lang.String... strings) {
            SelectTypeServiceController controller = getOwnerRef().get();
            // The owner is held through a weak reference; once the activity is gone the task ends
            // with a null result.
            if (controller == null)
                return null;
            String url = ru.telvolin.features.ApiConfig.getBaseUrl() + ru.telvolin.features.ApiConfig.getApiPath() + "company/get-service-types";
            // Company types are read on the background thread before the request, so the local
            // titles are ready when onTaskComplete builds the rows.
            companyTypes = controller.database.companyTypeDao().getAll();
            // The form body carries the token, device token and user id held in MenuController's
            // static fields, which loadUserInfo fills in onCreate.
            okhttp3.FormBody body = new okhttp3.FormBody.Builder().add("token", ru.telvolin.features.MenuController.token).add("device_token", ru.telvolin.features.MenuController.deviceToken).add("user_id", String.valueOf(ru.telvolin.features.MenuController.userId)).build();
            okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(body).addHeader("Accept-Language", languageInfo.getLanguage2().getNetworkLocale()).build();
            java.lang.String result = null;
            try {
                okhttp3.Response response = httpClient.newCall(request).execute();
                // The body is decoded as UTF-8; an IOException leaves result null, and
                // onTaskComplete turns that into the error toast.
                result = new java.lang.String(response.body().bytes(), "UTF-8");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @java.lang.Override
        protected void onTaskComplete(SelectTypeServiceController controller, java.lang.String json) {
            // Clears whichever indicator this load used: the swipe spinner for a refresh, the
            // progress bar otherwise.
            if (controller.isRefreshing) {
                controller.swipeRefreshLayout.setRefreshing(false);
                controller.isRefreshing = false;
            } else {
                controller.progressBar.setVisibility(android.view.View.GONE);
            }
            // Rows are removed before parsing, so any failure below leaves an empty list rather
            // than stale rows.
            controller.typeContainer.removeAllViews();
            if (json != null) {
                try {
                    JSONObject result = new JSONObject(json);
                    // Only an error value of 0 counts as success; any other value shows the error
                    // toast and draws nothing.
                    int error = result.getInt("error");
                    if (error == 0) {
                        // The result field is read as a string and parsed again as an array; an
                        // empty array leaves the container hidden.
                        JSONArray jsonArray = new JSONArray(result.getString("result"));
                        if (jsonArray.length() > 0) {
                            java.util.List<ru.telvolin.i_database.entity.SelectType> types = new java.util.ArrayList<>();
                            ru.telvolin.i_database.entity.SelectType type;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is parsed into its own object, reusing the result
                                // variable, so later lookups read the current item and no longer
                                // the outer reply.
                                result = new JSONObject(jsonArray.getString(i));
                                type = new ru.telvolin.i_database.entity.SelectType();
                                type.id = result.getInt("id");
                                type.sortOrder = result.getInt("priority");
                                // When local company types exist, a matching local title is
                                // used. The server name is used when the local list is null or
                                // empty, or has no title for this id.
                                if (companyTypes != null && companyTypes.size() > 0) {
                                    for (ru.telvolin.i_database.entity.CompanyType companyType : companyTypes) {
                                        if (companyType.id == type.id) {
                                            type.name = companyType.title;
                                            break;
                                        }
                                    }
                                } else {
                                    type.name = result.getString("name");
                                }
                                // Covers a non-empty local list with no matching id: the name
                                // stays null there, so optString supplies the server name, or an
                                // empty string if the key is missing.
                                if (type.name == null) {
                                    type.name = result.optString("name");
                                }
                                // iconActive is optional in the reply; without it the type's code
                                // keeps its default value.
                                if (result.has("iconActive")) {
                                    type.code = result.getString("iconActive");
                                }
                                types.add(type);
                            }
                            // Sorts by descending priority, so priorities 1, 5 and 3 are drawn in
                            // the order 5, 3, 1.
                            java.util.Collections.sort(types, new java.util.Comparator<ru.telvolin.i_database.entity.SelectType>() {

                                @java.lang.Override
                                public int compare(ru.telvolin.i_database.entity.SelectType lhs, ru.telvolin.i_database.entity.SelectType rhs) {
                                    return rhs.sortOrder - lhs.sortOrder;
                                }
                            });
                            for (ru.telvolin.i_database.entity.SelectType type1 : types) {
                                controller.addTypeView(type1.id, type1.name, type1.code);
                            }
                            // Reached only when the array had at least one element, so an empty
                            // reply keeps the container hidden.
                            controller.typeContainer.setVisibility(android.view.View.VISIBLE);
                        }
                    } else {
                        android.widget.Toast.makeText(controller.getApplicationContext(), "Ошибка системы", android.widget.Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    android.widget.Toast.makeText(controller.getApplicationContext(), "Ошибка системы", android.widget.Toast.LENGTH_SHORT).show();
                }
            } else {
                android.widget.Toast.makeText(controller.getApplicationContext(), "Ошибка системы", android.widget.Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds both views from the cached tables on a background thread, and asks for a reload
     * through the retry path when no usable cache exists.
     */
    private static class RenderContentTask extends LoadTask<java.lang.Void, java.lang.Void, java.util.ArrayList<java.lang.Object>, SelectTypeServiceController> {

        public RenderContentTask(SelectTypeServiceController controller) {
            super(controller);
        }

        @java.lang.Override
        protected void onPreExecute() {
            super.onPreExecute();
            SelectTypeServiceController controller = getOwnerRef().get();
            if (controller != null) {
                // Both containers are hidden while the cache is read, so the old content does not
                // stay on screen while the new views are built.
                controller.progressBar.setVisibility(android.view.View.VISIBLE);
                controller.typeContainer.setVisibility(android.view.View.GONE);
                controller.propertyLayout.setVisibility(android.view.View.GONE);
            }
        }

        @java.lang.Override
        protected java.util.ArrayList<java.lang.Object> doInBackground(java.lang.Void... voids) {
            SelectTypeServiceController controller = getOwnerRef().get();
            if (controller == null)
                return null;

            java.util.ArrayList<java.lang.Object> arrayList = null;
            // The cache is used only when the types or properties table has rows and at least one
            // of their offline timestamps is non-zero; otherwise the null result sends
            // onTaskComplete to the retry path.
            if ((controller.database.selectPropertyDao().getCount() > 0 || controller.database.selectTypeDao().getCount() > 0) && (ru.telvolin.features.MenuController.typeOffline != 0 || ru.telvolin.features.MenuController.propertyOffline != 0)) {
                arrayList = new java.util.ArrayList<>();
                java.util.List<ru.telvolin.i_database.entity.CompanyType> companyTypes = controller.database.companyTypeDao().getAll();
                // Local company titles replace stored type names by matching id; types without a
                // match keep the stored name.
                java.util.List<ru.telvolin.i_database.entity.SelectType> types = controller.database.selectTypeDao().getAll();
                for (ru.telvolin.i_database.entity.SelectType type : types) {
                    for (ru.telvolin.i_database.entity.CompanyType companyType : companyTypes) {
                        if (companyType.id == type.id) {
                            type.name = companyType.title;
                            break;
                        }
                    }
                }
                // The result list is positional: index 0 holds the types and index 1 the
                // properties, and onTaskComplete casts the entries in that order.
                arrayList.add(types);
                arrayList.add(controller.database.selectPropertyDao().getAll());
                // When the properties-by-type table is empty and a network is available, its
                // download is started from this background step; the render does not wait for it.
                if (controller.database.propertiesByTypeDao().getCount() == 0 && ru.telvolin.features.MenuController.isNetworkAvailable(controller)) {
                    controller.loadProperties(true);
                }
            }
            return arrayList;
        }

        @java.lang.Override
        protected void onTaskComplete(SelectTypeServiceController controller, java.util.ArrayList<java.lang.Object> result) {
            controller.progressBar.setVisibility(android.view.View.GONE);
            controller.typeContainer.removeAllViews();
            controller.propertyLayout.removeAllViews();
            if (result != null) {
                // Unchecked cast that relies on the order in which doInBackground filled the list.
                java.util.List<ru.telvolin.i_database.entity.SelectType> types = (java.util.List<ru.telvolin.i_database.entity.SelectType>) result.get(0);
                // Descending sortOrder, matching the order FetchServiceTypesTask uses.
                java.util.Collections.sort(types, new java.util.Comparator<ru.telvolin.i_database.entity.SelectType>() {

                    @java.lang.Override
                    public int compare(ru.telvolin.i_database.entity.SelectType lhs, ru.telvolin.i_database.entity.SelectType rhs) {
                        return rhs.sortOrder - lhs.sortOrder;
                    }
                });
                for (ru.telvolin.i_database.entity.SelectType type : types) {
                    controller.addTypeView(type.id, type.name, type.code);
                }
                java.util.List<ru.telvolin.i_database.entity.SelectProperty> allProperty = (java.util.List<ru.telvolin.i_database.entity.SelectProperty>) result.get(1);
                // Properties are sorted by descending priority, so a priority of 10 is drawn
                // before one of 2.
                java.util.Collections.sort(allProperty, new java.util.Comparator<ru.telvolin.i_database.entity.SelectProperty>() {

                    @java.lang.Override
                    public int compare(ru.telvolin.i_database.entity.SelectProperty lhs, ru.telvolin.i_database.entity.SelectProperty rhs) {
                        return rhs.priority - lhs.priority;
                    }
                });
                // Counts only properties that have an inactive icon, because only those get a
                // view; a property with an empty iconInactive is skipped.
                int i = 0;
                for (ru.telvolin.i_database.entity.SelectProperty property : allProperty) {
                    if (!property.iconInactive.equals("")) {
                        i++;
                        controller.addPropertyView(property.id, property.name, property.iconInactive);
                    }
                }
                // the filler is shown only when the last grid row is complete
                if (i % 3 == 0) {
                    controller.emptyLayout.setVisibility(android.view.View.VISIBLE);
                } else {
                    controller.emptyLayout.setVisibility(android.view.View.GONE);
                }
                controller.typeContainer.setVisibility(android.view.View.VISIBLE);
                // A new LanguageStore reads the saved language; for any other locale the property
                // grid stays GONE from onPreExecute.
                if (new LanguageStore(controller.getSharedPreferences("LanguageInfo", android.content.Context.MODE_PRIVATE)).getLanguage2().getLocale().equals(ru.telvolin.domain.language.Language.RUSSIAN.getLocale())) {
                    controller.propertyLayout.setVisibility(android.view.View.VISIBLE);
                }
            } else {
                // With a network available this reloads everything with a forced refresh; without
                // one it shows the no-network error dialog.
                controller.showRetryDialog(false);
            }
        }
    }

    /**
     * Downloads the properties-by-type data through OfflineDataLoader and stores it; it does all
     * its work in the background step and leaves onTaskComplete empty.
     */
    static class PropertiesByTypeTask extends LoadTask<java.lang.Boolean, java.lang.Void, java.lang.Void, SelectTypeServiceController> {

        private AppDatabase2 database;

        private final OfflineDataLoader api;

        boolean forceRefresh;

        public PropertiesByTypeTask(SelectTypeServiceController controller, OfflineDataLoader apiRequester, AppDatabase2 database) {
            super(controller);
            this.api = apiRequester;
            this.database = database;
        }

        @java.lang.Override
        protected java.lang.Void doInBackground(java.lang.Boolean... booleans) {
            SelectTypeServiceController controller = getOwnerRef().get();
            if (controller == null)
                return null;
            // The first start argument, when given, becomes forceRefresh; with no argument it
            // stays false.
            if (booleans.length > 0)
                forceRefresh = booleans[0];
            java.lang.String cmd = "get-properties-by-type";
            boolean offline = false;
            // offline is true whenever the table already has rows; it is passed to requestCommon
            // together with forceRefresh.
            if (database.propertiesByTypeDao().getCount() > 0)
                offline = true;
            java.lang.String json = api.requestCommon(cmd, forceRefresh, offline);
            if (json != null) {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                    java.lang.String fileContent = api.downloadVerifiedFile(jsonObject);
                    if (fileContent != null) {
                        // Passing false queues the inserts and deletes on the AsyncTask executor,
                        // so this step can return before the rows are written.
                        controller.savePropertiesByTypeJson(new org.json.JSONArray(fileContent), false);
                        ru.telvolin.features.MenuController.propertyByTypeOffline = new java.util.Date().getTime();
                        if (jsonObject.has("update_id")) {
                            // The entry is formed as update_id, a colon and the timestamp in whole
                            // seconds; for example update_id 7 with a timestamp of 5000 ms gives
                            // "7:5".
                            json = jsonObject.getInt("update_id") + ":" + ru.telvolin.features.MenuController.propertyByTypeOffline / 1000;
                            api.updateEntryDates(json);
                        }
                        ru.telvolin.features.MenuController.saveUserInfo(controller);
                    } else {
                        // A missing file, or any exception while parsing or saving, empties the
                        // table, so the next render sees a count of 0 and starts this download
                        // again.
                        database.propertiesByTypeDao().delete();
                    }
                } catch (java.lang.Exception e) {
                    database.propertiesByTypeDao().delete();
                }
            }
            return null;
        }

        @java.lang.Override
        protected void onTaskComplete(SelectTypeServiceController controller, java.lang.Void result) {

        }
    }

    /**
     * Downloads the property list in the background and saves it in onTaskComplete, then reports
     * to the controller so the two-way join with ServiceTypesTask can complete.
     */
    static class PropertiesTask extends LoadTask<java.lang.Boolean, java.lang.Void, java.lang.String, SelectTypeServiceController> {

        private AppDatabase2 database;

        private final OfflineDataLoader api;

        boolean forceRefresh;

        /**
         * Set in doInBackground and read in onTaskComplete for update_id, which relies on the
         * background step finishing before completion runs.
         */
        org.json.JSONObject responseJson = null;

        public PropertiesTask(SelectTypeServiceController controller, OfflineDataLoader apiRequester, AppDatabase2 database) {
            super(controller);
            this.api = apiRequester;
            this.database = database;
        }

        @java.lang.Override
        protected void onPreExecute() {
            super.onPreExecute();
            SelectTypeServiceController controller = getOwnerRef().get();
            if (controller != null) {
                // Guards against a null progress bar and leaves it hidden during a swipe refresh.
                if (controller.progressBar != null && !controller.isRefreshing) {
                    controller.progressBar.setVisibility(android.view.View.VISIBLE);
                }
            }
        }

        @android.annotation.SuppressLint("SetTextI18n")
        @java.lang.Override
        protected void onTaskComplete(SelectTypeServiceController controller, java.lang.String fileContent) {
            if (fileContent != null) {
                try {
                    // Any JSONException from the parse, or from a missing key inside
                    // savePropertiesJson, lands in the catch below.
                    controller.savePropertiesJson(new org.json.JSONArray(fileContent), false);
                    // The timestamp is set before the update entry is built, so the entry's
                    // seconds value matches the stored time.
                    ru.telvolin.features.MenuController.propertyOffline = new java.util.Date().getTime();
                    if (responseJson != null && responseJson.has("update_id")) {
                        String json = responseJson.getInt("update_id") + ":" + ru.telvolin.features.MenuController.propertyOffline / 1000;
                        api.updateEntryDates(json);
                    }
                    ru.telvolin.features.MenuController.saveUserInfo(controller);
                    controller.onPropertiesLoaded(api);
                } catch (java.lang.Exception e) {
                    // On failure the controller marks properties as ready, deletes the cached
                    // properties in the background and, if service types already finished, hides
                    // loading and may show the pending dialog.
                    controller.onPropertiesFailed(new AvailableRoadsFragment());
                }
            } else {
                // A null file also counts as loaded, so the join still completes and the render
                // runs from whatever is already cached.
                controller.onPropertiesLoaded(api);
            }
            // onPropertiesLoaded or onPropertiesFailed has just set propertiesReady, so this
            // clears isRefreshing only when the other task has finished too.
            if (controller.serviceTypesReady) {
                controller.isRefreshing = false;
            }
        }

        @java.lang.Override
        protected java.lang.String doInBackground(java.lang.Boolean... booleans) {
            SelectTypeServiceController controller = getOwnerRef().get();
            if (controller == null)
                return null;
            if (booleans.length > 0)
                forceRefresh = booleans[0];
            boolean offline = false;
            if (database.selectPropertyDao().getCount() > 0)
                offline = true;
            // requestCommon receives the endpoint name, the forced-refresh flag and whether cached
            // rows exist; a null reply makes this step return null.
            java.lang.String json = api.requestCommon("get-properties", forceRefresh, offline);
            if (json != null) {
                try {
                    responseJson = new org.json.JSONObject(json);
                    return api.downloadVerifiedFile(responseJson);
                } catch (java.lang.Exception ex) {
                    return null;
                }
            }
            return null;
        }
    }

    /**
     * Mirror of PropertiesTask for service types: it downloads in the background, saves in
     * onTaskComplete and reports to the controller's other half of the join.
     */
    static class ServiceTypesTask extends LoadTask<java.lang.Boolean, java.lang.Void, java.lang.String, SelectTypeServiceController> {

        private AppDatabase2 database;

        private final OfflineDataLoader api;

        boolean forceRefresh;

        org.json.JSONObject responseJson = null;

        public ServiceTypesTask(SelectTypeServiceController controller, OfflineDataLoader apiRequester, AppDatabase2 database) {
            super(controller);
            this.api = apiRequester;
            this.database = database;
        }

        @android.annotation.SuppressLint("SetTextI18n")
        @java.lang.Override
        protected void onTaskComplete(SelectTypeServiceController controller, java.lang.String fileContent) {
            if (fileContent != null) {
                try {
                    // Passing false queues the database writes, so the timestamp and callback
                    // below may run before the rows are stored.
                    controller.saveServiceTypesJson(new org.json.JSONArray(fileContent), false);
                    ru.telvolin.features.MenuController.typeOffline = new java.util.Date().getTime();
                    if (responseJson != null && responseJson.has("update_id")) {
                        String json = responseJson.getInt("update_id") + ":" + ru.telvolin.features.MenuController.typeOffline / 1000;
                        api.updateEntryDates(json);
                    }
                    ru.telvolin.features.MenuController.saveUserInfo(controller);
                    controller.onServiceTypesLoaded(api);
                } catch (java.lang.Exception e) {
                    // On failure the controller marks service types as ready and deletes the
                    // cached types in the background; the render is not started from this branch.
                    controller.onServiceTypesFailed(new AvailableRoadsFragment());
                }
            } else {
                controller.onServiceTypesLoaded(api);
            }
            // Clears isRefreshing only when the properties task has already reported, so the flag
            // stays set until both halves of the join are done.
            if (controller.propertiesReady) {
                controller.isRefreshing = false;
            }
        }

        @java.lang.Override
        protected void onPreExecute() {
            super.onPreExecute();
            SelectTypeServiceController controller = getOwnerRef().get();
            if (controller != null) {
                if (controller.progressBar != null && !controller.isRefreshing) {
                    controller.progressBar.setVisibility(android.view.View.VISIBLE);
                }
            }
        }

        @java.lang.Override
        protected java.lang.String doInBackground(java.lang.Boolean... booleans) {
            SelectTypeServiceController controller = getOwnerRef().get();
            if (controller == null)
                return null;
            if (booleans.length > 0)
                forceRefresh = booleans[0];
            boolean offline = false;
            // offline is true whenever the service-types table already has rows.
            if (database.selectTypeDao().getCount() > 0)
                offline = true;
            java.lang.String json = api.requestCommon("get-service-types", forceRefresh, offline);
            if (json != null) {
                try {
                    responseJson = new org.json.JSONObject(json);
                    return api.downloadVerifiedFile(responseJson);
                } catch (java.lang.Exception ex) {
                    return null;
                }
            }
            return null;
        }
    }

    @java.lang.Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_select_type_service);
        // The database and loader are created first, because the tasks started at the end of this
        // method need both.
        database = new AppDatabase2(this);
        apiRequester = database.getOfflineDataLoader();
        this.menuController = new ru.telvolin.features.MenuController();
        // Fills MenuController's static user fields, which the role, type and offline-timestamp
        // checks below depend on.
        ru.telvolin.features.MenuController.loadUserInfo(this);
        displayMetrics = getResources().getDisplayMetrics();
        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        // For type 0 with any role other than 7, the company name is replaced by the username.
        if (ru.telvolin.features.MenuController.type == 0 && ru.telvolin.features.MenuController.role != 7) {
            ru.telvolin.features.MenuController.companyName = ru.telvolin.features.MenuController.username;
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @java.lang.Override
            public void onClick(android.view.View v) {
                SelectTypeServiceController.this.onBackPressed();
            }
        });
        calendar = java.util.Calendar.getInstance();
        // The modal
        // appears on one fixed day only, and the persisted flag stops it from repeating.
        if (!ru.telvolin.features.MenuController.showDayDriver && calendar.get(Calendar.DAY_OF_MONTH) == 31 && calendar.get(Calendar.MONTH) == Calendar.OCTOBER && calendar.get(Calendar.YEAR) == 2021) {
            new PartnerHintSheet().show(getSupportFragmentManager(), "dayDriverModal");
            ru.telvolin.features.MenuController.showDayDriver = true;
            ru.telvolin.features.MenuController.saveUserInfo(this);
        }
        // Each dp value is converted with the screen density; at density 2, for instance, 108 dp
        // becomes 216 px.
        itemHeight = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 108.0F, displayMetrics);
        iconSize = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 100.0F, displayMetrics);
        marginHorizontal = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 15.0F, displayMetrics);
        marginBottom = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 8.0F, displayMetrics);
        spacing = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 5.0F, displayMetrics);
        textPadding = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 16.0F, displayMetrics);
        // Uses textPadding, so it must be computed after textPadding on the line above.
        imageSize = (displayMetrics.widthPixels - textPadding) / 3;
        java.util.Date today = new java.util.Date();
        typePageBack = getIntent().getIntExtra("typePageBack", 0);
        if (getIntent().hasExtra("selectType")) {
            selectType = getIntent().getIntExtra("selectType", -1);
        }
        if (getIntent().hasExtra("selectAddress")) {
            selectAddress = getIntent().getStringExtra("selectAddress");
        }
        if (getIntent().hasExtra("selectDate")) {
            selectDate = getIntent().getStringExtra("selectDate");
        } else {
            // The fallback date uses dd-MM-yyyy, which differs from the dd/MM/yyyy form
            // showHolidayDialog stores.
            java.text.SimpleDateFormat sdfdate = new java.text.SimpleDateFormat("dd-MM-yyyy");
            selectDate = sdfdate.format(today);
        }
        if (getIntent().hasExtra("selectRange")) {
            selectRange = getIntent().getStringExtra("selectRange");
        }
        if (getIntent().hasExtra("CurrentLat")) {
            currentLat = getIntent().getStringExtra("CurrentLat");
        }
        if (getIntent().hasExtra("CurrentLng")) {
            currentLng = getIntent().getStringExtra("CurrentLng");
        }
        if (getIntent().hasExtra("indexSelectTab")) {
            indexSelectTab = getIntent().getIntExtra("indexSelectTab", 0);
        }
        if (getIntent().hasExtra("partnerID")) {
            partnerId = getIntent().getIntExtra("partnerID", 0);
        }
        logoImage = findViewById(ViewIds.header_logo);
        titleText = findViewById(ViewIds.header_title);
        headerLayout = findViewById(ViewIds.header_layout);
        // Roles 6 and 7 get the custom header with logo, title and menu button and a hidden action
        // bar; every other role hides the header instead.
        if (ru.telvolin.features.MenuController.role == 6 || ru.telvolin.features.MenuController.role == 7) {
            actionBar.hide();
            ru.telvolin.features.MenuController.loadUserInfo(this);
            // A stored logo value of 0 shows the default logo; otherwise Picasso loads the logo
            // under an OFFLINE network policy, so only a cached image is used and a miss falls
            // back to the default logo.
            if (ru.telvolin.features.MenuController.prefs.getInt("logo", 0) == 0) {
                logoImage.setImageResource(DrawableIds.default_logo);
            } else {
                // A logo path that does not start with http is prefixed with the image base URL
                // before loading.
                com.squareup.picasso.Picasso.get().load(ru.telvolin.features.MenuController.linkLogoPath.startsWith("http") ? ru.telvolin.features.MenuController.linkLogoPath : (ru.telvolin.features.ApiConfig.getImageBaseUrl() + ru.telvolin.features.MenuController.linkLogoPath)).error(DrawableIds.default_logo).transform(new ru.telvolin.features.MenuController().new CircleTransform()).networkPolicy(com.squareup.picasso.NetworkPolicy.OFFLINE).into(logoImage);
            }
            // A phone stored as the literal string "null" or as empty counts as absent, and the
            // username is shown in its place.
            if (ru.telvolin.features.MenuController.phone.equals("null") || ru.telvolin.features.MenuController.phone.equals("")) {
                titleText.setText(ru.telvolin.features.MenuController.username);
            } else {
                titleText.setText(ru.telvolin.features.MenuController.phone);
            }
            menuButton = findViewById(ViewIds.menu_button);
            menuButton.setOnClickListener(new View.OnClickListener() {

                @java.lang.Override
                public void onClick(android.view.View v) {
                    android.content.Intent intent = new android.content.Intent(SelectTypeServiceController.this, ru.telvolin.features.MenuController.class);
                    startActivity(intent);
                    // The activity finishes after opening the menu, so back from the menu does not
                    // return here.
                    finish();
                }
            });
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        typeContainer = findViewById(ViewIds.type_container);
        propertyLayout = findViewById(ViewIds.property_layout);
        progressBar = findViewById(ViewIds.progress_bar);
        swipeRefreshLayout = findViewById(ViewIds.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(android.graphics.Color.parseColor("#0e8bc0"));
        swipeRefreshLayout.setOnRefreshListener(this);
        bottomLayout = findViewById(ViewIds.bottom_layout);
        bottomProgressBar = findViewById(ViewIds.bottom_progress);
        bottomText = findViewById(ViewIds.bottom_text);
        bottomClickArea = findViewById(ViewIds.bottom_click_area);
        bottomClickArea.setOnClickListener(new View.OnClickListener() {

            @java.lang.Override
            public void onClick(android.view.View v) {
            }
        });
        emptyLayout = findViewById(ViewIds.empty_layout);
        callButton = findViewById(ViewIds.call_button);
        callButton.setOnClickListener(new View.OnClickListener() {

            @java.lang.Override
            public void onClick(android.view.View v) {
                android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; no call is placed
                // without the user.
                intent.setData(android.net.Uri.parse("tel:88000000000"));
                startActivity(intent);
            }
        });
        // Each holiday branch swaps the header
        // image and may show the once-per-day dialog.
        if (calendar.get(Calendar.MONTH) == Calendar.FEBRUARY) {
            if (calendar.get(Calendar.DAY_OF_MONTH) == 14) {
                // Must come first in the branch, because adjustHeaderMargins is what assigns
                // holidayImage.
                adjustHeaderMargins();
                // Only this day also shows an animated GIF through Glide and hides the logo.
                android.widget.ImageView imgEmpty = findViewById(ViewIds.holiday_animation);
                imgEmpty.setVisibility(android.view.View.VISIBLE);
                this.holidayImage.setVisibility(android.view.View.VISIBLE);
                this.holidayImage.setImageResource(DrawableIds.header_feb14);
                com.bumptech.glide.Glide.with(this).asGif().load(DrawableIds.holiday_animation_feb14).into(imgEmpty);
                logoImage.setVisibility(View.GONE);
                showHolidayDialog();
            } else if (calendar.get(Calendar.DAY_OF_MONTH) == 23) {
                adjustHeaderMargins();
                this.holidayImage.setImageResource(DrawableIds.header_feb23);
                this.holidayImage.setVisibility(android.view.View.VISIBLE);
                showHolidayDialog();
            }
        } else if (calendar.get(Calendar.MONTH) == Calendar.MARCH && calendar.get(Calendar.DAY_OF_MONTH) == 8) {
            adjustHeaderMargins();
            this.holidayImage.setVisibility(android.view.View.VISIBLE);
            holidayImage.setImageResource(DrawableIds.header_mar8);
            showHolidayDialog();
        }
        // Location is read only when a network is available; otherwise the coordinates keep their
        // intent or empty values.
        if (ru.telvolin.features.MenuController.isNetworkAvailable(this)) {
            android.location.Location location = findLastKnownLocation();
            if (location != null) {
                currentLat = java.lang.Double.toString(location.getLatitude());
                currentLng = java.lang.Double.toString(location.getLongitude());
            }
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        // The dialog cannot be dismissed by tapping outside it; the update button reloads with a
        // forced refresh and cancel simply closes it.
        builder.setTitle(StringIds.pending_update_title).setMessage(StringIds.pending_update_message).setCancelable(false).setPositiveButton(StringIds.update, new android.content.DialogInterface.OnClickListener() {

            @java.lang.Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                SelectTypeServiceController.this.loadAll(true);
            }
        }).setNegativeButton(StringIds.cancel, new android.content.DialogInterface.OnClickListener() {

            @java.lang.Override
            public void onClick(android.content.DialogInterface dialog, int which) {
            }
        });
        dialog = builder.create();
        if (ru.telvolin.features.MenuController.role == 6 || ru.telvolin.features.MenuController.role == 7) {
            // cached content is shown only once every offline data set has been loaded
            if (ru.telvolin.features.MenuController.partnerOffline != 0 && ru.telvolin.features.MenuController.typeOffline != 0 && ru.telvolin.features.MenuController.propertyOffline != 0 && ru.telvolin.features.MenuController.propertyByTypeOffline != 0 && ru.telvolin.features.MenuController.roadOffline != 0) {
                renderCachedContent();
            }
        } else {
            // Other roles skip the cache and fetch service types from the server straight away.
            new SelectTypeServiceController.FetchServiceTypesTask(this).start();
        }
    }

    /**
     * Returns the fix with the smallest accuracy radius among the enabled providers; for example,
     * fixes of 20 m and 100 m yield the 20 m one, and a null comes back when no provider has a
     * fix.
     */
    private android.location.Location findLastKnownLocation() {
        android.location.LocationManager locationManager = (android.location.LocationManager) getApplicationContext().getSystemService(android.content.Context.LOCATION_SERVICE);
        java.util.List<java.lang.String> providers = locationManager.getProviders(true);
        android.location.Location bestLocation = null;
        for (java.lang.String provider : providers) {
            // The permission request is asynchronous with request code 11. Without permission no
            // provider is read and no fix is returned.
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(this, new java.lang.String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 11);
                return bestLocation;
            }
            android.location.Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A lower getAccuracy value means a tighter estimate, so the comparison keeps the more
            // precise fix.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Shows the holiday dialog at most once per day by comparing today's dd/MM/yyyy string with
     * the stored savedDate.
     */
    private void showHolidayDialog() {
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy");
        if (!ru.telvolin.features.MenuController.savedDate.equals(sdf.format(calendar.getTime()))) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            android.view.LayoutInflater inflater = getLayoutInflater();
            @android.annotation.SuppressLint("InflateParams") android.view.View dialogLayout = inflater.inflate(LayoutIds.holidays_dialog,
                    null);
            android.widget.ImageView holidaysImg = dialogLayout.findViewById(ViewIds.holiday_dialog_image);
            android.widget.ImageView closeIcon = dialogLayout.findViewById(ViewIds.holiday_dialog_close);
            builder.setView(dialogLayout);
            androidx.appcompat.app.AlertDialog containerDialog = builder.create();
            // A transparent window background leaves only the inflated layout visible, and the
            // scale animation style is applied to the window.
            containerDialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            containerDialog.getWindow().getAttributes().windowAnimations = StyleIds.scale_animation;
            closeIcon.setOnClickListener(new android.view.View.OnClickListener() {

                @java.lang.Override
                public void onClick(android.view.View v) {
                    containerDialog.dismiss();
                }
            });
            // Checks only the day of month; the callers in onCreate have already limited the
            // month, so a day of 8 here means the March branch.
            if (calendar.get(Calendar.DAY_OF_MONTH) == 14) {
                holidaysImg.setBackgroundResource(DrawableIds.holiday_dialog_feb14);
            } else if (calendar.get(Calendar.DAY_OF_MONTH) == 23) {
                closeIcon.getBackground().setColorFilter(android.graphics.Color.parseColor("#C35151"), android.graphics.PorterDuff.Mode.SRC_IN);
                holidaysImg.setBackgroundResource(DrawableIds.holiday_dialog_feb23);
            } else if (calendar.get(Calendar.DAY_OF_MONTH) == 8) {
                closeIcon.getBackground().setColorFilter(android.graphics.Color.parseColor("#C35151"), android.graphics.PorterDuff.Mode.SRC_IN);
                holidaysImg.setBackgroundResource(DrawableIds.holiday_dialog_mar8);
            }
            containerDialog.show();
            // The date is saved after the dialog is shown, so a second onCreate on the same day
            // skips it.
            ru.telvolin.features.MenuController.savedDate = sdf.format(calendar.getTime());
            ru.telvolin.features.MenuController.saveUserInfo(this);
        }
    }

    @java.lang.Override
    public void onRefresh() {
        isRefreshing = true;
        propertiesReady = false;
        serviceTypesReady = false;
        if (ru.telvolin.features.MenuController.isNetworkAvailable(this)) {
            if (ru.telvolin.features.MenuController.role != 6 && ru.telvolin.features.MenuController.role != 7) {
                new FetchServiceTypesTask(this).start();
            } else {
                // Roles 6 and 7 reload without forcing, so the loaders may answer from cached
                // data.
                loadAll(false);
            }
        } else {
            isRefreshing = false;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Sets up user info, the database and the loader without any views, so the save methods can
     * run, while the view fields stay null.
     */
    public SelectTypeServiceController(android.content.Context context) {
        ru.telvolin.features.MenuController.loadUserInfo(context);
        database = new AppDatabase2(context);
        apiRequester = database.getOfflineDataLoader();
    }

    /**
     * Android creates activities through a public no-argument constructor; onCreate does the setup
     * in that case.
     */
    public SelectTypeServiceController() {

    }

    /**
     * The exit button finishes the activity and moves the task to the back; the retry button calls
     * showRetryDialog, which shows this dialog again if there is still no network.
     */
    public void showErrorDialog(String message, final boolean update) {
        final SelectTypeServiceController activity = this;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle(StringIds.error_title).setMessage(message).setCancelable(false).setNegativeButton(StringIds.exit, new android.content.DialogInterface.OnClickListener() {

            @java.lang.Override
            public void onClick(android.content.DialogInterface dialog, int id) {
                exitRequested = true;
                dialog.cancel();
                activity.finish();
                activity.moveTaskToBack(true);
            }
        }).setPositiveButton(StringIds.retry, new android.content.DialogInterface.OnClickListener() {

            @java.lang.Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                showRetryDialog(update);
            }
        });
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {

            @java.lang.Override
            public void onShow(android.content.DialogInterface dialog) {
                alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(android.graphics.Color.parseColor("#009EE0"));
                alertDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(android.graphics.Color.parseColor("#FFA9332F"));
            }
        });
        alertDialog.show();
    }

    /**
     * With a network and update false this reloads everything with a forced refresh; with a
     * network and update true it does nothing; without a network it shows the error dialog, with
     * the message chosen by update.
     */
    public void showRetryDialog(boolean update) {
        if (ru.telvolin.features.MenuController.isNetworkAvailable(this)) {
            if (!update) {
                loadAll(true);
            }
        } else {
            if (!update) {
                showErrorDialog(getString(StringIds.no_network_load), update);
            } else {
                showErrorDialog(getString(StringIds.no_network_update), update);
            }
        }
    }

    public void renderCachedContent() {
        new RenderContentTask(this).start();
    }

    public void loadProperties(boolean forceRefresh) {
        new PropertiesByTypeTask(this, apiRequester, database).start(forceRefresh);
    }

    /**
     * Starts all three loaders at once; only the properties and service-types tasks take part in
     * the ready-flag join, while the properties-by-type download runs on its own.
     */
    public void loadAll(boolean forceRefresh) {
        new PropertiesTask(this, apiRequester, database).start(forceRefresh);
        new ServiceTypesTask(this, apiRequester, database).start(forceRefresh);
        loadProperties(forceRefresh);
    }

    /**
     * Marks properties as ready even on failure so the join can finish, and empties the cached
     * properties on the AsyncTask executor.
     */
    public void onPropertiesFailed(AvailableRoadsFragment availableRoadCmp) {
        propertiesReady = true;
        java.lang.Runnable runnable = new java.lang.Runnable() {

            @java.lang.Override
            public void run() {
                database.selectPropertyDao().delete();
            }
        };
        android.os.AsyncTask.execute(runnable);

        // Only the second half of the join hides loading; the pending-update dialog is skipped
        // during a swipe refresh.
        if (serviceTypesReady) {
            availableRoadCmp.hideLoading(progressBar, swipeRefreshLayout, isRefreshing);
            if (!isRefreshing) {
                showPendingDialog();
            }
        }
    }

    public void onServiceTypesFailed(AvailableRoadsFragment availableRoadCmp) {
        serviceTypesReady = true;
        java.lang.Runnable runnable = new java.lang.Runnable() {

            @java.lang.Override
            public void run() {
                database.selectTypeDao().delete();
            }
        };
        android.os.AsyncTask.execute(runnable);

        if (propertiesReady) {
            availableRoadCmp.hideLoading(progressBar, swipeRefreshLayout, isRefreshing);
            if (!isRefreshing) {
                showPendingDialog();
            }
        }
    }

    /**
     * Runs when the properties load ends, with or without a new file; the second of the two halves
     * hides loading and renders from the cache.
     */
    public void onPropertiesLoaded(OfflineDataLoader requester) {
        propertiesReady = true;
        if (serviceTypesReady) {
            new AvailableRoadsFragment().hideLoading(progressBar, swipeRefreshLayout, isRefreshing);
            // The null check skips rendering for a controller built through the context
            // constructor, which has no views.
            if (progressBar != null) {
                renderCachedContent();
            }
        }
    }

    public void onServiceTypesLoaded(OfflineDataLoader requester) {
        serviceTypesReady = true;
        if (propertiesReady) {
            new AvailableRoadsFragment().hideLoading(progressBar, swipeRefreshLayout, isRefreshing);
            if (progressBar != null) {
                renderCachedContent();
            }
        }
    }

    /**
     * Assigns holidayImage and sets the header's margins to 10 dp on the left and right and 0 on
     * top and bottom.
     */
    public void adjustHeaderMargins() {
        holidayImage = findViewById(ViewIds.holiday_header_image);
        android.view.ViewGroup.MarginLayoutParams params = ((android.view.ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams());
        int horizontalMargin = (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        int verticalMargin = 0;
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        headerLayout.setLayoutParams(params);
    }

    /**
     * Adds one square icon of imageSize pixels, cropped to centre; the view stays hidden until
     * Picasso loads the image and stays hidden if the load fails.
     */
    public void addPropertyView(final int propertyId, final String name, String icon) {
        android.widget.ImageView imageView = new android.widget.ImageView(this);
        imageView.setVisibility(android.view.View.GONE);
        // An icon path that does not start with http is prefixed with the image base URL.
        java.lang.String url = icon.startsWith("http") ? icon : ru.telvolin.features.ApiConfig.getImageBaseUrl() + icon;
        com.squareup.picasso.Picasso.get().load(url).resize(imageSize, imageSize).centerCrop().into(imageView, new com.squareup.picasso.Callback() {
            @java.lang.Override
            public void onSuccess() {
                imageView.setVisibility(android.view.View.VISIBLE);
            }

            @java.lang.Override
            public void onError(java.lang.Exception e) {
                imageView.setVisibility(android.view.View.GONE);
            }
        });
        imageView.setOnClickListener(new android.view.View.OnClickListener() {

            @java.lang.Override
            public void onClick(android.view.View v) {
                android.content.Intent intent = new android.content.Intent(SelectTypeServiceController.this, AvailableMainController.class);
                // The property id is sent instead of a selectType, together with the name and the
                // current search values.
                intent.putExtra("property", propertyId);
                intent.putExtra("selectName", name);
                intent.putExtra("selectAddress", selectAddress);
                intent.putExtra("selectDate", selectDate);
                intent.putExtra("selectRange", selectRange);
                intent.putExtra("CurrentLat", currentLat);
                intent.putExtra("CurrentLng", currentLng);
                startActivity(intent);
            }
        });
        propertyLayout.addView(imageView);
    }

    /**
     * Builds one row with the type name on the left and an icon at the bottom end, then appends it
     * to typeContainer in call order, so callers must sort the types before calling.
     */
    public void addTypeView(final int typeId, final String name, String icon) {
        android.widget.LinearLayout row = new android.widget.LinearLayout(this);
        row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        androidx.core.view.ViewCompat.setElevation(row, spacing);
        layoutParams.setMargins(marginHorizontal, 0, marginHorizontal, marginBottom);
        row.setLayoutParams(layoutParams);
        int bgResId;
        int iconResId;
        // Ids 2, 4, 7, 13 and 14 have their own drawables, with 13 reusing the background of 2;
        // any other id gets the default background and icon.
        switch (typeId) {
            case 2:
                bgResId = DrawableIds.type_background_2;
                iconResId = DrawableIds.type_icon_2;
                break;
            case 4:
                bgResId = DrawableIds.type_background_4;
                iconResId = DrawableIds.type_icon_4;
                break;
            case 7:
                bgResId = DrawableIds.type_background_7;
                iconResId = DrawableIds.type_icon_7;
                break;
            case 13:
                bgResId = DrawableIds.type_background_2;
                iconResId = DrawableIds.type_icon_13;
                break;
            case 14:
                bgResId = DrawableIds.type_background_14;
                iconResId = DrawableIds.type_icon_14;
                break;
            default:
                bgResId = DrawableIds.type_background_default;
                iconResId = DrawableIds.type_icon_default;
                break;
        }
        row.setBackgroundResource(bgResId);
        android.widget.TextView nameView = new android.widget.TextView(this);
        nameView.setText(name);
        nameView.setTextColor(androidx.core.content.ContextCompat.getColor(this, ColorIds.type_text));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        android.widget.LinearLayout.LayoutParams nameViewParams = new android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        nameViewParams.weight = 1.0f;
        nameView.setLayoutParams(nameViewParams);
        // Padding is applied only on the left and top, so the name sits in the upper left while
        // the icon fills the lower right.
        nameView.setPadding(textPadding, textPadding, 0, 0);
        row.addView(nameView);
        android.widget.ImageView imageView = new android.widget.ImageView(this);
        imageView.setImageResource(iconResId);
        android.widget.LinearLayout.LayoutParams imageViewParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, iconSize);
        imageViewParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.END;
        imageView.setLayoutParams(imageViewParams);
        row.addView(imageView);
        row.setOnClickListener(new android.view.View.OnClickListener() {
            @java.lang.Override
            public void onClick(android.view.View v) {
                android.content.Intent intent;
                // Type 14 opens ProductPurchaseController with no extras; every other type opens
                // AvailableMainController with the type and the current search values.
                if (typeId == 14) {
                    intent = new android.content.Intent(SelectTypeServiceController.this, ru.telvolin.features.ProductPurchaseController.class);
                } else {
                    intent = new android.content.Intent(SelectTypeServiceController.this, AvailableMainController.class);
                    intent.putExtra("selectType", typeId);
                    intent.putExtra("selectName", name);
                    intent.putExtra("selectAddress", selectAddress);
                    intent.putExtra("selectDate", selectDate);
                    intent.putExtra("selectRange", selectRange);
                    intent.putExtra("CurrentLat", currentLat);
                    intent.putExtra("CurrentLng", currentLng);
                }
                startActivity(intent);
            }
        });
        typeContainer.addView(row);
    }

    /**
     * Splits the array into archived properties, which are removed from the table, and active
     * ones, which are inserted; a missing key throws JSONException to the caller, and an empty
     * array changes nothing.
     */
    public void savePropertiesJson(org.json.JSONArray jsonArray, final boolean refresh) throws org.json.JSONException {
        if (jsonArray.length() > 0) {
            final java.util.List<ru.telvolin.i_database.entity.SelectProperty> properties = new java.util.ArrayList<>();
            final java.util.List<ru.telvolin.i_database.entity.SelectProperty> propertiesArchive = new java.util.ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                org.json.JSONObject jsonObj = jsonArray.getJSONObject(i);
                int id = jsonObj.getInt("id");
                java.lang.String name = jsonObj.getString("name");
                java.lang.String iconUrl = jsonObj.getString("iconInactive");
                java.lang.String iconUrlActive = jsonObj.getString("iconActive");
                java.lang.String iconUrlFilterActive = jsonObj.getString("filterIconActive");
                java.lang.String iconUrlFilterDeactive = jsonObj.getString("filterIconInactive");
                java.lang.String iconUrlPartnerActive = jsonObj.getString("partnerIconActive");
                java.lang.String iconUrlPartnerDeactive = jsonObj.getString("partnerIconInactive");
                int isArchive = jsonObj.getInt("is_archive");
                int priority = jsonObj.getInt("priority");
                int mainVisible = jsonObj.getInt("visible_main");
                ru.telvolin.i_database.entity.SelectProperty property = new ru.telvolin.i_database.entity.SelectProperty();
                property.id = id;
                property.name = name;
                property.iconInactive = iconUrl;
                property.iconActive = iconUrlActive;
                property.filterIconActive = iconUrlFilterActive;
                property.filterIconInactive = iconUrlFilterDeactive;
                property.partnerIconActive = iconUrlPartnerActive;
                property.partnerIconInactive = iconUrlPartnerDeactive;
                property.priority = priority;
                property.visibleMain = mainVisible;
                // An archived entry is removed whatever its icons hold; an active one is kept only
                // when its inactive icon, both filter icons and the inactive partner icon are all
                // non-empty, while the active partner icon is not checked.
                if (isArchive == 1) {
                    propertiesArchive.add(property);
                } else if (!iconUrl.equals("") && !iconUrlFilterActive.equals("") && !iconUrlFilterDeactive.equals("") && !iconUrlPartnerDeactive.equals("")) {
                    properties.add(property);
                }
            }
            if (properties.size() > 0) {
                // With refresh true the writes run at once on the calling thread; with false they
                // are queued on the AsyncTask executor, which is why the lists are final and only
                // cleared in the synchronous branch.
                if (refresh) {
                    database.selectPropertyDao().insertAll(properties);
                    properties.clear();
                } else {
                    java.lang.Runnable runnable = new java.lang.Runnable() {

                        @java.lang.Override
                        public void run() {
                            database.selectPropertyDao().insertAll(properties);
                        }
                    };
                    android.os.AsyncTask.execute(runnable);
                }
            }
            if (propertiesArchive.size() > 0) {
                if (refresh) {
                    database.selectPropertyDao().removeAll(propertiesArchive);
                    propertiesArchive.clear();
                } else {
                    java.lang.Runnable runnable = new java.lang.Runnable() {

                        @java.lang.Override
                        public void run() {
                            database.selectPropertyDao().removeAll(propertiesArchive);
                        }
                    };
                    android.os.AsyncTask.execute(runnable);
                }
            }
        }
    }

    /**
     * Stores the links between properties and service types, inserting active entries and deleting
     * archived ones, with the same synchronous or queued choice as savePropertiesJson.
     */
    public void savePropertiesByTypeJson(org.json.JSONArray jsonArray, final boolean refresh) throws org.json.JSONException {
        if (jsonArray.length() > 0) {
            final java.util.List<ru.telvolin.i_database.entity.PropertiesByType> propertiesByTypes = new java.util.ArrayList<>();
            final java.util.List<ru.telvolin.i_database.entity.PropertiesByType> propertiesByTypesArchive = new java.util.ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                org.json.JSONObject jsonObj = jsonArray.getJSONObject(i);
                int id = jsonObj.getInt("id");
                int propId = jsonObj.getInt("p_name_id");
                int typeId = jsonObj.getInt("service_type");
                int isArchive = jsonObj.getInt("is_archive");
                int priority = jsonObj.getInt("priority");
                int serviceType = jsonObj.getInt("service");
                int statusCost = 0;
                // Each status field is optional: if it is absent, or its text is "null" or empty,
                // it becomes 0; for example an empty status_cost gives 0 and a value of 3 gives 3.
                if (jsonObj.has("status_cost") && jsonObj.getString("status_cost") != null && !jsonObj.getString("status_cost").equals("null") && !jsonObj.getString("status_cost").equals("")) {
                    statusCost = jsonObj.getInt("status_cost");
                }
                int statusPhone = 0;
                int statusMenu = 0;
                if (jsonObj.has("status_phone") && jsonObj.getString("status_phone") != null && !jsonObj.getString("status_phone").equals("null") && !jsonObj.getString("status_phone").equals("")) {
                    statusPhone = jsonObj.getInt("status_phone");
                }
                if (jsonObj.has("status_menu") && jsonObj.getString("status_menu") != null && !jsonObj.getString("status_menu").equals("null") && !jsonObj.getString("status_menu").equals("")) {
                    statusMenu = jsonObj.getInt("status_menu");
                }
                ru.telvolin.i_database.entity.PropertiesByType propertiesByType = new ru.telvolin.i_database.entity.PropertiesByType();
                propertiesByType.id = id;
                propertiesByType.pNameId = propId;
                propertiesByType.serviceType = typeId;
                propertiesByType.priority = priority;
                propertiesByType.service = serviceType;
                propertiesByType.statusCost = statusCost;
                propertiesByType.statusPhone = statusPhone;
                propertiesByType.statusMenu = statusMenu;
                // Archived links are collected for deletion; every other link is inserted, since
                // no icon fields apply here.
                if (isArchive == 1) {
                    propertiesByTypesArchive.add(propertiesByType);
                } else {
                    propertiesByTypes.add(propertiesByType);
                }
            }
            if (propertiesByTypes.size() > 0) {
                if (refresh) {
                    database.propertiesByTypeDao().insertAll(propertiesByTypes);
                } else {
                    java.lang.Runnable runnable1 = new java.lang.Runnable() {

                        @java.lang.Override
                        public void run() {
                            database.propertiesByTypeDao().insertAll(propertiesByTypes);
                        }
                    };
                    android.os.AsyncTask.execute(runnable1);
                }
            }
            if (propertiesByTypesArchive.size() > 0) {
                if (refresh) {
                    database.propertiesByTypeDao().deleteAll(propertiesByTypesArchive);
                } else {
                    java.lang.Runnable runnable2 = new java.lang.Runnable() {

                        @java.lang.Override
                        public void run() {
                            database.propertiesByTypeDao().deleteAll(propertiesByTypesArchive);
                        }
                    };
                    android.os.AsyncTask.execute(runnable2);
                }
            }
        }
    }

    /**
     * Stores service types, keeping an active type only when its iconActive is non-empty and
     * deleting archived ones; priority becomes sortOrder, which both render paths sort by in
     * descending order.
     */
    public void saveServiceTypesJson(org.json.JSONArray jsonArray, final boolean refresh) throws org.json.JSONException {
        if (jsonArray.length() > 0) {
            final java.util.List<ru.telvolin.i_database.entity.SelectType> types = new java.util.ArrayList<>();
            final java.util.List<ru.telvolin.i_database.entity.SelectType> typesArchive = new java.util.ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                org.json.JSONObject jsonObj = jsonArray.getJSONObject(i);
                int id = jsonObj.getInt("id");
                java.lang.String name = jsonObj.getString("name");
                java.lang.String iconUrl = jsonObj.getString("iconActive");
                int isArchive = jsonObj.getInt("is_archive");
                int priority = jsonObj.getInt("priority");
                ru.telvolin.i_database.entity.SelectType property = new ru.telvolin.i_database.entity.SelectType();
                property.id = id;
                property.name = name;
                property.code = iconUrl;
                property.sortOrder = priority;
                if (isArchive == 1) {
                    typesArchive.add(property);
                } else if (!iconUrl.equals("")) {
                    types.add(property);
                }
            }
            if (types.size() > 0) {
                if (refresh) {
                    database.selectTypeDao().insert(types);
                    types.clear();
                } else {
                    java.lang.Runnable runnable = new java.lang.Runnable() {

                        @java.lang.Override
                        public void run() {
                            database.selectTypeDao().insert(types);
                        }
                    };
                    android.os.AsyncTask.execute(runnable);
                }
            }
            if (typesArchive.size() > 0) {
                if (refresh) {
                    database.selectTypeDao().deleteAll(typesArchive);
                    typesArchive.clear();
                } else {
                    java.lang.Runnable runnable = new java.lang.Runnable() {

                        @java.lang.Override
                        public void run() {
                            database.selectTypeDao().deleteAll(typesArchive);
                        }
                    };
                    android.os.AsyncTask.execute(runnable);
                }
            }
        }
    }

    public void showPendingDialog() {
        // The dialog is null when the controller was created through a constructor without
        // onCreate, so nothing is shown in that case.
        if (dialog != null) {
            dialog.show();
        }
    }
}
