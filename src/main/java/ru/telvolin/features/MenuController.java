/*
 * Keeps the signed-in user's session in static fields that mirror the "UserInfo"
 * SharedPreferences, and drives the navigation drawer from them. loadUserInfo fills every field
 * from storage, and saveUserInfo writes changed ones back. applyMenu sets the drawer header, and
 * onMenuItemSelected routes items to screens by class name. logout copies the current id and token
 * into the removeUser fields. With a network and a ProgressActivity it runs LogoutTask, which
 * posts to site/logout and then calls clearSession; offline it calls clearSession directly, wiping
 * the stored prefs and opening the auth screen. CircleTransform is a Picasso transformation that
 * crops images to a circle.
 */
package ru.telvolin.features;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;
import app.state.AppState;
import database.AppDatabase2;
import com.squareup.picasso.Transformation;

import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;

public class MenuController extends ProgressActivity {
    /**
     * Sent as the token parameter by LogoutTask and persisted under "token"; starts as "" until
     * loadUserInfo replaces it with the stored value.
     */
    public static String token = "";
    public static String deviceToken = "";
    public static int userId;
    public static int companyId;
    public static int type;
    public static String username;
    public static int role;
    /**
     * Holds the token of the session being logged out; logout copies token here and LogoutTask
     * resets it to "" only when the server answers with error 0.
     */
    public static String removeUserToken;
    public static int removeUserId;
    public static String companyName = "";
    public static int newYear;
    public static String newYearLink = "";
    public static int oldCarType;
    public static int notice;
    public static int logo;
    public static int code;
    public static long partnerOffline;
    public static long roadOffline;
    public static boolean visibleIcon;
    /**
     * A single shared handle that loadUserInfo, saveUserInfo and logout each reassign;
     * clearSession clears whichever file it points to, so it must have been set before that call.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;
    public static String linkLogoPath;
    public static int carType;
    public static String carTypeName;
    public static int status;
    public static int isAccount;
    public static long timer;
    public static int userIdTimer;
    public static long cityOffline;
    public static long typeOffline;
    public static long propertyOffline;
    public static long propertyByTypeOffline;
    public static int booking;
    public static int ourObject;
    public static String phone;
    public static boolean trainingCompleted;
    public static int radius;
    public static boolean showDayDriver;
    public static String country;
    public static String savedDate = "";
    /** Below 2 the maps are Yandex's (SettingsController then shows their terms). */
    public static int mapProvider;
    public static String infoMessage = "";

    /**
     * Counts a network that is still connecting as available, so a request started after a true
     * result can still fail.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Must run before saveUserInfo, because fields with no initializer (username, carTypeName,
     * linkLogoPath, phone, country, removeUserToken) stay null until here and saveUserInfo calls
     * equals on them. Missing keys fall back to 0, "", false, radius 500 or country "RU".
     */
    public static void loadUserInfo(Context context) {
        prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        editor = prefs.edit();
        username = prefs.getString("username", "");
        type = prefs.getInt("type", 0);
        role = prefs.getInt("role", 0);
        removeUserId = prefs.getInt("RemoveUserID", 0);
        removeUserToken = prefs.getString("RemoveUserToken", "");
        newYear = prefs.getInt("new_year", 0);
        newYearLink = prefs.getString("new_year_link", "");
        notice = prefs.getInt("notice", 0);
        carType = prefs.getInt("car_type", 0);
        carTypeName = prefs.getString("car_type_name", "");
        status = prefs.getInt("status", 0);
        companyId = prefs.getInt("company_id", 0);
        logo = prefs.getInt("logo", 0);
        companyName = prefs.getString("company_name", "");
        linkLogoPath = prefs.getString("linkLogoPath", "");
        isAccount = prefs.getInt("is_account", 0);
        userId = prefs.getInt("UserID", 0);
        token = prefs.getString("token", "");
        deviceToken = prefs.getString("DeviceToken", "");
        oldCarType = prefs.getInt("old_car_type", 0);
        code = prefs.getInt("code", 0);
        timer = prefs.getLong("timer", 0);
        userIdTimer = prefs.getInt("UserIDtimer", 0);
        partnerOffline = prefs.getLong("partner_offline", 0);
        roadOffline = prefs.getLong("road_offline", 0);
        cityOffline = prefs.getLong("city_offline", 0);
        typeOffline = prefs.getLong("type_offline", 0);
        propertyOffline = prefs.getLong("property_offline", 0);
        propertyByTypeOffline = prefs.getLong("property_by_type_offline", 0);
        booking = prefs.getInt("booking", 0);
        ourObject = prefs.getInt("our_object", 0);
        phone = prefs.getString("phone", "");
        trainingCompleted = prefs.getBoolean("training_completed", false);
        // This default of 500 has to match the one in saveUserInfo, or an unchanged radius would
        // be written, or a changed one skipped.
        radius = prefs.getInt("radius", 500);
        showDayDriver = prefs.getBoolean("isShowDayDriver", false);
        savedDate = prefs.getString("date", "");
        visibleIcon = prefs.getBoolean("visible_icon", false);
        country = prefs.getString("country", "RU");
    }

    // Writes back only the values that differ from the stored ones (some flags are always written).
    public static void saveUserInfo(Context context) {

        // Each check compares with the stored value under the same default. For example, radius
        // 500 with no key stored reads back as 500, so nothing is written, and the next load still
        // yields 500.
        prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        editor = prefs.edit();

        if (!username.equals(prefs.getString("username", ""))) editor.putString("username", username);
        if (type != prefs.getInt("type", 0)) editor.putInt("type", type);
        if (role != prefs.getInt("role", 0)) editor.putInt("role", role);
        if (removeUserId != prefs.getInt("RemoveUserID", 0)) editor.putInt("RemoveUserID", removeUserId);
        if (!removeUserToken.equals(prefs.getString("RemoveUserToken", ""))) editor.putString("RemoveUserToken", removeUserToken);
        if (newYear != prefs.getInt("new_year", 0)) editor.putInt("new_year", newYear);
        if (!newYearLink.equals(prefs.getString("new_year_link", ""))) editor.putString("new_year_link", newYearLink);
        if (notice != prefs.getInt("notice", 0)) editor.putInt("notice", notice);
        if (carType != prefs.getInt("car_type", 0)) editor.putInt("car_type", carType);
        if (!carTypeName.equals(prefs.getString("car_type_name", ""))) editor.putString("car_type_name", carTypeName);
        if (status != prefs.getInt("status", 0)) editor.putInt("status", status);
        if (companyId != prefs.getInt("company_id", 0)) editor.putInt("company_id", companyId);
        if (logo != prefs.getInt("logo", 0)) editor.putInt("logo", logo);
        if (!companyName.equals(prefs.getString("company_name", ""))) editor.putString("company_name", companyName);
        if (!linkLogoPath.equals(prefs.getString("linkLogoPath", ""))) editor.putString("linkLogoPath",linkLogoPath);
        if (isAccount != prefs.getInt("is_account", 0)) editor.putInt("is_account", isAccount);
        if (userId != prefs.getInt("UserID", 0)) editor.putInt("UserID", userId);
        if (!token.equals(prefs.getString("token", ""))) editor.putString("token", token);
        if (!deviceToken.equals(prefs.getString("DeviceToken", ""))) editor.putString("DeviceToken", deviceToken);
        if (oldCarType != prefs.getInt("old_car_type", 0)) editor.putInt("old_car_type", oldCarType);
        if (code != prefs.getInt("code", 0)) editor.putInt("code", code);
        if (timer != prefs.getLong("timer", 0)) editor.putLong("timer", timer);
        if (userIdTimer != prefs.getInt("UserIDtimer", 0)) editor.putInt("UserIDtimer", userIdTimer);
        if (partnerOffline != prefs.getLong("partner_offline", 0))
            editor.putLong("partner_offline", partnerOffline);
        if (cityOffline != prefs.getLong("city_offline", 0))
            editor.putLong("city_offline", cityOffline);
        if (roadOffline != prefs.getLong("road_offline", 0))
            editor.putLong("road_offline", roadOffline);
        if (typeOffline != prefs.getLong("type_offline", 0))
            editor.putLong("type_offline", typeOffline);
        if (propertyOffline != prefs.getLong("property_offline", 0))
            editor.putLong("property_offline", propertyOffline);
        if (propertyByTypeOffline != prefs.getLong("property_by_type_offline", 0))
            editor.putLong("property_by_type_offline", propertyByTypeOffline);
        if (booking != prefs.getInt("booking", 0)) editor.putInt("booking", booking);
        if (ourObject != prefs.getInt("our_object", 0)) editor.putInt("our_object", ourObject);
        if (!phone.equals(prefs.getString("phone", ""))) editor.putString("phone", phone);
        // Written on every save, whether or not it changed, like the two flags at the end.
        editor.putBoolean("training_completed", trainingCompleted);
        if (radius != prefs.getInt("radius", 500)) editor.putInt("radius", radius);
        if (!savedDate.equals(prefs.getString("date", ""))) editor.putString("date", savedDate);
        if (!country.equals(prefs.getString("country", "RU"))) editor.putString("country", country);

        editor.putBoolean("isShowDayDriver", showDayDriver);
        editor.putBoolean("visible_icon", visibleIcon);

        // apply updates the in-memory preferences at once and writes them to disk asynchronously,
        // so a load right after this sees the new values.
        editor.apply();
    }

    /**
     * The removeUser fields are copied before the branch, so they hold the outgoing session
     * whichever path runs.
     */
    public void logout(final Context context) {
        prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        removeUserId = userId;
        removeUserToken = token;
        // With a network, the request is started only when the context is a ProgressActivity;
        // otherwise neither the task nor clearSession runs on that path.
        if (isNetworkAvailable(context)) {
            if (context instanceof ProgressActivity) {
                new LogoutTask((ProgressActivity) context).start(new Void[0]);
            }
        } else {
            clearSession(context);
        }

        // Set on every logout, whether or not a network is available.
        AppState.version = 1;
        // The local database is cleared on a background thread, so it runs alongside the logout
        // request and the switch to the auth screen.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                AppDatabase2 db = new AppDatabase2(context);
                db.dao().clearAll();
            }
        });
    }

    /** Brings the drawer in line with the session: the header title and the notices counter. */
    public void applyMenu(android.app.Activity activity, com.google.android.material.navigation.NavigationView navigationView) {
        // The title view is looked up in the first header view and skipped when the header lacks
        // it.
        android.widget.TextView title = navigationView.getHeaderView(0).findViewById(ViewIds.navBarLogoTitle);
        if (title != null) {
            // The username is shown only when type is 0 and role is not 7; for example, type 0
            // with role 7 shows companyName instead.
            title.setText(type == 0 && role != 7 ? username : companyName);
        }
        ApiConfig.updateMenuState(navigationView);
    }

    /**
     * Opens the screen of a drawer item (named by class, as the routes name theirs). Returns false when the drawer only has to close (the
     * item is the current screen's, it opens no screen, or this screen stays under the one it opens).
     */
    public boolean onMenuItemSelected(int itemId, android.app.Activity activity, Class<?> current) {
        // Targets are class names as strings, so they can be compared with current.getName() below
        // without loading the classes.
        String target = null;
        if (itemId == ViewIds.nav_notice) target = "ru.telvolin.features.NoticeController";
        else if (itemId == ViewIds.nav_contact) target = "ru.telvolin.features.ContactController";
        else if (itemId == ViewIds.nav_settings) target = "ru.telvolin.features.SettingsController";
        else if (itemId == ViewIds.nav_order) target = "ru.telvolin.features.member.OrderController";
        else if (itemId == ViewIds.nav_search) target = "ru.telvolin.features.member.SearchPartnerController";
        else if (itemId == ViewIds.nav_add_car) target = "ru.telvolin.features.FirstController";
        else if (itemId == ViewIds.nav_stat) {
            // The stats item opens the home tab of MainScreen with the stat route, and returns
            // false without finishing, so the current screen stays underneath.
            activity.startActivity(new ru.telvolin.base_feature.base.navigation.screens.MainScreen(
                    ru.telvolin.base_feature.base.ui.data.Tab.HOME, new ru.telvolin.base_feature.base.navigation.screens.route.StatControllerRoute(), false).createIntent(activity));
            return false;
        } else if (itemId == ViewIds.new_year) {
            // Opens newYearLink in whatever app handles a view intent for it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(newYearLink)));
            return false;
        } else if (itemId == ViewIds.nav_exit) {
            // Returns true although no screen is started here; the logout path itself opens the
            // auth screen.
            logout(activity);
            return true;
        }
        // For example, tapping settings while on SettingsController finds target equal to
        // current's name and only closes the drawer.
        if (target == null || target.equals(current.getName())) {
            return false;
        }
        // Starting the target and then finishing this activity replaces the drawer screen instead
        // of stacking a new one on top.
        activity.startActivity(new Intent().setClassName(activity, target));
        activity.finish();
        return true;
    }

    /**
     * Clears every key in the file prefs points to and opens the auth screen; the static fields
     * keep their values in memory until loadUserInfo runs again.
     */
    public void clearSession(Context context) {
        prefs.edit().clear().apply();

        Intent authActivity = new AuthScreen().createIntent(context);
        context.startActivity(authActivity);

    }

    /**
     * Reads the static token and userId when the request is built, not when the task is created.
     */
    static class LogoutTask extends LoadTask<Void, Void, Void, ProgressActivity> {
        String response = null;
        LanguageStore langS;

        public LogoutTask(ProgressActivity activity) {
            super(activity);
            langS = new LanguageStore(activity.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url;
            String jsonStr;
            try {
                // Any failure while building the URL or body returns early with response still
                // null, and onTaskComplete then goes straight to clearSession.
                url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "site/logout";
                jsonStr = "token=" + token + "&id=" + userId;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            HttpURLConnection urlConnection = null;
            try {
                URL urlObject = new URL(url);
                urlConnection = (HttpURLConnection) urlObject.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(jsonStr.getBytes().length));
                // The server receives the language kept in the "LanguageInfo" preferences.
                urlConnection.setRequestProperty("Accept-Language", langS.getLanguage2().getNetworkLocale());
                OutputStream os = urlConnection.getOutputStream();
                os.write(jsonStr.getBytes("UTF-8"));
                os.close();
                urlConnection.connect();

                int httpResult = urlConnection.getResponseCode();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Only a 200 response is read; any other code leaves response null, which
                // onTaskComplete treats the same as a failed request.
                if (httpResult == HttpURLConnection.HTTP_OK) {
                    InputStream in = urlConnection.getInputStream();
                    int bytesRead;
                    byte[] buffer = new byte[8192];
                    // Copies the body in 8192-byte chunks until read returns -1.
                    while ((bytesRead = in.read(buffer)) != -1) {
                        bos.write(buffer, 0, bytesRead);
                    }
                    in.close();

                    byte[] data = bos.toByteArray();
                    // response is assigned only after the whole body has been read, so an
                    // exception part-way leaves it null.
                    response = new String(data, "UTF-8");
                }

            } catch (Exception ignored) {
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onTaskComplete(ProgressActivity activity, Void aVoid) {
            // A null response skips parsing, and the session is still cleared below.
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws JSONException when "error" is absent or not a number; the
                    // catch then leaves the removeUser fields as logout set them.
                    if (json.getInt("error") == 0) {
                        removeUserId = 0;
                        removeUserToken = "";
                    }

                } catch (JSONException ignored) {
                }

            }
            // A fresh MenuController is created only to reach the instance method clearSession,
            // which clears the static prefs that logout set.
            new MenuController().clearSession(activity);
        }
    }

    // Crops the image to a centered square and draws it as a circle.
    public class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // The side is the shorter dimension, centered on the longer one; for example, 200×100
            // gives size 100, x 50 and y 0.
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap can return the source itself when the crop covers the whole image, so
            // source is recycled only when a new bitmap was made.
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // The shader paints the squared image's pixels, and CLAMP only repeats edge pixels
            // beyond its bounds, which the circle never reaches.
            BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            // A circle of radius size/2 centered in the square touches all four edges; for size
            // 100, that is a radius of 50 centered at (50, 50).
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            // The squared copy can be recycled here because the drawn result holds its own pixels.
            squaredBitmap.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key, so every result of this transformation
            // shares the same suffix.
            return "circle";
        }
    }
}
