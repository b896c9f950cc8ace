package ru.telvolin.features.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Executors;

import app.database.di.AppDatabaseProvider;
import app.database.di.DatabaseModule;
import ru.telvolin.features.MenuController;
import ru.telvolin.i_database.AppDatabase;
import ru.telvolin.i_database.entity.ObjectServiceType;
import ru.telvolin.i_database.entity.ServicePoint;
import testsupport.AppWalker;
import testsupport.ServerRule;

/** The partner picks the service point (and its type) to work as, from the local database. */
@RunWith(RobolectricTestRunner.class)
public class ServicePointSelectionTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void chosenPointTypeBecomesTheSession() throws Exception {
        // AppDatabase2 keeps the database it opened (in an earlier test's files): open this test's anew
        java.lang.reflect.Field standalone = database.AppDatabase2.class.getDeclaredField("standalone");
        standalone.setAccessible(true);
        standalone.set(null, null);
        AppDatabase database = AppDatabaseProvider.provide(new DatabaseModule(), RuntimeEnvironment.getApplication());
        ServicePoint point = new ServicePoint();
        point.id = 1;
        point.roadId = 7;
        point.name = "M-4, km 120";
        point.address = "";
        ObjectServiceType wash = type(1, 31, 7, "Car wash", 2);
        ObjectServiceType tires = type(2, 32, 7, "Tire service", 4);
        Executors.newSingleThreadExecutor().submit(() -> {
            database.getServicePointDao().insert(point);
            database.getObjectServiceTypeDao().insertAll(Arrays.asList(wash, tires));
        }).get();

        AppWalker app = PartnerScreens.open(server.get(), 2, PartnerScreens.intent(ServicePointSelection.class));
        assertTrue(app.describe(), app.waitUntil(() -> PartnerScreens.screen(app).contains("M-4, km 120"), 5000));
        android.app.Activity screen = app.activity();
        PartnerScreens.withText(screen.getWindow().getDecorView(), "Tire service").performClick();

        assertTrue(org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity() != null); // the main screen (a Hilt screen, not run here)
        assertTrue(screen.isFinishing());

        assertEquals(32, MenuController.companyId);
        assertEquals(4, MenuController.type);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(4, context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getInt("type", 0));
    }

    private static ObjectServiceType type(int id, int partnerId, int objectId, String name, int serviceType) {
        ObjectServiceType type = new ObjectServiceType();
        type.id = id;
        type.typeId = partnerId;
        type.parentId = objectId;
        type.name = name;
        type.description = name;
        type.sortOrder = serviceType;
        return type;
    }
}
