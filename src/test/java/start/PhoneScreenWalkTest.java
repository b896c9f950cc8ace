package start;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.telvolin.f_main.container.MainActivity;
import testsupport.AppWalker;
import testsupport.ServerRule;

/**
 * The walk from the launcher on a phone of 360 by 740 dp, by touch: on each screen that partner staff
 * pass through (sign-in, the tabs, a list, a sheet), every control has a size, lies on the screen and
 * takes a touch on its middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private final AppWalker app = new AppWalker();
    private final StringBuilder faults = new StringBuilder();

    @Test
    public void aPartnerReachesEachControlFromTheSignInThroughTheTabsToItsShift() throws Exception {
        app.launch();
        reach("the language", "Client or partner");
        app.tapText("Client or partner");
        reach("the login", "Enter");
        app.type("first_input", "partner");
        app.type("second_input", "partner123");
        app.tapText("Enter");
        assertTrue(app.describe(), app.waitFor(MainActivity.class, 20_000));
        reach("home", "My shift");
        for (String tab : new String[] {"Services", "Notifications", "Settings", "Home"}) {
            app.tapText(tab);
            app.idle(1000);
            check(tab);
        }
        app.tapText("My shift");
        reach("my shift", "Upload photo");
        app.tap("dateContainer");
        app.idle(1000);
        check("the shift's calendar");
        app.back();
        app.tapText("Upload photo");
        reach("the box photos", "Send the photos");
        assertTrue(faults.toString(), faults.length() == 0);
    }

    /** Waits for the text, then checks the screen. */
    private void reach(String screen, String text) throws Exception {
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains('"' + text + '"'), 10_000));
        check(screen);
    }

    private void check(String screen) throws Exception {
        for (String fault : app.fitFaults(false)) faults.append(screen).append(": ").append(fault).append('\n');
    }
}
