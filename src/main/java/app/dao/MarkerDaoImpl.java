/*
 * Provides Room-backed access to the markers_list table, where each row pairs a marker id with a
 * company id. Upserting a list, deleting a given list by id and clearing the table each run in one
 * transaction that rolls back if it throws. The statements are built once in the constructor and
 * reused.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;
import ru.telvolin.i_database.entity.Marker;

public final class MarkerDaoImpl implements MarkerDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Marker> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<Marker> deleteAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public MarkerDaoImpl(final RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertionAdapter<Marker>(db) {
      @Override
      public String createQuery() {
        // A row whose id already exists is replaced rather than causing a conflict error.
        return "INSERT OR REPLACE INTO `markers_list`(`id`,`marker_id`,`company_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Marker value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.markerId);
        stmt.bindLong(3, value.companyId);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Marker>(db) {
      @Override
      public String createQuery() {
        // Only the id of each passed Marker decides which row is removed.
        return "DELETE FROM `markers_list` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Marker value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM markers_list";
      }
    };
  }

  @Override
  public void insert(final List<Marker> marker) {
    db.beginTransaction();
    try {
      insertAdapter.insert(marker);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<Marker> markers) {
    db.beginTransaction();
    try {
      // All deletes in the list share one transaction, so a failure part way leaves the table
      // unchanged.
      deleteAdapter.handleMultiple(markers);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete() {
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // after success or failure.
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
