package ru.telvolin.features.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.features.ViewIds;
import server.Json;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** A partner of other services (type 13) checks a car in: plate, car check, services, create. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    @Rule public final ServerRule server = new ServerRule();

    private AppWalker checked(String number, String region) throws Exception {
        AppWalker app = PartnerScreens.viaFirstScreen(server.get(), "Other services");
        assertTrue(app.describe(), app.waitFor(AddCarOtherServicesController.class, 5000));
        app.type("numberInput", number);
        app.type("regionInput", region);
        app.tap("submitButton");
        return app;
    }

    private AppWalker washChecked(String number, String region) throws Exception {
        AppWalker app = PartnerScreens.atPoint(server.get(), "Car wash");
        PartnerScreens.pushed(app, "title", "Car", "type", "58");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof AddCarWashController && PartnerScreens.screen(app).contains("Box 1"), 5000));
        app.tapText("Box 1");
        app.type("number_input", number);
        app.type("region_input", region);
        app.tap("submit_button");
        return app;
    }

    @Test
    public void checkedCarGetsItsServicesCreated() throws Exception {
        AppWalker app = checked("A123BC", "77");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Body wash"), 5000));
        android.view.View row = PartnerScreens.row(app, "servicesFlexbox", "Body wash");
        PartnerScreens.withText(row, "None").performClick(); // the "none" label starts the count
        row.findViewById(ViewIds.addCountImageView).performClick();
        assertEquals("Body wash\n2\n", PartnerScreens.texts(row));
        app.tap("submitButton");

        JsonArray services = server.get().data("partner").getAsJsonArray("services");
        assertTrue(app.describe(), app.waitUntil(() -> services.size() == 2, 5000));
        JsonObject made = services.get(1).getAsJsonObject();
        assertEquals("A123BC", made.get("car_number").getAsString());
        assertEquals(31, made.get("partner_id").getAsInt());
        assertEquals(1000, made.get("amount").getAsInt());
    }

    @Test
    public void servicesWithoutTariffsShowForTheChosenVehicleType() throws Exception {
        JsonObject partner = Json.find(server.get().data("partner"), "partners", "id", "31");
        partner.add("vehicle_types", partner.get("type_list")); // Interior wash priced for trucks alone
        Json.find(partner, "service_list_show", "id", "2").add("list_price", com.google.gson.JsonParser.parseString("[{\"service_id\": 2, \"type_id\": 2, \"price\": 700}]"));
        AppWalker app = checked("A123BC", "77");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.dialog(app, "dialogModal") != null, 5000));
        android.view.View types = PartnerScreens.dialog(app, "dialogModal");
        PartnerScreens.withText(types, "Truck").performClick();
        types.findViewById(ViewIds.confirmButton).performClick();
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Interior wash"), 5000));
        assertTrue(app.describe(), PartnerScreens.screen(app).contains("Body wash"));
    }

    @Test
    public void carThatNeedsPhotosIsRefusedWithTheServersMessage() throws Exception {
        AppWalker app = checked("B456CD", "77");
        assertTrue(app.waitUntil(() -> dialogShows("Engine wash"), 5000));
        dialog("Engine wash").dismiss();
        android.view.View row = PartnerScreens.row(app, "servicesFlexbox", "Body wash");
        row.findViewById(ViewIds.autoCheckText).performClick();
        app.tap("submitButton");

        assertTrue(app.waitUntil(() -> dialogShows("Add photos of the car"), 5000));
        assertEquals(1, server.get().data("partner").getAsJsonArray("services").size());
    }

    @Test
    public void carWithAPinIsCheckedOnlyWithTheRightPin() throws Exception {
        AppWalker app = checked("E001KX", "77");
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("dialog com.google.android.material.bottomsheet.BottomSheetDialog"), 5000));
        app.back(); // the sheet closes, the check-in stays
        assertTrue(app.describe(), app.activity() instanceof AddCarOtherServicesController && PartnerScreens.dialog(app, "dialogModal") == null);
        app.tap("submitButton");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.dialog(app, "dialogModal") != null, 5000));
        android.view.View pin = PartnerScreens.dialog(app, "dialogModal");
        ((android.widget.TextView) pin.findViewById(ViewIds.plateInput)).setText("1111");
        pin.findViewById(ViewIds.submitButton).performClick();
        assertTrue(app.waitUntil(() -> PartnerScreens.texts(pin).contains("Wrong pin code"), 5000));
        ((android.widget.TextView) pin.findViewById(ViewIds.plateInput)).setText("4321");
        pin.findViewById(ViewIds.submitButton).performClick();
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Body wash"), 5000));
        assertTrue(PartnerScreens.dialog(app, "dialogModal") == null);
    }

    @Test
    public void carWithAPinGetsItsServiceCreatedWithThePin() throws Exception {
        AppWalker app = checked("E001KX", "77");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.dialog(app, "dialogModal") != null, 5000));
        android.view.View pin = PartnerScreens.dialog(app, "dialogModal");
        ((android.widget.TextView) pin.findViewById(ViewIds.plateInput)).setText("4321");
        pin.findViewById(ViewIds.submitButton).performClick();
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Body wash"), 5000));
        PartnerScreens.row(app, "servicesFlexbox", "Body wash").findViewById(ViewIds.autoCheckText).performClick();
        app.tap("submitButton");
        assertTrue(app.describe(), app.waitUntil(() -> server.get().data("partner").getAsJsonArray("services").size() == 2, 5000));
    }

    @Test
    public void usedUpLimitIsExceededOnlyWhenConfirmed() throws Exception {
        Json.find(server.get().data("partner"), "cars", "number", "A123BC").addProperty("limit", 0);
        AppWalker app = checked("A123BC", "77");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Body wash"), 5000));
        PartnerScreens.row(app, "servicesFlexbox", "Body wash").findViewById(ViewIds.autoCheckText).performClick();
        app.tap("submitButton");
        assertTrue(app.waitUntil(() -> dialogShows("Limit reached"), 5000));
        assertEquals(1, server.get().data("partner").getAsJsonArray("services").size());
        ((androidx.appcompat.app.AlertDialog) dialog("Limit reached")).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.waitUntil(() -> server.get().data("partner").getAsJsonArray("services").size() == 2, 5000));
    }

    @Test
    public void washLimitConfirmedIsSentInTheUsersLanguage() throws Exception {
        Json.find(server.get().data("partner"), "cars", "number", "A123BC").addProperty("limit", 0);
        AppWalker app = PartnerScreens.atPoint(server.get(), "Car wash");
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("LanguageInfo", 0).edit()
                .putString("locale", ru.telvolin.domain.language.Language.RUSSIAN.getCode()).commit();
        PartnerScreens.pushed(app, "title", "Car", "type", "58", "number", "A123BC", "region", "77");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("start_button") != null, 5000));
        app.tap("start_button");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("submit_button") != null && PartnerScreens.screen(app).contains("Body wash"), 5000));
        app.tapText("Body wash");
        app.tap("submit_button");
        assertTrue(app.waitUntil(() -> dialogShows("Limit reached"), 5000));
        ((androidx.appcompat.app.AlertDialog) dialog("Limit reached")).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        JsonArray services = server.get().data("partner").getAsJsonArray("services");
        assertTrue(app.waitUntil(() -> services.size() == 2, 5000));
        assertEquals("ru-RU", services.get(1).getAsJsonObject().get("language").getAsString());
    }

    @Test
    public void debtorIsServedAfterPayingTheDebt() throws Exception {
        AppWalker app = washChecked("C789EF", "99");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Unpaid services: 700 rub"), 5000));
        app.tapText("Pay in cash");
        assertTrue(app.waitUntil(() -> server.get().data("partner").getAsJsonArray("debts").size() == 0
                && "0".equals(Json.find(server.get().data("partner"), "cars", "number", "C789EF").get("debt").getAsString()), 5000)); // the server clears both
        assertEquals("0", Json.find(server.get().data("partner"), "cars", "number", "C789EF").get("debt").getAsString());
    }

    @Test
    public void blockedCarCannotBeServed() throws Exception {
        AppWalker app = washChecked("M000MM", "77");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("The car is blocked by its owner"), 5000));
        assertTrue(!app.view("submit_button").isEnabled());
    }

    static boolean dialogShows(String text) {
        return dialog(text) != null;
    }

    static android.app.Dialog dialog(String text) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && PartnerScreens.texts(dialog.getWindow().getDecorView()).contains(text)) return dialog;
        }
        return null;
    }
}
