package older;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import server.StubServer;
import testsupport.AppWalker;

/** Starts the app as a seeded user, as the older screens' jobs begin, and reads what a screen shows. */
final class OlderScreens {

    private OlderScreens() {
    }

    /** The app started from its launcher with the server's user signed in, on its main screen (Home). */
    static AppWalker main(StubServer server, int userId) throws Exception {
        AppWalker app = new AppWalker().signedIn(server, userId).launch();
        if (!app.waitFor(ru.telvolin.f_main.container.MainActivity.class, 20_000)) throw new IllegalStateException(app.describe());
        app.idle(300);
        return app;
    }

    /** The user on the main screen opens the app's partner link from another app (OpenPartnerController routes it). */
    static AppWalker linked(StubServer server, int userId) throws Exception {
        AppWalker app = main(server, userId);
        app.openUrl("https://partners.example/partner/list?id=31");
        return app;
    }

    /** The window of the activity on top. */
    static View screen(AppWalker app) {
        return app.activity().getWindow().getDecorView();
    }

    /** Runs the app until the screen on top shows this text. */
    static void waitText(AppWalker app, String text) throws Exception {
        if (!app.waitUntil(() -> texts(screen(app)).contains(text), 8000)) throw new AssertionError("no " + text + " on\n" + app.describe());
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

    /** The nth view with this id name under the root, shown or not (a list row's swipe buttons). */
    static View byId(AppWalker app, View root, String idName, int nth) {
        int id = app.activity().getResources().getIdentifier(idName, "id", app.activity().getPackageName());
        java.util.List<View> found = new java.util.ArrayList<>();
        java.util.ArrayDeque<View> next = new java.util.ArrayDeque<>(java.util.Collections.singleton(root));
        while (!next.isEmpty()) {
            View view = next.poll();
            if (view.getId() == id) found.add(view);
            if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) next.add(((ViewGroup) view).getChildAt(i));
        }
        if (found.size() <= nth) throw new IllegalStateException("no " + nth + ". " + idName + "\n" + texts(root));
        return found.get(nth);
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

    /** Selects the spinner's item showing this text. */
    static void select(android.widget.Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new IllegalStateException("no " + text + " to pick");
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
}
