package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.features.unused.AvailableSearchController;
import testsupport.AppWalker;
import testsupport.ServerRule;

/**
 * The older search (nothing opens it; in the manifest, started directly) as 301, a person of role
 * 7, whose searches all go to company/available-individual: roadside complexes (type 13).
 */
@RunWith(RobolectricTestRunner.class)
public class AvailableSearchTest {

    @Rule public final ServerRule server = new ServerRule();

    private AppWalker search(String address) throws Exception {
        AppWalker app = new AppWalker().signedIn(server.get(), 301);
        ru.telvolin.features.MenuController.loadUserInfo(RuntimeEnvironment.getApplication());
        return app.start(new Intent(RuntimeEnvironment.getApplication(), AvailableSearchController.class)
                .putExtra("selectType", 13).putExtra("selectAddress", address));
    }

    /** The search requests the server got, each ending in its endpoint. */
    private String searches() {
        return server.get().requests.stream().filter(r -> r.contains("company/available")).map(r -> r.replaceAll(".*/", "")).toList().toString();
    }

    /** The rows the results show (each opens its card). */
    private static int rows(AppWalker app) {
        return taps(app.view("results_container"));
    }

    private static int taps(android.view.View view) {
        int n = view.hasOnClickListeners() ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) n += taps(((android.view.ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    @Test
    public void aPersonsSearchAndItsRefreshAskForIndividualResults() throws Exception {
        AppWalker app = search("Omsk");
        assertTrue(app.describe(), app.waitUntil(() -> rows(app) == 2, 5000));
        ((AvailableSearchController) app.activity()).onRefresh();
        assertTrue(app.waitUntil(() -> searches().split(",").length == 2 && rows(app) == 2, 5000));
        assertEquals("[available-individual, available-individual]", searches());
    }

    @Test
    public void aPersonsSecondPageFollowsTheFirst() throws Exception {
        JsonArray companies = server.get().data("startup").getAsJsonObject("offline").getAsJsonObject("get-company-available").getAsJsonArray("data");
        for (int i = 0; i < 45; i++) { // 60 roadside complexes
            JsonObject copy = companies.get(4).getAsJsonObject().deepCopy();
            copy.getAsJsonObject("company").addProperty("id", 90000 + i);
            companies.add(copy);
        }
        AppWalker app = search("Roadside");
        assertTrue(app.describe(), app.waitUntil(() -> rows(app) == 50, 5000));
        ((AvailableSearchController) app.activity()).loadNextPage();
        app.idle(1000);
        assertEquals(60, rows(app));
        assertEquals("[available-individual, available-individual]", searches());
    }

    @Test
    public void typingQuicklyShowsOnlyTheLastAddresssResults() throws Exception {
        AppWalker app = search("");
        app.idle(500); // the session checked
        EditText address = (EditText) app.view("address_edit");
        address.setText("Roadside");
        address.setText("Roadside complex Omsk");
        app.idle(1000);
        assertEquals(searches(), 2, rows(app));
    }
}
