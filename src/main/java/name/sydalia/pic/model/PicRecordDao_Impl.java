/*
 * Room DAO implementation that stores and reads PicRecord rows through the RoomDatabase given to
 * its constructor. The constructor prepares an insertion adapter (INSERT OR REPLACE over all ten
 * columns) and a deletion adapter keyed on id, and insert and delete each run their adapter inside
 * a transaction. query and getAll run SQL through RoomSQLiteQuery, look up column indexes by name
 * and rebuild PicRecord objects field by field. One DateConverter handles createdAt in both
 * directions, and isCompress is stored as 0 or 1.
 */
package name.sydalia.pic.model;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import name.sydalia.pic.model.entity.PicRecord;

public class PicRecordDao_Impl implements PicRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPicRecord;

  private final EntityDeletionAdapter __deletionAdapterOfPicRecord;

  /**
   * Shared by bind and both read paths, so the long written for createdAt is read back by the same
   * converter's revertDate.
   */
  private final DateConverter __dateConverter = new DateConverter();

  public PicRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPicRecord = new EntityInsertionAdapter<PicRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so that SQLite AUTOINCREMENT assigns the next
        // id. For example, a new record with id 0 becomes row 7 if 6 was the highest id ever used.
        // A non-zero id such as 5 hits the existing primary key, and OR REPLACE overwrites row 5.
        return "INSERT OR REPLACE INTO `PicRecord`(`id`,`picId`,`url`,`deleteUrl`,`createdAt`,`fileSize`,`isCompress`,`compressAxis`,`filePath`,`serverName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PicRecord value) {
        // Placeholders are 1-based and follow the column order in createQuery; reordering either
        // side would store values in the wrong columns.
        stmt.bindLong(1, value.getId());
        if (value.getPicId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPicId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getDeleteUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeleteUrl());
        }
        // createdAt is stored as the long returned by DateConverter.converterDate.
        stmt.bindLong(5, __dateConverter.converterDate(value.getCreatedAt()));
        if (value.getFileSize() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileSize());
        }
        final int _tmp_1;
        // The boolean is stored as an integer, 1 for true and 0 for false; reads treat any
        // non-zero value as true.
        _tmp_1 = value.isCompress() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        stmt.bindLong(8, value.getCompressAxis());
        if (value.getFilePath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFilePath());
        }
        if (value.getServerName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getServerName());
        }
      }
    };
    this.__deletionAdapterOfPicRecord = new EntityDeletionAdapter<PicRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PicRecord` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PicRecord value) {
        // Only the id is bound, so a record whose id matches no row deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insert(PicRecord picRecord) {
    // The transaction makes the insert and its returned row id one unit. endTransaction in finally
    // rolls back if insertAndReturnId throws before setTransactionSuccessful.
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the row that was inserted or replaced.
      long _result = __insertionAdapterOfPicRecord.insertAndReturnId(picRecord);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(PicRecord record) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows removed: 0 when no row had this id and 1 when one did.
      _total += __deletionAdapterOfPicRecord.handle(record);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PicRecord query(int id) {
    final String _sql = "select * from PicRecord where id=? LIMIT 1";
    // Acquires a pooled statement with one bind slot; it must be released in finally so the pool
    // can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up by column name, not position, and getColumnIndexOrThrow fails at
      // once if a column is missing from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPicId = _cursor.getColumnIndexOrThrow("picId");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfDeleteUrl = _cursor.getColumnIndexOrThrow("deleteUrl");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfIsCompress = _cursor.getColumnIndexOrThrow("isCompress");
      final int _cursorIndexOfCompressAxis = _cursor.getColumnIndexOrThrow("compressAxis");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfServerName = _cursor.getColumnIndexOrThrow("serverName");
      final PicRecord _result;
      // LIMIT 1 returns at most one row. When no row has this id, moveToFirst is false and null is
      // returned, so callers must check for it.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpPicId;
        _tmpPicId = _cursor.getString(_cursorIndexOfPicId);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpDeleteUrl;
        _tmpDeleteUrl = _cursor.getString(_cursorIndexOfDeleteUrl);
        final Date _tmpCreatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        // revertDate turns the stored long back into the Date given to the constructor.
        _tmpCreatedAt = __dateConverter.revertDate(_tmp);
        final String _tmpFileSize;
        _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
        final boolean _tmpIsCompress;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCompress);
        _tmpIsCompress = _tmp_1 != 0;
        final int _tmpCompressAxis;
        _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final String _tmpServerName;
        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        _result = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpFileSize,_tmpIsCompress,_tmpCompressAxis,_tmpFilePath,_tmpServerName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, on both the normal path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PicRecord> getAll() {
    // Returns the newest records first by createdAt; rows with equal createdAt have no defined
    // order.
    final String _sql = "select * from PicRecord order by createdAt desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPicId = _cursor.getColumnIndexOrThrow("picId");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfDeleteUrl = _cursor.getColumnIndexOrThrow("deleteUrl");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfIsCompress = _cursor.getColumnIndexOrThrow("isCompress");
      final int _cursorIndexOfCompressAxis = _cursor.getColumnIndexOrThrow("compressAxis");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfServerName = _cursor.getColumnIndexOrThrow("serverName");
      // Sized from the row count up front; an empty table yields an empty list, never null.
      final List<PicRecord> _result = new ArrayList<PicRecord>(_cursor.getCount());
      // moveToNext starts before the first row, so every row is visited exactly once.
      while(_cursor.moveToNext()) {
        final PicRecord _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpPicId;
        _tmpPicId = _cursor.getString(_cursorIndexOfPicId);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpDeleteUrl;
        _tmpDeleteUrl = _cursor.getString(_cursorIndexOfDeleteUrl);
        final Date _tmpCreatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = __dateConverter.revertDate(_tmp);
        final String _tmpFileSize;
        _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
        final boolean _tmpIsCompress;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsCompress);
        _tmpIsCompress = _tmp_1 != 0;
        final int _tmpCompressAxis;
        _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final String _tmpServerName;
        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
        _item = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpFileSize,_tmpIsCompress,_tmpCompressAxis,_tmpFilePath,_tmpServerName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
