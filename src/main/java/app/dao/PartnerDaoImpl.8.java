package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import sqlutil.QueryBuilder;
import ru.telvolin.i_database.model.PartnerMap;

/**
 * Room query methods that return PartnerMap rows for the map screen. Each method builds its SQL at
 * run time because the IN lists grow with the arrays passed in. Bind positions must then follow
 * the placeholder order exactly.
 */
public final class PartnerDaoImpl implements CompanyDao {
  private final RoomDatabase database;

  private final androidx.room.b_2 entityAdapter;

  /**
   * Returns companies of one service type that have every requested property, filtered by cash
   * status, car type, a text search and, optionally, an active promotion. Rows are ordered by
   * kilometer, then name_obj.
   */
  @Override
  public List<PartnerMap> queryPartnerMapsO(final int serviceType, final int[] statusCash,
      final int[] carType, final String wordFilter, final int[] propertiesIds,
      final int propertiesIdsSize, final long currentTime, final int filterNowOnPromotion) {
    StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
    _stringBuilder.append(" ");
    // A promotion joins only while it is active: start_at and end_at bound the current time, and 0
    // in either leaves that side open. currentTime must use the same units as those columns. A
    // company with several active promotions, or several addresses, appears once per combination,
    // because there is no DISTINCT.
    _stringBuilder.append("LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) ");
    _stringBuilder.append("LEFT JOIN company_address_list ON company_address_list.company_id = company.id ");
    _stringBuilder.append("LEFT JOIN road ON company.road_id = road.id ");
    // ADS counts, per company, the requested properties whose value is 0. The join keeps a company
    // only when that count equals propertiesIdsSize, so the size should match the number of
    // distinct ids. For example, ids {4, 7} with size 2 keep a company holding both, and drop one
    // holding only 4 (count 1).
    _stringBuilder.append("INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties ");
    _stringBuilder.append("LEFT JOIN company ON company.id = service_properties.company_id ");
    _stringBuilder.append("INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
    _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
    // With an empty propertiesIds the IN list matches nothing, ADS is empty and the whole query
    // returns no rows. Empty statusCash or carType arrays do the same.
    final int _inputSize = propertiesIds.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id) WHERE company.service_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize_1 = statusCash.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND company.car_type IN(");
    final int _inputSize_2 = carType.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_2);
    // The same wordFilter is bound three times, so a match on name, name_obj or full_address is
    // enough. A null wordFilter makes every LIKE NULL, which drops every row. The '%' and '_'
    // characters in the filter act as wildcards.
    _stringBuilder.append(") AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("AND  (");
    // 0 disables the promotion filter. Any other value keeps only rows with a joined active
    // promotion. A missing promotion gives NULL here, which also fails the test.
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0) ");
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");
    final String _sql = _stringBuilder.toString();
    // Argument positions follow the order of the '?' placeholders in the SQL above.
    final int _argCount = 2 + _inputSize + 1 + 1 + _inputSize_1 + _inputSize_2 + 1 + 1 + 1 + 1;
    // The count must equal the number of '?' placeholders. With 2 property ids, 1 status and 1 car
    // type it is 2+2+1+1+1+1+1+1+1+1 = 12.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, currentTime);
    _argIndex = 3;
    for (int _item : propertiesIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Each index is written as a sum of all earlier slots. Reordering a clause in the SQL means
    // rewriting every index after it.
    _argIndex = 2 + 1 + _inputSize;
    _statement.bindLong(_argIndex, propertiesIdsSize);
    _argIndex = 2 + 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 2 + 1 + _inputSize + 1 + 1;
    for (int _item_1 : statusCash) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + _inputSize_1;
    for (int _item_2 : carType) {
      _statement.bindLong(_argIndex, _item_2);
      _argIndex++;
    }
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + _inputSize_1 + _inputSize_2;
    if (wordFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, wordFilter);
    }
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + _inputSize_1 + _inputSize_2 + 1;
    if (wordFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, wordFilter);
    }
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + _inputSize_1 + _inputSize_2 + 1 + 1;
    if (wordFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, wordFilter);
    }
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + _inputSize_1 + _inputSize_2 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, filterNowOnPromotion);
    // Runs on the calling thread; nothing in this method moves the work off it.
    final Cursor _cursor = database.query(_statement);
    try {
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
      // A company whose address or road join found nothing still yields a row, with null strings
      // for those columns.
      final List<PartnerMap> _result = new ArrayList<PartnerMap>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PartnerMap _item_3;
        _item_3 = new PartnerMap();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_3.id = _tmpId;
        final int _tmpStatus_cash;
        _tmpStatus_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        _item_3.status_cash = _tmpStatus_cash;
        final int _tmpOur_object;
        _tmpOur_object = _cursor.getInt(_cursorIndexOfOurObject);
        _item_3.our_object = _tmpOur_object;
        final String _tmpRoad_name;
        _tmpRoad_name = _cursor.getString(_cursorIndexOfRoadName);
        _item_3.road_name = _tmpRoad_name;
        final String _tmpName_obj;
        _tmpName_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_3.name_obj = _tmpName_obj;
        final int _tmpKilometer;
        _tmpKilometer = _cursor.getInt(_cursorIndexOfKilometer);
        _item_3.kilometer = _tmpKilometer;
        final String _tmpGeo_lat;
        _tmpGeo_lat = _cursor.getString(_cursorIndexOfGeoLat);
        _item_3.geo_lat = _tmpGeo_lat;
        final String _tmpGeo_lon;
        _tmpGeo_lon = _cursor.getString(_cursorIndexOfGeoLon);
        _item_3.geo_lon = _tmpGeo_lon;
        final String _tmpFull_address;
        _tmpFull_address = _cursor.getString(_cursorIndexOfFullAddress);
        _item_3.full_address = _tmpFull_address;
        final String _tmpAddress_index;
        _tmpAddress_index = _cursor.getString(_cursorIndexOfAddressIndex);
        _item_3.address_index = _tmpAddress_index;
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        _item_3.comment = _tmpComment;
        _result.add(_item_3);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns companies on one road that have every requested property and carry the given marker.
   * The road is currentRoad, and the inner join on road drops companies without a matching road
   * row. There is no service type or car type filter. Results are ordered by kilometer, then
   * name_obj.
   */
  @Override
  public List<PartnerMap> queryPartnerMapsP(final int[] statusCash, final String wordFilter,
      final int[] propertiesIds, final int propertiesIdsSize, final int currentRoad,
      final int startPointKM1, final int startPointKM2, final int finalPointKM,
      final long currentTime, final int filterNowOnPromotion, final int marker) {
    StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
    _stringBuilder.append(" ");
    _stringBuilder.append("LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) ");
    _stringBuilder.append("LEFT JOIN company_address_list ON company_address_list.company_id = company.id ");
    _stringBuilder.append("INNER JOIN road ON company.road_id = road.id ");
    _stringBuilder.append("AND (company.road_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties ");
    _stringBuilder.append("LEFT JOIN company ON company.id = service_properties.company_id ");
    _stringBuilder.append("INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
    _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize = propertiesIds.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id) ");
    // A company that has several markers_list rows still appears only for the rows whose marker_id
    // equals the marker argument.
    _stringBuilder.append("INNER JOIN markers_list ON markers_list.company_id = company.id ");
    _stringBuilder.append("WHERE company.status_cash IN(");
    final int _inputSize_1 = statusCash.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0)  ");
    _stringBuilder.append("AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("AND (");
    // startPointKM1 fills both slots of this clause. -1 disables it. Otherwise it must equal the
    // direction computed from road_info: 1 when the start city's kilometer is greater than the
    // final city's, 2 when it is smaller, 0 when they are equal or a road_info row is missing.
    // Companies with city_start or city_final equal to 0 are excluded unless the value is -1.
    _stringBuilder.append("?");
    _stringBuilder.append(" = -1 OR (company.city_start != 0 AND company.city_final != 0 AND (SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("))  AND  ((");
    // The kilometer range is ignored only when both startPointKM2 and finalPointKM are -1. If just
    // one of them is -1, it is still used as a BETWEEN bound.
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1 AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1) OR (company.kilometer BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("))  AND markers_list.marker_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");
    final String _sql = _stringBuilder.toString();
    // Argument positions follow the order of the '?' placeholders in the SQL above.
    final int _argCount = 3 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1 + 2 + 4 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, currentTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, currentRoad);
    _argIndex = 3 + 1;
    for (int _item : propertiesIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 3 + 1 + _inputSize;
    _statement.bindLong(_argIndex, propertiesIdsSize);
    _argIndex = 3 + 1 + _inputSize + 1;
    for (int _item_1 : statusCash) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1;
    _statement.bindLong(_argIndex, filterNowOnPromotion);
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1;
    if (wordFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, wordFilter);
    }
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1;
    if (wordFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, wordFilter);
    }
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1;
    if (wordFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, wordFilter);
    }
    // These two bindings fill the direction clause in order: first the -1 test, then the compared
    // value.
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, startPointKM1);
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, startPointKM1);
    // startPointKM2 and finalPointKM are each bound twice, first for the -1 test and then for
    // BETWEEN. BETWEEN is inclusive and needs lower ≤ upper. For example, 100 and 250 keep
    // kilometers 100 through 250, while 250 and 100 keep none.
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, startPointKM2);
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, finalPointKM);
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, startPointKM2);
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, finalPointKM);
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, marker);
    final Cursor _cursor = database.query(_statement);
    try {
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
        final PartnerMap _item_2;
        _item_2 = new PartnerMap();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_2.id = _tmpId;
        final int _tmpStatus_cash;
        _tmpStatus_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        _item_2.status_cash = _tmpStatus_cash;
        final int _tmpOur_object;
        _tmpOur_object = _cursor.getInt(_cursorIndexOfOurObject);
        _item_2.our_object = _tmpOur_object;
        final String _tmpRoad_name;
        _tmpRoad_name = _cursor.getString(_cursorIndexOfRoadName);
        _item_2.road_name = _tmpRoad_name;
        final String _tmpName_obj;
        _tmpName_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_2.name_obj = _tmpName_obj;
        final int _tmpKilometer;
        _tmpKilometer = _cursor.getInt(_cursorIndexOfKilometer);
        _item_2.kilometer = _tmpKilometer;
        final String _tmpGeo_lat;
        _tmpGeo_lat = _cursor.getString(_cursorIndexOfGeoLat);
        _item_2.geo_lat = _tmpGeo_lat;
        final String _tmpGeo_lon;
        _tmpGeo_lon = _cursor.getString(_cursorIndexOfGeoLon);
        _item_2.geo_lon = _tmpGeo_lon;
        final String _tmpFull_address;
        _tmpFull_address = _cursor.getString(_cursorIndexOfFullAddress);
        _item_2.full_address = _tmpFull_address;
        final String _tmpAddress_index;
        _tmpAddress_index = _cursor.getString(_cursorIndexOfAddressIndex);
        _item_2.address_index = _tmpAddress_index;
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        _item_2.comment = _tmpComment;
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns companies with no road (road_id = 0) of one service type whose address matches the
   * region text, filtered like queryPartnerMapsO. There is no ORDER BY, so the row order is
   * whatever SQLite produces.
   */
  @Override
  public List<PartnerMap> queryPartnerMapsQ(final int serviceType, final int[] statusCash,
      final int[] carType, final String wordFilter, final String region, final int[] propertiesIds,
      final int propertiesIdsSize, final long currentTime, final int filterNowOnPromotion) {
    StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
    _stringBuilder.append(" ");
    // region is bound twice and matched against both region_name and city_or_settlement_name. The
    // inner join drops companies with no matching address. A null region drops every row.
    _stringBuilder.append("INNER JOIN company_address_list ON company_address_list.company_id = company.id AND (company_address_list.region_name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties ");
    _stringBuilder.append("LEFT JOIN company ON company.id = service_properties.company_id ");
    _stringBuilder.append("INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
    _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize = propertiesIds.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id) ");
    _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) ");
    _stringBuilder.append("LEFT JOIN road ON company.road_id = road.id ");
    // The road join is a LEFT JOIN only so the selected column stays available. With road_id = 0,
    // road_name is null unless a road row with id 0 exists.
    _stringBuilder.append("WHERE company.road_id = 0 AND company.service_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize_1 = statusCash.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND company.car_type IN(");
    final int _inputSize_2 = carType.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(") AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("AND  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0) ");
    final String _sql = _stringBuilder.toString();
    // Argument positions follow the order of the '?' placeholders in the SQL above.
    final int _argCount = 2 + _inputSize + 1 + 1 + 1 + 1 + _inputSize_1 + _inputSize_2 + 1 + 1 + 1 + 1;
    // With 2 property ids, 1 status and 1 car type this is 2+2+1+1+1+1+1+1+1+1+1+1 = 14.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The region slots come first here because the address join precedes the promotion join in
    // this query. The time arguments therefore sit after the property count rather than at
    // positions 1 and 2.
    if (region == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, region);
    }
    _argIndex = 2;
    if (region == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, region);
    }
    _argIndex = 3;
    for (int _item : propertiesIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 2 + 1 + _inputSize;
    _statement.bindLong(_argIndex, propertiesIdsSize);
    _argIndex = 2 + 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, currentTime);
    _argIndex = 2 + 1 + _inputSize + 1 + 1;
    _statement.bindLong(_argIndex, currentTime);
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + 1;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + 1 + 1;
    for (int _item_1 : statusCash) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + 1 + 1 + _inputSize_1;
    for (int _item_2 : carType) {
      _statement.bindLong(_argIndex, _item_2);
      _argIndex++;
    }
    // Same value as 2+1+n+1+1+1+1+m+k with the terms reordered; it points at the first of the
    // three wordFilter slots.
    _argIndex = 2 + _inputSize + 1 + 1 + 1 + 1 + _inputSize_1 + 1 + _inputSize_2;
    if (wordFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, wordFilter);
    }
    _argIndex = 2 + _inputSize + 1 + 1 + 1 + 1 + _inputSize_1 + 1 + _inputSize_2 + 1;
    if (wordFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, wordFilter);
    }
    _argIndex = 2 + _inputSize + 1 + 1 + 1 + 1 + _inputSize_1 + 1 + _inputSize_2 + 1 + 1;
    if (wordFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, wordFilter);
    }
    _argIndex = 2 + _inputSize + 1 + 1 + 1 + 1 + _inputSize_1 + 1 + _inputSize_2 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, filterNowOnPromotion);
    final Cursor _cursor = database.query(_statement);
    try {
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
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_3.id = _tmpId;
        final int _tmpStatus_cash;
        _tmpStatus_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        _item_3.status_cash = _tmpStatus_cash;
        final int _tmpOur_object;
        _tmpOur_object = _cursor.getInt(_cursorIndexOfOurObject);
        _item_3.our_object = _tmpOur_object;
        final String _tmpRoad_name;
        _tmpRoad_name = _cursor.getString(_cursorIndexOfRoadName);
        _item_3.road_name = _tmpRoad_name;
        final String _tmpName_obj;
        _tmpName_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_3.name_obj = _tmpName_obj;
        final int _tmpKilometer;
        _tmpKilometer = _cursor.getInt(_cursorIndexOfKilometer);
        _item_3.kilometer = _tmpKilometer;
        final String _tmpGeo_lat;
        _tmpGeo_lat = _cursor.getString(_cursorIndexOfGeoLat);
        _item_3.geo_lat = _tmpGeo_lat;
        final String _tmpGeo_lon;
        _tmpGeo_lon = _cursor.getString(_cursorIndexOfGeoLon);
        _item_3.geo_lon = _tmpGeo_lon;
        final String _tmpFull_address;
        _tmpFull_address = _cursor.getString(_cursorIndexOfFullAddress);
        _item_3.full_address = _tmpFull_address;
        final String _tmpAddress_index;
        _tmpAddress_index = _cursor.getString(_cursorIndexOfAddressIndex);
        _item_3.address_index = _tmpAddress_index;
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        _item_3.comment = _tmpComment;
        _result.add(_item_3);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
