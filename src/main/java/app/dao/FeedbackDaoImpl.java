/*
 * Provides Room-backed access to the feedback_partners table. Rows with main_id 0 are read as
 * top-level entries, and other rows are listed or counted under the entry whose id equals their
 * main_id. The constructor builds one upsert adapter, one id-based delete adapter and three shared
 * statements that the writes reuse, and each write commits only if it reaches
 * setTransactionSuccessful. Reads acquire a pooled query, bind ids and an offset, map the cursor
 * to model objects and release both in finally. The listing reads page by created_at with at most
 * 51 rows per call, and two reads join the company table for its service type.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import model.CompanyFeedbackEntry;
import model.CompanyRating;
import model.FeedbackDetail;
import model.FeedbackItem;
import model.FeedbackReply;
import androidx.sqlite.db.SupportSQLiteStatement;
import ru.telvolin.i_database.entity.Feedback;

public final class FeedbackDaoImpl implements FeedbackDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Feedback> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<Feedback> deleteAdapter;

  private final SharedSQLiteStatement updateRateStatement;

  private final SharedSQLiteStatement deleteByCompanyStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public FeedbackDaoImpl(final RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertionAdapter<Feedback>(db) {
      @Override
      public String createQuery() {
        // Upserts all nine columns; a row with a conflicting key is replaced, so resending an
        // entry with the same id overwrites its text, rate and the other fields.
        return "INSERT OR REPLACE INTO `feedback_partners`(`id`,`company_id`,`main_id`,`user_id`,`text`,`rate`,`created_at`,`username`,`user_role`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Feedback value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.companyId);
        stmt.bindLong(3, value.mainId);
        stmt.bindLong(4, value.userId);
        // text and username are bound as SQL NULL when null because bindString takes no null; the
        // numeric fields are bound directly.
        if (value.text == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.text);
        }
        stmt.bindLong(6, value.rate);
        stmt.bindLong(7, value.createdAt);
        if (value.username == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.username);
        }
        stmt.bindLong(9, value.userRole);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Feedback>(db) {
      @Override
      public String createQuery() {
        // Deletes match on id alone; the other fields of the passed Feedback are ignored.
        return "DELETE FROM `feedback_partners` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Feedback value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Parameter 1 is the new rate and parameter 2 the row id, the same order in which updateRate
    // binds them.
    this.updateRateStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "UPDATE feedback_partners SET rate = ? WHERE id = ?";
      }
    };
    // Removes every row of one company, both top-level entries and replies, since no main_id
    // filter applies.
    this.deleteByCompanyStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM feedback_partners WHERE company_id = ? ";
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM feedback_partners";
      }
    };
  }

  @Override
  public void insert(final List<Feedback> feedback) {
    db.beginTransaction();
    try {
      insertAdapter.insert(feedback);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<Feedback> feedback) {
    db.beginTransaction();
    try {
      // Each listed entry is deleted by its id within one transaction, so either all of the
      // deletes apply or none do.
      deleteAdapter.handleMultiple(feedback);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int deleteByCompanyId(final int id) {
    // The shared statement is acquired before the transaction and released in finally, whether the
    // delete succeeds or throws.
    final SupportSQLiteStatement _stmt = deleteByCompanyStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      // executeUpdateDelete gives the number of removed rows; for example, 3 when the company had
      // two entries and one reply. The finally block then commits the transaction.
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      deleteByCompanyStatement.release(_stmt);
    }
  }

  @Override
  public List<FeedbackReply> getReplies(final int main_id, final int offset) {
    // Replies are the rows whose main_id equals the given entry id, oldest first. With LIMIT 51,
    // offset 0 returns rows 1 to 51 and offset 51 returns rows 52 to 102.
    final String _sql = "SELECT user_role, user_id, text, created_at, username  FROM feedback_partners WHERE main_id = ? ORDER BY created_at LIMIT 51 OFFSET ?";
    // Two bound arguments: the entry id first, then the offset.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, main_id);
    _statement.bindLong(2, offset);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfUserRole = _cursor.getColumnIndexOrThrow("user_role");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      // An entry with no replies, or an offset past the end, yields an empty list.
      final List<FeedbackReply> _result = new ArrayList<FeedbackReply>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FeedbackReply _item;
        _item = new FeedbackReply();
        _item.userRole = _cursor.getInt(_cursorIndexOfUserRole);
        _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        _item.text = _cursor.getString(_cursorIndexOfText);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.username = _cursor.getString(_cursorIndexOfUsername);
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

  @Override
  public int getCompanyId(final int feedback_id) {
    // Reads only the first column, so getInt(0) below is the company id.
    final String _sql = "SELECT company_id FROM feedback_partners WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, feedback_id);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _result;
      // An unknown feedback id yields 0 rather than an exception or null.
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

  @Override
  public void insertOne(final Feedback feedback) {
    db.beginTransaction();
    try {
      // Single-entity upsert through the same adapter, inside its own transaction.
      insertAdapter.insert(feedback);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateRate(final int rate, final int id) {
    final SupportSQLiteStatement _stmt = updateRateStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.bindLong(1, rate);
      _stmt.bindLong(2, id);
      // The affected-row count is discarded; an id with no row changes nothing and raises no
      // error.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      updateRateStatement.release(_stmt);
    }
  }

  @Override
  public List<CompanyFeedbackEntry> getCompanyFeedback(final int company_id, final int offset) {
    // The subquery counts replies (main_id != 0) per main_id and is left-joined on the entry id,
    // so each top-level entry of the company appears once with its reply count. An entry with no
    // replies still appears, with answer_count NULL. Results are paged at 51 per call in
    // created_at order.
    final String _sql = "SELECT feedback_partners.id, feedback_partners.user_id, feedback_partners.username, feedback_partners.created_at, feedback_partners.rate, feedback_partners.text, answer_count FROM feedback_partners LEFT JOIN (SELECT main_id, count(main_id) AS answer_count FROM feedback_partners WHERE main_id != 0 GROUP BY main_id) AS feedback ON feedback.main_id = feedback_partners.id WHERE feedback_partners.main_id = 0 AND feedback_partners.company_id = ? ORDER BY feedback_partners.created_at  LIMIT 51 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, company_id);
    _statement.bindLong(2, offset);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfAnswerCount = _cursor.getColumnIndexOrThrow("answer_count");
      // Column lookups happen once and the list is presized from the row count; no matching
      // entries gives an empty list.
      final List<CompanyFeedbackEntry> _result = new ArrayList<CompanyFeedbackEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CompanyFeedbackEntry _item;
        _item = new CompanyFeedbackEntry();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        _item.username = _cursor.getString(_cursorIndexOfUsername);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.rate = _cursor.getInt(_cursorIndexOfRate);
        _item.text = _cursor.getString(_cursorIndexOfText);
        _item.answerCount = _cursor.getInt(_cursorIndexOfAnswerCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CompanyRating getCompanyRating(final int company_id) {
    // Aggregates only the company's top-level entries; count(rate) and AVG skip NULL rates. With
    // rates 4 and 5, this gives rate_count 2 and rate 4.5.
    final String _sql = "SELECT feedback_partners.company_id, count(rate) AS rate_count, AVG(rate) AS rate FROM feedback_partners WHERE main_id = 0 AND company_id = ? GROUP BY company_id ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, company_id);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfCompanyId = _cursor.getColumnIndexOrThrow("company_id");
      final int _cursorIndexOfRateCount = _cursor.getColumnIndexOrThrow("rate_count");
      final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
      final CompanyRating _result;
      // A company with no top-level entries produces no group and therefore no row, so null is
      // returned instead of a zero rating.
      if(_cursor.moveToFirst()) {
        _result = new CompanyRating();
        _result.companyId = _cursor.getInt(_cursorIndexOfCompanyId);
        _result.rateCount = _cursor.getInt(_cursorIndexOfRateCount);
        // AVG is NULL when every rate in the group is NULL; that case is kept as a null rate
        // rather than read as 0.
        if (_cursor.isNull(_cursorIndexOfRate)) {
          _result.rate = null;
        } else {
          _result.rate = _cursor.getDouble(_cursorIndexOfRate);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FeedbackDetail getFeedbackDetails(final int id) {
    // The left join keeps the entry even when no company row matches its company_id; in that case
    // the type column is NULL.
    final String _sql = "SELECT feedback_partners.user_id, feedback_partners.rate, feedback_partners.text, feedback_partners.created_at, feedback_partners.username, company.service_type AS type FROM feedback_partners LEFT JOIN company ON feedback_partners.company_id = company.id WHERE feedback_partners.id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final FeedbackDetail _result;
      // Matching is on the entry id, and only the first row is read; an unknown id returns null.
      if(_cursor.moveToFirst()) {
        _result = new FeedbackDetail();
        _result.userId = _cursor.getInt(_cursorIndexOfUserId);
        _result.rate = _cursor.getInt(_cursorIndexOfRate);
        _result.text = _cursor.getString(_cursorIndexOfText);
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.username = _cursor.getString(_cursorIndexOfUsername);
        _result.type = _cursor.getInt(_cursorIndexOfType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FeedbackItem> getUserFeedback(final int user_id, final int offset) {
    // Lists one user's top-level entries with the company's service type and the reply count per
    // entry. The id column is the entry's company_id aliased, not the entry's own id. Paging is 51
    // rows per call in created_at order.
    final String _sql = "SELECT feedback_partners.company_id AS id, feedback_partners.created_at, feedback_partners.rate, feedback_partners.text, company.service_type AS type, answer_count FROM feedback_partners LEFT JOIN company ON feedback_partners.company_id = company.id LEFT JOIN (SELECT main_id, count(main_id) AS answer_count FROM feedback_partners WHERE main_id != 0 GROUP BY main_id) AS feedback ON feedback.main_id = feedback_partners.id WHERE feedback_partners.main_id = 0 AND feedback_partners.user_id = ? ORDER BY feedback_partners.created_at LIMIT 51 OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, user_id);
    _statement.bindLong(2, offset);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfAnswerCount = _cursor.getColumnIndexOrThrow("answer_count");
      final List<FeedbackItem> _result = new ArrayList<FeedbackItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FeedbackItem _item;
        _item = new FeedbackItem();
        // Receives the company id, because the query aliases feedback_partners.company_id as id.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.rate = _cursor.getInt(_cursorIndexOfRate);
        _item.text = _cursor.getString(_cursorIndexOfText);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.answerCount = _cursor.getInt(_cursorIndexOfAnswerCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
