/*
 * Implements the road contract over the road table using Room. Writes go through insertion and
 * deletion adapters or a shared DELETE statement. Each write is wrapped in a transaction on the
 * one RoomDatabase, so a batch either commits whole or rolls back. Reads acquire a
 * RoomSQLiteQuery, bind any argument, map each cursor row to a new AvailableRoad by column name,
 * and close the cursor and release the query in finally blocks.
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

import ru.telvolin.i_database.entity.AvailableRoad;

public final class AvailableRoadDaoImpl implements AvailableRoadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AvailableRoad> __insertionAdapterOfAvailableRoad;

  private final EntityDeletionOrUpdateAdapter<AvailableRoad> __deletionAdapterOfAvailableRoad;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public AvailableRoadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Because of INSERT OR REPLACE, an incoming road whose id is already in the table replaces the
    // stored row. Re-inserting a refreshed list therefore updates names instead of failing on
    // duplicates.
    this.__insertionAdapterOfAvailableRoad = new EntityInsertionAdapter<AvailableRoad>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `road`(`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AvailableRoad value) {
        statement.bindLong(1, value.id);
        if (value.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.name);
        }
      }
    };
    // Deletes by primary key only; the name of the passed entity plays no part.
    this.__deletionAdapterOfAvailableRoad = new EntityDeletionOrUpdateAdapter<AvailableRoad>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `road` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AvailableRoad value) {
        statement.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM road";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<AvailableRoad> availableRoads) {
    // If the adapter throws partway through the list, endTransaction runs without
    // setTransactionSuccessful and every row inserted so far is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAvailableRoad.insert(availableRoads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<AvailableRoad> availableRoads) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the id-based DELETE once per list element; an id with no stored row
      // matches nothing.
      __deletionAdapterOfAvailableRoad.handleMultiple(availableRoads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AvailableRoad> getByServiceType(int service_type) {
    // There is no DISTINCT here, so a road is returned once per company row of the given service
    // type on it. For example, two such companies on road 7 yield road 7 twice.
    final String _sql = "SELECT road.id, road.name FROM road INNER JOIN company ON company.service_type = ? AND company.road_id = road.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, service_type);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      // Pre-sizing to the cursor's row count avoids regrowing the list while rows are copied.
      final List<AvailableRoad> _result = new ArrayList<AvailableRoad>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AvailableRoad _item;
        _item = new AvailableRoad();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AvailableRoad> getRoadsByPropertyName(int pname_id) {
    // Keeps a company only if it has a service_properties row with value = 0 for the given
    // property name id, a properties row for its service type with that same id, and a road_id
    // other than 0. DISTINCT then collapses many companies on one road into a single entry. The
    // LEFT JOIN leaves the road columns null for a company whose road_id has no road row.
    final String _sql = "SELECT DISTINCT road.id, road.name FROM company LEFT JOIN road ON company.road_id = road.id INNER JOIN service_properties ON value = 0 AND service_properties.p_name_id = ? AND company.id = service_properties.company_id INNER JOIN properties ON properties.service_type = company.service_type AND properties.p_name_id = service_properties.p_name_id WHERE company.road_id != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pname_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<AvailableRoad> _result = new ArrayList<AvailableRoad>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AvailableRoad _item;
        _item = new AvailableRoad();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete() {
    // Uses the same acquire, transaction and release order as the other bulk deletes, so the
    // shared statement returns to the helper even if the delete fails.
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
  public List<AvailableRoad> getAll() {
    // Columns are looked up by name, so the column order of SELECT * does not matter.
    final String _sql = "SELECT * FROM road";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<AvailableRoad> _result = new ArrayList<AvailableRoad>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AvailableRoad _item;
        _item = new AvailableRoad();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM road";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) always produces a row; the fallback of 0 covers only a cursor with no row.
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
}
