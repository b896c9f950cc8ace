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
        AppWalker walker = new AppWalker().signedIn(server, 201);
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                .putInt("type", type).putInt("company_id", 31).commit();
        ru.telvolin.features.MenuController.loadUserInfo(RuntimeEnvironment.getApplication());
        try { // Picasso's provider is not started by the test host: give Picasso the app (once a JVM)
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
        }
        return walker.start(intent);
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
