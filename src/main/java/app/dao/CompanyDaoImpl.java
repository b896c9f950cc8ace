package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;
import ru.telvolin.i_database.model.PartnerMap;
import util.QueryBuilder;

/**
 * SQL is built at runtime because the IN lists grow with the arrays passed in. Every method maps
 * the same 11 columns to PartnerMap.
 */
public final class CompanyDaoImpl implements CompanyDao {
    private final RoomDatabase database;
    private final androidx.room.b_2 entityAdapter;

    /**
     * Returns companies off any road in a region, filtered by service type, status_cash, car type
     * and text, optionally only those with an active promotion.
     */
    @Override
    public List<PartnerMap> queryPartnerMapsX(int service_type, int[] ids, int[] carTypes, String domainName, String region, long startAt, int checkPromotion) {
        StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
        _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
        // region is matched as a substring of region_name or city_or_settlement_name. The INNER
        // JOIN drops companies with no such address. A company with several matching addresses
        // comes back once per address. A null region matches no address.
        _stringBuilder.append(" INNER JOIN company_address_list ON company_address_list.company_id = company.id AND (company_address_list.region_name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%') ");
        // A promotion joins only if it is active at startAt, so startAt is bound for both ends. A
        // 0 in start_at or end_at leaves that side open. Example: start_at 0 and end_at 100 match
        // any startAt up to 100. Several active promotions repeat the company row.
        _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.end_at = 0)");
        _stringBuilder.append(" LEFT JOIN road ON company.road_id = road.id");
        // road_id = 0 limits this query to companies not tied to a road. road_name then comes only
        // from a road row with id 0, if one exists.
        _stringBuilder.append(" WHERE company.road_id = 0 AND company.service_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND company.status_cash IN(");
        // ids filters status_cash, not company.id. An empty array leaves IN() always false in
        // SQLite, so the result is empty; the same holds for carTypes.
        final int _inputSize = ids.length;
        // The index arithmetic below assumes this appends exactly _inputSize placeholders.
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND company.car_type IN(");
        final int _inputSize_1 = carTypes.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
        // domainName is searched in name, name_obj and full_address, hence three slots. A null
        // domainName turns every LIKE into NULL, so no row passes.
        _stringBuilder.append(") AND (company.name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%') AND  (");
        // checkPromotion 0 disables the promotion filter. Any other value keeps only rows where a
        // promotion joined, because promotion.id is NULL otherwise and the comparison fails.
        _stringBuilder.append("?");
        _stringBuilder.append(" = 0 OR promotion.id != 0) ");

        final String _sql = _stringBuilder.toString();
        // There are 9 single slots: region twice, startAt twice, service_type, domainName three
        // times and checkPromotion. Add one per element of ids and carTypes. It is written as 6 +
        // ids + 3 + carTypes to mirror where the lists fall.
        final int _argCount = 6 + _inputSize + 3 + _inputSize_1;
        final androidx.room.h_2 _statement = androidx.room.h_2.c(_sql, _argCount);
        // Argument indexes start at 1 and follow the order of ? in the SQL text, not the parameter
        // list. Moving a clause means shifting every later index and the constant offsets.
        int _argIndex = 1;
        if (region == null) {
            _statement.H(_argIndex);
        } else {
            _statement.j(_argIndex, region);
        }
        _argIndex = 2;
        if (region == null) {
            _statement.H(_argIndex);
        } else {
            _statement.j(_argIndex, region);
        }
        _argIndex = 3;
        _statement.w(_argIndex, startAt);
        _argIndex = 4;
        _statement.w(_argIndex, startAt);
        _argIndex = 5;
        _statement.w(_argIndex, service_type);
        _argIndex = 6;
        for (int _item : ids) {
            _statement.w(_argIndex, _item);
            ++_argIndex;
        }
        _argIndex = 6 + _inputSize;
        for (int _item_1 : carTypes) {
            _statement.w(_argIndex, _item_1);
            ++_argIndex;
        }
        _argIndex = 6 + _inputSize + _inputSize_1;
        if (domainName == null) {
            _statement.H(_argIndex);
        } else {
            _statement.j(_argIndex, domainName);
        }
        _argIndex = 7 + _inputSize + _inputSize_1;
        if (domainName == null) {
            _statement.H(_argIndex);
        } else {
            _statement.j(_argIndex, domainName);
        }
        _argIndex = 8 + _inputSize + _inputSize_1;
        if (domainName == null) {
            _statement.H(_argIndex);
        } else {
            _statement.j(_argIndex, domainName);
        }
        _argIndex = 9 + _inputSize + _inputSize_1;
        _statement.w(_argIndex, checkPromotion);
        final Cursor _cursor = this.database.q(_statement);
        try {
            // Columns are looked up by bare name, which is why road.name is aliased to road_name.
            // Another selected column with the same bare name would make these lookups ambiguous.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
            int _cursorIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
            int _cursorIndexOfRoadName = _cursor.getColumnIndexOrThrow("road_name");
            int _cursorIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
            int _cursorIndexOfKilometer = _cursor.getColumnIndexOrThrow("kilometer");
            int _cursorIndexOfGeoLat = _cursor.getColumnIndexOrThrow("geo_lat");
            int _cursorIndexOfGeoLon = _cursor.getColumnIndexOrThrow("geo_lon");
            int _cursorIndexOfFullAddress = _cursor.getColumnIndexOrThrow("full_address");
            int _cursorIndexOfAddressIndex = _cursor.getColumnIndexOrThrow("address_index");
            int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
            // The list is empty, never null, when nothing matches.
            final List<PartnerMap> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PartnerMap _item_2 = new PartnerMap();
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
                // comment is null when no promotion joined.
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
     * Returns companies on one road that carry a given marker and all requested properties, with
     * optional direction and kilometer filters.
     */
    @Override
    public List<PartnerMap> queryPartnerMapsY(int service_type, int[] ids, int[] carTypes, String domainName, int road_id, int[] property_id, int property_size, int city_start, int city_final, int kilometer, long startAt, int checkPromotion, int checkIM) {
        StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
        _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company");
        // ADS counts, per company, the requested properties it has with value = 0; property_size
        // below decides how many are required.
        _stringBuilder.append(" INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties");
        _stringBuilder.append(" LEFT JOIN company ON company.id = service_properties.company_id");
        _stringBuilder.append(" INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
        _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
        // An empty property_id makes IN() false, so ADS is empty and nothing is returned.
        final int _inputSize = property_id.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id) ");
        _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.end_at = 0)");
        _stringBuilder.append(" LEFT JOIN company_address_list ON company_address_list.company_id = company.id");
        // Only companies on the single road road_id survive this INNER JOIN, so road_name is
        // always filled.
        _stringBuilder.append(" INNER JOIN road ON company.road_id = road.id AND (company.road_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(")");
        _stringBuilder.append("INNER JOIN markers_list ON markers_list.company_id = company.id");
        _stringBuilder.append(" WHERE company.service_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND company.status_cash IN(");
        final int _inputSize_1 = ids.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") AND  (");
        _stringBuilder.append("?");
        _stringBuilder.append(" = 0 OR promotion.id != 0) ");
        _stringBuilder.append(" AND company.car_type IN(");
        final int _inputSize_2 = carTypes.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_2);
        _stringBuilder.append(") AND (company.name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%') AND (");
        _stringBuilder.append("?");
        _stringBuilder.append(" = -1 OR (company.city_start != 0 AND company.city_final != 0 AND");
        _stringBuilder.append(" (SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start) ");
        _stringBuilder.append(" > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1");
        _stringBuilder.append(" WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start) ");
        _stringBuilder.append(" < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
        _stringBuilder.append("?");
        _stringBuilder.append("))");
        _stringBuilder.append(" AND  ((");
        _stringBuilder.append("?");
        _stringBuilder.append(" == -1 AND ");
        _stringBuilder.append("?");
        _stringBuilder.append(" == -1) OR (company.kilometer BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append("))");
        _stringBuilder.append("  AND markers_list.marker_id = ");
        _stringBuilder.append("?");
        // Rows come ordered by kilometer, then name_obj. queryPartnerMapsX has no ORDER BY, so its
        // order is unspecified.
        _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");

        final String _sql = _stringBuilder.toString();
        // There are 16 single slots: property_size, startAt twice, road_id, service_type,
        // checkPromotion, domainName three times, and city_start, city_final and kilometer twice
        // each, then checkIM. Add one slot per element of property_id, ids and carTypes.
        final int _argCount = 16 + _inputSize + _inputSize_1 + _inputSize_2;
        final androidx.room.h_2 _statement = androidx.room.h_2.c(_sql, _argCount);
        int _argIndex = 1;
        for (int _item : property_id) {
            _statement.w(_argIndex, _item);
            ++_argIndex;
        }
        // property_size must equal ADS.count exactly. That count is the number of
        // service_properties rows with value = 0 among property_id whose property exists for the
        // company's service type. Example: property_id {3, 7} with property_size 2 keeps only
        // companies having both. A repeated id in property_id does not raise the count.
        _argIndex = 1 + _inputSize;
        _statement.w(_argIndex, property_size);
        _argIndex = 2 + _inputSize;
        _statement.w(_argIndex, startAt);
        _argIndex = 3 + _inputSize;
        _statement.w(_argIndex, startAt);
        _argIndex = 4 + _inputSize;
        _statement.w(_argIndex, road_id);
        _argIndex = 5 + _inputSize;
        _statement.w(_argIndex, service_type);
        _argIndex = 6 + _inputSize;
        for (int _item_1 : ids) {
            _statement.w(_argIndex, _item_1);
            ++_argIndex;
        }
        _argIndex = 6 + _inputSize + _inputSize_1;
        _statement.w(_argIndex, checkPromotion);
        _argIndex = 7 + _inputSize + _inputSize_1;
        for (int _item_2 : carTypes) {
            _statement.w(_argIndex, _item_2);
            ++_argIndex;
        }
        _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
        if (domainName == null) {
            _statement.H(_argIndex);
        } else {
            _statement.j(_argIndex, domainName);
        }
        _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2;
        if (domainName == null) {
            _statement.H(_argIndex);
        } else {
            _statement.j(_argIndex, domainName);
        }
        _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
        if (domainName == null) {
            _statement.H(_argIndex);
        } else {
            _statement.j(_argIndex, domainName);
        }
        // city_start fills two slots. The first is the -1 switch that turns the direction test
        // off. The second is the value the CASE result must equal: 1 when the city_start object's
        // road_info kilometer exceeds the city_final one's, 2 when it is smaller, and 0 when they
        // are equal or either lookup finds no row.
        _argIndex = 10 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.w(_argIndex, city_start);
        _argIndex = 11 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.w(_argIndex, city_start);
        // city_final and kilometer are each bound twice. Both -1 skips the range test; otherwise
        // company.kilometer must lie in [city_final, kilometer] inclusive. Example: 10 and 50 keep
        // companies at km 10 to 50. If only one is -1, the range still applies with -1 as a bound,
        // and city_final above kilometer matches nothing.
        _argIndex = 12 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.w(_argIndex, city_final);
        _argIndex = 13 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.w(_argIndex, kilometer);
        _argIndex = 14 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.w(_argIndex, city_final);
        _argIndex = 15 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.w(_argIndex, kilometer);
        // checkIM is compared with markers_list.marker_id. That join is INNER, so companies
        // without this marker never appear.
        _argIndex = 16 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.w(_argIndex, checkIM);
        final Cursor _cursor = this.database.q(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
            int _cursorIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
            int _cursorIndexOfRoadName = _cursor.getColumnIndexOrThrow("road_name");
            int _cursorIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
            int _cursorIndexOfKilometer = _cursor.getColumnIndexOrThrow("kilometer");
            int _cursorIndexOfGeoLat = _cursor.getColumnIndexOrThrow("geo_lat");
            int _cursorIndexOfGeoLon = _cursor.getColumnIndexOrThrow("geo_lon");
            int _cursorIndexOfFullAddress = _cursor.getColumnIndexOrThrow("full_address");
            int _cursorIndexOfAddressIndex = _cursor.getColumnIndexOrThrow("address_index");
            int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
            final List<PartnerMap> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PartnerMap _item_3 = new PartnerMap();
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
            _statement.o();
        }
    }

    /**
     * Like queryPartnerMapsX, but it requires the property set instead of service_type and
     * car_type, and sorts the result.
     */
    @Override
    public List<PartnerMap> queryPartnerMapsZ(int[] ids, String domainName, int[] property_id, int property_size, String region, long startAt, int checkPromotion) {
        StringBuilder _stringBuilder = QueryBuilder.newStringBuilder();
        _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
        _stringBuilder.append(" INNER JOIN company_address_list ON company_address_list.company_id = company.id AND (company_address_list.region_name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%') ");
        _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.end_at = 0)");
        _stringBuilder.append(" LEFT JOIN road ON company.road_id = road.id");
        // Same property rule as queryPartnerMapsY: ADS.count must equal property_size.
        _stringBuilder.append(" INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties");
        _stringBuilder.append(" LEFT JOIN company ON company.id = service_properties.company_id");
        _stringBuilder.append(" INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
        _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
        final int _inputSize = property_id.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id)");

        // There is no service_type or car_type filter here; only status_cash, the text search, the
        // property set and the promotion switch narrow the rows.
        _stringBuilder.append(" WHERE company.road_id = 0 AND company.status_cash IN(");
        final int _inputSize_1 = ids.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") AND (company.name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%') AND  (");
        _stringBuilder.append("?");
        _stringBuilder.append(" = 0 OR promotion.id != 0) ");
        _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");

        final String _sql = _stringBuilder.toString();
        // There are 9 single slots: region twice, startAt twice, property_size, domainName three
        // times and checkPromotion. Add one per element of property_id and ids.
        final int _argCount = 9 + _inputSize + _inputSize_1;
        final androidx.room.h_2 _statement = androidx.room.h_2.c(_sql, _argCount);
        int _argIndex = 1;
        if (region == null) {
            _statement.H(_argIndex);
        } else {
            _statement.j(_argIndex, region);
        }
        _argIndex = 2;
        if (region == null) {
            _statement.H(_argIndex);
        } else {
            _statement.j(_argIndex, region);
        }
        _argIndex = 3;
        _statement.w(_argIndex, startAt);
        _argIndex = 4;
        _statement.w(_argIndex, startAt);
        _argIndex = 5;
        for (int _item : property_id) {
            _statement.w(_argIndex, _item);
            ++_argIndex;
        }
        _argIndex = 5 + _inputSize;
        _statement.w(_argIndex, property_size);
        _argIndex = 6 + _inputSize;
        for (int _item_1 : ids) {
            _statement.w(_argIndex, _item_1);
            ++_argIndex;
        }
        _argIndex = 6 + _inputSize + _inputSize_1;
        if (domainName == null) {
            _statement.H(_argIndex);
        } else {
            _statement.j(_argIndex, domainName);
        }
        _argIndex = 7 + _inputSize + _inputSize_1;
        if (domainName == null) {
            _statement.H(_argIndex);
        } else {
            _statement.j(_argIndex, domainName);
        }
        _argIndex = 8 + _inputSize + _inputSize_1;
        if (domainName == null) {
            _statement.H(_argIndex);
        } else {
            _statement.j(_argIndex, domainName);
        }
        _argIndex = 9 + _inputSize + _inputSize_1;
        _statement.w(_argIndex, checkPromotion);
        final Cursor _cursor = this.database.q(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
            int _cursorIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
            int _cursorIndexOfRoadName = _cursor.getColumnIndexOrThrow("road_name");
            int _cursorIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
            int _cursorIndexOfKilometer = _cursor.getColumnIndexOrThrow("kilometer");
            int _cursorIndexOfGeoLat = _cursor.getColumnIndexOrThrow("geo_lat");
            int _cursorIndexOfGeoLon = _cursor.getColumnIndexOrThrow("geo_lon");
            int _cursorIndexOfFullAddress = _cursor.getColumnIndexOrThrow("full_address");
            int _cursorIndexOfAddressIndex = _cursor.getColumnIndexOrThrow("address_index");
            int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
            final List<PartnerMap> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PartnerMap _item_2 = new PartnerMap();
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
}
