package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.telvolin.base_feature.base.navigation.screens.route.ServicedControllerRoute;
import ru.telvolin.features.FullPhotoController;
import ru.telvolin.features.VideoController;
import ru.telvolin.features.client.ArchiveCoordinationCarController;
import ru.telvolin.features.client.CoordinationCarClientController;
import ru.telvolin.features.client.FilialController;
import ru.telvolin.features.client.InfoServiceClientController;
import ru.telvolin.features.client.InfoServiceCoordinationClientController;
import ru.telvolin.features.client.PeriodController;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The client's coordinations (list of a day, accept, info and reject, archive) and serviced acts (period, branch, search, service type, act with photos and a video). */
@RunWith(RobolectricTestRunner.class)
public class CoordinationAndServicedTest {

    @Rule public final ServerRule server = new ServerRule();

    private int status(int id) {
        return server.get().data("older").getAsJsonArray("confirmations").get(id - 1).getAsJsonObject().get("confirm_status").getAsInt();
    }

    @Test
    public void coordinationsOfADayAreAcceptedOrRejectedFromTheirInfo() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 401, 1, 41).start(OlderScreens.intent(CoordinationCarClientController.class));
        app.tap("dateButton");
        OlderScreens.pickDate(2026, 11, 15);
        View list = app.view("listContainer");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(list).contains("B222BB77"), 5000));
        assertFalse("another fleet's request", OlderScreens.texts(list).contains("K555KK77"));

        byId(list, id(app, "acceptButton"), 0).performClick();
        assertTrue(app.waitUntil(() -> status(1) == 1, 5000));
        assertTrue(app.waitUntil(() -> "The request is accepted".equals(ShadowToast.getTextOfLatestToast()), 3000));

        byId(list, id(app, "infoButton"), 1).performClick();
        assertTrue(app.waitFor(InfoServiceCoordinationClientController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Tire change"), 5000));
        app.tap("cancelButton");
        assertTrue(app.waitUntil(() -> status(2) == 2, 5000));
        assertTrue("the info closes", app.waitFor(CoordinationCarClientController.class, 3000));

        app.tap("archiveButton");
        assertTrue(app.waitFor(ArchiveCoordinationCarController.class, 3000));
    }

    /** The nth view with this id under the root (the rows' swipe buttons). */
    private static View byId(View root, int id, int nth) {
        java.util.List<View> found = new java.util.ArrayList<>();
        java.util.ArrayDeque<View> next = new java.util.ArrayDeque<>(java.util.Collections.singleton(root));
        while (!next.isEmpty()) {
            View view = next.poll();
            if (view.getId() == id) found.add(view);
            if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) next.add(((ViewGroup) view).getChildAt(i));
        }
        return found.get(nth);
    }

    private static int id(AppWalker app, String name) {
        return app.activity().getResources().getIdentifier(name, "id", app.activity().getPackageName());
    }

    @Test
    public void servicedActsOfAYearNarrowedBySearchBranchAndTypeOpenTheActWithItsPhotosAndVideo() throws Exception {
        AppWalker app = OlderScreens.open(OlderScreens.signedIn(server.get(), 401, 1, 41), new ServicedControllerRoute());
        app.idle(500);
        app.tap("periodPicker");
        assertTrue(app.waitFor(PeriodController.class, 3000));
        app.tap("yearTab");
        app.tapText("2026");
        app.tap("applyButton");
        View screen = app.activity().getWindow().getDecorView();
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(screen).contains("Services: 3"), 5000));
        assertEquals("the year's total", "5900", OlderScreens.texts(app.view("totalPriceText")).replaceAll("\\D", ""));
        View acts = app.view("servicesContainer");
        app.type("searchInput", "B222");
        ((android.widget.TextView) app.view("searchInput")).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(screen).contains("Services: 1"), 5000));
        assertFalse(OlderScreens.texts(acts).contains("A111AA77"));
        app.tap("clearSearchButton");
        assertTrue(app.waitUntil(() -> OlderScreens.texts(screen).contains("Services: 3"), 5000));

        app.tapText("A111AA77");
        assertTrue(app.waitFor(InfoServiceClientController.class, 3000));
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Truck wash"), 5000));
        firstClickableImage(app.view("scrollView")).performClick(); // a thumbnail (shown once Picasso has it)
        assertTrue(app.waitFor(FullPhotoController.class, 3000));
        assertEquals(2, ((ViewPager2) app.view("photoPager")).getAdapter().getItemCount());
        app.back();
        assertTrue(app.describe(), app.waitUntil(() -> videoThumbnail(app.view("scrollView")) != null, 5000));
        videoThumbnail(app.view("scrollView")).performClick(); // shown once Picasso has its preview
        assertTrue(app.waitFor(VideoController.class, 3000));
        assertEquals(server.get().url() + "/video/11.mp4", app.activity().getIntent().getStringExtra("selectLink"));
        app.back();
        app.back();

        app.tap("filialButton");
        assertTrue(app.waitFor(FilialController.class, 3000));
        assertTrue(app.waitUntil(() -> app.describe().contains("North Branch"), 5000));
        app.tapText("North Branch");
        app.tap("confirm");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(screen).contains("Services: 1"), 5000));
        assertTrue(OlderScreens.texts(acts).contains("B222BB77"));
        OlderScreens.tapText(app.view("serviceTypeTags"), "Car wash");
        assertTrue("the branch's one act is a tire act", app.waitUntil(() -> OlderScreens.texts(screen).contains("Services: 0"), 5000));
    }

    /** A video's thumbnail: the tappable image under the play overlay's frame. */
    private static View videoThumbnail(View view) {
        if (view instanceof ImageView && view.hasOnClickListeners() && view.getParent() instanceof android.widget.FrameLayout) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = videoThumbnail(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View firstClickableImage(View view) {
        if (view instanceof ImageView && view.hasOnClickListeners() && videoThumbnail(view) == null) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstClickableImage(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
