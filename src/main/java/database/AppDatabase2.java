package database;

import android.content.Context;

import app.database.DatabaseCleaner;
import app.security.CryptoService;
import app.version.AppVersionProvider;
import hilt.EntryPointAccessors;
import ru.telvolin.i_database.AppDatabase;
import ru.telvolin.i_database.api.OffLineRepository;

/**
 * The older screens' handle on the app's Room database (ru.telvolin.i_database.AppDatabase, built
 * once by the application component): `new AppDatabase2(context)` reaches the same instance.
 */
public class AppDatabase2 {

    /** What the application component hands to code that is not injected. */
    public interface ComponentEntryPoint {
        DatabaseCleaner databaseCleaner();

        CryptoService cryptoService();

        OffLineRepository offLineRepository();

        AppVersionProvider appVersionProvider();

        String apiUrl();

        String api2Url();
    }

    private final ComponentEntryPoint component;

    public AppDatabase2(Context context) {
        component = EntryPointAccessors.fromApplication(context, ComponentEntryPoint.class);
    }

    private AppDatabase database() {
        return component.databaseCleaner().getDatabase();
    }

    /** dao().clearAll() empties the tables of the offline data. */
    public Cleaner dao() {
        return new Cleaner();
    }

    public class Cleaner {
        public void clearAll() {
            component.databaseCleaner().clearAllTables();
        }
    }

    public OffLineRepository getOfflineDataLoader() {
        return component.offLineRepository();
    }

    public app.dao.CompanyTypeDao companyTypeDao() {
        return database().getCompanyTypeDao();
    }

    public app.dao.FeedbackDao feedbackDao() {
        return database().getFeedbackDao();
    }

    public app.dao.CompanyDao companyDao() {
        return database().getCompanyDao();
    }

    public app.dao.SelectTypeDao selectTypeDao() {
        return database().getSelectTypeDao();
    }

    public app.dao.PropertyDao selectPropertyDao() {
        return database().getSelectPropertyDao();
    }

    public app.dao.PropertiesByTypeDao propertiesByTypeDao() {
        return database().getPropertiesByTypeDao();
    }

    public app.dao.ServicePointDao servicePointDao() {
        return database().getServicePointDao();
    }

    public app.dao.TimeDao timeDao() {
        return database().getTimeDao();
    }

    public app.dao.AddressDao addressDao() {
        return database().getAddressDao();
    }

    public app.dao.RoadInfoDao roadInfoDao() {
        return database().getRoadInfoDao();
    }

    public app.dao.AvailableRoadDao roadDao() {
        return database().getAvailableRoadDao();
    }
}
