package ru.telvolin.features.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.telvolin.features.ViewIds;
import server.Json;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** Details: a service (its photos, a photo added, its act's videos) and a shop order (edited, accepted, rejected). */
@RunWith(RobolectricTestRunner.class)
public class PartnerDetailsTest {

    @Rule public final ServerRule server = new ServerRule();

    private JsonObject seed(String list, int id) {
        return Json.find(server.get().data("partner"), list, "id", String.valueOf(id));
    }

    /** The clickable pictures of the screen. */
    private static List<View> pictures(View view, List<View> found) {
        if (view instanceof ImageView && !(view instanceof android.widget.ImageButton) && view.hasOnClickListeners() && view.isShown()) found.add(view); // not the toolbar's back
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pictures(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** What each clickable picture of the screen starts (tapped in turn). */
    private static List<Intent> tapPictures(Activity screen) {
        List<Intent> started = new ArrayList<>();
        for (View picture : pictures(screen.getWindow().getDecorView(), new ArrayList<>())) {
            picture.performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) started.add(next);
        }
        return started;
    }

    @Test
    public void serviceShowsItsPhotosAndActVideosAndTakesAPhoto() throws Exception {
        AppWalker app = PartnerScreens.atPoint(server.get(), "Car wash");
        PartnerScreens.pushed(app, "title", "Car", "type", "58");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof AddCarWashController && app.view("busy_places_text") != null, 5000));
        app.tap("busy_places_text");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("T700TT77"), 5000));
        app.tapText("T700TT77");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof InfoServiceController
                && PartnerScreens.screen(app).contains("Ford Focus"), 5000));
        Activity screen = app.activity();
        assertTrue(app.describe(), app.waitUntil(() -> pictures(screen.getWindow().getDecorView(), new ArrayList<>()).size() >= 2, 5000)); // the photo, and the act's video once its preview loads
        List<Intent> opened = tapPictures(screen);
        assertEquals(opened.toString(), 2, opened.size());
        Intent photos = opened.get(0).hasExtra("imageUrls") ? opened.get(0) : opened.get(1);
        Intent video = opened.get(0).hasExtra("imageUrls") ? opened.get(1) : opened.get(0);
        assertEquals(server.get().url() + "/img/photo-501.jpg", ((List<?>) photos.getSerializableExtra("imageUrls")).get(0));
        assertTrue(video.getStringExtra("selectLink"), video.getStringExtra("selectLink").endsWith("video/802.mp4"));

        app.takePhoto(PartnerScreens.withText(screen.getWindow().getDecorView(), "No photo: tap to add one"));
        assertTrue(app.describe(), app.waitUntil(() -> seed("services", 501).getAsJsonArray("files").size() == 2, 5000));
        assertTrue(app.waitUntil(() -> "Photo upload complete".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void pushedOrderIsEditedAndAccepted() throws Exception {
        AppWalker app = PartnerScreens.atPoint(server.get(), "Shop");
        PartnerScreens.pushed(app, "title", "Order", "type", "72", "order_id", "901");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof InfoShopController
                && PartnerScreens.screen(app).contains("Engine oil 5W-40"), 5000));
        PartnerScreens.row(app, "productsList", "Engine oil 5W-40").findViewById(ViewIds.productDecrease).performClick();
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.texts(app.view("total")).contains("1900"), 5000));
        app.tap("acceptButton");

        assertTrue(app.describe(), app.waitUntil(() -> Json.integer(seed("orders", 901), "status", 0) == 4, 5000));
        JsonObject act = server.get().data("partner").getAsJsonArray("acts").get(1).getAsJsonObject();
        assertEquals(1, act.getAsJsonArray("list_product").get(0).getAsJsonObject().get("count").getAsInt());
        assertTrue(app.waitUntil(() -> app.view("acceptButton") == null, 5000));
    }

    @Test
    public void orderIsRejected() throws Exception {
        AppWalker app = PartnerScreens.atPoint(server.get(), "Shop");
        PartnerScreens.pushed(app, "title", "Order", "type", "69", "order_id", "901");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("rejectButton") != null, 5000));
        app.tap("rejectButton");
        assertTrue(app.describe(), app.waitUntil(() -> Json.integer(seed("orders", 901), "status", 0) == 3, 5000));
    }
}
