package name.sydalia.upload.dao;

import androidx.room.g_2;
import androidx.room.l_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // volatile lets the unlocked null check in the getters see a fully built instance, not a
  // half-constructed one.
  private volatile PicRecordDao picRecordDaoInstance;

  private volatile AlbumDao albumDaoInstance;

  @Override
  protected e.i.a.c f(androidx.room.a configuration) {
    // The hash inserted into room_master_table must stay the same literal as the first string
    // passed after this callback. A schema change means changing the CREATE statements, the column
    // checks in g and both hashes together.
    final l_2 _openCallback = new l_2(configuration, new l_2.a(13) {
      @Override
      public void a(e.i.a.b _db) {
        // The NOT NULL columns here (id, deleteUrl, createdAt, fileSize, isCompress, compressAxis)
        // are exactly those marked true in g. Changing one side alone makes g fail.
        _db.r("CREATE TABLE IF NOT EXISTS `PicRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `picId` TEXT, `url` TEXT, `deleteUrl` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updateAt` INTEGER, `fileSize` TEXT NOT NULL, `fileCompressSize` TEXT, `picTitle` TEXT, `branch` TEXT, `fileServerPath` TEXT, `serverEnum` TEXT, `isCompress` INTEGER NOT NULL, `compressAxis` INTEGER NOT NULL, `albumId` INTEGER, `cfgKey` TEXT, `extInfo` TEXT, `cfgName` TEXT, `favoriteAt` INTEGER, `isFavorite` INTEGER, `filePath` TEXT, `serverName` TEXT)");
        _db.r("CREATE TABLE IF NOT EXISTS `album` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdAt` INTEGER, `name` TEXT)");
        _db.r("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.r("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6badfa84a6f85d0030d718c4b0a4ef33')");
      }

      @Override
      public void b(e.i.a.b _db) {
        // Only the two entity tables are dropped; room_master_table is left. Each entry of h then
        // gets b(_db) after the drops.
        _db.r("DROP TABLE IF EXISTS `PicRecord`");
        _db.r("DROP TABLE IF EXISTS `album`");
        if (AppDataBase_Impl.this.h != null) {
          int _size = AppDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDataBase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(e.i.a.b _db) {
        if (AppDataBase_Impl.this.h != null) {
          int _size = AppDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDataBase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(e.i.a.b _db) {
        // a_4 is set before o(_db) and before any entry of h gets c(_db).
        AppDataBase_Impl.this.a_4 = _db;
        AppDataBase_Impl.this.o(_db);
        if (AppDataBase_Impl.this.h != null) {
          int _size = AppDataBase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDataBase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(e.i.a.b _db) {
      }

      @Override
      public void f(e.i.a.b _db) {
        androidx.room.t.c.a(_db);
      }

      @Override
      protected l_2.b g(e.i.a.b _db) {
        // The expected table shape is rebuilt here and compared with what the file holds.
        // PicRecord is checked first, so only the first mismatching table is reported, with both
        // shapes in the message. The capacity 22 matches the column count.
        final HashMap<String, androidx.room.t.e_2.a> _columnsPicRecord = new HashMap<String, androidx.room.t.e_2.a>(22);
        // id alone gets 1 as the fourth argument, matching its PRIMARY KEY in the CREATE
        // statement; every other column gets 0.
        _columnsPicRecord.put("id", new androidx.room.t.e_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsPicRecord.put("picId", new androidx.room.t.e_2.a("picId", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("url", new androidx.room.t.e_2.a("url", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("deleteUrl", new androidx.room.t.e_2.a("deleteUrl", "TEXT", true, 0, null, 1));
        _columnsPicRecord.put("createdAt", new androidx.room.t.e_2.a("createdAt", "INTEGER", true, 0, null, 1));
        _columnsPicRecord.put("updateAt", new androidx.room.t.e_2.a("updateAt", "INTEGER", false, 0, null, 1));
        _columnsPicRecord.put("fileSize", new androidx.room.t.e_2.a("fileSize", "TEXT", true, 0, null, 1));
        _columnsPicRecord.put("fileCompressSize", new androidx.room.t.e_2.a("fileCompressSize", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("picTitle", new androidx.room.t.e_2.a("picTitle", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("branch", new androidx.room.t.e_2.a("branch", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("fileServerPath", new androidx.room.t.e_2.a("fileServerPath", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("serverEnum", new androidx.room.t.e_2.a("serverEnum", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("isCompress", new androidx.room.t.e_2.a("isCompress", "INTEGER", true, 0, null, 1));
        _columnsPicRecord.put("compressAxis", new androidx.room.t.e_2.a("compressAxis", "INTEGER", true, 0, null, 1));
        _columnsPicRecord.put("albumId", new androidx.room.t.e_2.a("albumId", "INTEGER", false, 0, null, 1));
        _columnsPicRecord.put("cfgKey", new androidx.room.t.e_2.a("cfgKey", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("extInfo", new androidx.room.t.e_2.a("extInfo", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("cfgName", new androidx.room.t.e_2.a("cfgName", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("favoriteAt", new androidx.room.t.e_2.a("favoriteAt", "INTEGER", false, 0, null, 1));
        _columnsPicRecord.put("isFavorite", new androidx.room.t.e_2.a("isFavorite", "INTEGER", false, 0, null, 1));
        _columnsPicRecord.put("filePath", new androidx.room.t.e_2.a("filePath", "TEXT", false, 0, null, 1));
        _columnsPicRecord.put("serverName", new androidx.room.t.e_2.a("serverName", "TEXT", false, 0, null, 1));
        // No foreign keys or indices are declared. Adding either to the CREATE statement means
        // adding it to these sets too, or validation fails.
        final HashSet<androidx.room.t.e_2.b> _foreignKeysPicRecord = new HashSet<androidx.room.t.e_2.b>(0);
        final HashSet<androidx.room.t.e_2.d_2> _indicesPicRecord = new HashSet<androidx.room.t.e_2.d_2>(0);
        final androidx.room.t.e_2 _infoPicRecord = new androidx.room.t.e_2("PicRecord", _columnsPicRecord, _foreignKeysPicRecord, _indicesPicRecord);
        final androidx.room.t.e_2 _existingPicRecord = androidx.room.t.e_2.a(_db, "PicRecord");
        if (! _infoPicRecord.equals(_existingPicRecord)) {
          return new l_2.b(false, "PicRecord(name.sydalia.upload.entity.PicRecord).\n"
                  + " Expected:\n" + _infoPicRecord + "\n"
                  + " Found:\n" + _existingPicRecord);
        }
        // album is checked only if PicRecord matched.
        final HashMap<String, androidx.room.t.e_2.a> _columnsAlbum = new HashMap<String, androidx.room.t.e_2.a>(3);
        _columnsAlbum.put("id", new androidx.room.t.e_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsAlbum.put("createdAt", new androidx.room.t.e_2.a("createdAt", "INTEGER", false, 0, null, 1));
        _columnsAlbum.put("name", new androidx.room.t.e_2.a("name", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.t.e_2.b> _foreignKeysAlbum = new HashSet<androidx.room.t.e_2.b>(0);
        final HashSet<androidx.room.t.e_2.d_2> _indicesAlbum = new HashSet<androidx.room.t.e_2.d_2>(0);
        final androidx.room.t.e_2 _infoAlbum = new androidx.room.t.e_2("album", _columnsAlbum, _foreignKeysAlbum, _indicesAlbum);
        final androidx.room.t.e_2 _existingAlbum = androidx.room.t.e_2.a(_db, "album");
        if (! _infoAlbum.equals(_existingAlbum)) {
          return new l_2.b(false, "album(name.sydalia.upload.entity.XAlbum).\n"
                  + " Expected:\n" + _infoAlbum + "\n"
                  + " Found:\n" + _existingAlbum);
        }
        return new l_2.b(true, null);
      }
    }, "6badfa84a6f85d0030d718c4b0a4ef33", "dd7497cf40878c4c89879169fe3e2fd4");
    // configuration.b and configuration.c go to the builder together with the open callback. The
    // helper is built from configuration.a.
    final e.i.a.c.b.a _sqliteConfigBuilder = e.i.a.c.b.a(configuration.b);
    _sqliteConfigBuilder.c(configuration.c);
    _sqliteConfigBuilder.b(_openCallback);
    final e.i.a.c.b _sqliteConfig = _sqliteConfigBuilder.a();
    final e.i.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected g_2 e() {
    // No shadow tables or views. The table names listed must match those in the CREATE statements.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new g_2(this, _shadowTablesMap, _viewTables, "PicRecord","album");
  }

  @Override
  public PicRecordDao getPicRecordDao() {
    // Double-checked init: the fast path skips the lock, and the re-check under the lock ensures
    // only one DAO is ever made per database object.
    if (picRecordDaoInstance != null) {
      return picRecordDaoInstance;
    } else {
      synchronized(this) {
        if(picRecordDaoInstance == null) {
          picRecordDaoInstance = new PicRecordDaoImpl(this);
        }
        return picRecordDaoInstance;
      }
    }
  }

  @Override
  public AlbumDao getAlbumDao() {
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
