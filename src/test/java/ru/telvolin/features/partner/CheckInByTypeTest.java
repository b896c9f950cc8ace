package ru.telvolin.features.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.features.FirstController;
import server.Json;
import ru.telvolin.features.ViewIds;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** Check-in of a car by partners of each type, reached from the first screen or a push message. */
@RunWith(RobolectricTestRunner.class)
public class CheckInByTypeTest {

    @Rule public final ServerRule server = new ServerRule();

    private JsonObject created(AppWalker app, String list) throws Exception {
        JsonArray made = server.get().data("partner").getAsJsonArray(list);
        assertTrue(app.describe(), app.waitUntil(() -> made.size() == 2, 5000));
        return made.get(1).getAsJsonObject();
    }

    @Test
    public void parkingChecksTheCarAndSendsTheTotalTyped() throws Exception {
        AppWalker app = PartnerScreens.atPoint(server.get(), "Parking");
        PartnerScreens.pushed(app, "title", "Car", "type", "58");
        assertTrue(app.describe(), app.waitFor(PutOnParkingController.class, 5000));
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Busy: 1 place"), 5000)); // the form loaded
        app.idle(1000);
        assertEquals("the check-in started once", 1, server.get().requests.stream().filter(r -> r.startsWith("POST /api/own-service/form-create")).count());
        app.type("number_input", "A123BC");
        app.type("region_input", "77");
        app.tap("submit_button");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("confirm_button") != null, 5000));
        app.tap("confirm_button");
        View dialog = PartnerScreens.dialog(app, "dialogModal");
        ((TextView) dialog.findViewById(ViewIds.parkingPlateInput)).setText("450");
        android.app.Activity form = app.activity();
        dialog.findViewById(ViewIds.confirmButton).performClick();

        JsonObject made = created(app, "services");
        assertEquals("A123BC", made.get("car_number").getAsString());
        assertEquals("450", made.get("total_amount").getAsString());
        assertNotEquals("450", made.get("language").getAsString()); // the total is no language
        assertTrue(app.waitUntil(() -> app.activity() != form, 5000)); // the form starts anew
    }

    @Test
    public void parkingCountOfACarWithALimitStaysAtLeastOne() throws Exception {
        Json.find(server.get().data("partner"), "cars", "number", "A123BC").addProperty("limit", 2);
        AppWalker app = PartnerScreens.atPoint(server.get(), "Parking");
        PartnerScreens.pushed(app, "title", "Car", "type", "58", "number", "A123BC", "region", "77");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("confirm_button") != null, 5000)); // the car checked
        app.type("count_input", "0");
        assertEquals("1", ((TextView) app.view("count_input")).getText().toString());
        app.tap("submit_button");
        assertEquals("1", created(app, "services").get("count_service").getAsString());
    }

    @Test
    public void washOfAPushedCarIsStartedDoneInTheChosenBoxAndStopped() throws Exception {
        AppWalker app = PartnerScreens.atPoint(server.get(), "Car wash");
        PartnerScreens.pushed(app, "title", "Car", "type", "58", "number", "A123BC", "region", "77");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("start_button") != null && PartnerScreens.screen(app).contains("Toyota Camry"), 5000)); // the car checked
        app.tap("start_button");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("submit_button") != null && PartnerScreens.screen(app).contains("Body wash"), 5000)); // started: Start gives way to submit
        app.tapText("Box 2");
        app.tapText("Body wash");
        app.tap("submit_button");

        JsonObject made = created(app, "services");
        assertEquals("A123BC", made.get("car_number").getAsString());
        assertEquals("2", made.get("box_id").getAsString());
        assertEquals(500, made.get("amount").getAsInt());
        assertTrue(made.has("start"));
        // the screen starts anew with the car in work: its work is stopped there
        assertTrue(app.describe(), app.waitUntil(() -> app.view("end_button") != null, 5000));
        assertNull("the tire check-in's row views", app.view("stopButton"));
        View row = app.view("end_button");
        while (row.findViewById(ViewIds.box_name) == null) row = (View) row.getParent();
        assertEquals("Box 2", ((TextView) row.findViewById(ViewIds.box_name)).getText().toString()); // the car's box
        app.tap("end_button");
        assertTrue(app.describe(), app.waitUntil(() -> made.has("stop") && app.view("end_button") == null, 5000));
    }

    @Test
    public void washServiceOfNoFixedPriceTakesTheTypedPriceAndRefusesOneTooLarge() throws Exception {
        AppWalker app = PartnerScreens.atPoint(server.get(), "Car wash");
        PartnerScreens.pushed(app, "title", "Car", "type", "58", "number", "A123BC", "region", "77");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("start_button") != null && PartnerScreens.screen(app).contains("Toyota Camry"), 5000));
        app.tap("start_button");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Polishing"), 5000));
        app.tapText("Polishing");
        View row = PartnerScreens.row(app, "selected_services_layout", "Polishing");
        app.tapView(row); // the price dialog
        app.type("INPUT_FIELD", "99999999999");
        app.tap("SUBMIT_BUTTON");
        assertEquals("Enter a value", ((TextView) app.view("ERROR_TEXT")).getText().toString());
        app.type("INPUT_FIELD", "800");
        app.tap("SUBMIT_BUTTON");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.texts(row).equals("Polishing\n800\n"), 5000));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // the start command's screen, with room below the form for one row only
    public void shopSellsAPartnerClientTheProductsOfItsVehicleType() throws Exception {
        Json.find(server.get().data("partner"), "cars", "number", "A123BC").addProperty("client", 1);
        AppWalker app = PartnerScreens.viaFirstScreen(server.get(), "Shop");
        assertTrue(app.describe(), app.waitFor(AddCarShopController.class, 5000));
        app.type("carNumberInput", "A123BC");
        app.type("regionInput", "77");
        app.tap("actionButton");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("vehicleTypeText") != null && PartnerScreens.screen(app).contains("Partner client"), 5000)); // the car checked
        app.tap("vehicleTypeText");
        View types = PartnerScreens.dialog(app, "dialogModal");
        PartnerScreens.withText(types, "Truck").performClick();
        types.findViewById(ViewIds.confirmButton).performClick();
        assertTrue("the truck's two products", app.waitUntil(() -> PartnerScreens.screen(app).contains("Engine oil 5W-40") && PartnerScreens.screen(app).contains("Antifreeze"), 5000));
        View row = PartnerScreens.row(app, "productsList", "Engine oil 5W-40");
        row.findViewById(ViewIds.productIncrease).performClick();
        row.findViewById(ViewIds.productIncrease).performClick();
        app.tap("actionButton");

        JsonObject act = created(app, "acts");
        assertEquals("A123BC77", act.get("car_number").getAsString());
        assertEquals("the checked car's make, as the acts list it", "Toyota Camry", act.get("car_mark").getAsString());
        assertTrue(act.toString(), act.toString().contains("\"count\":2"));
        assertEquals("2", act.get("car_type_id").getAsString());
        assertEquals(1500, act.getAsJsonArray("list_product").get(0).getAsJsonObject().get("price").getAsInt());
    }
}
