package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.features.FinesController;
import ru.telvolin.features.FinesFullController;
import ru.telvolin.features.client.DriversController;
import ru.telvolin.features.client.InfoRequestController;
import ru.telvolin.features.client.InfoServiceEvacuationController;
import ru.telvolin.features.client.RegistrationRequestController;
import ru.telvolin.features.client.RequestController;
import ru.telvolin.features.client.SelectCategoryAndNumberCarController;
import ru.telvolin.features.client.TrackingController;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The client's drivers (list, call), assistance requests (list, detail, tracking, the act, a rejection; a new one) and fines (list, detail). */
@RunWith(RobolectricTestRunner.class)
public class ClientRequestsAndFinesTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void driversOfTheCompanyTreeAreListedAndCalled() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 401, 1, 41).start(OlderScreens.intent(DriversController.class));
        View list = app.view("listLayout");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(list).contains("Petr Sidorov"), 5000));
        assertFalse(OlderScreens.texts(list).contains("Other Driver"));


        OlderScreens.tapText(list, "Ivan Orlov");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        OlderScreens.tapText(dialog.getWindow().getDecorView(), "79002223344");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:79002223344", dial.getDataString());
    }

    @Test
    public void requestListOpensTheDetailItsTrackingWithTheEvacuationActAndARejection() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 401, 1, 41).start(OlderScreens.intent(RequestController.class));
        View list = app.view("requestsContainer");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(list).contains("A111AA77"), 5000));
        OlderScreens.tapText(list, "A111AA77");
        assertTrue(app.waitFor(InfoRequestController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Volvo"), 5000));

        app.tap("trackButton");
        assertTrue(app.waitFor(TrackingController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Created"), 5000));
        app.tap("actButtonView");
        assertTrue(app.waitFor(InfoServiceEvacuationController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Towing") && app.describe().contains("Cable"), 5000));
        assertTrue("services and parts", app.describe().replaceAll("\\s", "").contains("8500"));
        app.back();

        app.tap("rejectButtonView");
        app.type("trackingInput", "Came on our own");
        app.tap("trackingSubmitButton");
        assertTrue(app.describe(), app.waitFor(RequestController.class, 5000));
        JsonObject entry = server.get().data("older").getAsJsonArray("entries").get(0).getAsJsonObject();
        assertEquals("Rejected", entry.get("status").getAsString());
        assertTrue(entry.get("history").toString().contains("Came on our own"));
    }

    @Test
    public void newRequestForACategoryAndCarNumberIsSentWithAPhotoAndTracked() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 401, 1, 41).start(OlderScreens.intent(RequestController.class));
        app.tap("newRequestButton");
        assertTrue(app.waitFor(SelectCategoryAndNumberCarController.class, 3000));
        View services = app.view("serviceList");
        assertTrue(app.describe(), app.waitUntil(() -> hiddenRow(services, "Towing to a place") != null, 5000));
        hiddenRow(services, "Towing to a place").performClick(); // shown once Picasso has its icon
        app.type("numberInput", "A11");
        app.type("regionInput", "77");
        app.tap("searchButton");
        assertTrue("too short a number is refused", app.activity() instanceof SelectCategoryAndNumberCarController);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        app.type("numberInput", "A111AA");
        app.type("regionInput", "77");
        app.tap("searchButton");

        assertTrue(app.describe(), app.waitFor(RegistrationRequestController.class, 5000));
        assertTrue("the known car's mark", app.describe().contains("Volvo"));
        app.type("address_input_two", "M4, 118 km");
        app.type("address_to_input", "Moscow, Lenina 1");
        app.type("phone_driver_input", "79001112233");
        app.takePhoto(app.view("layout_photo_button"));
        app.tap("send_button");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("track_button") != null, 5000));

        JsonArray entries = server.get().data("older").getAsJsonArray("entries");
        JsonObject made = entries.get(entries.size() - 1).getAsJsonObject();
        assertEquals("A111AA77", made.get("car_number").getAsString());
        assertEquals("Moscow, Lenina 1", made.get("address_to").getAsString());
        assertEquals("1", made.get("car_mark_id").getAsString());
        assertEquals(1, made.get("files_count").getAsInt());
        app.tap("track_button");
        assertTrue(app.waitFor(TrackingController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Created"), 5000));
    }

    /** The row (its nearest clickable ancestor) holding this text, shown or not. */
    private static View hiddenRow(View root, String text) {
        java.util.ArrayDeque<View> next = new java.util.ArrayDeque<>(java.util.Collections.singleton(root));
        while (!next.isEmpty()) {
            View view = next.poll();
            if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
                while (view != null && !view.hasOnClickListeners()) view = view.getParent() instanceof View ? (View) view.getParent() : null;
                return view;
            }
            if (view instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) next.add(((android.view.ViewGroup) view).getChildAt(i));
        }
        return null;
    }

    @Test
    public void finesOfTheMonthOpenTheirDetail() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 401, 1, 41).start(OlderScreens.intent(FinesController.class)
                .putExtra("selectYearFrom", 2026).putExtra("selectMonthFrom", 12));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("A111AA77"), 5000));
        assertFalse(app.describe().contains("B222BB77"));
        OlderScreens.tapText(app.activity().getWindow().getDecorView(), "500 \u20bd");
        assertTrue(app.waitFor(FinesFullController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Speeding"), 5000));
    }
}
