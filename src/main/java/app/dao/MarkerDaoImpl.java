package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import java.util.List;

import q0.f_2;
import ru.telvolin.i_database.entity.Marker;

/**
 * DAO for markers_list. Each row ties a marker_id to a company_id under its own id.
 */
public final class MarkerDaoImpl implements MarkerDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Marker> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<Marker> deleteAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public MarkerDaoImpl(final RoomDatabase db) {
    this.db = db;
    // Rows are replaced by id. Binds follow the column order id, marker_id, company_id.
    this.insertAdapter = new EntityInsertionAdapter<Marker>(db) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `markers_list`(`id`,`marker_id`,`company_id`) VALUES (?,?,?)";
      }

      @Override
      public void g(f_2 stmt, Marker value) {
        stmt.w(1, value.id);
        stmt.w(2, value.markerId);
        stmt.w(3, value.companyId);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Marker>(db) {
      @Override
      public String d() {
        return "DELETE FROM `markers_list` WHERE `id` = ?";
      }

      @Override
      public void g(f_2 stmt, Marker value) {
        stmt.w(1, value.id);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String d() {
        return "DELETE FROM markers_list";
      }
    };
  }

  @Override
  public void insert(final List<Marker> marker) {
    db.b();
    try {
      insertAdapter.h(marker);
      db.r();
    } finally {
      db.g();
    }
  }

  @Override
  public void deleteAll(final List<Marker> markers) {
    db.b();
    try {
      deleteAdapter.h(markers);
      db.r();
    } finally {
      db.g();
    }
  }

  @Override
  public void delete() {
    final f_2 _stmt = deleteAllStatement.a();
    db.b();
    try {
      _stmt.m();
      db.r();
    } finally {
      db.g();
      deleteAllStatement.f(_stmt);
    }
  }
}
