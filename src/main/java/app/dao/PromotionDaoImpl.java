/*
 * Gives Room-style data access to the Promotion table through a batch upsert, a delete by company
 * and a clear-all. Each write runs in its own transaction, committed only after the statement
 * succeeds. The two delete statements are shared prepared statements, acquired per call and
 * released in finally, so they are returned even when execution throws.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import ru.telvolin.i_database.entity.Promotion;

public final class PromotionDaoImpl implements PromotionDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Promotion> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<Promotion> deleteByIdAdapter;

  private final SharedSQLiteStatement deleteAllAdapter;

  private final SharedSQLiteStatement deleteByCompanyAdapter;

  public PromotionDaoImpl(RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertionAdapter<Promotion>(db) {
      @Override
      public String createQuery() {
        // Promotion rows are upserted by id. SQLite matches table names without regard to case, so
        // this is the same table the lowercase deletes below target.
        return "INSERT OR REPLACE INTO `Promotion`(`id`,`company_id`,`comment`,`start_at`,`end_at`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Promotion value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.type);
        // title is the only field checked for null; the two date fields are bound as longs.
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        stmt.bindLong(4, value.startDate);
        stmt.bindLong(5, value.endDate);
      }
    };
    this.deleteByIdAdapter = new EntityDeletionOrUpdateAdapter<Promotion>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Promotion` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Promotion value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.deleteAllAdapter = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM promotion";
        return _query;
      }
    };
    this.deleteByCompanyAdapter = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // The company id is the only parameter, bound at index 1 on each call.
        final String _query = "DELETE FROM promotion WHERE company_id = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<Promotion> Promotions) {
    db.beginTransaction();
    try {
      insertAdapter.insert(Promotions);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int deleteByCompany(int companyId) {
    final SupportSQLiteStatement _stmt = deleteByCompanyAdapter.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      // The acquired statement is reused, so binding here replaces whatever company id a previous
      // call left on it.
      _stmt.bindLong(_argIndex, companyId);
      // This is the count of rows removed; for example, it is 0 when the company has no
      // promotions.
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
    // Clears the whole table, with the statement acquired and released around the transaction in
    // the same way as deleteByCompany.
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
