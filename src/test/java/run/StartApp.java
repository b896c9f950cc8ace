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
 * does the steps of -Dsteps, separated by ';': what a user does (tap:ID, tap:ID#N, tapText:TEXT,
 * tapText:TEXT#N, tapAt:N, swipe:ID[#N] / swipeText:TEXT[#N] (drag a list row open), tapPlacemark:N, type:ID=TEXT (TEXT {sms:PHONE}: the last SMS code sent there), enter:ID, pick:ID=TEXT, back, wait:MS) and what the device,
 * other apps and the server do (push:KEY=VALUE,..., openNotification, open:URL, offline, serverDown,
 * serverUp); permission requests are answered Allow. Run: mvn -q test -Dtest=StartApp -Dsteps="wait:3000;tap:ID"
 * (-Duser=101 starts with that seeded user signed in; -DlatestVersion=2.0 has the server report that version;
 * -Dscreen=w360dp-h740dp starts on that screen and prints each view's place and size and what keeps a user from a control)
 * Pickers and photos: date:YYYY-MM-DD (the showing date picker's day, then its OK), number:ID=VALUE (a number
 * picker turned to VALUE), photo (the camera or gallery the app opened hands back a placeholder picture).
 * (not a default test: its name ends in neither Test nor Tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a common phone's screen
public class StartApp {

    private static final String STEPS = "tap:ID[#N], tapText:TEXT[#N], tapAt:N, swipe:ID[#N], swipeText:TEXT[#N], tapPlacemark:N, type:ID=TEXT, enter:ID, pick:ID=TEXT, back, wait:MS, "
            + "date:YYYY-MM-DD, number:ID=VALUE, photo, push:KEY=VALUE,..., openNotification, open:URL, offline, serverDown, serverUp";

    private int screen;
    private android.widget.Toast toastShown;

    @Test
    public void start() throws Exception {
        ServerRule serverRule = new ServerRule();
        StubServer server = ServerRule.start();
        latestVersion(server);
        System.out.println("[start] server at " + server.url());
        AppWalker app = new AppWalker();
        app.allowPermissions = true;
        if (System.getProperty("screen") != null) org.robolectric.RuntimeEnvironment.setQualifiers(System.getProperty("screen"));
        app.bounds = System.getProperty("screen") != null;
        if (System.getProperty("user") != null) app.signedIn(server, Integer.parseInt(System.getProperty("user")));
        app.launch();
        show(app, "start");
        String steps = System.getProperty("steps", "wait:3000");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            String value = arg.substring(arg.indexOf('=') + 1);
            int nth = arg.matches(".*#\\d+") ? Integer.parseInt(arg.substring(arg.lastIndexOf('#') + 1)) : 0;
            String target = nth > 0 ? arg.substring(0, arg.lastIndexOf('#')) : arg;
            if (step.startsWith("tap:")) {
                if (nth > 0) app.tap(target, nth); else app.tap(arg);
            } else if (step.startsWith("tapText:")) {
                if (nth > 0) app.tapText(target, nth); else app.tapText(arg);
            } else if (step.startsWith("swipe:")) {
                app.swipe(target, Math.max(nth, 1));
            } else if (step.startsWith("swipeText:")) {
                app.swipeText(target, Math.max(nth, 1));
            } else if (step.startsWith("tapPlacemark:")) {
                app.tapPlacemark(Integer.parseInt(arg));
            } else if (step.startsWith("tapAt:")) {
                app.tapAt(Integer.parseInt(arg));
            } else if (step.startsWith("type:")) {
                // {sms:PHONE}: the code that the server's last SMS to that phone holds, as the user reads it
                app.type(name, value.matches("\\{sms:\\d+}") ? ServerRule.start().smsCode(value.replaceAll("\\D", "")) : value);
            } else if (step.startsWith("enter:")) {
                app.enter(arg);
            } else if (step.startsWith("pick:")) {
                app.pick(name, value);
            } else if (step.startsWith("date:")) {
                app.date(arg);
            } else if (step.startsWith("number:")) {
                app.number(name, value);
            } else if (step.equals("photo")) {
                app.photo();
            } else if (step.equals("back")) {
                app.back();
            } else if (step.startsWith("wait:")) {
                app.idle(Long.parseLong(arg));
            } else if (step.startsWith("push:")) {
                java.util.Map<String, String> data = new java.util.LinkedHashMap<>();
                for (String pair : arg.split(",")) data.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                app.push(data);
                android.service.notification.StatusBarNotification shown = app.newestNotification();
                if (shown != null) {
                    System.out.println("[start] notification: " + shown.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                            + " / " + shown.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                }
            } else if (step.equals("openNotification")) {
                app.openNotification();
            } else if (step.startsWith("open:")) {
                app.openUrl(arg);
            } else if (step.equals("offline")) { // the device loses its network
                android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
                org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            } else if (step.equals("serverDown")) {
                serverRule.down();
            } else if (step.equals("serverUp")) {
                serverRule.up();
                latestVersion(serverRule.get());
            } else {
                throw new IllegalArgumentException("unknown step " + step + " (" + STEPS + ")");
            }
            show(app, step);
        }
    }

    /** -DlatestVersion: the version the server reports as the newest (startup.json's latest_version). */
    private static void latestVersion(StubServer server) {
        if (System.getProperty("latestVersion") != null) server.data("startup").addProperty("latest_version", System.getProperty("latestVersion"));
    }

    private void show(AppWalker app, String step) throws Exception {
        String name = String.format("%02d", screen++);
        System.out.println("\n[start] after " + step + " -> target/screens/" + name + ".png");
        System.out.print(app.describe());
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast != toastShown) System.out.println("  toast \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + '"');
        toastShown = toast;
        if (app.activity() != null) app.screenshot(name);
        if (app.bounds && app.activity() != null) for (String fault : app.fitFaults(true)) System.out.println("  [fit] " + fault);
    }
}
