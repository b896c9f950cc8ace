package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import util.QueryBuilder;
import sqlite.Statement;
import ru.telvolin.i_database.entity.Company;
import ru.telvolin.i_database.model.PartnerList;

/**
 * This is the Room data access object for the Company table and the partner-list queries built on
 * it. Every method runs synchronously on the calling thread against __db.
 */
public final class PartnerDaoImpl implements CompanyDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Company> __insertionAdapterOfCompany;

    private final EntityDeletionOrUpdateAdapter<Company> __deletionAdapterOfCompany;

    private final SharedSQLiteStatement __preparedStmtOfDeleteCompanyById;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllCompanies;

    /**
     * The adapters and shared statements are created once here and reuse their compiled SQL for
     * every call made through __db.
     */
    public PartnerDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCompany = new EntityInsertionAdapter<Company>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes any existing row that conflicts on a unique key, such as the
                // same id, before inserting. The bind indices below must follow this column order.
                return "INSERT OR REPLACE INTO `Company`(`id`,`service_type`,`name`,`name_obj`,`road_id`,`kilometer`,`status_cash`,`car_type`,`city_start`,`city_final`,`our_object`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(Statement stmt, Company value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.service_type);
                // Only name and name_obj can be null. Every other column is bound from a primitive
                // field.
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }
                if (value.name_obj == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.name_obj);
                }
                stmt.bindLong(5, value.road_id);
                stmt.bindLong(6, value.kilometer);
                stmt.bindLong(7, value.status_cash);
                stmt.bindLong(8, value.car_type);
                stmt.bindLong(9, value.city_start);
                stmt.bindLong(10, value.city_final);
                stmt.bindLong(11, value.our_object);
            }
        };
        this.__deletionAdapterOfCompany = new EntityDeletionOrUpdateAdapter<Company>(__db) {
            @Override
            public String createQuery() {
                // A delete matches on id alone, so the other fields of the passed Company are
                // ignored.
                return "DELETE FROM `Company` WHERE `id` = ?";
            }

            @Override
            public void bind(Statement stmt, Company value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__preparedStmtOfDeleteCompanyById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite treats table names case-insensitively, so this "company" is the same
                // table as "Company" in the adapters.
                final String _query = "DELETE FROM company WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllCompanies = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM company";
                return _query;
            }
        };
    }

    /**
     * Each extra promotion, address or marker row that matches repeats the company in the result,
     * so one company can fill several of the 51 slots.
     */
    @Override
    public List<PartnerList> getPartnersOnRoad(int offset, int[] serviceIds, String search,
            int[] propertyIds, int serviceCount, int roadId, int city, int startKm, int endKm,
            long today, int onlyPromotion, int type) {
        final StringBuilder _stringBuilder = QueryBuilder.newBuilder();
        // The promotion's date window sits in the ON clause, so companies without a current
        // promotion still appear, with a NULL comment. A start_at or end_at of 0 means that side
        // of the window is open. today fills both bounds.
        _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company  LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        _stringBuilder.append("?");
        // Here road is an INNER JOIN restricted to roadId, so only companies on that road are
        // returned. The other queries LEFT JOIN road, so road_name can be NULL there.
        _stringBuilder.append(" OR promotion.end_at = 0) LEFT JOIN company_address_list ON company_address_list.company_id = company.id INNER JOIN road ON company.road_id = road.id AND (company.road_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(")INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id  WHERE value = 0 AND service_properties.p_name_id IN(");
        // propertyIds and serviceIds are read with .length, so a null array throws before any
        // query runs.
        final int _inputSize = propertyIds.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
        // A company is kept only if the number of its service_properties rows with value 0 whose
        // p_name_id is in propertyIds equals serviceCount exactly, not "at least". Duplicate ids
        // in propertyIds do not raise that count, because IN only tests membership.
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id) INNER JOIN markers_list ON markers_list.company_id = company.id WHERE company.status_cash IN(");
        final int _inputSize_1 = serviceIds.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize_1);
        // A nonzero onlyPromotion keeps only rows joined to a current promotion. For companies
        // with none, promotion.id is NULL, so "!= 0" is not true and the row is dropped.
        _stringBuilder.append(") AND  (");
        _stringBuilder.append("?");
        // When search is null, every '%'||?||'%' pattern becomes NULL, so all three LIKE tests
        // fail and no rows are returned. A '%' or '_' inside search acts as a wildcard, not as a
        // literal character.
        _stringBuilder.append(" = 0 OR promotion.id != 0)  AND (company.name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%') AND (");
        _stringBuilder.append("?");
        // The first city slot is a switch: -1 turns the direction test off. Otherwise the second
        // slot must equal 1 when the start city's road_info kilometer is greater than the final
        // city's, 2 when it is smaller, and 0 when they are equal or either lookup gives NULL.
        // Companies with city_start or city_final 0 are excluded whenever the switch is on.
        _stringBuilder.append(" = -1 OR (company.city_start != 0 AND company.city_final != 0 AND (SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
        _stringBuilder.append("?");
        // The kilometer range is skipped only when startKm and endKm are both -1. If only one is
        // -1, that -1 is used as a real bound. BETWEEN includes both ends and matches nothing when
        // startKm > endKm.
        _stringBuilder.append("))  AND  ((");
        _stringBuilder.append("?");
        _stringBuilder.append(" == -1 AND ");
        _stringBuilder.append("?");
        _stringBuilder.append(" == -1) OR (company.kilometer BETWEEN ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ");
        _stringBuilder.append("?");
        _stringBuilder.append("))  AND markers_list.marker_id = ");
        _stringBuilder.append("?");
        // At most 51 rows are returned per call, and offset counts rows, not pages. Rows that tie
        // on kilometer and name_obj have no fixed order, so paging with OFFSET can repeat or skip
        // them between calls.
        _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj LIMIT 51 OFFSET ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // Each "?" and each array element takes one argument slot, in the order they appear in the
        // SQL text. With 2 propertyIds and 3 serviceIds this gives 16 + 2 + 3 = 21 slots: the
        // properties bind at 4–5, serviceCount at 6, the services at 7–9, onlyPromotion at 10, and
        // offset at 21.
        final int _argCount = 1 + 1 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, today);
        _argIndex = 2;
        _statement.bindLong(_argIndex, today);
        _argIndex = 3;
        _statement.bindLong(_argIndex, roadId);
        _argIndex = 4;
        for (int _item : propertyIds) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        _argIndex = 4 + _inputSize;
        _statement.bindLong(_argIndex, serviceCount);
        _argIndex = 5 + _inputSize;
        for (int _item_1 : serviceIds) {
            _statement.bindLong(_argIndex, _item_1);
            _argIndex++;
        }
        _argIndex = 5 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, onlyPromotion);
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
        _argIndex = 9 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, city);
        _argIndex = 10 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, city);
        _argIndex = 11 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, startKm);
        _argIndex = 12 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, endKm);
        _argIndex = 13 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, startKm);
        _argIndex = 14 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, endKm);
        _argIndex = 15 + _inputSize + _inputSize_1;
        // type is bound to markers_list.marker_id here. The two city slots come before this one,
        // and the two startKm/endKm pairs come before those.
        _statement.bindLong(_argIndex, type);
        _argIndex = 16 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, offset);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are looked up by their bare names because the cursor reports qualified
            // columns without the table prefix. road.name is aliased to road_name so it stays
            // distinct.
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

    /**
     * This works like getPartnersOnRoad without the road, city and kilometer filters. Instead it
     * matches company.service_type to type and company.car_type to carTypes, and any road is
     * allowed.
     */
    @Override
    public List<PartnerList> getPartnersWithProperties(int type, int offset, int[] services, int[] carTypes,
            String search, int[] propertyIds, int serviceCount, long today, int only, int marker) {
        final StringBuilder _stringBuilder = QueryBuilder.newBuilder();
        _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company  LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.end_at = 0) LEFT JOIN company_address_list ON company_address_list.company_id = company.id LEFT JOIN road ON company.road_id = road.id INNER JOIN markers_list ON markers_list.company_id = company.id INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id  WHERE value = 0 AND service_properties.p_name_id IN(");
        final int _inputSize = propertyIds.length;
        QueryBuilder.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id) WHERE company.service_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND company.status_cash IN(");
        final int _inputSize_1 = services.length;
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
        _stringBuilder.append("||'%') AND  (");
        _stringBuilder.append("?");
        _stringBuilder.append(" = 0 OR promotion.id != 0)  AND markers_list.marker_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj LIMIT 51 OFFSET ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // Slots in SQL order: today twice, the propertyIds, serviceCount, type, the services, the
        // carTypes, search three times, only, marker, offset. That is 10 fixed slots plus the
        // three array lengths.
        final int _argCount = 1 + 1 + _inputSize + 1 + 1 + _inputSize_1 + _inputSize_2 + 1 + 1 + 1 + 1 + 1 + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, today);
        _argIndex = 2;
        _statement.bindLong(_argIndex, today);
        _argIndex = 3;
        for (int _item : propertyIds) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        _argIndex = 3 + _inputSize;
        _statement.bindLong(_argIndex, serviceCount);
        _argIndex = 4 + _inputSize;
        _statement.bindLong(_argIndex, type);
        _argIndex = 5 + _inputSize;
        for (int _item_1 : services) {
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
        _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.bindLong(_argIndex, only);
        _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.bindLong(_argIndex, marker);
        _argIndex = 10 + _inputSize + _inputSize_1 + _inputSize_2;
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

    @Override
    public List<PartnerList> getPartnersByServiceType(int type, int offset, int[] services, int[] carTypes,
            String search, long today, int only, int marker) {
        final StringBuilder _stringBuilder = QueryBuilder.newBuilder();
        _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company  LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        _stringBuilder.append("?");
        // This query has no property-count join. The only slot comes right after the two dates
        // because its condition appears first in the WHERE clause. Slot order follows the SQL
        // text, not the parameter list.
        _stringBuilder.append(" OR promotion.end_at = 0) LEFT JOIN company_address_list ON company_address_list.company_id = company.id LEFT JOIN road ON company.road_id = road.id INNER JOIN markers_list ON markers_list.company_id = company.id WHERE  (");
        _stringBuilder.append("?");
        _stringBuilder.append(" = 0 OR promotion.id != 0)  AND company.service_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND company.status_cash IN(");
        final int _inputSize = services.length;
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
        _stringBuilder.append("||'%') AND markers_list.marker_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj LIMIT 51 OFFSET ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // 9 fixed slots plus services.length and carTypes.length. For example, 2 services and 1
        // car type give 12, with offset last at 12.
        final int _argCount = 1 + 1 + 1 + 1 + _inputSize + _inputSize_1 + 1 + 1 + 1 + 1 + 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, today);
        _argIndex = 2;
        _statement.bindLong(_argIndex, today);
        _argIndex = 3;
        _statement.bindLong(_argIndex, only);
        _argIndex = 4;
        _statement.bindLong(_argIndex, type);
        _argIndex = 5;
        for (int _item : services) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        _argIndex = 5 + _inputSize;
        for (int _item_1 : carTypes) {
            _statement.bindLong(_argIndex, _item_1);
            _argIndex++;
        }
        _argIndex = 5 + _inputSize + _inputSize_1;
        if (search == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, search);
        }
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
        _statement.bindLong(_argIndex, marker);
        _argIndex = 9 + _inputSize + _inputSize_1;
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
    public int countPartners() {
        // Only companies with status_cash 1 are counted.
        final String _sql = "SELECT COUNT(*) FROM company WHERE status_cash = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // COUNT(*) always yields one row, so the 0 fallback is only a guard.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
