package mainscreen;

import static mainscreen.MainScreenTest.main;
import static mainscreen.MainScreenTest.screen;
import static mainscreen.MainScreenTest.tab;
import static mainscreen.MainScreenTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.telvolin.base_feature.base.ui.data.Tab;
import ru.telvolin.f_auth.container.AuthActivity;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The settings tab of a signed-in driver: profile card, toggles, sign out, language, profile data, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Rule public final ServerRule server = new ServerRule();

    private AppWalker settings() throws Exception {
        AppWalker app = main(server, 101);
        tab(app, Tab.SETTINGS);
        waitText(app, "Bonuses");
        return app;
    }

    /** Scrolls the screen's list to its end (the buttons under the toggles). */
    private static void scrollDown(AppWalker app) throws Exception {
        RecyclerView list = (RecyclerView) app.view("recyclerView");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.idle(200);
    }

    /** Taps the shown dialog's button (yes_button / no_button ...). */
    private static void confirm(AppWalker app, String button) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(RuntimeEnvironment.getApplication().getResources().getIdentifier(button, "id", "ru.telvolin")).performClick();
        app.idle(300);
    }

    @Test
    public void aToggleIsSavedAndSignOutEndsInSignIn() throws Exception {
        AppWalker app = settings();
        assertTrue(screen(app).contains("Ivan Petrov"));
        View toggle = ((View) AppWalker.visibleWithText(app.view("recyclerView"), "News").getParent()).findViewById(
                app.activity().getResources().getIdentifier("icon", "id", "ru.telvolin"));
        toggle.performClick();
        assertTrue(app.waitUntil(() -> server.get().requests.stream().anyMatch(r -> r.startsWith("PATCH /v1/app/settings/notice")), 3_000));
        scrollDown(app);
        app.tapText("Sign out");
        confirm(app, "yes_button");
        assertTrue(app.describe(), app.waitFor(AuthActivity.class, 5_000));
    }

    @Test
    public void updateDataLoadsTheOfflineDataAgainAndReturnsToTheMainScreen() throws Exception {
        AppWalker app = settings();
        long loads = server.get().requests.stream().filter(r -> r.startsWith("POST /phone/v2/offline/join-request")).count();
        scrollDown(app);
        app.tapText("Update data");
        confirm(app, "yes_button");
        assertTrue(app.describe(), app.waitFor(ru.telvolin.f_initialization.container.InitializationActivity.class, 5_000));
        assertTrue(app.describe(), app.waitFor(ru.telvolin.f_main.container.MainActivity.class, 20_000));
        assertEquals(loads + 1, server.get().requests.stream().filter(r -> r.startsWith("POST /phone/v2/offline/join-request")).count());
        tab(app, Tab.SERVICES);
        app.tapText("Contacts");
        waitText(app, "Car service"); // the company types are loaded again after the tables were emptied
    }

    @Test
    public void aboutAppShowsTheVersionAndOpensItsLinks() throws Exception {
        AppWalker app = settings();
        scrollDown(app);
        app.tapText("About app");
        waitText(app, "Privacy policy");
        assertTrue(screen(app).contains("1.0"));
        app.tapText("Privacy policy");
        app.idle(300);
        assertEquals("https://policy-host.example/privacy_policy/", app.outside.get(app.outside.size() - 1).getDataString());
    }

    @Test
    public void aNewLanguageIsAskedForThenTheAppReloadsInIt() throws Exception {
        AppWalker app = settings();
        app.tapText("english");
        assertTrue(app.describe(), app.waitFor(ru.telvolin.f_settings.language.LanguageActivity.class, 5_000));
        app.tapText("deutsch");
        confirm(app, "yes_button");
        assertTrue(app.describe(), app.waitFor(ru.telvolin.f_initialization.container.InitializationActivity.class, 5_000));
        assertTrue(app.describe(), app.waitFor(ru.telvolin.f_main.container.MainActivity.class, 20_000));
        waitText(app, "deutsch"); // back on the settings tab, in the new language
    }

    @Test
    public void profileDataIsEditedAndSaved() throws Exception {
        AppWalker app = settings();
        app.tapText("Ivan Petrov");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("nameEt") != null && app.view("accountUpdatePb") == null, 5_000));
        assertEquals("(900) 123-45-67", ((android.widget.TextView) app.view("phoneNumberEt")).getText().toString()); // the prefix shows +7
        app.type("emailEt", "x"); // a user's edit turns saving on (the field's text, not yet empty) ...
        app.type("emailEt", ""); // ... and the field is emptied
        app.tap("saveData");
        assertTrue(app.describe(), app.waitUntil(() -> " ".equals(String.valueOf(((com.google.android.material.textfield.TextInputLayout) app.view("tilEmail")).getError())), 5_000));
        app.type("emailEt", "ivan@mail.example");
        app.type("nameEt", "Ivan Sidorov");
        app.tap("saveData");
        com.google.gson.JsonObject user = server.get().data("users").getAsJsonArray("users").get(0).getAsJsonObject();
        assertTrue(app.describe(), app.waitUntil(() -> "Ivan Sidorov".equals(user.get("name").getAsString()), 5_000));
        assertEquals("79001234567", user.get("phone").getAsString());
        assertTrue(server.get().requests.contains("PATCH /v1/app/driver/settings/user"));
        assertTrue("the saved popup", app.waitUntil(() -> { // once the app has the server's answer
            android.widget.PopupWindow saved = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return saved != null && saved.isShowing();
        }, 5_000));
        app.idle(2000); // the popup goes by itself
        app.back();
        assertTrue(app.describe(), app.waitUntil(() -> app.view("user_name") != null
                && "Ivan Sidorov".equals(((android.widget.TextView) app.view("user_name")).getText().toString()), 5_000)); // Settings reloaded the user
    }

    @Test
    public void profileSavedWithNoKnownCountryKeepsTheStoredOne() throws Exception {
        com.google.gson.JsonObject user = server.get().data("users").getAsJsonArray("users").get(0).getAsJsonObject();
        user.addProperty("country", "XX"); // a country the list does not hold
        AppWalker app = settings();
        app.tapText("Ivan Petrov");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("nameEt") != null && app.view("accountUpdatePb") == null, 5_000));
        app.type("nameEt", "Ivan Sidorov");
        app.tap("saveData");
        assertTrue(app.describe(), app.waitUntil(() -> "Ivan Sidorov".equals(user.get("name").getAsString()), 5_000));
        assertEquals("XX", user.get("country").getAsString()); // no "null" sent in its place
    }

    @Test
    public void profileDataPickersTakeTheChosenCountryAndClose() throws Exception {
        AppWalker app = settings();
        app.tapText("Ivan Petrov");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("nameEt") != null, 5_000));
        app.tap("tvCountry");
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("CountryListFragment"), 5_000));
        app.tapText("Armenia");
        assertTrue(app.describe(), app.waitUntil(() -> !app.describe().contains("CountryListFragment")
                && "Armenia".equals(((android.widget.TextView) app.view("tvCountry")).getText().toString()), 5_000));
        app.tap("flagIv");
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains("CountryListFragment"), 5_000));
        app.tapText("Armenia");
        assertTrue(app.describe(), app.waitUntil(() -> !app.describe().contains("CountryListFragment")
                && "+374".equals(String.valueOf(((com.google.android.material.textfield.TextInputLayout) app.view("tilPhoneNumber")).getPrefixText())), 5_000));
    }

    @Test
    public void leavingWithChangesAsksAndDeletingTheAccountEndsInSignIn() throws Exception {
        AppWalker app = settings();
        app.tapText("Ivan Petrov");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("nameEt") != null, 5_000));
        app.type("emailEt", "new@mail.example");
        android.view.ViewGroup toolbar = (android.view.ViewGroup) app.view("toolbar");
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick(); // its back arrow
        }
        app.idle(200);
        assertTrue(AppWalker.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Leave without saving?"));
        confirm(app, "cancel_button"); // stays on the form
        app.tap("btnDelete");
        confirm(app, "yes_button");
        assertTrue(app.describe(), app.waitFor(AuthActivity.class, 5_000));
        assertEquals(4, server.get().data("users").getAsJsonArray("users").size());
    }
}
