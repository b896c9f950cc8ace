/*
 * Provides two operations on the AvailableCity table: wiping it and counting its rows. The
 * constructor builds three statement helpers over one shared RoomDatabase. delete runs the
 * reusable DELETE statement inside a transaction. getCount runs a one-off COUNT query and then
 * closes its cursor and releases its query object.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import ru.telvolin.i_database.entity.AvailableCity;

public final class AvailableCityDaoImpl implements RowDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AvailableCity> __insertionAdapterOfAvailableCity;

  private final EntityDeletionOrUpdateAdapter<AvailableCity> __deletionAdapterOfAvailableCity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public AvailableCityDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Writes id, name and code into the id, name and name_type columns. Because of INSERT OR
    // REPLACE, a row whose id already exists overwrites the stored one instead of failing.
    this.__insertionAdapterOfAvailableCity = new EntityInsertionAdapter<AvailableCity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AvailableCity`(`id`,`name`,`name_type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AvailableCity value) {
        statement.bindLong(1, value.id);
        if (value.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.name);
        }
        if (value.code == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.code);
        }
      }
    };
    this.__deletionAdapterOfAvailableCity = new EntityDeletionOrUpdateAdapter<AvailableCity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AvailableCity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AvailableCity value) {
        statement.bindLong(1, value.id);
      }
    };
    // Lowercase availablecity names the same table as `AvailableCity`, because SQLite matches
    // table names without regard to case.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM availablecity";
        return _query;
      }
    };
  }

  @Override
  public void delete() {
    // The statement is acquired before the transaction and released in the finally block, so it
    // goes back to the shared helper even if the delete throws. The delete is committed only if
    // setTransactionSuccessful is reached.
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
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM availablecity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields one row even for an empty table, giving 0 there; the else branch returns 0
      // only if the cursor has no row at all.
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
