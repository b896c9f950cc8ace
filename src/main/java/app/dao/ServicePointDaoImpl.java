/*
 * Gives Room-based access to the service_point table, plus a one-to-many load of
 * object_service_type rows. getAllWithObjects first reads every service point and groups rows by
 * object_id into a map. The map's values are the same list objects handed to each result item. It
 * then calls the relation fetcher, which fills those lists in place with one IN query per batch of
 * keys; items whose object_id is null get no services list.
 */
package app.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.telvolin.i_database.entity.ObjectServiceType;
import ru.telvolin.i_database.entity.ServicePoint;

import pojo.ServicePointItem;

public final class ServicePointDaoImpl implements ServicePointDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ServicePoint> __insertionAdapterOfServicePoint;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ServicePointDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServicePoint = new EntityInsertionAdapter<ServicePoint>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, while an id of 5 is stored as 5. If id is an
        // integer primary key, SQLite then assigns a fresh id for the NULL.
        return "INSERT OR REPLACE INTO `service_point`(`id`,`object_id`,`name`,`photo`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ServicePoint value) {
        // roadId is written to object_id and address to photo; getAllWithObjects reads them back
        // through the same columns.
        statement.bindLong(1, value.id);
        statement.bindLong(2, value.roadId);
        if (value.name == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.name);
        }
        if (value.address == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.address);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM service_point";
        return _query;
      }
    };
  }

  @Override
  public void insert(ServicePoint sp) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfServicePoint.insert(sp);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally, so it returns to
    // the helper even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ServicePointItem> getAllWithObjects() {
    final String _sql = "SELECT id, object_id, name, photo from service_point";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Keyed by object_id, so service points sharing an object_id get the very same list and both
      // see every service loaded for that object.
      final ArrayMap<Long, ArrayList<ObjectServiceType>> _collectionObjectsServicesList = new ArrayMap<Long, ArrayList<ObjectServiceType>>();
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRoadId = _cursor.getColumnIndexOrThrow("object_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("photo");
      final List<ServicePointItem> _result = new ArrayList<ServicePointItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ServicePointItem _item;
        final ServicePoint _tmpServicePoint;
        // A row whose four columns are all null yields a null servicePoint; any non-null column is
        // enough to build the entity.
        if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRoadId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfAddress)) {
          _tmpServicePoint = null;
        } else {
          _tmpServicePoint = new ServicePoint();
          _tmpServicePoint.id = _cursor.getInt(_cursorIndexOfId);
          _tmpServicePoint.roadId = _cursor.getInt(_cursorIndexOfRoadId);
          _tmpServicePoint.name = _cursor.getString(_cursorIndexOfName);
          _tmpServicePoint.address = _cursor.getString(_cursorIndexOfAddress);
        }
        _item = new ServicePointItem();
        if (!_cursor.isNull(_cursorIndexOfRoadId)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfRoadId);
          // The first row with a given key creates and registers an empty list; later rows with
          // that key reuse it.
          ArrayList<ObjectServiceType> _tmpServicesList = _collectionObjectsServicesList.get(_tmpKey);
          if (_tmpServicesList == null) {
            _tmpServicesList = new ArrayList<ObjectServiceType>();
            _collectionObjectsServicesList.put(_tmpKey, _tmpServicesList);
          }
          _item.services = _tmpServicesList;
        }
        _item.servicePoint = _tmpServicePoint;
        _result.add(_item);
      }
      // Must run after the loop, so that every key is already in the map. It fills the lists
      // already attached to the items, so the items need no further update.
      __fetchRelationshipObjectServiceType(_collectionObjectsServicesList);
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private void __fetchRelationshipObjectServiceType(
      ArrayMap<Long, ArrayList<ObjectServiceType>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // With no keys there is no query, which also avoids building an IN clause with no
    // placeholders.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets into chunks so the IN clause stays within SQLite's bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Each chunk holds at most MAX_BIND_PARAMETER_CNT keys, so each recursive call takes the
      // single-query path below. With a limit of 999 and 2,100 keys, the loop flushes two chunks
      // of 999 and the final check flushes the last 102. The chunk values are the original lists,
      // so filling a chunk fills the caller's map.
      ArrayMap<Long, ArrayList<ObjectServiceType>> _tmpInnerMap = new ArrayMap<Long, ArrayList<ObjectServiceType>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipObjectServiceType(_tmpInnerMap);
          // A new map starts the next chunk; reusing the old one would query its keys again.
          _tmpInnerMap = new ArrayMap<Long, ArrayList<ObjectServiceType>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipObjectServiceType(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`partner_id`,`object_id`,`name_services`,`name_serviceType`,`service_type`,`can_add_car` FROM `object_service_type` WHERE `object_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // One placeholder per key, so the argument count equals the size of the key set.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the key set's iteration order, which matches the placeholders one to one.
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      final int _itemKeyIndex = _cursor.getColumnIndex("object_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTypeId = _cursor.getColumnIndexOrThrow("partner_id");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("object_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name_services");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("name_serviceType");
      final int _cursorIndexOfSortOrder = _cursor.getColumnIndexOrThrow("service_type");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("can_add_car");
      // A service row is attached only when its object_id is non-null and present in the map, and
      // each row is added to the list for its object.
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<ObjectServiceType> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final ObjectServiceType _item_1;
            _item_1 = new ObjectServiceType();
            // partner_id goes to typeId, object_id to parentId, name_services to name,
            // name_serviceType to description, service_type to sortOrder and can_add_car to
            // enabled.
            _item_1.id = _cursor.getInt(_cursorIndexOfId);
            _item_1.typeId = _cursor.getInt(_cursorIndexOfTypeId);
            _item_1.parentId = _cursor.getInt(_cursorIndexOfParentId);
            _item_1.name = _cursor.getString(_cursorIndexOfName);
            _item_1.description = _cursor.getString(_cursorIndexOfDescription);
            _item_1.sortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
            _item_1.enabled = _cursor.getInt(_cursorIndexOfEnabled);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
