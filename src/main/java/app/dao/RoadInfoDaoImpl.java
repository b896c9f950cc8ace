/*
 * Implements RoadInfoDao with Room over the road_info table, whose rows hold a road id, an object
 * id and names, a kilometer value and a type. Writes run in transactions on the shared
 * RoomDatabase. The constructor prepares the adapters and two reusable delete statements, one by
 * id and one for the whole table, which later calls acquire and release. Reads bind one argument
 * into a pooled RoomSQLiteQuery and turn cursor rows into RoadInfo objects or a single int.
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

import ru.telvolin.i_database.entity.RoadInfo;

@SuppressWarnings("unchecked")
public final class RoadInfoDaoImpl implements RoadInfoDao {
  /**
   * Database that every statement here runs against.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRoadInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRoadInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public RoadInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row that conflicts with an existing key replaces the stored one
    // rather than failing the batch.
    this.__insertionAdapterOfRoadInfo = new EntityInsertionAdapter<RoadInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `road_info`(`id`,`road_id`,`object_id`,`object_name`,`object_name_changed`,`kilometer`,`type`) VALUES (?,?,?,?,?,?,?)";
      }

      // Placeholders 1 to 7 follow the column list above; object_name and object_name_changed may
      // be null and are then bound through bindNull.
      @Override
      public void bind(SupportSQLiteStatement stmt, RoadInfo value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.roadId);
        stmt.bindLong(3, value.objectId);
        if (value.objectName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.objectName);
        }
        if (value.objectNameChanged == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.objectNameChanged);
        }
        stmt.bindLong(6, value.kilometer);
        stmt.bindLong(7, value.type);
      }
    };
    this.__deletionAdapterOfRoadInfo = new EntityDeletionOrUpdateAdapter<RoadInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `road_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoadInfo value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM road_info WHERE id = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM road_info";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<RoadInfo> roadInfoList) {
    // The whole list commits together; an exception before setTransactionSuccessful rolls back
    // every inserted row.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoadInfo.insert(roadInfoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getKilometer(final int roadId) {
    // Matches the id column with the roadId argument. A missing row gives 0, which a caller cannot
    // tell apart from a stored kilometer of 0.
    final String _sql = "SELECT kilometer FROM road_info WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roadId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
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

  @Override
  public int deleteById(final int roadId) {
    // Shared compiled statement, released in finally so a failed delete does not keep it checked
    // out.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, roadId);
      // Number of rows removed, 0 when no row has this id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public RoadInfo getById(final int roadId) {
    // Looks up by id and returns one RoadInfo built from the first row, or null when none matches.
    final String _sql = "SELECT * FROM road_info WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roadId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are resolved by name before the cursor moves; if the table lacks one of
      // these columns, getColumnIndexOrThrow throws.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRoadId = _cursor.getColumnIndexOrThrow("road_id");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("object_id");
      final int _cursorIndexOfObjectName = _cursor.getColumnIndexOrThrow("object_name");
      final int _cursorIndexOfObjectNameChanged = _cursor.getColumnIndexOrThrow("object_name_changed");
      final int _cursorIndexOfKilometer = _cursor.getColumnIndexOrThrow("kilometer");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final RoadInfo _result;
      if (_cursor.moveToFirst()) {
        _result = new RoadInfo();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.roadId = _cursor.getInt(_cursorIndexOfRoadId);
        _result.objectId = _cursor.getInt(_cursorIndexOfObjectId);
        _result.objectName = _cursor.getString(_cursorIndexOfObjectName);
        _result.objectNameChanged = _cursor.getString(_cursorIndexOfObjectNameChanged);
        _result.kilometer = _cursor.getInt(_cursorIndexOfKilometer);
        _result.type = _cursor.getInt(_cursorIndexOfType);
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
  public void delete() {
    // Deletes every road_info row; the count is discarded.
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
  public List<RoadInfo> getByRoadId(final int roadId) {
    // Matches road_id, not id, and keeps only rows of type 1. An unknown road gives an empty list,
    // never null.
    final String _sql = "SELECT *  FROM road_info WHERE road_id = ? AND type = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roadId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRoadId = _cursor.getColumnIndexOrThrow("road_id");
      final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("object_id");
      final int _cursorIndexOfObjectName = _cursor.getColumnIndexOrThrow("object_name");
      final int _cursorIndexOfObjectNameChanged = _cursor.getColumnIndexOrThrow("object_name_changed");
      final int _cursorIndexOfKilometer = _cursor.getColumnIndexOrThrow("kilometer");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final List<RoadInfo> _result = new ArrayList<RoadInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RoadInfo _item;
        _item = new RoadInfo();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.roadId = _cursor.getInt(_cursorIndexOfRoadId);
        _item.objectId = _cursor.getInt(_cursorIndexOfObjectId);
        _item.objectName = _cursor.getString(_cursorIndexOfObjectName);
        _item.objectNameChanged = _cursor.getString(_cursorIndexOfObjectNameChanged);
        _item.kilometer = _cursor.getInt(_cursorIndexOfKilometer);
        _item.type = _cursor.getInt(_cursorIndexOfType);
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
    // COUNT(*) always returns one row, so an empty table gives 0 from the query itself.
    final String _sql = "SELECT COUNT(*) FROM road_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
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
