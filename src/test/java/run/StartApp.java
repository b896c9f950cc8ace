package run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;
import testsupport.AppWalker;
import testsupport.ServerRule;

/**
 * The start command (README "Start"): boots the app from its launcher under Robolectric against
 * the stand-in server, prints each screen it reaches and saves it to target/screens/NN.png, then
 * does the user actions of -Dsteps, separated by ';':
 * tap:ID, tapText:TEXT, type:ID=TEXT, back, wait:MS. Run: mvn -q test -Dtest=StartApp -Dsteps="wait:3000;tap:ID"
 * (-Duser=101 starts with that seeded user signed in)
 * (not a default test: its name ends in neither Test nor Tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a common phone's screen
public class StartApp {

    private int screen;

    @Test
    public void start() throws Exception {
        StubServer server = ServerRule.start();
        System.out.println("[start] server at " + server.url());
        AppWalker app = new AppWalker();
        if (System.getProperty("user") != null) app.signedIn(server, Integer.parseInt(System.getProperty("user")));
        app.launch();
        show(app, "start");
        String steps = System.getProperty("steps", "wait:3000");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("tap:")) {
                app.tap(arg);
            } else if (step.startsWith("tapText:")) {
                app.tapText(arg);
            } else if (step.startsWith("type:")) {
                app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.equals("back")) {
                app.back();
            } else if (step.startsWith("wait:")) {
                app.idle(Long.parseLong(arg));
            } else {
                throw new IllegalArgumentException("unknown step " + step + " (tap:ID, tapText:TEXT, type:ID=TEXT, back, wait:MS)");
            }
            show(app, step);
        }
    }

    private void show(AppWalker app, String step) throws Exception {
        String name = String.format("%02d", screen++);
        System.out.println("\n[start] after " + step + " -> target/screens/" + name + ".png");
        System.out.print(app.describe());
        if (app.activity() != null) app.screenshot(name);
    }
}
