/*
 * Gives Room-style data access to the properties table, which the other_properties and
 * service_properties queries join for their status flags. Inserts upsert by id and batch deletes
 * match by id, each inside one transaction. delete() empties the table with a shared statement,
 * and getCount runs a parameterless COUNT query and reads its single cell.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import ru.telvolin.i_database.entity.PropertiesByType;

public final class PropertiesByTypeDaoImpl implements PropertiesByTypeDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<PropertiesByType> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<PropertiesByType> deleteByIdAdapter;

  private final SharedSQLiteStatement deleteAllAdapter;

  public PropertiesByTypeDaoImpl(RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertionAdapter<PropertiesByType>(db) {
      @Override
      public String createQuery() {
        // Eight columns are bound in the same order by bind below. status_phone and status_cost
        // here are the flags the joins in the other DAOs filter on.
        return "INSERT OR REPLACE INTO `properties`(`id`,`p_name_id`,`service_type`,`priority`,`service`,`status_cost`,`status_phone`,`status_menu`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PropertiesByType value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.pNameId);
        stmt.bindLong(3, value.serviceType);
        stmt.bindLong(4, value.priority);
        stmt.bindLong(5, value.service);
        stmt.bindLong(6, value.statusCost);
        stmt.bindLong(7, value.statusPhone);
        stmt.bindLong(8, value.statusMenu);
      }
    };
    this.deleteByIdAdapter = new EntityDeletionOrUpdateAdapter<PropertiesByType>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `properties` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PropertiesByType value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.deleteAllAdapter = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM properties";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<PropertiesByType> properties) {
    db.beginTransaction();
    try {
      insertAdapter.insert(properties);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<PropertiesByType> properties) {
    db.beginTransaction();
    try {
      // Each element deletes the row with its id; the batch commits only if every delete succeeds.
      deleteByIdAdapter.handleMultiple(properties);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete() {
    final SupportSQLiteStatement _stmt = deleteAllAdapter.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteAllAdapter.release(_stmt);
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM properties";
    // The query takes no arguments, so the pooled query is acquired with an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _result;
      // COUNT(*) returns one row even on an empty table, so the 0 fallback only covers a cursor
      // with no rows.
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
