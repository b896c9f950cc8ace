package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.features.FinesController;
import ru.telvolin.features.FinesFullController;
import ru.telvolin.features.client.DriversController;
import ru.telvolin.features.client.InfoRequestController;
import ru.telvolin.features.client.RequestController;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The client's drivers (list, call), assistance requests (list, detail) and fines (list, detail). */
@RunWith(RobolectricTestRunner.class)
public class ClientRequestsAndFinesTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void driversOfTheCompanyTreeAreListedAndCalled() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 301, 1, 41).start(OlderScreens.intent(DriversController.class));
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
    public void requestListOpensTheRequestsDetail() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 301, 1, 41).start(OlderScreens.intent(RequestController.class));
        View list = app.view("requestsContainer");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(list).contains("A111AA77"), 5000));
        OlderScreens.tapText(list, "A111AA77");
        assertTrue(app.waitFor(InfoRequestController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Volvo"), 5000));
    }

    @Test
    public void finesOfTheMonthOpenTheirDetail() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 301, 1, 41).start(OlderScreens.intent(FinesController.class)
                .putExtra("selectYearFrom", 2026).putExtra("selectMonthFrom", 12));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("A111AA77"), 5000));
        assertFalse(app.describe().contains("B222BB77"));
        OlderScreens.tapText(app.activity().getWindow().getDecorView(), "Amount format 500");
        assertTrue(app.waitFor(FinesFullController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Speeding"), 5000));
    }
}
