package loyalty;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.telvolin.f_advertising.advertising.AdvertisingFragmentForDriver;
import ru.telvolin.f_loyalty.LoyaltyFragment;
import ru.telvolin.f_main.container.MainActivity;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The loyalty screen as the driver reaches it: Home's loyalty card as the app loaded it from api.lo.cards. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyScreenTest {

    @Rule public final ServerRule server = new ServerRule();

    private static Fragment shown(AppWalker app, Class<?> type) {
        for (Fragment tab : ((MainActivity) app.activity()).getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.isVisible()) return fragment;
            }
        }
        return null;
    }

    /** Whether each place shows its icon above its label, the label whole on the screen. */
    private static boolean iconsAboveWholeLabels(ViewGroup places) {
        for (int i = 0; i < places.getChildCount(); i++) {
            View logo = places.getChildAt(i).findViewById(ru.telvolin.R.id.logo_iv);
            View title = places.getChildAt(i).findViewById(ru.telvolin.R.id.title_tv);
            Rect seen = new Rect();
            if (logo.getBottom() > title.getTop() || !title.getGlobalVisibleRect(seen) || seen.width() != title.getWidth()) return false;
        }
        return true;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // the start command's screen
    public void homeCardOpensTheBalanceStocksAndCashbackAndTheDriversComplexes() throws Exception {
        AppWalker app = new AppWalker().signedIn(server.get(), 101).launch();
        assertTrue(app.describe(), app.waitFor(MainActivity.class, 20_000));
        assertTrue(app.describe(), app.waitUntil(() -> AppWalker.visibleWithText(app.activity().getWindow().getDecorView(), "150.5") != null, 15_000)); // the balance shows 3 s after its load starts
        app.tapText("1000000000015001"); // the loyalty card on Home

        assertTrue(app.describe(), app.waitUntil(() -> shown(app, LoyaltyFragment.class) != null, 5_000));
        View loyalty = shown(app, LoyaltyFragment.class).requireView();
        String texts = AppWalker.texts(loyalty);
        assertTrue(texts, texts.contains("150.5")); // the balance the card reported
        assertTrue(texts, texts.contains("Free coffee") && texts.contains("Cafe") && texts.contains("Hotel"));
        // each cashback place's icon above its whole label, the six places across the start command's screen
        ViewGroup places = (ViewGroup) loyalty.findViewById(ru.telvolin.R.id.service_fl).getParent();
        assertTrue(AppWalker.texts(places), app.waitUntil(() -> AppWalker.texts(places).endsWith("Stand\n") && iconsAboveWholeLabels(places), 3_000));

        loyalty.findViewById(ru.telvolin.R.id.advertising_cv).performClick();
        assertTrue(app.describe(), app.waitUntil(() -> shown(app, AdvertisingFragmentForDriver.class) != null, 5_000));
        app.back();
        assertTrue(app.describe(), app.waitUntil(() -> shown(app, LoyaltyFragment.class) != null, 5_000));
    }
}
