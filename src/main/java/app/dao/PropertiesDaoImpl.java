/*
 * Gives Room-style data access to the service_properties table. Writes use an upsert insertion
 * adapter and shared delete statements for one company or the whole table, each run in a
 * transaction. findCompanyCosts joins service_properties with company and properties and returns
 * one CompanyCost per joined row.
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

import model.CompanyCost;
import ru.telvolin.i_database.entity.Properties;

public final class PropertiesDaoImpl implements PropertiesDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Properties> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<Properties> deleteByIdAdapter;

  private final SharedSQLiteStatement deleteByCompanyAdapter;

  private final SharedSQLiteStatement deleteAllAdapter;

  public PropertiesDaoImpl(RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertionAdapter<Properties>(db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites an existing row that has the same id; the entity's value
        // field is the only one that may be bound as NULL.
        return "INSERT OR REPLACE INTO `service_properties`(`id`,`p_name_id`,`company_id`,`property_id`,`value`,`cost`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Properties value) {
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
    this.deleteByIdAdapter = new EntityDeletionOrUpdateAdapter<Properties>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `service_properties` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Properties value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.deleteByCompanyAdapter = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM service_properties WHERE company_id = ? ";
        return _query;
      }
    };
    this.deleteAllAdapter = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM service_properties";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<Properties> properties) {
    db.beginTransaction();
    try {
      insertAdapter.insert(properties);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<CompanyCost> findCompanyCosts(int pNameId) {
    // pNameId is bound twice: once to pick properties rows with status_cost = 1 whose service_type
    // matches the company's, and once to filter service_properties, where only value = 0 rows
    // qualify. The properties join compares a company column, so a service property with no
    // company row drops out despite the LEFT JOIN. If several properties rows match, the company
    // appears once per match.
    final String _sql = "SELECT service_properties.company_id, service_properties.cost FROM service_properties LEFT JOIN company ON company.id = service_properties.company_id INNER JOIN properties ON company.service_type = properties.service_type AND properties.p_name_id = ? AND status_cost = 1 WHERE service_properties.value = 0 AND service_properties.p_name_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pNameId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pNameId);
    final Cursor _cursor = db.query(_statement);
    try {
      // Columns are looked up by name, and the lookup throws if the select list stops returning
      // them.
      final int _cursorIndexOfCompanyId = _cursor.getColumnIndexOrThrow("company_id");
      final int _cursorIndexOfCost = _cursor.getColumnIndexOrThrow("cost");
      final List<CompanyCost> _result = new ArrayList<CompanyCost>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CompanyCost _item;
        _item = new CompanyCost();
        _item.companyId = _cursor.getInt(_cursorIndexOfCompanyId);
        _item.cost = _cursor.getString(_cursorIndexOfCost);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByCompany(int companyId) {
    final SupportSQLiteStatement _stmt = deleteByCompanyAdapter.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, companyId);
      // Returns how many service_properties rows belonging to the company were removed.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      deleteByCompanyAdapter.release(_stmt);
    }
  }

  @Override
  public void delete() {
    // Empties service_properties; the statement is released in finally after the transaction ends.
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
