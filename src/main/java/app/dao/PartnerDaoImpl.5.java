package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import sqlite.Statement;
import util.QueryBuilder;
import ru.telvolin.i_database.model.PartnerList;
import ru.telvolin.i_database.model.PartnerMap;

// Room data access for partner companies: filtered map and list queries,
// removal of all companies, count and name lookups.
public final class PartnerDaoImpl implements PartnerDao {
  private final RoomDatabase __db;

  private final androidx.room.b_2 __entityDeletionOrUpdateAdapterOfCompany;

  private final SharedSQLiteStatement __sharedStatement;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCompanies;

  /**
   * Returns map rows for one service type and one marker. Rows are filtered by cash status, car
   * type and a text search, and optionally by a promotion active at date. A company appears once
   * per joined promotion and address row, so several active promotions or addresses give repeated
   * ids. A null array throws NullPointerException when its length is read.
   */
  @Override
  public List<PartnerMap> queryPartnerMapsD(final int serviceType, final int[] statusCashList,
      final int[] carTypeList, final String name, final long date, final int promotionFilter,
      final int markerId) {
    final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
    // Date is bound to both ends of the promotion window, and a bound of 0 leaves that end open.
    // Only promotions running at date are joined; otherwise comment comes back null.
    _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0)");
    _stringBuilder.append(" LEFT JOIN company_address_list ON company_address_list.company_id = company.id");
    _stringBuilder.append(" LEFT JOIN road ON company.road_id = road.id");
    // Inner join: companies with no markers_list row for markerId are dropped, not returned with
    // empty fields.
    _stringBuilder.append(" INNER JOIN markers_list ON markers_list.company_id = company.id WHERE company.service_type = ");
    _stringBuilder.append("?");
    // An empty statusCashList or carTypeList produces IN(), which SQLite treats as false, so the
    // result is then empty.
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize = statusCashList.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND company.car_type IN(");
    final int _inputSize_1 = carTypeList.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    // The same search text fills three placeholders. A null text makes every LIKE evaluate to
    // NULL, so no row passes.
    _stringBuilder.append(" AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("AND  (");
    _stringBuilder.append("?");
    // A promotionFilter of 0 turns this check off. Any other value keeps only rows with a joined
    // promotion, because a missing promotion gives NULL != 0, which fails.
    _stringBuilder.append(" = 0 OR promotion.id != 0) ");
    _stringBuilder.append(" AND markers_list.marker_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");
    final String _sql = _stringBuilder.toString();
    // Eight fixed placeholders plus one per array element; with 2 cash statuses and 3 car types
    // that is 13.
    final int _argCount = 8 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Binding must follow placeholder order in the SQL text: date twice, serviceType, cash
    // statuses from 4, car types from 4 + n, name three times, promotionFilter, then markerId.
    // With n = 2 and m = 3 car types, car types sit at 6..8, names at 9..11, promotionFilter at 12
    // and markerId at 13.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date);
    _argIndex = 3;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 4;
    for (int _item : statusCashList) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 4 + _inputSize;
    for (int _item_1 : carTypeList) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 4 + _inputSize + _inputSize_1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 5 + _inputSize + _inputSize_1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, promotionFilter);
    _argIndex = 8 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, markerId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by result name or alias. Renaming one in the SELECT without changing
      // it here throws IllegalArgumentException.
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
      while (_cursor.moveToNext()) {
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
      // The cursor is closed on every path, including when a column lookup throws.
      _cursor.close();
      _statement.o();
    }
  }

  /**
   * Removes every company row through the shared prepared statement; no condition limits it.
   */
  @Override
  public void delete() {
    final Statement _stmt = __preparedStmtOfDeleteAllCompanies.a();
    __db.b();
    try {
      _stmt.executeUpdateDelete();
      __db.r();
    } finally {
      __db.g();
      // The statement is handed back in finally, so it is returned even when the update throws.
      __preparedStmtOfDeleteAllCompanies.release(_stmt);
    }
  }

  /**
   * Returns at most 51 list rows, ordered by kilometer then name. A company is kept only if
   * exactly filteredServiceListCount of the requested properties are set to 0 for it. Repeated
   * rows can appear per promotion or address, as in the map queries.
   */
  @Override
  public List<PartnerList> queryPartnerListsAltE(final int mSpecialServiceId, final int[] filters,
      final String searchStringNormalize, final int[] attributesedServicesIdList,
      final int filteredServiceListCount, final long currentTimeStamp,
      final int onlyWithDiscountFlag) {
    final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
    _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0)");
    _stringBuilder.append(" LEFT JOIN company_address_list ON company_address_list.company_id = company.id");
    _stringBuilder.append(" LEFT JOIN road ON company.road_id = road.id");
    // The subquery counts, per company, service_properties rows with value 0. Each counted row
    // must have a p_name_id in attributesedServicesIdList that properties defines for the
    // company's service type. The inner join keeps a company only when that count equals
    // filteredServiceListCount. For example, ids {5, 7} with count 2 keep companies that have both
    // at 0. An empty id list empties the subquery and so the whole result.
    _stringBuilder.append(" INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id "
            );
    _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize = attributesedServicesIdList.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY service_properties.company_id"
    );
    _stringBuilder.append(") AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id)");
    // Unlike the map queries, there is no service_type or car_type condition here.
    _stringBuilder.append(" WHERE company.status_cash IN(");
    final int _inputSize_1 = filters.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("AND  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0) ");
    // The last placeholder is the OFFSET, and mSpecialServiceId is bound to it, so that value sets
    // how many leading rows are skipped.
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj LIMIT 51 OFFSET ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Eight fixed placeholders: two promotion times, the property count, three search texts, the
    // discount flag and the offset.
    final int _argCount = 8 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Order: timestamp twice, property ids from 3, count at 3 + n, filters from 4 + n, search text
    // at 4 + n + m through 6 + n + m, discount flag, offset last. With n = 2 ids and m = 3
    // filters, count is 5, filters 6..8, search 9..11, flag 12 and offset 13.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTimeStamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, currentTimeStamp);
    _argIndex = 3;
    for (int _item : attributesedServicesIdList) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 3 + _inputSize;
    _statement.bindLong(_argIndex, filteredServiceListCount);
    _argIndex = 4 + _inputSize;
    for (int _item_1 : filters) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 4 + _inputSize + _inputSize_1;
    if (searchStringNormalize == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchStringNormalize);
    }
    _argIndex = 5 + _inputSize + _inputSize_1;
    if (searchStringNormalize == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchStringNormalize);
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    if (searchStringNormalize == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchStringNormalize);
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, onlyWithDiscountFlag);
    _argIndex = 8 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, mSpecialServiceId);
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
      while (_cursor.moveToNext()) {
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
   * Same as queryPartnerMapsD without the marker join and markerId, so seven fixed placeholders.
   * Companies here need no markers_list row.
   */
  @Override
  public List<PartnerMap> queryPartnerMapsF(final int serviceType, final int[] statusCashList,
      final int[] carTypeList, final String name, final long date, final int promotionFilter) {
    final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
    _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0)");
    _stringBuilder.append(" LEFT JOIN company_address_list ON company_address_list.company_id = company.id");
    _stringBuilder.append(" LEFT JOIN road ON company.road_id = road.id WHERE company.service_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize = statusCashList.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND company.car_type IN(");
    final int _inputSize_1 = carTypeList.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("AND  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0) ");
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 7 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, date);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date);
    _argIndex = 3;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 4;
    for (int _item : statusCashList) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 4 + _inputSize;
    for (int _item_1 : carTypeList) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 4 + _inputSize + _inputSize_1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 5 + _inputSize + _inputSize_1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, promotionFilter);
    final Cursor _cursor = __db.query(_statement);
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
      while (_cursor.moveToNext()) {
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
   * Returns list rows for companies with road_id = 0 whose address region or city contains
   * hometown. The property-count, search, promotion and marker filters of the other queries also
   * apply. There is no LIMIT here.
   */
  @Override
  public List<PartnerList> queryPartnerListsAltG(final int[] filter, final String searchString,
      final int[] attributesedServicesIdList, final int filteredServiceListCount,
      final String hometown, final long rest,
      final int promotionFilter, final int markerId) {
    final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
    // Inner join on the hometown match. A null hometown yields no rows at all, and a company with
    // no matching address row yields none for it.
    _stringBuilder.append(" INNER JOIN company_address_list ON company_address_list.company_id = company.id AND (company_address_list.region_name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    // The rest value is the moment a joined promotion must cover.
    _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0)");
    _stringBuilder.append(" LEFT JOIN road ON company.road_id = road.id INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id "
            );
    _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize = attributesedServicesIdList.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY service_properties.company_id"
    );
    _stringBuilder.append(") AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id)");
    _stringBuilder.append(" INNER JOIN markers_list ON markers_list.company_id = company.id WHERE company.road_id = 0 AND company.status_cash IN(");
    final int _inputSize_1 = filter.length;
    QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("AND  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0) ");
    _stringBuilder.append(" AND markers_list.marker_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");
    final String _sql = _stringBuilder.toString();
    // Ten fixed placeholders: hometown twice, rest twice, property count, search text three times,
    // promotionFilter and markerId.
    final int _argCount = 10 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Binding order differs from the other list query because the address join comes first.
    // Hometown is at 1–2, rest at 3–4, property ids from 5, count at 5 + n and filters from 6 + n.
    // Search text takes 6 + n + m to 8 + n + m, then promotionFilter, then markerId at 10 + n + m.
    // With n = 2 and m = 1, count is 7, the filter 8, search 9..11, promotionFilter 12 and
    // markerId 13.
    int _argIndex = 1;
    if (hometown == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hometown);
    }
    _argIndex = 2;
    if (hometown == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hometown);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, rest);
    _argIndex = 4;

    _statement.bindLong(_argIndex, rest);
    _argIndex = 5;
    for (int _item : attributesedServicesIdList) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 5 + _inputSize;

    _statement.bindLong(_argIndex, filteredServiceListCount);
    _argIndex = 6 + _inputSize;
    for (int _item_1 : filter) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }

    _argIndex = 6 + _inputSize + _inputSize_1;
    if (searchString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchString);
    }

    _argIndex = 7 + _inputSize + _inputSize_1;
    if (searchString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchString);
    }

    _argIndex = 8 + _inputSize + _inputSize_1;
    if (searchString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchString);
    }

    _argIndex = 9 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, promotionFilter);
    _argIndex = 10 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, markerId);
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
      while (_cursor.moveToNext()) {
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

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM company";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) always yields one row; the 0 branch only covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }

  /**
   * Returns name_obj for the id, or null when no company has that id or its name_obj is NULL.
   */
  @Override
  public String getName(final int id) {
    final String _sql = "SELECT name_obj FROM company WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Only the first row is read if several rows match.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }
}
