package database;

import android.content.Context;

/**
 * The older screens' handle on the app's Room database (ru.telvolin.i_database.AppDatabase, built
 * once by the application component): `new AppDatabase2(context)` reaches the same instance.
 * FOR NOW only the shape: the Room database, its DAOs and the component's entry point are not in
 * the build yet (part start); their accessors join here when they are.
 */
public class AppDatabase2 {

    /** What the application component hands to code that is not injected. */
    public interface ComponentEntryPoint {
    }

    public AppDatabase2(Context context) {
    }

    /** dao().clearAll() empties the tables of the offline data. */
    public Cleaner dao() {
        return new Cleaner();
    }

    public class Cleaner {
        public void clearAll() {
        }
    }

    /** The driver screens' queries (see DriverDaos): no database in the build to answer them yet. */
    private static IllegalStateException notInBuild() {
        return new IllegalStateException("the offline database is not in the build");
    }

    public DriverDaos.AddressDao addressDao() {
        throw notInBuild();
    }

    public DriverDaos.CityDao cityDao() {
        throw notInBuild();
    }

    public DriverDaos.CompanyDao companyDao() {
        throw notInBuild();
    }

    public DriverDaos.CompanyMarkerDao companyMarkerDao() {
        throw notInBuild();
    }

    public DriverDaos.CompanyTypeDao companyTypeDao() {
        throw notInBuild();
    }

    public DriverDaos.DetailsDao detailsDao() {
        throw notInBuild();
    }

    public DriverDaos.FeedbackDao feedbackDao() {
        throw notInBuild();
    }

    public DriverDaos.MarkerDao markerDao() {
        throw notInBuild();
    }

    public DriverDaos.OtherPropertiesDao otherPropertiesDao() {
        throw notInBuild();
    }

    public DriverDaos.PartnerDao partnerDao() {
        throw notInBuild();
    }

    public DriverDaos.ProfileDao profileDao() {
        throw notInBuild();
    }

    public DriverDaos.PromotionDao promotionDao() {
        throw notInBuild();
    }

    public DriverDaos.PropertiesByTypeDao propertiesByTypeDao() {
        throw notInBuild();
    }

    public DriverDaos.PropertiesDao propertiesDao() {
        throw notInBuild();
    }

    public DriverDaos.RoadDao roadDao() {
        throw notInBuild();
    }

    public DriverDaos.RoadDetailsDao roadDetailsDao() {
        throw notInBuild();
    }

    public DriverDaos.RoadInfoDao roadInfoDao() {
        throw notInBuild();
    }

    public DriverDaos.SelectPropertyDao selectPropertyDao() {
        throw notInBuild();
    }

    public DriverDaos.SelectTypeDao selectTypeDao() {
        throw notInBuild();
    }

    public DriverDaos.ServiceDao serviceDao() {
        throw notInBuild();
    }

    public DriverDaos.ServiceTypeDao serviceTypeDao() {
        throw notInBuild();
    }

    public DriverDaos.TimeDao timeDao() {
        throw notInBuild();
    }

    public DriverDaos.OfflineDataLoader loader() {
        throw notInBuild();
    }

    public DriverDaos.OfflineDataLoader getOfflineDataLoader() {
        return loader();
    }

    public sync.SyncApi getSyncApi() {
        return new sync.SyncApi();
    }
}
