package older;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.features.DetailedInformationOrder;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The driver (seeded user 101) from its Home tile My orders: current and archived shop orders, an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void myOrdersShowCurrentAndArchivedOnesAndOpenTheDetail() throws Exception {
        AppWalker app = OlderScreens.main(server.get(), 101);
        app.tapText("My orders");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.fragment(app, "ru.telvolin.features.MyOrderController") != null, 5000));
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(page(app, 0)).contains("Order 499"), 5000));
        assertFalse(OlderScreens.texts(page(app, 0)).contains("Order 498"));
        // the shop button is labelled; with orders listed the empty text stays hidden
        assertTrue(OlderScreens.texts(page(app, 0)).contains("Buy in the shop"));
        assertFalse(OlderScreens.texts(page(app, 0)).contains("You have no orders yet"));

        ((TabLayout) app.view("tab_layout")).getTabAt(1).select();
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(page(app, 1)).contains("Order 498"), 5000));
        assertFalse(OlderScreens.texts(page(app, 1)).contains("Order 499"));
        ((TabLayout) app.view("tab_layout")).getTabAt(0).select();
        app.idle(300);
        OlderScreens.tapText(page(app, 0), "Order 499");
        assertTrue(app.waitFor(DetailedInformationOrder.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Engine oil 5W-40"), 5000));
        assertTrue(OlderScreens.texts(app.view("productsContainer")).contains("Ready"));
        android.view.ViewGroup product = (android.view.ViewGroup) ((android.view.ViewGroup) app.view("productsContainer")).getChildAt(0);
        assertTrue(app.waitUntil(() -> product.getChildAt(0).getVisibility() == View.VISIBLE, 5000)); // its picture, loaded from the image base URL's "//img/"
    }

    /** The view of the order list tab at this position. */
    static View page(AppWalker app, int position) {
        Fragment orders = OlderScreens.fragment(app, "ru.telvolin.features.MyOrderController");
        for (Fragment tab : orders.getChildFragmentManager().getFragments()) {
            if (tab.getArguments().getInt("position") == position) return tab.getView();
        }
        throw new IllegalStateException("no tab " + position);
    }
}
