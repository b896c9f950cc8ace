package ru.telvolin.features.partner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppWalker;
import testsupport.ServerRule;

/** Busy places: the cars serviced today, by client tab and by search. */
@RunWith(RobolectricTestRunner.class)
public class BusyPartnerTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void todaysCarsByTabAndSearch() throws Exception {
        AppWalker app = PartnerScreens.atPoint(server.get(), "Parking");
        PartnerScreens.pushed(app, "title", "Car", "type", "58");
        assertTrue(app.describe(), app.waitFor(PutOnParkingController.class, 5000));
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Busy: 1 place"), 5000));
        app.tap("busy_places");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.texts(app.view("listContainer")).contains("T700TT"), 5000));
        app.tapText("Cash"); // the tabs say what they filter: client type, then pay type
        assertTrue(app.describe(), app.waitUntil(() -> !PartnerScreens.texts(app.view("listContainer")).contains("T700TT"), 5000));
        app.tapText("Partner");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.texts(app.view("listContainer")).contains("T700TT"), 5000));
        app.type("searchField", "K999");
        assertTrue(app.describe(), app.waitUntil(() -> !PartnerScreens.texts(app.view("listContainer")).contains("T700TT"), 5000));
    }
}
