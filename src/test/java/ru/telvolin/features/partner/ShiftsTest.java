package ru.telvolin.features.partner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppWalker;
import testsupport.ServerRule;

/** The partner's shifts of today, then the schedule of the days ahead. */
@RunWith(RobolectricTestRunner.class)
public class ShiftsTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void todaysShiftsThenTheSchedule() throws Exception {
        AppWalker app = PartnerScreens.open(server.get(), 2, PartnerScreens.intent(ShiftsController.class));
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("Box 1, day"), 5000));
        assertFalse(PartnerScreens.screen(app).contains("Tire bay"));
        app.tap("scheduleRadio");
        String tomorrow = java.time.LocalDate.now().plusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.texts(app.view("dateText")).contains(tomorrow), 5000));
        assertTrue(PartnerScreens.screen(app).contains("Box 1, day"));
    }
}
