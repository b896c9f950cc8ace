package ru.telvolin.features.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.telvolin.features.ViewIds;
import server.Json;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** Shifts from the tools tile: employees added (by schedule and with their times), box photos, the report; worker statistics. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    @Rule public final ServerRule server = new ServerRule();

    private JsonObject shift(int id) {
        return Json.find(server.get().data("partner"), "schedules", "id", String.valueOf(id));
    }

    private AppWalker shifts() throws Exception {
        AppWalker app = PartnerScreens.started(server.get());
        PartnerScreens.tile(app, "My shift");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Box 1, day"), 5000));
        return app;
    }

    /** The schedule's Add employee: the employees to check into tomorrow's shift. */
    private AppWalker tomorrowsEmployees() throws Exception {
        AppWalker app = shifts();
        app.tap("scheduleRadio");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Add employee"), 5000));
        app.tapText("Add employee");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof AddingEmployeeController
                && PartnerScreens.screen(app).contains("Ivan Orlov"), 5000));
        return app;
    }

    @Test
    public void employeesCheckedIntoTomorrowsSchedule() throws Exception {
        AppWalker app = tomorrowsEmployees();
        app.tapText("Ivan Orlov");
        app.tap("confirm_selection");
        assertTrue(app.describe(), app.waitUntil(() -> shift(42).getAsJsonArray("users").toString().equals("[3]"), 5000));
    }

    @Test
    public void aRefreshDropsTheSelectionNotConfirmed() throws Exception {
        AppWalker app = tomorrowsEmployees();
        app.tapText("Ivan Orlov");
        android.view.ViewGroup list = (android.view.ViewGroup) app.view("employees_container");
        View row = list.getChildAt(0);
        ((AddingEmployeeController) app.activity()).onRefresh(); // pulled down: the rows come again, Ivan unchecked
        assertTrue(app.describe(), app.waitUntil(() -> list.getChildCount() == 3 && list.getChildAt(0) != row, 5000));
        app.tapText("Oleg Kuznetsov");
        app.tap("confirm_selection");
        assertTrue(app.describe(), app.waitUntil(() -> shift(42).getAsJsonArray("users").toString().equals("[2]"), 5000));
    }

    @Test
    public void employeeJoinsTodaysShiftFromAStartToAnEnd() throws Exception {
        AppWalker app = shifts();
        app.tapText("Add employee");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Oleg Kuznetsov"), 5000));
        app.tapText("Oleg Kuznetsov");
        Dialog times = ShadowDialog.getLatestDialog();
        View view = times.getWindow().getDecorView();
        android.widget.TextView toggle = view.findViewById(ViewIds.use_from_schedule);
        assertEquals("Use the time from the schedule", toggle.getText().toString());
        toggle.performClick(); // the start is kept; the pickers now give the end
        assertEquals("Time from the schedule", ((android.widget.TextView) view.findViewById(ViewIds.time_header)).getText().toString());
        app.number("hours_picker", "18");
        app.number("minutes_picker", "15"); // offered once the end hour is picked: the day ends at 18:15
        app.tap("save_time");
        assertTrue(app.describe(), app.waitUntil(() -> shift(41).getAsJsonArray("users").toString().equals("[1,2]"), 5000));
        app.back(); // the shift lists the employee with the times sent
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Oleg Kuznetsov\n09:30 - 18:15\n"), 5000));
    }

    @Test
    public void anotherServiceTypeWithFewerDaysShowsItsLastDay() throws Exception {
        com.google.gson.JsonArray schedules = server.get().data("partner").getAsJsonArray("schedules");
        JsonObject wash = shift(42).deepCopy(), tire = shift(43).deepCopy();
        wash.addProperty("id", 45);
        wash.addProperty("date", java.time.LocalDate.now().plusDays(3).toString());
        tire.addProperty("id", 46);
        tire.addProperty("future", 1);
        tire.addProperty("date", java.time.LocalDate.now().plusDays(4).toString());
        schedules.add(wash);
        schedules.add(tire);
        AppWalker app = shifts();
        app.tap("scheduleRadio");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Add employee"), 5000));
        ((ShiftsController) app.activity()).onScheduleToggled(true); // the day list flung to its second day of three
        app.tapText("Tire service"); // one day from that date on, not that date
        String day = java.time.LocalDate.now().plusDays(4).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains(day) && PartnerScreens.screen(app).contains("Tire bay"), 5000));
    }

    @Test
    public void closedShiftTakesItsBoxPhotosThenShowsItsReport() throws Exception {
        AppWalker app = shifts();
        app.tapText("Upload photo");
        assertTrue(app.describe(), app.waitFor(BoxPhotoUploadController.class, 5000));
        app.takePhoto(app.view("add_photo_button"));
        assertEquals("Remove\n", AppWalker.texts(app.view("photos_container"))); // the photo's remove link
        app.tap("submit_button");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof ShiftsController && PartnerScreens.screen(app).contains("View report"), 5000));
        assertEquals(0, Json.integer(shift(44), "need_load_photo", 1));

        app.tapText("View report");
        assertTrue(app.describe(), app.waitUntil(() -> app.activity() instanceof ReportController
                && PartnerScreens.screen(app).contains("20:00 - 08:00") && PartnerScreens.screen(app).contains("Ivan Orlov"), 5000));
    }

    @Test
    public void aCardUsedAgainForAnOpenShiftOffersAddEmployee() throws Exception {
        AppWalker app = shifts();
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) app.view("workdayList");
        @SuppressWarnings("unchecked") androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> shifts =
                (androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) list.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder card = shifts.createViewHolder(list, 0);
        android.widget.TextView action = card.itemView.findViewById(ViewIds.actionText);
        shifts.bindViewHolder(card, 1); // Box 2, night: closed, its box photos due
        assertEquals("Upload photo", action.getText().toString());
        shifts.bindViewHolder(card, 0); // the same card scrolled onto Box 1, day: open
        assertEquals("Add employee", action.getText().toString());
    }

    @Test
    public void anExpandedCardKeepsItsPhotoHiddenTillItCollapses() throws Exception {
        AppWalker app = shifts();
        app.tap("toggleArea", 1); // the card folds to its photo and names
        app.idle(1000);
        app.tap("toggleArea", 1); // unfolded: the workers show, the photo fades out
        app.idle(1000);
        android.view.animation.Animation fade = app.view("cardImage").getAnimation();
        assertTrue("the fade dropped at its end: the photo drawn again", fade != null);
        android.view.animation.Transformation drawn = new android.view.animation.Transformation();
        fade.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), drawn);
        assertEquals(0f, drawn.getAlpha(), 0f); // drawn transparent at the fade's end, not shown again
        app.tap("toggleArea", 1); // folded again: the photo is back
        app.idle(1000);
        assertEquals(null, app.view("cardImage").getAnimation());
    }

    @Test
    public void workerStatisticsOfAMonthThenOfADay() throws Exception {
        AppWalker app = PartnerScreens.started(server.get());
        PartnerScreens.tile(app, "Statistics");
        assertTrue(app.describe(), app.waitUntil(() -> app.view("day_grid") != null && PartnerScreens.screen(app).contains("Oleg Mechanic"), 5000));
        assertTrue(app.view("day_grid").getHeight() > 0); // the month fills the screen below the toolbar
        assertTrue(PartnerScreens.screen(app).contains("Workdays\n2\nRating\n4.8\nCars served\n12\n")); // each value under its caption
        app.tap("next_month"); // and back: the month's days marked on the drawn grid
        assertTrue(app.describe(), app.waitUntil(() -> app.view("prev_month").isEnabled(), 5000)); // the month buttons wait for its load
        app.tap("prev_month");
        assertTrue(app.waitUntil(() -> PartnerScreens.withText(app.view("day_grid"), "3").getTag() != null, 5000));
        assertTrue(PartnerScreens.withText(app.view("day_grid"), "3").getBackground() != null); // a status the grid draws: the white day shows
        app.tapText("3");
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Income in total\n15000 ₽\nIncome of the day\n3000 ₽\nSalary\n1500 ₽\nCars served\n12\n"), 5000));
    }
}
