package mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.telvolin.base_feature.base.navigation.screens.MainScreen;
import ru.telvolin.base_feature.base.navigation.screens.NotificationDetailsScreen;
import ru.telvolin.base_feature.base.ui.data.Tab;
import ru.telvolin.domain.notification.NotificationStatus;
import ru.telvolin.f_main.container.MainActivity;
import ru.telvolin.features.partner.ServicePointSelection;
import testsupport.AppWalker;
import testsupport.ServerRule;

/**
 * The main screen as the app reaches it (launcher, data loading, MainActivity) with a signed-in
 * user against the stand-in server: its tabs, the badge, a push's screen, Home, the services grid,
 * contacts and notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule public final ServerRule server = new ServerRule();

    /** The app started by its launcher with the server's user signed in, on its main screen. */
    static AppWalker main(ServerRule server, int user) throws Exception {
        AppWalker app = new AppWalker().signedIn(server.get(), user).launch();
        assertTrue(app.describe(), app.waitFor(MainActivity.class, 20_000));
        app.idle(300);
        return app;
    }

    static void tab(AppWalker app, Tab tab) throws Exception {
        app.activity().findViewById(tab.getItemId()).performClick();
        app.idle(500);
    }

    static String screen(AppWalker app) {
        return AppWalker.texts(app.activity().getWindow().getDecorView());
    }

    static void waitText(AppWalker app, String text) throws Exception {
        assertTrue(app.describe(), app.waitUntil(() -> screen(app).contains(text), 15_000)); // generous: Home's balance shows 3 s after its load starts
    }

    private long requests(String request) {
        return server.get().requests.stream().filter(r -> r.startsWith(request)).count();
    }

    @Test
    public void eachTabKeepsItsOwnBackStackAndATileOpensItsScreen() throws Exception {
        AppWalker app = main(server, 101);
        waitText(app, "My reviews"); // Home's service icons
        tab(app, Tab.SERVICES);
        app.tapText("Contacts");
        waitText(app, "Support line");
        tab(app, Tab.NOTIFICATION);
        waitText(app, "Welcome");
        tab(app, Tab.SERVICES);
        waitText(app, "Support line"); // the services tab is still on its contacts
        app.back();
        waitText(app, "Service request"); // back to the tab's first screen, the grid
        assertFalse(screen(app).contains("Support line"));
        app.tapText("My reviews"); // a tile of an older screen opens its activity
        assertTrue(app.describe(), app.waitFor(ru.telvolin.features.MyFeedbackController.class, 5_000));
    }

    @Test
    public void theBadgeShowsWhileThereAreUnseenNotices() throws Exception {
        AppWalker app = main(server, 101); // two new or unread notices
        BottomNavigationView tabs = (BottomNavigationView) app.view("bottom_navigation");
        assertTrue(tabs.getBadge(Tab.NOTIFICATION.getItemId()).isVisible());
    }

    @Test
    public void aPushIntentOpensItsScreenInItsTab() throws Exception {
        AppWalker app = main(server, 101);
        Intent push = new MainScreen(Tab.NOTIFICATION, new NotificationDetailsScreen(2, NotificationStatus.STATUS_UNREAD, false), false)
                .createIntent(RuntimeEnvironment.getApplication());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.activity(), push);
        waitText(app, "150 points were added to your card.");
        assertEquals(Tab.NOTIFICATION.getItemId(), ((BottomNavigationView) app.view("bottom_navigation")).getSelectedItemId());
        app.back(); // the details sit on the notification tab's own stack, over its list
        waitText(app, "Read one");
    }

    @Test
    public void homeShowsTheCardBalanceAndPullToRefreshLoadsItAgain() throws Exception {
        AppWalker app = main(server, 101);
        waitText(app, "150.5");
        assertTrue(screen(app).contains("1000000000015001"));
        long loads = requests("GET /v1/card/by-id?cardId=5001");
        assertTrue(loads > 0);
        pull(app, "homeSwipeRefresh");
        assertTrue(app.waitUntil(() -> requests("GET /v1/card/by-id") == loads + 1, 15_000)); // the reload too waits 3 s
        assertTrue(app.waitUntil(() -> app.view("loyalty_balance_pb") == null, 15_000));
        assertTrue(app.waitUntil(() -> !((SwipeRefreshLayout) app.view("homeSwipeRefresh")).isRefreshing(), 5_000)); // the spinner stops
    }

    /** Pulls the list down as a finger does: the SwipeRefreshLayout hands on to its listener. */
    private static void pull(AppWalker app, String idName) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(app.view(idName))).onRefresh();
    }

    @Test
    public void theQrButtonShowsTheCardNumberAsAQrCodeWithTheBalance() throws Exception {
        AppWalker app = main(server, 101);
        waitText(app, "150.5");
        app.tap("qr_button");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(AppWalker.texts(sheet.getWindow().getDecorView()).contains("150.5 points"));
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) sheet.findViewById(
                RuntimeEnvironment.getApplication().getResources().getIdentifier("imageView", "id", "ru.telvolin"))).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        com.google.zxing.BinaryBitmap image = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("1000000000015001", new com.google.zxing.qrcode.QRCodeReader().decode(image).getText());
        assertEquals(1.0f, app.activity().getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void aPartnersServicesGridHasItsOwnTilesThatOpenTheirScreens() throws Exception {
        AppWalker app = main(server, 201);
        tab(app, Tab.SERVICES);
        waitText(app, "My shift");
        String grid = screen(app);
        assertTrue(grid, grid.contains("Statistics") && grid.contains("Maintenance agreement") && grid.contains("Archive") && !grid.contains("Service request"));
        app.tapText("Archive");
        assertTrue(app.describe(), app.waitFor(ru.telvolin.features.ArchiveController.class, 5_000));
    }

    @Test
    public void aCarriersHomeOffersTheChoiceOfItsServicePointAgain() throws Exception {
        AppWalker app = new AppWalker().signedIn(server.get(), 301).launch();
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof ServicePointSelection && screen(app).contains("Car wash"), 20_000));
        app.tapText("Car wash");
        assertTrue(app.describe(), app.waitFor(MainActivity.class, 5_000));
        assertTrue(app.describe(), app.waitUntil(() -> app.view("selectObjectIv") != null, 5_000));
        app.tap("selectObjectIv");
        assertTrue(app.describe(), app.waitFor(ServicePointSelection.class, 5_000));
    }

    @Test
    public void aContactOpensItsDialogThatDialsAndMails() throws Exception {
        AppWalker app = main(server, 101);
        tab(app, Tab.SERVICES);
        app.tapText("Contacts");
        waitText(app, "Car service"); // the group's header: its company type, saved by the data loading
        app.tapText("Support line");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View phone = dialog.findViewById(RuntimeEnvironment.getApplication().getResources().getIdentifier("employee_phone", "id", "ru.telvolin"));
        phone.performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+78000000000", dial.getDataString());
        dialog.findViewById(RuntimeEnvironment.getApplication().getResources().getIdentifier("employee_email", "id", "ru.telvolin")).performClick();
        assertEquals("mailto:support@roadpay.example", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void noticesAreRefreshedSearchedArchivedAndReadInTheirDetails() throws Exception {
        AppWalker app = main(server, 101);
        tab(app, Tab.NOTIFICATION);
        waitText(app, "Read one");
        server.get().data("notices").getAsJsonArray("notices").add(com.google.gson.JsonParser.parseString(
                "{\"id\": 99, \"user_id\": 101, \"title\": \"Fresh notice\", \"text\": \"Text\", \"status\": 3, \"created_at\": 1765990000}"));
        pull(app, "swipeRefresh");
        waitText(app, "Fresh notice");
        app.type("searchInput", "points");
        assertTrue(app.describe(), app.waitUntil(() -> screen(app).contains("Bonus") && !screen(app).contains("Welcome"), 3_000));
        long lists = requests("POST /phone/v2/user/notice");
        app.tapText("Bonus");
        waitText(app, "150 points were added to your card.");
        assertEquals(1, server.get().data("notices").getAsJsonArray("notices").get(1).getAsJsonObject().get("status").getAsInt()); // read
        assertTrue(app.waitUntil(() -> requests("POST /phone/v2/user/notice") > lists, 3_000)); // the list under it reloads
        app.back();
        waitText(app, "Bonus");
        app.tap("imageView"); // the archive
        assertTrue(app.describe(), app.waitUntil(() -> !screen(app).contains("Bonus"), 3_000));
    }

    @Test
    public void theNotificationActivityShowsTheNoticeList() throws Exception {
        AppWalker app = main(server, 101);
        app.start(new Intent(RuntimeEnvironment.getApplication(), ru.telvolin.f_notification.container.NotificationActivity.class));
        waitText(app, "Read one");
    }

    @Test
    public void theNoticeListLoadsItsNextPageAtItsEnd() throws Exception {
        com.google.gson.JsonArray notices = server.get().data("notices").getAsJsonArray("notices");
        for (int i = 0; i < 60; i++) {
            notices.add(com.google.gson.JsonParser.parseString("{\"id\": " + (100 + i) + ", \"user_id\": 101, \"title\": \"Notice " + i
                    + "\", \"text\": \"Text\", \"status\": 1, \"created_at\": " + (1765900000 - i) + "}"));
        }
        AppWalker app = main(server, 101);
        tab(app, Tab.NOTIFICATION);
        waitText(app, "Notice 0");
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) app.view("recyclerView");
        assertEquals(50, list.getAdapter().getItemCount()); // the first page
        for (long loads = -1; loads != requests("POST /phone/v2/user/notice"); app.idle(1000)) loads = requests("POST /phone/v2/user/notice"); // the tab's loads done
        list.scrollToPosition(49);
        assertTrue(app.waitUntil(() -> list.getAdapter().getItemCount() == 63, 15_000)); // the second page joined it
        list.scrollToPosition(62);
        waitText(app, "Read one"); // the oldest notice, on the second page
        assertEquals(63, list.getAdapter().getItemCount()); // the second page asked for once
    }
}
