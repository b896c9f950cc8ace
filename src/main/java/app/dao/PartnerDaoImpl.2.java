package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import ru.telvolin.i_database.model.PartnerList;
import ru.telvolin.i_database.model.PartnerMap;
import sqlutil.QueryBuilder;

/**
 * Room DAO behind the company list and map queries. The SQL is built at run time because the IN
 * lists vary in length. Every placeholder written into the text must be matched by a bind below,
 * in the same position.
 */
public final class PartnerDaoImpl implements CompanyDao {
  private final RoomDatabase __db;

  private final androidx.room.b_2 entityAdapter;

  /**
   * Returns one page of companies for one road, service type and marker. Filters switch off by
   * sentinel: direction -1, both kilometer bounds -1, promotion 0. A null searchQuery makes every
   * LIKE test NULL, so no row is returned. A company with several address rows or several running
   * promotions appears once per joined combination.
   */
  @Override
  public List<PartnerList> queryPartnerListsE(final int serviceType, final int startIndex,
      final int[] statusCash, final int[] carTypes, final String searchQuery, final int roadId,
      final int direction, final int kilometerFrom, final int kilometerTo, final long now,
      final int promotion, final int markerId) {
    final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
    _stringBuilder.append(" ");
    // A promotion joins only while now lies within [start_at, end_at], and a bound of 0 leaves
    // that side open. now is compared directly with the stored values, so it must use the same
    // unit. Example: with start_at 0 and end_at 500, now 400 joins and now 600 does not.
    _stringBuilder.append("LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) ");
    // The road join doubles as the road filter: only companies on roadId that also have a road row
    // survive. A missing address row leaves the address fields null.
    _stringBuilder.append("LEFT JOIN company_address_list ON company_address_list.company_id = company.id INNER JOIN road ON company.road_id = road.id AND (company.road_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("INNER JOIN markers_list ON markers_list.company_id = company.id WHERE company.service_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize = statusCash.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND company.car_type IN(");
    final int _inputSize_1 = carTypes.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("AND (");
    _stringBuilder.append("?");
    // When direction is not -1, the company needs nonzero city_start and city_final, and the
    // road_info kilometers decide the match. Start beyond final gives 1, start before final gives
    // 2, equal gives 0. A missing road_info row makes both comparisons NULL, so it falls through
    // to 0.
    _stringBuilder.append(" = -1 OR (company.city_start != 0 AND company.city_final != 0 AND (SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append(" ");
    _stringBuilder.append(" AND  ((");
    _stringBuilder.append("?");
    // Only both bounds at -1 disable the range; a single -1 is used as a real bound. BETWEEN is
    // inclusive, so bounds 10 and 20 keep kilometers 10 through 20. A lower bound above the upper
    // bound matches nothing.
    _stringBuilder.append(" == -1 AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1) OR (company.kilometer BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append(" ");
    _stringBuilder.append(" AND  (");
    _stringBuilder.append("?");
    // When promotion is nonzero, a company needs a currently joined promotion row. Without one,
    // promotion.id is NULL and the row drops out.
    _stringBuilder.append(" = 0 OR promotion.id != 0)  AND markers_list.marker_id = ");
    _stringBuilder.append("?");
    // Pages are a fixed 51 rows, and startIndex is a row offset, not a page number: startIndex 51
    // returns rows 52 to 102. Rows tied on kilometer and name_obj have no set order, so they can
    // shift between pages.
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj LIMIT 51 OFFSET ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Must equal the number of ? in _sql: 16 fixed slots plus one per array element. With 2 status
    // values and 3 car types that is 21.
    final int _argCount = 1 + 1 + 1 + 1 + _inputSize + _inputSize_1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Bind positions are 1-based and follow the placeholder order in the SQL text. Each fixed slot
    // after an array is recomputed from the array sizes, so moving a clause means renumbering
    // every bind after it.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3;
    _statement.bindLong(_argIndex, roadId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 5;
    for (int _item : statusCash) {
      _statement.bindLong(_argIndex, _item);
      _argIndex = _argIndex + 1;
    }
    _argIndex = 5 + _inputSize;
    for (int _item_1 : carTypes) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex = _argIndex + 1;
    }
    // The search text is bound three times, once per LIKE. With 2 status values and 3 car types
    // these are slots 10, 11 and 12.
    _argIndex = 5 + _inputSize + _inputSize_1;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex = 8 + _inputSize + _inputSize_1;
    // direction fills both its on/off check and the value it is compared with. The kilometer
    // bounds likewise fill the -1 check pair and then the BETWEEN pair.
    _statement.bindLong(_argIndex, direction);
    _argIndex = 9 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 10 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 11 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 12 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 13 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 14 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, promotion);
    _argIndex = 15 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, markerId);
    _argIndex = 16 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, startIndex);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so renaming a selected column or the road_name alias makes
      // this throw.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfServiceType = _cursor.getColumnIndexOrThrow("service_type");
      final int _cursorIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
      final int _cursorIndexOfKilometer = _cursor.getColumnIndexOrThrow("kilometer");
      final int _cursorIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
      final int _cursorIndexOfGeoLat = _cursor.getColumnIndexOrThrow("geo_lat");
      final int _cursorIndexOfGeoLon = _cursor.getColumnIndexOrThrow("geo_lon");
      final int _cursorIndexOfFullAddress = _cursor.getColumnIndexOrThrow("full_address");
      final int _cursorIndexOfAddressIndex = _cursor.getColumnIndexOrThrow("address_index");
      final int _cursorIndexOfRoadName = _cursor.getColumnIndexOrThrow("road_name");
      final int _cursorIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
      final List<PartnerList> _result = new ArrayList<PartnerList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PartnerList _item_3;
        _item_3 = new PartnerList();
        _item_3.id = _cursor.getInt(_cursorIndexOfId);
        _item_3.service_type = _cursor.getInt(_cursorIndexOfServiceType);
        _item_3.name_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_3.kilometer = _cursor.getInt(_cursorIndexOfKilometer);
        _item_3.status_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        // The address fields and comment come from LEFT JOINs and are null when no row joined.
        _item_3.geo_lat = _cursor.getString(_cursorIndexOfGeoLat);
        _item_3.geo_lon = _cursor.getString(_cursorIndexOfGeoLon);
        _item_3.full_address = _cursor.getString(_cursorIndexOfFullAddress);
        _item_3.address_index = _cursor.getString(_cursorIndexOfAddressIndex);
        _item_3.road_name = _cursor.getString(_cursorIndexOfRoadName);
        _item_3.our_object = _cursor.getInt(_cursorIndexOfOurObject);
        _item_3.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item_3);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same page query as queryPartnerListsE, plus a property filter: a company must have exactly
   * servicePropertiesCount matching property rows. The property IDs bind first because their
   * subquery comes first in the SQL.
   */
  @Override
  public List<PartnerList> queryPartnerListsF(final int serviceType, final int startIndex,
      final int[] statusCash, final int[] carTypes, final String searchQuery, final int roadId,
      final int[] servicePropertiesNameId, final int servicePropertiesCount, final int direction,
      final int kilometerFrom, final int kilometerTo, final long now, final int promotion,
      final int markerId) {
    final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    // For each company, the subquery counts service_properties rows that have value 0, a listed
    // p_name_id, and a properties entry for the company's service type. Example: IDs {4, 7, 9}
    // with count 3 keeps companies with three such rows. A company with none has no group, so a
    // count of 0 keeps nothing.
    _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id  WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize = servicePropertiesNameId.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id)  ");
    _stringBuilder.append("LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) ");
    _stringBuilder.append("LEFT JOIN company_address_list ON company_address_list.company_id = company.id INNER JOIN road ON company.road_id = road.id AND (company.road_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("INNER JOIN markers_list ON markers_list.company_id = company.id WHERE company.service_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize_1 = statusCash.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND company.car_type IN(");
    final int _inputSize_2 = carTypes.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(") AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("AND (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = -1 OR (company.city_start != 0 AND company.city_final != 0 AND (SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append(" ");
    _stringBuilder.append(" AND  ((");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1 AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1) OR (company.kilometer BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append(" ");
    _stringBuilder.append(" AND  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0)  AND markers_list.marker_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj LIMIT 51 OFFSET ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // 17 fixed slots plus one per element of the three arrays. With 3 property IDs, 2 status
    // values and 3 car types that is 25.
    final int _argCount = _inputSize + 1 + 1 + 1 + 1 + 1 + _inputSize_1 + _inputSize_2 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : servicePropertiesNameId) {
      _statement.bindLong(_argIndex, _item);
      _argIndex = _argIndex + 1;
    }
    // The count slot comes right after the property IDs because it closes the subquery's join
    // condition.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, servicePropertiesCount);
    _argIndex = 2 + _inputSize;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3 + _inputSize;
    _statement.bindLong(_argIndex, now);
    _argIndex = 4 + _inputSize;
    _statement.bindLong(_argIndex, roadId);
    _argIndex = 5 + _inputSize;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 6 + _inputSize;
    for (int _item_1 : statusCash) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex = _argIndex + 1;
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    for (int _item_2 : carTypes) {
      _statement.bindLong(_argIndex, _item_2);
      _argIndex = _argIndex + 1;
    }
    // The search text takes three slots starting after all three arrays. With sizes 3, 2 and 3
    // these are slots 14, 15 and 16.
    _argIndex = 6 + _inputSize + _inputSize_1 + _inputSize_2;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 10 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 11 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 12 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 13 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 14 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 15 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, promotion);
    _argIndex = 16 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, markerId);
    // The offset is always the last slot, matching the trailing OFFSET placeholder.
    _argIndex = 17 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, startIndex);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfServiceType = _cursor.getColumnIndexOrThrow("service_type");
      final int _cursorIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
      final int _cursorIndexOfKilometer = _cursor.getColumnIndexOrThrow("kilometer");
      final int _cursorIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
      final int _cursorIndexOfGeoLat = _cursor.getColumnIndexOrThrow("geo_lat");
      final int _cursorIndexOfGeoLon = _cursor.getColumnIndexOrThrow("geo_lon");
      final int _cursorIndexOfFullAddress = _cursor.getColumnIndexOrThrow("full_address");
      final int _cursorIndexOfAddressIndex = _cursor.getColumnIndexOrThrow("address_index");
      final int _cursorIndexOfRoadName = _cursor.getColumnIndexOrThrow("road_name");
      final int _cursorIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
      final List<PartnerList> _result = new ArrayList<PartnerList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PartnerList _item_4;
        _item_4 = new PartnerList();
        _item_4.id = _cursor.getInt(_cursorIndexOfId);
        _item_4.service_type = _cursor.getInt(_cursorIndexOfServiceType);
        _item_4.name_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_4.kilometer = _cursor.getInt(_cursorIndexOfKilometer);
        _item_4.status_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        _item_4.geo_lat = _cursor.getString(_cursorIndexOfGeoLat);
        _item_4.geo_lon = _cursor.getString(_cursorIndexOfGeoLon);
        _item_4.full_address = _cursor.getString(_cursorIndexOfFullAddress);
        _item_4.address_index = _cursor.getString(_cursorIndexOfAddressIndex);
        _item_4.road_name = _cursor.getString(_cursorIndexOfRoadName);
        _item_4.our_object = _cursor.getInt(_cursorIndexOfOurObject);
        _item_4.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item_4);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Map variant of queryPartnerListsF without the marker join. It returns every match, with no
   * LIMIT or OFFSET.
   */
  @Override
  public List<PartnerMap> queryPartnerMapsG(final int serviceType, final int[] statusCash,
      final int[] carTypes, final String searchQuery, final int roadId,
      final int[] servicePropertiesNameId, final int servicePropertiesCount, final int direction,
      final int kilometerFrom, final int kilometerTo, final long now, final int promotion) {
    final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id  WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize = servicePropertiesNameId.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id)  LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) ");
    _stringBuilder.append("LEFT JOIN company_address_list ON company_address_list.company_id = company.id INNER JOIN road ON company.road_id = road.id AND (company.road_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append(" WHERE company.service_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize_1 = statusCash.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
    // Here the promotion check sits between the status and car type lists, so its bind follows the
    // status values, unlike in the list queries.
    _stringBuilder.append(") AND  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0)  AND company.car_type IN(");
    final int _inputSize_2 = carTypes.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(") AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("AND (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = -1 OR (company.city_start != 0 AND company.city_final != 0 AND (SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append(" ");
    _stringBuilder.append(" AND  ((");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1 AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1) OR (company.kilometer BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append(" ");
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");
    final String _sql = _stringBuilder.toString();
    // 15 fixed slots plus one per element of the three arrays. With sizes 3, 2 and 3 that is 23.
    final int _argCount = _inputSize + 1 + 1 + 1 + 1 + 1 + _inputSize_1 + 1 + _inputSize_2 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : servicePropertiesNameId) {
      _statement.bindLong(_argIndex, _item);
      _argIndex = _argIndex + 1;
    }
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, servicePropertiesCount);
    _argIndex = 2 + _inputSize;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3 + _inputSize;
    _statement.bindLong(_argIndex, now);
    _argIndex = 4 + _inputSize;
    _statement.bindLong(_argIndex, roadId);
    _argIndex = 5 + _inputSize;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 6 + _inputSize;
    for (int _item_1 : statusCash) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex = _argIndex + 1;
    }
    // Must stay between the status and car type loops to match the placeholder order above.
    _argIndex = 6 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, promotion);
    _argIndex = 7 + _inputSize + _inputSize_1;
    for (int _item_2 : carTypes) {
      _statement.bindLong(_argIndex, _item_2);
      _argIndex = _argIndex + 1;
    }
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
    if (searchQuery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchQuery);
    }
    _argIndex = 10 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 11 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 12 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 13 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 14 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 15 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerTo);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The column order differs from the list queries, but lookup is by name, so only the names
      // must match the SELECT.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
      final int _cursorIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
      final int _cursorIndexOfRoadName = _cursor.getColumnIndexOrThrow("road_name");
      final int _cursorIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
      final int _cursorIndexOfKilometer = _cursor.getColumnIndexOrThrow("kilometer");
      final int _cursorIndexOfGeoLat = _cursor.getColumnIndexOrThrow("geo_lat");
      final int _cursorIndexOfGeoLon = _cursor.getColumnIndexOrThrow("geo_lon");
      final int _cursorIndexOfFullAddress = _cursor.getColumnIndexOrThrow("full_address");
      final int _cursorIndexOfAddressIndex = _cursor.getColumnIndexOrThrow("address_index");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
      final List<PartnerMap> _result = new ArrayList<PartnerMap>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PartnerMap _item_3;
        _item_3 = new PartnerMap();
        _item_3.id = _cursor.getInt(_cursorIndexOfId);
        _item_3.status_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        _item_3.our_object = _cursor.getInt(_cursorIndexOfOurObject);
        _item_3.road_name = _cursor.getString(_cursorIndexOfRoadName);
        _item_3.name_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_3.kilometer = _cursor.getInt(_cursorIndexOfKilometer);
        _item_3.geo_lat = _cursor.getString(_cursorIndexOfGeoLat);
        _item_3.geo_lon = _cursor.getString(_cursorIndexOfGeoLon);
        _item_3.full_address = _cursor.getString(_cursorIndexOfFullAddress);
        _item_3.address_index = _cursor.getString(_cursorIndexOfAddressIndex);
        _item_3.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item_3);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
