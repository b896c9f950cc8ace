package app.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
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
            public void bind(SupportSQLiteStatement stmt, Company value) {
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
            public void bind(SupportSQLiteStatement stmt, Company value) {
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
    public List<PartnerList> queryPartnerListsA(int offset, int[] serviceIds, String search,
            int[] propertyIds, int serviceCount, int roadId, int direction, int startKm, int endKm,
            long today, int onlyPromotion, int markerId) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // A company is kept only if the number of its service_properties rows with value 0 whose
        // p_name_id is in propertyIds equals serviceCount exactly, not "at least". Duplicate ids
        // in propertyIds do not raise that count, because IN only tests membership.
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id) INNER JOIN markers_list ON markers_list.company_id = company.id WHERE company.status_cash IN(");
        final int _inputSize_1 = serviceIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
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
        // The first direction slot is a switch: -1 turns the direction test off. Otherwise the second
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
        _statement.bindLong(_argIndex, direction);
        _argIndex = 10 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, direction);
        _argIndex = 11 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, startKm);
        _argIndex = 12 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, endKm);
        _argIndex = 13 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, startKm);
        _argIndex = 14 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, endKm);
        _argIndex = 15 + _inputSize + _inputSize_1;
        // markerId is bound to markers_list.marker_id here. The two direction slots come before this one,
        // and the two startKm/endKm pairs come before those.
        _statement.bindLong(_argIndex, markerId);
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
    public List<PartnerList> queryPartnerListsB(int type, int offset, int[] statuses, int[] carTypes,
            String search, int[] propertyIds, int serviceCount, long today, int only, int marker) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company  LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.end_at = 0) LEFT JOIN company_address_list ON company_address_list.company_id = company.id LEFT JOIN road ON company.road_id = road.id INNER JOIN markers_list ON markers_list.company_id = company.id INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id  WHERE value = 0 AND service_properties.p_name_id IN(");
        final int _inputSize = propertyIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id) WHERE company.service_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND company.status_cash IN(");
        final int _inputSize_1 = statuses.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") AND company.car_type IN(");
        final int _inputSize_2 = carTypes.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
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
        // Slots in SQL order: today twice, the propertyIds, serviceCount, type, the statuses, the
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
        for (int _item_1 : statuses) {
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
    public List<PartnerList> queryPartnerListsC(int type, int offset, int[] statuses, int[] carTypes,
            String search, long today, int only, int marker) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
        final int _inputSize = statuses.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND company.car_type IN(");
        final int _inputSize_1 = carTypes.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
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
        // 9 fixed slots plus statuses.length and carTypes.length. For example, 2 statuses and 1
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
        for (int _item : statuses) {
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

    // ---- moved from PartnerDaoImpl.2.java ----



  /**
   * Returns one page of companies for one road, service type and marker. Filters switch off by
   * sentinel: direction -1, both kilometer bounds -1, promotionsOnly 0. A null term makes every
   * LIKE test NULL, so no row is returned. A company with several address rows or several running
   * promotions appears once per joined combination.
   */
  @Override
  public List<PartnerList> queryPartnerListsE(final int serviceType, final int offset,
      final int[] statuses, final int[] carTypes, final String term, final int roadId,
      final int direction, final int kilometerFrom, final int kilometerTo, final long now,
      final int promotionsOnly, final int markerId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
    _stringBuilder.append(" ");
    // A promotion joins only while now lies within [start_at, end_at], and a bound of 0 leaves
    // that side open. now is compared directly with the stored values, so it must use the same
    // unit. Example: with start_at 0 and end_at 500, now 400 joins and now 600 does not.
    _stringBuilder.append("LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) ");
    // The road join doubles as the road filter: only companies on roadId that also have a road row
    // survive. A missing address row leaves the address fields null.
    _stringBuilder.append("LEFT JOIN company_address_list ON company_address_list.company_id = company.id INNER JOIN road ON company.road_id = road.id AND (company.road_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("INNER JOIN markers_list ON markers_list.company_id = company.id WHERE company.service_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND company.car_type IN(");
    final int _inputSize_1 = carTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("AND (");
    _stringBuilder.append("?");
    // When direction is not -1, the company needs nonzero city_start and city_final, and the
    // road_info kilometers decide the match. Start beyond final gives 1, start before final gives
    // 2, equal gives 0. A missing road_info row makes both comparisons NULL, so it falls through
    // to 0.
    _stringBuilder.append(" = -1 OR (company.city_start != 0 AND company.city_final != 0 AND (SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append(" ");
    _stringBuilder.append(" AND  ((");
    _stringBuilder.append("?");
    // Only both bounds at -1 disable the range; a single -1 is used as a real bound. BETWEEN is
    // inclusive, so bounds 10 and 20 keep kilometers 10 through 20. A lower bound above the upper
    // bound matches nothing.
    _stringBuilder.append(" == -1 AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1) OR (company.kilometer BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append(" ");
    _stringBuilder.append(" AND  (");
    _stringBuilder.append("?");
    // When promotionsOnly is nonzero, a company needs a currently joined promotion row. Without one,
    // promotion.id is NULL and the row drops out.
    _stringBuilder.append(" = 0 OR promotion.id != 0)  AND markers_list.marker_id = ");
    _stringBuilder.append("?");
    // Pages are a fixed 51 rows, and offset is a row offset, not a page number: offset 51
    // returns rows 52 to 102. Rows tied on kilometer and name_obj have no set order, so they can
    // shift between pages.
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj LIMIT 51 OFFSET ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Must equal the number of ? in _sql: 16 fixed slots plus one per array element. With 2 status
    // values and 3 car types that is 21.
    final int _argCount = 1 + 1 + 1 + 1 + _inputSize + _inputSize_1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Bind positions are 1-based and follow the placeholder order in the SQL text. Each fixed slot
    // after an array is recomputed from the array sizes, so moving a clause means renumbering
    // every bind after it.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3;
    _statement.bindLong(_argIndex, roadId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 5;
    for (int _item : statuses) {
      _statement.bindLong(_argIndex, _item);
      _argIndex = _argIndex + 1;
    }
    _argIndex = 5 + _inputSize;
    for (int _item_1 : carTypes) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex = _argIndex + 1;
    }
    // The search text is bound three times, once per LIKE. With 2 status values and 3 car types
    // these are slots 10, 11 and 12.
    _argIndex = 5 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 8 + _inputSize + _inputSize_1;
    // direction fills both its on/off check and the value it is compared with. The kilometer
    // bounds likewise fill the -1 check pair and then the BETWEEN pair.
    _statement.bindLong(_argIndex, direction);
    _argIndex = 9 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 10 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 11 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 12 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 13 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 14 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, promotionsOnly);
    _argIndex = 15 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, markerId);
    _argIndex = 16 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name, so renaming a selected column or the road_name alias makes
      // this throw.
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
        final PartnerList _item_3;
        _item_3 = new PartnerList();
        _item_3.id = _cursor.getInt(_cursorIndexOfId);
        _item_3.service_type = _cursor.getInt(_cursorIndexOfServiceType);
        _item_3.name_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_3.kilometer = _cursor.getInt(_cursorIndexOfKilometer);
        _item_3.status_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        // The address fields and comment come from LEFT JOINs and are null when no row joined.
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
   * Same page query as queryPartnerListsE, plus a property filter: a company must have exactly
   * propertyCount matching property rows. The property IDs bind first because their
   * subquery comes first in the SQL.
   */
  @Override
  public List<PartnerList> queryPartnerListsF(final int serviceType, final int offset,
      final int[] statuses, final int[] carTypes, final String term, final int roadId,
      final int[] propertyIds, final int propertyCount, final int direction,
      final int kilometerFrom, final int kilometerTo, final long now, final int promotionsOnly,
      final int markerId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // For each company, the subquery counts service_properties rows that have value 0, a listed
    // p_name_id, and a properties entry for the company's service type. Example: IDs {4, 7, 9}
    // with count 3 keeps companies with three such rows. A company with none has no group, so a
    // count of 0 keeps nothing.
    _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id  WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize = propertyIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id)  ");
    _stringBuilder.append("LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) ");
    _stringBuilder.append("LEFT JOIN company_address_list ON company_address_list.company_id = company.id INNER JOIN road ON company.road_id = road.id AND (company.road_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("INNER JOIN markers_list ON markers_list.company_id = company.id WHERE company.service_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize_1 = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND company.car_type IN(");
    final int _inputSize_2 = carTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(") AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("AND (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = -1 OR (company.city_start != 0 AND company.city_final != 0 AND (SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append(" ");
    _stringBuilder.append(" AND  ((");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1 AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1) OR (company.kilometer BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append(" ");
    _stringBuilder.append(" AND  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0)  AND markers_list.marker_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj LIMIT 51 OFFSET ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // 17 fixed slots plus one per element of the three arrays. With 3 property IDs, 2 status
    // values and 3 car types that is 25.
    final int _argCount = _inputSize + 1 + 1 + 1 + 1 + 1 + _inputSize_1 + _inputSize_2 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : propertyIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex = _argIndex + 1;
    }
    // The count slot comes right after the property IDs because it closes the subquery's join
    // condition.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, propertyCount);
    _argIndex = 2 + _inputSize;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3 + _inputSize;
    _statement.bindLong(_argIndex, now);
    _argIndex = 4 + _inputSize;
    _statement.bindLong(_argIndex, roadId);
    _argIndex = 5 + _inputSize;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 6 + _inputSize;
    for (int _item_1 : statuses) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex = _argIndex + 1;
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    for (int _item_2 : carTypes) {
      _statement.bindLong(_argIndex, _item_2);
      _argIndex = _argIndex + 1;
    }
    // The search text takes three slots starting after all three arrays. With sizes 3, 2 and 3
    // these are slots 14, 15 and 16.
    _argIndex = 6 + _inputSize + _inputSize_1 + _inputSize_2;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 10 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 11 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 12 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 13 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 14 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 15 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, promotionsOnly);
    _argIndex = 16 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, markerId);
    // The offset is always the last slot, matching the trailing OFFSET placeholder.
    _argIndex = 17 + _inputSize + _inputSize_1 + _inputSize_2;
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
        final PartnerList _item_4;
        _item_4 = new PartnerList();
        _item_4.id = _cursor.getInt(_cursorIndexOfId);
        _item_4.service_type = _cursor.getInt(_cursorIndexOfServiceType);
        _item_4.name_obj = _cursor.getString(_cursorIndexOfNameObj);
        _item_4.kilometer = _cursor.getInt(_cursorIndexOfKilometer);
        _item_4.status_cash = _cursor.getInt(_cursorIndexOfStatusCash);
        _item_4.geo_lat = _cursor.getString(_cursorIndexOfGeoLat);
        _item_4.geo_lon = _cursor.getString(_cursorIndexOfGeoLon);
        _item_4.full_address = _cursor.getString(_cursorIndexOfFullAddress);
        _item_4.address_index = _cursor.getString(_cursorIndexOfAddressIndex);
        _item_4.road_name = _cursor.getString(_cursorIndexOfRoadName);
        _item_4.our_object = _cursor.getInt(_cursorIndexOfOurObject);
        _item_4.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item_4);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Map variant of queryPartnerListsF without the marker join. It returns every match, with no
   * LIMIT or OFFSET.
   */
  @Override
  public List<PartnerMap> queryPartnerMapsG(final int serviceType, final int[] statuses,
      final int[] carTypes, final String term, final int roadId,
      final int[] propertyIds, final int propertyCount, final int direction,
      final int kilometerFrom, final int kilometerTo, final long now, final int promotionsOnly) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id  WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize = propertyIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id)  LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) ");
    _stringBuilder.append("LEFT JOIN company_address_list ON company_address_list.company_id = company.id INNER JOIN road ON company.road_id = road.id AND (company.road_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append(" WHERE company.service_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize_1 = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    // Here the promotion check sits between the status and car type lists, so its bind follows the
    // status values, unlike in the list queries.
    _stringBuilder.append(") AND  (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = 0 OR promotion.id != 0)  AND company.car_type IN(");
    final int _inputSize_2 = carTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    _stringBuilder.append(") AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    _stringBuilder.append("AND (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = -1 OR (company.city_start != 0 AND company.city_final != 0 AND (SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append(" ");
    _stringBuilder.append(" AND  ((");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1 AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" == -1) OR (company.kilometer BETWEEN ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append("))");
    _stringBuilder.append(" ");
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");
    final String _sql = _stringBuilder.toString();
    // 15 fixed slots plus one per element of the three arrays. With sizes 3, 2 and 3 that is 23.
    final int _argCount = _inputSize + 1 + 1 + 1 + 1 + 1 + _inputSize_1 + 1 + _inputSize_2 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : propertyIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex = _argIndex + 1;
    }
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, propertyCount);
    _argIndex = 2 + _inputSize;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3 + _inputSize;
    _statement.bindLong(_argIndex, now);
    _argIndex = 4 + _inputSize;
    _statement.bindLong(_argIndex, roadId);
    _argIndex = 5 + _inputSize;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 6 + _inputSize;
    for (int _item_1 : statuses) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex = _argIndex + 1;
    }
    // Must stay between the status and car type loops to match the placeholder order above.
    _argIndex = 6 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, promotionsOnly);
    _argIndex = 7 + _inputSize + _inputSize_1;
    for (int _item_2 : carTypes) {
      _statement.bindLong(_argIndex, _item_2);
      _argIndex = _argIndex + 1;
    }
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 10 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 11 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 12 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 13 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 14 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 15 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, kilometerTo);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The column order differs from the list queries, but lookup is by name, so only the names
      // must match the SELECT.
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
      _statement.release();
    }
  }

    // ---- moved from PartnerDaoImpl.3.java ----


    @Override
    public List<PartnerMap> queryPartnerMapsH(int[] statuses, String term, int[] propertyIds, int propertyCount, long now, int promotionsOnly) {
        StringBuilder sb = StringUtil.newStringBuilder();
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
        StringUtil.appendPlaceholders(sb, propertyIdCount);
        sb.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        sb.append("?");
        sb.append(" AND ADS.company_id = company.id) ");
        sb.append("WHERE company.status_cash IN(");
        int statusCount = statuses.length;
        StringUtil.appendPlaceholders(sb, statusCount);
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
        Cursor _cursor = __db.query(_statement);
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
        StringBuilder sb = StringUtil.newStringBuilder();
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
        StringUtil.appendPlaceholders(sb, propertyIdCount);
        sb.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        sb.append("?");
        sb.append(" AND ADS.company_id = company.id) ");
        sb.append("WHERE company.status_cash IN(");
        int statusCount = statuses.length;
        StringUtil.appendPlaceholders(sb, statusCount);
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
        Cursor _cursor = __db.query(_statement);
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
    public List<PartnerList> queryPartnerListsOrdered(int serviceType, int[] statuses, int[] carTypes, String term, String region, long now, int promotionsOnly) {
        StringBuilder sb = StringUtil.newStringBuilder();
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
        StringUtil.appendPlaceholders(sb, statusCount);
        sb.append(") AND company.car_type IN(");
        int carTypeCount = carTypes.length;
        StringUtil.appendPlaceholders(sb, carTypeCount);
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
        Cursor _cursor = __db.query(_statement);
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
    public List<PartnerList> queryPartnerListsByPropertyName(int serviceType, int offset, int[] statuses, int[] carTypes, String term, int roadId, int[] propertyIds, int propertyCount, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly) {
        StringBuilder sb = StringUtil.newStringBuilder();
        sb.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id  WHERE value = 0 AND service_properties.p_name_id IN(");
        int propertyIdCount = propertyIds.length;
        StringUtil.appendPlaceholders(sb, propertyIdCount);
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
        StringUtil.appendPlaceholders(sb, statusCount);
        sb.append(") AND company.car_type IN(");
        int carTypeCount = carTypes.length;
        StringUtil.appendPlaceholders(sb, carTypeCount);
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
        Cursor _cursor = __db.query(_statement);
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

    // ---- moved from PartnerDaoImpl.4.java ----


  /**
   * Lists companies with road_id 0 that carry the given marker and pass every filter. A company
   * appears once per matching address and promotion combination.
   */
  @Override
  public List<PartnerList> queryPartnerListsL(final int serviceType, final int[] statuses,
      final int[] carTypes, final String term, final String region, final int[] propertyIds,
      final int propertyCount, final long now, final int promotionsOnly, final int markerId) {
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
    // this join. For example, propertyIds {4, 7} with propertyCount 2 keeps a company only if both
    // ids match, while propertyCount 1 keeps companies matching exactly one of them. Because IN
    // matches each row once, a duplicate id in the array does not raise the count. An empty
    // propertyIds array leaves the subquery empty, so no rows come back.
    _sql.append(" INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
    _sql.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize = propertyIds.length;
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
    final int _inputSize_1 = statuses.length;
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
    // statuses and 1 car type give 17 arguments, and markerId lands at index 17. Every later index must
    // keep this order or values shift into the wrong clause.
    final int _argCount = 11 + _inputSize + _inputSize_1 + _inputSize_2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql.toString(), _argCount);
    // Arguments after each IN list are shifted by the size of that list.
    int _argIndex = 1;
    // The same value fills both the region and city LIKE patterns of the address join, so a null
    // here drops every row.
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
    for (int _item : propertyIds) {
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
    for (int _item_1 : statuses) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    for (int _item_2 : carTypes) {
      _statement.bindLong(_argIndex, _item_2);
      _argIndex++;
    }
    _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 10 + _inputSize + _inputSize_1 + _inputSize_2;
    _statement.bindLong(_argIndex, promotionsOnly);
    _argIndex = 11 + _inputSize + _inputSize_1 + _inputSize_2;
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
  public List<PartnerMap> queryPartnerMapsM(final int serviceType, final int[] statuses,
      final int[] carTypes, final String term, final int roadId,
      final int direction, final int kilometerFrom, final int kilometerTo, final long now,
      final int promotionsOnly) {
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
    // roadId is the value bound here.
    _sql.append("LEFT JOIN company_address_list ON company_address_list.company_id = company.id INNER JOIN road ON company.road_id = road.id AND (company.road_id = ");
    _sql.append("?");
    _sql.append(") WHERE company.service_type = ");
    _sql.append("?");
    _sql.append(" AND company.status_cash IN(");
    final int _inputSize = statuses.length;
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
    // type give 17, with promotionsOnly last at index 17.
    final int _argCount = 14 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql.toString(), _argCount);
    // Arguments after each IN list are shifted by the size of that list.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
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
    _argIndex = 5 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 8 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 9 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 10 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 11 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 12 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 13 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 14 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, promotionsOnly);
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
  public List<PartnerList> queryPartnerListsOrderedInRegion(final int serviceType, final int[] statuses,
      final int[] carTypes, final String term, final String region, final long now,
      final int promotionsOnly, final int markerId) {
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
    final int _inputSize = statuses.length;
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
    // Ten single placeholders plus one per IN element. markerId is always last.
    final int _argCount = 10 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql.toString(), _argCount);
    // Arguments after each IN list are shifted by the size of that list.
    int _argIndex = 1;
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
    _statement.bindLong(_argIndex, now);
    _argIndex = 4;
    _statement.bindLong(_argIndex, now);
    _argIndex = 5;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 6;
    for (int _item : statuses) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 6 + _inputSize;
    for (int _item_1 : carTypes) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 8 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 9 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, promotionsOnly);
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
      _statement.release();
    }
  }

  @Override
  public void insertCompanies(final List<Company> company) {
    // All rows go in one transaction. If the call throws, endTransaction runs without
    // setTransactionSuccessful and everything rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCompany.insert(company);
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
        _result.companyId = _result.id; // the card hands it to the money-back screen as company_id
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
  public int deleteById(final int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCompanyById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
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

    // ---- moved from PartnerDaoImpl.5.java ----





  /**
   * Returns map rows for one service type and one marker. Rows are filtered by cash status, car
   * type and a text search, and optionally by a promotion active at now. A company appears once
   * per joined promotion and address row, so several active promotions or addresses give repeated
   * ids. A null array throws NullPointerException when its length is read.
   */
  @Override
  public List<PartnerMap> queryPartnerMapsD(final int serviceType, final int[] statuses,
      final int[] carTypes, final String term, final long now, final int promotionsOnly,
      final int markerId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
    // Date is bound to both ends of the promotion window, and a bound of 0 leaves that end open.
    // Only promotions running at now are joined; otherwise comment comes back null.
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
    // An empty statuses or carTypes produces IN(), which SQLite treats as false, so the
    // result is then empty.
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND company.car_type IN(");
    final int _inputSize_1 = carTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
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
    // A promotionsOnly of 0 turns this check off. Any other value keeps only rows with a joined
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
    // Binding must follow placeholder order in the SQL text: now twice, serviceType, cash
    // statuses from 4, car types from 4 + n, term three times, promotionsOnly, then markerId.
    // With n = 2 and m = 3 car types, car types sit at 6..8, terms at 9..11, promotionsOnly at 12
    // and markerId at 13.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 4;
    for (int _item : statuses) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 4 + _inputSize;
    for (int _item_1 : carTypes) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 4 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 5 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, promotionsOnly);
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
      _statement.release();
    }
  }

  /**
   * Removes every company row through the shared prepared statement; no condition limits it.
   */
  @Override
  public void delete() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCompanies.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is handed back in finally, so it is returned even when the update throws.
      __preparedStmtOfDeleteAllCompanies.release(_stmt);
    }
  }

  /**
   * Returns at most 51 list rows, ordered by kilometer then name. A company is kept only if
   * exactly propertyCount of the requested properties are set to 0 for it. Repeated
   * rows can appear per promotion or address, as in the map queries.
   */
  @Override
  public List<PartnerList> queryPartnerListsAltK(final int offset, final int[] statuses,
      final String term, final int[] propertyIds,
      final int propertyCount, final long now,
      final int promotionsOnly) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
    _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0)");
    _stringBuilder.append(" LEFT JOIN company_address_list ON company_address_list.company_id = company.id");
    _stringBuilder.append(" LEFT JOIN road ON company.road_id = road.id");
    // The subquery counts, per company, service_properties rows with value 0. Each counted row
    // must have a p_name_id in propertyIds that properties defines for the
    // company's service type. The inner join keeps a company only when that count equals
    // propertyCount. For example, ids {5, 7} with count 2 keep companies that have both
    // at 0. An empty id list empties the subquery and so the whole result.
    _stringBuilder.append(" INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id "
            );
    _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize = propertyIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY service_properties.company_id"
    );
    _stringBuilder.append(") AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id)");
    // Unlike the map queries, there is no service_type or car_type condition here.
    _stringBuilder.append(" WHERE company.status_cash IN(");
    final int _inputSize_1 = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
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
    // The last placeholder is the OFFSET, and offset is bound to it, so that value sets
    // how many leading rows are skipped.
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj LIMIT 51 OFFSET ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Eight fixed placeholders: two promotion times, the property count, three search texts, the
    // discount flag and the offset.
    final int _argCount = 8 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Order: timestamp twice, property ids from 3, count at 3 + n, statuses from 4 + n, search text
    // at 4 + n + m through 6 + n + m, discount flag, offset last. With n = 2 ids and m = 3
    // statuses, count is 5, statuses 6..8, search 9..11, flag 12 and offset 13.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3;
    for (int _item : propertyIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 3 + _inputSize;
    _statement.bindLong(_argIndex, propertyCount);
    _argIndex = 4 + _inputSize;
    for (int _item_1 : statuses) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 4 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 5 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, promotionsOnly);
    _argIndex = 8 + _inputSize + _inputSize_1;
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

  /**
   * Same as queryPartnerMapsD without the marker join and markerId, so seven fixed placeholders.
   * Companies here need no markers_list row.
   */
  @Override
  public List<PartnerMap> queryPartnerMapsF(final int serviceType, final int[] statuses,
      final int[] carTypes, final String term, final long now, final int promotionsOnly) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND company.car_type IN(");
    final int _inputSize_1 = carTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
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
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 4;
    for (int _item : statuses) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 4 + _inputSize;
    for (int _item_1 : carTypes) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 4 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 5 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 6 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 7 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, promotionsOnly);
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
   * Returns list rows for companies with road_id = 0 whose address region or city contains
   * region. The property-count, search, promotion and marker filters of the other queries also
   * apply. There is no LIMIT here.
   */
  @Override
  public List<PartnerList> queryPartnerListsAltG(final int[] statuses, final String term,
      final int[] propertyIds, final int propertyCount,
      final String region, final long now,
      final int promotionsOnly, final int markerId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
    // Inner join on the region match. A null region yields no rows at all, and a company with
    // no matching address row yields none for it.
    _stringBuilder.append(" INNER JOIN company_address_list ON company_address_list.company_id = company.id AND (company_address_list.region_name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ");
    // now is the moment a joined promotion must cover.
    _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0)");
    _stringBuilder.append(" LEFT JOIN road ON company.road_id = road.id INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id "
            );
    _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize = propertyIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY service_properties.company_id"
    );
    _stringBuilder.append(") AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id)");
    _stringBuilder.append(" INNER JOIN markers_list ON markers_list.company_id = company.id WHERE company.road_id = 0 AND company.status_cash IN(");
    final int _inputSize_1 = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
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
    // Ten fixed placeholders: region twice, now twice, property count, search text three times,
    // promotionsOnly and markerId.
    final int _argCount = 10 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Binding order differs from the other list query because the address join comes first.
    // region is at 1–2, now at 3–4, property ids from 5, count at 5 + n and statuses from 6 + n.
    // Search text takes 6 + n + m to 8 + n + m, then promotionsOnly, then markerId at 10 + n + m.
    // With n = 2 and m = 1, count is 7, statuses 8, search 9..11, promotionsOnly 12 and
    // markerId 13.
    int _argIndex = 1;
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
    _statement.bindLong(_argIndex, now);
    _argIndex = 4;

    _statement.bindLong(_argIndex, now);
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

    _argIndex = 6 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }

    _argIndex = 7 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }

    _argIndex = 8 + _inputSize + _inputSize_1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }

    _argIndex = 9 + _inputSize + _inputSize_1;
    _statement.bindLong(_argIndex, promotionsOnly);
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
      _statement.release();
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
      _statement.release();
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
      _statement.release();
    }
  }

    // ---- moved from PartnerDaoImpl.6.java ----


    /**
     * Lists companies that are not tied to a road and whose region or settlement name contains
     * region. A company with several matching address rows or active promotions comes back once
     * per combination, because nothing here groups the joined rows.
     */
    @Override
    public List<PartnerList> queryPartnerListsAltH(final int serviceType, final int[] statuses,
            final int[] carTypes, final String term, final String region, final int[] propertyIds,
            final int propertyCount, final long now, final int promotionsOnly) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
        // Substring match on either name. A null region makes both LIKE patterns NULL, so no
        // address joins and the result is empty.
        _stringBuilder.append(" INNER JOIN company_address_list ON company_address_list.company_id = company.id AND (company_address_list.region_name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
        _stringBuilder.append("?");
        // For each company, counts the listed properties whose value is 0. A company passes only
        // when that count equals propertyCount. An empty propertyIds array leaves the IN list
        // with no values, which matches nothing and removes every row.
        _stringBuilder.append("||'%') INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
        _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
        final int _inputSize = propertyIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id) ");
        // A start_at or end_at of 0 leaves that side of the promotion window open. Both bounds are
        // compared against now.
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
        final int _inputSize_1 = statuses.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") AND company.car_type IN(");
        final int _inputSize_2 = carTypes.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
        // The search text is matched as a substring against three columns. A null term turns
        // every pattern into NULL, so nothing matches. An empty string matches every non-null
        // value.
        _stringBuilder.append(") AND (company.name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%') AND ");
        // When promotionsOnly is 0 this clause is always true. Any other value keeps only rows that
        // joined a promotion active at now, because an unmatched LEFT JOIN gives a NULL id and
        // the comparison fails.
        _stringBuilder.append(" (");
        _stringBuilder.append("?");
        _stringBuilder.append(" = 0 OR promotion.id != 0) ");
        final String _sql = _stringBuilder.toString();
        // Ten fixed placeholders plus one per array element. For example, 2 properties, 3 statuses
        // and 1 car type give 16, and promotionsOnly is bound at index 16.
        final int _argCount = 10 + _inputSize + _inputSize_1 + _inputSize_2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // region fills both LIKE placeholders of the address join, in indices 1 and 2.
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
        int _argIndex = 3;
        for (int _item : propertyIds) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Fixed parameters after the propertyIds list shift by its length. With 2 properties,
        // propertyCount is bound at 5 and serviceType at 8.
        _statement.bindLong(3 + _inputSize, propertyCount);
        _statement.bindLong(4 + _inputSize, now);
        _statement.bindLong(5 + _inputSize, now);
        _statement.bindLong(6 + _inputSize, serviceType);
        _argIndex = 7 + _inputSize;
        for (int _item_1 : statuses) {
            _statement.bindLong(_argIndex, _item_1);
            _argIndex++;
        }
        _argIndex = 7 + _inputSize + _inputSize_1;
        for (int _item_2 : carTypes) {
            _statement.bindLong(_argIndex, _item_2);
            _argIndex++;
        }
        _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        // The promotion flag is the last placeholder in the string, so it takes the final index.
        _statement.bindLong(_argCount, promotionsOnly);
        final Cursor _cursor = __db.query(_statement);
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
    public List<PartnerMap> queryPartnerMapsI2(final int[] statuses,
            final String term, final int[] propertyIds,
            final int propertyCount, final int roadId, final int direction, final int kilometerFrom, final int kilometerTo,
            final long now, final int promotionsOnly) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
        final int _inputSize = propertyIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id) WHERE company.status_cash IN(");
        final int _inputSize_1 = statuses.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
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
        // placeholder. Both of these placeholders are bound from direction.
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
        // kilometerFrom and kilometerTo.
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
        // Fourteen fixed placeholders plus the propertyIds and statuses lengths. With 2 properties
        // and 3 statuses this gives 19, and the last one is bound from kilometerTo.
        final int _argCount = 14 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, now);
        _statement.bindLong(2, now);
        _statement.bindLong(3, roadId);
        int _argIndex = 4;
        for (int _item : propertyIds) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        _statement.bindLong(4 + _inputSize, propertyCount);
        _argIndex = 5 + _inputSize;
        for (int _item_1 : statuses) {
            _statement.bindLong(_argIndex, _item_1);
            _argIndex++;
        }
        _statement.bindLong(5 + _inputSize + _inputSize_1, promotionsOnly);
        _argIndex = 6 + _inputSize + _inputSize_1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 7 + _inputSize + _inputSize_1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 8 + _inputSize + _inputSize_1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        // The six trailing placeholders take direction, direction, kilometerFrom, kilometerTo, kilometerFrom
        // and kilometerTo, in that order. Reordering these lines changes which value each SQL
        // comparison sees.
        _statement.bindLong(9 + _inputSize + _inputSize_1, direction);
        _statement.bindLong(10 + _inputSize + _inputSize_1, direction);
        _statement.bindLong(11 + _inputSize + _inputSize_1, kilometerFrom);
        _statement.bindLong(12 + _inputSize + _inputSize_1, kilometerTo);
        _statement.bindLong(13 + _inputSize + _inputSize_1, kilometerFrom);
        _statement.bindLong(_argCount, kilometerTo);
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
     * Paged version of the list query over all roads. Rows with road_id 0 get a null road_name
     * from the LEFT JOIN.
     */
    @Override
    public List<PartnerList> queryPartnerListsAltJ(final int serviceType, final int offset,
            final int[] statuses, final int[] carTypes, final String term,
            final int[] propertyIds, final int propertyCount, final long now, final int promotionsOnly) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
        _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OR promotion.end_at = 0)");
        _stringBuilder.append(" LEFT JOIN company_address_list ON company_address_list.company_id = company.id LEFT JOIN road ON company.road_id = road.id INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
        _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
        final int _inputSize = propertyIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id) WHERE company.service_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND company.status_cash IN(");
        final int _inputSize_1 = statuses.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") AND company.car_type IN(");
        final int _inputSize_2 = carTypes.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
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
        // Each page holds at most 51 rows. The offset argument supplies only the OFFSET, so callers
        // advance it themselves.
        _stringBuilder.append(" LIMIT 51 OFFSET ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // Nine fixed placeholders plus the three array lengths. The OFFSET is the final
        // placeholder, which is why offset is bound at _argCount.
        final int _argCount = 9 + _inputSize + _inputSize_1 + _inputSize_2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, now);
        _statement.bindLong(2, now);
        int _argIndex = 3;
        for (int _item : propertyIds) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        _statement.bindLong(3 + _inputSize, propertyCount);
        _statement.bindLong(4 + _inputSize, serviceType);
        _argIndex = 5 + _inputSize;
        for (int _item_1 : statuses) {
            _statement.bindLong(_argIndex, _item_1);
            _argIndex++;
        }
        _argIndex = 5 + _inputSize + _inputSize_1;
        for (int _item_2 : carTypes) {
            _statement.bindLong(_argIndex, _item_2);
            _argIndex++;
        }
        _argIndex = 5 + _inputSize + _inputSize_1 + _inputSize_2;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 6 + _inputSize + _inputSize_1 + _inputSize_2;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _statement.bindLong(8 + _inputSize + _inputSize_1 + _inputSize_2, promotionsOnly);
        // Binding offset at any other index would put it in a filter placeholder and shift the
        // OFFSET.
        _statement.bindLong(_argCount, offset);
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

    // ---- moved from PartnerDaoImpl.7.java ----


  /**
   * Paged list of companies that carry the required property flags and the given marker. offset
   * is bound to OFFSET, so it counts rows to skip, and at most 51 rows come back. A null array
   * argument throws NullPointerException before any SQL runs.
   */
  @Override
  public List<PartnerList> queryPartnerListsAltE(final int offset, final int[] statuses,
      final String term, final int[] propertyIds, final int propertyCount,
      final long now, final int promotionsOnly, final int markerId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
    // The promotion join keeps only promotions active at now; a start_at or end_at of 0
    // leaves that side open. As a LEFT JOIN it still returns companies without an active
    // promotion, with a null comment. A company with several active promotions or several address
    // rows comes back once per combination.
    _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    // The ADS subquery counts, per company, how many of the requested property IDs it has with
    // value 0. The inner join keeps a company only when that count equals propertyCount,
    // so passing propertyIds.length demands all of them. Repeating an ID in the array adds
    // no rows to the count, so with duplicates that total is never reached.
    _stringBuilder.append(" OR promotion.end_at = 0) LEFT JOIN company_address_list ON company_address_list.company_id = company.id LEFT JOIN road ON company.road_id = road.id INNER JOIN markers_list ON markers_list.company_id = company.id INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
    _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize_1 = propertyIds.length;
    StringUtil.appendPlaceholders(_stringBuilder,_inputSize_1);
    _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id) WHERE company.status_cash IN(");
    final int _inputSize_3 = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder,_inputSize_3);
    // A null term makes each '%'||?||'%' pattern null, so the whole search condition is null
    // and no row passes. '%' and '_' inside the word are not escaped and act as wildcards. SQLite
    // LIKE ignores case only for ASCII letters.
    _stringBuilder.append(") AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    // promotionsOnly = 0 turns the promotion filter off. Any other value keeps only rows with a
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
    // the property count, three search copies, promotionsOnly, markerId and the offset. With 2
    // property IDs and 3 status values the total is 14, and the offset is bound at 14. This sum
    // must change whenever a "?" is added or removed above.
    final int _argCount = 9+_inputSize_1+_inputSize_3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    // Arguments are bound in the order of the placeholders above.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3;
    for (int _item : propertyIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Index right after the property IDs, for example 5 with two IDs. It equals where the loop
    // left _argIndex.
    _argIndex = 3+_inputSize_1;
    _statement.bindLong(_argIndex, propertyCount);
    _argIndex = 4+_inputSize_1;
    for (int _item_1 : statuses) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex ++;
    }
    _argIndex = 4+_inputSize_1+_inputSize_3;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,term);
    }
    _argIndex = 5+_inputSize_1+_inputSize_3;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,term);
    }
    _argIndex = 6+_inputSize_1+_inputSize_3;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,term);
    }
    _argIndex = 7+_inputSize_1+_inputSize_3;
    _statement.bindLong(_argIndex, promotionsOnly);
    _argIndex = 8+_inputSize_1+_inputSize_3;
    _statement.bindLong(_argIndex, markerId);
    // _argCount is the last index, which is where the OFFSET placeholder sits.
    _argIndex = _argCount;
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = __db.query(_statement);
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
  public List<PartnerMap> queryPartnerMapsByTags(final int serviceType, final int[] statuses,
      final int[] carTypes, final String term, final int[] propertyIds,
      final int propertyCount, final long now, final int promotionsOnly,
      final int markerId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
    _stringBuilder.append(" LEFT JOIN promotion ON company.id = promotion.company_id AND (promotion.start_at <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.start_at = 0) AND (promotion.end_at >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR promotion.end_at = 0) LEFT JOIN company_address_list ON company_address_list.company_id = company.id LEFT JOIN road ON company.road_id = road.id INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
    _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
    final int _inputSize_1 = propertyIds.length;
    StringUtil.appendPlaceholders(_stringBuilder,_inputSize_1);
    _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    // Here serviceType follows the property count in the text, so it binds at 4 plus the number
    // of property IDs.
    _stringBuilder.append(" AND ADS.company_id = company.id) INNER JOIN markers_list ON markers_list.company_id = company.id WHERE company.service_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize_3 = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder,_inputSize_3);
    _stringBuilder.append(") AND company.car_type IN(");
    final int _inputSize_4 = carTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder,_inputSize_4);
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
    // Nine single placeholders: two timestamps, the property count, serviceType, three search
    // copies, promotionsOnly and markerId. With 2 property IDs, 3 status values and 1 car type the
    // total is 15, and markerId is bound at 15.
    final int _argCount = 9+_inputSize_1+_inputSize_3+_inputSize_4;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    // Arguments are bound in the order of the placeholders above.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3;
    for (int _item : propertyIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    _argIndex = 3+_inputSize_1;
    _statement.bindLong(_argIndex, propertyCount);
    _argIndex = 4+_inputSize_1;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 5+_inputSize_1;
    for (int _item_1 : statuses) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex ++;
    }
    _argIndex = 5+_inputSize_1+_inputSize_3;
    for (int _item_2 : carTypes) {
      _statement.bindLong(_argIndex, _item_2);
      _argIndex ++;
    }
    _argIndex = 5+_inputSize_1+_inputSize_3+_inputSize_4;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,term);
    }
    _argIndex = 6+_inputSize_1+_inputSize_3+_inputSize_4;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,term);
    }
    _argIndex = 7+_inputSize_1+_inputSize_3+_inputSize_4;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,term);
    }
    _argIndex = 8+_inputSize_1+_inputSize_3+_inputSize_4;
    _statement.bindLong(_argIndex, promotionsOnly);
    _argIndex = _argCount;
    _statement.bindLong(_argIndex, markerId);
    final Cursor _cursor = __db.query(_statement);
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
   * Companies with road_id 0 whose address matches region. There is no ORDER BY, so row
   * order is whatever SQLite produces, and there is no LIMIT.
   */
  @Override
  public List<PartnerMap> queryPartnerMapsM2(final int serviceType, final int[] statuses,
      final int[] carTypes, final String term, final String region,
      final long now, final int promotionsOnly, final int markerId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
    // This INNER JOIN drops companies with no address whose region or city name contains
    // region. A null region matches no address, so the result is empty. Its two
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
    final int _inputSize_2 = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder,_inputSize_2);
    _stringBuilder.append(") AND company.car_type IN(");
    final int _inputSize_3 = carTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder,_inputSize_3);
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
    // Ten single placeholders: two region copies, two timestamps, serviceType, three
    // search copies, promotionsOnly and markerId. With 2 status values and 2 car types the total is
    // 14.
    final int _argCount = 10+_inputSize_2+_inputSize_3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    // Arguments are bound in the order of the placeholders above.
    int _argIndex = 1;
    if (region == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,region);
    }
    _argIndex = 2;
    if (region == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,region);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, now);
    _argIndex = 4;
    _statement.bindLong(_argIndex, now);
    _argIndex = 5;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 6;
    for (int _item : statuses) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    _argIndex = 6+_inputSize_2;
    for (int _item_1 : carTypes) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex ++;
    }
    _argIndex = 6+_inputSize_2+_inputSize_3;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,term);
    }
    _argIndex = 7+_inputSize_2+_inputSize_3;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,term);
    }
    _argIndex = 8+_inputSize_2+_inputSize_3;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,term);
    }
    _argIndex = 9+_inputSize_2+_inputSize_3;
    _statement.bindLong(_argIndex, promotionsOnly);
    _argIndex = _argCount;
    _statement.bindLong(_argIndex, markerId);
    final Cursor _cursor = __db.query(_statement);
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
   * Paged list without property or marker filters. The promotionsOnly placeholder sits in the WHERE
   * before serviceType, so here it binds at index 3 instead of after the search text.
   */
  @Override
  public List<PartnerList> queryPartnerListsAltN(final int serviceType, final int offset,
      final int[] statuses, final int[] carTypes, final String term,
      final long now, final int promotionsOnly) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
    final int _inputSize_2 = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder,_inputSize_2);
    _stringBuilder.append(") AND company.car_type IN(");
    final int _inputSize_3 = carTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder,_inputSize_3);
    _stringBuilder.append(") AND (company.name LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
    _stringBuilder.append("?");
    _stringBuilder.append("||'%') ORDER BY company.kilometer, company.name_obj LIMIT 51 OFFSET ");
    _stringBuilder.append("?");
    // Eight single placeholders: two timestamps, promotionsOnly, serviceType, three search copies
    // and the offset. With 1 status value and 2 car types the total is 11, and offset is bound
    // at 11.
    final int _argCount = 8+_inputSize_2+_inputSize_3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _argCount);
    // Arguments are bound in the order of the placeholders above.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3;
    _statement.bindLong(_argIndex, promotionsOnly);
    _argIndex = 4;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 5;
    for (int _item : statuses) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    _argIndex = 5+_inputSize_2;
    for (int _item_1 : carTypes) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex ++;
    }
    _argIndex = 5+_inputSize_2+_inputSize_3;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,term);
    }
    _argIndex = 6+_inputSize_2+_inputSize_3;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,term);
    }
    _argIndex = 7+_inputSize_2+_inputSize_3;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex,term);
    }
    _argIndex = _argCount;
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = __db.query(_statement);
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

    // ---- moved from PartnerDaoImpl.8.java ----



  /**
   * Returns companies of one service type that have every requested property, filtered by cash
   * status, car type, a text search and, optionally, an active promotion. Rows are ordered by
   * kilometer, then name_obj.
   */
  @Override
  public List<PartnerMap> queryPartnerMapsO(final int serviceType, final int[] statuses,
      final int[] carTypes, final String term, final int[] propertyIds,
      final int propertyCount, final long now, final int promotionsOnly) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
    _stringBuilder.append(" ");
    // A promotion joins only while it is active: start_at and end_at bound the current time, and 0
    // in either leaves that side open. now must use the same units as those columns. A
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
    // only when that count equals propertyCount, so the size should match the number of
    // distinct ids. For example, ids {4, 7} with size 2 keep a company holding both, and drop one
    // holding only 4 (count 1).
    _stringBuilder.append("INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties ");
    _stringBuilder.append("LEFT JOIN company ON company.id = service_properties.company_id ");
    _stringBuilder.append("INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
    _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
    // With an empty propertyIds the IN list matches nothing, ADS is empty and the whole query
    // returns no rows. Empty statuses or carTypes arrays do the same.
    final int _inputSize = propertyIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id) WHERE company.service_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND company.status_cash IN(");
    final int _inputSize_1 = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND company.car_type IN(");
    final int _inputSize_2 = carTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    // The same term is bound three times, so a match on name, name_obj or full_address is
    // enough. A null term makes every LIKE NULL, which drops every row. The '%' and '_'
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
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3;
    for (int _item : propertyIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Each index is written as a sum of all earlier slots. Reordering a clause in the SQL means
    // rewriting every index after it.
    _argIndex = 2 + 1 + _inputSize;
    _statement.bindLong(_argIndex, propertyCount);
    _argIndex = 2 + 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 2 + 1 + _inputSize + 1 + 1;
    for (int _item_1 : statuses) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + _inputSize_1;
    for (int _item_2 : carTypes) {
      _statement.bindLong(_argIndex, _item_2);
      _argIndex++;
    }
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + _inputSize_1 + _inputSize_2;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + _inputSize_1 + _inputSize_2 + 1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + _inputSize_1 + _inputSize_2 + 1 + 1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + _inputSize_1 + _inputSize_2 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, promotionsOnly);
    // Runs on the calling thread; nothing in this method moves the work off it.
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
   * The road is roadId, and the inner join on road drops companies without a matching road
   * row. There is no service type or car type filter. Results are ordered by kilometer, then
   * name_obj.
   */
  @Override
  public List<PartnerMap> queryPartnerMapsP(final int[] statuses, final String term,
      final int[] propertyIds, final int propertyCount, final int roadId,
      final int direction, final int kilometerFrom, final int kilometerTo,
      final long now, final int promotionsOnly, final int markerId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
    final int _inputSize = propertyIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id) ");
    // A company that has several markers_list rows still appears only for the rows whose marker_id
    // equals markerId.
    _stringBuilder.append("INNER JOIN markers_list ON markers_list.company_id = company.id ");
    _stringBuilder.append("WHERE company.status_cash IN(");
    final int _inputSize_1 = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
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
    // direction fills both slots of this clause. -1 disables it. Otherwise it must equal the
    // direction computed from road_info: 1 when the start city's kilometer is greater than the
    // final city's, 2 when it is smaller, 0 when they are equal or a road_info row is missing.
    // Companies with city_start or city_final equal to 0 are excluded unless the value is -1.
    _stringBuilder.append("?");
    _stringBuilder.append(" = -1 OR (company.city_start != 0 AND company.city_final != 0 AND (SELECT CASE WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  > (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 1 WHEN (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_start)  < (SELECT kilometer FROM road_info WHERE road_info.object_id = company.city_final) THEN 2 ELSE 0 END) = ");
    _stringBuilder.append("?");
    _stringBuilder.append("))  AND  ((");
    // The kilometer range is ignored only when both kilometerFrom and kilometerTo are -1. If just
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
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
    _argIndex = 3;
    _statement.bindLong(_argIndex, roadId);
    _argIndex = 3 + 1;
    for (int _item : propertyIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 3 + 1 + _inputSize;
    _statement.bindLong(_argIndex, propertyCount);
    _argIndex = 3 + 1 + _inputSize + 1;
    for (int _item_1 : statuses) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1;
    _statement.bindLong(_argIndex, promotionsOnly);
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    // These two bindings fill the direction clause in order: first the -1 test, then the compared
    // value.
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, direction);
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, direction);
    // kilometerFrom and kilometerTo are each bound twice, first for the -1 test and then for
    // BETWEEN. BETWEEN is inclusive and needs lower ≤ upper. For example, 100 and 250 keep
    // kilometers 100 through 250, while 250 and 100 keep none.
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, kilometerFrom);
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, kilometerTo);
    _argIndex = 3 + 1 + _inputSize + 1 + _inputSize_1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, markerId);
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
  public List<PartnerMap> queryPartnerMapsQ(final int serviceType, final int[] statuses,
      final int[] carTypes, final String term, final String region, final int[] propertyIds,
      final int propertyCount, final long now, final int promotionsOnly) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
    final int _inputSize = propertyIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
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
    final int _inputSize_1 = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND company.car_type IN(");
    final int _inputSize_2 = carTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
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
    for (int _item : propertyIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 2 + 1 + _inputSize;
    _statement.bindLong(_argIndex, propertyCount);
    _argIndex = 2 + 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, now);
    _argIndex = 2 + 1 + _inputSize + 1 + 1;
    _statement.bindLong(_argIndex, now);
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + 1;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + 1 + 1;
    for (int _item_1 : statuses) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex++;
    }
    _argIndex = 2 + 1 + _inputSize + 1 + 1 + 1 + 1 + _inputSize_1;
    for (int _item_2 : carTypes) {
      _statement.bindLong(_argIndex, _item_2);
      _argIndex++;
    }
    // Same value as 2+1+n+1+1+1+1+m+k with the terms reordered; it points at the first of the
    // three term slots.
    _argIndex = 2 + _inputSize + 1 + 1 + 1 + 1 + _inputSize_1 + 1 + _inputSize_2;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 2 + _inputSize + 1 + 1 + 1 + 1 + _inputSize_1 + 1 + _inputSize_2 + 1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 2 + _inputSize + 1 + 1 + 1 + 1 + _inputSize_1 + 1 + _inputSize_2 + 1 + 1;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 2 + _inputSize + 1 + 1 + 1 + 1 + _inputSize_1 + 1 + _inputSize_2 + 1 + 1 + 1;
    _statement.bindLong(_argIndex, promotionsOnly);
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

    // ---- moved from PartnerDaoImpl.9.java ----

    /**
     * All three queries run on this database and close their cursor and statement in a finally
     * block before returning.
     */


    /**
     * Returns map markers for off-road companies (road_id = 0) of one service type that are linked
     * to marker markerId. They are filtered by address, required properties, cash status, car type and
     * search text, and by an active promotion when promotionsOnly is not 0. A company can appear once per
     * matching address and per joined promotion.
     */
    @Override
    public List<PartnerMap> queryPartnerMapsR(int serviceType, int[] statuses, int[] carTypes,
            String term, String region, int[] propertyIds,
            int propertyCount, long now, int promotionsOnly, int markerId) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
        final int _inputSize = propertyIds.length;
        // Every array element adds one placeholder here and one bound value below, and the same
        // sizes feed _argCount, so these three must stay in step.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        // The promotion window is inclusive, and 0 on either end leaves that side open. With
        // start_at 0 and end_at 1000, now 500 or 1000 joins but 1001 does not. Companies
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
        final int _inputSize_1 = statuses.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") AND company.car_type IN(");
        final int _inputSize_2 = carTypes.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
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
        // _argCount is 17 and markerId lands on index 17.
        final int _argCount = 11 + _inputSize + _inputSize_1 + _inputSize_2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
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
        for (int _item : propertyIds) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Indexes after a list are shifted by the list size; with 3 property ids, propertyCount
        // goes to index 6.
        _argIndex = 3 + _inputSize;
        _statement.bindLong(_argIndex, propertyCount);
        // now is bound twice because the start and end bounds are separate placeholders.
        _argIndex = 4 + _inputSize;
        _statement.bindLong(_argIndex, now);
        _argIndex = 5 + _inputSize;
        _statement.bindLong(_argIndex, now);
        _argIndex = 6 + _inputSize;
        _statement.bindLong(_argIndex, serviceType);
        _argIndex = 7 + _inputSize;
        for (int _item_1 : statuses) {
            _statement.bindLong(_argIndex, _item_1);
            _argIndex++;
        }
        _argIndex = 7 + _inputSize + _inputSize_1;
        for (int _item_2 : carTypes) {
            _statement.bindLong(_argIndex, _item_2);
            _argIndex++;
        }
        _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 10 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.bindLong(_argIndex, promotionsOnly);
        // The marker id fills the last placeholder, so its index equals _argCount.
        _argIndex = _argCount;
        _statement.bindLong(_argIndex, markerId);
        final Cursor _cursor = __db.query(_statement);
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
            _statement.release();
        }
    }

    /**
     * Returns one page of up to 51 rows for companies on an existing road, ordered by kilometer
     * and then name_obj. Rows are filtered by service type, cash status, car type, term, travel
     * direction, kilometer range and, optionally, an active promotion. offset counts rows, not
     * pages.
     */
    @Override
    public List<PartnerList> queryPartnerListsS(int serviceType, int offset, int[] statuses,
            int[] carTypes, String term, int roadId, int direction,
            int kilometerFrom, int kilometerTo, long now, int promotionsOnly) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
        final int _inputSize = statuses.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND company.car_type IN(");
        final int _inputSize_1 = carTypes.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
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
        // There are 15 fixed placeholders plus one per statuses and carTypes element. With 2
        // statuses and 3 car types, _argCount is 20 and offset binds at index 20.
        final int _argCount = 15 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, now);
        _argIndex = 2;
        _statement.bindLong(_argIndex, now);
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
        _argIndex = 5 + _inputSize + _inputSize_1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = _inputSize + 6 + _inputSize_1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = _inputSize + 7 + _inputSize_1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        // the same value feeds both the "-1" check and the direction comparison
        _argIndex = 8 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, direction);
        _argIndex = 9 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, direction);
        // kilometerFrom and kilometerTo are each bound twice, first for the -1 checks and then for
        // BETWEEN.
        _argIndex = 10 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, kilometerFrom);
        _argIndex = 11 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, kilometerTo);
        _argIndex = 12 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, kilometerFrom);
        _argIndex = 13 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, kilometerTo);
        _argIndex = 14 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, promotionsOnly);
        // offset always fills the last placeholder.
        _argIndex = _argCount;
        _statement.bindLong(_argIndex, offset);
        final Cursor _cursor = __db.query(_statement);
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
            _statement.release();
        }
    }

    /**
     * Returns map markers for off-road companies linked to marker markerId, ordered by kilometer and
     * then name_obj. They are filtered by region, matched against the region or city name, the required properties
     * propertyIds, cash status, the search text term and, optionally, an active promotion. There
     * is no service type or car type filter here.
     */
    @Override
    public List<PartnerMap> queryPartnerMapsT(int[] statuses, String term, int[] propertyIds,
            int propertyCount, String region, long now, int promotionsOnly, int markerId) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
        // propertyCount. Duplicates in propertyIds do not raise the count, since IN matches each
        // row once.
        _stringBuilder.append(" OR promotion.end_at = 0) LEFT JOIN road ON company.road_id = "
                + "road.id INNER JOIN (SELECT service_properties.company_id, count"
                + "(service_properties.p_name_id) AS count FROM service_properties LEFT JOIN "
                + "company ON company.id = service_properties.company_id INNER JOIN properties ON "
                + "properties.service_type = company.service_type AND properties.p_name_id = "
                + "service_properties.p_name_id  WHERE value = 0 AND "
                + "service_properties.p_name_id IN(");
        final int _inputSize = propertyIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id) INNER JOIN markers_list ON "
                + "markers_list.company_id = company.id WHERE company.road_id = 0 AND "
                + "company.status_cash IN(");
        final int _inputSize_1 = statuses.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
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
        // There are 10 fixed placeholders plus one per element of propertyIds and statuses. With
        // 3 property ids and 2 statuses, _argCount is 15 and markerId binds at index 15.
        final int _argCount = 10 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // region fills both the region and the city pattern, so a company matches when either one
        // contains it.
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
        _statement.bindLong(_argIndex, now);
        _argIndex = 4;
        _statement.bindLong(_argIndex, now);
        _argIndex = 5;
        for (int _item : propertyIds) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        _argIndex = 5 + _inputSize;
        // propertyCount is bound separately from the array, so only the caller keeps it
        // consistent with propertyIds.
        _statement.bindLong(_argIndex, propertyCount);
        _argIndex = 6 + _inputSize;
        for (int _item_1 : statuses) {
            _statement.bindLong(_argIndex, _item_1);
            _argIndex++;
        }
        _argIndex = 6 + _inputSize + _inputSize_1;
        // term fills all three name and address patterns below.
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 7 + _inputSize + _inputSize_1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 8 + _inputSize + _inputSize_1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 9 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, promotionsOnly);
        _argIndex = _argCount;
        _statement.bindLong(_argIndex, markerId);
        final Cursor _cursor = __db.query(_statement);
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
            _statement.release();
        }
    }

    // ---- moved from PartnerDaoImpl.10.java ----



  /**
   * Map points for companies on one road carrying one marker, ordered by kilometer, then object
   * name.
   */
  @Override
  public List<PartnerMap> queryPartnerMapsU(int serviceType, int[] statuses, int[] carTypes,
      String term, int roadId, int direction, int kilometerFrom, int kilometerTo,
      long now, int promotionsOnly, int markerId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
    _stringBuilder.append(" ");
    // A promotion is active when now lies inside its window, and 0 in start_at or end_at
    // leaves that side open. now fills both placeholders. As a LEFT JOIN, this keeps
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
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" AND company.car_type IN(");
    final int _inputSize0 = carTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
    _stringBuilder.append(")");
    // The same term is bound to all three LIKE placeholders. A null term makes every pattern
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
    // promotionsOnly 0 keeps every row. Any other value keeps only rows joined to an active promotion,
    // because promotion.id is NULL without one and NULL != 0 is not true.
    _stringBuilder.append(" = 0 OR promotion.id != 0)");
    _stringBuilder.append("  AND markers_list.marker_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY company.kilometer, company.name_obj");
    final String _sql = _stringBuilder.toString();
    // 15 single placeholders plus one per status and one per car type. With 2 statuses and 3 car
    // types that is 20: statuses at 5-6, car types at 7-9, term 10-12, direction 13-14,
    // kilometers 15-18, promotionsOnly 19, markerId 20.
    final int _argCount = 15 + _inputSize + _inputSize0;
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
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
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 6 + _inputSize + _inputSize0;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 7 + _inputSize + _inputSize0;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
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
    _statement.bindLong(_argIndex, promotionsOnly);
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
      _statement.release();
    }
  }

  /**
   * Companies off any road that match region, required properties, status, text and promotion
   * filters.
   */
  @Override
  public List<PartnerList> queryPartnerListsAltV(int[] statuses, String term,
      int[] propertyIds, int propertyCount, String region,
      long now, int promotionsOnly) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT company.id, company.service_type, company.name_obj, company.kilometer, company.status_cash, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, road.name AS road_name, company.our_object, promotion.comment FROM company ");
    _stringBuilder.append(" ");
    // An address must match region in its region or city name. Since this is an inner join,
    // a null region drops every company. The value fills both placeholders.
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
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id)");
    // Only companies with road_id 0 pass. road is LEFT JOINed, so road_name stays null unless a
    // road row has id 0.
    _stringBuilder.append(" WHERE company.road_id = 0 AND company.status_cash IN(");
    final int _inputSize0 = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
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
    // statuses that is 14: region 1-2, time 3-4, ids 5-7, propertyCount 8, statuses 9-10,
    // term 11-13, promotionsOnly 14.
    final int _argCount = 9 + _inputSize + _inputSize0;
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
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
    _statement.bindLong(_argIndex, now);
    _argIndex = 4;
    _statement.bindLong(_argIndex, now);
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
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 7 + _inputSize + _inputSize0;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 8 + _inputSize + _inputSize0;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 9 + _inputSize + _inputSize0;
    _statement.bindLong(_argIndex, promotionsOnly);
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
      _statement.release();
    }
  }

  /**
   * One page of companies on roadId, filtered like the map query but by required properties
   * instead of car type and marker.
   */
  @Override
  public List<PartnerList> queryPartnerListsW(int offset, int[] statuses, String term,
      int[] propertyIds, int propertyCount, int roadId, int direction, int kilometerFrom,
      int kilometerTo, long now, int promotionsOnly) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ADS.company_id = company.id)");
    _stringBuilder.append(" WHERE company.status_cash IN(");
    final int _inputSize0 = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize0);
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
    // propertyCount, one per status, promotionsOnly, three term copies, direction twice, four
    // kilometer bounds and the offset, which totals 15 plus both array lengths. With 3 property
    // ids and 2 statuses that is 20: ids at 4-6, propertyCount 7, statuses 8-9, promotionsOnly 10,
    // term 11-13, direction 14-15, kilometers 16-19, offset 20.
    final int _argCount = 3 + _inputSize + 2 + _inputSize0 + 3 + 4 + 2 + 1;
    RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, now);
    _argIndex = 2;
    _statement.bindLong(_argIndex, now);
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
    // Here promotionsOnly is bound before the term copies because its clause comes before the LIKE
    // clause in this query. The other two methods put it after. Keep the bind order matched to the
    // placeholder order whenever a clause moves.
    _statement.bindLong(_argIndex, promotionsOnly);
    _argIndex = 6 + _inputSize + _inputSize0;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 7 + _inputSize + _inputSize0;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
    }
    _argIndex = 8 + _inputSize + _inputSize0;
    if (term == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, term);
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
      _statement.release();
    }
  }

    // ---- moved from CompanyDaoImpl.java ----


    /**
     * Returns companies off any road in a region, filtered by service type, status_cash, car type
     * and text, optionally only those with an active promotion.
     */
    @Override
    public List<PartnerMap> queryPartnerMapsX(int serviceType, int[] statuses, int[] carTypes, String term, String region, long now, int promotionsOnly) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company ");
        // region is matched as a substring of region_name or city_or_settlement_name. The INNER
        // JOIN drops companies with no such address. A company with several matching addresses
        // comes back once per address. A null region matches no address.
        _stringBuilder.append(" INNER JOIN company_address_list ON company_address_list.company_id = company.id AND (company_address_list.region_name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.city_or_settlement_name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%') ");
        // A promotion joins only if it is active at now, so now is bound for both ends. A
        // 0 in start_at or end_at leaves that side open. Example: start_at 0 and end_at 100 match
        // any now up to 100. Several active promotions repeat the company row.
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
        // statuses filters status_cash, not company.id. An empty array leaves IN() always false in
        // SQLite, so the result is empty; the same holds for carTypes.
        final int _inputSize = statuses.length;
        // The index arithmetic below assumes this appends exactly _inputSize placeholders.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND company.car_type IN(");
        final int _inputSize_1 = carTypes.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        // term is searched in name, name_obj and full_address, hence three slots. A null
        // term turns every LIKE into NULL, so no row passes.
        _stringBuilder.append(") AND (company.name LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company.name_obj LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%' OR company_address_list.full_address LIKE '%'||");
        _stringBuilder.append("?");
        _stringBuilder.append("||'%') AND  (");
        // promotionsOnly 0 disables the promotion filter. Any other value keeps only rows where a
        // promotion joined, because promotion.id is NULL otherwise and the comparison fails.
        _stringBuilder.append("?");
        _stringBuilder.append(" = 0 OR promotion.id != 0) ");

        final String _sql = _stringBuilder.toString();
        // There are 9 single slots: region twice, now twice, serviceType, term three
        // times and promotionsOnly. Add one per element of statuses and carTypes. It is written as 6 +
        // statuses + 3 + carTypes to mirror where the lists fall.
        final int _argCount = 6 + _inputSize + 3 + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // Argument indexes start at 1 and follow the order of ? in the SQL text, not the parameter
        // list. Moving a clause means shifting every later index and the constant offsets.
        int _argIndex = 1;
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
        _statement.bindLong(_argIndex, now);
        _argIndex = 4;
        _statement.bindLong(_argIndex, now);
        _argIndex = 5;
        _statement.bindLong(_argIndex, serviceType);
        _argIndex = 6;
        for (int _item : statuses) {
            _statement.bindLong(_argIndex, _item);
            ++_argIndex;
        }
        _argIndex = 6 + _inputSize;
        for (int _item_1 : carTypes) {
            _statement.bindLong(_argIndex, _item_1);
            ++_argIndex;
        }
        _argIndex = 6 + _inputSize + _inputSize_1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 7 + _inputSize + _inputSize_1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 8 + _inputSize + _inputSize_1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 9 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, promotionsOnly);
        final Cursor _cursor = this.__db.query(_statement);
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
            _statement.release();
        }
    }

    /**
     * Returns companies on one road that carry a given marker and all requested properties, with
     * optional direction and kilometer filters.
     */
    @Override
    public List<PartnerMap> queryPartnerMapsY(int serviceType, int[] statuses, int[] carTypes, String term, int roadId, int[] propertyIds, int propertyCount, int direction, int kilometerFrom, int kilometerTo, long now, int promotionsOnly, int markerId) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT company.id, company.status_cash, company.our_object, road.name AS road_name, company.name_obj, company.kilometer, company_address_list.geo_lat, company_address_list.geo_lon, company_address_list.full_address, company_address_list.address_index, promotion.comment FROM company");
        // ADS counts, per company, the requested properties it has with value = 0; propertyCount
        // below decides how many are required.
        _stringBuilder.append(" INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties");
        _stringBuilder.append(" LEFT JOIN company ON company.id = service_properties.company_id");
        _stringBuilder.append(" INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
        _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
        // An empty propertyIds makes IN() false, so ADS is empty and nothing is returned.
        final int _inputSize = propertyIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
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
        final int _inputSize_1 = statuses.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(") AND  (");
        _stringBuilder.append("?");
        _stringBuilder.append(" = 0 OR promotion.id != 0) ");
        _stringBuilder.append(" AND company.car_type IN(");
        final int _inputSize_2 = carTypes.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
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
        // There are 16 single slots: propertyCount, now twice, roadId, serviceType,
        // promotionsOnly, term three times, and direction, kilometerFrom and kilometerTo twice
        // each, then markerId. Add one slot per element of propertyIds, statuses and carTypes.
        final int _argCount = 16 + _inputSize + _inputSize_1 + _inputSize_2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int _item : propertyIds) {
            _statement.bindLong(_argIndex, _item);
            ++_argIndex;
        }
        // propertyCount must equal ADS.count exactly. That count is the number of
        // service_properties rows with value = 0 among propertyIds whose property exists for the
        // company's service type. Example: propertyIds {3, 7} with propertyCount 2 keeps only
        // companies having both. A repeated id in propertyIds does not raise the count.
        _argIndex = 1 + _inputSize;
        _statement.bindLong(_argIndex, propertyCount);
        _argIndex = 2 + _inputSize;
        _statement.bindLong(_argIndex, now);
        _argIndex = 3 + _inputSize;
        _statement.bindLong(_argIndex, now);
        _argIndex = 4 + _inputSize;
        _statement.bindLong(_argIndex, roadId);
        _argIndex = 5 + _inputSize;
        _statement.bindLong(_argIndex, serviceType);
        _argIndex = 6 + _inputSize;
        for (int _item_1 : statuses) {
            _statement.bindLong(_argIndex, _item_1);
            ++_argIndex;
        }
        _argIndex = 6 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, promotionsOnly);
        _argIndex = 7 + _inputSize + _inputSize_1;
        for (int _item_2 : carTypes) {
            _statement.bindLong(_argIndex, _item_2);
            ++_argIndex;
        }
        _argIndex = 7 + _inputSize + _inputSize_1 + _inputSize_2;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 8 + _inputSize + _inputSize_1 + _inputSize_2;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 9 + _inputSize + _inputSize_1 + _inputSize_2;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        // direction fills two slots. The first is the -1 switch that turns the direction test
        // off. The second is the value the CASE result must equal: 1 when the company.city_start object's
        // road_info kilometer exceeds the company.city_final one's, 2 when it is smaller, and 0 when they
        // are equal or either lookup finds no row.
        _argIndex = 10 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.bindLong(_argIndex, direction);
        _argIndex = 11 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.bindLong(_argIndex, direction);
        // kilometerFrom and kilometerTo are each bound twice. Both -1 skips the range test; otherwise
        // company.kilometer must lie in [kilometerFrom, kilometerTo] inclusive. Example: 10 and 50 keep
        // companies at km 10 to 50. If only one is -1, the range still applies with -1 as a bound,
        // and kilometerFrom above kilometerTo matches nothing.
        _argIndex = 12 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.bindLong(_argIndex, kilometerFrom);
        _argIndex = 13 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.bindLong(_argIndex, kilometerTo);
        _argIndex = 14 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.bindLong(_argIndex, kilometerFrom);
        _argIndex = 15 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.bindLong(_argIndex, kilometerTo);
        // markerId is compared with markers_list.marker_id. That join is INNER, so companies
        // without this marker never appear.
        _argIndex = 16 + _inputSize + _inputSize_1 + _inputSize_2;
        _statement.bindLong(_argIndex, markerId);
        final Cursor _cursor = this.__db.query(_statement);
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
            _statement.release();
        }
    }

    /**
     * Like queryPartnerMapsX, but it requires the property set instead of service_type and
     * car_type, and sorts the result.
     */
    @Override
    public List<PartnerMap> queryPartnerMapsZ(int[] statuses, String term, int[] propertyIds, int propertyCount, String region, long now, int promotionsOnly) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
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
        // Same property rule as queryPartnerMapsY: ADS.count must equal propertyCount.
        _stringBuilder.append(" INNER JOIN (SELECT service_properties.company_id, count(service_properties.p_name_id) AS count FROM service_properties");
        _stringBuilder.append(" LEFT JOIN company ON company.id = service_properties.company_id");
        _stringBuilder.append(" INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id ");
        _stringBuilder.append(" WHERE value = 0 AND service_properties.p_name_id IN(");
        final int _inputSize = propertyIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") GROUP BY service_properties.company_id) AS ADS ON (ADS.count = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND ADS.company_id = company.id)");

        // There is no service_type or car_type filter here; only status_cash, the text search, the
        // property set and the promotion switch narrow the rows.
        _stringBuilder.append(" WHERE company.road_id = 0 AND company.status_cash IN(");
        final int _inputSize_1 = statuses.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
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
        // There are 9 single slots: region twice, now twice, propertyCount, term three
        // times and promotionsOnly. Add one per element of propertyIds and statuses.
        final int _argCount = 9 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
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
        _statement.bindLong(_argIndex, now);
        _argIndex = 4;
        _statement.bindLong(_argIndex, now);
        _argIndex = 5;
        for (int _item : propertyIds) {
            _statement.bindLong(_argIndex, _item);
            ++_argIndex;
        }
        _argIndex = 5 + _inputSize;
        _statement.bindLong(_argIndex, propertyCount);
        _argIndex = 6 + _inputSize;
        for (int _item_1 : statuses) {
            _statement.bindLong(_argIndex, _item_1);
            ++_argIndex;
        }
        _argIndex = 6 + _inputSize + _inputSize_1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 7 + _inputSize + _inputSize_1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 8 + _inputSize + _inputSize_1;
        if (term == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, term);
        }
        _argIndex = 9 + _inputSize + _inputSize_1;
        _statement.bindLong(_argIndex, promotionsOnly);
        final Cursor _cursor = this.__db.query(_statement);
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
            _statement.release();
        }
    }
}
