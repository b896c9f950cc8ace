package ru.telvolin.features.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.features.SelectServicesController;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The older check-in screens, started directly (nothing in the app opens them). */
@RunWith(RobolectricTestRunner.class)
public class OlderCheckInTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void carCheckShowsTheClientAndMakesAShopAct() throws Exception {
        AppWalker app = PartnerScreens.unreached(server.get(), 14, CheckCarController.class);
        app.type("car_number_input", "B456CD77");
        app.tap("search_button");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Kia Rio: a client of the partner"), 5000));
        app.type("amount_input", "900");
        app.tap("create_act_button");
        JsonArray acts = server.get().data("partner").getAsJsonArray("acts");
        assertTrue(app.describe(), app.waitUntil(() -> acts.size() == 2, 5000));
        assertEquals(900, acts.get(1).getAsJsonObject().get("amount").getAsInt());
    }

    @Test
    public void addCarChainClosesLastMonthThenMakesATireAct() throws Exception {
        AppWalker app = PartnerScreens.unreached(server.get(), 4, AddCarController.class);
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Close the month"), 5000));
        app.tapText("Close the month");
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.describe(), app.waitUntil(() -> app.view("closeLoadLayout") == null, 5000));
        java.time.LocalDate last = java.time.LocalDate.now().minusMonths(1);
        assertEquals("[\"" + last.getMonthValue() + "-" + last.getYear() + "\"]", server.get().data("partner").get("closed_periods").toString());

        app.type("numberField", "1234");
        ((Spinner) app.view("markSpinner")).setSelection(1);
        ((Spinner) app.view("typeSpinner")).setSelection(1);
        app.idle(100);
        assertTrue(app.describe(), app.waitUntil(() -> ((AddCarController) app.activity()).isReady, 5000)); // Next waits for the number's check
        app.tapText("Next");
        assertTrue(app.describe(), app.waitFor(AddCarServicesListController.class, 5000));
        app.tap("add_service_button");
        assertTrue(app.describe(), app.waitFor(SelectServicesController.class, 5000));
        Spinner services = (Spinner) app.view("addCarServiceSpinner");
        assertTrue(app.describe(), app.waitUntil(() -> services.getCount() > 1, 5000));
        services.setSelection(1);
        app.idle(100);
        app.type("addCarServiceQuantity", "2");
        app.tapText("Add");
        assertTrue(app.describe(), app.waitFor(AddCarServicesListController.class, 5000));
        app.tapText("Send");

        JsonArray acts = server.get().data("partner").getAsJsonArray("acts");
        assertTrue(app.describe(), app.waitUntil(() -> acts.size() == 2, 5000));
        JsonObject act = acts.get(1).getAsJsonObject();
        assertEquals("1234", act.get("selectCarNumber").getAsString());
        assertEquals(1, act.getAsJsonArray("services").size());
        assertTrue(app.waitFor(AddCarController.class, 5000));
    }

    @Test
    public void servicesListLeavesForTheCarForm() throws Exception {
        AppWalker app = PartnerScreens.unreached(server.get(), 4, AddCarServicesListController.class);
        android.app.Activity list = app.activity();
        app.back();
        assertTrue(app.describe(), app.waitFor(AddCarController.class, 5000));
        assertTrue("Back leaves the list", list.isFinishing());
    }

    @Test
    public void aLonePointIsNoPrice() throws Exception {
        AppWalker app = PartnerScreens.unreached(server.get(), 4, SelectServicesController.class);
        Spinner services = (Spinner) app.view("addCarServiceSpinner");
        assertTrue(app.describe(), app.waitUntil(() -> services.getCount() > 1, 5000));
        services.setSelection(1);
        app.idle(100);
        app.type("addCarServiceQuantity", "2");
        app.type("addCarServicePrice", ".");
        app.tapText("Add");
        assertTrue("refused, the form stays", app.activity() instanceof SelectServicesController);
        app.type("addCarServicePrice", "400");
        app.tapText("Add");
        assertTrue(app.describe(), app.waitFor(AddCarServicesListController.class, 5000));
        assertEquals("[400]", java.util.Arrays.toString(app.activity().getIntent().getStringArrayExtra("selectServicePrice")));
    }

    @Test
    public void addCarKeepsTheChosenMarkOnTheWayBackFromTheServices() throws Exception {
        server.get().data("older").getAsJsonArray("car_marks").remove(0); // ids no longer match positions: Lada (5) is 4th
        AppWalker app = PartnerScreens.unreached(server.get(), 4, AddCarController.class);
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Close the month"), 5000));
        app.type("numberField", "1234");
        ((Spinner) app.view("markSpinner")).setSelection(4);
        ((Spinner) app.view("typeSpinner")).setSelection(1);
        app.idle(100);
        assertTrue(app.describe(), app.waitUntil(() -> ((AddCarController) app.activity()).isReady, 5000));
        app.tapText("Next");
        assertTrue(app.describe(), app.waitFor(AddCarServicesListController.class, 5000));
        app.back();
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof AddCarController
                && "Lada".equals(((Spinner) app.view("markSpinner")).getSelectedItem()), 5000));
    }
}
