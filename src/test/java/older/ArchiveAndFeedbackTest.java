package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.telvolin.features.ArchiveController;
import ru.telvolin.features.FeedbackAnswerController;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.MyFeedbackController;
import ru.telvolin.features.client.ArchiveCoordinationCarController;
import ru.telvolin.features.client.PeriodController;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The archive of acts, my feedback, the archive of coordinations and the period picker. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveAndFeedbackTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void archiveFilteredToAMonthListsTheActsOfTheCompanyTree() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 401, 1, 41).start(OlderScreens.intent(ArchiveController.class));
        app.idle(1000);
        app.tap("filter_button");
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        List<Spinner> spinners = new ArrayList<>();
        spinners(filter.getWindow().getDecorView(), spinners);
        spinners.get(0).setSelection(10); // month: November
        ArrayAdapter<?> years = (ArrayAdapter<?>) spinners.get(1).getAdapter();
        for (int i = 0; i < years.getCount(); i++) if ("2026".equals(years.getItem(i))) spinners.get(1).setSelection(i);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View screen = app.activity().getWindow().getDecorView();
        assertTrue(app.describe(), app.waitUntil(() -> !OlderScreens.texts(screen).contains("B222BB77"), 5000));
        assertTrue("November's act", app.waitUntil(() -> OlderScreens.texts(screen).contains("A111AA77"), 5000));
    }

    static void spinners(View view, List<Spinner> out) {
        if (view instanceof Spinner) out.add((Spinner) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) spinners(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void myFeedbackOpensTheThreadWithItsAnswers() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 201, 0, 31).start(OlderScreens.intent(MyFeedbackController.class));
        View screen = app.activity().getWindow().getDecorView();
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(screen).contains("Quick wash, friendly staff"), 5000));
        assertTrue(OlderScreens.texts(screen).contains("Had to wait"));
        OlderScreens.tapText(screen, "Quick wash, friendly staff");
        assertTrue(app.waitFor(FeedbackAnswerController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Thank you!"), 5000));
    }

    @Test
    public void coordinationArchiveOfAPickedDayShowsTheDecidedOnes() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 401, 1, 41).start(OlderScreens.intent(ArchiveCoordinationCarController.class));
        app.tap("date_container");
        OlderScreens.pickDate(2026, 11, 14);
        View screen = app.activity().getWindow().getDecorView();
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(screen).contains("A111AA77"), 5000));
        assertFalse("a pending one is not archived", OlderScreens.texts(screen).contains("B222BB77"));
    }

    @Test
    public void periodPickerReturnsTheChosenYear() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 401, 1, 41).start(OlderScreens.intent(PeriodController.class)
                .putExtra("periodType", 4).putExtra("selectYear", "2026").putExtra("yearsList", new String[] {"2025", "2026"}));
        Activity picker = app.activity();
        OlderScreens.tapText(picker.getWindow().getDecorView(), "2025");
        app.tap("applyButton");
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("2025", result.getStringExtra("selectYear"));
        assertEquals(4, result.getIntExtra("periodType", -1));
    }
}
