package older;

import static org.junit.Assert.assertEquals;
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
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The member's orders of a day and a new order at a partner. */
@RunWith(RobolectricTestRunner.class)
public class MemberOrderTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void ordersOfTheChosenDayAreListed() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 301, 0, 0).start(OlderScreens.intent(OrderController.class)
                .putExtra("lastPeriod", "15-12-2026").putExtra("lastType", 2));
        View content = app.view("contentLayout");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(content).contains("A111AA77"), 5000));
        assertTrue(OlderScreens.texts(content).contains("Road Service"));
    }

    @Test
    public void partnerInfoLeadsToAnOrderSentWithCardPlateAndPhoneUnderTheirNames() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 301, 0, 0).start(OlderScreens.intent(PartnerInfoController.class)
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
        JsonArray orders = server.get().data("older").getAsJsonArray("member_orders");
        JsonObject made = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("79001112233", made.get("phone").getAsString());
        assertEquals("1000000000015001", made.get("card").getAsString());
        assertEquals("\u0410777\u0410\u041077", made.get("number").getAsString());
        assertEquals("16-12-2026", made.get("period").getAsString());
    }
}
