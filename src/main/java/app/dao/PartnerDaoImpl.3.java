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
 * Builds each query at run time, because the IN lists take as many placeholders as the arrays
 * passed in have elements. The bind positions are computed from those array lengths.
 */
public final class PartnerDaoImpl implements CompanyDao {
    private final RoomDatabase database;
    private final androidx.room.b_2 entityAdapter;

    @Override
    public List<PartnerMap> queryPartnerMapsH(int[] statuses, String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly) {
        StringBuilder sb = QueryBuilder.newBuilder();
        sb.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company  LEFT JOIN promotion ON company.id = promotion.company_id ");
        // The promotion date checks sit in the LEFT JOIN's ON clause, not in WHERE. Companies
        // without a current promotion therefore still appear, with a NULL comment. A start_at or
        // end_at of 0 leaves that side of the window open.
        sb.append("AND (promotion.start_at <= ");
        sb.append("?");
        sb.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        sb.append("?");
        // ADS counts, per company, the requested property ids whose value is 0 and that also
        // appear in properties for that company's service type. The inner join on ADS.count =
        // propertyCount keeps a company only when that count equals propertyCount exactly. A
        // company with no counted rows has no ADS row and is dropped.
        sb.append(" OR promotion.end_at = 0) LEFT JOIN company_address_list ON company_address_list.company_id = company.id LEFT JOIN road ON company.road_id = road.id INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id  WHERE value = 0 AND service_properties.p_name_id IN(");
        int propertyIdCount = propertyIds.length;
        QueryBuilder.appendPlaceholders(sb, propertyIdCount);
        sb.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        sb.append("?");
        sb.append(" AND ADS.company_id = company.id) ");
        sb.append("WHERE company.status_cash IN(");
        int statusCount = statuses.length;
        QueryBuilder.appendPlaceholders(sb, statusCount);
        sb.append(") AND ");
        // The same term fills all three LIKE placeholders, so it is bound three times below. A
        // NULL term makes each pattern NULL, so no row passes this condition. An empty term
        // matches every non-NULL name or address.
        sb.append("(company.name LIKE '%'||");
        sb.append("?");
        sb.append("||'%' OR company.name_obj LIKE '%'||");
        sb.append("?");
        sb.append("||'%' OR company_address_list.full_address LIKE '%'||");
        sb.append("?");
        sb.append("||'%') AND  (");
        sb.append("?");
        // A promotionsOnly of 0 keeps every row. Any other value keeps only rows with a joined
        // promotion, since NULL != 0 is not true.
        sb.append(" = 0 OR promotion.id != 0)  ORDER BY company.kilometer, company.name_obj");
        String _sql = sb.toString();
        // Each "?" in the SQL needs exactly one bind, in text order and counted from 1. There are
        // seven fixed placeholders plus one per property id and one per status. With 2 property
        // ids and 3 statuses the count is 12: 1-2 now, 3-4 property ids, 5 propertyCount, 6-8
        // statuses, 9-11 term, 12 promotionsOnly.
        int _argCount = 7 + propertyIdCount + statusCount;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, now);
        _statement.bindLong(2, now);
        int _idx = 3;
        for (int _item : propertyIds) {
            _statement.bindLong(_idx, _item);
            _idx++;
        }
        _statement.bindLong(3 + propertyIdCount, propertyCount);
        int _idx2 = 4 + propertyIdCount;
        for (int status : statuses) {
            _statement.bindLong(_idx2, status);
            _idx2++;
        }
        int _idx3 = _idx2;
        if (term == null) {
            _statement.bindNull(_idx3);
        } else {
            _statement.bindString(_idx3, term);
        }
        int _idx4 = statusCount + 5 + propertyIdCount;
        if (term == null) {
            _statement.bindNull(_idx4);
        } else {
            _statement.bindString(_idx4, term);
        }
        int _idx5 = propertyIdCount + 6 + statusCount;
        if (term == null) {
            _statement.bindNull(_idx5);
        } else {
            _statement.bindString(_idx5, term);
        }
        // promotionsOnly is the last placeholder, so its position equals _argCount.
        _statement.bindLong(_argCount, promotionsOnly);
        Cursor _cursor = database.query(_statement);
        // The cursor is closed and the statement released even when a column lookup or a read
        // throws.
        try {
            // Column lookups use the result names, so "road_name" must match the alias in the
            // SELECT. A renamed column makes getColumnIndexOrThrow throw before any row is read.
            int _columnIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _columnIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
            int _columnIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
            int _columnIndexOfRoadName = _cursor.getColumnIndexOrThrow("road_name");
            int _columnIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
            int _columnIndexOfKilometer = _cursor.getColumnIndexOrThrow("kilometer");
            int _columnIndexOfGeoLat = _cursor.getColumnIndexOrThrow("geo_lat");
            int _columnIndexOfGeoLon = _cursor.getColumnIndexOrThrow("geo_lon");
            int _columnIndexOfFullAddress = _cursor.getColumnIndexOrThrow("full_address");
            int _columnIndexOfAddressIndex = _cursor.getColumnIndexOrThrow("address_index");
            int _columnIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
            List<PartnerMap> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                PartnerMap _item2 = new PartnerMap();
                _item2.id = _cursor.getInt(_columnIndexOfId);
                _item2.status_cash = _cursor.getInt(_columnIndexOfStatusCash);
                _item2.our_object = _cursor.getInt(_columnIndexOfOurObject);
                _item2.road_name = _cursor.getString(_columnIndexOfRoadName);
                _item2.name_obj = _cursor.getString(_columnIndexOfNameObj);
                _item2.kilometer = _cursor.getInt(_columnIndexOfKilometer);
                _item2.geo_lat = _cursor.getString(_columnIndexOfGeoLat);
                _item2.geo_lon = _cursor.getString(_columnIndexOfGeoLon);
                _item2.full_address = _cursor.getString(_columnIndexOfFullAddress);
                _item2.address_index = _cursor.getString(_columnIndexOfAddressIndex);
                _item2.comment = _cursor.getString(_columnIndexOfComment);
                _result.add(_item2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PartnerMap> queryPartnerMapsI(int[] statuses, String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly, int markerId) {
        StringBuilder sb = QueryBuilder.newBuilder();
        sb.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company  LEFT JOIN promotion ON company.id = promotion.company_id ");
        sb.append("AND (promotion.start_at <= ");
        sb.append("?");
        sb.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        sb.append("?");
        // Unlike queryPartnerMapsH, the address join is INNER, so companies without an address row
        // are excluded. Only companies linked to the given marker through markers_list are
        // returned.
        sb.append(" OR promotion.end_at = 0) INNER JOIN company_address_list ON company_address_list.company_id = company.id LEFT JOIN road ON company.road_id = road.id INNER JOIN markers_list ON markers_list.company_id = company.id  INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id  WHERE value = 0 AND service_properties.p_name_id IN(");
        int propertyIdCount = propertyIds.length;
        QueryBuilder.appendPlaceholders(sb, propertyIdCount);
        sb.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        sb.append("?");
        sb.append(" AND ADS.company_id = company.id) ");
        sb.append("WHERE company.status_cash IN(");
        int statusCount = statuses.length;
        QueryBuilder.appendPlaceholders(sb, statusCount);
        sb.append(") AND ");
        sb.append("(company.name LIKE '%'||");
        sb.append("?");
        sb.append("||'%' OR company.name_obj LIKE '%'||");
        sb.append("?");
        sb.append("||'%' OR company_address_list.full_address LIKE '%'||");
        sb.append("?");
        sb.append("||'%') AND  (");
        sb.append("?");
        sb.append(" = 0 OR promotion.id != 0)  AND markers_list.marker_id = ");
        sb.append("?");
        sb.append(" ORDER BY company.kilometer, company.name_obj");
        String _sql = sb.toString();
        // One more fixed placeholder than queryPartnerMapsH, for the marker id at the very end.
        // With 1 property id and 1 status the count is 10, and markerId lands on 10.
        int _argCount = 8 + propertyIdCount + statusCount;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, now);
        _statement.bindLong(2, now);
        int _idx = 3;
        for (int _item : propertyIds) {
            _statement.bindLong(_idx, _item);
            _idx++;
        }
        _statement.bindLong(3 + propertyIdCount, propertyCount);
        int _idx2 = 4 + propertyIdCount;
        for (int status : statuses) {
            _statement.bindLong(_idx2, status);
            _idx2++;
        }
        int _idx3 = _idx2;
        if (term == null) {
            _statement.bindNull(_idx3);
        } else {
            _statement.bindString(_idx3, term);
        }
        int _idx4 = statusCount + 5 + propertyIdCount;
        if (term == null) {
            _statement.bindNull(_idx4);
        } else {
            _statement.bindString(_idx4, term);
        }
        int _idx5 = statusCount + 6 + propertyIdCount;
        if (term == null) {
            _statement.bindNull(_idx5);
        } else {
            _statement.bindString(_idx5, term);
        }
        _statement.bindLong(statusCount + 7 + propertyIdCount, promotionsOnly);
        // markerId is the last placeholder here. promotionsOnly therefore sits one position
        // earlier than in queryPartnerMapsH.
        _statement.bindLong(_argCount, markerId);
        Cursor _cursor = database.query(_statement);
        try {
            int _columnIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _columnIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
            int _columnIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
            int _columnIndexOfRoadName = _cursor.getColumnIndexOrThrow("road_name");
            int _columnIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
            int _columnIndexOfKilometer = _cursor.getColumnIndexOrThrow("kilometer");
            int _columnIndexOfGeoLat = _cursor.getColumnIndexOrThrow("geo_lat");
            int _columnIndexOfGeoLon = _cursor.getColumnIndexOrThrow("geo_lon");
            int _columnIndexOfFullAddress = _cursor.getColumnIndexOrThrow("full_address");
            int _columnIndexOfAddressIndex = _cursor.getColumnIndexOrThrow("address_index");
            int _columnIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
            List<PartnerMap> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                PartnerMap _item2 = new PartnerMap();
                _item2.id = _cursor.getInt(_columnIndexOfId);
                _item2.status_cash = _cursor.getInt(_columnIndexOfStatusCash);
                _item2.our_object = _cursor.getInt(_columnIndexOfOurObject);
                _item2.road_name = _cursor.getString(_columnIndexOfRoadName);
                _item2.name_obj = _cursor.getString(_columnIndexOfNameObj);
                _item2.kilometer = _cursor.getInt(_columnIndexOfKilometer);
                _item2.geo_lat = _cursor.getString(_columnIndexOfGeoLat);
                _item2.geo_lon = _cursor.getString(_columnIndexOfGeoLon);
                _item2.full_address = _cursor.getString(_columnIndexOfFullAddress);
                _item2.address_index = _cursor.getString(_columnIndexOfAddressIndex);
                _item2.comment = _cursor.getString(_columnIndexOfComment);
                _result.add(_item2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PartnerList> queryPartnerListsJ(int serviceType, int[] statuses, int[] carTypes, String term, String region, long now, int promotionsOnly) {
        StringBuilder sb = QueryBuilder.newBuilder();
        sb.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company  ");
        // The region placeholder is used for both region_name and city_or_settlement_name, which
        // is why region is bound twice. A NULL region makes both patterns NULL, so no company
        // passes the address join.
        sb.append("INNER JOIN company_address_list ON company_address_list.company_id = company.id AND (company_address_list.region_name LIKE '%'||");
        sb.append("?");
        sb.append("||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
        sb.append("?");
        sb.append("||'%')  LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
        sb.append("?");
        sb.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        sb.append("?");
        // Only companies with road_id 0 are listed here. This query has no property filter and no
        // ORDER BY, so row order is not fixed.
        sb.append(" OR promotion.end_at = 0) LEFT JOIN road ON company.road_id = road.id WHERE company.road_id = 0 AND company.service_type = ");
        sb.append("?");
        sb.append(" AND company.status_cash IN(");
        int statusCount = statuses.length;
        QueryBuilder.appendPlaceholders(sb, statusCount);
        sb.append(") AND company.car_type IN(");
        int carTypeCount = carTypes.length;
        QueryBuilder.appendPlaceholders(sb, carTypeCount);
        sb.append(") AND (company.name LIKE '%'||");
        sb.append("?");
        sb.append("||'%' OR company.name_obj LIKE '%'||");
        sb.append("?");
        sb.append("||'%' OR company_address_list.full_address LIKE '%'||");
        sb.append("?");
        sb.append("||'%') AND  (");
        sb.append("?");
        sb.append(" = 0 OR promotion.id != 0) ");
        String _sql = sb.toString();
        // Nine fixed placeholders plus the two lists. With 2 statuses and 3 car types the count is
        // 14: 1-2 region, 3-4 now, 5 serviceType, 6-7 statuses, 8-10 car types, 11-13 term, 14
        // promotionsOnly.
        int _argCount = 9 + statusCount + carTypeCount;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        if (region == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, region);
        }
        if (region == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, region);
        }
        _statement.bindLong(3, now);
        _statement.bindLong(4, now);
        _statement.bindLong(5, serviceType);
        int _idx3 = 6;
        for (int _item : statuses) {
            _statement.bindLong(_idx3, _item);
            _idx3++;
        }
        int _idx4 = 6 + statusCount;
        for (int _item2 : carTypes) {
            _statement.bindLong(_idx4, _item2);
            _idx4++;
        }
        int _idx5 = _idx4;
        if (term == null) {
            _statement.bindNull(_idx5);
        } else {
            _statement.bindString(_idx5, term);
        }
        int _idx6 = carTypeCount + 7 + statusCount;
        if (term == null) {
            _statement.bindNull(_idx6);
        } else {
            _statement.bindString(_idx6, term);
        }
        int _idx7 = carTypeCount + 8 + statusCount;
        if (term == null) {
            _statement.bindNull(_idx7);
        } else {
            _statement.bindString(_idx7, term);
        }
        _statement.bindLong(_argCount, promotionsOnly);
        Cursor _cursor = database.query(_statement);
        try {
            int _columnIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _columnIndexOfServiceType = _cursor.getColumnIndexOrThrow("service_type");
            int _columnIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
            int _columnIndexOfKilometer = _cursor.getColumnIndexOrThrow("kilometer");
            int _columnIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
            int _columnIndexOfGeoLat = _cursor.getColumnIndexOrThrow("geo_lat");
            int _columnIndexOfGeoLon = _cursor.getColumnIndexOrThrow("geo_lon");
            int _columnIndexOfFullAddress = _cursor.getColumnIndexOrThrow("full_address");
            int _columnIndexOfAddressIndex = _cursor.getColumnIndexOrThrow("address_index");
            int _columnIndexOfRoadName = _cursor.getColumnIndexOrThrow("road_name");
            int _columnIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
            int _columnIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
            List<PartnerList> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                PartnerList _item3 = new PartnerList();
                _item3.id = _cursor.getInt(_columnIndexOfId);
                _item3.service_type = _cursor.getInt(_columnIndexOfServiceType);
                _item3.name_obj = _cursor.getString(_columnIndexOfNameObj);
                _item3.kilometer = _cursor.getInt(_columnIndexOfKilometer);
                _item3.status_cash = _cursor.getInt(_columnIndexOfStatusCash);
                _item3.geo_lat = _cursor.getString(_columnIndexOfGeoLat);
                _item3.geo_lon = _cursor.getString(_columnIndexOfGeoLon);
                _item3.full_address = _cursor.getString(_columnIndexOfFullAddress);
                _item3.address_index = _cursor.getString(_columnIndexOfAddressIndex);
                _item3.road_name = _cursor.getString(_columnIndexOfRoadName);
                _item3.our_object = _cursor.getInt(_columnIndexOfOurObject);
                _item3.comment = _cursor.getString(_columnIndexOfComment);
                _result.add(_item3);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PartnerList> queryPartnerListsK(int serviceType, int offset, int[] statuses, int[] carTypes, String term, int roadId, int[] propertyIds, int propertyCount, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly) {
        StringBuilder sb = QueryBuilder.newBuilder();
        sb.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id  WHERE value = 0 AND service_properties.p_name_id IN(");
        int propertyIdCount = propertyIds.length;
        QueryBuilder.appendPlaceholders(sb, propertyIdCount);
        sb.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        sb.append("?");
        sb.append(" AND ADS.company_id = company.id)  LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
        sb.append("?");
        sb.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        sb.append("?");
        // The INNER JOIN on road with road_id = ? keeps only companies on the given road that also
        // has a row in road. The address join stays LEFT, so address fields may be NULL.
        sb.append(" OR promotion.end_at = 0) LEFT JOIN company_address_list ON company_address_list.company_id = company.id INNER JOIN road ON company.road_id = road.id AND (company.road_id = ");
        sb.append("?");
        sb.append(") WHERE company.service_type = ");
        sb.append("?");
        sb.append(" AND company.status_cash IN(");
        int statusCount = statuses.length;
        QueryBuilder.appendPlaceholders(sb, statusCount);
        sb.append(") AND company.car_type IN(");
        int carTypeCount = carTypes.length;
        QueryBuilder.appendPlaceholders(sb, carTypeCount);
        sb.append(") AND ");
        sb.append("(company.name LIKE '%'||");
        sb.append("?");
        sb.append("||'%' OR company.name_obj LIKE '%'||");
        sb.append("?");
        sb.append("||'%' OR company_address_list.full_address LIKE '%'||");
        sb.append("?");
        sb.append("||'%') AND (");
        sb.append("?");
        // A direction of -1 turns the direction filter off. Any other value also drops companies
        // whose city_start or city_final is 0.
        sb.append(" = -1 OR (company.city_start != 0 ");
        sb.append("AND company.city_final != 0 ");
        // Compares the road_info kilometers of city_start and city_final. The result is 1 when the
        // start lies at a higher kilometer, 2 when it lies lower, and 0 when they are equal. It is
        // also 0 when either lookup finds no row, because a NULL comparison falls through to ELSE.
        sb.append("AND (SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
        sb.append("?");
        sb.append(")) ");
        // The kilometer filter is skipped only when both bounds are -1. If just one bound is -1,
        // BETWEEN uses -1 as that bound. BETWEEN is inclusive at both ends.
        sb.append(" AND  ((");
        sb.append("?");
        sb.append(" == -1 AND ");
        sb.append("?");
        sb.append(" == -1) OR (company.kilometer BETWEEN ");
        sb.append("?");
        sb.append(" AND ");
        sb.append("?");
        sb.append(")) ");
        sb.append(" AND  (");
        sb.append("?");
        // Each call returns at most 51 rows, starting after offset rows of the kilometer/name
        // ordering. The offset placeholder comes last, so it takes position _argCount.
        sb.append(" = 0 OR promotion.id != 0)  ORDER BY company.kilometer, company.name_obj LIMIT 51 OFFSET ");
        sb.append("?");
        String _sql = sb.toString();
        // Sixteen fixed placeholders plus the three lists. With 1 property id, 2 statuses and 1
        // car type the count is 20: 1 property id, 2 propertyCount, 3-4 now, 5 roadId, 6
        // serviceType, 7-8 statuses, 9 car type, 10-12 term, 13-14 direction, 15-18 kilometer
        // bounds, 19 promotionsOnly, 20 offset.
        int _argCount = 16 + propertyIdCount + statusCount + carTypeCount;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _idx = 1;
        for (int _item : propertyIds) {
            _statement.bindLong(_idx, _item);
            _idx++;
        }
        _statement.bindLong(1 + propertyIdCount, propertyCount);
        _statement.bindLong(2 + propertyIdCount, now);
        _statement.bindLong(3 + propertyIdCount, now);
        _statement.bindLong(4 + propertyIdCount, roadId);
        _statement.bindLong(5 + propertyIdCount, serviceType);
        int _idx2 = 6 + propertyIdCount;
        for (int status : statuses) {
            _statement.bindLong(_idx2, status);
            _idx2++;
        }
        for (int type : carTypes) {
            // Car types continue from the position after the last status without resetting. This
            // matches their IN list, which directly follows the status IN list in the SQL.
            _statement.bindLong(_idx2, type);
            _idx2++;
        }
        int _idx3 = _idx2;
        if (term == null) {
            _statement.bindNull(_idx3);
        } else {
            _statement.bindString(_idx3, term);
        }
        int _idx4 = statusCount + carTypeCount + 7 + propertyIdCount;
        if (term == null) {
            _statement.bindNull(_idx4);
        } else {
            _statement.bindString(_idx4, term);
        }
        int _idx5 = propertyIdCount + 8 + statusCount + carTypeCount;
        if (term == null) {
            _statement.bindNull(_idx5);
        } else {
            _statement.bindString(_idx5, term);
        }
        // The direction and the kilometer range are each bound twice: once for the "-1" check, once for the filter
        _statement.bindLong(statusCount + carTypeCount + 9 + propertyIdCount, direction);
        _statement.bindLong(10 + statusCount + carTypeCount + propertyIdCount, direction);
        _statement.bindLong(11 + statusCount + carTypeCount + propertyIdCount, kilometerFrom);
        _statement.bindLong(12 + statusCount + carTypeCount + propertyIdCount, kilometerTo);
        _statement.bindLong(13 + statusCount + carTypeCount + propertyIdCount, kilometerFrom);
        _statement.bindLong(14 + statusCount + carTypeCount + propertyIdCount, kilometerTo);
        _statement.bindLong(15 + statusCount + carTypeCount + propertyIdCount, promotionsOnly);
        _statement.bindLong(_argCount, offset);
        Cursor _cursor = database.query(_statement);
        try {
            int _columnIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _columnIndexOfServiceType = _cursor.getColumnIndexOrThrow("service_type");
            int _columnIndexOfNameObj = _cursor.getColumnIndexOrThrow("name_obj");
            int _columnIndexOfKilometer = _cursor.getColumnIndexOrThrow("kilometer");
            int _columnIndexOfStatusCash = _cursor.getColumnIndexOrThrow("status_cash");
            int _columnIndexOfGeoLat = _cursor.getColumnIndexOrThrow("geo_lat");
            int _columnIndexOfGeoLon = _cursor.getColumnIndexOrThrow("geo_lon");
            int _columnIndexOfFullAddress = _cursor.getColumnIndexOrThrow("full_address");
            int _columnIndexOfAddressIndex = _cursor.getColumnIndexOrThrow("address_index");
            int _columnIndexOfRoadName = _cursor.getColumnIndexOrThrow("road_name");
            int _columnIndexOfOurObject = _cursor.getColumnIndexOrThrow("our_object");
            int _columnIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
            List<PartnerList> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                PartnerList _item2 = new PartnerList();
                _item2.id = _cursor.getInt(_columnIndexOfId);
                _item2.service_type = _cursor.getInt(_columnIndexOfServiceType);
                _item2.name_obj = _cursor.getString(_columnIndexOfNameObj);
                _item2.kilometer = _cursor.getInt(_columnIndexOfKilometer);
                _item2.status_cash = _cursor.getInt(_columnIndexOfStatusCash);
                _item2.geo_lat = _cursor.getString(_columnIndexOfGeoLat);
                _item2.geo_lon = _cursor.getString(_columnIndexOfGeoLon);
                _item2.full_address = _cursor.getString(_columnIndexOfFullAddress);
                _item2.address_index = _cursor.getString(_columnIndexOfAddressIndex);
                _item2.road_name = _cursor.getString(_columnIndexOfRoadName);
                _item2.our_object = _cursor.getInt(_columnIndexOfOurObject);
                _item2.comment = _cursor.getString(_columnIndexOfComment);
                _result.add(_item2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
