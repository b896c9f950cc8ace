package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

import model.ProductItem2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.features.MenuController;
import ru.telvolin.features.OrderShopController;
import ru.telvolin.features.ProductNameController;
import ru.telvolin.features.ProductPurchaseController;
import ru.telvolin.features.client.FilialController;
import ru.telvolin.features.client.VehicleSelection;
import ru.telvolin.features.driver.AvailableMainController;
import ru.telvolin.i_database.model.PartnerList;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The shop: categories, products up to their limits, the client's cars (branch picker) and the order per car. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Rule public final ServerRule server = new ServerRule();

    /** The client company's user (role 1) of company 41. */
    private AppWalker client() {
        return OlderScreens.signedIn(server.get(), 401, 1, 41);
    }

    @Test
    public void productsCountUpToTheirLimitAndGoOnWithTheChosenCars() throws Exception {
        AppWalker app = client().start(OlderScreens.intent(ProductPurchaseController.class));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Filters"), 5000));
        app.tapText("Oils");
        assertTrue(app.waitFor(ProductNameController.class, 3000));
        View screen = app.activity().getWindow().getDecorView();
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(screen).contains("Gear oil"), 5000));
        assertFalse(OlderScreens.texts(screen).contains("Air filter"));

        OlderScreens.inRow(screen, "900 \u20bd", 0, 1).performClick(); // add to the cart
        View plus = OlderScreens.inRow(screen, "1 pcs", 0, 2);
        for (int i = 0; i < 3; i++) if (plus.isEnabled()) plus.performClick();
        assertTrue("the limit is 3", OlderScreens.texts(screen).contains("3 pcs"));
        assertFalse(plus.isEnabled());
        app.tap("checkout_button");

        assertTrue(app.waitFor(VehicleSelection.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("C333CC77"), 5000));
        app.tap("filialButton");
        assertTrue(app.waitFor(FilialController.class, 3000));
        assertTrue(app.waitUntil(() -> app.describe().contains("North Branch"), 5000));
        app.tapText("North Branch");
        app.tap("confirm");
        assertTrue(app.waitFor(VehicleSelection.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> !app.describe().contains("A111AA77") && app.describe().contains("C333CC77"), 5000));
        app.tapText("B222BB77");
        app.tap("confirmButton");

        assertTrue(app.describe(), app.waitFor(AvailableMainController.class, 5000));
        Intent toPartners = app.activity().getIntent();
        assertEquals(Arrays.asList("B222BB77"), toPartners.getSerializableExtra("arrayListNumber"));
        ArrayList<ProductItem2> products = toPartners.getParcelableArrayListExtra("arrayListObjectProduct");
        assertEquals(3, products.stream().filter(p -> p.id == 201).findFirst().get().count);
    }

    @Test
    public void orderConfirmationSendsEachCarsQuantities() throws Exception {
        ProductItem2 oil = new ProductItem2();
        oil.id = 201;
        oil.name = "Engine oil 5W-40";
        oil.price = 900;
        oil.count = 3;
        oil.limit = 3;
        oil.picture = "/img/oil.png";
        PartnerList partner = new PartnerList();
        partner.id = 31;
        partner.name_obj = "Road Service";
        partner.road_name = "M4";
        partner.kilometer = 120;
        AppWalker app = client().start(OlderScreens.intent(OrderShopController.class)
                .putParcelableArrayListExtra("arrayListObjectProduct", new ArrayList<>(Arrays.asList(oil)))
                .putExtra("partner_list_object", partner)
                .putExtra("arrayListNumber", new ArrayList<>(Arrays.asList("A111AA77", "B222BB77"))));
        View screen = app.activity().getWindow().getDecorView();
        System.out.println(app.describe());
        assertTrue(OlderScreens.texts(screen).contains("Road Service"));
        OlderScreens.inRow(screen, "3 pcs", 1, 0).performClick(); // the second car takes one less
        app.idle(100);
        System.out.println(app.describe());
        app.tap("order_button");
        JsonArray orders = server.get().data("older").getAsJsonArray("shop_orders");
        assertTrue(app.describe(), app.waitUntil(() -> orders.size() == 3, 5000));
        JsonArray lines = orders.get(2).getAsJsonObject().getAsJsonArray("list_product");
        assertEquals(2, lines.size());
        for (int i = 0; i < 2; i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            assertEquals(line.toString(), "A111AA77".equals(line.get("car_number").getAsString()) ? 3 : 2, line.get("count").getAsInt());
        }
    }
}
