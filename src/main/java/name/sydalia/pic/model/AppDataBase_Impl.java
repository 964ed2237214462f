/*
 * Room database implementation holding a single PicRecord table. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops and checks the table schema, then hands it to the
 * configured SQLite helper factory. onOpen stores the opened database and starts the invalidation
 * tracker, which watches PicRecord. clearAllTables empties the table inside a transaction.
 * picRecordDao lazily builds one PicRecordDao_Impl bound to this database and shares it with all
 * later callers.
 */
package name.sydalia.pic.model;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDataBase_Impl extends AppDataBase {
  /**
   * Volatile so that the unsynchronized first check in picRecordDao sees a DAO fully built by
   * another thread; it stays null until first use.
   */
  private volatile PicRecordDao _picRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2 is passed to the delegate. The two strings after the delegate go to
    // RoomOpenHelper, and the first must match the value written into room_master_table in
    // createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every PicRecord column is NOT NULL. This shape must stay in step with the expected
        // TableInfo in validateMigration, or opening after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PicRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `picId` TEXT NOT NULL, `url` TEXT NOT NULL, `deleteUrl` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `fileSize` TEXT NOT NULL, `isCompress` INTEGER NOT NULL, `compressAxis` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `serverName` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with id 42 is written with INSERT OR REPLACE, so running this step again still
        // leaves a single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4f7ae74a974107c4b270d03f93f9dade\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only PicRecord is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `PicRecord`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the tracker initialized before any user callback's onOpen runs, so
        // callbacks run against a database whose tracker is already set up.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected table. Each Column gives name, affinity, not-null flag and
        // primary-key position, so only id has position 1, and no foreign keys or indices are
        // expected. A mismatch with what TableInfo.read finds in the file aborts the open, and the
        // message carries both descriptions.
        final HashMap<String, TableInfo.Column> _columnsPicRecord = new HashMap<String, TableInfo.Column>(10);
        _columnsPicRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPicRecord.put("picId", new TableInfo.Column("picId", "TEXT", true, 0));
        _columnsPicRecord.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsPicRecord.put("deleteUrl", new TableInfo.Column("deleteUrl", "TEXT", true, 0));
        _columnsPicRecord.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
        _columnsPicRecord.put("fileSize", new TableInfo.Column("fileSize", "TEXT", true, 0));
        _columnsPicRecord.put("isCompress", new TableInfo.Column("isCompress", "INTEGER", true, 0));
        _columnsPicRecord.put("compressAxis", new TableInfo.Column("compressAxis", "INTEGER", true, 0));
        _columnsPicRecord.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0));
        _columnsPicRecord.put("serverName", new TableInfo.Column("serverName", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPicRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPicRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPicRecord = new TableInfo("PicRecord", _columnsPicRecord, _foreignKeysPicRecord, _indicesPicRecord);
        final TableInfo _existingPicRecord = TableInfo.read(_db, "PicRecord");
        if (! _infoPicRecord.equals(_existingPicRecord)) {
          throw new IllegalStateException("Migration didn't properly handle PicRecord(name.sydalia.pic.model.entity.PicRecord).\n"
                  + " Expected:\n" + _infoPicRecord + "\n"
                  + " Found:\n" + _existingPicRecord);
        }
      }
    }, "4f7ae74a974107c4b270d03f93f9dade", "bf275fd5f8c55aa5a4222a2c324be634");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only PicRecord is tracked, so observers hear only of changes to that table.
    return new InvalidationTracker(this, "PicRecord");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, because the delete, checkpoint and VACUUM
    // all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PicRecord`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint runs after the transaction ends, whether or not the delete
      // succeeded. The returned cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM runs only when no outer transaction is open, shrinking the file after the delete.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PicRecordDao picRecordDao() {
    // Double-checked locking: the fast path skips the lock once the field is set. The second check
    // inside the lock stops two racing threads from building two DAOs.
    if (_picRecordDao != null) {
      return _picRecordDao;
    } else {
      synchronized(this) {
        if(_picRecordDao == null) {
          _picRecordDao = new PicRecordDao_Impl(this);
        }
        return _picRecordDao;
      }
    }
  }
}
