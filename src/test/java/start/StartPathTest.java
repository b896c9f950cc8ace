package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.telvolin.f_auth.container.AuthActivity;
import ru.telvolin.f_initialization.container.InitializationActivity;
import ru.telvolin.f_main.container.MainActivity;
import ru.telvolin.features.partner.ServicePointSelection;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The start: App and its component, Splash, data loading, the error screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void withNoStoredUserTheLauncherEndsInSignIn() throws Exception {
        AppWalker app = new AppWalker().launch();
        assertTrue(app.describe(), app.waitFor(AuthActivity.class, 10_000));
    }

    @Test
    public void aStoredUserLoadsTheDataAndEndsInMain() throws Exception {
        AppWalker app = new AppWalker().signedIn(server.get(), 101).launch();
        assertTrue(app.describe(), app.waitFor(MainActivity.class, 20_000));
    }

    @Test
    public void aStoredUserThatTheServerNoLongerKnowsEndsInSignIn() throws Exception {
        AppWalker app = new AppWalker().signedIn(server.get(), 999).launch(); // an account deleted elsewhere: 401 on the token check
        assertTrue(app.describe(), app.waitFor(AuthActivity.class, 10_000));
    }

    @Test
    public void aStoredCarrierLoadsTheDataAndPicksItsServicePoint() throws Exception {
        AppWalker app = new AppWalker().signedIn(server.get(), 301).launch();
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof ServicePointSelection
                && AppWalker.texts(app.activity().getWindow().getDecorView()).contains("Carrier depot, km 7"), 20_000));
    }

    @Test
    public void aServerFailureShowsTheErrorScreenAndTryAgainRecovers() throws Exception {
        server.down();
        AppWalker app = new AppWalker().launch();
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof InitializationActivity && app.view("retryButton") != null, 10_000));
        assertEquals("Try again", ((TextView) app.view("retryButton")).getText().toString());
        assertEquals("Something went wrong", ((TextView) app.view("errorMessage")).getText().toString());

        server.up();
        app.tap("retryButton");
        assertTrue(app.describe(), app.waitFor(AuthActivity.class, 10_000));
    }

    /** A newer version out: the start asks for the update, and so do the drawer screens (site/token's app_version), here a partner link's. */
    @Test
    public void aNewerVersionIsAskedForAtTheStartAndOnTheDrawerScreens() throws Exception {
        newerVersionIsAskedFor("2.0");
    }

    /** A version of three parts is compared part by part: 1.0.1 is newer than 1.0, at the start and on the drawer screens. */
    @Test
    public void aNewerThreePartVersionIsAskedForToo() throws Exception {
        newerVersionIsAskedFor("1.0.1");
    }

    private void newerVersionIsAskedFor(String version) throws Exception {
        server.get().data("startup").addProperty("latest_version", version);
        AppWalker app = new AppWalker().signedIn(server.get(), 201).launch();
        assertTrue(app.describe(), app.waitUntil(() -> app.view("retryButton") != null, 20_000));
        assertEquals("Update", ((TextView) app.view("retryButton")).getText().toString());
        app.openUrl("https://partners.example/partner/list?id=31");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("alertTitle") != null
                && "Update available".contentEquals(((TextView) app.view("alertTitle")).getText()), 5_000));
    }
}
