package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.b_2;

import java.util.ArrayList;
import java.util.List;
import ru.telvolin.i_database.model.PartnerList;
import ru.telvolin.i_database.model.PartnerMap;

/**
 * Room-style DAO whose SQL is assembled at run time because the IN lists vary in length. Every
 * bind index below is computed from the array lengths, so the placeholder order in each string and
 * the bind order must change together.
 */
public final class PartnerDaoImpl implements CompanyDao {
    private final RoomDatabase database;
    private final b_2 entityAdapter;

    /**
     * Lists companies that are not tied to a road and whose region or settlement name contains
     * cityName. A company with several matching address rows or active promotions comes back once
     * per combination, because nothing here groups the joined rows.
     */
    @Override
    public List<PartnerList> queryPartnerListsByCity(final int type, final int[] cashes,
            final int[] carTypes, final String search, final String cityName, final int[] properties,
            final int propertiesCount, final long dateNow, final int promotion) {
        final StringBuilder _stringBuilder = util.QueryBuilder.newStringBuilder();
        _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
        // Substring match on either name. A null cityName makes both LIKE patterns NULL, so no
        // address joins and the result is empty.
        _stringBuilder.append(" INNER JOIN company_address_list ON company_address_list.company_id = company.id AND (company_address_list.region_name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
        _stringBuilder.append("?");
        // For each company, counts the listed properties whose value is 0. A company passes only
        // when that count equals propertiesCount. An empty properties array leaves the IN list
        // with no values, which matches nothing and removes every row.
        _stringBuilder.append("||'%') INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
        _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
        final int _inputSize = properties.length;
        util.QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id) ");
        // A start_at or end_at of 0 leaves that side of the promotion window open. Both bounds are
        // compared against dateNow.
        _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.end_at = 0)");
        _stringBuilder.append(" LEFT JOIN road ON company.road_id = road.id");
        // Only companies with road_id 0 are kept, so this query never returns the road-bound rows
        // that queryPartnerMapsOnRoad returns.
        _stringBuilder.append(" WHERE company.road_id = 0 AND company.service_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND company.status_cash IN(");
        final int _inputSize_1 = cashes.length;
        util.QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") AND company.car_type IN(");
        final int _inputSize_2 = carTypes.length;
        util.QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_2);
        // The search text is matched as a substring against three columns. A null search turns
        // every pattern into NULL, so nothing matches. An empty string matches every non-null
        // value.
        _stringBuilder.append(") AND (company.name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%') AND ");
        // When promotion is 0 this clause is always true. Any other value keeps only rows that
        // joined a promotion active at dateNow, because an unmatched LEFT JOIN gives a NULL id and
        // the comparison fails.
        _stringBuilder.append(" (");
        _stringBuilder.append("?");
        _stringBuilder.append(" = 0 OR promotion.id != 0) ");
        final String _sql = _stringBuilder.toString();
        // Ten fixed placeholders plus one per array element. For example, 2 properties, 3 cashes
        // and 1 car type give 16, and promotion is bound at index 16.
        final int _argCount = 10 + _inputSize + _inputSize_1 + _inputSize_2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // cityName fills both LIKE placeholders of the address join, in indices 1 and 2.
        if (cityName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, cityName);
        }
        if (cityName == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, cityName);
        }
        int _argIndex = 3;
        for (int _item : properties) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Fixed parameters after the properties list shift by its length. With 2 properties,
        // propertiesCount is bound at 5 and type at 8.
        _statement.bindLong(3 + _inputSize, propertiesCount);
        _statement.bindLong(4 + _inputSize, dateNow);
        _statement.bindLong(5 + _inputSize, dateNow);
        _statement.bindLong(6 + _inputSize, type);
        _argIndex = 7 + _inputSize;
        for (int _item_1 : cashes) {
            _statement.bindLong(_argIndex, _item_1);
            _argIndex++;
        }
        _argIndex = 7 + _inputSize + _inputSize_1;
        for (int _item_2 : carTypes) {
            _statement.bindLong(_argIndex, _item_2);
            _argIndex++;
        }
        _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        // The promotion flag is the last placeholder in the string, so it takes the final index.
        _statement.bindLong(_argCount, promotion);
        final Cursor _cursor = database.query(_statement);
        try {
            // Columns are looked up by name, so every selected column, including the road_name
            // alias, must keep its label or this throws.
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
            // Columns from LEFT JOINs, such as geo_lat, road_name and comment, can be NULL. The
            // string fields then stay null.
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
     * Returns companies on road roadId in kilometer order, then name order. The INNER JOIN on road
     * drops companies with any other road.
     */
    @Override
    public List<PartnerMap> queryPartnerMapsOnRoad(final int[] cashes,
            final String search, final int[] properties,
            final int propertiesCount, final int roadId, final int cityStart, final int cityFinal, final int isTruck,
            final long dateNow, final int promotion) {
        final StringBuilder _stringBuilder = util.QueryBuilder.newStringBuilder();
        _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
        _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.end_at = 0)");
        // Unlike the list queries, the address join here is a LEFT JOIN, so a company with no
        // address still appears, with null address fields.
        _stringBuilder.append(" LEFT JOIN company_address_list ON company_address_list.company_id = company.id INNER JOIN road ON company.road_id = road.id AND (company.road_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(")INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
        _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
        final int _inputSize = properties.length;
        util.QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id) WHERE company.status_cash IN(");
        final int _inputSize_1 = cashes.length;
        util.QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") AND ");
        _stringBuilder.append(" (");
        _stringBuilder.append("?");
        _stringBuilder.append(" = 0 OR promotion.id != 0) ");
        _stringBuilder.append(" AND (company.name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%') AND ");
        _stringBuilder.append("(");
        _stringBuilder.append("?");
        // When the first placeholder is -1 the direction check is skipped. Otherwise the company
        // needs non-zero city_start and city_final, and its CASE result must equal the next
        // placeholder. Both of these placeholders are bound from cityStart.
        _stringBuilder.append(" = -1 OR (company.city_start != 0 AND company.city_final != 0 AND ");
        // Compares the road_info kilometers of the two cities. For example, start at 120 and final
        // at 40 yields 1, the reverse yields 2, and equal or missing kilometers yield 0.
        _stringBuilder.append("(SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start) ");
        _stringBuilder.append(" > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start) ");
        _stringBuilder.append(" < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
        _stringBuilder.append("?");
        _stringBuilder.append(")) ");
        _stringBuilder.append(" AND ");
        // The range filter is skipped only when both leading placeholders are -1. Otherwise
        // company.kilometer must lie between the last two values, inclusive, and those come from
        // cityFinal and isTruck.
        _stringBuilder.append(" ((");
        _stringBuilder.append("?");
        _stringBuilder.append(" == -1 AND ");
        _stringBuilder.append("?");
        _stringBuilder.append(" == -1) OR (company.kilometer BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append(")) ");
        _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");
        final String _sql = _stringBuilder.toString();
        // Fourteen fixed placeholders plus the properties and cashes lengths. With 2 properties
        // and 3 cashes this gives 19, and the last one is bound from isTruck.
        final int _argCount = 14 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, dateNow);
        _statement.bindLong(2, dateNow);
        _statement.bindLong(3, roadId);
        int _argIndex = 4;
        for (int _item : properties) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        _statement.bindLong(4 + _inputSize, propertiesCount);
        _argIndex = 5 + _inputSize;
        for (int _item_1 : cashes) {
            _statement.bindLong(_argIndex, _item_1);
            _argIndex++;
        }
        _statement.bindLong(5 + _inputSize + _inputSize_1, promotion);
        _argIndex = 6 + _inputSize + _inputSize_1;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        _argIndex = 7 + _inputSize + _inputSize_1;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        _argIndex = 8 + _inputSize + _inputSize_1;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        // The six trailing placeholders take cityStart, cityStart, cityFinal, isTruck, cityFinal
        // and isTruck, in that order. Reordering these lines changes which value each SQL
        // comparison sees.
        _statement.bindLong(9 + _inputSize + _inputSize_1, cityStart);
        _statement.bindLong(10 + _inputSize + _inputSize_1, cityStart);
        _statement.bindLong(11 + _inputSize + _inputSize_1, cityFinal);
        _statement.bindLong(12 + _inputSize + _inputSize_1, isTruck);
        _statement.bindLong(13 + _inputSize + _inputSize_1, cityFinal);
        _statement.bindLong(_argCount, isTruck);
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
     * Paged version of the list query over all roads. Rows with road_id 0 get a null road_name
     * from the LEFT JOIN.
     */
    @Override
    public List<PartnerList> queryPartnerListsPage(final int type, final int limit,
            final int[] cashes, final int[] carTypes, final String search,
            final int[] properties, final int propertiesCount, final long dateNow, final int promotion) {
        final StringBuilder _stringBuilder = util.QueryBuilder.newStringBuilder();
        _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
        _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.end_at = 0)");
        _stringBuilder.append(" LEFT JOIN company_address_list ON company_address_list.company_id = company.id LEFT JOIN road ON company.road_id = road.id INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
        _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
        final int _inputSize = properties.length;
        util.QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id) WHERE company.service_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND company.status_cash IN(");
        final int _inputSize_1 = cashes.length;
        util.QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") AND company.car_type IN(");
        final int _inputSize_2 = carTypes.length;
        util.QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_2);
        _stringBuilder.append(") AND (company.name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%') AND ");
        _stringBuilder.append(" (");
        _stringBuilder.append("?");
        _stringBuilder.append(" = 0 OR promotion.id != 0) ");
        _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");
        // Each page holds at most 51 rows. The limit argument supplies only the OFFSET, so callers
        // advance it themselves.
        _stringBuilder.append(" LIMIT 51 OFFSET ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // Nine fixed placeholders plus the three array lengths. The OFFSET is the final
        // placeholder, which is why limit is bound at _argCount.
        final int _argCount = 9 + _inputSize + _inputSize_1 + _inputSize_2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, dateNow);
        _statement.bindLong(2, dateNow);
        int _argIndex = 3;
        for (int _item : properties) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        _statement.bindLong(3 + _inputSize, propertiesCount);
        _statement.bindLong(4 + _inputSize, type);
        _argIndex = 5 + _inputSize;
        for (int _item_1 : cashes) {
            _statement.bindLong(_argIndex, _item_1);
            _argIndex++;
        }
        _argIndex = 5 + _inputSize + _inputSize_1;
        for (int _item_2 : carTypes) {
            _statement.bindLong(_argIndex, _item_2);
            _argIndex++;
        }
        _argIndex = 5 + _inputSize + _inputSize_1 + _inputSize_2;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        _argIndex = 6 + _inputSize + _inputSize_1 + _inputSize_2;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
        _statement.bindLong(8 + _inputSize + _inputSize_1 + _inputSize_2, promotion);
        // Binding limit at any other index would put it in a filter placeholder and shift the
        // OFFSET.
        _statement.bindLong(_argCount, limit);
        final Cursor _cursor = database.query(_statement);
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
}
