package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import ru.telvolin.i_database.model.PartnerList;
import ru.telvolin.i_database.model.PartnerMap;
import util.QueryBuilder;

/**
 * Room DAO whose queries take arrays, so each method builds its SQL at run time with one
 * placeholder per array element and binds arguments by position. Every bind index must follow the
 * order of the "?" marks in the text.
 */
@SuppressWarnings("unchecked")
public final class PartnerDaoImpl implements CompanyDao {
  private final RoomDatabase __db;

  private final androidx.room.b_2 __insertionAdapterOfCompany;

  /**
   * Map points for companies on one road carrying one marker, ordered by kilometer, then object
   * name.
   */
  @Override
  public List<PartnerMap> getRoadPartnerMaps(int serviceType, int[] statuses, int[] carTypes,
      String filter, int roadId, int direction, int kilometerFrom, int kilometerTo,
      long currentTime, int hasPromo, int markerId) {
    final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
    _stringBuilder.append(" ");
    // A promotion is active when currentTime lies inside its window, and 0 in start_at or end_at
    // leaves that side open. currentTime fills both placeholders. As a LEFT JOIN, this keeps
    // companies without an active promotion, giving them a null comment.
    _stringBuilder.append("LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) ");
    _stringBuilder.append("LEFT JOIN company_address_list ON company_address_list.company_id = company.id ");
    // Only companies on roadId survive, and a roadId with no road row returns nothing.
    _stringBuilder.append("INNER JOIN road ON company.road_id = road.id AND (company.road_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    // Keeps only companies that have a markers_list row for markerId. A company with several
    // addresses or active promotions appears once per combination.
    _stringBuilder.append("INNER JOIN markers_list ON markers_list.company_id = company.id ");
    _stringBuilder.append("WHERE company.service_type = ");
    _stringBuilder.append("?");
    // An empty statuses or carTypes array produces an empty IN list, which SQLite treats as false,
    // so the result is empty.
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize = statuses.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND company.car_type IN(");
    final int _inputSize0 = carTypes.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(")");
    // The same filter is bound to all three LIKE placeholders. A null filter makes every pattern
    // NULL, so no row passes.
    _stringBuilder.append(" AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%')");
    _stringBuilder.append(" AND (");
    _stringBuilder.append("?");
    // A direction of -1 turns this test off. Otherwise the direction is derived from the road_info
    // kilometers of city_start and city_final: 1 when the start's kilometer is greater, 2 when
    // smaller, and 0 when they are equal or either lookup finds nothing. Companies with city_start
    // or city_final at 0 never match a given direction.
    _stringBuilder.append(" = -1 OR (company.city_start != 0 AND company.city_final != 0 AND (SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    // Both bounds at -1 skip the range test. Otherwise BETWEEN is inclusive at both ends, and a
    // single -1 is used as a real bound. A from greater than to matches nothing.
    _stringBuilder.append("  AND  ((");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1 AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1)");
    _stringBuilder.append(" OR (company.kilometer BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append("  AND  (");
    _stringBuilder.append("?");
    // hasPromo 0 keeps every row. Any other value keeps only rows joined to an active promotion,
    // because promotion.id is NULL without one and NULL != 0 is not true.
    _stringBuilder.append(" = 0 OR promotion.id != 0)");
    _stringBuilder.append("  AND markers_list.marker_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");
    final String _sql = _stringBuilder.toString();
    // 15 single placeholders plus one per status and one per car type. With 2 statuses and 3 car
    // types that is 20: statuses at 5-6, car types at 7-9, filter 10-12, direction 13-14,
    // kilometers 15-18, hasPromo 19, markerId 20.
    final int _argCount = 15 + _inputSize + _inputSize0;
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, currentTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, roadId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 5;
    for (int _item : statuses) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 5 + _inputSize;
    for (int _item_1 : carTypes) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 5 + _inputSize + _inputSize0;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 6 + _inputSize + _inputSize0;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 7 + _inputSize + _inputSize0;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 8 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 9 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 10 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 11 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 12 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 13 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 14 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, hasPromo);
    _argIndex = 15 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, markerId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by result label, so the names and aliases in the SELECT must stay as
      // read here. A missing one throws before any row is read, and the finally block still closes
      // the cursor.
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
      // Presized to the row count. No rows give an empty list, never null.
      final List<PartnerMap> _result = new ArrayList<PartnerMap>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PartnerMap _item_2;
        _item_2 = new PartnerMap();
        _item_2.id = _cursor.getInt(_cursorIndexOfId);
        _item_2.status_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        _item_2.our_object = _cursor.getInt(_cursorIndexOfOurObject);
        _item_2.road_name = _cursor.getString(_cursorIndexOfRoadName);
        _item_2.name_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_2.kilometer = _cursor.getInt(_cursorIndexOfKilometer);
        _item_2.geo_lat = _cursor.getString(_cursorIndexOfGeoLat);
        _item_2.geo_lon = _cursor.getString(_cursorIndexOfGeoLon);
        _item_2.full_address = _cursor.getString(_cursorIndexOfFullAddress);
        _item_2.address_index = _cursor.getString(_cursorIndexOfAddressIndex);
        _item_2.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }

  /**
   * Companies off any road that match region, required properties, status, text and promotion
   * filters.
   */
  @Override
  public List<PartnerList> getOffRoadPartnerList(int[] statuses, String filter,
      int[] propertyIds, int propertyCount, String regionFilter,
      long currentTime, int hasPromo) {
    final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
    _stringBuilder.append(" ");
    // An address must match regionFilter in its region or city name. Since this is an inner join,
    // a null regionFilter drops every company. The value fills both placeholders.
    _stringBuilder.append("INNER JOIN company_address_list ON company_address_list.company_id = company.id AND (company_address_list.region_name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) ");
    _stringBuilder.append("LEFT JOIN road ON company.road_id = road.id ");
    // The derived table counts, per company, how many of the requested property ids it has with
    // value 0 under its own service type. The join below keeps a company only when that count
    // equals propertyCount. With ids {4, 7} and propertyCount 2, both properties must be present
    // with value 0. An empty id list yields no counts, so no company is returned.
    _stringBuilder.append("INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id  WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize = propertyIds.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id)");
    // Only companies with road_id 0 pass. road is LEFT JOINed, so road_name stays null unless a
    // road row has id 0.
    _stringBuilder.append(" WHERE company.road_id = 0 AND company.status_cash IN(");
    final int _inputSize0 = statuses.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%')");
    _stringBuilder.append(" AND  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0)");
    _stringBuilder.append("  ORDER BY company.kilometer, company.name_obj");
    final String _sql = _stringBuilder.toString();
    // 9 single placeholders plus one per property id and one per status. With 3 property ids and 2
    // statuses that is 14: regionFilter 1-2, time 3-4, ids 5-7, propertyCount 8, statuses 9-10,
    // filter 11-13, hasPromo 14.
    final int _argCount = 9 + _inputSize + _inputSize0;
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (regionFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, regionFilter);
    }
    _argIndex = 2;
    if (regionFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, regionFilter);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, currentTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, currentTime);
    _argIndex = 5;
    for (int _item : propertyIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 5 + _inputSize;
    _statement.bindLong(_argIndex, propertyCount);
    _argIndex = 6 + _inputSize;
    for (int _item_1 : statuses) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 6 + _inputSize + _inputSize0;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 7 + _inputSize + _inputSize0;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 8 + _inputSize + _inputSize0;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 9 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, hasPromo);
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
        final PartnerList _item_2;
        _item_2 = new PartnerList();
        _item_2.id = _cursor.getInt(_cursorIndexOfId);
        _item_2.service_type = _cursor.getInt(_cursorIndexOfServiceType);
        _item_2.name_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_2.kilometer = _cursor.getInt(_cursorIndexOfKilometer);
        _item_2.status_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        _item_2.geo_lat = _cursor.getString(_cursorIndexOfGeoLat);
        _item_2.geo_lon = _cursor.getString(_cursorIndexOfGeoLon);
        _item_2.full_address = _cursor.getString(_cursorIndexOfFullAddress);
        _item_2.address_index = _cursor.getString(_cursorIndexOfAddressIndex);
        _item_2.road_name = _cursor.getString(_cursorIndexOfRoadName);
        _item_2.our_object = _cursor.getInt(_cursorIndexOfOurObject);
        _item_2.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }

  /**
   * One page of companies on roadId, filtered like the map query but by required properties
   * instead of car type and marker.
   */
  @Override
  public List<PartnerList> getRoadPartnerList(int offset, int[] statuses, String filter,
      int[] propertyIds, int propertyCount, int roadId, int direction, int kilometerFrom,
      int kilometerTo, long currentTime, int hasPromo) {
    final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
    _stringBuilder.append(" ");
    _stringBuilder.append("LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) ");
    _stringBuilder.append("LEFT JOIN company_address_list ON company_address_list.company_id = company.id ");
    _stringBuilder.append("INNER JOIN road ON company.road_id = road.id AND (company.road_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    // Same property-count match as in getOffRoadPartnerList: a company passes only when exactly
    // propertyCount of the requested ids have value 0.
    _stringBuilder.append("INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id  WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize = propertyIds.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id)");
    _stringBuilder.append(" WHERE company.status_cash IN(");
    final int _inputSize0 = statuses.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0)");
    _stringBuilder.append("  AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%')");
    _stringBuilder.append(" AND (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = -1 OR (company.city_start != 0 AND company.city_final != 0 AND (SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append("  AND  ((");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1 AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1)");
    _stringBuilder.append(" OR (company.kilometer BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append("  ORDER BY company.kilometer, company.name_obj");
    // Returns at most 51 rows per call. The offset is counted in rows, not pages, and paging
    // relies on the ORDER BY above.
    _stringBuilder.append(" LIMIT 51 OFFSET ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Counts placeholders in text order: 3 before the subquery, one per property id,
    // propertyCount, one per status, hasPromo, three filter copies, direction twice, four
    // kilometer bounds and the offset, which totals 15 plus both array lengths. With 3 property
    // ids and 2 statuses that is 20: ids at 4-6, propertyCount 7, statuses 8-9, hasPromo 10,
    // filter 11-13, direction 14-15, kilometers 16-19, offset 20.
    final int _argCount = 3 + _inputSize + 2 + _inputSize0 + 3 + 4 + 2 + 1;
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, currentTime);
    _argIndex = 3;
    _statement.bindLong(_argIndex, roadId);
    _argIndex = 4;
    for (int _item : propertyIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 4 + _inputSize;
    _statement.bindLong(_argIndex, propertyCount);
    _argIndex = 5 + _inputSize;
    for (int _item_1 : statuses) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 5 + _inputSize + _inputSize0;
    // Here hasPromo is bound before the filter copies because its clause comes before the LIKE
    // clause in this query. The other two methods put it after. Keep the bind order matched to the
    // placeholder order whenever a clause moves.
    _statement.bindLong(_argIndex, hasPromo);
    _argIndex = 6 + _inputSize + _inputSize0;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 7 + _inputSize + _inputSize0;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 8 + _inputSize + _inputSize0;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 9 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 10 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 11 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 12 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 13 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 14 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 15 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, offset);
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
        final PartnerList _item_2;
        _item_2 = new PartnerList();
        _item_2.id = _cursor.getInt(_cursorIndexOfId);
        _item_2.service_type = _cursor.getInt(_cursorIndexOfServiceType);
        _item_2.name_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_2.kilometer = _cursor.getInt(_cursorIndexOfKilometer);
        _item_2.status_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        _item_2.geo_lat = _cursor.getString(_cursorIndexOfGeoLat);
        _item_2.geo_lon = _cursor.getString(_cursorIndexOfGeoLon);
        _item_2.full_address = _cursor.getString(_cursorIndexOfFullAddress);
        _item_2.address_index = _cursor.getString(_cursorIndexOfAddressIndex);
        _item_2.road_name = _cursor.getString(_cursorIndexOfRoadName);
        _item_2.our_object = _cursor.getInt(_cursorIndexOfOurObject);
        _item_2.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }
}
