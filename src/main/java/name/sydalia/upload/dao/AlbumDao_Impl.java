/*
 * Database access for the album table. Inserts, updates and deletes each go through a prepared
 * adapter or shared statement inside its own transaction. Reads acquire a RoomSQLiteQuery, map
 * cursor columns onto XAlbum objects and release the query afterwards. Every bind and read goes
 * through the shared dateConverter, which turns createdAt into milliseconds and back. observeAll
 * returns LiveData that reruns its query whenever the invalidation tracker reports that album has
 * changed.
 */
package name.sydalia.upload.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import name.sydalia.base.convert.DateConverter;
import name.sydalia.upload.entity.XAlbum;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AlbumDao_Impl implements AlbumDao {
  // Used both when binding createdAt as a long and when rebuilding it from the cursor, so both
  // directions stay consistent.
  private final DateConverter dateConverter = new DateConverter();

  private final RoomDatabase database;

  private final EntityInsertionAdapter<XAlbum> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<XAlbum> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<XAlbum> updateAdapter;

  private final SharedSQLiteStatement deleteAllQuery;

  public AlbumDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<XAlbum>(database) {
      @Override
      public String createQuery() {
        // Because of nullif(?, 0), an id of 0 is bound as NULL and SQLite assigns a new
        // AUTOINCREMENT id. Any other id replaces the row with that id; for example, id 5
        // overwrites row 5.
        return "INSERT OR REPLACE INTO `album` (`id`,`createdAt`,`name`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, XAlbum value) {
        // Bind indexes 1 to 3 follow the column order in the INSERT: id, createdAt, name.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, dateConverter.toMillis(value.getCreatedAt()));
        // A null name is stored as SQL NULL; the name column is nullable in the schema.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<XAlbum>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `album` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, XAlbum value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<XAlbum>(database) {
      @Override
      public String createQuery() {
        // The id is used both as a SET value and in the WHERE clause, so an update never moves a
        // row to a different key.
        return "UPDATE OR REPLACE `album` SET `id` = ?,`createdAt` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, XAlbum value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, dateConverter.toMillis(value.getCreatedAt()));
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // The fourth placeholder is the WHERE id. It repeats value.getId(), so the album must
        // already carry its stored id.
        stmt.bindLong(4, value.getId());
      }
    };
    // The statement has no arguments and deletes every row. clearItems hands it back through release
    // after each use.
    this.deleteAllQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM album";
        return query;
      }
    };
  }

  @Override
  public long insertAlbum(XAlbum xPlaylist) {
    // endTransaction() is in finally, so it runs even when the adapter throws. setTransactionSuccessful() is reached only if the
    // adapter call returned.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the id of the written row. When the album's id is 0, this is the newly generated
      // id.
      long _result = insertionAdapter.insertAndReturnId(xPlaylist);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int updateAlbum(XAlbum xPlaylist) {
    int _total = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle returns the number of rows changed, so the result is 0 when no album has this id.
      _total +=updateAdapter.handle(xPlaylist);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _total;
  }

  @Override
  public int deleteAlbum(XAlbum xPlaylist) {
    int _total = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns 0 when no row matches the album's id, and 1 when the row was deleted.
      _total +=deletionAdapter.handle(xPlaylist);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _total;
  }

  @Override
  public void clearItems() {
    database.assertNotSuspendingTransaction();
    // The statement is taken before beginTransaction() and returned with release(stmt) only after endTransaction(), on both success
    // and failure.
    final SupportSQLiteStatement stmt = deleteAllQuery.acquire();
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllQuery.release(stmt);
    }
  }

  @Override
  public Integer countAlbums() {
    final String _sql = "SELECT COUNT(*) FROM album";
    // The query has no arguments, so it is acquired with 0 bind slots. The finally block closes
    // the cursor and then releases the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    Integer _result = null;
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // _result stays null only if the cursor has no first row.
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public XAlbum getItem(final int id) {
    // LIMIT 1 together with the single moveToFirst means at most one album is mapped.
    final String _sql = "select * from album where id=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before reading any row; a missing column
      // throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final XAlbum _result;
      if(_cursor.moveToFirst()) {
        _result = new XAlbum();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(dateConverter.toDate(_tmp));
        _result.setName(_cursor.getString(_cursorIndexOfName));
      } else {
        // Returns null when no album has this id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<XAlbum>> observeAll() {
    // Descending by id, while listItems orders by createdAt descending.
    final String _sql = "select * from album order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs again on each change to album. It reuses _statement on every run, so the
    // statement is released in finalize and not after each query.
    return database.getInvalidationTracker().createLiveData(new String[]{"album"}, false, new Callable<List<XAlbum>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<XAlbum> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // getCount presizes the list. An empty table yields an empty list, not null.
          final List<XAlbum> _result = new ArrayList<XAlbum>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final XAlbum _item;
            _item = new XAlbum();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item.setCreatedAt(dateConverter.toDate(_tmp));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public List<XAlbum> listItems() {
    // Newest createdAt comes first.
    final String _sql = "select * from album order by createdAt desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<XAlbum> _result = new ArrayList<XAlbum>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final XAlbum _item;
        _item = new XAlbum();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(dateConverter.toDate(_tmp));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * ItemStore: stores one imported entity (insert or replace by id) and returns its row id.
   */
  @Override
  public long getTimestamp(XAlbum item) {
    // Goes through insertAlbum, so the same transaction and replace-by-id rule apply.
    return insertAlbum(item);
  }
}
