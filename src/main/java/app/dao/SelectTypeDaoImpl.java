/*
 * Implements the select type contract over the SelectType table using Room. The entity's code and
 * sortOrder fields are stored in the iconActive and priority columns. getAll reads them back by
 * those same names, so the mapping must change on both sides together. Writes run inside
 * transactions on the shared RoomDatabase, and reads close their cursor and release their query in
 * finally blocks.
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

import ru.telvolin.i_database.entity.SelectType;

public final class SelectTypeDaoImpl implements SelectTypeDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SelectType> __insertionAdapterOfSelectType;

  private final EntityDeletionOrUpdateAdapter<SelectType> __deletionAdapterOfSelectType;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SelectTypeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Because of INSERT OR REPLACE keyed on id, a type whose id already exists replaces the stored
    // row. A null name or code becomes a NULL column, while sortOrder is always bound as a number.
    this.__insertionAdapterOfSelectType = new EntityInsertionAdapter<SelectType>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SelectType`(`id`,`name`,`iconActive`,`priority`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SelectType value) {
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
        statement.bindLong(4, value.sortOrder);
      }
    };
    this.__deletionAdapterOfSelectType = new EntityDeletionOrUpdateAdapter<SelectType>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SelectType` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SelectType value) {
        statement.bindLong(1, value.id);
      }
    };
    // Lowercase selecttype refers to the same table as `SelectType`, because SQLite table names
    // are case-insensitive.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM selecttype";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<SelectType> types) {
    // All types are inserted in one transaction, so a failure on any element rolls back the whole
    // batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSelectType.insert(types);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<SelectType> types) {
    __db.beginTransaction();
    try {
      // Each element is deleted by its id only; the other fields of the passed objects play no
      // part.
      __deletionAdapterOfSelectType.handleMultiple(types);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    // The statement is released in finally, so the shared helper can hand it out again even after
    // an exception.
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
  public List<SelectType> getAll() {
    final String _sql = "SELECT * FROM selecttype";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      // Column iconActive feeds the code field and priority feeds sortOrder, matching the columns
      // the insert binds them to.
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("iconActive");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("priority");
      final List<SelectType> _result = new ArrayList<SelectType>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SelectType _item;
        _item = new SelectType();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.code = _cursor.getString(_cursorIndexOfCode);
        _item.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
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
    final String _sql = "SELECT COUNT(*) FROM selecttype";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // Returns the single COUNT(*) value, or 0 if the cursor has no row.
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
