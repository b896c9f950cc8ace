package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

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

/**
 * The member (seeded user 501: type 0, is_account 1) opens the app's partner link and lands on its
 * orders: the day's orders and another day's from the period dialog, the partners of the period
 * filtered to a city, a partner's info and a new order there (an unknown phone refused, an unknown
 * plate's car chosen from the car data).
 */
@RunWith(RobolectricTestRunner.class)
public class MemberOrderTest {

    @Rule public final ServerRule server = new ServerRule();

    private AppWalker orders() throws Exception {
        AppWalker app = OlderScreens.linked(server.get(), 501);
        assertTrue(app.describe(), app.waitFor(OrderController.class, 5000));
        return app;
    }

    @Test
    public void theDaysOrdersAndAnotherDaysFromThePeriodDialog() throws Exception {
        AppWalker app = orders();
        OlderScreens.waitText(app, "Road Service");
        assertFalse("tomorrow's order", OlderScreens.texts(app.view("contentLayout")).contains("Clean Car"));

        app.tap("calendarButton");
        AlertDialog period = (AlertDialog) ShadowDialog.getLatestDialog();
        OlderScreens.nth(period.getWindow().getDecorView(), android.widget.Button.class, 0).performClick(); // the date
        app.date(LocalDate.now().plusDays(1).toString());
        OlderScreens.nth(period.getWindow().getDecorView(), Spinner.class, 0).setSelection(2); // the third order type
        period.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OlderScreens.waitText(app, "Clean Car");
        assertFalse(OlderScreens.texts(app.view("contentLayout")).contains("Road Service"));
    }

    @Test
    public void aDateLeftInADismissedDialogIsNotLoadedWhenOnlyTheTypeChanges() throws Exception {
        AppWalker app = orders();
        OlderScreens.waitText(app, "Road Service");
        app.tap("calendarButton");
        AlertDialog period = (AlertDialog) ShadowDialog.getLatestDialog();
        OlderScreens.nth(period.getWindow().getDecorView(), android.widget.Button.class, 0).performClick();
        app.date(LocalDate.now().plusDays(1).toString());
        app.back(); // the dialog dismissed with the picked date

        app.tap("calendarButton");
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        OlderScreens.nth(again.getWindow().getDecorView(), Spinner.class, 0).setSelection(1); // Car wash, today's order's type
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.waitUntil(() -> !again.isShowing(), 3000));
        assertEquals("the period the button showed", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                ((OrderController) app.activity()).getSupportActionBar().getTitle().toString());
        OlderScreens.waitText(app, "Road Service");
    }

    @Test
    public void aListTheServerDoesNotAnswerStopsLoadingAndLetsThePeriodBeChosenAgain() throws Exception {
        AppWalker app = orders();
        OlderScreens.waitText(app, "Road Service");
        app.tap("calendarButton");
        AlertDialog period = (AlertDialog) ShadowDialog.getLatestDialog();
        OlderScreens.nth(period.getWindow().getDecorView(), Spinner.class, 0).setSelection(2);
        server.down();
        try {
            period.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(app.describe(), app.waitUntil(() -> "Could not load the data".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            server.up();
        }
        assertEquals("no loading view left", 0, ((android.view.ViewGroup) app.view("contentLayout")).getChildCount());
        app.tap("calendarButton");
        assertTrue("the dialog opens again", ShadowDialog.getLatestDialog() != period);
    }

    @Test
    public void aPartnerOfTheCityChosenInTheFilterTakesAnOrder() throws Exception {
        AppWalker app = orders();
        app.tapText("Search partner");
        assertTrue(app.waitFor(SearchPartnerController.class, 3000));
        OlderScreens.waitText(app, "Clean Car");
        OlderScreens.waitText(app, "Road Service");
        app.tap("I3");
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        android.view.View shown = filter.getWindow().getDecorView();
        assertEquals("the filter's words, not its strings' names", "Filter\nCard:\nCard number\nType:\nCar wash\nCity:\nAll cities\nCancel\nApply\n",
                OlderScreens.texts(shown).replace("Card:\n", "Card:\n" + OlderScreens.nth(shown, android.widget.EditText.class, 0).getHint() + "\n"));
        OlderScreens.select(OlderScreens.nth(filter.getWindow().getDecorView(), Spinner.class, 1), "Tver");
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(OlderScreens.screen(app)).contains("Road Service")
                && !OlderScreens.texts(OlderScreens.screen(app)).contains("Clean Car"), 5000)); // Tver's list loaded
        OlderScreens.tapText(OlderScreens.screen(app), "Road Service");
        assertTrue(app.waitFor(PartnerInfoController.class, 3000));
        OlderScreens.waitText(app, "Tver, Lenina 5");

        app.tap("orderButton");
        assertTrue(app.waitFor(AddOrderController.class, 3000));
        assertTrue(app.waitUntil(() -> app.view("mark_spinner").isEnabled(), 5000));
        app.type("phone_field", "79001112233");
        app.type("card_field", "1000000000015001");
        app.type("plate_field", "\u0410777\u0410\u041077");
        Spinner model = (Spinner) app.view("model_spinner");
        app.waitUntil(() -> "Vesta".equals(model.getSelectedItem()), 10_000); // the plate's lookup answers from the server
        assertEquals("the known car's model", "Vesta", model.getSelectedItem());
        app.tap("time_button");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.tapText("Send");

        assertTrue(app.describe(), app.waitFor(OrderController.class, 5000));
        JsonObject made = lastOrder();
        assertEquals("31", made.get("partner").getAsString());
        assertEquals("79001112233", made.get("phone").getAsString());
        assertEquals("1000000000015001", made.get("card").getAsString());
        assertEquals("\u0410777\u0410\u041077", made.get("number").getAsString());
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), made.get("period").getAsString());
    }

    @Test
    public void aSearchTheServerDoesNotAnswerLeavesTheFilterToTryAgain() throws Exception {
        AppWalker app = orders();
        app.tapText("Search partner");
        assertTrue(app.waitFor(SearchPartnerController.class, 3000));
        OlderScreens.waitText(app, "Road Service");
        OlderScreens.waitText(app, "11:00 - 23:00"); // start_at 39600, end_at 82800, on any device
        app.tap("I3");
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        OlderScreens.select(OlderScreens.nth(filter.getWindow().getDecorView(), Spinner.class, 1), "Tver");
        server.down();
        try {
            filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(app.describe(), app.waitUntil(() -> "No connection".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            server.up();
        }
        app.tap("I3");
        assertTrue("the filter opens again", ShadowDialog.getLatestDialog() != filter);
    }

    /** The order the server received last. */
    private JsonObject lastOrder() {
        JsonArray orders = server.get().data("older").getAsJsonArray("member_orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void anUnknownPhoneIsRefusedAndAnUnknownPlatesCarIsChosenFromTheCarData() throws Exception {
        AppWalker app = orders();
        app.tapText("Search partner");
        assertTrue(app.waitFor(SearchPartnerController.class, 3000));
        OlderScreens.waitText(app, "Clean Car");
        OlderScreens.tapText(OlderScreens.screen(app), "Clean Car");
        assertTrue(app.waitFor(PartnerInfoController.class, 3000));
        OlderScreens.waitText(app, "Klin");
        app.tap("orderButton");
        assertTrue(app.waitFor(AddOrderController.class, 3000));
        assertTrue(app.waitUntil(() -> app.view("mark_spinner").isEnabled(), 5000));
        app.type("phone_field", "79009990000"); // no card holds it
        app.type("card_field", "1000000000015002");
        app.type("plate_field", "\u0412555\u0412\u041277"); // a plate the server doesn't know
        android.app.Dialog earlier = ShadowDialog.getLatestDialog();
        assertTrue(app.describe(), app.waitUntil(() -> { // the form takes taps once the server has answered its phone and plate checks: the time is tapped until its picker shows
            if (ShadowDialog.getLatestDialog() != earlier) return true;
            app.view("time_button").performClick();
            return false;
        }, 10_000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        int before = server.get().data("older").getAsJsonArray("member_orders").size();
        app.tapText("Send");
        app.idle(1000);
        assertTrue("not sent", app.activity() instanceof AddOrderController);
        assertEquals(before, server.get().data("older").getAsJsonArray("member_orders").size());

        Spinner marks = (Spinner) app.view("mark_spinner");
        assertTrue("an unknown plate's car is chosen by hand", marks.isEnabled());
        OlderScreens.select(marks, "Lada");
        Spinner models = (Spinner) app.view("model_spinner");
        app.idle(500); // the mark's models
        assertTrue(models.isEnabled() && models.getCount() == 2);
        models.setSelection(1); // Vesta
        OlderScreens.select((Spinner) app.view("type_spinner"), "Car");
        app.type("phone_field", "79002223344");
        android.view.View phone = app.view("phone_field");
        int plain = app.activity().getResources().getIdentifier("field_background", "drawable", app.activity().getPackageName());
        assertTrue(app.describe(), app.waitUntil(() -> org.robolectric.Shadows.shadowOf(phone.getBackground()).getCreatedFromResId() == plain, 10_000)); // the phone's check answered: its error frame goes
        app.tapText("Send");

        assertTrue(app.describe(), app.waitFor(OrderController.class, 5000));
        JsonObject made = lastOrder();
        assertEquals("5", made.get("car_mark").getAsString());
        assertEquals("51", made.get("car_model").getAsString());
        assertEquals("2", made.get("car_type").getAsString());
        assertEquals("79002223344", made.get("phone").getAsString());
    }
}
