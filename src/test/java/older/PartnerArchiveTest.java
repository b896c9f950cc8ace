package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.telvolin.features.ArchiveController;
import ru.telvolin.features.FeedbackAnswerController;
import ru.telvolin.features.FinesController;
import ru.telvolin.features.FinesFullController;
import ru.telvolin.features.MyFeedbackController;
import ru.telvolin.features.NoticeController;
import testsupport.AppWalker;
import testsupport.ServerRule;

/**
 * The partner (seeded user 201) from its Home tiles: the archive of the month's acts, whose fine
 * rows open a fine (an act of type 8) or the month's fines (type 12); its reviews and a thread.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerArchiveTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void theMonthsActsOpenAFineAndTheMonthsFines() throws Exception {
        AppWalker app = OlderScreens.main(server.get(), 201);
        app.tapText("Archive");
        assertTrue(app.waitFor(ArchiveController.class, 5000));
        OlderScreens.waitText(app, "3 200 ₽");
        assertFalse("an earlier month's act", OlderScreens.texts(OlderScreens.screen(app)).contains("1 200 ₽"));
        String rows = OlderScreens.texts(OlderScreens.screen(app));
        assertEquals("the acts by type, each type headed once", rows.indexOf("Car wash\n"), rows.lastIndexOf("Car wash\n"));

        OlderScreens.tapText(OlderScreens.screen(app), "500 ₽"); // the act of a fine (type 8)
        assertTrue(app.waitFor(FinesFullController.class, 3000));
        assertEquals(15, app.activity().getIntent().getIntExtra("selectAct", 0));
        OlderScreens.waitText(app, "Speeding");
        app.back();

        assertTrue(app.waitFor(ArchiveController.class, 3000));
        OlderScreens.tapText(OlderScreens.screen(app), "1 000 ₽"); // the month's fines (type 12)
        assertTrue(app.waitFor(FinesController.class, 3000));
        OlderScreens.waitText(app, "Volvo FH A111AA77");
        assertFalse("a fine of an earlier month", OlderScreens.texts(OlderScreens.screen(app)).contains("B222BB77"));
        OlderScreens.tapText(OlderScreens.screen(app), "Volvo FH A111AA77");
        assertTrue(app.waitFor(FinesFullController.class, 3000));
        assertEquals(61, app.activity().getIntent().getIntExtra("selectFine", 0));
        OlderScreens.waitText(app, "Speeding");
        assertTrue(OlderScreens.texts(OlderScreens.screen(app)).contains("Amount\n500\nDiscount size\n50%\n")); // each value under its caption
        OlderScreens.waitText(app, "Vehicle registration"); // the fine's document type "sts"
        assertTrue(app.waitUntil(() -> server.get().requests.toString().contains("GET /img/fine-61.jpg"), 5000)); // its photo
    }

    @Test
    public void anArchiveThatCannotLoadSaysSo() throws Exception {
        AppWalker app = OlderScreens.main(server.get(), 201);
        server.down();
        app.tapText("Archive");
        assertTrue(app.waitFor(ArchiveController.class, 5000));
        assertTrue(app.describe(), app.waitUntil(() -> "Connection error".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("the loading row is gone", 0, ((ViewGroup) app.activity().findViewById(ru.telvolin.features.R.id.records_layout)).getChildCount());
        server.up();
    }

    @Test
    public void theFinesFilterTakesAPeriodOfDays() throws Exception {
        AppWalker app = OlderScreens.main(server.get(), 201);
        app.tapText("Archive");
        assertTrue(app.waitFor(ArchiveController.class, 5000));
        OlderScreens.waitText(app, "1 000 ₽");
        OlderScreens.tapText(OlderScreens.screen(app), "1 000 ₽");
        assertTrue(app.waitFor(FinesController.class, 3000));
        OlderScreens.waitText(app, "Volvo FH A111AA77");
        app.tap("filter_button");
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        LocalDate earlier = LocalDate.now().minusDays(44); // the earlier fine's month, from its 1st to its last day
        for (int to = 0; to <= 3; to += 3) { // From: day, month, year; To: day, month, year
            Spinner day = OlderScreens.nth(filter.getWindow().getDecorView(), Spinner.class, to);
            OlderScreens.select(day, to == 0 ? "01" : String.valueOf(earlier.lengthOfMonth()));
            OlderScreens.nth(filter.getWindow().getDecorView(), Spinner.class, to + 1).setSelection(earlier.getMonthValue() - 1);
            OlderScreens.select(OlderScreens.nth(filter.getWindow().getDecorView(), Spinner.class, to + 2), String.valueOf(earlier.getYear()));
        }
        filter.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Apply
        OlderScreens.waitText(app, "MAN TGX B222BB77");
        assertFalse("a fine posted after the period", OlderScreens.texts(OlderScreens.screen(app)).contains("A111AA77"));
    }

    @Test
    public void theDrawersStatisticsGoBackToItsScreenWithTheDrawerClosed() throws Exception {
        AppWalker app = OlderScreens.linked(server.get(), 201);
        assertTrue(app.waitFor(NoticeController.class, 5000));
        NavigationView menu = app.activity().findViewById(ab.IdIds.navigation);
        assertTrue(app.waitUntil(() -> menu.getMenu().findItem(ab.IdIds.nav_stat) != null, 5000));
        DrawerLayout drawer = app.activity().findViewById(ab.IdIds.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        app.idle(500);
        java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
        synchronized (server.get()) { // its handlers wait on it: the answers are held back (a slow connection), so Back comes while the statistics load
            app.tapText("Statistics");
            assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.fragment(app, "ru.telvolin.features.StatController") != null, 5000));
            app.back();
            android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> answered.set(true)); // runs once the statistics' load has its answer
        }
        assertTrue(app.waitUntil(answered::get, 10_000));
        app.idle(100); // the answer reaches the closed screen: none of it runs there
        assertTrue(app.waitFor(NoticeController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> { // the drawer settles as each frame draws it (the test host draws none)
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        }, 3000));
    }

    @Test
    public void myReviewsOpenAThreadWithItsAnswers() throws Exception {
        AppWalker app = OlderScreens.main(server.get(), 201);
        app.tapText("My reviews");
        assertTrue(app.waitFor(MyFeedbackController.class, 5000));
        OlderScreens.waitText(app, "Quick wash, friendly staff");
        OlderScreens.waitText(app, "Had to wait");
        OlderScreens.waitText(app, "Review of Ivan Petrov");
        OlderScreens.tapText(OlderScreens.screen(app), "Quick wash, friendly staff");
        assertTrue(app.waitFor(FeedbackAnswerController.class, 3000));
        OlderScreens.waitText(app, "Thank you!");
        OlderScreens.waitText(app, "Review: Ivan Petrov\n");
        OlderScreens.waitText(app, "Answer: Anna Smirnova\n");
    }
}
