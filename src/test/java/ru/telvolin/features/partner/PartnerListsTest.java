package ru.telvolin.features.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Json;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The partner's lists: bookings, debtors, shop acts and online orders, coordinations. */
@RunWith(RobolectricTestRunner.class)
public class PartnerListsTest {

    @Rule public final ServerRule server = new ServerRule();

    private JsonObject seed(String list, int id) {
        return Json.find(server.get().data("partner"), list, "id", String.valueOf(id));
    }

    private boolean shows(AppWalker app, String text) {
        return PartnerScreens.screen(app).contains(text);
    }

    private AppWalker parking() throws Exception {
        AppWalker app = PartnerScreens.atPoint(server.get(), "Parking");
        PartnerScreens.pushed(app, "title", "Car", "type", "58");
        assertTrue(app.describe(), app.waitFor(PutOnParkingController.class, 5000));
        assertTrue(app.describe(), app.waitUntil(() -> shows(app, "Road Service") || app.view("booked_places") != null, 5000));
        return app;
    }

    @Test
    public void bookingIsAcceptedFromTheParkingsBookedPlaces() throws Exception {
        AppWalker app = parking();
        app.tap("booked_places");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof ReservationPartnerController && shows(app, "K222KK77"), 5000));
        assertTrue(app.describe(), shows(app, java.time.LocalDate.now() + " 18:00")); // the booked time, as a date
        app.swipeText("K222KK77", 1); // the row's hidden accept button shows
        app.tap("actionImage");
        assertTrue(app.describe(), app.waitUntil(() -> !shows(app, "K222KK77"), 5000));
        assertEquals(1, Json.integer(seed("bookings", 71), "accepted", 0));
    }

    @Test
    public void debtorPaysFromTheParkingsDebtorList() throws Exception {
        AppWalker app = parking();
        app.tap("indebted_places");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof IndeptedPartnerController && shows(app, "C789EF99"), 5000));
        app.swipeText("C789EF99", 1);
        app.tap("payEdit");
        assertTrue(app.describe(), app.waitUntil(() -> !shows(app, "C789EF99"), 5000));
        assertEquals(0, server.get().data("partner").getAsJsonArray("debts").size());
    }

    @Test
    public void shopActsOpenTheActAndAPushedOrderListOpensTheOrder() throws Exception {
        AppWalker app = PartnerScreens.viaFirstScreen(server.get(), "Shop");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("actsLink") != null, 5000));
        app.tap("actsLink");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof ActAndOrderController && shows(app, "A123BC77"), 5000));
        app.tapText("A123BC77");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof InfoServiceController && shows(app, "Engine oil 5W-40"), 5000));

        PartnerScreens.pushed(app, "title", "Orders", "type", "69");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof ActAndOrderController && shows(app, "B456CD77"), 5000));
        assertFalse(shows(app, "A123BC77"));
        app.tapText("B456CD77");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof InfoShopController && shows(app, "3100 \u20bd"), 5000));
    }

    /** The Shop's online orders, 55 more on the server than the first page of 50, that page shown. */
    private AppWalker onlineOrders() throws Exception {
        fiftyFiveMore("orders");
        AppWalker app = PartnerScreens.atPoint(server.get(), "Shop");
        PartnerScreens.pushed(app, "title", "Orders", "type", "69");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof ActAndOrderController && shows(app, "X049XX77"), 5000));
        return app;
    }

    @Test
    public void onlineOrdersPageOnScroll() throws Exception {
        AppWalker app = onlineOrders();
        assertFalse(shows(app, "X050XX77")); // a page is 50
        android.widget.ScrollView scroll = (android.widget.ScrollView) app.view("scrollView");
        scroll.scrollTo(0, app.view("listContainer").getBottom());
        java.lang.reflect.Method frame = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        frame.setAccessible(true);
        frame.invoke(scroll.getViewTreeObserver()); // as the next frame does
        assertTrue(app.describe(), app.waitUntil(() -> shows(app, "X055XX77"), 5000));
    }

    @Test
    public void onlineOrdersScrolledTwiceWhileLoadingKeepTheSecondPage() throws Exception {
        AppWalker app = onlineOrders();
        android.widget.ScrollView scroll = (android.widget.ScrollView) app.view("scrollView");
        scroll.scrollTo(0, app.view("listContainer").getBottom());
        java.lang.reflect.Method frame = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        frame.setAccessible(true);
        frame.invoke(scroll.getViewTreeObserver());
        frame.invoke(scroll.getViewTreeObserver()); // a second scroll event before the page arrives
        assertTrue(app.describe(), app.waitUntil(() -> shows(app, "X055XX77"), 5000));
    }

    @Test
    public void coordinationsOfAPushedCarByStatus() throws Exception {
        AppWalker app = PartnerScreens.atPoint(server.get(), "Other services");
        PartnerScreens.pushed(app, "title", "Car", "type", "58", "number", "H333HH", "region", "77");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof CoordinationCarPartnerController
                && shows(app, "H333HH77") && shows(app, "P444PP77"), 5000));
        assertTrue(app.describe(), shows(app, java.time.LocalDate.now() + " 08:40")); // when it was asked for
        assertEquals("Search by car number or make", String.valueOf(((android.widget.EditText) app.view("e8")).getHint()));
        PartnerScreens.withText(app.view("t5"), "Confirmed").performClick(); // the status chip
        assertTrue(app.describe(), app.waitUntil(() -> !shows(app, "H333HH77") && shows(app, "P444PP77"), 5000));
    }

    /** 55 more rows on the server, copies of the list's first (X001XX77 to X055XX77), so a page of 50 leaves some. */
    private void fiftyFiveMore(String list) {
        com.google.gson.JsonArray rows = server.get().data("partner").getAsJsonArray(list);
        for (int i = 1; i <= 55; i++) {
            JsonObject more = rows.get(0).getAsJsonObject().deepCopy();
            more.addProperty("id", 1000 + i);
            more.addProperty("car_number", String.format("X%03dXX77", i));
            rows.add(more);
        }
    }

    @Test
    public void coordinationsNextPageThatFailedIsAskedForAgain() throws Exception {
        fiftyFiveMore("confirmations"); // coordinations of today
        AppWalker app = PartnerScreens.atPoint(server.get(), "Other services");
        PartnerScreens.pushed(app, "title", "Car", "type", "58", "number", "H333HH", "region", "77");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof CoordinationCarPartnerController && shows(app, "X048XX77"), 5000));
        android.widget.ScrollView scroll = (android.widget.ScrollView) app.view("a8");
        java.lang.reflect.Method frame = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        frame.setAccessible(true);
        server.down();
        try {
            scroll.scrollTo(0, app.view("w1").getBottom());
            frame.invoke(scroll.getViewTreeObserver()); // the next page, with no server
            assertTrue(app.describe(), app.waitUntil(() -> "No connection".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            server.up();
        }
        fiftyFiveMore("confirmations"); // coordinations of today
        scroll.scrollTo(0, app.view("w1").getBottom());
        frame.invoke(scroll.getViewTreeObserver());
        assertTrue(app.describe(), app.waitUntil(() -> shows(app, "X055XX77"), 5000));
    }
}
