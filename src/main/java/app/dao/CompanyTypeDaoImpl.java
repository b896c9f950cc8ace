package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import q0.f_2;
import ru.telvolin.i_database.entity.CompanyType;

/**
 * DAO for company_type id/name pairs. There is no per-item delete, only a full clear.
 */
public final class CompanyTypeDaoImpl implements CompanyTypeDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<CompanyType> insertAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public CompanyTypeDaoImpl(final RoomDatabase db) {
    this.db = db;
    // A row with an existing id is replaced, and a null name is stored as SQL NULL.
    this.insertAdapter = new EntityInsertionAdapter<CompanyType>(db) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `company_type`(`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void g(f_2 stmt, CompanyType value) {
        stmt.w(1, value.id);
        if (value.name == null) {
          stmt.H(2);
        } else {
          stmt.j(2, value.name);
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String d() {
        return "DELETE FROM company_type";
      }
    };
  }

  @Override
  public void insert(final List<CompanyType> companyType) {
    db.b();
    try {
      insertAdapter.h(companyType);
      db.r();
    } finally {
      db.g();
    }
  }

  @Override
  public void deleteAll() {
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

  @Override
  public List<CompanyType> getAll() {
    final String _sql = "SELECT * FROM company_type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(_sql, 0);
    final Cursor _cursor = db.q(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final List<CompanyType> _result = new ArrayList<CompanyType>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CompanyType _item;
        _item = new CompanyType();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.o();
    }
  }
}
