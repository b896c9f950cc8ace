package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.telvolin.features.ContactController;
import ru.telvolin.features.FirstController;
import ru.telvolin.features.NoticeController;
import ru.telvolin.features.NoticeFullController;
import ru.telvolin.features.OpenPartnerController;
import ru.telvolin.features.SettingsController;
import ru.telvolin.features.partner.ServicePointSelection;
import server.Json;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The older screens' core: start routing, notices, contacts and settings against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CoreScreensTest {

    @Rule public final ServerRule server = new ServerRule();

    @Before
    public void picasso() {
        try {
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
        }
    }

    private AppWalker signedIn(int userId) {
        return new AppWalker().signedIn(server.get(), userId);
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The screen FirstController opens for the stored user (after uploading a new push token). */
    private static String firstScreenOf() throws Exception {
        Robolectric.buildActivity(FirstController.class).setup();
        return nextScreen();
    }

    @Test
    public void firstScreenRoutesTheStoredUserByTypeAndRole() throws Exception {
        assertEquals("ru.telvolin.f_auth.container.AuthActivity", firstScreenOf());
        signedIn(101); // type 0, role 6: the users' branch comes before the drivers'
        assertEquals(NoticeController.class.getName(), firstScreenOf());
        signedIn(301); // role 7
        assertEquals("ru.telvolin.features.driver.SelectTypeServiceController", firstScreenOf());
        signedIn(401); // type 1: the serviced acts on the main screen
        Robolectric.buildActivity(FirstController.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ru.telvolin.f_main.container.MainActivity", main.getComponent().getClassName());
        assertEquals("ServicedControllerRoute", main.getSerializableExtra("NEXT_SCREEN_KEY").getClass().getSimpleName());
    }

    @Test
    public void firstScreenOpensTheNextScreenOnceWithANewPushToken() throws Exception {
        signedIn(201); // no push token stored: it is uploaded before the service points open
        assertEquals(ServicePointSelection.class.getName(), firstScreenOf());
        assertNull("opened once", nextScreen());
    }

    @Test
    public void partnerLinkOpensThePartnerForADriverElseTheStatistics() {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://partners.example/partner/list?id=5"));
        signedIn(301); // role 7
        Robolectric.buildActivity(OpenPartnerController.class, link).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("ru.telvolin.features.driver.SelectTypeServiceController", next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("partnerID", 0));
        signedIn(401);
        Robolectric.buildActivity(OpenPartnerController.class, link).setup();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("StatControllerRoute", next.getSerializableExtra("NEXT_SCREEN_KEY").getClass().getSimpleName());
    }

    @Test
    public void noticeOpensInFullAndIsMarkedRead() throws Exception {
        AppWalker app = signedIn(201).start(intent(NoticeController.class));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("New booking"), 5000));
        app.tapText("New booking");
        assertTrue(app.waitFor(NoticeFullController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("A driver booked a place for tonight."), 5000));
        JsonObject notice = Json.find(server.get().data("notices"), "notices", "id", "4");
        assertEquals(1, Json.integer(notice, "status", 0));
    }

    @Test
    public void noticeSearchWithTheServerDownSaysSo() throws Exception {
        AppWalker app = signedIn(201).start(intent(NoticeController.class));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("New booking"), 5000));
        server.down();
        try {
            app.type("searchField_edittext", "booking");
            assertTrue(app.describe(), app.waitUntil(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            server.up();
        }
    }

    @Test
    public void staleSessionSignsOut() throws Exception {
        signedIn(201);
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        Robolectric.buildActivity(NoticeController.class).setup();
        assertEquals("ru.telvolin.f_auth.container.AuthActivity", nextScreen());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).contains("UserID"));
    }

    @Test
    public void contactsAreGroupedByCompanyTypeAndCalled() throws Exception {
        AppWalker app = signedIn(401).start(intent(NoticeController.class));
        NavigationView drawer = app.activity().findViewById(ab.IdIds.navigation);
        assertTrue(app.waitUntil(() -> drawer.getMenu().findItem(ab.IdIds.nav_contact) != null, 5000));
        drawer.getMenu().performIdentifierAction(ab.IdIds.nav_contact, 0);
        assertTrue(app.waitFor(ContactController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Maria Kuznetsova"), 5000));
        String screen = app.describe();
        assertTrue(screen, screen.indexOf("Car service") < screen.indexOf("Sergey Orlov") && screen.indexOf("Car wash") < screen.indexOf("Maria Kuznetsova"));
        app.tapText("Sergey Orlov");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(dialog, "+79001112233");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+79001112233", dial.getDataString());
    }

    @Test
    public void settingSwitchIsSavedOnTheServer() throws Exception {
        AppWalker app = signedIn(201).start(intent(SettingsController.class));
        ViewGroup rows = (ViewGroup) app.view("X9");
        assertTrue(app.describe(), app.waitUntil(() -> rows.getChildCount() == 1, 5000));
        Switch push = switchOf(rows, 0), mail = switchOf(rows, 1);
        assertTrue(push.isEnabled()); // type 0 (partner staff) changes the first column
        assertFalse(mail.isChecked());
        mail.performClick();
        JsonObject setting = Json.find(server.get().data("main"), "settings", "id", "3");
        assertTrue(app.waitUntil(() -> "true".equals(Json.string(setting, "second_value")), 5000));
        assertTrue(mail.isChecked());
    }

    @Test
    public void aRefusedSettingSwitchesBackOnce() throws Exception {
        AppWalker app = signedIn(201).start(intent(SettingsController.class));
        ViewGroup rows = (ViewGroup) app.view("X9");
        assertTrue(app.describe(), app.waitUntil(() -> rows.getChildCount() == 1, 5000));
        Switch mail = switchOf(rows, 1);
        server.get().data("main").getAsJsonArray("settings").remove(Json.find(server.get().data("main"), "settings", "id", "3")); // gone on the server meanwhile: error 5
        mail.performClick();
        assertTrue(app.waitUntil(() -> server.get().requests.stream().anyMatch(r -> r.contains("set-settings")) && !mail.isChecked(), 5000));
        app.idle(1000);
        assertEquals(server.get().requests.toString(), 1, server.get().requests.stream().filter(r -> r.contains("set-settings")).count());
        assertFalse(mail.isChecked());
    }

    @Test
    public void settingsLoadFailureSaysSo() throws Exception {
        server.down();
        try {
            AppWalker app = signedIn(201).start(intent(SettingsController.class));
            assertTrue(app.waitUntil(() -> "Could not load the settings, try again later".equals(ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            server.up();
        }
    }

    @Test
    public void deletedAccountIsGoneAndSignedOut() throws Exception {
        signedIn(201);
        Robolectric.buildActivity(SettingsController.class).setup().get().findViewById(ab.IdIds.P3).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete account");
        assertEquals("ru.telvolin.f_auth.container.AuthActivity", nextScreen());
        assertNull(server.get().userByToken("token-partner-201"));
    }

    /** Runs the app until it starts another of its screens; that screen's class name. */
    private static String nextScreen() throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next.getComponent().getClassName();
        }
        return null;
    }

    private static Switch switchOf(ViewGroup rows, int column) {
        return (Switch) ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(column + 1)).getChildAt(0);
    }

    /** Clicks the view showing this text (or its nearest clickable ancestor). */
    private static void click(View root, String text) {
        View view = AppWalker.visibleWithText(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) throw new IllegalStateException("nothing shows " + text);
        view.performClick();
    }
}
