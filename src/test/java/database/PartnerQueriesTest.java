package database;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import model.CityCount;
import ru.telvolin.i_database.AppDatabase;
import ru.telvolin.i_database.entity.Address;
import ru.telvolin.i_database.entity.Company;
import ru.telvolin.i_database.model.PartnerList;

/** The queries of the driver's partner search over the offline tables. */
@RunWith(RobolectricTestRunner.class)
public class PartnerQueriesTest {
    private AppDatabase db;

    @Before
    public void open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    private static Company company(int id, int type, int road) {
        Company c = new Company();
        c.id = id; c.service_type = type; c.name = "Partner " + id; c.road_id = road; c.status_cash = 1; c.car_type = 1;
        return c;
    }

    private static Address address(int id, int companyId, String region, String city) {
        Address a = new Address();
        a.id = id; a.companyId = companyId; a.regionName = region; a.cityOrSettlementName = city;
        return a;
    }

    @Test
    public void cityCountsCountOffRoadPartnersOfTheType() {
        db.getCompanyDao().insertCompanies(Arrays.asList(company(1, 3, 0), company(2, 3, 0), company(3, 5, 0), company(4, 3, 7)));
        db.getAddressDao().insertAll(Arrays.asList(address(1, 1, "Kazan region", "Kazan"), address(2, 2, "Kazan region", "Kazan"),
                address(3, 3, "Kazan region", "Kazan"), address(4, 4, "Kazan region", "Kazan")));

        List<CityCount> counts = db.getAddressDao().getCityCountsByPartner(3, "Kaz");

        assertEquals(2, counts.size());
        assertEquals("Kazan", counts.get(0).city);
        assertEquals(2, counts.get(0).count);
        assertEquals("Kazan region", counts.get(1).city);
    }

    @Test
    public void partnerListInCityHasOnlyOffRoadPartnersOfTheTypeThere() {
        db.getCompanyDao().insertCompanies(Arrays.asList(company(1, 3, 0), company(2, 3, 0), company(3, 5, 0), company(4, 3, 7)));
        db.getAddressDao().insertAll(Arrays.asList(address(1, 1, "Kazan region", "Kazan"), address(2, 2, "Samara region", "Samara"),
                address(3, 3, "Kazan region", "Kazan"), address(4, 4, "Kazan region", "Kazan")));
        DriverDaos.PartnerDao partners = new DriverDaos.Partners(db.getCompanyDao(), db.getAddressDao());

        List<PartnerList> list = partners.getByTypeInCity(3, new int[]{1}, new int[]{1}, "", "Kazan", System.currentTimeMillis() / 1000, 0);

        assertEquals(1, list.size());
        assertEquals(1, list.get(0).id);
    }
}
