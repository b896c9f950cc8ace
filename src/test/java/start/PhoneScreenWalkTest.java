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
 * The walk from the launcher on a phone of 360 by 740 dp, by touch: on each screen that a driver
 * passes through, every control has a size, lies on the screen and takes a touch on its middle.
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
    public void aDriverReachesEachControlFromTheSignInThroughTheTabs() throws Exception {
        app.launch();
        reach("the language", "I am a driver");
        app.tapText("I am a driver");
        reach("the phone", "Continue");
        app.type("phone_input", "9001234567");
        app.tapText("Continue");
        reach("the code", "Confirm");
        app.type("code_view", server.get().smsCode("79001234567"));
        app.tapText("Confirm");
        assertTrue(app.describe(), app.waitFor(MainActivity.class, 20_000));
        reach("home", "150.5");
        for (String tab : new String[] {"Services", "Notifications", "Settings"}) {
            app.tapText(tab);
            app.idle(1000);
            check(tab);
        }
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
