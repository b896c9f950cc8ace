package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.base_feature.base.ui.data.Tab;
import ru.telvolin.f_initialization.container.InitializationActivity;
import ru.telvolin.f_main.container.MainActivity;
import ru.telvolin.features.OpenPartnerController;
import ru.telvolin.features.client.CarCountController;
import ru.telvolin.features.client.DetailCarCountController;
import ru.telvolin.features.client.DriversController;
import ru.telvolin.features.member.OrderController;
import ru.telvolin.features.partner.ServicePointSelection;
import testsupport.AppWalker;
import testsupport.ServerRule;

/**
 * Each seeded kind of account from the launcher, with the role and type that the older screens read
 * (the driver's sign-in and start: SigninScreensTest, StartPathTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountKindsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private static String screen(AppWalker app) {
        return AppWalker.texts(app.activity().getWindow().getDecorView());
    }

    private static void services(AppWalker app, String tile) throws Exception {
        app.activity().findViewById(Tab.SERVICES.getItemId()).performClick();
        app.idle(500);
        assertTrue(app.describe(), app.waitUntil(() -> screen(app).contains(tile), 5_000));
        app.tapText(tile);
    }

    /** The carrier (role 7, type 2) picks its depot; its vehicles are its own company's cars. */
    @Test
    public void carrierPicksItsDepotAndSeesItsOwnCars() throws Exception {
        AppWalker app = new AppWalker().signedIn(server.get(), 301).launch();
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof ServicePointSelection && screen(app).contains("Car wash"), 30_000));
        app.tapText("Car wash");
        assertTrue(app.describe(), app.waitFor(MainActivity.class, 5_000));
        services(app, "My vehicles");
        assertTrue(app.describe(), app.waitFor(CarCountController.class, 5_000));
        assertTrue(app.describe(), app.waitUntil(() -> screen(app).contains("Truck"), 5_000));
        app.tapText("Truck");
        assertTrue(app.describe(), app.waitFor(DetailCarCountController.class, 5_000));
        assertTrue(app.describe(), app.waitUntil(() -> screen(app).contains("K555KK77"), 5_000));
    }

    /** The client company (role 1, type 1) signs in with its login and finds its drivers and branches. */
    @Test
    public void clientCompanySignsInAndListsItsDrivers() throws Exception {
        AppWalker app = new AppWalker().launch();
        assertTrue(app.describe(), app.waitUntil(() -> app.view("language_list") != null, 10_000));
        app.tapText("Client or partner");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("first_input") != null, 5_000));
        app.type("first_input", "company");
        app.type("second_input", "company123");
        app.tapText("Enter");
        assertTrue(app.describe(), app.waitFor(InitializationActivity.class, 5_000));
        assertTrue(app.describe(), app.waitFor(MainActivity.class, 20_000));
        services(app, "My drivers");
        assertTrue(app.describe(), app.waitFor(DriversController.class, 5_000));
        assertTrue(app.describe(), app.waitUntil(() -> screen(app).contains("Petr Sidorov"), 5_000));
    }

    /** A member (type 0, is_account 1): a partner's link opens its orders. */
    @Test
    public void memberFollowsAPartnerLinkToItsOrders() throws Exception {
        AppWalker app = new AppWalker().signedIn(server.get(), 501).launch();
        assertTrue(app.describe(), app.waitFor(MainActivity.class, 20_000));
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).getInt("is_account", 0));
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://partners.example/partner/list?id=31"))
                .setClass(RuntimeEnvironment.getApplication(), OpenPartnerController.class));
        assertTrue(app.describe(), app.waitFor(OrderController.class, 5_000));
    }
}
