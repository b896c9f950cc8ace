package ru.telvolin.features.partner;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.telvolin.features.MenuController;
import testsupport.ServerRule;

/** The partner staff picks its service point's type on Home (after Update data loaded its points): the session works as that type. */
@RunWith(RobolectricTestRunner.class)
public class ServicePointSelectionTest {

    @Rule public final ServerRule server = new ServerRule();

    @Test
    public void chosenPointTypeBecomesTheSession() throws Exception {
        PartnerScreens.atPoint(server.get(), "Tire service");
        assertEquals(31, MenuController.companyId);
        assertEquals(4, MenuController.type);
        assertEquals(4, RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getInt("type", 0));
    }
}
