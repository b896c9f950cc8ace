package older;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DetailStatController;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The client company (401) opens the app's partner link: the statistics of the year by month, a branch's, and a month by day. */
@RunWith(RobolectricTestRunner.class)
public class ClientStatTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void theYearByMonthNarrowedToABranchOpensTheMonthByDay() throws Exception {
        AppWalker app = OlderScreens.linked(server.get(), 401);
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.fragment(app, "ru.telvolin.features.StatController") != null, 8000));
        LocalDate today = LocalDate.now();
        String[] months = ApiConfig.getMonthNames(app.activity());
        String thisMonth = months[today.getMonthValue() - 1] + " " + today.getYear();
        LocalDate earlier = today.minusDays(44); // the head office's earlier act
        String earlierMonth = months[earlier.getMonthValue() - 1] + " " + earlier.getYear();
        OlderScreens.waitText(app, thisMonth);
        OlderScreens.waitText(app, "7 400 ₽"); // all clients: the company's acts and its branches'
        String year = OlderScreens.texts(OlderScreens.screen(app));
        assertTrue(year, year.indexOf("Car wash") == year.lastIndexOf("Car wash") && year.contains("Fines archive")); // each type headed once, by its name
        if (earlier.getYear() == today.getYear()) OlderScreens.waitText(app, earlierMonth);

        app.tap("filter_button");
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        OlderScreens.select(OlderScreens.nth(filter.getWindow().getDecorView(), android.widget.Spinner.class, 1), "North Branch");
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.describe(), app.waitUntil(() -> !OlderScreens.texts(OlderScreens.screen(app)).contains(earlierMonth), 5000));
        OlderScreens.waitText(app, thisMonth);

        OlderScreens.tapText(OlderScreens.screen(app), thisMonth);
        assertTrue(app.waitFor(DetailStatController.class, 3000));
        OlderScreens.waitText(app, String.format("%02d", today.getDayOfMonth()) + " " + months[today.getMonthValue() - 1].toLowerCase() + " " + today.getYear());
    }

    @Test
    public void theLinkOpenedOnTheServicesTabShowsTheStatistics() throws Exception {
        AppWalker app = OlderScreens.main(server.get(), 401);
        app.activity().findViewById(ru.telvolin.base_feature.base.ui.data.Tab.SERVICES.getItemId()).performClick();
        app.idle(1000);
        app.openUrl("https://partners.example/partner/list?id=31");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.fragment(app, "ru.telvolin.features.StatController") != null, 8000));
    }
}
