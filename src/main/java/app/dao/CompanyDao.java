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
  int deleteById(int id);

  /**
   * Takes offset first, as AltE, AltK and W do, while the paged methods with a serviceType take it
   * second. Both are int, so a swapped call still compiles.
   */
  List<PartnerList> queryPartnerListsA(int offset, int[] statuses, String term, int[] propertyIds,
      int propertyCount, int roadId, int direction, int kilometerFrom, int kilometerTo, long now,
      int promotionsOnly, int markerId);

  List<PartnerList> queryPartnerListsB(int serviceType, int offset, int[] statuses,
      int[] carTypes, String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly,
      int markerId);

  void insertCompanies(List<Company> companies);

  void delete();

  List<PartnerList> queryPartnerListsC(int serviceType, int offset, int[] statuses, int[] carTypes,
      String term, long now, int promotionsOnly, int markerId);

  int countPartners();

  List<PartnerMap> queryPartnerMapsD(int serviceType, int[] statuses, int[] carTypes,
      String term, long now, int promotionsOnly, int markerId);

  List<PartnerList> queryPartnerListsE(int serviceType, int offset, int[] statuses,
      int[] carTypes, String term, int roadId, int direction, int kilometerFrom,
      int kilometerTo, long now, int promotionsOnly, int markerId);

  List<PartnerList> queryPartnerListsF(int serviceType, int offset, int[] statuses,
      int[] carTypes, String term, int roadId, int[] propertyIds, int propertyCount, int direction,
      int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId);

  /**
   * Same parameters as queryPartnerListsF, minus the trailing markerId.
   */
  List<PartnerList> queryPartnerListsByPropertyName(int serviceType, int offset, int[] statuses,
      int[] carTypes, String term, int roadId, int[] propertyIds, int propertyCount, int direction,
      int kilometerFrom, int kilometerTo, long now, int promotionsOnly);

  List<PartnerList> queryPartnerListsAltE(int offset, int[] statuses, String term, int[] propertyIds,
      int propertyCount, long now, int promotionsOnly, int markerId);

  /**
   * statuses comes first here, and there is no serviceType. The same holds for
   * AltV, H, I, I2, P, T and Z.
   */
  List<PartnerList> queryPartnerListsAltG(int[] statuses, String term, int[] propertyIds, int propertyCount,
      String region, long now, int promotionsOnly, int markerId);

  List<PartnerList> queryPartnerListsAltH(int serviceType, int[] statuses, int[] carTypes, String term,
      String region, int[] propertyIds, int propertyCount, long now, int promotionsOnly);

  List<PartnerList> queryPartnerListsAltN(int serviceType, int offset, int[] statuses, int[] carTypes,
      String term, long now, int promotionsOnly);

  List<PartnerList> queryPartnerListsAltJ(int serviceType, int offset, int[] statuses,
      int[] carTypes, String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly);

  List<PartnerList> queryPartnerListsS(int serviceType, int offset, int[] statuses, int[] carTypes,
      String term, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly);

  /**
   * queryPartnerListsAltE takes these parameters plus a trailing markerId.
   */
  List<PartnerList> queryPartnerListsAltK(int offset, int[] statuses, String term, int[] propertyIds,
      int propertyCount, long now, int promotionsOnly);

  /**
   * Same parameters as queryPartnerListsAltG, minus the trailing markerId.
   */
  List<PartnerList> queryPartnerListsAltV(int[] statuses, String term, int[] propertyIds, int propertyCount,
      String region, long now, int promotionsOnly);

  List<PartnerList> queryPartnerListsOrdered(int serviceType, int[] statuses, int[] carTypes,
      String term, String region, long now, int promotionsOnly);

  /**
   * Same parameters as queryPartnerListsAltH, plus a trailing markerId.
   */
  List<PartnerList> queryPartnerListsL(int serviceType, int[] statuses, int[] carTypes, String term,
      String region, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId);

  /**
   * Same parameters as queryPartnerListsOrdered, plus a trailing markerId.
   */
  List<PartnerList> queryPartnerListsOrderedInRegion(int serviceType, int[] statuses, int[] carTypes,
      String term, String region, long now, int promotionsOnly, int markerId);

  String getName(int id);

  int getCount();

  /**
   * id is int but now is long. An int passed as now widens silently, but a long passed
   * as id needs a cast.
   */
  PartnerInfo getServiceDetails(int id, long now);

  List<PartnerMap> queryPartnerMapsG(int serviceType, int[] statuses, int[] carTypes, String term,
      int roadId, int[] propertyIds, int propertyCount, int direction, int kilometerFrom,
      int kilometerTo, long now, int promotionsOnly);

  List<PartnerMap> queryPartnerMapsH(int[] statuses, String term, int[] propertyIds, int propertyCount,
      long now, int promotionsOnly);

  /**
   * Same parameters as queryPartnerMapsH, plus a trailing markerId.
   */
  List<PartnerMap> queryPartnerMapsI(int[] statuses, String term, int[] propertyIds, int propertyCount,
      long now, int promotionsOnly, int markerId);

  List<PartnerMap> queryPartnerMapsF(int serviceType, int[] statuses, int[] carTypes, String term,
      long now, int promotionsOnly);

  List<PartnerMap> queryPartnerMapsM(int serviceType, int[] statuses, int[] carTypes, String term,
      int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly);

  List<PartnerMap> queryPartnerMapsX(int serviceType, int[] statuses, int[] carTypes, String term,
      String region, long now, int promotionsOnly);

  List<PartnerMap> queryPartnerMapsY(int serviceType, int[] statuses, int[] carTypes, String term,
      int roadId, int[] propertyIds, int propertyCount, int direction, int kilometerFrom, int kilometerTo,
      long now, int promotionsOnly, int markerId);

  /**
   * Same parameters as queryPartnerMapsX, plus a trailing markerId.
   */
  List<PartnerMap> queryPartnerMapsM2(int serviceType, int[] statuses, int[] carTypes, String term,
      String region, long now, int promotionsOnly, int markerId);

  /**
   * Same parameters as queryPartnerMapsQ, plus a trailing markerId.
   */
  List<PartnerMap> queryPartnerMapsR(int serviceType, int[] statuses, int[] carTypes, String term,
      String region, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId);

  /**
   * Same parameters as queryPartnerMapsZ, plus a trailing markerId.
   */
  List<PartnerMap> queryPartnerMapsT(int[] statuses, String term, int[] propertyIds, int propertyCount,
      String region, long now, int promotionsOnly, int markerId);

  List<PartnerMap> queryPartnerMapsZ(int[] statuses, String term, int[] propertyIds, int propertyCount,
      String region, long now, int promotionsOnly);

  /**
   * Same parameters as queryPartnerMapsM, plus a trailing markerId; queryPartnerMapsP likewise
   * extends I2.
   */
  List<PartnerMap> queryPartnerMapsU(int serviceType, int[] statuses, int[] carTypes, String term,
      int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId);

  List<PartnerMap> queryPartnerMapsP(int[] statuses, String term, int[] propertyIds, int propertyCount,
      int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId);

  List<PartnerMap> queryPartnerMapsI2(int[] statuses, String term, int[] propertyIds, int propertyCount,
      int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly);

  List<PartnerMap> queryPartnerMapsO(int serviceType, int[] statuses, int[] carTypes, String term,
      int[] propertyIds, int propertyCount, long now, int promotionsOnly);

  /**
   * Same parameters as queryPartnerMapsO, plus a trailing markerId.
   */
  List<PartnerMap> queryPartnerMapsByTags(int serviceType, int[] statuses, int[] carTypes, String term,
      int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId);

  List<PartnerMap> queryPartnerMapsQ(int serviceType, int[] statuses, int[] carTypes, String term,
      String region, int[] propertyIds, int propertyCount, long now, int promotionsOnly);

  List<PartnerList> queryPartnerListsW(int offset, int[] statuses, String term, int[] propertyIds,
      int propertyCount, int roadId, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly);
}
