package ru.telvolin.features.partner;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import testsupport.AppWalker;

/** Signs the seeded partner (user 201 of company 31) in as a partner of one type, and reads screens. */
final class PartnerScreens {

    private PartnerScreens() {
    }

    static AppWalker open(StubServer server, int type, Intent intent) throws Exception {
        return signedIn(server, type).start(intent);
    }

    /** The partner signed in as one of this type, no screen started yet. */
    static AppWalker signedIn(StubServer server, int type) {
        AppWalker walker = new AppWalker().signedIn(server, 201);
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                .putInt("type", type).putInt("role", 2).putInt("company_id", 31).commit(); // role 2: a partner
        ru.telvolin.features.MenuController.loadUserInfo(RuntimeEnvironment.getApplication());
        try { // Picasso's provider is not started by the test host: give Picasso the app (once a JVM)
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
        }
        return walker;
    }

    /** The screen a push message (key, value, ...) opens, as the main screen starts its route. */
    static Intent pushed(String... data) {
        android.os.Bundle bundle = new android.os.Bundle();
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        org.robolectric.Robolectric.buildService(ru.telvolin.features.FBMNoticeService.class).get().onMessageReceived(new com.google.firebase.messaging.RemoteMessage(bundle));
        Intent opens = org.robolectric.Shadows.shadowOf(org.robolectric.Shadows.shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        return ((ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen) opens.getSerializableExtra("NEXT_SCREEN_KEY")).createIntent(RuntimeEnvironment.getApplication());
    }

    /** The view of the dialog fragment shown under this tag. */
    static View dialog(AppWalker app, String tag) {
        androidx.fragment.app.Fragment shown = ((androidx.fragment.app.FragmentActivity) app.activity()).getSupportFragmentManager().findFragmentByTag(tag);
        return shown == null || !shown.isAdded() ? null : shown.getView();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Every visible text under the view, one a line. */
    static String texts(View view) {
        return testsupport.AppWalker.texts(view);
    }

    static String screen(AppWalker app) {
        return texts(app.activity().getWindow().getDecorView());
    }

    /** The list row (a child of a view with this id name) that shows this text. */
    static View row(AppWalker app, String listId, String text) {
        ViewGroup list = (ViewGroup) app.view(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new IllegalStateException("no row " + text + " in " + listId + "\n" + app.describe());
    }

    /** The visible text view showing exactly this text, or null. */
    static View withText(View view, String text) {
        return testsupport.AppWalker.visibleWithText(view, text);
    }
}
