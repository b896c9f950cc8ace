/*
 * Provides Room-backed access to the company_type table through one shared upsert adapter and one
 * table-clearing statement, both created in the constructor. insert and deleteAll each run in a
 * transaction that rolls back unless it finishes. getAll reads every row back into CompanyType
 * objects.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;
import ru.telvolin.i_database.entity.CompanyType;

public final class CompanyTypeDaoImpl implements CompanyTypeDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<CompanyType> insertAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public CompanyTypeDaoImpl(final RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertionAdapter<CompanyType>(db) {
      @Override
      public String createQuery() {
        // Rows with an existing id are replaced, so inserting the same list twice leaves one copy
        // of each type.
        return "INSERT OR REPLACE INTO `company_type`(`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompanyType value) {
        stmt.bindLong(1, value.id);
        // The title field is stored in the name column, and a null title is bound as SQL NULL.
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM company_type";
      }
    };
  }

  @Override
  public void insert(final List<CompanyType> companyType) {
    db.beginTransaction();
    try {
      insertAdapter.insert(companyType);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is released in finally even if the delete fails, so later calls can
    // reuse it.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public List<CompanyType> getAll() {
    final String _sql = "SELECT * FROM company_type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // Read back from name into title, mirroring the mapping used on insert.
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      // Returns an empty list, not null, when the table has no rows.
      final List<CompanyType> _result = new ArrayList<CompanyType>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CompanyType _item;
        _item = new CompanyType();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.title = _cursor.getString(_cursorIndexOfName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
