/*
 * Turns incoming push messages into notifications. onMessageReceived reads the title, text,
 * selectNotice and type from the data map, picks a navigation screen from type, wraps it in an
 * intent and posts a notification that opens that intent when tapped. notificationBuilder is
 * shared: onMessageReceived creates it, then createSoundChannel sets its channel on API 26+, so
 * that call must follow the builder's creation. onNewToken starts a device-token update on a new
 * thread, only when MenuController.userId is positive.
 */
package ru.telvolin.features;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import deeplink.LinkScreen;
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureScreen;
import ru.telvolin.base_feature.base.navigation.screens.MainScreen;
import ru.telvolin.base_feature.base.navigation.screens.NotificationDetailsScreen;
import ru.telvolin.base_feature.base.navigation.screens.route.ActAndOrderControllerRoute;
import ru.telvolin.base_feature.base.navigation.screens.route.CoordinationCarClientControllerRoute;
import ru.telvolin.base_feature.base.navigation.screens.route.DetailedInformationOrderRoute;
import ru.telvolin.base_feature.base.navigation.screens.route.InfoShopControllerRoute;
import ru.telvolin.base_feature.base.navigation.screens.route.addcar.AddCarParkingControllerRoute;
import ru.telvolin.base_feature.base.navigation.screens.route.addcar.AddCarTireControllerRoute;
import ru.telvolin.base_feature.base.navigation.screens.route.addcar.AddCarWashControllerRoute;
import ru.telvolin.base_feature.base.navigation.screens.route.addcar.CoordinationCarPartnerControllerRoute;
import ru.telvolin.base_feature.base.ui.data.Tab;
import ru.telvolin.domain.notification.NotificationStatus;
import ru.telvolin.i_initialization.InitializationRepository;

public class FBMNoticeService extends BaseNoticeService {
    InitializationRepository initializationRepository;
    /**
     * Rebuilt for every message; createSoundChannel dereferences it and so relies on it being set
     * first.
     */
    NotificationCompat.Builder notificationBuilder;

    private void startInitialization() {
        // The empty callback discards both the result and the error of the token update.
        initializationRepository.updateDeviceToken(ResultCallback.ContinuationFactory.wrap((data, error) -> {}));

    }

    /**
     * On API 26+, registers the high-importance "channel_sound" channel with lights and vibration,
     * then moves the builder onto it, replacing the "channel_no_sound" id given at construction.
     * Below API 26 nothing changes.
     */
    public void createSoundChannel(NotificationManager notificationManager, boolean flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(StringIds.soundChannelName);
            String description = getString(StringIds.soundChannelDescription);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("channel_sound", name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder.setChannelId("channel_sound");
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Runs before routing, since the type 58 branch reads MenuController.type and
        // MenuController.country.
        MenuController.loadUserInfo(this);
        String title = getString(StringIds.defaultNoticeTitle);
        String short_text = getString(StringIds.defaultNoticeText);

        // Each data field replaces its default only when present, non-empty and not the text
        // "null".
        if (remoteMessage.getData().containsKey("short_text") && !remoteMessage.getData().get("short_text").equals("") && !remoteMessage.getData().get("short_text").equals("null") && remoteMessage.getData().get("short_text") != null) {
            short_text = remoteMessage.getData().get("short_text");
        }

        if (remoteMessage.getData().containsKey("title") && !remoteMessage.getData().get("title").equals("") && !remoteMessage.getData().get("title").equals("null") && remoteMessage.getData().get("title") != null) {
            title = remoteMessage.getData().get("title");
        }

        int selectNotice = 0;
        if (remoteMessage.getData().containsKey("selectNotice") && !remoteMessage.getData().get("selectNotice").equals("") && !remoteMessage.getData().get("selectNotice").equals("null") && remoteMessage.getData().get("selectNotice") != null) {
            // selectNotice and type go through Integer.parseInt, so a non-numeric value throws
            // NumberFormatException out of this method and no notification is posted.
            selectNotice = Integer.parseInt(remoteMessage.getData().get("selectNotice"));
        }

        int type = 0;
        if (remoteMessage.getData().containsKey("type") && !remoteMessage.getData().get("type").equals("") && !remoteMessage.getData().get("type").equals("null") && remoteMessage.getData().get("type") != null) {
            type = Integer.parseInt(remoteMessage.getData().get("type"));
        }


        // screen stays null when no branch matches and selectNotice is 0, which leads to the plain
        // main screen below.
        Object screen = null;

        if (type == 59) {
            screen = new CoordinationCarClientControllerRoute();
        } else if (type == 58) {
            String car_number = null;
            if (remoteMessage.getData().containsKey("number") && !remoteMessage.getData().get("number").equals("") && !remoteMessage.getData().get("number").equals("null") && remoteMessage.getData().get("number") != null) {
                car_number = remoteMessage.getData().get("number");
            }

            String car_region = null;
            if (remoteMessage.getData().containsKey("region") && !remoteMessage.getData().get("region").equals("") && !remoteMessage.getData().get("region").equals("null") && remoteMessage.getData().get("region") != null) {
                car_region = remoteMessage.getData().get("region");
            }

            // For type 58, MenuController.type 2, 4 and 7 select the wash, tire and parking
            // add-car routes; any other value selects the partner coordination route. Number and
            // region may be null.
            if (MenuController.type == 2) {
                screen = new AddCarWashControllerRoute(car_number, car_region, MenuController.country);
            } else if (MenuController.type == 4) {
                screen = new AddCarTireControllerRoute(car_number, car_region, MenuController.country);
            } else if (MenuController.type == 7) {
                screen = new AddCarParkingControllerRoute(car_number, car_region, MenuController.country);
            } else {
                screen = new CoordinationCarPartnerControllerRoute(car_number, car_region);
            }
        } else if (type == 72) {
            int order_id = 0;

            if (remoteMessage.getData().containsKey("order_id") && !remoteMessage.getData().get("order_id").equals("") && !remoteMessage.getData().get("order_id").equals("null") && remoteMessage.getData().get("order_id") != null) {
                order_id = Integer.parseInt(remoteMessage.getData().get("order_id"));
            }

            screen = new InfoShopControllerRoute(order_id);
        } else if (type == 68 || type == 70 || type == 71) {
            int order_id = 0;

            if (remoteMessage.getData().containsKey("order_id") && !remoteMessage.getData().get("order_id").equals("") && !remoteMessage.getData().get("order_id").equals("null") && remoteMessage.getData().get("order_id") != null) {
                order_id = Integer.parseInt(remoteMessage.getData().get("order_id"));
            }

            // Types 68, 70 and 71 open DetailedInformationOrderRoute, with order_id 0 when the
            // field is absent.
            screen = new DetailedInformationOrderRoute(order_id);
        } else if (type == 69) {
            int order_id = 0;

            if (remoteMessage.getData().containsKey("order_id") && !remoteMessage.getData().get("order_id").equals("") && !remoteMessage.getData().get("order_id").equals("null") && remoteMessage.getData().get("order_id") != null) {
                order_id = Integer.parseInt(remoteMessage.getData().get("order_id"));
            }

            // Type 69 opens the shop info route for a non-zero order_id and otherwise falls back
            // to ActAndOrderControllerRoute("online").
            if (order_id != 0) {
                screen = new InfoShopControllerRoute(order_id);
            } else {
                screen = new ActAndOrderControllerRoute("online");
            }
        } else if (type == 62 && remoteMessage.getData().containsKey("uri") && !remoteMessage.getData().get("uri").equals("") && !remoteMessage.getData().get("uri").equals("null") && remoteMessage.getData().get("uri") != null) {
            screen = new LinkScreen(remoteMessage.getData().get("uri"));
        } else {
            if (selectNotice > 0) {
                screen = new NotificationDetailsScreen(selectNotice, NotificationStatus.STATUS_NEW, false);
            }

        }

        // Only notification details open on the notification tab; every other screen uses the home
        // tab.
        Tab tab = screen instanceof NotificationDetailsScreen
                ? Tab.NOTIFICATION
                : Tab.HOME;

        final Intent intent;

        // A null screen opens the plain main screen and a CrossFeatureScreen is wrapped in
        // MainScreen with the chosen tab. Anything else is cast to LinkScreen and builds its own
        // intent.
        if (screen == null) {
            intent = new MainScreen().createIntent(this);
        } else if (screen instanceof CrossFeatureScreen) {
            intent = new MainScreen(tab, (CrossFeatureScreen) screen, false).createIntent(this);
        } else {
            intent = ((LinkScreen) screen).createIntent(this);
        }

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23, hence the branch. The random request code keeps
        // each PendingIntent distinct, even when intents differ only in extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(
                    this, new Random().nextInt(), intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
        }

        notificationBuilder = new NotificationCompat.Builder(this, "channel_no_sound")
                .setContentTitle(title)//set title
                .setContentText(short_text)//set message
                .setSmallIcon(DrawableIds.notificationIcon) // small icon
                .setColor(getResources().getColor(ResourceConstants.notificationColor))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createSoundChannel(notificationManager, false);
        // A positive selectNotice is used as the notification id, so a repeat of the same notice
        // replaces the earlier one; other messages get a random id from 0 to 999.
        if (selectNotice > 0) {
            notificationManager.notify(selectNotice, notificationBuilder.build());
        } else {
            notificationManager.notify(new Random().nextInt(1000), notificationBuilder.build());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Only a positive userId triggers the update; the network work runs on a new thread rather
        // than the caller's.
        if (MenuController.userId > 0) {
            new Thread(this::startInitialization).start();
        }
    }
}
