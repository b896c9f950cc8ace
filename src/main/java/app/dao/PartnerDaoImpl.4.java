package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import model.PartnerInfo;
import ru.telvolin.i_database.entity.Company;
import ru.telvolin.i_database.model.PartnerList;
import ru.telvolin.i_database.model.PartnerMap;

/**
 * Room-style DAO. Each query builds its SQL with one placeholder per array element, binds
 * arguments in textual order, and returns its pooled statement in finally.
 */
public final class PartnerDaoImpl implements CompanyDao {
  private final RoomDatabase __db;
  private final androidx.room.c_2 __insertionAdapterOfCompany;
  private final androidx.room.b_2 __deletionOrUpdateAdapterOfCompany;
  private final SharedSQLiteStatement __preparedStmtOfDeleteCompanyById;

  /**
   * Lists companies with road_id 0 that carry the given marker and pass every filter. A company
   * appears once per matching address and promotion combination.
   */
  @Override
  public List<PartnerList> queryPartnerListsL(final int serviceType, final int[] statusCash,
      final int[] carTypes, final String fieldSearch, final String phone, final int[] properties,
      final int propertyCount, final long now, final int ourObject, final int m) {
    final StringBuilder _sql = StringUtil.newStringBuilder();
    _sql.append(
        "SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
    _sql.append(
        " INNER JOIN company_address_list ON company_address_list.company_id = company.id AND (company_address_list.region_name LIKE '%'||");
    _sql.append("?");
    _sql.append(
        "||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
    _sql.append("?");
    _sql.append(
        "||'%')");
    // Only companies whose count of listed properties with value 0 equals the bound count survive
    // this join. For example, properties {4, 7} with propertyCount 2 keeps a company only if both
    // ids match, while propertyCount 1 keeps companies matching exactly one of them. Because IN
    // matches each row once, a duplicate id in the array does not raise the count. An empty
    // properties array leaves the subquery empty, so no rows come back.
    _sql.append(" INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
    _sql.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize = properties.length;
    StringUtil.appendPlaceholders(_sql, _inputSize);
    _sql.append(
        ") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _sql.append("?");
    _sql.append(" AND ADS.company_id = company.id) ");
    _sql.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _sql.append("?");
    _sql.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _sql.append("?");
    _sql.append(" OR promotion.end_at = 0) ");
    _sql.append("LEFT JOIN road ON company.road_id = road.id INNER JOIN markers_list ON markers_list.company_id = company.id WHERE company.road_id = 0 AND company.service_type = ");
    _sql.append("?");
    // An empty array produces IN(), which SQLite treats as false, so no rows come back. The same
    // applies to carTypes.
    _sql.append(" AND company.status_cash IN(");
    final int _inputSize_1 = statusCash.length;
    StringUtil.appendPlaceholders(_sql, _inputSize_1);
    _sql.append(
        ") AND company.car_type IN(");
    final int _inputSize_2 = carTypes.length;
    StringUtil.appendPlaceholders(_sql, _inputSize_2);
    _sql.append(
        ") AND (company.name LIKE '%'||");
    _sql.append("?");
    _sql.append(
        "||'%' OR company.name_obj LIKE '%'||");
    _sql.append("?");
    _sql.append(
        "||'%' OR company_address_list.full_address LIKE '%'||");
    _sql.append("?");
    _sql.append(
        "||'%') AND ");
    _sql.append(" (");
    _sql.append("?");
    _sql.append(
        " = 0 OR promotion.id != 0) ");
    _sql.append(" AND markers_list.marker_id = ");
    _sql.append("?");
    // Eleven single placeholders plus one per IN element. For example, 2 properties, 3 cash
    // statuses and 1 car type give 17 arguments, and m lands at index 17. Every later index must
    // keep this order or values shift into the wrong clause.
    final int _argCount = 11 + _inputSize + _inputSize_1 + _inputSize_2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql.toString(), _argCount);
    // Arguments after each IN list are shifted by the size of that list.
    int _argIndex = 1;
    // The same value fills both the region and city LIKE patterns of the address join, so a null
    // here drops every row.
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    _argIndex = 2;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    _argIndex = 3;
    for (int _item : properties) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 3 + _inputSize;
    _statement.bindLong(_argIndex, propertyCount);
    _argIndex = 4 + _inputSize;
    _statement.bindLong(_argIndex, now);
    _argIndex = 5 + _inputSize;
    _statement.bindLong(_argIndex, now);
    _argIndex = 6 + _inputSize;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 7 + _inputSize;
    for (int _item_1 : statusCash) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    for (int _item_2 : carTypes) {
      _statement.bindLong(_argIndex, _item_2);
      _argIndex++;
    }
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
    if (fieldSearch == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fieldSearch);
    }
    _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2;
    if (fieldSearch == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fieldSearch);
    }
    _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
    if (fieldSearch == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fieldSearch);
    }
    _argIndex = 10 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, ourObject);
    _argIndex = 11 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, m);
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
      // The capacity is only a size hint, and the list grows past it if needed.
      final List<PartnerList> _result = new ArrayList<PartnerList>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PartnerList _item_3;
        _item_3 = new PartnerList();
        _item_3.id = _cursor.getInt(_cursorIndexOfId);
        _item_3.service_type = _cursor.getInt(_cursorIndexOfServiceType);
        _item_3.name_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_3.kilometer = _cursor.getInt(_cursorIndexOfKilometer);
        _item_3.status_cash = _cursor.getInt(_cursorIndexOfStatusCash);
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
   * Lists companies on one road for map display, sorted by kilometer and then name_obj. A company
   * with no address row still appears, with address columns set to NULL.
   */
  @Override
  public List<PartnerMap> queryPartnerMapsM(final int serviceType, final int[] statusCash,
      final int[] carTypes, final String query, final int cityRentIdStart,
      final int cityRentIdFinal, final int minKilometer, final int maxKilometer, final long now,
      final int ourObject) {
    final StringBuilder _sql = StringUtil.newStringBuilder();
    _sql.append(
        "SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
    // A start_at or end_at of 0 means that side of the promotion window is open. The same now
    // value is bound to both bounds.
    _sql.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _sql.append("?");
    _sql.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _sql.append("?");
    _sql.append(" OR promotion.end_at = 0) ");
    // The inner join on road with the bound road id keeps only companies on that road.
    // cityRentIdStart is the value bound here.
    _sql.append("LEFT JOIN company_address_list ON company_address_list.company_id = company.id INNER JOIN road ON company.road_id = road.id AND (company.road_id = ");
    _sql.append("?");
    _sql.append(") WHERE company.service_type = ");
    _sql.append("?");
    _sql.append(" AND company.status_cash IN(");
    final int _inputSize = statusCash.length;
    StringUtil.appendPlaceholders(_sql, _inputSize);
    _sql.append(
        ") AND company.car_type IN(");
    final int _inputSize_1 = carTypes.length;
    StringUtil.appendPlaceholders(_sql, _inputSize_1);
    _sql.append(
        ") AND (company.name LIKE '%'||");
    _sql.append("?");
    _sql.append(
        "||'%' OR company.name_obj LIKE '%'||");
    _sql.append("?");
    _sql.append(
        "||'%' OR company_address_list.full_address LIKE '%'||");
    _sql.append("?");
    _sql.append(
        "||'%') AND ");
    _sql.append("(");
    _sql.append("?");
    // When the bound value is -1 this filter is off. Otherwise only companies with both city_start
    // and city_final set are kept, compared by road_info kilometer: 1 when start lies farther than
    // final, 2 when nearer, and 0 when equal. For example, start at km 120 and final at km 40 give
    // 1.
    _sql.append(
        " = -1 OR (company.city_start != 0 AND company.city_final != 0 AND (SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
    _sql.append("?");
    _sql.append(")) ");
    _sql.append(" AND ");
    _sql.append(" ((");
    _sql.append("?");
    _sql.append(" == -1 AND ");
    _sql.append("?");
    // Both bounds must be -1 to turn the range off. If only one is -1, BETWEEN still applies with
    // -1 as that bound. BETWEEN is inclusive at both ends.
    _sql.append(" == -1) OR (company.kilometer BETWEEN ");
    _sql.append("?");
    _sql.append(" AND ");
    _sql.append("?");
    _sql.append(")) ");
    _sql.append(" AND ");
    _sql.append(" (");
    _sql.append("?");
    // A zero flag turns the promotion check off. Any other value keeps only rows where the LEFT
    // JOIN found a promotion, because a missing promotion gives a NULL id and NULL != 0 is not
    // true.
    _sql.append(
        " = 0 OR promotion.id != 0) ");
    _sql.append(" ORDER BY company.kilometer, company.name_obj");
    // Fourteen single placeholders plus one per IN element. For example, 2 cash statuses and 1 car
    // type give 17, with ourObject last at index 17.
    final int _argCount = 14 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql.toString(), _argCount);
    // Arguments after each IN list are shifted by the size of that list.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3;
    _statement.bindLong(_argIndex, cityRentIdStart);
    _argIndex = 4;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 5;
    for (int _item : statusCash) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 5 + _inputSize;
    for (int _item_1 : carTypes) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 5 + _inputSize + _inputSize_1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 8 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, cityRentIdFinal);
    _argIndex = 9 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, cityRentIdFinal);
    _argIndex = 10 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, minKilometer);
    _argIndex = 11 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, maxKilometer);
    _argIndex = 12 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, minKilometer);
    _argIndex = 13 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, maxKilometer);
    _argIndex = 14 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, ourObject);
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
      _statement.release();
    }
  }

  /**
   * Same filters as the list query with properties, but without the per-property count join, so
   * there is one fewer fixed argument.
   */
  @Override
  public List<PartnerList> queryPartnerListsN(final int serviceType, final int[] statusCash,
      final int[] carTypes, final String fieldSearch, final String phone, final long now,
      final int ourObject, final int m) {
    final StringBuilder _sql = StringUtil.newStringBuilder();
    _sql.append(
        "SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
    _sql.append(
        " INNER JOIN company_address_list ON company_address_list.company_id = company.id AND (company_address_list.region_name LIKE '%'||");
    _sql.append("?");
    _sql.append(
        "||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
    _sql.append("?");
    _sql.append(
        "||'%')");
    _sql.append("  LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _sql.append("?");
    _sql.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _sql.append("?");
    _sql.append(" OR promotion.end_at = 0) ");
    _sql.append("LEFT JOIN road ON company.road_id = road.id INNER JOIN markers_list ON markers_list.company_id = company.id WHERE company.road_id = 0 AND company.service_type = ");
    _sql.append("?");
    _sql.append(" AND company.status_cash IN(");
    final int _inputSize = statusCash.length;
    StringUtil.appendPlaceholders(_sql, _inputSize);
    _sql.append(
        ") AND company.car_type IN(");
    final int _inputSize_1 = carTypes.length;
    StringUtil.appendPlaceholders(_sql, _inputSize_1);
    _sql.append(
        ") AND (company.name LIKE '%'||");
    _sql.append("?");
    _sql.append(
        "||'%' OR company.name_obj LIKE '%'||");
    _sql.append("?");
    _sql.append(
        "||'%' OR company_address_list.full_address LIKE '%'||");
    _sql.append("?");
    _sql.append(
        "||'%') AND ");
    _sql.append(" (");
    _sql.append("?");
    _sql.append(
        " = 0 OR promotion.id != 0) ");
    _sql.append(" AND markers_list.marker_id = ");
    _sql.append("?");
    // Ten single placeholders plus one per IN element. m is always last.
    final int _argCount = 10 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql.toString(), _argCount);
    // Arguments after each IN list are shifted by the size of that list.
    int _argIndex = 1;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    _argIndex = 2;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, now);
    _argIndex = 4;
    _statement.bindLong(_argIndex, now);
    _argIndex = 5;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 6;
    for (int _item : statusCash) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 6 + _inputSize;
    for (int _item_1 : carTypes) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    if (fieldSearch == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fieldSearch);
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    if (fieldSearch == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fieldSearch);
    }
    _argIndex = 8 + _inputSize + _inputSize_1;
    if (fieldSearch == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fieldSearch);
    }
    _argIndex = 9 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, ourObject);
    _argIndex = 10 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, m);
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
      _statement.release();
    }
  }

  @Override
  public void insertCompanies(final List<Company> company) {
    // All rows go in one transaction. If the call throws, endTransaction runs without
    // setTransactionSuccessful and everything rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCompany.h(company);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one company with its address, road name and any promotion active at now.
   */
  @Override
  public PartnerInfo getServiceDetails(final int id, final long now) {
    // The address join compares against the bound id instead of company.id. The WHERE clause pins
    // company.id to the same id, so both refer to one company, which is why id is bound at
    // positions 1 and 4.
    final String _sql = "SELECT company.id AS id, company.service_type, company.name_obj, company.status_cash, company.kilometer, company_address_list.full_address, company_address_list.geo_lat, company_address_list.geo_lon, company.our_object, road.name AS road_name, promotion.comment FROM company LEFT JOIN company_address_list ON company_address_list.company_id = ?  LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ? OR promotion.start_at = 0) AND (promotion.end_at >= ? OR promotion.end_at = 0) LEFT JOIN road ON road.id = company.road_id WHERE company.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3;
    _statement.bindLong(_argIndex, now);
    _argIndex = 4;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfServiceType = _cursor.getColumnIndexOrThrow("service_type");
      final int _cursorIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
      final int _cursorIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
      final int _cursorIndexOfKilometer = _cursor.getColumnIndexOrThrow("kilometer");
      final int _cursorIndexOfFullAddress = _cursor.getColumnIndexOrThrow("full_address");
      final int _cursorIndexOfGeoLat = _cursor.getColumnIndexOrThrow("geo_lat");
      final int _cursorIndexOfGeoLon = _cursor.getColumnIndexOrThrow("geo_lon");
      final int _cursorIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
      final int _cursorIndexOfRoadName = _cursor.getColumnIndexOrThrow("road_name");
      final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
      final PartnerInfo _result;
      // Only the first row is read. Several addresses or active promotions yield several rows, and
      // the rest are ignored. With no matching company, the result is null.
      if(_cursor.moveToFirst()) {
        _result = new PartnerInfo();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.service_type = _cursor.getInt(_cursorIndexOfServiceType);
        _result.name_obj = _cursor.getString(_cursorIndexOfNameObj);
        _result.status_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        // Kilometer is read as a string here, while the list queries read it as an int.
        _result.kilometer = _cursor.getString(_cursorIndexOfKilometer);
        _result.full_address = _cursor.getString(_cursorIndexOfFullAddress);
        _result.geo_lat = _cursor.getString(_cursorIndexOfGeoLat);
        _result.geo_lon = _cursor.getString(_cursorIndexOfGeoLon);
        _result.our_object = _cursor.getInt(_cursorIndexOfOurObject);
        _result.road_name = _cursor.getString(_cursorIndexOfRoadName);
        _result.comment = _cursor.getString(_cursorIndexOfComment);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the shared prepared statement inside a transaction and returns the number of rows it
   * affected.
   */
  @Override
  public int countByServiceType(final int serviceType) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCompanyById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, serviceType);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is handed back even when execution throws, so later calls can acquire it
      // again.
      __preparedStmtOfDeleteCompanyById.release(_stmt);
    }
  }
}
