package database;

/**
 * The offline database's queries as the driver screens call them (partners, roads, cities, reviews,
 * service types and properties) where their names differ from the DAOs of app.dao: AppDatabase2
 * hands out these adapters over the Room database's DAOs.
 */
public interface DriverDaos {
    interface CompanyDao {
        Object delete();
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByProperties(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesInCity(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, java.lang.String region, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesInCityWithCode(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, java.lang.String region, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesOnRoad(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesOnRoadWithCode(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesWithCode(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByType(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndProperties(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesInCity(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, int[] propertyIds, int propertyCount, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesInCityWithCode(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesOnRoad(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int[] propertyIds, int propertyCount, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesOnRoadWithCode(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int[] propertyIds, int propertyCount, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesWithCode(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeInCity(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeInCityWithCode(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeOnRoad(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeOnRoadWithCode(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeWithCode(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, long now, int promotionsOnly, int markerId);
        int getCount();
        java.lang.String getName(int id);
    }

    interface PartnerDao {
        model.PartnerInfo findPartner(int id, long now);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByProperties(int offset, int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesForCompany(int offset, int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesInCity(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, java.lang.String region, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesInCityForCompany(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, java.lang.String region, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesOnRoad(int offset, int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesOnRoadForCompany(int offset, int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByType(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndProperties(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesForCompany(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesInCity(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, int[] propertyIds, int propertyCount, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesInCityForCompany(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesOnRoad(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int[] propertyIds, int propertyCount, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesOnRoadForCompany(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int[] propertyIds, int propertyCount, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeForCompany(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeInCity(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeInCityForCompany(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, long now, int promotionsOnly, int markerId);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeOnRoad(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly);
        java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeOnRoadForCompany(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId);
        java.util.List<model.CityCount> searchByProperty(int propertyId, java.lang.String region);
        java.util.List<model.CityCount> searchByType(int serviceType, java.lang.String region);
    }

    interface DetailsDao {
        int countAll();
    }

    interface ProfileDao {
        java.lang.String findName(int id);
    }

    /** The roads (table road) with the points on them (road_info). */
    interface RoadDao extends app.dao.AvailableRoadDao {
        java.util.List<ru.telvolin.i_database.entity.AvailableRoad> getByType(java.lang.Integer type);
        java.util.List<ru.telvolin.i_database.entity.AvailableRoad> getByProperty(java.lang.Integer pNameId);
        ru.telvolin.i_database.entity.RoadInfo getById(int id);
        ru.telvolin.i_database.entity.RoadInfo getRoad(int id);
        int getCityIndex(int id);
        int getCityPosition(int id);
    }

    interface ServiceDao {
        java.util.List<java.lang.Integer> findServiceIds(int type);
        java.util.List<java.lang.String> findServiceItems(int companyId, int type, int pNameId);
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

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByProperties(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly) {
            return dao.queryPartnerMapsH(statuses, term, propertyIds, propertyCount, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesInCity(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, java.lang.String region, long now, int promotionsOnly) {
            return dao.queryPartnerMapsZ(statuses, term, propertyIds, propertyCount, region, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesInCityWithCode(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, java.lang.String region, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerMapsT(statuses, term, propertyIds, propertyCount, region, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesOnRoad(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly) {
            return dao.queryPartnerMapsI2(statuses, term, propertyIds, propertyCount, roadId, direction, kilometerFrom, kilometerTo, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesOnRoadWithCode(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerMapsP(statuses, term, propertyIds, propertyCount, roadId, direction, kilometerFrom, kilometerTo, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByPropertiesWithCode(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerMapsI(statuses, term, propertyIds, propertyCount, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByType(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, long now, int promotionsOnly) {
            return dao.queryPartnerMapsF(serviceType, statuses, carTypes, term, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndProperties(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly) {
            return dao.queryPartnerMapsO(serviceType, statuses, carTypes, term, propertyIds, propertyCount, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesInCity(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, int[] propertyIds, int propertyCount, long now, int promotionsOnly) {
            return dao.queryPartnerMapsQ(serviceType, statuses, carTypes, term, region, propertyIds, propertyCount, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesInCityWithCode(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerMapsR(serviceType, statuses, carTypes, term, region, propertyIds, propertyCount, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesOnRoad(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int[] propertyIds, int propertyCount, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly) {
            return dao.queryPartnerMapsG(serviceType, statuses, carTypes, term, roadId, propertyIds, propertyCount, direction, kilometerFrom, kilometerTo, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesOnRoadWithCode(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int[] propertyIds, int propertyCount, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerMapsY(serviceType, statuses, carTypes, term, roadId, propertyIds, propertyCount, direction, kilometerFrom, kilometerTo, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeAndPropertiesWithCode(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerMapsByTags(serviceType, statuses, carTypes, term, propertyIds, propertyCount, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeInCity(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, long now, int promotionsOnly) {
            return dao.queryPartnerMapsX(serviceType, statuses, carTypes, term, region, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeInCityWithCode(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerMapsM2(serviceType, statuses, carTypes, term, region, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeOnRoad(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly) {
            return dao.queryPartnerMapsM(serviceType, statuses, carTypes, term, roadId, direction, kilometerFrom, kilometerTo, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeOnRoadWithCode(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerMapsU(serviceType, statuses, carTypes, term, roadId, direction, kilometerFrom, kilometerTo, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerMap> findByTypeWithCode(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerMapsD(serviceType, statuses, carTypes, term, now, promotionsOnly, markerId);
        }

        public int getCount() {
            return dao.getCount();
        }

        public java.lang.String getName(int id) {
            return dao.getName(id);
        }
    }

    final class Partners implements PartnerDao {
        private final app.dao.CompanyDao dao;
        private final app.dao.AddressDao addresses;

        Partners(app.dao.CompanyDao dao, app.dao.AddressDao addresses) {
            this.dao = dao;
            this.addresses = addresses;
        }

        public model.PartnerInfo findPartner(int id, long now) {
            return dao.getServiceDetails(id, now);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByProperties(int offset, int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly) {
            return dao.queryPartnerListsAltK(offset, statuses, term, propertyIds, propertyCount, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesForCompany(int offset, int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerListsAltE(offset, statuses, term, propertyIds, propertyCount, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesInCity(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, java.lang.String region, long now, int promotionsOnly) {
            return dao.queryPartnerListsAltV(statuses, term, propertyIds, propertyCount, region, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesInCityForCompany(int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, java.lang.String region, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerListsAltG(statuses, term, propertyIds, propertyCount, region, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesOnRoad(int offset, int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly) {
            return dao.queryPartnerListsW(offset, statuses, term, propertyIds, propertyCount, roadId, direction, kilometerFrom, kilometerTo, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByPropertiesOnRoadForCompany(int offset, int[] statuses, java.lang.String term, int[] propertyIds, int propertyCount, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerListsA(offset, statuses, term, propertyIds, propertyCount, roadId, direction, kilometerFrom, kilometerTo, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByType(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, long now, int promotionsOnly) {
            return dao.queryPartnerListsAltN(serviceType, offset, statuses, carTypes, term, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndProperties(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly) {
            return dao.queryPartnerListsAltJ(serviceType, offset, statuses, carTypes, term, propertyIds, propertyCount, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesForCompany(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerListsB(serviceType, offset, statuses, carTypes, term, propertyIds, propertyCount, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesInCity(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, int[] propertyIds, int propertyCount, long now, int promotionsOnly) {
            return dao.queryPartnerListsAltH(serviceType, statuses, carTypes, term, region, propertyIds, propertyCount, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesInCityForCompany(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerListsL(serviceType, statuses, carTypes, term, region, propertyIds, propertyCount, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesOnRoad(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int[] propertyIds, int propertyCount, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly) {
            return dao.queryPartnerListsByPropertyName(serviceType, offset, statuses, carTypes, term, roadId, propertyIds, propertyCount, direction, kilometerFrom, kilometerTo, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeAndPropertiesOnRoadForCompany(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int[] propertyIds, int propertyCount, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerListsF(serviceType, offset, statuses, carTypes, term, roadId, propertyIds, propertyCount, direction, kilometerFrom, kilometerTo, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeForCompany(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerListsC(serviceType, offset, statuses, carTypes, term, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeInCity(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, long now, int promotionsOnly) {
            return dao.queryPartnerListsOrdered(serviceType, statuses, carTypes, term, region, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeInCityForCompany(int serviceType, int[] statuses, int[] carTypes, java.lang.String term, java.lang.String region, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerListsOrderedInRegion(serviceType, statuses, carTypes, term, region, now, promotionsOnly, markerId);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeOnRoad(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly) {
            return dao.queryPartnerListsS(serviceType, offset, statuses, carTypes, term, roadId, direction, kilometerFrom, kilometerTo, now, promotionsOnly);
        }

        public java.util.List<ru.telvolin.i_database.model.PartnerList> getByTypeOnRoadForCompany(int serviceType, int offset, int[] statuses, int[] carTypes, java.lang.String term, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId) {
            return dao.queryPartnerListsE(serviceType, offset, statuses, carTypes, term, roadId, direction, kilometerFrom, kilometerTo, now, promotionsOnly, markerId);
        }

        public java.util.List<model.CityCount> searchByProperty(int propertyId, java.lang.String region) {
            return addresses.getCityCountsByService(propertyId, region);
        }

        public java.util.List<model.CityCount> searchByType(int serviceType, java.lang.String region) {
            return addresses.getCityCountsByPartner(serviceType, region);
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

        public java.lang.String findName(int id) {
            return dao.getName(id);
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
