package ru.telvolin.features.partner;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import ru.telvolin.base_feature.base.ui.data.Tab;
import ru.telvolin.f_main.container.MainActivity;
import server.StubServer;
import testsupport.AppWalker;

/** Partner staff 201 (Road Service, partner 31) from the launcher, as a user reaches each screen; screen readers. */
final class PartnerScreens {

    private PartnerScreens() {
    }

    /** 201 started from the launcher, on the main screen. */
    static AppWalker started(StubServer server) throws Exception {
        AppWalker app = new AppWalker().signedIn(server, 201).launch();
        try { // Picasso's provider is not started by the test host: give Picasso the app (once a JVM)
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
        }
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof MainActivity && screen(app).contains("My shift"), 20_000));
        app.idle(500);
        return app;
    }

    /** Settings' Update data, which loads the partner's service points. */
    private static void updateData(AppWalker app) throws Exception {
        for (int tries = 0; tries < 5 && !screen(app).contains("Interface language"); tries++) { // the settings tab's toggles
            app.activity().findViewById(Tab.SETTINGS.getItemId()).performClick();
            app.waitUntil(() -> screen(app).contains("Interface language"), 2_000);
        }
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) app.view("recyclerView");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the buttons under the toggles
        assertTrue(app.describe(), app.waitUntil(() -> withText(app.activity().getWindow().getDecorView(), "Update data") != null, 5_000));
        app.tapText("Update data");
        app.tap("yes_button");
        assertTrue(app.describe(), app.waitFor(ru.telvolin.f_initialization.container.InitializationActivity.class, 5_000));
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof MainActivity && screen(app).contains("My shift"), 20_000));
        app.idle(500);
    }

    private static void choose(AppWalker app, String type) throws Exception {
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof ServicePointSelection && screen(app).contains(type), 5_000));
        app.tapText(type);
        assertTrue(app.describe(), app.waitFor(MainActivity.class, 5_000));
    }

    /** 201 works at its service point's check-in type (Parking, Car wash, Tire service, ...): Home's select-object icon. */
    static AppWalker atPoint(StubServer server, String type) throws Exception {
        AppWalker app = started(server);
        updateData(app);
        assertTrue(app.describe(), app.waitUntil(() -> app.view("selectObjectIv") != null, 5_000));
        app.tap("selectObjectIv");
        choose(app, type);
        return app;
    }

    /**
     * The older start FirstController for 201 at that type: the partner link opens the notices, the
     * notice of status 4 leads back to FirstController (type 0: the service points), the type is
     * chosen, the main screen left, and the notice's back opens FirstController again.
     */
    static AppWalker viaFirstScreen(StubServer server, String type) throws Exception {
        AppWalker app = started(server);
        updateData(app);
        app.openUrl("https://partners.example/partner/list?id=31");
        assertTrue(app.describe(), app.waitUntil(() -> screen(app).contains("Choose your service point"), 5_000));
        app.tapText("Choose your service point");
        assertTrue(app.describe(), app.waitFor(ru.telvolin.features.NoticeFullController.class, 5_000));
        app.back();
        choose(app, type);
        app.back();
        app.back(); // twice: the main screen exits
        assertTrue(app.describe(), app.waitFor(ru.telvolin.features.NoticeFullController.class, 5_000));
        app.back();
        return app;
    }

    /** A push message (key, value, ...) arrives and its notification is opened. */
    static void pushed(AppWalker app, String... data) throws Exception {
        Map<String, String> message = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) message.put(data[i], data[i + 1]);
        app.push(message);
        app.openNotification();
    }

    /** A tile of the main screen's services tab. */
    static void tile(AppWalker app, String name) throws Exception {
        app.activity().findViewById(Tab.SERVICES.getItemId()).performClick();
        assertTrue(app.describe(), app.waitUntil(() -> screen(app).contains(name), 5_000));
        app.tapText(name);
    }

    /** The view of the dialog fragment shown under this tag. */
    static View dialog(AppWalker app, String tag) {
        androidx.fragment.app.Fragment shown = ((androidx.fragment.app.FragmentActivity) app.activity()).getSupportFragmentManager().findFragmentByTag(tag);
        return shown == null || !shown.isAdded() ? null : shown.getView();
    }

    /** Every visible text under the view, one a line. */
    static String texts(View view) {
        return testsupport.AppWalker.texts(view);
    }

    static String screen(AppWalker app) {
        return texts(app.activity().getWindow().getDecorView());
    }

    /** The list row (a child of a view with this id name) that shows this text. */
    static View row(AppWalker app, String listId, String text) {
        ViewGroup list = (ViewGroup) app.view(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new IllegalStateException("no row " + text + " in " + listId + "\n" + app.describe());
    }

    /** The visible text view showing exactly this text, or null. */
    static View withText(View view, String text) {
        return testsupport.AppWalker.visibleWithText(view, text);
    }

    /** For the older screens that nothing in the app opens: 201 signed in as at a service point of this type. */
    static AppWalker unreached(StubServer server, int type, Class<?> screen) throws Exception {
        AppWalker walker = new AppWalker().signedIn(server, 201);
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                .putInt("type", type).putInt("company_id", 31).commit();
        ru.telvolin.features.MenuController.loadUserInfo(RuntimeEnvironment.getApplication());
        return walker.start(new android.content.Intent(RuntimeEnvironment.getApplication(), screen));
    }
}
