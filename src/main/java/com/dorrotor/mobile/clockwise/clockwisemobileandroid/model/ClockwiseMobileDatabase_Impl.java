/*
 * Builds the SQLite open helper behind ClockwiseMobileDatabase. A RoomOpenHelper delegate creates
 * the TransactionLog table on first open, checks the table it finds against the expected columns,
 * and hands the open database to the invalidation tracker. clearAllTables empties the log, and
 * transactionLogDAO hands out one lazily made DAO that all callers share.
 */
package com.dorrotor.mobile.clockwise.clockwisemobileandroid.model;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Written by hand in the shape of room-compiler 2.2.x output: Room.databaseBuilder(context,
 * ClockwiseMobileDatabase.class, name).build() loads this class by name. The TransactionLog table
 * has the columns that TransactionLogDAO_Impl reads and writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ClockwiseMobileDatabase_Impl extends ClockwiseMobileDatabase {
  // Volatile, so a DAO written under the lock in transactionLogDAO is seen whole by threads that
  // read this field without the lock.
  private volatile TransactionLogDAO _transactionLogDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1, matching the @Database version. The two strings after
    // the delegate are the identity hashes Room accepts in room_master_table. If the stored hash
    // equals neither of them, opening the database fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns mirror TransactionLog. transaction_success is a NOT NULL INTEGER because its
        // boolean field cannot be null. timestamp is a nullable INTEGER holding
        // DateTypeConverter's milliseconds.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TransactionLog` (`transaction_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT, `transaction_type` TEXT, `transaction_data` TEXT, `transaction_success` INTEGER NOT NULL, `timestamp` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash when the table is created, so later opens pass Room's identity
        // check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(?, ?)", new Object[]{42, "transaction-log-v1"});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `TransactionLog`");
        // Runs when Room falls back to a destructive migration; registered callbacks hear of it
        // only after the table is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) mCallbacks.get(_i).onDestructiveMigration(_db);
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) mCallbacks.get(_i).onCreate(_db);
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the tracker initialised before the callbacks run, so a callback can
        // already query and observe tables.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) mCallbacks.get(_i).onOpen(_db);
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape of the table gives each column its type, its NOT NULL flag and its
        // primary key position, which is 1 only for transaction_id. Any difference in a column,
        // foreign key or index from what TableInfo.read finds fails validation, and a failed
        // validation makes Room refuse the database.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(6);
        _columns.put("transaction_id", new TableInfo.Column("transaction_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("transaction_type", new TableInfo.Column("transaction_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("transaction_data", new TableInfo.Column("transaction_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("transaction_success", new TableInfo.Column("transaction_success", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _info = new TableInfo("TransactionLog", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "TransactionLog");
        if (!_info.equals(_existing)) {
          // The message lists both the expected and the found schema, so the exact mismatch can be
          // read from the error.
          return new RoomOpenHelper.ValidationResult(false, "TransactionLog(com.dorrotor.mobile.clockwise.clockwisemobileandroid.model.TransactionLog).\n Expected:\n" + _info + "\n Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "transaction-log-v1", "transaction-log-v1-legacy");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only TransactionLog is observed; no shadow tables or views are mapped.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TransactionLog");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete, checkpoint and VACUUM below block
    // on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TransactionLog`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the write-ahead log and closes the cursor at once; the query runs only for its
      // side effect.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one, for example when clearAllTables is called within runInTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TransactionLogDAO transactionLogDAO() {
    // Double-checked. The unlocked read serves every call after the first, and the second check
    // under the lock stops two threads from each making a DAO.
    if (_transactionLogDAO != null) {
      return _transactionLogDAO;
    } else {
      synchronized (this) {
        if (_transactionLogDAO == null) {
          _transactionLogDAO = new TransactionLogDAO_Impl(this);
        }
        return _transactionLogDAO;
      }
    }
  }
}
