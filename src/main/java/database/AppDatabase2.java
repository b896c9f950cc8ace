package database;

import android.content.Context;

import app.dao.AddressDao;
import app.dao.AvailableRoadDao;
import app.dao.CompanyDao;
import app.dao.CompanyMarkerDao;
import app.dao.CompanyTypeDao;
import app.dao.FeedbackDao;
import app.dao.MarkerDao;
import app.dao.OtherPropertiesDao;
import app.dao.PromotionDao;
import app.dao.PropertiesByTypeDao;
import app.dao.PropertiesDao;
import app.dao.PropertyDao;
import app.dao.RoadInfoDao;
import app.dao.RowDao;
import app.dao.SelectTypeDao;
import app.dao.ServicePointDao;
import app.dao.TimeDao;
import app.database.DatabaseCleaner;
import app.database.di.AppDatabaseProvider;
import app.database.di.DatabaseModule;
import app.security.CryptoService;
import app.version.AppVersionProvider;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.internal.GeneratedComponentManager;
import offline.cache.OfflineDataLoader;
import ru.telvolin.i_database.AppDatabase;
import ru.telvolin.i_database.api.OffLineRepository;
import tgio.rncryptor.RNCryptorNative;

/**
 * The older screens' handle on the app's Room database (ru.telvolin.i_database.AppDatabase, built
 * once by the application component): `new AppDatabase2(context)` reaches the same DAOs through the
 * component's entry point. Under an Application that holds no component (a screen started alone, as
 * the tests do) the database is built once for the process by the same provider.
 */
public class AppDatabase2 {

    /** What the application component hands to code that is not injected. */
    public interface ComponentEntryPoint {
        DatabaseCleaner databaseCleaner();
        CryptoService cryptoService();
        OffLineRepository offLineRepository();
        AppVersionProvider appVersionProvider();
        String api2Url();
        String apiUrl();
        PropertiesDao propertiesDao();
        FeedbackDao feedbackDao();
        RowDao rowDao();
        SelectTypeDao selectTypeDao();
        AvailableRoadDao availableRoadDao();
        CompanyDao companyDao();
        ServicePointDao servicePointDao();
        PropertiesByTypeDao propertiesByTypeDao();
        AddressDao addressDao();
        PropertyDao propertyDao();
        CompanyTypeDao companyTypeDao();
        RoadInfoDao roadInfoDao();
        MarkerDao markerDao();
        PromotionDao promotionDao();
        CompanyMarkerDao companyMarkerDao();
        TimeDao timeDao();
        OtherPropertiesDao otherPropertiesDao();
    }

    private static AppDatabase standalone;

    private final ComponentEntryPoint component;
    private final AppDatabase database;

    public AppDatabase2(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof GeneratedComponentManager) {
            component = EntryPointAccessors.fromApplication(app, ComponentEntryPoint.class);
            database = component.databaseCleaner().getDatabase();
        } else {
            component = null;
            database = standalone(app);
        }
    }

    private static synchronized AppDatabase standalone(Context app) {
        if (standalone == null) standalone = AppDatabaseProvider.provide(new DatabaseModule(), app);
        return standalone;
    }

    /** dao().clearAll() empties the tables of the offline data. */
    public Cleaner dao() {
        return new Cleaner();
    }

    public class Cleaner {
        public void clearAll() {
            new DatabaseCleaner(database).clearDatabase();
        }
    }

    public AddressDao addressDao() {
        return database.getAddressDao();
    }

    public RowDao cityDao() {
        return database.getRowDao();
    }

    public DriverDaos.CompanyDao companyDao() {
        return new DriverDaos.Companies(database.getCompanyDao());
    }

    public CompanyMarkerDao companyMarkerDao() {
        return database.getCompanyMarkerDao();
    }

    public CompanyTypeDao companyTypeDao() {
        return database.getCompanyTypeDao();
    }

    public DriverDaos.DetailsDao detailsDao() {
        return new DriverDaos.Details(database.getRoadInfoDao());
    }

    public FeedbackDao feedbackDao() {
        return database.getFeedbackDao();
    }

    public MarkerDao markerDao() {
        return database.getMarkerDao();
    }

    public OtherPropertiesDao otherPropertiesDao() {
        return database.getOtherPropertiesDao();
    }

    public DriverDaos.PartnerDao partnerDao() {
        return new DriverDaos.Partners(database.getCompanyDao(), database.getAddressDao());
    }

    public DriverDaos.ProfileDao profileDao() {
        return new DriverDaos.Profiles(database.getCompanyDao());
    }

    public PromotionDao promotionDao() {
        return database.getPromotionDao();
    }

    public PropertiesByTypeDao propertiesByTypeDao() {
        return database.getPropertiesByTypeDao();
    }

    public PropertiesDao propertiesDao() {
        return database.getPropertiesDao();
    }

    public DriverDaos.RoadDao roadDao() {
        return new DriverDaos.Roads(database.getAvailableRoadDao(), database.getRoadInfoDao());
    }

    public RoadInfoDao roadDetailsDao() {
        return database.getRoadInfoDao();
    }

    public RoadInfoDao roadInfoDao() {
        return database.getRoadInfoDao();
    }

    public PropertyDao selectPropertyDao() {
        return database.getSelectPropertyDao();
    }

    public SelectTypeDao selectTypeDao() {
        return database.getSelectTypeDao();
    }

    public DriverDaos.ServiceDao serviceDao() {
        return new DriverDaos.Services(database.getOtherPropertiesDao());
    }

    public SelectTypeDao serviceTypeDao() {
        return database.getSelectTypeDao();
    }

    public ServicePointDao servicePointDao() {
        return database.getServicePointDao();
    }

    public TimeDao timeDao() {
        return database.getTimeDao();
    }

    /** The older screens' loader of the offline files (offline/common-request). */
    public OfflineDataLoader loader() {
        if (component != null) return new OfflineDataLoader(component.offLineRepository(), component.cryptoService());
        return new OfflineDataLoader(null, new CryptoService(new RNCryptorNative()));
    }

    public OfflineDataLoader getOfflineDataLoader() {
        return loader();
    }

    public sync.SyncApi getSyncApi() {
        return new sync.SyncApi();
    }
}
