package ru.telvolin.features.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppWalker;
import testsupport.ServerRule;

/** The older check-in screens, started directly (nothing in the app opens them). */
@RunWith(RobolectricTestRunner.class)
public class OlderCheckInTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void carCheckShowsTheClientAndMakesAShopAct() throws Exception {
        AppWalker app = PartnerScreens.open(server.get(), 14, PartnerScreens.intent(CheckCarController.class));
        app.type("car_number_input", "B456CD77");
        app.tap("search_button");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Kia Rio: a client of the partner"), 5000));
        app.type("amount_input", "900");
        app.tap("create_act_button");
        JsonArray acts = server.get().data("partner").getAsJsonArray("acts");
        assertTrue(app.describe(), app.waitUntil(() -> acts.size() == 2, 5000));
        assertEquals(900, acts.get(1).getAsJsonObject().get("amount").getAsInt());
    }
}
