package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.telvolin.base_feature.base.navigation.screens.route.MyOrderControllerRoute;
import ru.telvolin.base_feature.base.navigation.screens.route.StatControllerRoute;
import ru.telvolin.features.DetailStatController;
import ru.telvolin.features.DetailedInformationOrder;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** Statistics of a year (chart, list, client filter) with its month detail; my shop orders (tabs, detail). */
@RunWith(RobolectricTestRunner.class)
public class StatAndOrdersTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void yearStatisticsFilteredToABranchOpenTheMonthByDay() throws Exception {
        OlderScreens.companyTypes(server.get());
        AppWalker app = OlderScreens.open(OlderScreens.signedIn(server.get(), 401, 1, 41), new StatControllerRoute());
        View screen = app.activity().getWindow().getDecorView();
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(screen).contains("Dec 2026"), 5000));
        assertTrue(OlderScreens.texts(screen).contains("2 700 \u20bd"));

        app.tap("filter_button");
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        List<Spinner> spinners = new ArrayList<>();
        ArchiveAndFeedbackTest.spinners(filter.getWindow().getDecorView(), spinners);
        Spinner clients = spinners.get(1);
        for (int i = 0; i < clients.getCount(); i++) if ("North Branch".equals(clients.getItemAtPosition(i))) clients.setSelection(i);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(screen).contains("3 200 \u20bd"), 5000));
        assertFalse("the head office's November is not the branch's", OlderScreens.texts(screen).contains("Nov 2026"));

        OlderScreens.tapText(screen, "Dec 2026");
        assertTrue(app.waitFor(DetailStatController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("15 dec 2026"), 5000));
        assertTrue(app.describe().contains("3 200"));
    }

    @Test
    public void myOrdersShowCurrentAndArchivedOnesAndOpenTheDetail() throws Exception {
        AppWalker app = OlderScreens.open(OlderScreens.signedIn(server.get(), 101, 0, 0), new MyOrderControllerRoute());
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
    }

    /** The view of the order list tab at this position. */
    private static View page(AppWalker app, int position) {
        Fragment orders = OlderScreens.fragment(app, "ru.telvolin.features.MyOrderController");
        for (Fragment tab : orders.getChildFragmentManager().getFragments()) {
            if (tab.getArguments().getInt("position") == position) return tab.getView();
        }
        throw new IllegalStateException("no tab " + position);
    }
}
