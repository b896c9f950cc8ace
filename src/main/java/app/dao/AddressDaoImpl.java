/*
 * Implements AddressDao with Room over the company_address_list table. Each write runs inside a
 * transaction on the shared RoomDatabase, so a batch either commits whole or rolls back. Each read
 * binds its arguments into a pooled RoomSQLiteQuery, copies the cursor rows into CityCount objects
 * or a string, and closes the cursor and query in a finally block. The constructor builds the
 * insert and delete adapters and two reusable delete statements once, and later calls reuse them.
 * The two count queries both turn region and settlement names into one column of candidate names
 * and filter it by substring; they differ in which companies they join against.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import ru.telvolin.i_database.entity.Address;

import model.CityCount;

@SuppressWarnings("unchecked")
public final class AddressDaoImpl implements AddressDao {
  /**
   * Database that every statement and query here runs against; its transaction calls wrap each
   * write.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAddress;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAddress;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByCompanyId;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public AddressDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row that conflicts with an existing key replaces the stored row
    // instead of failing the batch.
    this.__insertionAdapterOfAddress = new EntityInsertionAdapter<Address>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `company_address_list`(`id`,`company_id`,`type_address`,`address_index`,`city_id`,`region_name`,`city_or_settlement_name`,`geo_lat`,`geo_lon`,`full_address`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds placeholders 1 to 10 in the order of the column list above, so changing one side
      // alone shifts values into the wrong columns. Nullable strings go through bindNull because
      // bindString does not accept null.
      @Override
      public void bind(SupportSQLiteStatement stmt, Address value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.companyId);
        stmt.bindLong(3, value.typeAddress);
        if (value.addressIndex == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.addressIndex);
        }
        stmt.bindLong(5, value.cityId);
        if (value.regionName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.regionName);
        }
        if (value.cityOrSettlementName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.cityOrSettlementName);
        }
        if (value.geoLat == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.geoLat);
        }
        if (value.geoLon == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.geoLon);
        }
        if (value.fullAddress == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.fullAddress);
        }
      }
    };
    // Matches rows by id alone; the other fields of the passed Address play no part.
    this.__deletionAdapterOfAddress = new EntityDeletionOrUpdateAdapter<Address>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `company_address_list` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Address value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteByCompanyId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM company_address_list WHERE company_id = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM company_address_list";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<Address> places) {
    // One transaction for the whole list: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAddress.insert(places);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll(final List<Address> places) {
    __db.beginTransaction();
    try {
      // Runs the id delete once per element inside the transaction; an element whose id is not
      // stored deletes nothing, and the affected-row total is discarded.
      __deletionAdapterOfAddress.handleMultiple(places);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByCompanyId(final int companyId) {
    // acquire hands out the shared compiled statement, and release in the finally block returns it
    // even when execution throws, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCompanyId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, companyId);
      // Number of address rows the company had, 0 when none matched.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByCompanyId.release(_stmt);
    }
  }

  @Override
  public List<CityCount> getCityCountsByService(final int propertyId, final String region) {
    // The inner UNION ALL turns each address row into two candidate names, its region_name and its
    // city_or_settlement_name, so a company is counted under both. Companies are kept only with a
    // service_properties row for propertyId with value 0, with road_id 0, and with a properties
    // row for the same propertyId under their service_type. Example: region 'Ivan' with addresses
    // ('Ivanovo Oblast', 'Ivanovo') and ('Ivanovo Oblast', 'Shuya') gives ('Ivanovo', 1) then
    // ('Ivanovo Oblast', 2).
    final String _sql = "SELECT city, count(city) AS count FROM (SELECT company_id, region_name AS city FROM company_address_list UNION ALL SELECT company_id, city_or_settlement_name AS city FROM company_address_list) AS address INNER JOIN service_properties ON address.company_id = service_properties.company_id AND service_properties.p_name_id = ? AND value = 0 INNER JOIN company ON company.id = address.company_id AND company.road_id = 0 INNER JOIN properties ON properties.p_name_id = ? AND properties.service_type = company.service_type WHERE city LIKE '%'||?||'%' GROUP BY city ORDER BY city";
    // Three placeholders: propertyId fills both the service_properties filter and the properties
    // filter, and region fills the LIKE pattern.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, propertyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, propertyId);
    _argIndex = 3;
    // With a null region the pattern '%'||NULL||'%' is NULL, so LIKE matches nothing and the list
    // comes back empty.
    if (region == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, region);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the result has no column named
      // city or count.
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final List<CityCount> _result = new ArrayList<CityCount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CityCount _item;
        _item = new CityCount();
        _item.city = _cursor.getString(_cursorIndexOfCity);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query object to Room's pool on every path, including a
      // throw while reading rows.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete() {
    // Empties the whole address table with one statement; the number of deleted rows is not
    // returned.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public String getFullAddress(final int companyId) {
    final String _sql = "SELECT full_address FROM company_address_list WHERE company_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Reads only the first row; if a company has several addresses, the query does not fix which
      // comes first. With no row the result is null.
      if(_cursor.moveToFirst()) {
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

  @Override
  public List<CityCount> getCityCountsByPartner(final int serviceType, final String region) {
    // Uses the same two-name expansion as getCityCountsByService, but picks companies only by
    // service_type = serviceType and road_id = 0, with no property filter. Each kept address adds
    // 1 to its region name and 1 to its settlement name when that name contains region.
    final String _sql = "SELECT city, count(city) AS count FROM (SELECT company_id, region_name AS city FROM company_address_list UNION ALL SELECT company_id, city_or_settlement_name AS city FROM company_address_list) AS address INNER JOIN (SELECT id FROM company WHERE service_type = ? AND road_id = 0) AS partner ON partner.id = address.company_id WHERE city LIKE ('%'||?||'%') GROUP BY city ORDER BY city";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serviceType);
    _argIndex = 2;
    // As in getCityCountsByService, a null region gives an empty list.
    if (region == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, region);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final List<CityCount> _result = new ArrayList<CityCount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CityCount _item;
        _item = new CityCount();
        _item.city = _cursor.getString(_cursorIndexOfCity);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
