package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.features.FirstController;
import ru.telvolin.features.unused.RecoveryPassController;
import ru.telvolin.features.unused.RegDriverOneController;
import ru.telvolin.features.unused.RegDriverTwoController;
import ru.telvolin.features.unused.RegSMSController;
import server.Json;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The screens nothing opens (in the manifest, started directly): driver sign-up, SMS confirmation, password reset. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    @Rule public final ServerRule server = new ServerRule();

    /** Nobody signed in; the session statics loaded as the screen before leaves them. */
    private static AppWalker signedOut() {
        ru.telvolin.features.MenuController.loadUserInfo(RuntimeEnvironment.getApplication());
        return new AppWalker();
    }

    @Test
    public void aDriverSignsUpInTwoStepsWithAFreeCard() throws Exception {
        AppWalker app = signedOut().start(OlderScreens.intent(RegDriverOneController.class));
        app.type("T7", "A555AA77");
        app.type("N7", "15001");
        app.tapText("Next");
        assertTrue("an unknown card stays", app.waitUntil(() -> app.describe().contains("already signed up"), 5000));
        app.type("N7", "15003");
        app.tapText("Next");
        assertTrue(app.describe(), app.waitFor(RegDriverTwoController.class, 5000));

        app.type("username", "newdriver");
        app.type("password", "secret1");
        app.type("confirm_password", "secret1");
        app.type("phone", "79006667788");
        app.tap("toggle"); // the agreement
        app.tapText("Sign up");
        assertTrue(app.describe(), app.waitUntil(() -> Json.find(server.get().data("users"), "users", "login", "newdriver") != null, 5000));
        JsonObject made = Json.find(server.get().data("users"), "users", "login", "newdriver");
        assertEquals("A555AA77", Json.string(made, "car_number"));
        assertEquals("15003", Json.string(made, "card_number"));
        assertTrue(app.waitUntil(() -> Json.string(made, "token").equals(
                RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).getString("token", "")), 5000));
    }

    @Test
    public void theSmsCodeConfirmsThePhoneAndAWrongOneIsRefused() throws Exception {
        AppWalker app = signedOut().start(OlderScreens.intent(RegSMSController.class).putExtra("userID", 301).putExtra("userName", "client"));
        app.tapText("Send the code again");
        assertTrue(app.waitUntil(() -> server.get().smsCode("79005550000") != null, 5000));
        String code = server.get().smsCode("79005550000");
        app.type("code", code.equals("0000") ? "1111" : "0000");
        app.tapText("Confirm");
        assertTrue(app.waitUntil(() -> app.view("error_text") != null, 5000));
        app.type("code", code);
        app.tapText("Confirm");
        assertTrue(app.describe(), app.waitUntil(() -> "token-client-301".equals(
                RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).getString("token", "")), 5000));
    }

    @Test
    public void aResetCodeSentToThePhoneLetsTheUserSetANewPassword() throws Exception {
        AppWalker app = signedOut().start(OlderScreens.intent(RecoveryPassController.class));
        app.type("v8", "client");
        app.tap("n");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("f3") != null, 5000));
        String code = server.get().smsCode("79005550000");
        assertNotNull(code);
        app.type("f3", String.valueOf(Integer.parseInt(code) + 1));
        app.tap("n");
        assertTrue("a wrong code", app.view("m4") != null && app.view("z0") == null);
        app.type("f3", code);
        app.tap("n");
        assertTrue(app.describe(), app.view("z0") != null);
        app.type("z0", "newpass1");
        app.type("A0", "newpass1");
        app.tap("n");
        JsonObject client = Json.find(server.get().data("users"), "users", "login", "client");
        assertTrue(app.describe(), app.waitUntil(() -> "newpass1".equals(Json.string(client, "password")), 5000));
    }
}
