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

    /** Taps the row showing this text: its nearest ancestor (or itself) with a click listener. */
    static void tapText(View root, String text) {
        View view = withText(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) throw new IllegalStateException("nothing to tap shows " + text + "\n" + texts(root));
        view.performClick();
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
