package database;

/**
 * The offline database's queries as the driver screens call them (partners, roads, cities, reviews,
 * service types and properties). No implementation is in the build yet: the Room database and its
 * DAOs (ru.telvolin.i_database, app.dao) are still out of it, so AppDatabase2 hands out none.
 */
public interface DriverDaos {
    interface AddressDao {
        Object delete();
    }

    interface CityDao {
        int getCount();
    }

    interface CompanyDao {
        Object delete();
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByProperties(int[] p0, java.lang.String p1, int[] p2, int p3, long p4, int p5);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesInCity(int[] p0, java.lang.String p1, int[] p2, int p3, int p4, long p5, int p6);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesInCityWithCode(int[] p0, java.lang.String p1, int[] p2, int p3, int p4, long p5, int p6, int p7);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesOnRoad(int[] p0, java.lang.String p1, int[] p2, int p3, int p4, int p5, int p6, int p7, long p8, int p9);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesOnRoadWithCode(int[] p0, java.lang.String p1, int[] p2, int p3, int p4, int p5, int p6, int p7, long p8, int p9, int p10);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesWithCode(int[] p0, java.lang.String p1, int[] p2, int p3, long p4, int p5, int p6);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByType(int p0, int[] p1, int[] p2, java.lang.String p3, long p4, int p5);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndProperties(int p0, int[] p1, int[] p2, java.lang.String p3, int[] p4, int p5, long p6, int p7);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesInCity(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, int[] p5, int p6, long p7, int p8);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesInCityWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, int[] p5, int p6, long p7, int p8, int p9);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesOnRoad(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, int[] p5, int p6, int p7, int p8, int p9, long p10, int p11);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesOnRoadWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, int[] p5, int p6, int p7, int p8, int p9, long p10, int p11, int p12);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, int[] p4, int p5, long p6, int p7, int p8);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeInCity(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, long p5, int p6);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeInCityWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, long p5, int p6, int p7);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeOnRoad(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, int p5, int p6, int p7, long p8, int p9);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeOnRoadWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, int p5, int p6, int p7, long p8, int p9, int p10);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, long p4, int p5, int p6);
        int getCount();
        java.lang.String getName(int p0);
    }

    interface CompanyMarkerDao {
        java.util.List<ru.telvolin.i_database.entity.CompanyMarker> getAll();
    }

    interface CompanyTypeDao {
        java.util.List<ru.telvolin.i_database.entity.CompanyType> getCompanyTypes();
    }

    interface DetailsDao {
        int countAll();
    }

    interface FeedbackDao {
        Object delete();
        java.util.List<model.CompanyFeedbackEntry> getCompanyFeedback(int p0, int p1);
        int getCompanyId(int p0);
        model.CompanyRating getCompanyRating(int p0);
        model.FeedbackDetail getFeedbackDetails(java.lang.Integer p0);
        java.util.List<model.FeedbackReply> getReplies(java.lang.Integer p0, int p1);
        Object insert(ru.telvolin.i_database.entity.Feedback p0);
        void insertOne(ru.telvolin.i_database.entity.Feedback p0);
        void updateRate(int p0, int p1);
    }

    interface MarkerDao {
        Object delete();
    }

    interface OtherPropertiesDao {
        Object delete();
    }

    interface PartnerDao {
        model.PartnerInfo findPartner(int p0, long p1);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByProperties(int p0, int[] p1, java.lang.String p2, int[] p3, int p4, long p5, int p6);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesForCompany(int p0, int[] p1, java.lang.String p2, int[] p3, int p4, long p5, int p6, int p7);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesInCity(int[] p0, java.lang.String p1, int[] p2, int p3, java.lang.String p4, long p5, int p6);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesInCityForCompany(int[] p0, java.lang.String p1, int[] p2, int p3, java.lang.String p4, long p5, int p6, int p7);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesOnRoad(int p0, int[] p1, java.lang.String p2, int[] p3, int p4, int p5, int p6, int p7, int p8, long p9, int p10);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesOnRoadForCompany(int p0, int[] p1, java.lang.String p2, int[] p3, int p4, int p5, int p6, int p7, int p8, long p9, int p10, int p11);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByType(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, long p5, int p6);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndProperties(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, int[] p5, int p6, long p7, int p8);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesForCompany(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, int[] p5, int p6, long p7, int p8, int p9);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesInCity(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, int[] p5, int p6, long p7, int p8);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesInCityForCompany(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, int[] p5, int p6, long p7, int p8, int p9);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesOnRoad(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, int p5, int[] p6, int p7, int p8, int p9, int p10, long p11, int p12);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesOnRoadForCompany(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, int p5, int[] p6, int p7, int p8, int p9, int p10, long p11, int p12, int p13);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeForCompany(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, long p5, int p6, int p7);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeInCity(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, long p5, int p6);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeInCityForCompany(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, long p5, int p6, int p7);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeOnRoad(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, int p5, int p6, int p7, int p8, long p9, int p10);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeOnRoadForCompany(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, int p5, int p6, int p7, int p8, long p9, int p10, int p11);
        java.util.List<model.CityCount> searchByProperty(int p0, java.lang.String p1);
        java.util.List<model.CityCount> searchByType(int p0, java.lang.String p1);
    }

    interface ProfileDao {
        java.lang.String findName(int p0);
    }

    interface PromotionDao {
        Object delete();
    }

    interface PropertiesByTypeDao {
        Object delete();
        void deleteAll(java.util.List<ru.telvolin.i_database.entity.PropertiesByType> p0);
        int getCount();
        void insertAll(java.util.List<ru.telvolin.i_database.entity.PropertiesByType> p0);
    }

    interface PropertiesDao {
        Object delete();
        java.util.List<model.CompanyCost> findCompanyCosts(int p0);
    }

    interface RoadDao {
        Object delete();
        java.util.List<ru.telvolin.i_database.entity.AvailableRoad> getAll();
        ru.telvolin.i_database.entity.RoadInfo getById(int p0);
        java.util.List<ru.telvolin.i_database.entity.AvailableRoad> getByProperty(java.lang.Integer p0);
        java.util.List<ru.telvolin.i_database.entity.AvailableRoad> getByType(java.lang.Integer p0);
        int getCityIndex(int p0);
        int getCityPosition(int p0);
        int getCount();
        ru.telvolin.i_database.entity.RoadInfo getRoad(int p0);
    }

    interface RoadDetailsDao {
        Object delete();
        int getCount();
    }

    interface RoadInfoDao {
        java.util.List<ru.telvolin.i_database.entity.RoadInfo> getByRoadId(java.lang.Integer p0);
    }

    interface SelectPropertyDao {
        Object delete();
        void deleteAll(java.util.List<ru.telvolin.i_database.entity.SelectProperty> p0);
        Object getAll();
        java.util.List<model.PropertyIcon> getByService(java.lang.Integer p0);
        int getCount();
        java.util.List<model.PartnerProperty> getPartnerProperties(int p0);
        java.util.List<model.PropertyIcon> getPropertyIcons();
        void insertAll(java.util.List<ru.telvolin.i_database.entity.SelectProperty> p0);
    }

    interface SelectTypeDao {
        Object delete();
        Object deleteAll(java.util.List<ru.telvolin.i_database.entity.SelectType> p0);
        java.util.List<ru.telvolin.i_database.entity.SelectType> getAll();
        int getCount();
        Object insertAll(java.util.List<ru.telvolin.i_database.entity.SelectType> p0);
    }

    interface ServiceDao {
        java.util.List<java.lang.Integer> findServiceIds(int p0);
        java.util.List<java.lang.String> findServiceItems(int p0, int p1, int p2);
    }

    interface ServiceTypeDao {
        int getCount();
    }

    interface TimeDao {
        Object delete();
        ru.telvolin.i_database.entity.Time findTime(int p0, int p1);
    }

    interface OfflineDataLoader {
        java.lang.String downloadVerifiedFile(org.json.JSONObject p0);
        java.lang.String requestCommon(java.lang.String p0, boolean p1, boolean p2);
        Object updateEntryDates(java.lang.String p0);
    }

    /** The offline files' import into the tables above: nothing to import into yet. */
    final class DatabaseSyncParser {
        public static void saveCompanies(org.json.JSONArray array, CompanyDao company, TimeDao time, AddressDao address, FeedbackDao feedback, PropertiesDao properties, PromotionDao promotion, OtherPropertiesDao otherProperties, MarkerDao marker) {
            throw new IllegalStateException("the offline database is not in the build");
        }

        public static void saveRoads(org.json.JSONObject data, boolean refresh, RoadDao roads, RoadDetailsDao details) {
            throw new IllegalStateException("the offline database is not in the build");
        }
    }
}
