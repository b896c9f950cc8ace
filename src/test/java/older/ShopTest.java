package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.features.OrderShopController;
import ru.telvolin.features.ProductNameController;
import ru.telvolin.features.ProductPurchaseController;
import ru.telvolin.features.client.FilialController;
import ru.telvolin.features.client.VehicleSelection;
import ru.telvolin.features.driver.AvailableMainController;
import ru.telvolin.features.partner.InfoShopController;
import testsupport.AppWalker;
import testsupport.ServerRule;

/**
 * The client company (401) gets a push of a shop order the partner put together (type 72): it
 * accepts the order and lands on its orders; Buy opens the shop: products up to their limits, the
 * company's cars (a branch's), a partner, and the order per car as the server receives it. The
 * driver's (101) cart from My orders goes straight to the shops, picked on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Rule public final ServerRule server = new ServerRule();

    private JsonObject order(int index) {
        return server.get().data("older").getAsJsonArray("shop_orders").get(index).getAsJsonObject();
    }

    @Test
    public void anAcceptedOrderLeadsToMyOrdersWhoseBuyButtonOrdersForTheChosenCars() throws Exception {
        AppWalker app = OlderScreens.main(server.get(), 401);
        app.push(Map.of("type", "72", "order_id", "497", "title", "Your order is ready to confirm"));
        app.openNotification();
        assertTrue(app.describe(), app.waitFor(InfoShopController.class, 5000));
        OlderScreens.waitText(app, "Engine oil 5W-40");
        app.tap("acceptButton");
        assertTrue(app.describe(), app.waitUntil(() -> order(0).get("status").getAsInt() == 2, 5000));
        assertTrue("my orders, on the main screen", app.waitUntil(() -> OlderScreens.fragment(app, "ru.telvolin.features.MyOrderController") != null, 5000));
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(MyOrdersTest.page(app, 0)).contains("Order 497"), 5000));

        MyOrdersTest.page(app, 0).findViewById(app.activity().getResources().getIdentifier("BUY_BUTTON", "id", app.activity().getPackageName())).performClick();
        assertTrue(app.waitFor(ProductPurchaseController.class, 3000));
        OlderScreens.waitText(app, "Filters");
        app.tapText("Oils");
        assertTrue(app.waitFor(ProductNameController.class, 3000));
        OlderScreens.waitText(app, "Gear oil");
        View screen = OlderScreens.screen(app);
        assertFalse(OlderScreens.texts(screen).contains("Air filter"));
        OlderScreens.inRow(screen, "900 \u20bd", 0, 1).performClick(); // add to the cart
        View plus = OlderScreens.inRow(screen, "1 pcs", 0, 2);
        for (int i = 0; i < 3; i++) app.tapView(plus); // the third, at the limit, finds plus disabled and does nothing
        assertTrue("the limit is 3", OlderScreens.texts(screen).contains("3 pcs"));
        assertFalse(plus.isEnabled());
        app.tap("checkout_button");

        assertTrue("a client company chooses its cars", app.waitFor(VehicleSelection.class, 3000));
        OlderScreens.waitText(app, "C333CC77");
        app.tap("filialButton");
        assertTrue(app.waitFor(FilialController.class, 3000));
        OlderScreens.waitText(app, "North Branch");
        app.tapText("North Branch");
        app.tap("confirm");
        assertTrue(app.waitFor(VehicleSelection.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> !app.describe().contains("A111AA77") && app.describe().contains("C333CC77"), 5000));
        app.tapText("B222BB77");
        app.tapText("C333CC77");
        app.tap("confirmButton");

        assertTrue(app.describe(), app.waitFor(AvailableMainController.class, 5000));
        app.tapText("Partners");
        androidx.recyclerview.widget.RecyclerView partners = (androidx.recyclerview.widget.RecyclerView) app.view("recycler_view");
        assertTrue(app.describe(), app.waitUntil(() -> partners.getAdapter().getItemCount() > 0, 5000));
        // the list is given the screen's size (its pager page is laid out at none under the test host), as PartnerSearchTest does
        partners.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        partners.layout(0, 0, 1080, 4000);
        assertFalse("a wash is no shop", OlderScreens.texts(partners).contains("Road Service, km 42"));
        OlderScreens.tapText(partners, "Auto Parts Shop");
        assertTrue(app.describe(), app.waitFor(OrderShopController.class, 5000));
        OlderScreens.inRow(OlderScreens.screen(app), "3 pcs", 1, 0).performClick(); // the second car takes one less
        app.tap("order_button");
        JsonArray orders = server.get().data("older").getAsJsonArray("shop_orders");
        assertTrue(app.describe(), app.waitUntil(() -> orders.size() == 4, 5000));
        JsonArray lines = orders.get(3).getAsJsonObject().getAsJsonArray("list_product");
        assertEquals(2, lines.size());
        for (int i = 0; i < 2; i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            assertEquals(line.toString(), "B222BB77".equals(line.get("car_number").getAsString()) ? 3 : 2, line.get("count").getAsInt());
        }
    }

    /** Driver 101's My orders, Buy, Oils: the products with Gear oil. */
    private AppWalker gearOil() throws Exception {
        AppWalker app = OlderScreens.main(server.get(), 101);
        app.tapText("My orders");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.fragment(app, "ru.telvolin.features.MyOrderController") != null, 5000));
        OlderScreens.waitText(app, "Order 499");
        MyOrdersTest.page(app, 0).findViewById(app.activity().getResources().getIdentifier("BUY_BUTTON", "id", app.activity().getPackageName())).performClick();
        assertTrue(app.waitFor(ProductPurchaseController.class, 3000));
        OlderScreens.waitText(app, "Oils");
        app.tapText("Oils");
        assertTrue(app.waitFor(ProductNameController.class, 3000));
        OlderScreens.waitText(app, "Gear oil");
        return app;
    }

    @Test
    public void aRefreshedProductListCountsTheTotalAgain() throws Exception {
        AppWalker app = gearOil();
        OlderScreens.inRow(OlderScreens.screen(app), "0 pcs", 0, 2).performClick();
        android.widget.TextView total = (android.widget.TextView) app.view("total_price");
        String one = total.getText().toString();
        ((ProductNameController) app.activity()).onRefresh(); // pulled down: the counts start again at zero
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(OlderScreens.screen(app)).contains("Gear oil") && !total.getText().toString().equals(one), 5000));
        OlderScreens.inRow(OlderScreens.screen(app), "0 pcs", 0, 2).performClick();
        assertEquals(one, total.getText().toString());
    }

    @Test
    public void aDriversCartFromMyOrdersGoesToTheShopOnTheMap() throws Exception {
        // location allowed for the app beforehand, as in the device's settings
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        AppWalker app = gearOil();
        OlderScreens.inRow(OlderScreens.screen(app), "0 pcs", 0, 2).performClick(); // one more
        app.tap("checkout_button");

        assertTrue("a driver goes to the shops straight away", app.waitFor(AvailableMainController.class, 3000));
        app.tapText("Map");
        com.yandex.mapkit.mapview.MapView map = (com.yandex.mapkit.mapview.MapView) app.view("map_view");
        assertTrue(app.describe(), app.waitUntil(() -> !map.getMap().getMapObjects().getObjects().isEmpty()
                && !((com.yandex.mapkit.map.MapObjectCollection) map.getMap().getMapObjects().getObjects().get(0)).getObjects().isEmpty(), 5000));
        com.yandex.mapkit.map.MapObjectCollection shops = (com.yandex.mapkit.map.MapObjectCollection) map.getMap().getMapObjects().getObjects().get(0);
        assertEquals("the one shop", 1, shops.getObjects().size());
        assertEquals(34, shops.getObjects().get(0).getUserData());
        shops.tap((com.yandex.mapkit.map.PlacemarkMapObject) shops.getObjects().get(0));
        assertTrue(app.describe(), app.waitFor(OrderShopController.class, 5000));
        OlderScreens.waitText(app, "Auto Parts Shop");
        app.tap("order_button");
        assertTrue("the order's result shows", app.waitUntil(() -> app.describe().contains("is placed"), 5000));
    }
}
