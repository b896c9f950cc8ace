package ru.telvolin.features.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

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

/** A tire partner's pushed car: its radius (dialog, then filter), a service on all its tires, the service made; one tire's sheet. */
@RunWith(RobolectricTestRunner.class)
public class TireWizardTest {

    @Rule public final ServerRule server = new ServerRule();

    /** 201 at Tire service, push 58 for A123BC, Box 1, start, next step: the wheels. */
    private AppWalker atWheels() throws Exception {
        AppWalker app = PartnerScreens.atPoint(server.get(), "Tire service");
        PartnerScreens.pushed(app, "title", "Car", "type", "58", "number", "A123BC", "region", "77");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("startButton") != null && PartnerScreens.screen(app).contains("Toyota Camry")
                && PartnerScreens.withText(app.activity().getWindow().getDecorView(), "Box 1") != null, 5000)); // checked, boxes loaded
        app.tapText("Box 1");
        app.tap("startButton");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("nextStepButton") != null, 5000));
        app.tap("nextStepButton");
        assertTrue(app.describe(), app.waitFor(WheelSelectionController.class, 5000));
        return app;
    }

    @Test
    public void servicesOfAllTiresOfTheChosenRadiusAreMade() throws Exception {
        AppWalker app = atWheels();
        View radii = PartnerScreens.dialog(app, "radiusFilter");
        PartnerScreens.withText(radii, "R22.5").performClick();
        radii.findViewById(ViewIds.SUBMIT_BUTTON).performClick();
        app.tap("filter_button"); // the radius changed again on the filter screen
        assertTrue(app.describe(), app.waitFor(TireFilterController.class, 5000));
        app.tapText("R16");
        app.tap("saveButton");
        assertTrue(app.describe(), app.waitFor(WheelSelectionController.class, 5000));
        app.tap("first_mode_button"); // all tires
        app.tap("confirm_button");

        assertTrue(app.describe(), app.waitFor(TireServiceController.class, 5000));
        app.tapText("Tire fitting");
        app.tap("saveButton");
        assertTrue(app.describe(), app.waitFor(WheelSelectionController.class, 5000));
        app.tap("confirm_button");

        assertTrue(app.describe(), app.waitFor(AddCarTireController.class, 5000));
        app.tap("continueButton");
        JsonArray made = server.get().data("partner").getAsJsonArray("services");
        assertTrue(app.describe(), app.waitUntil(() -> made.size() == 2, 5000));
        JsonObject service = made.get(1).getAsJsonObject();
        assertEquals("1", service.get("radios_id").getAsString()); // R16
        assertEquals(6, service.get("count_wheels").getAsInt()); // all tires of the two axles
        assertEquals(6 * 300, service.get("amount").getAsInt());
    }

    @Test
    public void aKnownClientsTireServiceKeepsItsPriceWhenTheRadiusChanges() throws Exception {
        Json.find(server.get().data("partner"), "cars", "number", "A123BC").addProperty("client", 1); // prices by radius
        AppWalker app = atWheels();
        PartnerScreens.dialog(app, "radiusFilter").findViewById(ViewIds.SUBMIT_BUTTON).performClick();
        app.tap("tire_image_one", 2);
        app.tapText("Tire services");
        assertTrue(app.describe(), app.waitFor(TireServiceController.class, 5000));
        app.tapText("Tire fitting");
        app.tap("saveButton");
        assertTrue(app.describe(), app.waitFor(WheelSelectionController.class, 5000));
        app.tap("filter_button");
        assertTrue(app.describe(), app.waitFor(TireFilterController.class, 5000));
        app.tapText("R22.5"); // no price of its own for R22.5
        app.tap("saveButton");
        assertTrue(app.describe(), app.waitFor(WheelSelectionController.class, 5000));
        assertTrue(app.describe(), PartnerScreens.texts(app.view("tire_list_layout")).contains("Tire fitting\n300"));
    }

    @Test
    public void aCarCheckedAgainOffersItsRadiiOnce() throws Exception {
        Json.find(server.get().data("partner"), "cars", "number", "A123BC").addProperty("client", 2); // the form stays at Check
        AppWalker app = PartnerScreens.atPoint(server.get(), "Tire service");
        PartnerScreens.pushed(app, "title", "Car", "type", "58", "number", "A123BC", "region", "77");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("startButton") != null && PartnerScreens.withText(app.activity().getWindow().getDecorView(), "Box 1") != null, 5000));
        app.tapText("Box 1");
        app.tap("startButton");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("continueButton") != null, 5000));
        app.tap("continueButton"); // the same number checked again
        assertTrue(app.describe(), app.waitUntil(() -> app.view("startButton") != null, 5000));
        app.tap("startButton");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("nextStepButton") != null, 5000));
        app.tap("nextStepButton");
        assertTrue(app.describe(), app.waitFor(WheelSelectionController.class, 5000));
        assertEquals("Apply\nR16\nR22.5\n", PartnerScreens.texts(PartnerScreens.dialog(app, "radiusFilter")));
    }

    @Test
    public void theAxlesTiresStandApartUnderTheirPositionNames() throws Exception {
        AppWalker app = atWheels();
        PartnerScreens.dialog(app, "radiusFilter").findViewById(ViewIds.SUBMIT_BUTTON).performClick();
        app.idle(300);
        View screen = app.activity().getWindow().getDecorView();
        assertTrue(PartnerScreens.texts((View) PartnerScreens.withText(screen, "Axle 1").getParent()).contains("Left\nRight\n")); // a single axle
        View rear = (View) PartnerScreens.withText(screen, "Axle 2").getParent(); // a dual axle
        assertTrue(PartnerScreens.texts(rear), PartnerScreens.texts(rear).contains("Left\nouter\nRight\nouter\n"));
        int[] leftToRight = {ViewIds.tire_image_one, ViewIds.tire_image_three, ViewIds.tire_image_four, ViewIds.tire_image_two};
        for (int i = 1; i < leftToRight.length; i++) {
            assertTrue(rear.findViewById(leftToRight[i]).getLeft() >= rear.findViewById(leftToRight[i - 1]).getRight());
        }
    }

    @Test
    public void aCarsAccessListsShowUnderTheirOwnTitles() throws Exception {
        AppWalker app = PartnerScreens.atPoint(server.get(), "Tire service");
        PartnerScreens.pushed(app, "title", "Car", "type", "58", "number", "B456CD", "region", "77");
        assertTrue(app.describe(), app.waitUntil(() -> CheckInTest.dialogShows("Engine wash"), 5000));
        String shown = PartnerScreens.texts(CheckInTest.dialog("Engine wash").getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("Close\nAllowed services\n1. Body wash\n2. Parking\n"));
        assertTrue(shown, shown.contains("Limited services\n1. Parking: 1 a day\n"));
    }

    @Test
    public void aTappedTiresSheetOffersItsServicesAndTheServiceAddsTheTire() throws Exception {
        AppWalker app = atWheels();
        PartnerScreens.dialog(app, "radiusFilter").findViewById(ViewIds.SUBMIT_BUTTON).performClick();
        app.tap("tire_image_one", 2); // the back axle's first tire
        View sheet = PartnerScreens.dialog(app, "dialogModal");
        assertEquals("Close\nTire services\nRemove dual tires\n", PartnerScreens.texts(sheet)); // Photos only in mode 2
        app.tapText("Tire services");
        assertTrue(app.describe(), app.waitFor(TireServiceController.class, 5000));
        app.tapText("Tire fitting");
        app.tap("saveButton");
        assertTrue(app.describe(), app.waitFor(WheelSelectionController.class, 5000));
        assertTrue(app.describe(), PartnerScreens.texts(app.view("tire_list_layout")).contains("Tire fitting"));
    }
}
