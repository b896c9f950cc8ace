package ru.telvolin.features.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ru.telvolin.features.MenuController;
import ru.telvolin.features.ViewIds;
import testsupport.ServerRule;

/** New review: a driver rates a partner, writes a comment and sends it to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackNewControllerTest {

    @Rule
    public final ServerRule server = new ServerRule();

    static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        return waitFor(done, 200);
    }

    static boolean waitFor(java.util.function.BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    private FeedbackNewController open(int rate) {
        MenuController.userId = 101;
        MenuController.role = 6;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackNewController.class)
                .putExtra("selectID", 501).putExtra("selectRate", rate);
        return Robolectric.buildActivity(FeedbackNewController.class, intent).setup().get();
    }

    @Test
    public void sentReviewIsStoredAndThanked() throws Exception {
        FeedbackNewController screen = open(4);
        ((EditText) screen.findViewById(ViewIds.feedback_text)).setText("Quick and polite");
        screen.findViewById(ViewIds.send_button).performClick();

        assertTrue(waitFor(() -> screen.findViewById(ViewIds.success_text).getVisibility() == View.VISIBLE));
        com.google.gson.JsonObject review = server.get().data("driver").getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals(501, review.get("company_id").getAsInt());
        assertEquals(4, review.get("rate").getAsInt());
        assertEquals("Quick and polite", review.get("text").getAsString());
        assertEquals(View.GONE, screen.findViewById(ViewIds.feedback_text).getVisibility());
    }

    @Test
    public void refusedReviewKeepsTheForm() throws Exception {
        FeedbackNewController screen = open(4);
        screen.findViewById(ViewIds.send_button).performClick();

        assertTrue(waitFor(() -> server.get().requests.stream().anyMatch(r -> r.contains("send-feedback"))));
        waitFor(() -> false, 20);
        assertEquals(0, server.get().data("driver").getAsJsonArray("feedback").size());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.feedback_text).getVisibility());
        assertEquals(View.GONE, screen.findViewById(ViewIds.success_text).getVisibility());
    }
}
