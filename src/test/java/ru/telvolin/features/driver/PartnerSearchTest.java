package ru.telvolin.features.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.features.MenuController;
import ru.telvolin.features.ViewIds;
import testsupport.AppWalker;
import testsupport.ServerRule;

/**
 * The tab host (AvailableMainController): partner list, filter panel, city search and booking from
 * a list row. Signed in as client company 401 (role 1), whose list, cities and filters come from the
 * server; drivers (roles 6/7) read the same from the offline database.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerSearchTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private final AppWalker app = new AppWalker();

    private AvailableMainController open(int selectType) throws Exception {
        app.signedIn(server.get(), 401); // a client (role 1): the partner search is for roles 1, 6 and 7
        MenuController.loadUserInfo(RuntimeEnvironment.getApplication());
        try {
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
        }
        app.start(new Intent(RuntimeEnvironment.getApplication(), AvailableMainController.class).putExtra("selectType", selectType));
        AvailableMainController host = (AvailableMainController) app.activity();
        host.viewPager.setCurrentItem(1);
        assertTrue(app.waitUntil(() -> host.secondFragment.adapter.getItemCount() > 0, 5000));
        return host;
    }

    /** The texts the list's rows show, one a line. */
    static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        StringBuilder texts = new StringBuilder();
        collect(list, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void filterKeepsPartnersWithTheChosenService() throws Exception {
        AvailableMainController host = open(7);
        String before = rows(host.secondFragment.recyclerView);
        assertTrue(before, before.contains("Tyre Centre North") && before.contains("Wash and Go"));

        app.tap("filter_icon");
        host.mainFragment.iconContainer.getChildAt(1).performClick();
        app.tap("apply_button");
        host.viewPager.setCurrentItem(1);

        assertTrue(app.waitUntil(() -> !rows(host.secondFragment.recyclerView).contains("Wash and Go"), 5000));
    }

    @Test
    public void partnerCardFromAListRowAndItsArrows() throws Exception {
        AvailableMainController host = open(7);
        rows(host.secondFragment.recyclerView);
        ViewGroup swipe = host.secondFragment.recyclerView.getChildAt(0).findViewById(ViewIds.swipe_layout);
        assertTrue(((ViewGroup) swipe.getChildAt(2)).getChildAt(0).performClick());
        app.idle(200);
        PartnerBottomSheet card = (PartnerBottomSheet) host.getSupportFragmentManager().findFragmentByTag("availableModal");
        StringBuilder shown = new StringBuilder();
        assertTrue(app.waitUntil(() -> {
            shown.setLength(0);
            collect(card.getDialog().getWindow().getDecorView(), shown);
            return shown.toString().contains("Tyre Centre North");
        }, 5000));
        assertTrue(shown.toString(), shown.toString().contains("08:00 - 20:00") && shown.toString().contains("(12 "));
        View root = card.getDialog().getWindow().getDecorView();
        assertTrue(root.findViewById(ViewIds.photo_slider).isShown());

        root.findViewById(ViewIds.next_arrow).performClick();
        assertTrue(app.waitUntil(() -> AppWalker.texts(root).contains("Wash and Go"), 5000));
        root.findViewById(ViewIds.prev_arrow).performClick();
        assertTrue(app.waitUntil(() -> AppWalker.texts(root).contains("Tyre Centre North"), 5000));
    }

    @Test
    public void cityChosenInTheSearchNarrowsTheList() throws Exception {
        AvailableMainController host = open(0);
        host.getSupportFragmentManager().beginTransaction().add(ViewIds.detail_container, host.fourthFragment).commitNow();
        app.type("searchInput", "Tv");
        assertTrue(app.waitUntil(() -> host.fourthFragment.adapter.getItemCount() == 1, 5000));

        RecyclerView cities = host.fourthFragment.recyclerView;
        assertTrue(rows(cities).contains("Tver"));
        cities.getChildAt(0).findViewById(ViewIds.itemLayout).performClick();
        host.viewPager.setCurrentItem(1);
        assertTrue(app.waitUntil(() -> rows(host.secondFragment.recyclerView).contains("Road Service 24") && !rows(host.secondFragment.recyclerView).contains("Tyre Centre North"), 5000));
    }

    @Test
    public void bookingFromAListRowAndTheTakenTime() throws Exception {
        AvailableMainController host = open(7);
        rows(host.secondFragment.recyclerView);
        host.secondFragment.recyclerView.getChildAt(0).findViewById(ViewIds.order_icon).performClick();
        app.idle(200);
        app.tap("action_button");
        assertTrue(app.waitUntil(() -> app.view("result_layout").isShown(), 5000));
        JsonObject booking = server.get().data("driver").getAsJsonArray("bookings").get(1).getAsJsonObject();
        assertEquals(501, booking.get("partner_id").getAsInt());
        assertEquals(401, booking.get("user_id").getAsInt());

        host.hideDetailFragment();
        host.showDetailFragment(501, "Tyre Centre North");
        app.idle(200);
        app.tap("action_button");
        assertTrue(app.waitUntil(() -> "This time is already taken".contentEquals(((TextView) app.view("error_text")).getText()), 5000));
    }
}
