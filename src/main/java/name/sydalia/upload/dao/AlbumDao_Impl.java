package name.sydalia.upload.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.j_2;
import androidx.room.m_2;
import androidx.room.q;

import e.i.a.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import name.sydalia.base.convert.DateConverter;
import name.sydalia.upload.entity.XAlbum;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AlbumDao_Impl implements AlbumDao {
  private final DateConverter dateConverter = new DateConverter();

  private final j_2 database;

  private final androidx.room.c<XAlbum> insertionAdapter;

  private final androidx.room.b<XAlbum> deletionAdapter;

  private final androidx.room.b<XAlbum> updateAdapter;

  private final q deleteAllQuery;

  public AlbumDao_Impl(j_2 database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.c<XAlbum>(database) {
      @Override
      public String d() {
        // nullif turns an id of 0 into NULL, so AUTOINCREMENT assigns a fresh id. A nonzero id,
        // such as 5, replaces the existing row 5 instead.
        return "INSERT OR REPLACE INTO `album` (`id`,`createdAt`,`name`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void g(f_2 stmt, XAlbum value) {
        stmt.R(1, value.getId());
        stmt.R(2, dateConverter.toMillis(value.getCreatedAt()));
        // name is nullable in the table, so a null name is bound explicitly rather than passed to
        // s.
        if (value.getName() == null) {
          stmt.B(3);
        } else {
          stmt.s(3, value.getName());
        }
      }
    };
    this.deletionAdapter = new androidx.room.b<XAlbum>(database) {
      @Override
      public String d() {
        return "DELETE FROM `album` WHERE `id` = ?";
      }

      @Override
      public void g(f_2 stmt, XAlbum value) {
        stmt.R(1, value.getId());
      }
    };
    this.updateAdapter = new androidx.room.b<XAlbum>(database) {
      @Override
      public String d() {
        // id is bound twice, as the new value in slot 1 and as the WHERE key in slot 4. Both come
        // from the same getter, so the row keeps its id.
        return "UPDATE OR REPLACE `album` SET `id` = ?,`createdAt` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      public void g(f_2 stmt, XAlbum value) {
        stmt.R(1, value.getId());
        stmt.R(2, dateConverter.toMillis(value.getCreatedAt()));
        if (value.getName() == null) {
          stmt.B(3);
        } else {
          stmt.s(3, value.getName());
        }
        stmt.R(4, value.getId());
      }
    };
    // The statement has no arguments and deletes every row. clearItems hands it back through f
    // after each use.
    this.deleteAllQuery = new q(database) {
      @Override
      public String d() {
        final String query = "DELETE FROM album";
        return query;
      }
    };
  }

  @Override
  public long insertAlbum(XAlbum xPlaylist) {
    // g() is in finally, so it runs even when the adapter throws. t() is reached only if the
    // adapter call returned.
    database.b();
    database.c();
    try {
      long _result = insertionAdapter.h(xPlaylist);
      database.t();
      return _result;
    } finally {
      database.g();
    }
  }

  @Override
  public int updateAlbum(XAlbum xPlaylist) {
    int _total = 0;
    database.b();
    database.c();
    try {
      _total +=updateAdapter.h(xPlaylist);
      database.t();
    } finally {
      database.g();
    }
    return _total;
  }

  @Override
  public int deleteAlbum(XAlbum xPlaylist) {
    int _total = 0;
    database.b();
    database.c();
    try {
      _total +=deletionAdapter.h(xPlaylist);
      database.t();
    } finally {
      database.g();
    }
    return _total;
  }

  @Override
  public void clearItems() {
    database.b();
    // The statement is taken before c() and returned with f(stmt) only after g(), on both success
    // and failure.
    final f_2 stmt = deleteAllQuery.a();
    database.c();
    try {
      stmt.w();
      database.t();
    } finally {
      database.g();
      deleteAllQuery.f(stmt);
    }
  }

  @Override
  public Integer countAlbums() {
    // COUNT(*) always yields exactly one row, so an empty table gives 0. The null branches only
    // cover the boxed Integer type.
    final String _sql = "SELECT COUNT(*) FROM album";
    final m_2 _statement = m_2.h(_sql, 0);
    database.b();
    Integer _result = null;
    final Cursor _cursor = androidx.room.t.c.b(database, _statement, false, null);
    try {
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
      _statement.N();
    }
  }

  @Override
  public XAlbum getItem(final int id) {
    // Returns null when no row has this id.
    final String _sql = "select * from album where id=? LIMIT 1";
    final m_2 _statement = m_2.h(_sql, 1);
    int _argIndex = 1;
    _statement.R(_argIndex, id);
    database.b();
    final Cursor _cursor = androidx.room.t.c.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.t.b.b(_cursor, "id");
      final int _cursorIndexOfCreatedAt = androidx.room.t.b.b(_cursor, "createdAt");
      final int _cursorIndexOfName = androidx.room.t.b.b(_cursor, "name");
      final XAlbum _result;
      if(_cursor.moveToFirst()) {
        _result = new XAlbum();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(dateConverter.toDate(_tmp));
        _result.setName(_cursor.getString(_cursorIndexOfName));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.N();
    }
  }

  @Override
  public LiveData<List<XAlbum>> observeAll() {
    // Ascending by createdAt, while listItems uses descending. Callers get opposite orders from
    // the two methods.
    final String _sql = "select * from album order by createdAt asc";
    final m_2 _statement = m_2.h(_sql, 0);
    // The statement is not released in call() because every run of the callable reuses it. It is
    // released in finalize once the callable is collected.
    return database.i().d(new String[]{"album"}, false, new Callable<List<XAlbum>>() {
      @Override
      protected void finalize() {
        _statement.N();
      }

      @Override
      public List<XAlbum> call() throws Exception {
        final Cursor _cursor = androidx.room.t.c.b(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.t.b.b(_cursor, "id");
          final int _cursorIndexOfCreatedAt = androidx.room.t.b.b(_cursor, "createdAt");
          final int _cursorIndexOfName = androidx.room.t.b.b(_cursor, "name");
          // An empty table gives an empty list, never null.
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
    final String _sql = "select * from album order by createdAt desc";
    final m_2 _statement = m_2.h(_sql, 0);
    database.b();
    final Cursor _cursor = androidx.room.t.c.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.t.b.b(_cursor, "id");
      final int _cursorIndexOfCreatedAt = androidx.room.t.b.b(_cursor, "createdAt");
      final int _cursorIndexOfName = androidx.room.t.b.b(_cursor, "name");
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
      _statement.N();
    }
  }
}
