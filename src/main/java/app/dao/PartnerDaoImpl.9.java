package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import ru.telvolin.i_database.model.PartnerList;
import ru.telvolin.i_database.model.PartnerMap;
import util.QueryBuilder;

// Room queries over companies, their addresses, roads and promotions, mapped to partner objects.
public final class PartnerDaoImpl implements CompanyDao {
    /**
     * All three queries run on this database and close their cursor and statement in a finally
     * block before returning.
     */
    private final RoomDatabase database;

    private final androidx.room.b_2 entityAdapter;

    /**
     * Returns map markers for off-road companies (road_id = 0) of one service type that are linked
     * to marker mId. They are filtered by address, required properties, cash status, car type and
     * search text, and by an active promotion when temp is not 0. A company can appear once per
     * matching address and per joined promotion.
     */
    @Override
    public List<PartnerMap> queryPartnerMapsR(int service_type, int[] status_cash, int[] car_type,
            String region_name, String city_or_settlement_name, int[] s_name_ids,
            int section_count, long unixtime, int temp, int mId) {
        final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
        // Each '%'||?||'%' pattern is a substring match. A % or _ inside the bound text still acts
        // as a wildcard, and a null value makes the whole pattern null, so that LIKE is never
        // true.
        _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS "
                + "road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, "
                + "company_address_list.geo_lon, company_address_list.full_address, "
                + "company_address_list.address_index, promotion.comment FROM company  INNER JOIN "
                + "company_address_list ON company_address_list.company_id = company.id AND "
                + "(company_address_list.region_name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
        _stringBuilder.append("?");
        // ADS counts, per company, the service_properties rows whose p_name_id is in the list and
        // whose value is 0. The join keeps a company only when that count equals the bound number.
        // Example: ids {4, 7, 9} with a count of 3 keeps companies with all three properties at 0,
        // while a count of 2 keeps those with exactly two.
        _stringBuilder.append("||'%') INNER JOIN (SELECT service_properties.company_id, "
                + "count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN "
                + "company ON company.id = service_properties.company_id INNER JOIN properties ON "
                + "properties.service_type = company.service_type AND properties.p_name_id = "
                + "service_properties.p_name_id  WHERE value = 0 AND "
                + "service_properties.p_name_id IN(");
        final int _inputSize = s_name_ids.length;
        // Every array element adds one placeholder here and one bound value below, and the same
        // sizes feed _argCount, so these three must stay in step.
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        // The promotion window is inclusive, and 0 on either end leaves that side open. With
        // start_at 0 and end_at 1000, unixtime 500 or 1000 joins but 1001 does not. Companies
        // without such a promotion still come through with null promotion columns.
        _stringBuilder.append(" AND ADS.company_id = company.id)  LEFT JOIN promotion ON "
                + "company.id = promotion.company_id AND "
                + "(promotion.start_at <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        _stringBuilder.append("?");
        // Only companies not placed on a road pass here, so road_name is null unless a road row
        // has id 0.
        _stringBuilder.append(" OR promotion.end_at = 0) LEFT JOIN road ON "
                + "company.road_id = road.id INNER JOIN markers_list ON markers_list.company_id "
                + "= company.id WHERE company.road_id = 0 AND company.service_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND company.status_cash IN(");
        final int _inputSize_1 = status_cash.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") AND company.car_type IN(");
        final int _inputSize_2 = car_type.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_2);
        _stringBuilder.append(") AND (company.name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.full_address LIKE "
                + "'%'||");
        _stringBuilder.append("?");
        // When the bound flag is 0, no promotion filter applies. Otherwise promotion.id is null
        // for companies without an active promotion, the comparison is not true, and those rows
        // are dropped.
        _stringBuilder.append("||'%') AND  (");
        _stringBuilder.append("?");
        _stringBuilder.append(" = 0 OR promotion.id != 0)  AND markers_list.marker_id = ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // There are 11 fixed placeholders plus one per element of the three arrays, and acquire
        // sizes the argument slots from this. With 3 property ids, 2 cash statuses and 1 car type,
        // _argCount is 17 and mId lands on index 17.
        final int _argCount = 11 + _inputSize + _inputSize_1 + _inputSize_2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (city_or_settlement_name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, city_or_settlement_name);
        }
        _argIndex = 2;
        if (city_or_settlement_name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, city_or_settlement_name);
        }
        _argIndex = 3;
        for (int _item : s_name_ids) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Indexes after a list are shifted by the list size; with 3 property ids, section_count
        // goes to index 6.
        _argIndex = 3 + _inputSize;
        _statement.bindLong(_argIndex, section_count);
        // unixtime is bound twice because the start and end bounds are separate placeholders.
        _argIndex = 4 + _inputSize;
        _statement.bindLong(_argIndex, unixtime);
        _argIndex = 5 + _inputSize;
        _statement.bindLong(_argIndex, unixtime);
        _argIndex = 6 + _inputSize;
        _statement.bindLong(_argIndex, service_type);
        _argIndex = 7 + _inputSize;
        for (int _item_1 : status_cash) {
            _statement.bindLong(_argIndex, _item_1);
            _argIndex++;
        }
        _argIndex = 7 + _inputSize + _inputSize_1;
        for (int _item_2 : car_type) {
            _statement.bindLong(_argIndex, _item_2);
            _argIndex++;
        }
        _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
        if (region_name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, region_name);
        }
        _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2;
        if (region_name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, region_name);
        }
        _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
        if (region_name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, region_name);
        }
        _argIndex = 10 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.bindLong(_argIndex, temp);
        // The marker id fills the last placeholder, so its index equals _argCount.
        _argIndex = _argCount;
        _statement.bindLong(_argIndex, mId);
        final Cursor _cursor = database.query(_statement);
        final Cursor _cursor_1 = _cursor;
        // Each lookup throws if the column is absent, so aliases such as road_name in the SELECT
        // must match these strings. The finally below runs on that path too.
        try {
            final int _cursorIndexOfId = _cursor_1.getColumnIndexOrThrow("id");
            final int _cursorIndexOfStatusCash = _cursor_1.getColumnIndexOrThrow("status_cash");
            final int _cursorIndexOfOurObject = _cursor_1.getColumnIndexOrThrow("our_object");
            final int _cursorIndexOfRoadName = _cursor_1.getColumnIndexOrThrow("road_name");
            final int _cursorIndexOfNameObj = _cursor_1.getColumnIndexOrThrow("name_obj");
            final int _cursorIndexOfKilometer = _cursor_1.getColumnIndexOrThrow("kilometer");
            final int _cursorIndexOfGeoLat = _cursor_1.getColumnIndexOrThrow("geo_lat");
            final int _cursorIndexOfGeoLon = _cursor_1.getColumnIndexOrThrow("geo_lon");
            final int _cursorIndexOfFullAddress = _cursor_1.getColumnIndexOrThrow("full_address");
            final int _cursorIndexOfAddressIndex = _cursor_1.getColumnIndexOrThrow("address_index");
            final int _cursorIndexOfComment = _cursor_1.getColumnIndexOrThrow("comment");
            final List<PartnerMap> _result = new ArrayList<PartnerMap>(_cursor_1.getCount());
            while (_cursor_1.moveToNext()) {
                final PartnerMap _item_3;
                _item_3 = new PartnerMap();
                _item_3.id = _cursor_1.getInt(_cursorIndexOfId);
                _item_3.status_cash = _cursor_1.getInt(_cursorIndexOfStatusCash);
                _item_3.our_object = _cursor_1.getInt(_cursorIndexOfOurObject);
                _item_3.road_name = _cursor_1.getString(_cursorIndexOfRoadName);
                _item_3.name_obj = _cursor_1.getString(_cursorIndexOfNameObj);
                _item_3.kilometer = _cursor_1.getInt(_cursorIndexOfKilometer);
                _item_3.geo_lat = _cursor_1.getString(_cursorIndexOfGeoLat);
                _item_3.geo_lon = _cursor_1.getString(_cursorIndexOfGeoLon);
                _item_3.full_address = _cursor_1.getString(_cursorIndexOfFullAddress);
                _item_3.address_index = _cursor_1.getString(_cursorIndexOfAddressIndex);
                // comment stays null for rows where no active promotion was joined.
                _item_3.comment = _cursor_1.getString(_cursorIndexOfComment);
                _result.add(_item_3);
            }
            return _result;
        } finally {
            _cursor_1.close();
            _statement.o();
        }
    }

    /**
     * Returns one page of up to 51 rows for companies on an existing road, ordered by kilometer
     * and then name_obj. Rows are filtered by service type, cash status, car type, s_name, travel
     * direction, kilometer range and, optionally, an active promotion. offset counts rows, not
     * pages.
     */
    @Override
    public List<PartnerList> queryPartnerListsS(int road_id, int offset, int[] status_cash,
            int[] car_type, String s_name, int service_type, int s_object_start,
            int s_km_start, int s_km_final, long unixtime, int status_promotion) {
        final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
        _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, "
                + "company.kilometer, company.status_cash, company_address_list.geo_lat, "
                + "company_address_list.geo_lon, company_address_list.full_address, "
                + "company_address_list.address_index, road.name AS road_name, company.our_object, "
                + "promotion.comment FROM company  LEFT JOIN promotion ON company.id = "
                + "promotion.company_id AND (promotion.start_at <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        _stringBuilder.append("?");
        // This LEFT JOIN keeps companies without an address, with null address columns, while a
        // company with several addresses yields one row per address. Each of those rows counts
        // against the 51-row limit. The INNER JOIN on road drops companies whose road_id matches
        // no road row.
        _stringBuilder.append(" OR promotion.end_at = 0) LEFT JOIN company_address_list ON "
                + "company_address_list.company_id = company.id INNER JOIN road ON company."
                + "road_id = road.id AND (company.road_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(") WHERE company.service_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND company.status_cash IN(");
        final int _inputSize = status_cash.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND company.car_type IN(");
        final int _inputSize_1 = car_type.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") AND (company.name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.full_address LIKE "
                + "'%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%') AND (");
        _stringBuilder.append("?");
        // The direction check is skipped when the bound value is -1. Otherwise city_start and
        // city_final must both be non-zero and the CASE must equal it. The CASE gives 1 when the
        // start city's road_info kilometer is greater than the final's, 2 when it is smaller, and
        // 0 when they are equal or either lookup finds no row. Example: start at km 120 and final
        // at km 40 gives 1.
        _stringBuilder.append(" = -1 OR (company.city_start != 0 AND company.city_final != 0 "
                + "AND ");
        _stringBuilder.append("(SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE "
                + "road_info.object_id = company.city_start)  > (SELECT kilometer FROM road_info "
                + "WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT "
                + "kilometer FROM road_info WHERE road_info.object_id = company.city_start)  < "
                + "(SELECT kilometer FROM road_info WHERE road_info.object_id = "
                + "company.city_final) THEN 2 ELSE 0 END) = ");
        _stringBuilder.append("?");
        // The kilometer filter is off only when both bounds are -1, and BETWEEN is inclusive. So
        // -1 and 50 keeps kilometers -1 through 50, and a start above the final matches nothing.
        _stringBuilder.append("))  AND  ((");
        _stringBuilder.append("?");
        _stringBuilder.append(" == -1 AND ");
        _stringBuilder.append("?");
        _stringBuilder.append(" == -1) OR (company.kilometer BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append("))  AND  (");
        _stringBuilder.append("?");
        // Rows that tie on both kilometer and name_obj have no fixed order, so they can shift
        // between pages as offset grows.
        _stringBuilder.append(" = 0 OR promotion.id != 0)  ORDER BY company.kilometer, "
                + "company.name_obj LIMIT 51 OFFSET ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // There are 15 fixed placeholders plus one per status_cash and car_type element. With 2
        // statuses and 3 car types, _argCount is 20 and offset binds at index 20.
        final int _argCount = 15 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, unixtime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, unixtime);
        _argIndex = 3;
        _statement.bindLong(_argIndex, service_type);
        _argIndex = 4;
        _statement.bindLong(_argIndex, road_id);
        _argIndex = 5;
        for (int _item : status_cash) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        _argIndex = 5 + _inputSize;
        for (int _item_1 : car_type) {
            _statement.bindLong(_argIndex, _item_1);
            _argIndex++;
        }
        _argIndex = 5 + _inputSize + _inputSize_1;
        if (s_name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, s_name);
        }
        _argIndex = _inputSize + 6 + _inputSize_1;
        if (s_name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, s_name);
        }
        _argIndex = _inputSize + 7 + _inputSize_1;
        if (s_name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, s_name);
        }
        // the same value feeds both the "-1" check and the direction comparison
        _argIndex = 8 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, s_object_start);
        _argIndex = 9 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, s_object_start);
        // s_km_start and s_km_final are each bound twice, first for the -1 checks and then for
        // BETWEEN.
        _argIndex = 10 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, s_km_start);
        _argIndex = 11 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, s_km_final);
        _argIndex = 12 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, s_km_start);
        _argIndex = 13 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, s_km_final);
        _argIndex = 14 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, status_promotion);
        // offset always fills the last placeholder.
        _argIndex = _argCount;
        _statement.bindLong(_argIndex, offset);
        final Cursor _cursor = database.query(_statement);
        final Cursor _cursor_1 = _cursor;
        try {
            final int _cursorIndexOfId = _cursor_1.getColumnIndexOrThrow("id");
            final int _cursorIndexOfServiceType = _cursor_1.getColumnIndexOrThrow("service_type");
            final int _cursorIndexOfNameObj = _cursor_1.getColumnIndexOrThrow("name_obj");
            final int _cursorIndexOfKilometer = _cursor_1.getColumnIndexOrThrow("kilometer");
            final int _cursorIndexOfStatusCash = _cursor_1.getColumnIndexOrThrow("status_cash");
            final int _cursorIndexOfGeoLat = _cursor_1.getColumnIndexOrThrow("geo_lat");
            final int _cursorIndexOfGeoLon = _cursor_1.getColumnIndexOrThrow("geo_lon");
            final int _cursorIndexOfFullAddress = _cursor_1.getColumnIndexOrThrow("full_address");
            final int _cursorIndexOfAddressIndex = _cursor_1.getColumnIndexOrThrow("address_index");
            final int _cursorIndexOfRoadName = _cursor_1.getColumnIndexOrThrow("road_name");
            final int _cursorIndexOfOurObject = _cursor_1.getColumnIndexOrThrow("our_object");
            final int _cursorIndexOfComment = _cursor_1.getColumnIndexOrThrow("comment");
            final List<PartnerList> _result = new ArrayList<PartnerList>(_cursor_1.getCount());
            while (_cursor_1.moveToNext()) {
                final PartnerList _item_2;
                _item_2 = new PartnerList();
                _item_2.id = _cursor_1.getInt(_cursorIndexOfId);
                _item_2.service_type = _cursor_1.getInt(_cursorIndexOfServiceType);
                _item_2.name_obj = _cursor_1.getString(_cursorIndexOfNameObj);
                _item_2.kilometer = _cursor_1.getInt(_cursorIndexOfKilometer);
                _item_2.status_cash = _cursor_1.getInt(_cursorIndexOfStatusCash);
                _item_2.geo_lat = _cursor_1.getString(_cursorIndexOfGeoLat);
                _item_2.geo_lon = _cursor_1.getString(_cursorIndexOfGeoLon);
                _item_2.full_address = _cursor_1.getString(_cursorIndexOfFullAddress);
                _item_2.address_index = _cursor_1.getString(_cursorIndexOfAddressIndex);
                _item_2.road_name = _cursor_1.getString(_cursorIndexOfRoadName);
                _item_2.our_object = _cursor_1.getInt(_cursorIndexOfOurObject);
                _item_2.comment = _cursor_1.getString(_cursorIndexOfComment);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor_1.close();
            _statement.o();
        }
    }

    /**
     * Returns map markers for off-road companies linked to marker mId, ordered by kilometer and
     * then name_obj. They are filtered by the region or city text adr, the required properties
     * p_term_ids, cash status, the search text p_term and, optionally, an active promotion. There
     * is no service type or car type filter here.
     */
    @Override
    public List<PartnerMap> queryPartnerMapsT(int[] status_cash, String p_term, int[] p_term_ids,
            int p_term_ids_size, String adr, long unixtime, int temp, int mId) {
        final StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
        _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name "
                + "AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat,"
                + " company_address_list.geo_lon, company_address_list.full_address, "
                + "company_address_list.address_index, promotion.comment FROM company  INNER JOIN "
                + "company_address_list ON company_address_list.company_id = company.id AND "
                + "(company_address_list.region_name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%')  LEFT JOIN promotion ON company.id = "
                + "promotion.company_id AND (promotion.start_at <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        _stringBuilder.append("?");
        // This is the same per-company property count as in queryPartnerMapsR, compared against
        // p_term_ids_size. Duplicates in p_term_ids do not raise the count, since IN matches each
        // row once.
        _stringBuilder.append(" OR promotion.end_at = 0) LEFT JOIN road ON company.road_id = "
                + "road.id INNER JOIN (SELECT service_properties.company_id, count"
                + "(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN "
                + "company ON company.id = service_properties.company_id INNER JOIN properties ON "
                + "properties.service_type = company.service_type AND properties.p_name_id = "
                + "service_properties.p_name_id  WHERE value = 0 AND "
                + "service_properties.p_name_id IN(");
        final int _inputSize = p_term_ids.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id) INNER JOIN markers_list ON "
                + "markers_list.company_id = company.id WHERE company.road_id = 0 AND "
                + "company.status_cash IN(");
        final int _inputSize_1 = status_cash.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") AND (company.name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.full_address LIKE "
                + "'%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%') AND  (");
        _stringBuilder.append("?");
        _stringBuilder.append(" = 0 OR promotion.id != 0)  AND markers_list.marker_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");
        final String _sql = _stringBuilder.toString();
        // There are 10 fixed placeholders plus one per element of p_term_ids and status_cash. With
        // 3 property ids and 2 statuses, _argCount is 15 and mId binds at index 15.
        final int _argCount = 10 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // adr fills both the region and the city pattern, so a company matches when either one
        // contains it.
        if (adr == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, adr);
        }
        _argIndex = 2;
        if (adr == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, adr);
        }
        _argIndex = 3;
        _statement.bindLong(_argIndex, unixtime);
        _argIndex = 4;
        _statement.bindLong(_argIndex, unixtime);
        _argIndex = 5;
        for (int _item : p_term_ids) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        _argIndex = 5 + _inputSize;
        // p_term_ids_size is bound separately from the array, so only the caller keeps it
        // consistent with p_term_ids.
        _statement.bindLong(_argIndex, p_term_ids_size);
        _argIndex = 6 + _inputSize;
        for (int _item_1 : status_cash) {
            _statement.bindLong(_argIndex, _item_1);
            _argIndex++;
        }
        _argIndex = 6 + _inputSize + _inputSize_1;
        // p_term fills all three name and address patterns below.
        if (p_term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, p_term);
        }
        _argIndex = 7 + _inputSize + _inputSize_1;
        if (p_term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, p_term);
        }
        _argIndex = 8 + _inputSize + _inputSize_1;
        if (p_term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, p_term);
        }
        _argIndex = 9 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, temp);
        _argIndex = _argCount;
        _statement.bindLong(_argIndex, mId);
        final Cursor _cursor = database.query(_statement);
        final Cursor _cursor_1 = _cursor;
        try {
            final int _cursorIndexOfId = _cursor_1.getColumnIndexOrThrow("id");
            final int _cursorIndexOfStatusCash = _cursor_1.getColumnIndexOrThrow("status_cash");
            final int _cursorIndexOfOurObject = _cursor_1.getColumnIndexOrThrow("our_object");
            final int _cursorIndexOfRoadName = _cursor_1.getColumnIndexOrThrow("road_name");
            final int _cursorIndexOfNameObj = _cursor_1.getColumnIndexOrThrow("name_obj");
            final int _cursorIndexOfKilometer = _cursor_1.getColumnIndexOrThrow("kilometer");
            final int _cursorIndexOfGeoLat = _cursor_1.getColumnIndexOrThrow("geo_lat");
            final int _cursorIndexOfGeoLon = _cursor_1.getColumnIndexOrThrow("geo_lon");
            final int _cursorIndexOfFullAddress = _cursor_1.getColumnIndexOrThrow("full_address");
            final int _cursorIndexOfAddressIndex = _cursor_1.getColumnIndexOrThrow("address_index");
            final int _cursorIndexOfComment = _cursor_1.getColumnIndexOrThrow("comment");
            final List<PartnerMap> _result = new ArrayList<PartnerMap>(_cursor_1.getCount());
            while (_cursor_1.moveToNext()) {
                final PartnerMap _item_2;
                _item_2 = new PartnerMap();
                _item_2.id = _cursor_1.getInt(_cursorIndexOfId);
                _item_2.status_cash = _cursor_1.getInt(_cursorIndexOfStatusCash);
                _item_2.our_object = _cursor_1.getInt(_cursorIndexOfOurObject);
                _item_2.road_name = _cursor_1.getString(_cursorIndexOfRoadName);
                _item_2.name_obj = _cursor_1.getString(_cursorIndexOfNameObj);
                _item_2.kilometer = _cursor_1.getInt(_cursorIndexOfKilometer);
                _item_2.geo_lat = _cursor_1.getString(_cursorIndexOfGeoLat);
                _item_2.geo_lon = _cursor_1.getString(_cursorIndexOfGeoLon);
                _item_2.full_address = _cursor_1.getString(_cursorIndexOfFullAddress);
                _item_2.address_index = _cursor_1.getString(_cursorIndexOfAddressIndex);
                _item_2.comment = _cursor_1.getString(_cursorIndexOfComment);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor_1.close();
            _statement.o();
        }
    }
}
