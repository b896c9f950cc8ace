/*
 * Provides Room-backed access to the company_marker table. Each instance holds one database handle
 * and three statement helpers, which are built once in the constructor and reused by every call.
 * Every write runs inside a transaction that commits only when setTransactionSuccessful is
 * reached, so an exception midway rolls back the whole batch. insert upserts a list, deleteAll
 * removes the listed markers by id, delete clears the table, and getAll maps every row back into
 * CompanyMarker objects.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;
import ru.telvolin.i_database.entity.CompanyMarker;

public final class CompanyMarkerDaoImpl implements CompanyMarkerDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<CompanyMarker> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<CompanyMarker> deleteAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public CompanyMarkerDaoImpl(final RoomDatabase db) {
    this.db = db;
    // Upsert statement: a row whose key conflicts with an existing row replaces it instead of
    // failing, so inserting a marker with id 7 again overwrites the stored one.
    this.insertAdapter = new EntityInsertionAdapter<CompanyMarker>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `company_marker`(`id`,`name`,`id_type_service`,`color_red`,`color_green`,`color_blue`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompanyMarker value) {
        stmt.bindLong(1, value.id);
        // bindString takes no null, so a missing name is stored as SQL NULL; the numeric columns
        // are bound without a null check.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.idTypeService);
        stmt.bindLong(4, value.colorRed);
        stmt.bindLong(5, value.colorGreen);
        stmt.bindLong(6, value.colorBlue);
      }
    };
    // Only the id is bound, so the other fields of a passed marker play no part in choosing which
    // row is removed.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CompanyMarker>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `company_marker` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompanyMarker value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Deletes every row; the compiled statement is shared between calls and must be released after
    // each use.
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM company_marker";
      }
    };
  }

  @Override
  public void insert(final List<CompanyMarker> companyMarkers) {
    db.beginTransaction();
    try {
      insertAdapter.insert(companyMarkers);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<CompanyMarker> companyMarkers) {
    db.beginTransaction();
    try {
      // Runs the id-based delete once per list element inside one transaction; an id with no
      // stored row affects nothing.
      deleteAdapter.handleMultiple(companyMarkers);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete() {
    // Acquired before the transaction and released in finally, so the shared statement is handed
    // back even when the delete throws.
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
  public List<CompanyMarker> getAll() {
    final String _sql = "SELECT * FROM company_marker";
    // Pooled query with zero bound arguments; it goes back to the pool in the finally block
    // together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // instead of silently reading the wrong one.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIdTypeService = _cursor.getColumnIndexOrThrow("id_type_service");
      final int _cursorIndexOfColorRed = _cursor.getColumnIndexOrThrow("color_red");
      final int _cursorIndexOfColorGreen = _cursor.getColumnIndexOrThrow("color_green");
      final int _cursorIndexOfColorBlue = _cursor.getColumnIndexOrThrow("color_blue");
      // Presized from the row count; an empty table yields an empty list, not null.
      final List<CompanyMarker> _result = new ArrayList<CompanyMarker>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CompanyMarker _item;
        _item = new CompanyMarker();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.idTypeService = _cursor.getInt(_cursorIndexOfIdTypeService);
        _item.colorRed = _cursor.getInt(_cursorIndexOfColorRed);
        _item.colorGreen = _cursor.getInt(_cursorIndexOfColorGreen);
        _item.colorBlue = _cursor.getInt(_cursorIndexOfColorBlue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
