package older;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.features.FullPhotoController;
import ru.telvolin.features.SelectServicesController;
import ru.telvolin.features.TireBottomSheet;
import ru.telvolin.features.VideoController;
import ru.telvolin.features.partner.AddCarServicesListController;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The add-car wizard's service step, the partner card's tile sheet with photos and phones, and a video. */
@RunWith(RobolectricTestRunner.class)
public class ServicesAndMediaTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void aServiceWithoutFixedPriceGoesOnOnlyWithATypedPrice() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 201, 2, 31).start(OlderScreens.intent(SelectServicesController.class)
                .putExtra("selectType", 1).putExtra("selectNumber", "A111AA77").putExtra("selectDate", "16.12.2026"));
        Spinner services = (Spinner) app.view("addCarServiceSpinner");
        assertTrue(app.describe(), app.waitUntil(() -> services.getCount() == 3, 5000));
        TextView price = (TextView) app.view("addCarServicePrice");
        services.setSelection(1); // Truck wash: the price list's fixed price
        app.idle(100);
        assertEquals("1200", price.getText().toString());
        assertFalse(price.isEnabled());

        services.setSelection(2); // Interior: the price is typed
        app.idle(100);
        assertEquals("", price.getText().toString());
        OlderScreens.tapText(app.activity().getWindow().getDecorView(), "Add");
        app.idle(300);
        assertTrue("no price, no next step", app.activity() instanceof SelectServicesController);

        app.type("addCarServicePrice", "350");
        OlderScreens.tapText(app.activity().getWindow().getDecorView(), "Add");
        assertTrue(app.waitFor(AddCarServicesListController.class, 3000));
        Intent next = app.activity().getIntent();
        assertArrayEquals(new String[] {"Interior"}, next.getStringArrayExtra("selectServiceName"));
        assertArrayEquals(new String[] {"350"}, next.getStringArrayExtra("selectServicePrice"));
        assertArrayEquals(new String[] {"1"}, next.getStringArrayExtra("selectServiceAmount"));
        assertEquals("A111AA77", next.getStringExtra("selectNumber"));
    }

    @Test
    public void tileSheetOpensThePhotosFullScreenAndCallsAPhone() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 101, 0, 0).start(OlderScreens.intent(ru.telvolin.features.driver.AvailableMainController.class));
        TireBottomSheet sheet = new TireBottomSheet(); // as the partner card's property tile shows it
        sheet.setMode(2);
        sheet.setPhones(Arrays.asList("79001112233"));
        sheet.setPhotoUrls(new JSONArray(Arrays.asList("img/tile-1.jpg", "http://photos.example/tile-2.jpg")));
        sheet.show(((androidx.fragment.app.FragmentActivity) app.activity()).getSupportFragmentManager(), "dialogModal");
        app.idle(300);
        View content = sheet.getDialog().getWindow().getDecorView();
        OlderScreens.tapText(content, "79001112233");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:79001112233", dial.getDataString());

        content.findViewById(app.activity().getResources().getIdentifier("photos_button", "id", app.activity().getPackageName())).performClick();
        assertTrue(app.waitFor(FullPhotoController.class, 3000));
        assertEquals(Arrays.asList(server.get().url() + "/img/tile-1.jpg", "http://photos.example/tile-2.jpg"),
                app.activity().getIntent().getStringArrayListExtra("imageUrls"));
        assertEquals(2, ((androidx.viewpager2.widget.ViewPager2) app.view("photoPager")).getAdapter().getItemCount());
    }

    @Test
    public void videoPlaysTheActsLink() throws Exception {
        String link = server.get().url() + "/video/801.mp4";
        AppWalker app = OlderScreens.signedIn(server.get(), 401, 1, 41).start(OlderScreens.intent(VideoController.class).putExtra("selectLink", link));
        VideoView video = (VideoView) app.view("video_view");
        assertEquals(link, shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
    }
}
