package advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.f_main.container.MainActivity;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** Roadside complexes: Home's advertising card, the complex list, the complex modal with its share and call. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingModalTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void homeCardOpensTheComplexModalThatSharesAndCalls() throws Exception {
        AppWalker app = new AppWalker().signedIn(server.get(), 101).launch();
        assertTrue(app.describe(), app.waitFor(MainActivity.class, 20_000));
        assertTrue(app.describe(), app.waitUntil(() -> app.view("advertising_cv") != null, 5000));
        app.tap("advertising_cv");
        String voronezh = app.activity().getString(ru.telvolin.R.string.voronezh_location);
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains(voronezh), 5000));

        app.tapText(voronezh);
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("Roadside complex Voronezh"), 5000));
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
}
