package ru.telvolin.features.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.mapview.MapView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import ru.telvolin.f_main.container.MainActivity;
import ru.telvolin.features.ViewIds;
import server.Json;
import testsupport.AppWalker;
import testsupport.ServerRule;

/**
 * The driver's jobs as driver 101 (role 6) from the launcher, whose screens read the offline
 * database that the data loading fills from the stand-in server: Home's Maintenance tile to the
 * service types, roads, partner list, map, partner card and booking; Home's Service request tile
 * to my bookings; reviews and money back from the partner card.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverJobsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private final AppWalker app = new AppWalker();

    /**
     * Driver 101 from the launcher: the data loading fills the offline database, then Home's
     * Maintenance tile opens the service types.
     */
    private void serviceTypes() throws Exception {
        try {
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
        }
        app.signedIn(server.get(), 101).launch();
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof MainActivity && AppWalker.visibleWithText(app.activity().getWindow().getDecorView(), "Maintenance") != null, 20000));
        app.tapText("Maintenance");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof SelectTypeServiceController && AppWalker.texts(app.view("type_container")).contains("Car service"), 8000));
    }

    /** The partner tab host of the service type's tile, on the Partners tab with its rows shown. */
    private AvailableMainController partners(String type) throws Exception {
        serviceTypes();
        app.tapText(type);
        assertTrue(app.waitFor(AvailableMainController.class, 5000));
        AvailableMainController host = (AvailableMainController) app.activity();
        app.tapText("Partners");
        assertTrue(app.describe(), app.waitUntil(() -> host.secondFragment.adapter.getItemCount() > 0, 5000));
        app.idle(1000); // the tab's own reload
        return host;
    }

    /** My bookings, as Home's Service request tile opens them. */
    private void myBookings() throws Exception {
        app.signedIn(server.get(), 101).launch();
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof MainActivity && AppWalker.visibleWithText(app.activity().getWindow().getDecorView(), "Service request") != null, 20000));
        app.tapText("Service request");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof ReservationController && AppWalker.texts(app.view("list_container")).contains("Road Service, km 42"), 8000));
    }

    /** The texts the list's rows show, one a line. */
    static String rows(androidx.recyclerview.widget.RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return AppWalker.texts(list);
    }

    private String shown(DialogFragment sheet) {
        return AppWalker.texts(sheet.getDialog().getWindow().getDecorView());
    }

    private void tapIn(DialogFragment sheet, String idName) throws Exception {
        View root = sheet.getDialog().getWindow().getDecorView();
        View view = root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
        assertTrue(idName + " on\n" + shown(sheet), view != null && view.isShown() && view.performClick());
        app.idle(200);
    }

    /** The card of the list's row showing the name, as its tap opens it. */
    private PartnerBottomSheet cardOfFirstRow(AvailableMainController host, String name) throws Exception {
        rows(host.secondFragment.recyclerView);
        View row = null;
        for (int i = 0; row == null && i < host.secondFragment.recyclerView.getChildCount(); i++) {
            if (AppWalker.texts(host.secondFragment.recyclerView.getChildAt(i)).contains(name)) row = host.secondFragment.recyclerView.getChildAt(i);
        }
        ViewGroup swipe = row.findViewById(ViewIds.swipe_layout);
        assertTrue(((ViewGroup) swipe.getChildAt(2)).getChildAt(0).performClick());
        app.idle(200);
        PartnerBottomSheet card = (PartnerBottomSheet) host.getSupportFragmentManager().findFragmentByTag("availableModal");
        assertTrue(app.waitUntil(() -> shown(card).contains(name), 5000));
        return card;
    }

    private JsonObject booking(int id) {
        return Json.find(server.get().data("driver"), "bookings", "id", String.valueOf(id));
    }

    private void seedBooking(int id, int userId, String date, String time) {
        JsonObject booking = new JsonObject();
        booking.addProperty("id", id);
        booking.addProperty("user_id", userId);
        booking.addProperty("partner_id", 31);
        booking.addProperty("date", date);
        booking.addProperty("time", time);
        booking.addProperty("status", 0);
        booking.addProperty("cost", 0);
        server.get().data("driver").getAsJsonArray("bookings").add(booking);
    }

    @Test
    public void maintenanceOpensTheSyncedTypesAndATileOpensItsPartners() throws Exception {
        serviceTypes();
        assertEquals("Parking\nCar wash\nCar service\n", AppWalker.texts(app.view("type_container")));

        app.tap("call_button");
        assertEquals("tel:88000000000", app.outside.get(app.outside.size() - 1).getDataString());

        app.tapText("Car wash");
        assertTrue(app.waitFor(AvailableMainController.class, 3000));
        AvailableMainController host = (AvailableMainController) app.activity();
        assertEquals(2, host.selectType);
        app.tapText("Partners");
        assertTrue(app.waitUntil(() -> rows(host.secondFragment.recyclerView).contains("Road Service, km 42"), 5000));
    }

    @Test
    public void eachTypesTileOpensItsRoadsWithNoSyncAgain() throws Exception {
        serviceTypes();
        app.tapText("Parking");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("road_container") != null && AppWalker.texts(app.view("road_container")).contains("M-11"), 5000));
        app.back();
        app.tapText("Car service");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("road_container") != null && AppWalker.texts(app.view("road_container")).contains("M-4 Don"), 5000));
        long syncs = server.get().requests.stream().filter(r -> r.contains("offline/")).count();
        app.idle(3000);
        assertEquals(server.get().requests.toString(), syncs, server.get().requests.stream().filter(r -> r.contains("offline/")).count()); // no sync again
    }

    @Test
    public void aPropertyTileOpensThePartnersWithTheProperty() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("LanguageInfo", 0).edit()
                .putString("locale", ru.telvolin.domain.language.Language.RUSSIAN.getCode()).commit();
        serviceTypes();
        ViewGroup properties = app.activity().findViewById(ViewIds.property_layout);
        assertTrue(app.waitUntil(() -> properties.getChildCount() == 1 && properties.getChildAt(0).isShown(), 5000));

        properties.getChildAt(0).performClick();

        assertTrue(app.waitFor(AvailableMainController.class, 3000));
        AvailableMainController host = (AvailableMainController) app.activity();
        assertEquals(1, host.property);
        host.viewPager.setCurrentItem(1);
        assertTrue(app.waitUntil(() -> rows(host.secondFragment.recyclerView).contains("Road Service, km 42"), 5000));
        assertTrue(!rows(host.secondFragment.recyclerView).contains("Tver Parking"));
    }

    @Test
    public void pullToRefreshBringsOnlyTheChangedSection() throws Exception {
        serviceTypes();
        JsonObject types = server.get().data("startup").getAsJsonObject("offline").getAsJsonObject("get-service-types");
        JsonObject help = new JsonObject();
        help.addProperty("id", 4);
        help.addProperty("name", "Tire service");
        help.addProperty("iconActive", "/img/type-4.png");
        help.addProperty("priority", 4);
        help.addProperty("is_archive", 0);
        types.getAsJsonArray("data").add(help);
        types.addProperty("changed_at", System.currentTimeMillis() / 1000 + 60);

        ((SelectTypeServiceController) app.activity()).onRefresh();

        app.waitUntil(() -> AppWalker.texts(app.view("type_container")).startsWith("Tire service\n"), 5000);
        assertEquals("Tire service\nParking\nCar wash\nCar service\n", AppWalker.texts(app.view("type_container")));
    }

    @Test
    public void aRoadTapShowsTheHintAndThePartnersOnIt() throws Exception {
        serviceTypes();
        app.tapText("Car wash");
        assertTrue(app.waitUntil(() -> app.view("road_container") != null && AppWalker.texts(app.view("road_container")).contains("M-4 Don"), 5000));

        app.tapText("M-4 Don");

        AvailableMainController host = (AvailableMainController) app.activity();
        assertEquals(1, host.viewPager.getCurrentItem());
        assertTrue(host.sidePanelVisible);
        assertTrue(app.waitUntil(() -> rows(host.secondFragment.recyclerView).contains("Road Service, km 42"), 5000));
        app.tap("close_button");
        assertTrue(!host.sidePanelVisible);
    }

    @Test
    public void aMarkerChipKeepsItsCompaniesOnly() throws Exception {
        AvailableMainController host = partners("Car wash");
        assertTrue(app.waitUntil(() -> rows(host.secondFragment.recyclerView).contains("Tver Parking"), 5000));

        app.tapText("Road Service network");

        assertTrue(app.waitUntil(() -> !rows(host.secondFragment.recyclerView).contains("Tver Parking"), 5000));
        assertTrue(rows(host.secondFragment.recyclerView).contains("Road Service, km 42"));
    }

    @Test
    public void aCityFromTheSearchNarrowsTheMapToItsPartners() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AvailableMainController host = partners("Car wash");
        host.getSupportFragmentManager().beginTransaction().add(ViewIds.detail_container, host.fourthFragment).commitNow();
        host.findViewById(ViewIds.detail_container).setVisibility(View.VISIBLE);
        app.type("searchInput", "Tver");
        assertTrue(app.waitUntil(() -> host.fourthFragment.adapter.getItemCount() == 2, 5000));
        assertTrue(rows(host.fourthFragment.recyclerView).startsWith("Tver\n"));

        host.fourthFragment.recyclerView.getChildAt(0).findViewById(ViewIds.itemLayout).performClick();

        assertEquals(2, host.viewPager.getCurrentItem());
        MapObjectCollection root = ((MapView) host.thirdFragment.getView().findViewById(ViewIds.map_view)).getMap().getMapObjects();
        assertTrue(app.waitUntil(() -> !root.getObjects().isEmpty() && ((MapObjectCollection) root.getObjects().get(0)).getObjects().size() == 1, 5000));
        assertEquals(32, ((MapObjectCollection) root.getObjects().get(0)).getObjects().get(0).getUserData());
    }

    @Test
    public void theMapTabWithOnlyTheFineLocationLoadsWithoutAMap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // the service types ask for it alone
        AvailableMainController host = partners("Car wash");
        app.tapText("Map");
        assertEquals(2, host.viewPager.getCurrentItem());
        assertTrue(app.waitUntil(() -> host.thirdFragment.dataLoaded, 10000)); // the tab's load: a thread's 300 ms, then the database
    }

    @Test
    public void aPlacemarkOnTheMapOpensThePartnerSheet() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AvailableMainController host = partners("Car wash");
        app.tapText("Map");
        assertEquals(2, host.viewPager.getCurrentItem());
        MapView map = host.thirdFragment.getView().findViewById(ViewIds.map_view);
        MapObjectCollection root = map.getMap().getMapObjects();
        assertTrue(app.waitUntil(() -> !root.getObjects().isEmpty() && !((MapObjectCollection) root.getObjects().get(0)).getObjects().isEmpty(), 5000));
        MapObjectCollection partners = (MapObjectCollection) root.getObjects().get(0);
        MapObject placemark = partners.getObjects().get(0);
        assertEquals(31, placemark.getUserData());

        assertTrue(partners.tap((PlacemarkMapObject) placemark));
        app.idle(200);

        DialogFragment sheet = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("partnerModal");
        assertNotNull(sheet);
        assertTrue(app.waitUntil(() -> shown(sheet).contains("Road Service, km 42"), 3000));
        // the five stars and the review count in one row, the buttons' words readable on them
        View shownSheet = sheet.getDialog().getWindow().getDecorView();
        assertTrue(shown(sheet), app.waitUntil(() -> AppWalker.inOneRow(shownSheet.findViewById(ViewIds.star1), shownSheet.findViewById(ViewIds.star2), shownSheet.findViewById(ViewIds.star3), shownSheet.findViewById(ViewIds.star4), shownSheet.findViewById(ViewIds.star5), shownSheet.findViewById(ViewIds.ratingText)), 3000));
        for (int id : new int[] {ViewIds.ic_ratingButton, ViewIds.buildRouteButton}) {
            android.widget.Button button = shownSheet.findViewById(id);
            int back = button.getBackgroundTintList().getColorForState(button.getDrawableState(), 0) | 0xFF000000;
            assertTrue(button.getText() + " readable", androidx.core.graphics.ColorUtils.calculateContrast(button.getCurrentTextColor(), back) >= 4.5);
        }
    }

    @Test
    public void theFilterPanelKeepsPartnersWithTheChosenService() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("LanguageInfo", 0).edit()
                .putString("locale", ru.telvolin.domain.language.Language.RUSSIAN.getCode()).commit();
        AvailableMainController host = partners("Car wash");
        assertTrue(app.waitUntil(() -> rows(host.secondFragment.recyclerView).contains("Tver Parking"), 5000));

        app.tap("filter_icon");
        assertTrue(app.waitUntil(() -> host.mainFragment.iconContainer.getChildCount() > 0, 5000));
        host.mainFragment.iconContainer.getChildAt(0).performClick();
        app.tap("apply_button");
        app.tapText("Partners");

        assertTrue(app.waitUntil(() -> !rows(host.secondFragment.recyclerView).contains("Tver Parking"), 5000));
        assertTrue(rows(host.secondFragment.recyclerView).contains("Road Service, km 42"));
    }

    @Test
    public void theCardsPhotosAndItsArrowsStepThroughTheList() throws Exception {
        AvailableMainController host = partners("Parking");
        PartnerBottomSheet card = cardOfFirstRow(host, "Tyre Centre North");
        View root = card.getDialog().getWindow().getDecorView();
        assertTrue(app.waitUntil(() -> root.findViewById(ViewIds.photo_slider).isShown(), 5000));

        assertTrue(rows(host.secondFragment.recyclerView).startsWith("Wash and Go"));
        tapIn(card, "prev_arrow");
        assertTrue(app.waitUntil(() -> shown(card).contains("Wash and Go"), 5000));
        tapIn(card, "next_arrow");
        assertTrue(app.waitUntil(() -> shown(card).contains("Tyre Centre North"), 5000));
        tapIn(card, "next_arrow");
        assertTrue(app.waitUntil(() -> shown(card).contains("Wash and Go"), 5000));
    }

    /** Tyre Centre North's row in the partners list. */
    private View tyreCentreNorth(AvailableMainController host) throws Exception {
        View row = null;
        rows(host.secondFragment.recyclerView);
        for (int i = 0; row == null && i < host.secondFragment.recyclerView.getChildCount(); i++) {
            if (AppWalker.texts(host.secondFragment.recyclerView.getChildAt(i)).contains("Tyre Centre North")) row = host.secondFragment.recyclerView.getChildAt(i);
        }
        return row;
    }

    @Test
    public void bookingFromAListRowAndTheTakenTime() throws Exception {
        AvailableMainController host = partners("Parking");
        View row = tyreCentreNorth(host);
        row.findViewById(ViewIds.order_icon).performClick();
        app.idle(200);
        app.tap("action_button");
        assertTrue(app.waitUntil(() -> app.view("result_layout") != null, 5000));
        JsonObject booking = server.get().data("driver").getAsJsonArray("bookings").get(2).getAsJsonObject();
        assertEquals(501, booking.get("partner_id").getAsInt());
        assertEquals(101, booking.get("user_id").getAsInt());

        app.tap("back_button");
        row.findViewById(ViewIds.order_icon).performClick();
        app.idle(200);
        app.tap("action_button");
        assertTrue(app.waitUntil(() -> app.view("error_text") != null && "This time is already taken".contentEquals(((android.widget.TextView) app.view("error_text")).getText()), 5000));
    }

    @Test
    public void backClosesTheBookingPanelOfARow() throws Exception {
        AvailableMainController host = partners("Parking");
        View row = tyreCentreNorth(host);
        row.findViewById(ViewIds.order_icon).performClick();
        app.idle(200);
        assertTrue(host.findViewById(ViewIds.detail_container).isShown());

        app.back();

        assertFalse(host.findViewById(ViewIds.detail_container).isShown());
        assertFalse(host.findViewById(ViewIds.dim_layout).isShown());
        assertEquals(1, host.viewPager.getCurrentItem());
    }

    @Test
    public void bookingFromThePartnerCard() throws Exception {
        AvailableMainController host = partners("Car wash");
        PartnerBottomSheet card = cardOfFirstRow(host, "Road Service, km 42");
        assertTrue(shown(card), shown(card).contains("08:00 - 20:00"));

        tapIn(card, "book_button");
        tapIn(card, "action_button");

        assertTrue(app.waitUntil(() -> server.get().data("driver").getAsJsonArray("bookings").size() == 3, 5000));
        JsonObject made = server.get().data("driver").getAsJsonArray("bookings").get(2).getAsJsonObject();
        assertEquals(31, made.get("partner_id").getAsInt());
        assertEquals(101, made.get("user_id").getAsInt());
        assertTrue(app.waitUntil(() -> shown(card).contains("Booked for " + made.get("date").getAsString()), 3000));
    }

    @Test
    public void myBookingsFutureAndPastAndCancelFromTheCard() throws Exception {
        myBookings();
        assertTrue(AppWalker.texts(app.view("list_container")).contains("01-06-2030 10:00"));

        app.tapText("Road Service, km 42");
        ReservationController future = (ReservationController) app.activity();
        PartnerBottomSheet card = (PartnerBottomSheet) future.getSupportFragmentManager().findFragmentByTag("availableModal");
        assertTrue(app.waitUntil(() -> shown(card).contains("01-06-2030 10:00"), 5000));
        tapIn(card, "order_button");
        tapIn(card, "reject_button");
        assertTrue(app.waitUntil(() -> booking(901).get("status").getAsInt() == 1, 5000));

        app.tap("past_bookings_layout");
        assertTrue(app.waitUntil(() -> app.activity() != future && app.view("list_container") != null
                && AppWalker.texts(app.view("list_container")).contains("Wash and Go"), 5000));
        assertTrue(AppWalker.texts(app.view("list_container")).contains("01-06-2030 10:00"));
        app.tapText("Wash and Go");
        PartnerBottomSheet past = (PartnerBottomSheet) ((ReservationController) app.activity()).getSupportFragmentManager().findFragmentByTag("availableModal");
        assertTrue(app.waitUntil(() -> past.getDialog() != null && shown(past).contains("Wash and Go"), 5000));
    }

    @Test
    public void movingToATakenTimeKeepsTheBookingAndOffersAnother() throws Exception {
        myBookings();
        app.tapText("Road Service, km 42");
        PartnerBottomSheet card = (PartnerBottomSheet) ((ReservationController) app.activity()).getSupportFragmentManager().findFragmentByTag("availableModal");
        assertTrue(app.waitUntil(() -> shown(card).contains("Road Service, km 42"), 5000));
        tapIn(card, "feedback_button");
        View form = card.getChildFragmentManager().getFragments().get(0).getView();
        String date = ((android.widget.TextView) form.findViewById(form.getResources().getIdentifier("date_text", "id", form.getContext().getPackageName()))).getText().toString();
        String time = ((android.widget.TextView) form.findViewById(form.getResources().getIdentifier("time_text", "id", form.getContext().getPackageName()))).getText().toString();
        seedBooking(951, 102, date, time);

        tapIn(card, "action_button");

        assertTrue(app.waitUntil(() -> shown(card).contains("This time is already taken, choose another"), 5000));
        assertEquals("01-06-2030", booking(901).get("date").getAsString());

        booking(951).addProperty("status", 1);
        tapIn(card, "primary_button");
        tapIn(card, "action_button");
        assertTrue(app.waitUntil(() -> shown(card).contains("Moved to " + date + " " + time), 5000));
        assertEquals(date, booking(901).get("date").getAsString());
    }

    @Test
    public void myReviewsAreTheDriversOwnAndOpenThePartnersReviews() throws Exception {
        app.signedIn(server.get(), 101).launch();
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof MainActivity && AppWalker.visibleWithText(app.activity().getWindow().getDecorView(), "My reviews") != null, 20000));
        app.tapText("My reviews");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof ru.telvolin.features.MyFeedbackController
                && AppWalker.texts(app.activity().getWindow().getDecorView()).contains("Quick wash, friendly staff"), 8000));
        String reviews = AppWalker.texts(app.activity().getWindow().getDecorView());
        assertTrue(reviews, reviews.indexOf("Thanks") < reviews.indexOf("Quick wash") && reviews.indexOf("Complaint") > reviews.indexOf("Quick wash")
                && reviews.contains("Had to wait")); // titled by their types

        app.tapText("Quick wash, friendly staff");

        assertTrue(app.waitFor(FeedbackController.class, 3000));
        assertEquals(31, app.activity().getIntent().getIntExtra("selectID", 0));
    }

    @Test
    public void theCardCallsSharesCopiesRoutesAndOpensItsMap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AvailableMainController host = partners("Car wash");
        PartnerBottomSheet card = cardOfFirstRow(host, "Road Service, km 42");
        View root = card.getDialog().getWindow().getDecorView();
        org.robolectric.shadows.ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());

        root.findViewById(ViewIds.call_icon).performClick();
        assertEquals("tel:88000000000", started.getNextStartedActivity().getDataString());
        root.findViewById(ViewIds.share_icon).performClick();
        String text = started.getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("55.44,37.75") && text.endsWith("list?id=31"));
        root.findViewById(ViewIds.copy_address_button).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) host.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("55.44, 37.75", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        root.findViewById(ViewIds.map_icon).performClick();
        assertEquals("geo:0,0?q=55.44,37.75 (Road Service, km 42)", started.getNextStartedActivity().getDataString());

        root.findViewById(ViewIds.map_layout).performClick();
        assertTrue(app.waitFor(AvailableModalMapYandexController.class, 3000));
        Activity modal = app.activity();
        MapObjectCollection pins = (MapObjectCollection) ((MapView) modal.findViewById(ViewIds.yandex)).getMap().getMapObjects().getObjects().get(0);
        PlacemarkMapObject pin = (PlacemarkMapObject) pins.getObjects().get(0);
        assertEquals(55.44, pin.getGeometry().getLatitude(), 1e-9);
        assertTrue(pins.tap(pin));
        assertTrue(modal.isFinishing());
    }

    @Test
    public void theCardsMapWithoutLocationShowsThePartner() throws Exception {
        AvailableMainController host = partners("Car wash"); // no location permission granted
        PartnerBottomSheet card = cardOfFirstRow(host, "Road Service, km 42");

        card.getDialog().getWindow().getDecorView().findViewById(ViewIds.map_layout).performClick();

        assertTrue(app.waitFor(AvailableModalMapYandexController.class, 3000));
        MapObjectCollection pins = (MapObjectCollection) ((MapView) app.activity().findViewById(ViewIds.yandex)).getMap().getMapObjects().getObjects().get(0);
        assertEquals(55.44, ((PlacemarkMapObject) pins.getObjects().get(0)).getGeometry().getLatitude(), 1e-9);
    }

    @Test
    public void reviewsFromTheCardAndANewReviewEmptyRefusedThenSent() throws Exception {
        AvailableMainController host = partners("Car wash");
        PartnerBottomSheet card = cardOfFirstRow(host, "Road Service, km 42");
        tapIn(card, "feedback_layout");
        assertTrue(app.waitFor(FeedbackController.class, 3000));
        assertTrue(app.waitUntil(() -> AppWalker.texts(app.activity().getWindow().getDecorView()).contains("Fast and fair"), 5000));
        String screen = AppWalker.texts(app.activity().getWindow().getDecorView());
        assertTrue(screen, screen.contains("Road Service, km 42") && screen.contains("Ivan"));

        app.tap("ratingStar4Id");
        assertTrue(app.waitFor(FeedbackNewController.class, 3000));
        app.tap("send_button");
        assertTrue(app.waitUntil(() -> server.get().requests.stream().anyMatch(r -> r.contains("send-feedback")), 5000));
        assertTrue(app.waitUntil(() -> "The request failed, please try again".equals(ShadowToast.getTextOfLatestToast()), 5000)); // refused: Send takes a tap again
        assertEquals(0, server.get().data("driver").getAsJsonArray("feedback").size());
        assertNotNull(app.view("feedback_text"));

        app.type("feedback_text", "Quick and polite");
        app.tap("send_button");
        assertTrue(app.waitUntil(() -> app.view("success_text") != null, 5000));
        JsonObject review = server.get().data("driver").getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals(31, review.get("company_id").getAsInt());
        assertEquals(4, review.get("rate").getAsInt());
        assertEquals("Quick and polite", review.get("text").getAsString());
    }

    @Test
    public void aReviewOfTheRoadsideComplexFromItsSheetIsTaken() throws Exception {
        app.signedIn(server.get(), 101).launch();
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof MainActivity && app.view("advertising_cv") != null, 20000));
        app.tap("advertising_cv");
        String voronezh = app.activity().getString(ru.telvolin.R.string.voronezh_location);
        assertTrue(app.describe(), app.waitUntil(() -> app.describe().contains(voronezh), 5000));
        app.tapText(voronezh);
        assertTrue(app.describe(), app.waitUntil(() -> app.view("panelStart") != null, 5000));
        app.tap("panelStart");
        assertTrue(app.waitFor(FeedbackController.class, 5000));
        assertTrue(app.describe(), app.waitUntil(() -> AppWalker.texts(app.activity().getWindow().getDecorView()).contains("Roadside complex Voronezh"), 5000));

        app.tap("ratingStar5Id");
        assertTrue(app.waitFor(FeedbackNewController.class, 3000));
        app.type("feedback_text", "Clean and quiet");
        app.tap("send_button");

        assertTrue(app.describe(), app.waitUntil(() -> app.view("success_text") != null, 5000));
        assertEquals(32645, server.get().data("driver").getAsJsonArray("feedback").get(0).getAsJsonObject().get("company_id").getAsInt());
    }

    @Test
    public void moneyBackFromACashPartnersCardAndANewRequestWithAReceiptPhoto() throws Exception {
        AvailableMainController host = partners("Parking");
        PartnerBottomSheet card = cardOfFirstRow(host, "Tyre Centre North");
        assertTrue(card.getDialog().getWindow().getDecorView().findViewById(ViewIds.return_cash_text).isShown());
        app.tapText("Money back");
        assertTrue(app.waitFor(ReturnCashController.class, 3000));
        ReturnCashController screen = (ReturnCashController) app.activity();
        assertEquals(501, screen.getIntent().getIntExtra("company_id", 0));
        assertTrue(app.waitUntil(() -> screen.detailFragment != null && screen.detailFragment.getView() != null, 5000));
        String list = AppWalker.texts(screen.listContainer);
        assertTrue(list, list.contains("Road Service, km 42") && list.contains("250"));
        assertTrue(AppWalker.texts(screen.detailFragment.getView()).contains("4276 1600 0000 1234"));

        assertFalse(screen.detailFragment.submitLayout.isEnabled()); // Send waits for the receipt's photo
        app.tap("driver_return_cash_photo_view");
        app.tapText("Gallery");
        app.photo();
        assertTrue(screen.detailFragment.submitLayout.isEnabled());
        app.tap("driver_return_cash_submit_layout");

        assertTrue(app.waitUntil(() -> screen.detailFragment.successLayout.getVisibility() == View.VISIBLE, 5000));
        JsonObject request = server.get().data("driver").getAsJsonArray("money_back").get(1).getAsJsonObject();
        assertEquals(501, request.get("company_id").getAsInt());
        assertEquals(0, request.get("type_reception").getAsInt());
        assertTrue(request.get("photo_bytes").getAsInt() > 0);
        app.back(); // the request's panel closes and the list loads anew: the request not yet paid (status_pay 0)
        assertTrue(app.describe(), app.waitUntil(() -> AppWalker.texts(screen.listContainer).contains("Awaiting payment"), 5000));
    }
}
