package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.features.FBMNoticeService;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** A push message builds its notification, which opens the screen of the message's type. */
@RunWith(RobolectricTestRunner.class)
public class CorePushTest {

    @Rule public final ServerRule server = new ServerRule();

    /** What a push message's notification opens: its activity, tab and next screen's class. */
    private static String[] pushOpens(String... data) {
        android.os.Bundle bundle = new android.os.Bundle();
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        Robolectric.buildService(FBMNoticeService.class).get().onMessageReceived(new com.google.firebase.messaging.RemoteMessage(bundle));
        android.app.Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(bundle.getString("title"), notification.extras.getString(android.app.Notification.EXTRA_TITLE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        notification.contentIntent.cancel(); // opened (it is one-shot) before the next message comes
        Object next = opens.getSerializableExtra("NEXT_SCREEN_KEY");
        return new String[] {opens.getComponent().getClassName(), String.valueOf(opens.getSerializableExtra("TAB_KEY")),
                next == null ? null : next.getClass().getSimpleName()};
    }

    @Test
    public void pushMessageOfEachTypeOpensItsScreen() {
        new AppWalker().signedIn(server.get(), 301); // type 2: a car wash
        assertArrayEquals(new String[] {"ru.telvolin.f_main.container.MainActivity", "NOTIFICATION", "NotificationDetailsScreen"},
                pushOpens("title", "Bonus", "selectNotice", "9"));
        assertEquals("InfoShopControllerRoute", pushOpens("title", "Order", "type", "72", "order_id", "5")[2]);
        assertEquals("AddCarWashControllerRoute", pushOpens("title", "Car", "type", "58", "number", "A111AA", "region", "77")[2]);
        assertEquals("HOME", pushOpens("title", "Plain")[1]);
    }

    @Test
    public void theSecondOfTwoPushesOpensItsOwnScreen() {
        new AppWalker().signedIn(server.get(), 301);
        android.os.Bundle first = new android.os.Bundle();
        first.putString("selectNotice", "9");
        android.os.Bundle second = new android.os.Bundle();
        second.putString("type", "72");
        FBMNoticeService service = Robolectric.buildService(FBMNoticeService.class).get();
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(first));
        service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(second));
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification notice = shadowOf(manager).getNotification(9);
        android.app.Notification order = shadowOf(manager).getAllNotifications().stream().filter(n -> n != notice).findFirst().get();
        assertEquals("InfoShopControllerRoute", shadowOf(order.contentIntent).getSavedIntent().getSerializableExtra("NEXT_SCREEN_KEY").getClass().getSimpleName());
    }

}
