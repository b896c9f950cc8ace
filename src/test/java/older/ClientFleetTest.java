package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.features.client.CarCountController;
import ru.telvolin.features.client.ClientModalController;
import ru.telvolin.features.client.DetailCarCountController;
import ru.telvolin.features.client.DriversController;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The client's fleet: car counts and their detail, drivers with search and company filter. */
@RunWith(RobolectricTestRunner.class)
public class ClientFleetTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void carCountsOfTheCompanyAndItsBranchesOpenTheirCars() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 401, 1, 41).start(OlderScreens.intent(CarCountController.class));
        View list = app.view("list_layout");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(list).contains("Truck"), 5000));
        String shown = OlderScreens.texts(list);
        assertTrue(shown, shown.contains("3 cars"));
        assertFalse("another fleet's truck is not counted", shown.contains("4 cars"));

        OlderScreens.tapText(list, "Truck");
        assertTrue(app.waitFor(DetailCarCountController.class, 3000));
        View cars = app.view("content_layout");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(cars).contains("E444EE77"), 5000));
        assertFalse(OlderScreens.texts(cars).contains("C333CC77"));
    }

    @Test
    public void driversAreFoundBySearchAndFilteredToACompany() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 401, 1, 41).start(OlderScreens.intent(DriversController.class));
        View list = app.view("listLayout");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(list).contains("Sergey Volkov"), 5000));
        app.type("searchField", "Volkov");
        app.view("searchField").dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(list).contains("Sergey Volkov") && !OlderScreens.texts(list).contains("Petr Sidorov"), 5000));

        app.type("searchField", "");
        app.view("searchField").dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertTrue(app.waitUntil(() -> OlderScreens.texts(list).contains("Petr Sidorov"), 5000));
        app.tap("companyIcon");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.Spinner companies = OlderScreens.nth(dialog.getWindow().getDecorView(), android.widget.Spinner.class, 0);
        companies.setSelection(2); // all, Transport Client, North Branch, South Branch
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(list).contains("Ivan Orlov") && !OlderScreens.texts(list).contains("Petr Sidorov"), 5000));
        assertFalse(OlderScreens.texts(list).contains("Sergey Volkov"));
        assertTrue("the title names the company", app.describe().contains("North Branch"));
    }

    @Test
    public void partnerCardShowsThePartnerAndAnUnknownOneClosesIt() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 401, 1, 41)
                .start(OlderScreens.intent(ClientModalController.class).putExtra("idPartner", 501).putExtra("selectType", 7));
        View card = app.activity().getWindow().getDecorView();
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(card).contains("Tyre Centre North"), 5000));
        assertTrue(OlderScreens.texts(card).contains("M-11"));

        AppWalker unknown = new AppWalker().start(OlderScreens.intent(ClientModalController.class).putExtra("idPartner", 999));
        assertTrue("an unknown partner closes the card", unknown.waitUntil(() -> unknown.activity() == null, 5000));
    }
}
