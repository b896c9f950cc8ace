/*
 * Provides Room-backed access to the company_time table, where each row holds a company id, a day
 * number and start and end values. The constructor builds an upsert adapter, an id-based delete
 * adapter and two shared delete statements, one per company and one for the whole table. Each
 * write runs in a transaction that commits only when it completes. getTimeByServiceAndDay reads
 * one row for a company and day, or null.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;
import ru.telvolin.i_database.entity.Time;

public final class TimeDaoImpl implements TimeDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Time> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<Time> deleteAdapter;

  private final SharedSQLiteStatement deleteByCompanyStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public TimeDaoImpl(final RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertionAdapter<Time>(db) {
      @Override
      public String createQuery() {
        // Rows with a conflicting key are replaced, so inserting id 12 again overwrites its
        // company, day and times.
        return "INSERT OR REPLACE INTO `company_time`(`id`,`company_id`,`day`,`start_at`,`end_at`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Time value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.companyId);
        stmt.bindLong(3, value.day);
        stmt.bindLong(4, value.startAt);
        stmt.bindLong(5, value.endAt);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Time>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `company_time` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Time value) {
        // Only the id is bound; the other fields of the passed Time do not affect which row is
        // deleted.
        stmt.bindLong(1, value.id);
      }
    };
    this.deleteByCompanyStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Removes all rows of one company, across every day.
        return "DELETE FROM company_time WHERE company_id = ? ";
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM company_time";
      }
    };
  }

  @Override
  public void insert(final List<Time> time) {
    db.beginTransaction();
    try {
      insertAdapter.insert(time);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<Time> time) {
    db.beginTransaction();
    try {
      // Deletes each listed row by id within one transaction, so either all of the deletes apply
      // or none do.
      deleteAdapter.handleMultiple(time);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int deleteByCompany(final int companyId) {
    final SupportSQLiteStatement _stmt = deleteByCompanyStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.bindLong(1, companyId);
      // Returns how many rows were removed; for example, 7 when the company had seven rows.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      deleteByCompanyStatement.release(_stmt);
    }
  }

  @Override
  public Time getTimeByServiceAndDay(final int companyID, final int day) {
    // Without ORDER BY, if several rows share the same company and day, which one moveToFirst
    // reads is up to SQLite.
    final String _sql = "SELECT * FROM company_time WHERE company_id = ? AND day = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // companyID fills the first placeholder and day the second, matching the order in the WHERE
    // clause.
    _statement.bindLong(1, companyID);
    _statement.bindLong(2, day);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCompanyID = _cursor.getColumnIndexOrThrow("company_id");
      final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
      final int _cursorIndexOfStartAt = _cursor.getColumnIndexOrThrow("start_at");
      final int _cursorIndexOfEndAt = _cursor.getColumnIndexOrThrow("end_at");
      final Time _result;
      if(_cursor.moveToFirst()) {
        _result = new Time();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.companyId = _cursor.getInt(_cursorIndexOfCompanyID);
        _result.day = _cursor.getInt(_cursorIndexOfDay);
        // start_at and end_at are read as long, matching the bindLong used when they were
        // inserted.
        _result.startAt = _cursor.getLong(_cursorIndexOfStartAt);
        _result.endAt = _cursor.getLong(_cursorIndexOfEndAt);
      } else {
        // No row for that company and day returns null, not a default Time.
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
    // The shared statement is acquired before the transaction and released in finally, so a failed
    // delete does not keep it.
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
}
