package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.Company;
import ru.telvolin.i_database.model.PartnerList;
import ru.telvolin.i_database.model.PartnerMap;

import model.PartnerInfo;

/**
 * Query contract for company rows. Parameter order differs from method to method, so check each
 * signature rather than copying a neighbouring call.
 */
public interface CompanyDao {
  int deleteById(int service_type);

  /**
   * Takes limit before offset, while most methods take offset then limit. If both arguments are
   * int variables, a swapped call still compiles.
   */
  List<PartnerList> queryPartnerListsA(int service_type, int[] properties, String query, int[] tags,
      int rating_priority, int ratingFrom, int ratingTo, int sortSort, int limit, long offset,
      int myCompaniesFlag, int roadId);

  List<PartnerList> queryPartnerListsB(int service_type, int pname_id, int[] properties,
      int[] categories, String query, int[] srsTags, int rating_priority, long offset, int limit,
      int listType);

  void insertCompanies(List<Company> companies);

  void delete();

  List<PartnerList> queryPartnerListsC(int service_type, int road_id, int[] properties, int[] categories,
      String query, long offset, int limit, int sort_priority);

  int countPartners();

  List<PartnerMap> queryPartnerMapsD(int service_type, int[] properties, int[] categories,
      String query, long offset, int limit, int sort_priority);

  List<PartnerList> queryPartnerListsE(int service_type, int road_id, int[] properties,
      int[] categories, String query, int rating_priority, int ratingFrom, int ratingTo,
      int sortSort, long offset, int limit, int regionId);

  List<PartnerList> queryPartnerListsF(int service_type, int pname_id, int[] properties,
      int[] categories, String query, int rating_priority, int[] tags, int ratingFrom, int ratingTo,
      int sortSort, int listType, long offset, int limit, int regionId);

  /**
   * Same parameters as queryPartnerListsF, minus the trailing regionId.
   */
  List<PartnerList> queryPartnerListsByPropertyName(int service_type, int pname_id, int[] properties,
      int[] categories, String query, int rating_priority, int[] tags, int ratingFrom, int ratingTo,
      int sortSort, int listType, long offset, int limit);

  List<PartnerList> queryPartnerListsAltE(int service_type, int[] properties, String query, int[] tags,
      int rating_priority, long offset, int limit, int sortSort);

  /**
   * service_type comes fourth here, after properties, query and categories. The same holds for
   * AltV, H, I, I2, P, T and Z.
   */
  List<PartnerList> queryPartnerListsAltG(int[] properties, String query, int[] categories, int service_type,
      String order_by, long offset, int limit, int region_id);

  List<PartnerList> queryPartnerListsAltH(int service_type, int[] properties, int[] categories, String query,
      String order_by, int[] tags, int rating_priority, long offset, int limit);

  List<PartnerList> queryPartnerListsAltN(int service_type, int pname_id, int[] properties, int[] categories,
      String query, long offset, int limit);

  List<PartnerList> queryPartnerListsAltJ(int service_type, int pname_id, int[] properties,
      int[] categories, String query, int[] tags, int rating_priority, long offset, int limit);

  List<PartnerList> queryPartnerListsS(int service_type, int road_id, int[] properties, int[] categories,
      String query, int rating_priority, int ratingFrom, int ratingTo, int sortSort, long offset, int limit);

  /**
   * queryPartnerListsAltE takes these parameters plus a trailing sortSort.
   */
  List<PartnerList> queryPartnerListsAltK(int service_type, int[] properties, String query, int[] tags,
      int rating_priority, long offset, int limit);

  /**
   * Same parameters as queryPartnerListsAltG, minus the trailing region_id.
   */
  List<PartnerList> queryPartnerListsAltV(int[] properties, String query, int[] categories, int service_type,
      String order_by, long offset, int limit);

  List<PartnerList> queryPartnerListsOrdered(int service_type, int[] properties, int[] categories,
      String query, String order_by, long offset, int limit);

  /**
   * Same parameters as queryPartnerListsAltH, plus a trailing sort_type.
   */
  List<PartnerList> queryPartnerListsL(int service_type, int[] properties, int[] categories, String query,
      String order_by, int[] tags, int rating_priority, long offset, int limit, int sort_type);

  /**
   * Same parameters as queryPartnerListsOrdered, plus a trailing region_id.
   */
  List<PartnerList> queryPartnerListsOrderedInRegion(int service_type, int[] properties, int[] categories,
      String query, String order_by, long offset, int limit, int region_id);

  String getName(int id);

  int getCount();

  /**
   * id is int but companyId is long. An int passed as companyId widens silently, but a long passed
   * as id needs a cast.
   */
  PartnerInfo getServiceDetails(int id, long companyId);

  List<PartnerMap> queryPartnerMapsG(int service_type, int[] properties, int[] categories, String query,
      int sort_priority, int[] tags, int rating_priority, int ratingFrom, int ratingTo,
      int myCompaniesFlag, long offset, int limit);

  List<PartnerMap> queryPartnerMapsH(int[] properties, String query, int[] categories, int service_type,
      long offset, int limit);

  /**
   * Same parameters as queryPartnerMapsH, plus a trailing region_id.
   */
  List<PartnerMap> queryPartnerMapsI(int[] properties, String query, int[] categories, int service_type,
      long offset, int limit, int region_id);

  List<PartnerMap> queryPartnerMapsF(int service_type, int[] properties, int[] categories, String query,
      long offset, int limit);

  List<PartnerMap> queryPartnerMapsM(int service_type, int[] properties, int[] categories, String query,
      int ratingFrom, int ratingTo, int sortSort, int regionId, long offset, int limit);

  List<PartnerMap> queryPartnerMapsX(int service_type, int[] properties, int[] categories, String query,
      String order_by, long offset, int limit);

  List<PartnerMap> queryPartnerMapsY(int service_type, int[] properties, int[] categories, String query,
      int rating_priority, int[] tags, int ratingFrom, int ratingTo, int sortSort, int listType,
      long offset, int limit, int regionId);

  /**
   * Same parameters as queryPartnerMapsX, plus a trailing sort_type.
   */
  List<PartnerMap> queryPartnerMapsM2(int service_type, int[] properties, int[] categories, String query,
      String order_by, long offset, int limit, int sort_type);

  /**
   * Same parameters as queryPartnerMapsQ, plus a trailing myCompaniesFlag.
   */
  List<PartnerMap> queryPartnerMapsR(int service_type, int[] properties, int[] categories, String query,
      String order_by, int[] tags, int rating_priority, long offset, int limit, int myCompaniesFlag);

  /**
   * Same parameters as queryPartnerMapsZ, plus a trailing roadId.
   */
  List<PartnerMap> queryPartnerMapsT(int[] properties, String query, int[] categories, int service_type,
      String order_by, long offset, int limit, int roadId);

  List<PartnerMap> queryPartnerMapsZ(int[] properties, String query, int[] categories, int service_type,
      String order_by, long offset, int limit);

  /**
   * Same parameters as queryPartnerMapsM, plus a trailing flags; queryPartnerMapsP likewise
   * extends I2.
   */
  List<PartnerMap> queryPartnerMapsU(int service_type, int[] properties, int[] categories, String query,
      int ratingFrom, int ratingTo, int sortSort, int regionId, long offset, int limit, int flags);

  List<PartnerMap> queryPartnerMapsP(int[] properties, String query, int[] categories, int service_type,
      int ratingFrom, int ratingTo, int sortSort, int regionId, long offset, int limit, int flags);

  List<PartnerMap> queryPartnerMapsI2(int[] properties, String query, int[] categories, int service_type,
      int ratingFrom, int ratingTo, int sortSort, int regionId, long offset, int limit);

  List<PartnerMap> queryPartnerMapsO(int service_type, int[] properties, int[] categories, String query,
      int[] tags, int rating_priority, long offset, int limit);

  /**
   * Same parameters as queryPartnerMapsO, plus a trailing myCompaniesFlag.
   */
  List<PartnerMap> queryPartnerMapsByTags(int service_type, int[] properties, int[] categories, String query,
      int[] tags, int rating_priority, long offset, int limit, int myCompaniesFlag);

  List<PartnerMap> queryPartnerMapsQ(int service_type, int[] properties, int[] categories, String query,
      String order_by, int[] tags, int rating_priority, long offset, int limit);

  List<PartnerList> queryPartnerListsW(int service_type, int[] properties, String query, int[] tags,
      int ratingFrom, int ratingTo, int sortSort, int regionId, int rating_priority, long offset, int limit);
}
