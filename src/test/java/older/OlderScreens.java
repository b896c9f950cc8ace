package older;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import testsupport.AppWalker;

/** Signs a seeded user in for the older screens (prefs "UserInfo") and reads what a screen shows. */
final class OlderScreens {

    private OlderScreens() {
    }

    /** The user with this id, of the older screens' account type and company. */
    static AppWalker signedIn(StubServer server, int userId, int type, int companyId) {
        AppWalker walker = new AppWalker().signedIn(server, userId);
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                .putInt("type", type).putInt("company_id", companyId).commit();
        // The session statics, as the screen before the tested one leaves them loaded.
        ru.telvolin.features.MenuController.loadUserInfo(RuntimeEnvironment.getApplication());
        picasso();
        return walker;
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Every text the view tree shows, one a line. */
    static String texts(View view) {
        return testsupport.AppWalker.texts(view);
    }

    /** The visible view showing exactly this text, or null. */
    static View withText(View view, String text) {
        return testsupport.AppWalker.visibleWithText(view, text);
    }

    /** The button at this index in the row (a quantity row: minus 0, text 1, plus 2) of the nth view showing this text. */
    static View inRow(View root, String text, int nth, int index) {
        java.util.List<View> found = new java.util.ArrayList<>();
        all(root, text, found);
        if (found.size() <= nth) throw new IllegalStateException("no " + nth + ". " + text + "\n" + texts(root));
        return ((ViewGroup) found.get(nth).getParent()).getChildAt(index);
    }

    private static void all(View view, String text, java.util.List<View> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), text, out);
        }
    }

    /** Picks this date (month from 0) in the date picker the screen has just shown, and confirms it. */
    static void pickDate(int year, int month, int day) {
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The nth view of this class under the root, in depth-first order (a dialog's spinner, built without an id). */
    static <T extends View> T nth(View root, Class<T> type, int nth) {
        java.util.List<View> found = new java.util.ArrayList<>();
        ofType(root, type, found);
        if (found.size() <= nth) throw new IllegalStateException("no " + nth + ". " + type.getSimpleName() + "\n" + texts(root));
        return type.cast(found.get(nth));
    }

    private static void ofType(View view, Class<?> type, java.util.List<View> out) {
        if (type.isInstance(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) ofType(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    /** Taps the row showing this text: its nearest ancestor (or itself) with a click listener. */
    static void tapText(View root, String text) {
        View view = withText(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) throw new IllegalStateException("nothing to tap shows " + text + "\n" + texts(root));
        view.performClick();
    }

    /** Opens a fragment route as the older screens do: the main screen with the route as its next screen. */
    static AppWalker open(AppWalker walker, ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragmentScreen route) throws Exception {
        walker.start(new ru.telvolin.base_feature.base.navigation.screens.MainScreen(ru.telvolin.base_feature.base.ui.data.Tab.HOME, route, false)
                .createIntent(RuntimeEnvironment.getApplication()));
        if (!walker.waitUntil(() -> fragment(walker, route.getClassName()) != null, 5000)) throw new IllegalStateException(walker.describe());
        return walker;
    }

    /** The shown fragment of this class on the activity on top, or null. */
    static androidx.fragment.app.Fragment fragment(AppWalker walker, String className) {
        java.util.ArrayDeque<androidx.fragment.app.Fragment> next = new java.util.ArrayDeque<>(
                ((androidx.fragment.app.FragmentActivity) walker.activity()).getSupportFragmentManager().getFragments());
        while (!next.isEmpty()) {
            androidx.fragment.app.Fragment fragment = next.poll();
            if (fragment.getClass().getName().equals(className) && fragment.isVisible()) return fragment;
            next.addAll(fragment.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The company types in the local database, as the app's initialization leaves them (startup.json's types). */
    static void companyTypes(StubServer server) throws Exception {
        ru.telvolin.i_database.entity.CompanyType[] types = new com.google.gson.Gson().fromJson(
                server.data("startup").getAsJsonArray("types"), ru.telvolin.i_database.entity.CompanyType[].class);
        Thread insert = new Thread(() -> new database.AppDatabase2(RuntimeEnvironment.getApplication()).companyTypeDao().insert(java.util.Arrays.asList(types)));
        insert.start();
        insert.join();
    }

    private static boolean picassoSet;

    /** Picasso's provider (in the manifest) is not started by the test host: give Picasso the app. */
    private static void picasso() {
        if (picassoSet) return;
        picassoSet = true;
        try {
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException setByAnotherPartsTest) {
        }
    }
}
