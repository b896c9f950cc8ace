/*
 * Gives Room-style data access to the object_service_type table through a batch upsert and a
 * clear-all. The constructor builds a prepared insertion adapter and a shared delete statement on
 * the given database. Each public method then wraps its statement in a database transaction, so a
 * failure partway through leaves no partial change.
 */
package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import ru.telvolin.i_database.entity.ObjectServiceType;

public final class ObjectServiceTypeDaoImpl implements ObjectServiceTypeDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<ObjectServiceType> insertAdapter;

  private final SharedSQLiteStatement deleteAdapter;

  public ObjectServiceTypeDaoImpl(RoomDatabase db) {
    this.db = db;
    // INSERT OR REPLACE means a row whose id already exists is overwritten instead of raising a
    // constraint error.
    this.insertAdapter = new EntityInsertionAdapter<ObjectServiceType>(db) {
      @Override
      public String createQuery() {
        // an id of 0 is written as NULL
        return "INSERT OR REPLACE INTO `object_service_type`(`id`,`partner_id`,`object_id`,`name_services`,`name_serviceType`,`service_type`,`can_add_car`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ObjectServiceType value) {
        // Placeholders are bound in the order of the column list. Nullable strings get an explicit
        // bindNull because bindString rejects null.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.typeId);
        stmt.bindLong(3, value.parentId);
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.description == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.description);
        }
        stmt.bindLong(6, value.sortOrder);
        stmt.bindLong(7, value.enabled);
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM object_service_type";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<ObjectServiceType> objectServiceTypes) {
    // setTransactionSuccessful is reached only if every insert succeeds; otherwise endTransaction
    // rolls the whole batch back.
    db.beginTransaction();
    try {
      insertAdapter.insert(objectServiceTypes);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally, so it goes
    // back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteAdapter.release(_stmt);
    }
  }
}
