package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.telvolin.features.member.AddOrderController;
import ru.telvolin.features.member.OrderController;
import ru.telvolin.features.member.PartnerInfoController;
import ru.telvolin.features.member.SearchPartnerController;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The member's orders of a day (period dialog), partners of the period (filter dialog), their info and a new order (card and plate checks, car data). */
@RunWith(RobolectricTestRunner.class)
public class MemberOrderTest {

    @Rule public final ServerRule server = new ServerRule();

    /** A member: type 0 and a role below 7 (FirstController opens its orders). */
    private AppWalker member() {
        return OlderScreens.signedIn(server.get(), 501, 0, 0);
    }

    @Test
    public void ordersOfTheChosenDayAreListed() throws Exception {
        AppWalker app = member().start(OlderScreens.intent(OrderController.class)
                .putExtra("lastPeriod", "15-12-2026").putExtra("lastType", 2));
        View content = app.view("contentLayout");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(content).contains("A111AA77"), 5000));
        assertTrue(OlderScreens.texts(content).contains("Road Service"));

        app.tap("calendarButton");
        AlertDialog period = (AlertDialog) ShadowDialog.getLatestDialog();
        OlderScreens.nth(period.getWindow().getDecorView(), android.widget.Button.class, 0).performClick(); // the date
        OlderScreens.pickDate(2026, 11, 17);
        OlderScreens.nth(period.getWindow().getDecorView(), android.widget.Spinner.class, 0).setSelection(2); // type 3
        period.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(content).contains("Clean Car"), 5000));
        assertFalse(OlderScreens.texts(content).contains("Road Service"));
    }

    @Test
    public void partnersOfThePeriodFilteredToACityOpenTheirInfo() throws Exception {
        AppWalker app = member().start(OlderScreens.intent(OrderController.class)
                .putExtra("lastPeriod", "16-12-2026"));
        assertTrue(app.waitUntil(() -> OlderScreens.withText(app.activity().getWindow().getDecorView(), "Search partner") != null, 5000));
        app.tapText("Search partner");
        assertTrue(app.waitFor(SearchPartnerController.class, 3000));
        View screen = app.activity().getWindow().getDecorView();
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(screen).contains("Clean Car"), 5000));
        assertTrue(OlderScreens.texts(screen).contains("Road Service"));

        app.tap("I3");
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.Spinner cities = OlderScreens.nth(filter.getWindow().getDecorView(), android.widget.Spinner.class, 1);
        cities.setSelection(((android.widget.ArrayAdapter<String>) cities.getAdapter()).getPosition("Klin"));
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(screen).contains("Clean Car") && !OlderScreens.texts(screen).contains("Road Service"), 5000));
        OlderScreens.tapText(screen, "Clean Car");
        assertTrue(app.waitFor(PartnerInfoController.class, 3000));
        assertEquals(32, app.activity().getIntent().getIntExtra("selectPartner", 0));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Klin"), 5000));
    }

    @Test
    public void partnerInfoLeadsToAnOrderSentWithCardPlateAndPhoneUnderTheirNames() throws Exception {
        AppWalker app = member().start(OlderScreens.intent(PartnerInfoController.class)
                .putExtra("selectType", 2).putExtra("selectPeriod", "16-12-2026").putExtra("selectPartner", 31).putExtra("selectPartnerName", "Road Service"));
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(app.view("scrollView")).contains("Tver, Lenina 5"), 5000));
        app.tap("orderButton");
        assertTrue(app.waitFor(AddOrderController.class, 3000));
        assertTrue(app.waitUntil(() -> app.view("mark_spinner").isEnabled(), 5000));

        app.type("phone_field", "79001112233");
        app.type("card_field", "1000000000015001");
        app.type("plate_field", "\u0410777\u0410\u041077");
        app.idle(1500);
        app.tap("time_button");
        AlertDialog timeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OlderScreens.tapText(app.activity().getWindow().getDecorView(), "Send");

        assertTrue(app.describe(), app.waitFor(OrderController.class, 5000));
        JsonObject made = lastOrder();
        assertEquals("79001112233", made.get("phone").getAsString());
        assertEquals("1000000000015001", made.get("card").getAsString());
        assertEquals("\u0410777\u0410\u041077", made.get("number").getAsString());
        assertEquals("16-12-2026", made.get("period").getAsString());
    }

    /** The order the server received last. */
    private JsonObject lastOrder() {
        JsonArray orders = server.get().data("older").getAsJsonArray("member_orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void anUnknownPhoneIsRefusedAndAnUnknownPlatesCarIsChosenFromTheCarData() throws Exception {
        AppWalker app = member().start(OlderScreens.intent(AddOrderController.class)
                .putExtra("selectType", 2).putExtra("selectPeriod", "18-12-2026").putExtra("selectPartner", 32).putExtra("selectPartnerName", "Clean Car"));
        assertTrue(app.waitUntil(() -> app.view("mark_spinner").isEnabled(), 5000));
        app.type("phone_field", "79009990000"); // no card holds it
        app.type("card_field", "1000000000015002");
        app.type("plate_field", "\u0412555\u0412\u041277"); // a plate the server doesn't know
        app.idle(1500);
        app.tap("time_button");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        int before = server.get().data("older").getAsJsonArray("member_orders").size();
        OlderScreens.tapText(app.activity().getWindow().getDecorView(), "Send");
        app.idle(1000);
        assertTrue("not sent", app.activity() instanceof AddOrderController);
        assertEquals(before, server.get().data("older").getAsJsonArray("member_orders").size());

        android.widget.Spinner marks = (android.widget.Spinner) app.view("mark_spinner");
        assertTrue("an unknown plate's car is chosen by hand", marks.isEnabled());
        marks.setSelection(((android.widget.ArrayAdapter<String>) marks.getAdapter()).getPosition("Lada"));
        android.widget.Spinner models = (android.widget.Spinner) app.view("model_spinner");
        app.idle(500); // the mark's models
        assertTrue(models.isEnabled() && models.getCount() == 2);
        models.setSelection(1); // Vesta
        android.widget.Spinner types = (android.widget.Spinner) app.view("type_spinner");
        types.setSelection(((android.widget.ArrayAdapter<String>) types.getAdapter()).getPosition("Car"));
        app.type("phone_field", "79002223344");
        app.idle(1500);
        OlderScreens.tapText(app.activity().getWindow().getDecorView(), "Send");

        assertTrue(app.describe(), app.waitFor(OrderController.class, 5000));
        JsonObject made = lastOrder();
        assertEquals("5", made.get("car_mark").getAsString());
        assertEquals("51", made.get("car_model").getAsString());
        assertEquals("2", made.get("car_type").getAsString());
        assertEquals("79002223344", made.get("phone").getAsString());
    }
}
