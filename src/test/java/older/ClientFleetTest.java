package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.telvolin.features.client.ArchiveCoordinationCarController;
import ru.telvolin.features.client.CarCountController;
import ru.telvolin.features.client.ClientModalController;
import ru.telvolin.features.client.CoordinationCarClientController;
import ru.telvolin.features.client.DetailCarCountController;
import ru.telvolin.features.client.DriversController;
import ru.telvolin.features.client.InfoServiceCoordinationClientController;
import ru.telvolin.features.driver.AvailableModalMapYandexController;
import testsupport.AppWalker;
import testsupport.ServerRule;

/**
 * The client company (seeded user 401, role 1, type 1) from its Home tiles: its vehicles by type and
 * a type's cars, its drivers (search, company filter, call), the maintenance agreements of the day
 * (accepted, rejected from their info, the archive) and the partner card from an agreement's map.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientFleetTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void vehicleCountsOfTheCompanyTreeOpenATypesCars() throws Exception {
        AppWalker app = OlderScreens.main(server.get(), 401);
        app.tapText("My vehicles");
        assertTrue(app.waitFor(CarCountController.class, 5000));
        OlderScreens.waitText(app, "Truck");
        OlderScreens.tapText(app.view("list_layout"), "Truck");
        assertTrue(app.waitFor(DetailCarCountController.class, 3000));
        OlderScreens.waitText(app, "E444EE77");
        String cars = OlderScreens.texts(app.view("content_layout"));
        assertTrue("the branches' trucks", cars.contains("B222BB77"));
        assertFalse("a car of another type", cars.contains("C333CC77"));
        assertFalse("another fleet's truck", cars.contains("K555KK77"));
    }

    @Test
    public void driversAreFoundOnEnterFilteredToACompanyAndCalled() throws Exception {
        AppWalker app = OlderScreens.main(server.get(), 401);
        app.tapText("My drivers");
        assertTrue(app.waitFor(DriversController.class, 5000));
        OlderScreens.waitText(app, "Petr Sidorov");
        View list = app.view("listLayout");
        app.type("searchField", "Volkov");
        app.idle(300);
        assertTrue("no search before Enter", OlderScreens.texts(list).contains("Petr Sidorov"));
        app.enter("searchField");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(list).contains("Sergey Volkov") && !OlderScreens.texts(list).contains("Petr Sidorov"), 5000));

        app.type("searchField", "");
        app.enter("searchField");
        OlderScreens.waitText(app, "Petr Sidorov");
        app.tap("companyIcon"); // offered to a client company (type 1)
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        OlderScreens.select(OlderScreens.nth(filter.getWindow().getDecorView(), android.widget.Spinner.class, 0), "North Branch");
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(list).contains("Ivan Orlov") && !OlderScreens.texts(list).contains("Petr Sidorov"), 5000));

        OlderScreens.tapText(list, "Ivan Orlov");
        OlderScreens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "79002223344");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:79002223344", dial.getDataString());
    }

    /** Scrolls the screen's list to its end, where the next page loads, as a finger's fling and the next frame do. */
    private static void scrollToEnd(AppWalker app, String list) throws Exception {
        android.widget.ScrollView scroll = (android.widget.ScrollView) app.view("scrollView");
        scroll.scrollTo(0, app.view(list).getBottom());
        java.lang.reflect.Method frame = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        frame.setAccessible(true);
        frame.invoke(scroll.getViewTreeObserver());
    }

    /** Copies of the seed's first row of this list, numbered 1 to n into field, so that a second page follows. */
    private void more(String rows, String field, String format, int n) {
        com.google.gson.JsonArray list = server.get().data("older").getAsJsonArray(rows);
        for (int i = 1; i <= n; i++) {
            com.google.gson.JsonObject row = list.get(0).getAsJsonObject().deepCopy();
            row.addProperty("id", 1000 + i);
            row.addProperty(field, String.format(format, i));
            list.add(row);
        }
    }

    @Test
    public void aSearchAfterTheNextPageListsItsFirstPage() throws Exception {
        more("drivers", "name", "Extra Driver %02d", 55);
        AppWalker app = OlderScreens.main(server.get(), 401);
        app.tapText("My drivers");
        assertTrue(app.waitFor(DriversController.class, 5000));
        OlderScreens.waitText(app, "Petr Sidorov");
        View list = app.view("listLayout");
        scrollToEnd(app, "listLayout");
        OlderScreens.waitText(app, "Extra Driver 55");

        app.type("searchField", "Volkov"); // a new search lists its own first page, in place of the rows shown
        app.enter("searchField");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(list).contains("Sergey Volkov") && !OlderScreens.texts(list).contains("Petr Sidorov"), 5000));
    }

    private int status(int id) {
        return server.get().data("older").getAsJsonArray("confirmations").get(id - 1).getAsJsonObject().get("confirm_status").getAsInt();
    }

    @Test
    public void agreementsOfTheDayAreAcceptedOrRejectedFromTheirInfoAndGoToTheArchive() throws Exception {
        AppWalker app = OlderScreens.main(server.get(), 401);
        app.tapText("Maintenance agreement");
        assertTrue(app.waitFor(CoordinationCarClientController.class, 5000));
        OlderScreens.waitText(app, "B222BB77");
        View list = app.view("listContainer");
        assertFalse("another fleet's request", OlderScreens.texts(list).contains("K555KK77"));

        app.swipeText("A111AA77", 1); // the row's hidden buttons show
        app.tap("acceptButton");
        assertTrue(app.waitUntil(() -> status(1) == 1, 5000));
        app.swipeText("B222BB77", 1);
        app.tap("infoButton");
        assertTrue(app.waitFor(InfoServiceCoordinationClientController.class, 3000));
        OlderScreens.waitText(app, "Tire change");
        app.tap("cancelButton");
        assertTrue(app.waitUntil(() -> status(2) == 2, 5000));
        assertTrue("the info closes", app.waitFor(CoordinationCarClientController.class, 3000));

        app.tap("archiveButton");
        assertTrue(app.waitFor(ArchiveCoordinationCarController.class, 3000));
        OlderScreens.waitText(app, "B222BB77"); // both of today's, now decided
        OlderScreens.waitText(app, "A111AA77");
    }

    @Test
    public void anAgreementOfTheFirstPageIsAcceptedAfterTheNextPageLoads() throws Exception {
        more("confirmations", "car_number", "X%03dXX77", 55);
        AppWalker app = OlderScreens.main(server.get(), 401);
        app.tapText("Maintenance agreement");
        assertTrue(app.waitFor(CoordinationCarClientController.class, 5000));
        OlderScreens.waitText(app, "A111AA77");
        scrollToEnd(app, "listContainer");
        OlderScreens.waitText(app, "X055XX77");

        app.view("scrollView").scrollTo(0, 0); // back to a row of the first page, whose buttons still work
        app.swipeText("A111AA77", 1);
        app.tap("acceptButton");
        assertTrue(app.waitUntil(() -> status(1) == 1, 5000));
    }

    @Test
    public void anAgreementsMapOpensThePartnersCard() throws Exception {
        AppWalker app = OlderScreens.main(server.get(), 401);
        // location allowed for the app beforehand, as in the device's settings (the map asks for fine and coarse location in two requests)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        app.tapText("Maintenance agreement");
        assertTrue(app.waitFor(CoordinationCarClientController.class, 5000));
        OlderScreens.waitText(app, "A111AA77");
        app.swipeText("A111AA77", 1);
        app.tap("infoButton");
        assertTrue(app.waitFor(InfoServiceCoordinationClientController.class, 3000));
        OlderScreens.waitText(app, "Truck wash");
        app.tap("mapLayout");
        assertTrue(app.describe(), app.waitFor(AvailableModalMapYandexController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("placemark 1 at"), 5000));
        app.tapPlacemark(1);

        assertTrue(app.describe(), app.waitFor(ClientModalController.class, 3000));
        assertEquals(31, app.activity().getIntent().getIntExtra("idPartner", 0));
        OlderScreens.waitText(app, "Road Service, km 42");
        // a row of small stars with the review count, and a row of the call, map and share icons
        View star = app.view("rating_star_1");
        assertTrue(app.describe(), app.waitUntil(() -> AppWalker.inOneRow(star, app.view("rating_star_2"), app.view("rating_star_3"), app.view("rating_star_4"), app.view("rating_star_5"), app.view("rating_text")), 3000));
        assertTrue(star.getHeight() <= app.view("rating_text").getHeight());
        assertTrue(app.describe(), AppWalker.inOneRow(app.view("call_button"), app.view("map_button"), app.view("share_button")));
        for (String icon : new String[] {"call_button", "map_button", "share_button"}) assertTrue(icon, ((android.widget.ImageView) app.view(icon)).getDrawable() != null);
    }
}
