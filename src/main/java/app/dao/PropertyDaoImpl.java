/*
 * Implements PropertyDao with Room over the properties_name table, joined where needed with
 * properties, service_properties and company. Writes run inside transactions on the shared
 * RoomDatabase. Reads bind their arguments into pooled RoomSQLiteQuery objects, walk the cursor
 * and copy each row into PropertyIcon, PartnerProperty or SelectProperty objects, then release the
 * cursor and query in finally blocks. The constructor builds the insert and delete adapters and
 * one clear-table statement that later calls reuse.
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

import ru.telvolin.i_database.entity.SelectProperty;

import model.PartnerProperty;
import model.PropertyIcon;

@SuppressWarnings("unchecked")
public final class PropertyDaoImpl implements PropertyDao {
  /**
   * Database that runs every statement; its transaction calls wrap each write.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSelectProperty;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSelectProperty;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public PropertyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means an incoming row that conflicts with an existing key replaces the
    // stored one.
    this.__insertionAdapterOfSelectProperty = new EntityInsertionAdapter<SelectProperty>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `properties_name`(`id`,`name`,`iconActive`,`iconInactive`,`filterIconActive`,`filterIconInactive`,`partnerIconActive`,`partnerIconInactive`,`priority`,`visible_main`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds fields to placeholders 1 to 10 in the order of the column list above. The int fields
      // priority and visibleMain are bound directly, and the nullable strings go through bindNull
      // because bindString does not accept null.
      @Override
      public void bind(SupportSQLiteStatement stmt, SelectProperty value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.iconActive == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.iconActive);
        }
        if (value.iconInactive == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.iconInactive);
        }
        if (value.filterIconActive == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.filterIconActive);
        }
        if (value.filterIconInactive == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.filterIconInactive);
        }
        if (value.partnerIconActive == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.partnerIconActive);
        }
        if (value.partnerIconInactive == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.partnerIconInactive);
        }
        stmt.bindLong(9, value.priority);
        stmt.bindLong(10, value.visibleMain);
      }
    };
    // Matches rows by id alone.
    this.__deletionAdapterOfSelectProperty = new EntityDeletionOrUpdateAdapter<SelectProperty>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `properties_name` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelectProperty value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM properties_name";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<SelectProperty> properties) {
    // The whole list runs in one transaction: an exception skips setTransactionSuccessful, and
    // endTransaction then rolls back every insert of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSelectProperty.insert(properties);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll(final List<SelectProperty> properties) {
    __db.beginTransaction();
    try {
      // One id delete per element inside the transaction; the affected-row total is discarded.
      __deletionAdapterOfSelectProperty.handleMultiple(properties);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PropertyIcon> getByService(final int serviceId) {
    // Lists the property names that have a properties row for the given service type. The priority
    // comes from that properties row, not from properties_name. A name with several matching
    // properties rows appears once per row.
    final String _sql = "SELECT properties_name.id, filterIconActive, filterIconInactive, properties.priority FROM properties_name INNER JOIN properties ON properties.p_name_id = properties_name.id AND properties.service_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serviceId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are looked up by name, so reordering the select list does no harm, but renaming a
      // column makes getColumnIndexOrThrow throw.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFilterIconActive = _cursor.getColumnIndexOrThrow("filterIconActive");
      final int _cursorIndexOfFilterIconInactive = _cursor.getColumnIndexOrThrow("filterIconInactive");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final List<PropertyIcon> _result = new ArrayList<PropertyIcon>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PropertyIcon _item;
        _item = new PropertyIcon();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.filterIconActive = _cursor.getString(_cursorIndexOfFilterIconActive);
        _item.filterIconInactive = _cursor.getString(_cursorIndexOfFilterIconInactive);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PartnerProperty> getPartnerProperties(final int companyId) {
    // The LEFT JOIN attaches the one company row to every property name. service_properties keeps
    // only the names this company has with value 0, and properties keeps those defined for the
    // company's service_type. If the company id does not exist, company.service_type is NULL and
    // the last join matches nothing, so the list is empty. Example: company 7 has value-0 rows for
    // names 2 and 5, and its service type has a properties row only for name 2; the result is a
    // single item for name 2.
    final String _sql = "SELECT properties_name.id, properties_name.partnerIconInactive, properties.priority, service_properties.cost, properties.status_cost, properties.status_menu FROM properties_name LEFT JOIN company ON company.id = ? INNER JOIN service_properties ON value = 0 AND service_properties.company_id = ? AND service_properties.p_name_id = properties_name.id INNER JOIN properties ON company.service_type = properties.service_type AND properties.p_name_id = properties_name.id";
    // Two placeholders, both filled with the company id: the first selects the company row, the
    // second the service_properties rows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, companyId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, companyId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPartnerIconInactive = _cursor.getColumnIndexOrThrow("partnerIconInactive");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfCost = _cursor.getColumnIndexOrThrow("cost");
      final int _cursorIndexOfStatusCost = _cursor.getColumnIndexOrThrow("status_cost");
      final int _cursorIndexOfStatusMenu = _cursor.getColumnIndexOrThrow("status_menu");
      final List<PartnerProperty> _result = new ArrayList<PartnerProperty>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PartnerProperty _item;
        _item = new PartnerProperty();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.partnerIconInactive = _cursor.getString(_cursorIndexOfPartnerIconInactive);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        // cost is read as text, not as a number.
        _item.cost = _cursor.getString(_cursorIndexOfCost);
        _item.statusCost = _cursor.getInt(_cursorIndexOfStatusCost);
        _item.statusMenu = _cursor.getInt(_cursorIndexOfStatusMenu);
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
    // Clears properties_name through the shared statement, which is released in finally even if
    // the delete fails.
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
  public List<PropertyIcon> getPropertyIcons() {
    // Returns every property name regardless of visible_main, each with its own priority, unlike
    // getByService.
    final String _sql = "SELECT id, priority, filterIconActive, filterIconInactive FROM properties_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfFilterIconActive = _cursor.getColumnIndexOrThrow("filterIconActive");
      final int _cursorIndexOfFilterIconInactive = _cursor.getColumnIndexOrThrow("filterIconInactive");
      final List<PropertyIcon> _result = new ArrayList<PropertyIcon>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PropertyIcon _item;
        _item = new PropertyIcon();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _item.filterIconActive = _cursor.getString(_cursorIndexOfFilterIconActive);
        _item.filterIconInactive = _cursor.getString(_cursorIndexOfFilterIconInactive);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SelectProperty> getAll() {
    // Returns only rows with visible_main = 1; rows holding 0 or any other value are skipped.
    final String _sql = "SELECT * FROM properties_name WHERE visible_main = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Maps every column back, in the same order the insert adapter binds them.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIconActive = _cursor.getColumnIndexOrThrow("iconActive");
      final int _cursorIndexOfIconInactive = _cursor.getColumnIndexOrThrow("iconInactive");
      final int _cursorIndexOfFilterIconActive = _cursor.getColumnIndexOrThrow("filterIconActive");
      final int _cursorIndexOfFilterIconInactive = _cursor.getColumnIndexOrThrow("filterIconInactive");
      final int _cursorIndexOfPartnerIconActive = _cursor.getColumnIndexOrThrow("partnerIconActive");
      final int _cursorIndexOfPartnerIconInactive = _cursor.getColumnIndexOrThrow("partnerIconInactive");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfVisibleMain = _cursor.getColumnIndexOrThrow("visible_main");
      final List<SelectProperty> _result = new ArrayList<SelectProperty>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SelectProperty _item;
        _item = new SelectProperty();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.iconActive = _cursor.getString(_cursorIndexOfIconActive);
        _item.iconInactive = _cursor.getString(_cursorIndexOfIconInactive);
        _item.filterIconActive = _cursor.getString(_cursorIndexOfFilterIconActive);
        _item.filterIconInactive = _cursor.getString(_cursorIndexOfFilterIconInactive);
        _item.partnerIconActive = _cursor.getString(_cursorIndexOfPartnerIconActive);
        _item.partnerIconInactive = _cursor.getString(_cursorIndexOfPartnerIconInactive);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _item.visibleMain = _cursor.getInt(_cursorIndexOfVisibleMain);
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
    final String _sql = "SELECT COUNT(*) FROM properties_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) yields one row even for an empty table, so the query itself supplies 0 there.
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
