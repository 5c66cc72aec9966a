/*
 * Implements TransactionLogDAO on a RoomDatabase. The constructor builds three statement adapters
 * (insert, delete and update) that bind a TransactionLog's fields to SQL placeholders. Each write
 * method runs its adapter inside its own transaction. getAll runs a select and maps each cursor
 * row back into a TransactionLog. The success flag is stored as an integer and the timestamp as a
 * long, converted both ways through DateTypeConverter.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TransactionLogDAO_Impl implements TransactionLogDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TransactionLog> __insertionAdapterOfTransactionLog;

  private final EntityDeletionOrUpdateAdapter<TransactionLog> __deletionAdapterOfTransactionLog;

  private final EntityDeletionOrUpdateAdapter<TransactionLog> __updateAdapterOfTransactionLog;

  public TransactionLogDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransactionLog = new EntityInsertionAdapter<TransactionLog>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL so the database assigns the key. For example, a
        // new log with id 0 gets the next key, while a log with id 5 is inserted as 5. OR ABORT
        // makes a clash with an existing key fail the statement instead of replacing the row.
        return "INSERT OR ABORT INTO `TransactionLog` (`transaction_id`,`username`,`transaction_type`,`transaction_data`,`transaction_success`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionLog value) {
        // Placeholder indexes are 1-based and follow the column order of the query above. Each
        // nullable string binds NULL rather than an empty value.
        stmt.bindLong(1, value.getTransaction_id());
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
        if (value.getTransactionType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTransactionType());
        }
        if (value.getTransactionData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTransactionData());
        }
        final int _tmp;
        // The boolean is written as 1 or 0; getAll reads any nonzero value back as true.
        _tmp = value.isTransactionSuccess() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // The Date goes through DateTypeConverter to a nullable Long, so a null timestamp is
        // stored as NULL.
        final Long _tmp_1 = DateTypeConverter.toLong(value.getTimestamp());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfTransactionLog = new EntityDeletionOrUpdateAdapter<TransactionLog>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by transaction_id; the other fields of the passed object play no
        // part in the delete.
        return "DELETE FROM `TransactionLog` WHERE `transaction_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionLog value) {
        stmt.bindLong(1, value.getTransaction_id());
      }
    };
    this.__updateAdapterOfTransactionLog = new EntityDeletionOrUpdateAdapter<TransactionLog>(__db) {
      @Override
      public String createQuery() {
        // The first six placeholders rewrite every column, and the seventh is the WHERE key. An id
        // that is not in the table updates nothing.
        return "UPDATE OR ABORT `TransactionLog` SET `transaction_id` = ?,`username` = ?,`transaction_type` = ?,`transaction_data` = ?,`transaction_success` = ?,`timestamp` = ? WHERE `transaction_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionLog value) {
        stmt.bindLong(1, value.getTransaction_id());
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
        if (value.getTransactionType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTransactionType());
        }
        if (value.getTransactionData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTransactionData());
        }
        final int _tmp;
        _tmp = value.isTransactionSuccess() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final Long _tmp_1 = DateTypeConverter.toLong(value.getTimestamp());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        // The seventh placeholder binds the same id as the first, so the row keeps its own key
        // while its other columns are overwritten.
        stmt.bindLong(7, value.getTransaction_id());
      }
    };
  }

  @Override
  public void insertAll(List<TransactionLog> transactionLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction. If any row fails, for example on a duplicate id
      // under OR ABORT, setTransactionSuccessful is skipped and endTransaction rolls back every
      // row of the list.
      __insertionAdapterOfTransactionLog.insert(transactionLog);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so the transaction is always closed. It commits only if
      // setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void insertLog(TransactionLog transactionLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransactionLog.insert(transactionLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TransactionLog transactionLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the delete for this one entity. A log whose id is absent deletes nothing and
      // raises no error.
      __deletionAdapterOfTransactionLog.handle(transactionLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(TransactionLog transactionLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTransactionLog.handle(transactionLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TransactionLog> getAll() {
    final String _sql = "SELECT * FROM TransactionLog ORDER BY transaction_id DESC";
    // The query has no placeholders, so the statement is acquired with 0 arguments. It is given
    // back through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, and the lookup throws if the
      // table lacks a column.
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfTransactionType = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_type");
      final int _cursorIndexOfTransactionData = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_data");
      final int _cursorIndexOfTransactionSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction_success");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // The list is sized to the row count up front.
      final List<TransactionLog> _result = new ArrayList<TransactionLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransactionLog _item;
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpTransactionType;
        _tmpTransactionType = _cursor.getString(_cursorIndexOfTransactionType);
        final String _tmpTransactionData;
        _tmpTransactionData = _cursor.getString(_cursorIndexOfTransactionData);
        final boolean _tmpTransactionSuccess;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTransactionSuccess);
        _tmpTransactionSuccess = _tmp != 0;
        final Date _tmpTimestamp;
        final Long _tmp_1;
        // The NULL check comes first because getLong cannot report NULL. Without it, a missing
        // timestamp would turn into a Date built from 0 instead of null.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateTypeConverter.toDate(_tmp_1);
        _item = new TransactionLog(_tmpUsername,_tmpTransactionType,_tmpTransactionData,_tmpTransactionSuccess,_tmpTimestamp);
        // The constructor takes no id, so the key read from the cursor is set afterwards.
        _item.setTransaction_id(_cursor.getInt(_cursorIndexOfTransactionId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
