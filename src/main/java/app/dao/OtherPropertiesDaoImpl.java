/*
 * Gives Room-style data access to the other_properties table. Batch writes go through an insertion
 * adapter that upserts by id and a deletion adapter keyed on id, each inside one transaction.
 * delete() clears the table through a shared statement. The two read methods build pooled
 * RoomSQLiteQuery objects and copy the cursor into a list, closing the cursor and releasing the
 * query in finally.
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

import ru.telvolin.i_database.entity.OtherProperties;

public final class OtherPropertiesDaoImpl implements OtherPropertiesDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<OtherProperties> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<OtherProperties> deleteByIdAdapter;

  private final SharedSQLiteStatement deleteAllAdapter;

  public OtherPropertiesDaoImpl(RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertionAdapter<OtherProperties>(db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites any existing row that has the same id.
        return "INSERT OR REPLACE INTO `other_properties`(`id`,`company_id`,`p_name_id`,`property_id`,`type`,`value`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OtherProperties value) {
        // Binding follows the column list order; value is the only field checked for null, and it
        // gets bindNull.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.propertyType);
        stmt.bindLong(3, value.valueId);
        stmt.bindLong(4, value.sortOrder);
        stmt.bindLong(5, value.flags);
        if (value.value == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.value);
        }
      }
    };
    this.deleteByIdAdapter = new EntityDeletionOrUpdateAdapter<OtherProperties>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `other_properties` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OtherProperties value) {
        // Only id is bound, so the entity's other fields have no effect on which row is deleted.
        stmt.bindLong(1, value.id);
      }
    };
    this.deleteAllAdapter = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM other_properties";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<OtherProperties> properties) {
    db.beginTransaction();
    try {
      insertAdapter.insert(properties);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<OtherProperties> properties) {
    db.beginTransaction();
    try {
      // handleMultiple runs the by-id delete once per element; an id with no matching row deletes
      // nothing. All deletions commit or roll back together.
      deleteByIdAdapter.handleMultiple(properties);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<String> findValues(int companyId, int flags, int pNameId) {
    // The inner join keeps a value only when its property row has status_phone = 1, so rows
    // without such a property are dropped. The three arguments fill company_id, type and p_name_id
    // in that order.
    final String _sql = "SELECT other_properties.value FROM other_properties INNER JOIN properties ON properties.id = other_properties.property_id AND status_phone = 1 WHERE company_id = ? AND type = ? AND other_properties.p_name_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, flags);
    _argIndex = 3;
    _statement.bindLong(_argIndex, pNameId);
    final Cursor _cursor = db.query(_statement);
    try {
      // The list is presized from the cursor count and filled in cursor order from the single
      // selected column.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Integer> findPNameIds(int flags) {
    // DISTINCT returns each p_name_id once for the given type; for example, rows with p_name_id 4,
    // 4 and 7 yield 4 and 7.
    final String _sql = "SELECT DISTINCT other_properties.p_name_id FROM other_properties WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, flags);
    final Cursor _cursor = db.query(_statement);
    try {
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // isNull is checked before getInt, so a NULL p_name_id becomes a null element instead of a
        // number.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete() {
    // Removes every row; the shared statement is released in finally so later calls can reuse it.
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
}
