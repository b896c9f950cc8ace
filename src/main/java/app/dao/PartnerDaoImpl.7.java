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
 * Company searches with SQL assembled at call time, because each IN list needs one placeholder per
 * array element. Every method builds the text, acquires a pooled statement sized to the
 * placeholder count, binds 1-based indexes in text order, reads the cursor, then closes and
 * releases in finally.
 */
public final class PartnerDaoImpl implements CompanyDao {
  private final RoomDatabase database;
  private final androidx.room.b_2 entityAdapter;

  /**
   * Paged list of companies that carry the required property flags and the given marker. timeFrom
   * is bound to OFFSET, so it counts rows to skip, and at most 51 rows come back. A null array
   * argument throws NullPointerException before any SQL runs.
   */
  @Override
  public List<PartnerList> getPartnerListWithProperties(final int timeFrom, final int[] statusCashApp,
      final String findWord, final int[] checkboxPropertyIDs, final int countPropertiesAdsComp,
      final long todayTimeStamp, final int check_promo, final int markersID) {
    final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
    // The promotion join keeps only promotions active at todayTimeStamp; a start_at or end_at of 0
    // leaves that side open. As a LEFT JOIN it still returns companies without an active
    // promotion, with a null comment. A company with several active promotions or several address
    // rows comes back once per combination.
    _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    // The ADS subquery counts, per company, how many of the requested property IDs it has with
    // value 0. The inner join keeps a company only when that count equals countPropertiesAdsComp,
    // so passing checkboxPropertyIDs.length demands all of them. Repeating an ID in the array adds
    // no rows to the count, so with duplicates that total is never reached.
    _stringBuilder.append(" OR promotion.end_at = 0) LEFT JOIN company_address_list ON company_address_list.company_id = company.id LEFT JOIN road ON company.road_id = road.id INNER JOIN markers_list ON markers_list.company_id = company.id INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
    _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize_1 = checkboxPropertyIDs.length;
    QueryBuilder.appendPlaceholders(_stringBuilder,_inputSize_1);
    _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id) WHERE company.status_cash IN(");
    final int _inputSize_3 = statusCashApp.length;
    QueryBuilder.appendPlaceholders(_stringBuilder,_inputSize_3);
    // A null findWord makes each '%'||?||'%' pattern null, so the whole search condition is null
    // and no row passes. '%' and '_' inside the word are not escaped and act as wildcards. SQLite
    // LIKE ignores case only for ASCII letters.
    _stringBuilder.append(") AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    // check_promo = 0 turns the promotion filter off. Any other value keeps only rows with a
    // matching promotion, because a missing promotion gives a null id and null != 0 is not true.
    _stringBuilder.append("||'%') AND  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0)  AND markers_list.marker_id = ");
    _stringBuilder.append("?");
    // Page boundaries depend on this ORDER BY. Rows tied on both kilometer and name_obj may land
    // on either side of a boundary from one call to the next.
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj LIMIT 51 OFFSET ");
    _stringBuilder.append("?");
    // Nine single placeholders plus one per element of each array. The nine are two timestamps,
    // the property count, three search copies, check_promo, markersID and the offset. With 2
    // property IDs and 3 status values the total is 14, and the offset is bound at 14. This sum
    // must change whenever a "?" is added or removed above.
    final int _argCount = 9+_inputSize_1+_inputSize_3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    // Arguments are bound in the order of the placeholders above.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, todayTimeStamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, todayTimeStamp);
    _argIndex = 3;
    for (int _item : checkboxPropertyIDs) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Index right after the property IDs, for example 5 with two IDs. It equals where the loop
    // left _argIndex.
    _argIndex = 3+_inputSize_1;
    _statement.bindLong(_argIndex, countPropertiesAdsComp);
    _argIndex = 4+_inputSize_1;
    for (int _item_1 : statusCashApp) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex ++;
    }
    _argIndex = 4+_inputSize_1+_inputSize_3;
    if (findWord == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,findWord);
    }
    _argIndex = 5+_inputSize_1+_inputSize_3;
    if (findWord == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,findWord);
    }
    _argIndex = 6+_inputSize_1+_inputSize_3;
    if (findWord == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,findWord);
    }
    _argIndex = 7+_inputSize_1+_inputSize_3;
    _statement.bindLong(_argIndex, check_promo);
    _argIndex = 8+_inputSize_1+_inputSize_3;
    _statement.bindLong(_argIndex, markersID);
    // _argCount is the last index, which is where the OFFSET placeholder sits.
    _argIndex = _argCount;
    _statement.bindLong(_argIndex, timeFrom);
    final Cursor _cursor = database.query(_statement);
    try {
      // These names must match the SELECT columns and aliases. A renamed column makes
      // getColumnIndexOrThrow throw IllegalArgumentException. Columns from the LEFT JOINs (address
      // fields, road_name, comment) can be null, and getString then returns null.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfServiceType = _cursor.getColumnIndexOrThrow("service_type");
      final int _cursorIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
      final int _cursorIndexOfKm = _cursor.getColumnIndexOrThrow("kilometer");
      final int _cursorIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
      final int _cursorIndexOfGeoLat = _cursor.getColumnIndexOrThrow("geo_lat");
      final int _cursorIndexOfGeoLon = _cursor.getColumnIndexOrThrow("geo_lon");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("full_address");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("address_index");
      final int _cursorIndexOfRoad = _cursor.getColumnIndexOrThrow("road_name");
      final int _cursorIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("comment");
      // The list is presized to the row count, so adding rows never reallocates it.
      final List<PartnerList> _result = new ArrayList<PartnerList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PartnerList _item_2;
        _item_2 = new PartnerList();
        _item_2.id = _cursor.getInt(_cursorIndexOfId);
        _item_2.service_type = _cursor.getInt(_cursorIndexOfServiceType);
        _item_2.name_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_2.kilometer = _cursor.getInt(_cursorIndexOfKm);
        _item_2.status_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        _item_2.geo_lat = _cursor.getString(_cursorIndexOfGeoLat);
        _item_2.geo_lon = _cursor.getString(_cursorIndexOfGeoLon);
        _item_2.full_address = _cursor.getString(_cursorIndexOfAddress);
        _item_2.address_index = _cursor.getString(_cursorIndexOfIndex);
        _item_2.road_name = _cursor.getString(_cursorIndexOfRoad);
        _item_2.our_object = _cursor.getInt(_cursorIndexOfOurObject);
        _item_2.comment = _cursor.getString(_cursorIndexOfMessage);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Map variant with the same promotion, property and marker filters, plus service type and car
   * type lists. It has no LIMIT or OFFSET, so every match is returned.
   */
  @Override
  public List<PartnerMap> getPartnerMapWithProperties(final int service_type, final int[] status_cash,
      final int[] carTypes, final String company_name, final int[] checkboxPropertyIDs,
      final int countPropertiesAdsComp, final long todayTimeStamp, final int check_promo,
      final int markersID) {
    final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
    _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) LEFT JOIN company_address_list ON company_address_list.company_id = company.id LEFT JOIN road ON company.road_id = road.id INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
    _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize_1 = checkboxPropertyIDs.length;
    QueryBuilder.appendPlaceholders(_stringBuilder,_inputSize_1);
    _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    // Here service_type follows the property count in the text, so it binds at 4 plus the number
    // of property IDs.
    _stringBuilder.append(" AND ADS.company_id = company.id) INNER JOIN markers_list ON markers_list.company_id = company.id WHERE company.service_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize_3 = status_cash.length;
    QueryBuilder.appendPlaceholders(_stringBuilder,_inputSize_3);
    _stringBuilder.append(") AND company.car_type IN(");
    final int _inputSize_4 = carTypes.length;
    QueryBuilder.appendPlaceholders(_stringBuilder,_inputSize_4);
    _stringBuilder.append(") AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') AND  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0)  AND markers_list.marker_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");
    // Nine single placeholders: two timestamps, the property count, service_type, three search
    // copies, check_promo and markersID. With 2 property IDs, 3 status values and 1 car type the
    // total is 15, and markersID is bound at 15.
    final int _argCount = 9+_inputSize_1+_inputSize_3+_inputSize_4;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    // Arguments are bound in the order of the placeholders above.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, todayTimeStamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, todayTimeStamp);
    _argIndex = 3;
    for (int _item : checkboxPropertyIDs) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    _argIndex = 3+_inputSize_1;
    _statement.bindLong(_argIndex, countPropertiesAdsComp);
    _argIndex = 4+_inputSize_1;
    _statement.bindLong(_argIndex, service_type);
    _argIndex = 5+_inputSize_1;
    for (int _item_1 : status_cash) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex ++;
    }
    _argIndex = 5+_inputSize_1+_inputSize_3;
    for (int _item_2 : carTypes) {
      _statement.bindLong(_argIndex, _item_2);
      _argIndex ++;
    }
    _argIndex = 5+_inputSize_1+_inputSize_3+_inputSize_4;
    if (company_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,company_name);
    }
    _argIndex = 6+_inputSize_1+_inputSize_3+_inputSize_4;
    if (company_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,company_name);
    }
    _argIndex = 7+_inputSize_1+_inputSize_3+_inputSize_4;
    if (company_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,company_name);
    }
    _argIndex = 8+_inputSize_1+_inputSize_3+_inputSize_4;
    _statement.bindLong(_argIndex, check_promo);
    _argIndex = _argCount;
    _statement.bindLong(_argIndex, markersID);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
      final int _cursorIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
      final int _cursorIndexOfRoad = _cursor.getColumnIndexOrThrow("road_name");
      final int _cursorIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
      final int _cursorIndexOfKm = _cursor.getColumnIndexOrThrow("kilometer");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("geo_lat");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("geo_lon");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("full_address");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("address_index");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("comment");
      final List<PartnerMap> _result = new ArrayList<PartnerMap>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PartnerMap _item_3;
        _item_3 = new PartnerMap();
        _item_3.id = _cursor.getInt(_cursorIndexOfId);
        _item_3.status_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        _item_3.our_object = _cursor.getInt(_cursorIndexOfOurObject);
        _item_3.road_name = _cursor.getString(_cursorIndexOfRoad);
        _item_3.name_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_3.kilometer = _cursor.getInt(_cursorIndexOfKm);
        _item_3.geo_lat = _cursor.getString(_cursorIndexOfLatitude);
        _item_3.geo_lon = _cursor.getString(_cursorIndexOfLongitude);
        _item_3.full_address = _cursor.getString(_cursorIndexOfAddress);
        _item_3.address_index = _cursor.getString(_cursorIndexOfIndex);
        _item_3.comment = _cursor.getString(_cursorIndexOfMessage);
        _result.add(_item_3);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Companies with road_id 0 whose address matches regional_center. There is no ORDER BY, so row
   * order is whatever SQLite produces, and there is no LIMIT.
   */
  @Override
  public List<PartnerMap> getPartnerMapOffRoad(final int service_type, final int[] status_cash,
      final int[] carTypes, final String company_name, final String regional_center,
      final long todayTimeStamp, final int check_promo, final int markersID) {
    final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
    // This INNER JOIN drops companies with no address whose region or city name contains
    // regional_center. A null regional_center matches no address, so the result is empty. Its two
    // placeholders come first in the text, so they take indexes 1 and 2.
    _stringBuilder.append(" INNER JOIN company_address_list ON company_address_list.company_id = company.id AND (company_address_list.region_name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) LEFT JOIN road ON company.road_id = road.id INNER JOIN markers_list ON markers_list.company_id = company.id WHERE company.road_id = 0 AND company.service_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize_2 = status_cash.length;
    QueryBuilder.appendPlaceholders(_stringBuilder,_inputSize_2);
    _stringBuilder.append(") AND company.car_type IN(");
    final int _inputSize_3 = carTypes.length;
    QueryBuilder.appendPlaceholders(_stringBuilder,_inputSize_3);
    _stringBuilder.append(") AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') AND  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0)  AND markers_list.marker_id = ");
    _stringBuilder.append("?");
    // Ten single placeholders: two regional_center copies, two timestamps, service_type, three
    // search copies, check_promo and markersID. With 2 status values and 2 car types the total is
    // 14.
    final int _argCount = 10+_inputSize_2+_inputSize_3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    // Arguments are bound in the order of the placeholders above.
    int _argIndex = 1;
    if (regional_center == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,regional_center);
    }
    _argIndex = 2;
    if (regional_center == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,regional_center);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, todayTimeStamp);
    _argIndex = 4;
    _statement.bindLong(_argIndex, todayTimeStamp);
    _argIndex = 5;
    _statement.bindLong(_argIndex, service_type);
    _argIndex = 6;
    for (int _item : status_cash) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    _argIndex = 6+_inputSize_2;
    for (int _item_1 : carTypes) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex ++;
    }
    _argIndex = 6+_inputSize_2+_inputSize_3;
    if (company_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,company_name);
    }
    _argIndex = 7+_inputSize_2+_inputSize_3;
    if (company_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,company_name);
    }
    _argIndex = 8+_inputSize_2+_inputSize_3;
    if (company_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,company_name);
    }
    _argIndex = 9+_inputSize_2+_inputSize_3;
    _statement.bindLong(_argIndex, check_promo);
    _argIndex = _argCount;
    _statement.bindLong(_argIndex, markersID);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
      final int _cursorIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
      final int _cursorIndexOfRoad = _cursor.getColumnIndexOrThrow("road_name");
      final int _cursorIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
      final int _cursorIndexOfKm = _cursor.getColumnIndexOrThrow("kilometer");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("geo_lat");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("geo_lon");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("full_address");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("address_index");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("comment");
      final List<PartnerMap> _result = new ArrayList<PartnerMap>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PartnerMap _item_2;
        _item_2 = new PartnerMap();
        _item_2.id = _cursor.getInt(_cursorIndexOfId);
        _item_2.status_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        _item_2.our_object = _cursor.getInt(_cursorIndexOfOurObject);
        _item_2.road_name = _cursor.getString(_cursorIndexOfRoad);
        _item_2.name_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_2.kilometer = _cursor.getInt(_cursorIndexOfKm);
        _item_2.geo_lat = _cursor.getString(_cursorIndexOfLatitude);
        _item_2.geo_lon = _cursor.getString(_cursorIndexOfLongitude);
        _item_2.full_address = _cursor.getString(_cursorIndexOfAddress);
        _item_2.address_index = _cursor.getString(_cursorIndexOfIndex);
        _item_2.comment = _cursor.getString(_cursorIndexOfMessage);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Paged list without property or marker filters. The check_promo placeholder sits in the WHERE
   * before service_type, so here it binds at index 3 instead of after the search text.
   */
  @Override
  public List<PartnerList> getPartnerList(final int service_type, final int timeFrom,
      final int[] status_cash, final int[] carTypes, final String company_name,
      final long todayTimeStamp, final int check_promo) {
    final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
    _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) LEFT JOIN company_address_list ON company_address_list.company_id = company.id LEFT JOIN road ON company.road_id = road.id WHERE  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0)  AND company.service_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize_2 = status_cash.length;
    QueryBuilder.appendPlaceholders(_stringBuilder,_inputSize_2);
    _stringBuilder.append(") AND company.car_type IN(");
    final int _inputSize_3 = carTypes.length;
    QueryBuilder.appendPlaceholders(_stringBuilder,_inputSize_3);
    _stringBuilder.append(") AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ORDER BY company.kilometer, company.name_obj LIMIT 51 OFFSET ");
    _stringBuilder.append("?");
    // Eight single placeholders: two timestamps, check_promo, service_type, three search copies
    // and the offset. With 1 status value and 2 car types the total is 11, and timeFrom is bound
    // at 11.
    final int _argCount = 8+_inputSize_2+_inputSize_3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    // Arguments are bound in the order of the placeholders above.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, todayTimeStamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, todayTimeStamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, check_promo);
    _argIndex = 4;
    _statement.bindLong(_argIndex, service_type);
    _argIndex = 5;
    for (int _item : status_cash) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    _argIndex = 5+_inputSize_2;
    for (int _item_1 : carTypes) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex ++;
    }
    _argIndex = 5+_inputSize_2+_inputSize_3;
    if (company_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,company_name);
    }
    _argIndex = 6+_inputSize_2+_inputSize_3;
    if (company_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,company_name);
    }
    _argIndex = 7+_inputSize_2+_inputSize_3;
    if (company_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,company_name);
    }
    _argIndex = _argCount;
    _statement.bindLong(_argIndex, timeFrom);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfServiceType = _cursor.getColumnIndexOrThrow("service_type");
      final int _cursorIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
      final int _cursorIndexOfKm = _cursor.getColumnIndexOrThrow("kilometer");
      final int _cursorIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
      final int _cursorIndexOfGeoLat = _cursor.getColumnIndexOrThrow("geo_lat");
      final int _cursorIndexOfGeoLon = _cursor.getColumnIndexOrThrow("geo_lon");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("full_address");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("address_index");
      final int _cursorIndexOfRoad = _cursor.getColumnIndexOrThrow("road_name");
      final int _cursorIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("comment");
      final List<PartnerList> _result = new ArrayList<PartnerList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PartnerList _item_2;
        _item_2 = new PartnerList();
        _item_2.id = _cursor.getInt(_cursorIndexOfId);
        _item_2.service_type = _cursor.getInt(_cursorIndexOfServiceType);
        _item_2.name_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_2.kilometer = _cursor.getInt(_cursorIndexOfKm);
        _item_2.status_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        _item_2.geo_lat = _cursor.getString(_cursorIndexOfGeoLat);
        _item_2.geo_lon = _cursor.getString(_cursorIndexOfGeoLon);
        _item_2.full_address = _cursor.getString(_cursorIndexOfAddress);
        _item_2.address_index = _cursor.getString(_cursorIndexOfIndex);
        _item_2.road_name = _cursor.getString(_cursorIndexOfRoad);
        _item_2.our_object = _cursor.getInt(_cursorIndexOfOurObject);
        _item_2.comment = _cursor.getString(_cursorIndexOfMessage);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
