/*
 * Database class for the PicRecord and album tables. createOpenHelper builds a RoomOpenHelper
 * whose delegate creates, drops and validates both tables and passes lifecycle events to every
 * registered callback. When the database opens, onOpen stores it in mDatabase and starts the
 * invalidation tracker, which createInvalidationTracker sets up to watch both tables.
 * clearAllTables empties both tables. Each DAO getter creates its instance lazily, once, under a
 * lock on this object.
 */
package name.sydalia.upload.dao;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // volatile lets the unlocked null check in getPicRecordDao see a fully constructed instance.
  private volatile PicRecordDao picRecordDaoInstance;

  private volatile AlbumDao albumDaoInstance;

  // The delegate is built with schema version 13; createAllTables, onValidateSchema and the
  // identity hash describe that version.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The hash inserted into room_master_table must stay the same literal as the first string
    // passed after this callback. A schema change means changing the CREATE statements, the column
    // checks in onValidateSchema and both hashes together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL columns here (id, deleteUrl, createdAt, fileSize, isCompress, compressAxis)
        // are exactly those marked true in onValidateSchema. Changing one side alone makes onValidateSchema fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PicRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `picId` TEXT, `url` TEXT, `deleteUrl` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updateAt` INTEGER, `fileSize` TEXT NOT NULL, `fileCompressSize` TEXT, `picTitle` TEXT, `branch` TEXT, `fileServerPath` TEXT, `serverEnum` TEXT, `isCompress` INTEGER NOT NULL, `compressAxis` INTEGER NOT NULL, `albumId` INTEGER, `cfgKey` TEXT, `extInfo` TEXT, `cfgName` TEXT, `favoriteAt` INTEGER, `isFavorite` INTEGER, `filePath` TEXT, `serverName` TEXT)");
        // createdAt and name in album may be NULL, which matches false for both in
        // onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `album` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdAt` INTEGER, `name` TEXT)");
        // room_master_table keeps the identity hash in a single row with id 42; INSERT OR REPLACE
        // overwrites that row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6badfa84a6f85d0030d718c4b0a4ef33')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is left. Each entry of mCallbacks then
        // gets onDestructiveMigration(_db) after the drops.
        _db.execSQL("DROP TABLE IF EXISTS `PicRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `album`");
        // mCallbacks may be null, so every loop over it is guarded.
        if (AppDataBase_Impl.this.mCallbacks != null) {
          int _size = AppDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDataBase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Passes onCreate to each registered callback in list order.
        if (AppDataBase_Impl.this.mCallbacks != null) {
          int _size = AppDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before internalInitInvalidationTracker(_db) and before any entry of mCallbacks gets onOpen(_db).
        AppDataBase_Impl.this.mDatabase = _db;
        AppDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDataBase_Impl.this.mCallbacks != null) {
          int _size = AppDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing needs to run before a migration.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers from the database after a migration has run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity 22 equals the number of PicRecord columns. Each Column takes name, type,
        // not-null flag, primary-key position, default value and creation source; only id has
        // primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsPicRecord = new HashMap<String, TableInfo.Column>(22);
        _columnsPicRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPicRecord.put("picId", new TableInfo.Column("picId", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("deleteUrl", new TableInfo.Column("deleteUrl", "TEXT", true, 0, null, 1));
        _columnsPicRecord.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsPicRecord.put("updateAt", new TableInfo.Column("updateAt", "INTEGER", false, 0, null, 1));
        _columnsPicRecord.put("fileSize", new TableInfo.Column("fileSize", "TEXT", true, 0, null, 1));
        _columnsPicRecord.put("fileCompressSize", new TableInfo.Column("fileCompressSize", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("picTitle", new TableInfo.Column("picTitle", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("branch", new TableInfo.Column("branch", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("fileServerPath", new TableInfo.Column("fileServerPath", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("serverEnum", new TableInfo.Column("serverEnum", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("isCompress", new TableInfo.Column("isCompress", "INTEGER", true, 0, null, 1));
        _columnsPicRecord.put("compressAxis", new TableInfo.Column("compressAxis", "INTEGER", true, 0, null, 1));
        _columnsPicRecord.put("albumId", new TableInfo.Column("albumId", "INTEGER", false, 0, null, 1));
        _columnsPicRecord.put("cfgKey", new TableInfo.Column("cfgKey", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("extInfo", new TableInfo.Column("extInfo", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("cfgName", new TableInfo.Column("cfgName", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("favoriteAt", new TableInfo.Column("favoriteAt", "INTEGER", false, 0, null, 1));
        _columnsPicRecord.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", false, 0, null, 1));
        _columnsPicRecord.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("serverName", new TableInfo.Column("serverName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPicRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPicRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPicRecord = new TableInfo("PicRecord", _columnsPicRecord, _foreignKeysPicRecord, _indicesPicRecord);
        // Reads the schema actually on disk. On a mismatch, the failure message shows the expected
        // and found descriptions, and album is not checked.
        final TableInfo _existingPicRecord = TableInfo.read(_db, "PicRecord");
        if (! _infoPicRecord.equals(_existingPicRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "PicRecord(name.sydalia.upload.entity.PicRecord).\n"
                  + " Expected:\n" + _infoPicRecord + "\n"
                  + " Found:\n" + _existingPicRecord);
        }
        // Album needs three columns: only id is NOT NULL and it is the primary key.
        final HashMap<String, TableInfo.Column> _columnsAlbum = new HashMap<String, TableInfo.Column>(3);
        _columnsAlbum.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAlbum.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, 1));
        _columnsAlbum.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlbum = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlbum = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlbum = new TableInfo("album", _columnsAlbum, _foreignKeysAlbum, _indicesAlbum);
        final TableInfo _existingAlbum = TableInfo.read(_db, "album");
        if (! _infoAlbum.equals(_existingAlbum)) {
          return new RoomOpenHelper.ValidationResult(false, "album(name.sydalia.upload.entity.XAlbum).\n"
                  + " Expected:\n" + _infoAlbum + "\n"
                  + " Found:\n" + _existingAlbum);
        }
        // Reached only when both tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6badfa84a6f85d0030d718c4b0a4ef33", "dd7497cf40878c4c89879169fe3e2fd4");
    // configuration.context and configuration.name go to the builder together with the open callback. The
    // helper is built from configuration.sqliteOpenHelperFactory.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so the tracker watches only the PicRecord and album
    // tables themselves.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PicRecord","album");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both DELETEs run in one transaction, so either both tables are emptied or neither is.
      _db.execSQL("DELETE FROM `PicRecord`");
      _db.execSQL("DELETE FROM `album`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint writes the deletions into the main database file. VACUUM runs only when
      // no transaction is open, because SQLite does not allow VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PicRecordDao getPicRecordDao() {
    // Once the instance exists, the fast path returns it without taking the lock.
    if (picRecordDaoInstance != null) {
      return picRecordDaoInstance;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two threads racing past the first check still
        // create only one DAO.
        if(picRecordDaoInstance == null) {
          picRecordDaoInstance = new PicRecordDaoImpl(this);
        }
        return picRecordDaoInstance;
      }
    }
  }

  @Override
  public AlbumDao getAlbumDao() {
    // Same lazy double-checked creation as getPicRecordDao, relying on albumDaoInstance being
    // volatile.
    if (albumDaoInstance != null) {
      return albumDaoInstance;
    } else {
      synchronized(this) {
        if(albumDaoInstance == null) {
          albumDaoInstance = new AlbumDao_Impl(this);
        }
        return albumDaoInstance;
      }
    }
  }
}
