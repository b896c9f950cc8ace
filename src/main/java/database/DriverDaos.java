package database;

/**
 * The offline database's queries as the driver screens call them (partners, roads, cities, reviews,
 * service types and properties) where their names differ from the DAOs of app.dao: AppDatabase2
 * hands out these adapters over the Room database's DAOs.
 */
public interface DriverDaos {
    interface CompanyDao {
        Object delete();
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByProperties(int[] p0, java.lang.String p1, int[] p2, int p3, long p4, int p5);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesInCity(int[] p0, java.lang.String p1, int[] p2, int p3, java.lang.String p4, long p5, int p6);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesInCityWithCode(int[] p0, java.lang.String p1, int[] p2, int p3, java.lang.String p4, long p5, int p6, int p7);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesOnRoad(int[] p0, java.lang.String p1, int[] p2, int p3, int p4, int p5, int p6, int p7, long p8, int p9);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesOnRoadWithCode(int[] p0, java.lang.String p1, int[] p2, int p3, int p4, int p5, int p6, int p7, long p8, int p9, int p10);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesWithCode(int[] p0, java.lang.String p1, int[] p2, int p3, long p4, int p5, int p6);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByType(int p0, int[] p1, int[] p2, java.lang.String p3, long p4, int p5);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndProperties(int p0, int[] p1, int[] p2, java.lang.String p3, int[] p4, int p5, long p6, int p7);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesInCity(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, int[] p5, int p6, long p7, int p8);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesInCityWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, int[] p5, int p6, long p7, int p8, int p9);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesOnRoad(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, int[] p5, int p6, int p7, int p8, int p9, long p10, int p11);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesOnRoadWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, int[] p5, int p6, int p7, int p8, int p9, long p10, int p11, int p12);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, int[] p4, int p5, long p6, int p7, int p8);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeInCity(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, long p5, int p6);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeInCityWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, long p5, int p6, int p7);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeOnRoad(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, int p5, int p6, int p7, long p8, int p9);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeOnRoadWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, int p5, int p6, int p7, long p8, int p9, int p10);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, long p4, int p5, int p6);
        int getCount();
        java.lang.String getName(int p0);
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

    interface DetailsDao {
        int countAll();
    }

    interface ProfileDao {
        java.lang.String findName(int p0);
    }

    /** The roads (table road) with the points on them (road_info). */
    interface RoadDao extends app.dao.AvailableRoadDao {
        java.util.List<ru.telvolin.i_database.entity.AvailableRoad> getByType(java.lang.Integer p0);
        java.util.List<ru.telvolin.i_database.entity.AvailableRoad> getByProperty(java.lang.Integer p0);
        ru.telvolin.i_database.entity.RoadInfo getById(int p0);
        ru.telvolin.i_database.entity.RoadInfo getRoad(int p0);
        int getCityIndex(int p0);
        int getCityPosition(int p0);
    }

    interface ServiceDao {
        java.util.List<java.lang.Integer> findServiceIds(int p0);
        java.util.List<java.lang.String> findServiceItems(int p0, int p1, int p2);
    }

    /** The driver screens' names over app.dao.CompanyDao. */
    final class Companies implements CompanyDao {
        final app.dao.CompanyDao dao;

        Companies(app.dao.CompanyDao dao) {
            this.dao = dao;
        }

        public Object delete() {
            dao.delete();
            return null;
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByProperties(int[] p0, java.lang.String p1, int[] p2, int p3, long p4, int p5) {
            return dao.queryPartnerMapsH(p0, p1, p2, p3, p4, p5);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesInCity(int[] p0, java.lang.String p1, int[] p2, int p3, java.lang.String p4, long p5, int p6) {
            return dao.queryPartnerMapsZ(p0, p1, p2, p3, p4, p5, p6);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesInCityWithCode(int[] p0, java.lang.String p1, int[] p2, int p3, java.lang.String p4, long p5, int p6, int p7) {
            return dao.queryPartnerMapsT(p0, p1, p2, p3, p4, p5, p6, p7);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesOnRoad(int[] p0, java.lang.String p1, int[] p2, int p3, int p4, int p5, int p6, int p7, long p8, int p9) {
            return dao.queryPartnerMapsI2(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesOnRoadWithCode(int[] p0, java.lang.String p1, int[] p2, int p3, int p4, int p5, int p6, int p7, long p8, int p9, int p10) {
            return dao.queryPartnerMapsP(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesWithCode(int[] p0, java.lang.String p1, int[] p2, int p3, long p4, int p5, int p6) {
            return dao.queryPartnerMapsI(p0, p1, p2, p3, p4, p5, p6);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByType(int p0, int[] p1, int[] p2, java.lang.String p3, long p4, int p5) {
            return dao.queryPartnerMapsF(p0, p1, p2, p3, p4, p5);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndProperties(int p0, int[] p1, int[] p2, java.lang.String p3, int[] p4, int p5, long p6, int p7) {
            return dao.queryPartnerMapsO(p0, p1, p2, p3, p4, p5, p6, p7);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesInCity(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, int[] p5, int p6, long p7, int p8) {
            return dao.queryPartnerMapsQ(p0, p1, p2, p3, p4, p5, p6, p7, p8);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesInCityWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, int[] p5, int p6, long p7, int p8, int p9) {
            return dao.queryPartnerMapsR(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesOnRoad(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, int[] p5, int p6, int p7, int p8, int p9, long p10, int p11) {
            return dao.queryPartnerMapsG(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesOnRoadWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, int[] p5, int p6, int p7, int p8, int p9, long p10, int p11, int p12) {
            return dao.queryPartnerMapsY(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, int[] p4, int p5, long p6, int p7, int p8) {
            return dao.queryPartnerMapsByTags(p0, p1, p2, p3, p4, p5, p6, p7, p8);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeInCity(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, long p5, int p6) {
            return dao.queryPartnerMapsX(p0, p1, p2, p3, p4, p5, p6);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeInCityWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, long p5, int p6, int p7) {
            return dao.queryPartnerMapsM2(p0, p1, p2, p3, p4, p5, p6, p7);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeOnRoad(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, int p5, int p6, int p7, long p8, int p9) {
            return dao.queryPartnerMapsM(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeOnRoadWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, int p4, int p5, int p6, int p7, long p8, int p9, int p10) {
            return dao.queryPartnerMapsU(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeWithCode(int p0, int[] p1, int[] p2, java.lang.String p3, long p4, int p5, int p6) {
            return dao.queryPartnerMapsD(p0, p1, p2, p3, p4, p5, p6);
        }

        public int getCount() {
            return dao.getCount();
        }

        public java.lang.String getName(int p0) {
            return dao.getName(p0);
        }
    }

    final class Partners implements PartnerDao {
        private final app.dao.CompanyDao dao;
        private final app.dao.AddressDao addresses;

        Partners(app.dao.CompanyDao dao, app.dao.AddressDao addresses) {
            this.dao = dao;
            this.addresses = addresses;
        }

        public model.PartnerInfo findPartner(int p0, long p1) {
            return dao.getServiceDetails(p0, p1);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByProperties(int p0, int[] p1, java.lang.String p2, int[] p3, int p4, long p5, int p6) {
            return dao.queryPartnerListsAltK(p0, p1, p2, p3, p4, p5, p6);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesForCompany(int p0, int[] p1, java.lang.String p2, int[] p3, int p4, long p5, int p6, int p7) {
            return dao.queryPartnerListsAltE(p0, p1, p2, p3, p4, p5, p6, p7);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesInCity(int[] p0, java.lang.String p1, int[] p2, int p3, java.lang.String p4, long p5, int p6) {
            return dao.queryPartnerListsAltV(p0, p1, p2, p3, p4, p5, p6);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesInCityForCompany(int[] p0, java.lang.String p1, int[] p2, int p3, java.lang.String p4, long p5, int p6, int p7) {
            return dao.queryPartnerListsAltG(p0, p1, p2, p3, p4, p5, p6, p7);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesOnRoad(int p0, int[] p1, java.lang.String p2, int[] p3, int p4, int p5, int p6, int p7, int p8, long p9, int p10) {
            return dao.queryPartnerListsW(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesOnRoadForCompany(int p0, int[] p1, java.lang.String p2, int[] p3, int p4, int p5, int p6, int p7, int p8, long p9, int p10, int p11) {
            return dao.queryPartnerListsA(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByType(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, long p5, int p6) {
            return dao.queryPartnerListsAltN(p0, p1, p2, p3, p4, p5, p6);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndProperties(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, int[] p5, int p6, long p7, int p8) {
            return dao.queryPartnerListsAltJ(p0, p1, p2, p3, p4, p5, p6, p7, p8);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesForCompany(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, int[] p5, int p6, long p7, int p8, int p9) {
            return dao.queryPartnerListsB(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesInCity(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, int[] p5, int p6, long p7, int p8) {
            return dao.queryPartnerListsAltH(p0, p1, p2, p3, p4, p5, p6, p7, p8);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesInCityForCompany(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, int[] p5, int p6, long p7, int p8, int p9) {
            return dao.queryPartnerListsL(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesOnRoad(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, int p5, int[] p6, int p7, int p8, int p9, int p10, long p11, int p12) {
            return dao.queryPartnerListsByPropertyName(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesOnRoadForCompany(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, int p5, int[] p6, int p7, int p8, int p9, int p10, long p11, int p12, int p13) {
            return dao.queryPartnerListsF(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeForCompany(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, long p5, int p6, int p7) {
            return dao.queryPartnerListsC(p0, p1, p2, p3, p4, p5, p6, p7);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeInCity(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, long p5, int p6) {
            return dao.queryPartnerListsOrdered(p0, p1, p2, p3, p4, p5, p6);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeInCityForCompany(int p0, int[] p1, int[] p2, java.lang.String p3, java.lang.String p4, long p5, int p6, int p7) {
            return dao.queryPartnerListsOrderedInRegion(p0, p1, p2, p3, p4, p5, p6, p7);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeOnRoad(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, int p5, int p6, int p7, int p8, long p9, int p10) {
            return dao.queryPartnerListsS(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeOnRoadForCompany(int p0, int p1, int[] p2, int[] p3, java.lang.String p4, int p5, int p6, int p7, int p8, long p9, int p10, int p11) {
            return dao.queryPartnerListsE(p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
        }

        public java.util.List<model.CityCount> searchByProperty(int p0, java.lang.String p1) {
            return addresses.getCityCountsByService(p0, p1);
        }

        public java.util.List<model.CityCount> searchByType(int p0, java.lang.String p1) {
            return addresses.getCityCountsByPartner(p0, p1);
        }
    }

    /** The road points' count tells whether the road details were loaded. */
    final class Details implements DetailsDao {
        private final app.dao.RoadInfoDao points;

        Details(app.dao.RoadInfoDao points) {
            this.points = points;
        }

        public int countAll() {
            return points.getCount();
        }
    }

    /** No table keeps profiles: the partner's object name stands for the name of a review's target. */
    final class Profiles implements ProfileDao {
        private final app.dao.CompanyDao dao;

        Profiles(app.dao.CompanyDao dao) {
            this.dao = dao;
        }

        public java.lang.String findName(int p0) {
            return dao.getName(p0);
        }
    }

    final class Roads implements RoadDao {
        private final app.dao.AvailableRoadDao roads;
        private final app.dao.RoadInfoDao points;

        Roads(app.dao.AvailableRoadDao roads, app.dao.RoadInfoDao points) {
            this.roads = roads;
            this.points = points;
        }

        public void insert(java.util.List<ru.telvolin.i_database.entity.AvailableRoad> list) { roads.insert(list); }
        public void deleteAll(java.util.List<ru.telvolin.i_database.entity.AvailableRoad> list) { roads.deleteAll(list); }
        public java.util.List<ru.telvolin.i_database.entity.AvailableRoad> getByServiceType(int type) { return roads.getByServiceType(type); }
        public java.util.List<ru.telvolin.i_database.entity.AvailableRoad> getRoadsByPropertyName(int pNameId) { return roads.getRoadsByPropertyName(pNameId); }
        public void delete() { roads.delete(); }
        public java.util.List<ru.telvolin.i_database.entity.AvailableRoad> getAll() { return roads.getAll(); }
        public int getCount() { return roads.getCount(); }
        public java.util.List<ru.telvolin.i_database.entity.AvailableRoad> getByType(java.lang.Integer type) { return roads.getByServiceType(type); }
        public java.util.List<ru.telvolin.i_database.entity.AvailableRoad> getByProperty(java.lang.Integer pNameId) { return roads.getRoadsByPropertyName(pNameId); }
        public ru.telvolin.i_database.entity.RoadInfo getById(int id) { return points.getById(id); }
        public ru.telvolin.i_database.entity.RoadInfo getRoad(int id) { return points.getById(id); }
        public int getCityIndex(int id) { return points.getKilometer(id); }
        public int getCityPosition(int id) { return points.getKilometer(id); }
    }

    /** Which services a partner offers (other_properties of a type) and their values. */
    final class Services implements ServiceDao {
        private final app.dao.OtherPropertiesDao properties;

        Services(app.dao.OtherPropertiesDao properties) {
            this.properties = properties;
        }

        public java.util.List<java.lang.Integer> findServiceIds(int type) {
            return properties.findPNameIds(type);
        }

        public java.util.List<java.lang.String> findServiceItems(int companyId, int type, int pNameId) {
            return properties.findValues(companyId, type, pNameId);
        }
    }

    /** The offline files' import as the driver screens call it: the one parser, ru.telvolin.i_database.api.DatabaseSyncParser. */
    final class DatabaseSyncParser {
        public static void saveCompanies(org.json.JSONArray array, CompanyDao company, app.dao.TimeDao time, app.dao.AddressDao address, app.dao.FeedbackDao feedback, app.dao.PropertiesDao properties, app.dao.PromotionDao promotion, app.dao.OtherPropertiesDao otherProperties, app.dao.MarkerDao marker) throws org.json.JSONException {
            ru.telvolin.i_database.api.DatabaseSyncParser.saveCompanies(array, ((Companies) company).dao, time, address, feedback, properties, promotion, otherProperties, marker);
        }

        public static void saveRoads(org.json.JSONObject data, boolean refresh, RoadDao roads, app.dao.RoadInfoDao details) throws org.json.JSONException {
            ru.telvolin.i_database.api.DatabaseSyncParser.saveRoads(data, refresh, roads, details);
        }
    }
}
