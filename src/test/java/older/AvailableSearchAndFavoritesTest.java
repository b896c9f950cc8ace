package older;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.features.unused.AvailableFavoriteController;
import ru.telvolin.features.unused.AvailableSearchController;
import testsupport.AppWalker;
import testsupport.ServerRule;

/**
 * The older driver search and favourites (nothing opens them; in the manifest, started directly)
 * as driver 101 with the data loading's database, which the partner card reads: partners of a
 * type near an address, their card with the distance from the driver and its arrows; favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class AvailableSearchAndFavoritesTest {

    @Rule public final ServerRule server = new ServerRule();

    /** The search for parkings (type 2) from a position in Moscow. */
    private AppWalker search() throws Exception {
        AppWalker app = OlderScreens.signedIn(server.get(), 101, 0, 0).offlineSynced(server.get(), 101);
        return app.start(OlderScreens.intent(AvailableSearchController.class)
                .putExtra("selectType", 2).putExtra("CurrentLat", "55.75").putExtra("CurrentLng", "37.62"));
    }

    /** The card the row showing this name opens, once it shows the partner. */
    private DialogFragment card(AppWalker app, View list, String name) throws Exception {
        OlderScreens.tapText(list, name);
        app.idle(200);
        DialogFragment card = (DialogFragment) ((FragmentActivity) app.activity()).getSupportFragmentManager().findFragmentByTag("availableModal");
        assertTrue(app.waitUntil(() -> shown(card).contains(name), 5000));
        return card;
    }

    private static String shown(DialogFragment card) {
        return card.getDialog() == null ? "" : AppWalker.texts(card.getDialog().getWindow().getDecorView());
    }

    private static void tapIn(DialogFragment card, String idName) {
        View root = card.getDialog().getWindow().getDecorView();
        assertTrue(root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName())).performClick());
    }

    @Test
    public void theSearchShowsThePartnersNearAnAddressAndTheirCardsStepThroughThem() throws Exception {
        AppWalker app = search();
        app.type("address_edit", "region");
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(app.view("results_container")).contains("Tver Parking"), 5000));
        String rows = OlderScreens.texts(app.view("results_container"));
        assertTrue(rows, rows.indexOf("Road Service, km 42") < rows.indexOf("Tver Parking") && rows.contains("M-4 Don"));
        assertTrue(server.get().requests.toString(), server.get().requests.stream().anyMatch(r -> r.contains("company/available")));

        DialogFragment card = card(app, app.view("results_container"), "Road Service, km 42");
        assertTrue(shown(card), shown(card).contains("35 km"));
        tapIn(card, "next_arrow");
        assertTrue(shown(card), app.waitUntil(() -> shown(card).contains("Tver Parking"), 5000));
        tapIn(card, "next_arrow");
        assertTrue(shown(card), app.waitUntil(() -> shown(card).contains("Road Service, km 42"), 5000));
    }

    @Test
    public void theFavouritesButtonShowsTheDriversFavouritesAndARowOpensItsCard() throws Exception {
        AppWalker app = search();
        app.tap("favorite_button");
        assertTrue(app.describe(), app.waitFor(AvailableFavoriteController.class, 5000));
        assertTrue(app.describe(), app.waitUntil(() -> OlderScreens.texts(app.view("listLayout")).contains("Tver Parking"), 5000));
        assertTrue(OlderScreens.texts(app.view("listLayout")).contains("Road Service, km 42"));
        DialogFragment card = card(app, app.view("listLayout"), "Tver Parking");
        tapIn(card, "prev_arrow");
        assertTrue(shown(card), app.waitUntil(() -> shown(card).contains("Road Service, km 42"), 5000));
    }
}
