package ru.telvolin.features;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;

import network.ServerSettings;

/**
 * Settings of the older screens: the server's address and API path, the app version, the label
 * arrays, and the keyboard, permission and link helpers they share. The host is the stand-in
 * server's when the system property app.server.url is set (network.ServerSettings).
 * Imported also as app.ApiConfig, ab.ApiConfig and common.ApiConfig, which extend this class.
 */
public class ApiConfig {

    /** Set by the application at start (ru.telvolin.App). */
    public static Application app;

    private static final String HOST = "https://app.roadpay.example";
    private static final String API_PATH = "/api/";
    private static final String VERSION = "1.0";

    /** The server address without a trailing slash. */
    public static String getBaseUrl() {
        return ServerSettings.host(HOST);
    }

    /** Goes between the base URL and "controller/action". */
    public static String getApiPath() {
        return API_PATH;
    }

    /** Prefix of image and file paths that the server sends without a host. */
    public static String getImageBaseUrl() {
        return getBaseUrl() + "/";
    }

    /** The version sent with requests and compared with the server's app_version. */
    public static String getAppVersion() {
        return VERSION;
    }

    /** The page the update prompt opens. */
    /** Decrypts what the money-back list sends encrypted (card and phone). */
    public static app.security.CryptoService getCryptoService() {
        return new app.security.CryptoService(new tgio.rncryptor.RNCryptorNative());
    }

    public static String getStoreUrl() {
        return "https://play.google.com/store/apps/details?id=ru.telvolin";
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isKeyboardOpen(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive(editText);
    }

    /** True while the camera or the photo storage permission is not granted. */
    public static boolean needsPermissions(Activity activity) {
        String storage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, storage) != PackageManager.PERMISSION_GRANTED;
    }

    /** True on API 33 and later while POST_NOTIFICATIONS is not granted. */
    public static boolean needsNotificationPermission(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
    }

    public static String[] getMonthNames(Context context) {
        return context.getResources().getStringArray(ArrayResources.month_names);
    }

    /** Month names in the form a date uses ("5 May 2024"). */
    public static String[] dateMonthNames(Context context) {
        return context.getResources().getStringArray(ArrayResources.date_month_names);
    }

    public static String[] getQuarters(Context context) {
        return context.getResources().getStringArray(ArrayResources.quarter_names);
    }

    public static String[] getHalfYears(Context context) {
        return context.getResources().getStringArray(ArrayResources.half_year_names);
    }

    /** Names of the service types, indexed by the type number. */
    public static String[] getTypeNames(Context context) {
        return context.getResources().getStringArray(ArrayResources.type_names);
    }

    public static String[] serviceTypeDescriptions(Context context) {
        return context.getResources().getStringArray(ArrayResources.type_descriptions);
    }

    /** The type numbers that getTypeNames names. */
    public static int[] serviceTypes() {
        return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
    }

    public static int[] getFeedbackTypes() {
        return new int[]{1, 2, 3};
    }

    public static String[] getFeedbackTypeNames(Context context) {
        return context.getResources().getStringArray(ArrayResources.feedback_type_names);
    }

    /** The fines filter's days: FinesController makes its period's From and To dates of them ("01" to "31"). */
    public static String[] getKindCodes() {
        return getDayNames();
    }

    /** Labels of the number keypad's keys, by key index. */
    public static String[] getKeyLabels() {
        return new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    }

    /** Two-digit numbers, from "01" to count. */
    private static String[] numbers(int from, int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.format("%02d", from + i);
        }
        return values;
    }

    public static String[] getDayNames() {
        return numbers(1, 31);
    }

    /** Months as two-digit numbers, for day-month-year periods. */
    public static String[] getMonthNumbers() {
        return numbers(1, 12);
    }

    public static String[] getHours() {
        return numbers(0, 24);
    }

    public static String[] getMinutes() {
        return numbers(0, 60);
    }

    /** Position of a screen's item in the drawer menus, by the screen's simple class name. */
    public static int getMenuIndex(String simpleName) {
        switch (simpleName) {
            case "NoticeController":
                return 1;
            case "ContactController":
                return 2;
            case "SettingsController":
                return 3;
            default:
                return 0;
        }
    }

    /** Shows the number of unread notices on the drawer's notices item. */
    public static void updateMenuState(NavigationView navigationView) {
        android.view.MenuItem item = navigationView.getMenu().findItem(ViewIds.nav_notice);
        if (item != null) {
            String title = navigationView.getContext().getString(StringIds.menu_notices);
            item.setTitle(MenuController.notice > 0 ? title + " (" + MenuController.notice + ")" : title);
        }
    }

    private static void open(Activity activity, String page) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getBaseUrl() + "/" + page)));
    }

    public static void openHelp(Activity activity) {
        open(activity, "help");
    }

    public static void openSupport(Activity activity) {
        open(activity, "support");
    }

    public static void openNewBooking(Activity activity) {
        open(activity, "booking/new");
    }

    public static void openPayHint(Activity activity) {
        open(activity, "pay-hint");
    }

    /** Called after a screen has switched itself to the foreign plate format; nothing more to do here. */
    public static void applyForeignCountry(Activity activity) {
    }

    /** Called on a user's tap before the screen acts; nothing more to do here. */
    public static void onUserAction(Activity activity) {
    }

    /** Called when a filter panel closes; the panel keeps its own state. */
    public static void saveState(Object owner) {
    }

    /** Called before a screen clears its photo; nothing more to do here. */
    public static void beforeClose(Object owner) {
    }
}
