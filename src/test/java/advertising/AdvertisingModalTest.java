package advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.telvolin.f_main.container.MainActivity;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** Roadside complexes: Home's advertising card, the complex list, the complex sheet (share, call, copy, route, map, feedback); the social screen. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingModalTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** Home's card, the complex list, the Voronezh complex's sheet, as a driver reaches it. */
    private AppWalker sheet() throws Exception {
        return sheet(ru.telvolin.R.string.voronezh_location, "Roadside complex Voronezh");
    }

    private AppWalker sheet(int location, String name) throws Exception {
        AppWalker app = new AppWalker().signedIn(server.get(), 101).launch();
        assertTrue(app.describe(), app.waitFor(MainActivity.class, 20_000));
        assertTrue(app.describe(), app.waitUntil(() -> app.view("advertising_cv") != null, 5000));
        app.tap("advertising_cv");
        String place = app.activity().getString(location);
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains(place), 5000));

        app.tapText(place);
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains(name), 5000));
        return app;
    }

    @Test
    public void anotherListedComplexOpensItsSheet() throws Exception {
        AppWalker app = sheet(ru.telvolin.R.string.adygeisk_location, "Roadside complex Adygeisk");
        assertTrue(app.describe(), app.describe().contains("44.8830, 39.1900") && app.describe().contains("km 97"));
    }

    @Test
    public void homeCardOpensTheComplexModalThatSharesAndCalls() throws Exception {
        AppWalker app = sheet();
        assertTrue(app.describe(), app.describe().contains("51.6720, 39.1843") && app.describe().contains("km 515") && app.describe().contains("(12 reviews)"));

        app.tap("iconTop");
        Intent share = app.outside.get(app.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("partner/list?id=32645"));

        app.tap("iconLeft");
        Intent dial = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:88000000000", dial.getDataString());
    }

    @Test
    public void theSheetCopiesItsCoordinatesAndOpensRouteMapPhotosAndFeedback() throws Exception {
        AppWalker app = sheet();
        app.tap("button");
        ClipboardManager clipboard = (ClipboardManager) app.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("51.6720, 39.1843", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        app.tap("iconRight"); // no navigator app here: any map app searches the point
        assertEquals("geo:0,0?q=51.6720,39.1843", app.outside.get(app.outside.size() - 1).getDataString());

        app.tap("overlay"); // no Play Services here: the Yandex map with the complex
        assertTrue(app.describe(), app.waitFor(ru.telvolin.features.driver.AvailableModalMapYandexController.class, 5000));
        assertEquals("51.6720", app.activity().getIntent().getStringExtra("geo_lat"));
        assertEquals("Roadside complex Voronezh", app.activity().getIntent().getStringExtra("selectAddress"));
        app.back();

        assertTrue(app.describe(), app.waitFor(MainActivity.class, 5000));
        assertTrue(app.describe(), app.describe().contains("150.0 ₽")); // the properties with their prices
        app.tap("photoImage");
        assertTrue(app.describe(), app.waitFor(ru.telvolin.features.FullPhotoController.class, 5000));
        assertEquals(2, app.activity().getIntent().getStringArrayListExtra("imageUrls").size());
        app.back();

        assertTrue(app.describe(), app.waitFor(MainActivity.class, 5000));
        app.tap("panelStart");
        assertTrue(app.describe(), app.waitFor(ru.telvolin.features.driver.FeedbackController.class, 5000));
        assertEquals(32645, app.activity().getIntent().getIntExtra("selectID", 0));
    }

    @Test
    public void aPartnersHomeCardListsCitiesOrCountriesAndOpensTheSocialProjects() throws Exception {
        AppWalker app = new AppWalker().signedIn(server.get(), 201).launch();
        assertTrue(app.describe(), app.waitFor(MainActivity.class, 20_000));
        assertTrue(app.describe(), app.waitUntil(() -> app.view("advertising_cv") != null, 5000));
        app.tap("advertising_cv"); // not a driver: the social projects (with the cities) and services (with the countries) screen
        assertTrue(app.describe(), app.waitUntil(() -> app.view("ADVERTISING_CV") != null && app.describe().contains("Near Voronezh"), 5000));
        app.tap("radioSecond");
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Turkey") && !app.describe().contains("Near Voronezh") && app.view("ADVERTISING_CV") == null, 5000));
        app.tap("radioFirst");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("ADVERTISING_CV") != null && app.describe().contains("Near Voronezh"), 5000));
        app.tap("ADVERTISING_CV");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("socialTitle") != null, 5000));
        String screen = AppWalker.texts(app.activity().getWindow().getDecorView());
        assertTrue(screen, screen.contains("for drivers, absolutely free") && screen.contains("Breakfast") && screen.contains("Toilet") && screen.contains("Bath"));
    }
}
