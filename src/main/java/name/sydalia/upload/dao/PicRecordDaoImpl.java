/*
 * Maps PicRecord objects to rows of the PicRecord table and back through Room's SupportSQLite
 * layer. Writes use three entity adapters and one shared DELETE, and each runs inside its own
 * transaction on the one RoomDatabase. Reads take a pooled RoomSQLiteQuery, bind arguments,
 * resolve column indexes once and turn each cursor row into a PicRecord through its 22-argument
 * constructor. Blocking reads return the query to the pool in a finally block. The LiveData reads
 * hand a Callable to the invalidation tracker, which reruns it after writes to PicRecord and keeps
 * the query until the Callable is finalized. Every Date passes through one shared DateConverter.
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import name.sydalia.base.convert.DateConverter;
import name.sydalia.upload.entity.PicRecord;

/**
 * The four statement objects and the converter are the only state besides the database, and all of
 * them are final, so one instance can serve every caller of that database. Per-call queries are
 * never kept in fields. Column names appear as string literals in every SQL string, binder and
 * getColumnIndexOrThrow list. Renaming or adding a column therefore means editing all of those
 * places together, or a read throws or a write puts a value in the wrong column.
 */
@SuppressWarnings("unchecked")
public final class PicRecordDaoImpl implements PicRecordDao {
    /**
     * Supplies transactions, the cursor path through DBUtil.query and the invalidation tracker
     * behind every LiveData method. Every write here runs between its beginTransaction and
     * endTransaction, so a committed insert, update, delete or clearItems reaches that tracker.
     * That is what makes the observe methods rerun and emit fresh values without any explicit
     * notification from this class.
     */
    private final RoomDatabase __db;

    /**
     * Used only by insert. Its statement is compiled from createQuery and reused across
     * calls.
     */
    private final EntityInsertionAdapter<PicRecord> __insertionAdapterOfPicRecord;

    /**
     * Used only by delete. It reads only the id of the record passed in.
     */
    private final EntityDeletionOrUpdateAdapter<PicRecord> __deletionAdapterOfPicRecord;

    /**
     * Used only by update. It binds all columns plus the id a second time for the WHERE
     * clause.
     */
    private final EntityDeletionOrUpdateAdapter<PicRecord> __updateAdapterOfPicRecord;

    /**
     * A single compiled DELETE that takes no arguments. acquire hands out the cached statement
     * when it is free, and release must follow so the next clearItems can take the same statement
     * again. Without the release, each later call would find the cached one still marked in use
     * and compile a fresh copy.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearItems;

    /**
     * Shared by every bind and read that touches createdAt, updateAt or favoriteAt. What it
     * returns for a null Date, and which Date it builds from a stored long, is defined in
     * DateConverter. The code here only passes values through it, so the range and null behaviour
     * of those three columns follow from that class.
     */
    private final DateConverter __dateConverter = new DateConverter();

    /**
     * Sets up the four write statements without compiling any of them. Each adapter prepares its
     * SQL the first time its method acquires it, and the read methods build their queries per
     * call, so construction touches no database connection. Passing the same database to every
     * adapter ties all their statements to that database's connection and transactions.
     */
    public PicRecordDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // createQuery supplies the SQL that is compiled once, and bind fills all 22 placeholders
        // from a single record each time insertAndReturnId runs. Because every placeholder is
        // bound on every call, no value from an earlier record can linger on the reused statement.
        this.__insertionAdapterOfPicRecord = new EntityInsertionAdapter<PicRecord>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes the placeholder numbers used by bind below: id is 1 and
                // serverName is 22. nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the
                // next rowid when id is the table's integer primary key. Any other id targets that
                // row, and OR REPLACE removes a row with a clashing key before inserting. Example:
                // a record with id 0 becomes a new row whose id, say 15, is returned; inserting it
                // again with id 15 replaces row 15 with the new values.
                return "INSERT OR REPLACE INTO `PicRecord` (`id`,`picId`,`url`,`deleteUrl`,`createdAt`,`updateAt`,`fileSize`,`fileCompressSize`,`picTitle`,`branch`,`fileServerPath`,`serverEnum`,`isCompress`,`compressAxis`,`albumId`,`cfgKey`,`extInfo`,`cfgName`,`favoriteAt`,`isFavorite`,`filePath`,`serverName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PicRecord value) {
                // Bound unchanged even when it is 0. The nullif in the SQL, not this line, decides
                // whether SQLite generates a new key.
                stmt.bindLong(1, value.getId());
                // Each nullable String follows this pattern: null goes through bindNull and a
                // value through bindString, because the platform's bindString throws on null. A
                // null field is therefore stored as SQL NULL, which getString later reads back as
                // null, so the round trip keeps the difference between null and an empty string.
                if (value.getPicId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPicId());
                }
                // url is the value getByUrl searches on. A record stored with a null url can never
                // be found through getByUrl, since NULL never equals a bound value in SQL.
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
                // The two timestamps use bindLong without a null branch, so these columns always
                // hold an integer produced by toMillis. The date-range queries compare exactly
                // these integers, so their meaning depends on the converter mapping later instants
                // to larger numbers.
                stmt.bindLong(5, __dateConverter.toMillis(value.getCreatedAt()));
                stmt.bindLong(6, __dateConverter.toMillis(value.getUpdateAt()));
                // Sizes are kept as text exactly as the record holds them. Any comparison or sort
                // on these columns in SQL would be textual, so "9" would sort after "10".
                if (value.getFileSize() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFileSize());
                }
                if (value.getFileCompressSize() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFileCompressSize());
                }
                if (value.getPicTitle() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPicTitle());
                }
                if (value.getBranch() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getBranch());
                }
                if (value.getFileServerPath() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFileServerPath());
                }
                // serverEnum is stored as text. findRecord, findByDateAndServer and
                // observeFiltered match it with =, so only an equal string finds the row, and a
                // record stored with a null serverEnum is never returned by any of them.
                if (value.getServerEnum() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getServerEnum());
                }
                final int _isCompressValue;
                // Booleans are stored as integers, true as 1 and false as 0. Every reader turns
                // them back with != 0, so this pair of encodings has to stay in step with the
                // reads.
                _isCompressValue = value.isCompress() ? 1 : 0;
                stmt.bindLong(13, _isCompressValue);
                stmt.bindLong(14, value.getCompressAxis());
                // albumId is an Integer. Null stores NULL and a number stores that number. The
                // readers test isNull before getInt, so a record without an album does not come
                // back as album 0, and NULL rows match no albumId = ? filter such as
                // observeByAlbumId or observeCountByAlbumId.
                if (value.getAlbumId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getAlbumId());
                }
                if (value.getCfgKey() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getCfgKey());
                }
                if (value.getExtInfo() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getExtInfo());
                }
                if (value.getCfgName() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCfgName());
                }
                // favoriteAt is also bound without a null check, so even a record that was never
                // marked stores an integer here. observeLatest and observeByFavorite order by this
                // value, largest first, so it decides which favorite counts as the latest.
                stmt.bindLong(19, __dateConverter.toMillis(value.getFavoriteAt()));
                final Integer _isFavoriteValue;
                // isFavorite has three states: null stays NULL, true is 1 and false is 0. A NULL
                // row is returned by neither observeByFavorite(true) nor observeByFavorite(false),
                // and it counts toward neither favorite count, because isFavorite = ? is never
                // true for NULL.
                if (value.isFavorite() == null) {
                    _isFavoriteValue = null;
                } else {
                    _isFavoriteValue = value.isFavorite() ? 1 : 0;
                }
                if (_isFavoriteValue == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, _isFavoriteValue);
                }
                // filePath is the column that findRecord matches its first argument against,
                // together with serverEnum. A record with a null filePath can never be found that
                // way.
                if (value.getFilePath() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getFilePath());
                }
                // serverName closes the list at 22. Adding a column means appending it to the SQL,
                // binding it here at 23, and, in the update adapter, shifting its WHERE
                // placeholder from 23 to 24.
                if (value.getServerName() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getServerName());
                }
            }
        };
        // Compiled once and reused in the same way as the insertion adapter. For each record,
        // handle acquires the statement, calls bind, runs it and releases it.
        this.__deletionAdapterOfPicRecord = new EntityDeletionOrUpdateAdapter<PicRecord>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `PicRecord` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PicRecord value) {
                // There is no nullif here, so an id of 0 is compared as the number 0. A record
                // whose id matches no row removes nothing, and delete then returns 0 rather than
                // throwing.
                stmt.bindLong(1, value.getId());
            }
        };
        // A second EntityDeletionOrUpdateAdapter, separate from the delete one so that each keeps
        // its own compiled statement. Calling handle on it runs the UPDATE and returns the number
        // of rows changed.
        this.__updateAdapterOfPicRecord = new EntityDeletionOrUpdateAdapter<PicRecord>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation throw. update then skips
                // setTransactionSuccessful, and endTransaction rolls the change back. The row is
                // found by the last placeholder, and id is also rewritten in SET with the same
                // value, so the row keeps its id.
                return "UPDATE OR ABORT `PicRecord` SET `id` = ?,`picId` = ?,`url` = ?,`deleteUrl` = ?,`createdAt` = ?,`updateAt` = ?,`fileSize` = ?,`fileCompressSize` = ?,`picTitle` = ?,`branch` = ?,`fileServerPath` = ?,`serverEnum` = ?,`isCompress` = ?,`compressAxis` = ?,`albumId` = ?,`cfgKey` = ?,`extInfo` = ?,`cfgName` = ?,`favoriteAt` = ?,`isFavorite` = ?,`filePath` = ?,`serverName` = ? WHERE `id` = ?";
            }

            // Placeholders 1 to 22 repeat the insert binding one for one; only 23 is new. Changing
            // the column list means editing both SQL strings and both binders together, or values
            // land in the wrong columns without any error.
            @Override
            public void bind(SupportSQLiteStatement stmt, PicRecord value) {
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
                // Every column is rewritten from the passed record, not only the changed ones. An
                // update made with an older copy of a record therefore overwrites values that
                // another write stored in the meantime, including createdAt and favoriteAt.
                stmt.bindLong(5, __dateConverter.toMillis(value.getCreatedAt()));
                stmt.bindLong(6, __dateConverter.toMillis(value.getUpdateAt()));
                if (value.getFileSize() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFileSize());
                }
                if (value.getFileCompressSize() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFileCompressSize());
                }
                if (value.getPicTitle() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPicTitle());
                }
                if (value.getBranch() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getBranch());
                }
                if (value.getFileServerPath() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFileServerPath());
                }
                if (value.getServerEnum() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getServerEnum());
                }
                final int _isCompressValue;
                _isCompressValue = value.isCompress() ? 1 : 0;
                stmt.bindLong(13, _isCompressValue);
                stmt.bindLong(14, value.getCompressAxis());
                if (value.getAlbumId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getAlbumId());
                }
                if (value.getCfgKey() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getCfgKey());
                }
                if (value.getExtInfo() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getExtInfo());
                }
                if (value.getCfgName() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCfgName());
                }
                stmt.bindLong(19, __dateConverter.toMillis(value.getFavoriteAt()));
                final Integer _isFavoriteValue;
                if (value.isFavorite() == null) {
                    _isFavoriteValue = null;
                } else {
                    _isFavoriteValue = value.isFavorite() ? 1 : 0;
                }
                if (_isFavoriteValue == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, _isFavoriteValue);
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getFilePath());
                }
                if (value.getServerName() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getServerName());
                }
                // Fills the WHERE placeholder. Example: a record with id 9 binds 9 at both 1 and
                // 23, so only row 9 is rewritten and update returns 1, or 0 if no row 9 exists.
                stmt.bindLong(23, value.getId());
            }
        };
        // No WHERE clause, so a single execution empties the table. Nothing is bound, so
        // clearItems can execute it right after acquire.
        this.__preparedStmtOfClearItems = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM PicRecord";
                return _query;
            }
        };
    }

    /**
     * Returns the rowid that SQLite reports for the stored row. When id is the table's integer
     * primary key, this is the record's id: newly assigned when the id passed in was 0, and the
     * same value otherwise. Callers that need the new key have to take it from this return value.
     */
    @Override
    public long insert(PicRecord picRecord) {
        // Throws when the calling thread is inside one of Room's suspending transactions, which
        // this blocking call must not join. It runs before beginTransaction, so nothing has been
        // opened when it fails.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If this throws, setTransactionSuccessful is skipped and endTransaction in the
            // finally rolls back, which also restores any row that OR REPLACE had removed, before
            // the exception reaches the caller.
            long _result = __insertionAdapterOfPicRecord.insertAndReturnId(picRecord);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on every path, so each beginTransaction is paired with an end. Without it the
            // thread would keep the transaction open, and later work on that thread would silently
            // join it.
            __db.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed: 1 when a row with the record's id existed, 0 otherwise.
     * Observers are told of the change only once endTransaction commits.
     */
    @Override
    public int delete(PicRecord picRecord) {
        // Starts at 0, so a record that matches no row yields 0 rather than an error.
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle acquires the shared DELETE, binds the id, runs executeUpdateDelete, releases
            // the statement and returns the changed-row count, which is added to the total.
            _total +=__deletionAdapterOfPicRecord.handle(picRecord);
            // Reached only when handle returned normally. A thrown SQLException leaves the
            // transaction unmarked, and the finally rolls the deletion back.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns 0 when no row has this id. Nothing is inserted in that case, unlike insert
     * with its OR REPLACE.
     */
    @Override
    public int update(PicRecord picRecord) {
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle runs the UPDATE with the 23 values from the adapter's bind and returns how
            // many rows changed. An OR ABORT failure arrives here as an exception instead of a
            // count.
            _total +=__updateAdapterOfPicRecord.handle(picRecord);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes every row in one transaction. After it commits, the LiveData methods rerun and emit
     * empty lists, null single records and counts of 0.
     */
    @Override
    public void clearItems() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after endTransaction in the same finally,
        // so the statement goes back to its shared slot even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearItems.acquire();
        __db.beginTransaction();
        try {
            // The count of removed rows that executeUpdateDelete returns is dropped here. A caller
            // that needs it must read countPicRecords first.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearItems.release(_stmt);
        }
    }

    /**
     * Reads the whole table on the calling thread, newest createdAt first, and returns a new list
     * on each call. It runs the same SQL as getAll and observeAll.
     */
    @Override
    public List<PicRecord> listItems() {
        // Rows with equal createdAt come back in an order that SQLite does not define, because
        // there is no second sort key. Callers that compare two reads may therefore see such rows
        // swap places.
        final String _sql = "select * from PicRecord order by createdAt desc";
        // Takes a query object from Room's shared pool, sized for 0 arguments. It must be handed
        // back with release, which the finally does after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false asks for the cursor as it is, without copying it into memory first, and null means
        // no cancellation signal. The cursor stays open until the finally closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up by name once, before the loop, and throw if a column is
            // missing. A renamed column therefore fails here instead of reading the wrong data.
            // With select *, the column names, not their order, tie this code to the table.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
            final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
            final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
            final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
            final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
            final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
            final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
            final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
            final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
            final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
            // getCount presizes the list. An empty table gives capacity 0 and the loop never runs,
            // so the result is an empty list and never null.
            final List<PicRecord> _result = new ArrayList<PicRecord>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one and
            // each row is visited exactly once.
            while (_cursor.moveToNext()) {
                final PicRecord _item;
                final int _tmpId;
                // id is read as a 32-bit int, which is the type the PicRecord constructor takes,
                // while insert hands it back as a long.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpPicId;
                // getString returns null for a NULL column, so String fields need no isNull test,
                // unlike albumId and isFavorite below.
                _tmpPicId = _cursor.getString(_cursorIndexOfPicId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpDeleteUrl;
                _tmpDeleteUrl = _cursor.getString(_cursorIndexOfDeleteUrl);
                final Date _tmpCreatedAt;
                final long _createdAtMillis;
                _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                // The stored long goes back through the same converter that produced it. A Date
                // written by insert reads back equal whenever toDate inverts toMillis.
                _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                final Date _tmpUpdateAt;
                final long _updateAtMillis;
                // updateAt is the value that observeSince filters and sorts on; here it only
                // passes through the converter like createdAt.
                _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                final String _tmpFileSize;
                _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                final String _tmpFileCompressSize;
                _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                final String _tmpPicTitle;
                _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                final String _tmpBranch;
                _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                final String _tmpFileServerPath;
                _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                final String _tmpServerEnum;
                _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                final boolean _tmpIsCompress;
                final int _isCompressValue;
                _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                // Any nonzero stored value reads as true. For example, 1 or 2 give true and 0
                // gives false.
                _tmpIsCompress = _isCompressValue != 0;
                final int _tmpCompressAxis;
                _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                final Integer _tmpAlbumId;
                // isNull must come before getInt, which cannot return null. This keeps a record
                // with no album distinct from album 0.
                if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                    _tmpAlbumId = null;
                } else {
                    _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                }
                final String _tmpCfgKey;
                _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                final String _tmpExtInfo;
                _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                final String _tmpCfgName;
                _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                final Date _tmpFavoriteAt;
                final long _favoriteAtMillis;
                _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                final Boolean _tmpIsFavorite;
                final Integer _isFavoriteValue;
                // Two steps mirror the binding. NULL becomes null; otherwise 0 becomes false and
                // any other number becomes true, so the record gets back the same three states
                // that were stored.
                if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                    _isFavoriteValue = null;
                } else {
                    _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                }
                if (_isFavoriteValue == null) {
                    _tmpIsFavorite = null;
                } else {
                    _tmpIsFavorite = _isFavoriteValue != 0;
                }
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                final String _tmpServerName;
                _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                // Arguments follow the constructor's parameter order, which matches the INSERT
                // column list. Many neighbouring parameters are Strings, so swapping two of them
                // would still compile but put values in the wrong fields.
                _item = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
                // Rows are appended in cursor order, so the list keeps the createdAt-descending
                // order of the SQL.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the query frees both even when mapping a row
            // throws. After release another call may reuse the query with new bindings, so it must
            // not be touched again.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first row whose url equals the argument, or null when none does. LIMIT 1 without
     * ORDER BY leaves the choice among several equal urls to SQLite.
     */
    @Override
    public PicRecord getByUrl(String url) {
        final String _sql = "select * from PicRecord where url=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null url is bound as NULL, and url = NULL is never true in SQL. The call then returns
        // null even if some rows have a NULL url.
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // All 22 indexes are resolved even when no row matches. A missing column therefore
            // throws here instead of being hidden behind a null result.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
            final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
            final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
            final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
            final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
            final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
            final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
            final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
            final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
            final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
            // Final and assigned on both branches of the if, so every path sets it exactly once
            // before the return.
            final PicRecord _result;
            // moveToFirst is false for an empty result, which is the only way this method returns
            // null. When it is true, only that first row is read.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpPicId;
                _tmpPicId = _cursor.getString(_cursorIndexOfPicId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpDeleteUrl;
                _tmpDeleteUrl = _cursor.getString(_cursorIndexOfDeleteUrl);
                final Date _tmpCreatedAt;
                final long _createdAtMillis;
                _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                final Date _tmpUpdateAt;
                final long _updateAtMillis;
                _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                final String _tmpFileSize;
                _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                final String _tmpFileCompressSize;
                _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                final String _tmpPicTitle;
                _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                final String _tmpBranch;
                _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                final String _tmpFileServerPath;
                _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                final String _tmpServerEnum;
                _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                final boolean _tmpIsCompress;
                final int _isCompressValue;
                _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                _tmpIsCompress = _isCompressValue != 0;
                final int _tmpCompressAxis;
                _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                final Integer _tmpAlbumId;
                if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                    _tmpAlbumId = null;
                } else {
                    _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                }
                final String _tmpCfgKey;
                _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                final String _tmpExtInfo;
                _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                final String _tmpCfgName;
                _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                final Date _tmpFavoriteAt;
                final long _favoriteAtMillis;
                _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                final Boolean _tmpIsFavorite;
                final Integer _isFavoriteValue;
                if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                    _isFavoriteValue = null;
                } else {
                    _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                }
                if (_isFavoriteValue == null) {
                    _tmpIsFavorite = null;
                } else {
                    _tmpIsFavorite = _isFavoriteValue != 0;
                }
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                final String _tmpServerName;
                _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                // The same argument order as in listItems. The constructor is called in fifteen
                // places, one per row-reading query, so a change to its parameters must be
                // repeated in each of them.
                _result = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one row by filePath and serverEnum together: the first argument is bound to the
     * filePath placeholder and the second to serverEnum. Example: arguments "/a.jpg" and "S"
     * return the row holding both values, or null when no row has that pair.
     */
    @Override
    public PicRecord findRecord(String url, String serverEnum) {
        final String _sql = "select * from PicRecord where filePath=? and serverEnum=? LIMIT 1";
        // The 2 passed to acquire must equal the number of ? in the SQL, because the query keeps
        // one binding slot for each.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        // A null serverEnum binds NULL, and = NULL matches nothing. With either argument null the
        // method returns null.
        if (serverEnum == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, serverEnum);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
            final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
            final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
            final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
            final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
            final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
            final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
            final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
            final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
            final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
            final PicRecord _result;
            // Only the first matching row is mapped; LIMIT 1 already keeps the cursor to at most
            // one row.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpPicId;
                _tmpPicId = _cursor.getString(_cursorIndexOfPicId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpDeleteUrl;
                _tmpDeleteUrl = _cursor.getString(_cursorIndexOfDeleteUrl);
                final Date _tmpCreatedAt;
                final long _createdAtMillis;
                _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                final Date _tmpUpdateAt;
                final long _updateAtMillis;
                _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                final String _tmpFileSize;
                _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                final String _tmpFileCompressSize;
                _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                final String _tmpPicTitle;
                _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                final String _tmpBranch;
                _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                final String _tmpFileServerPath;
                _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                final String _tmpServerEnum;
                _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                final boolean _tmpIsCompress;
                final int _isCompressValue;
                _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                _tmpIsCompress = _isCompressValue != 0;
                final int _tmpCompressAxis;
                _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                final Integer _tmpAlbumId;
                if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                    _tmpAlbumId = null;
                } else {
                    _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                }
                final String _tmpCfgKey;
                _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                final String _tmpExtInfo;
                _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                final String _tmpCfgName;
                _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                final Date _tmpFavoriteAt;
                final long _favoriteAtMillis;
                _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                final Boolean _tmpIsFavorite;
                final Integer _isFavoriteValue;
                if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                    _isFavoriteValue = null;
                } else {
                    _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                }
                if (_isFavoriteValue == null) {
                    _tmpIsFavorite = null;
                } else {
                    _tmpIsFavorite = _isFavoriteValue != 0;
                }
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                final String _tmpServerName;
                _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                _result = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row created at or after date whose serverEnum equals the second argument. The
     * SQL has no ORDER BY, so the list comes back in whatever order SQLite reads the rows, not
     * newest first as in listItems.
     */
    @Override
    public List<PicRecord> findByDateAndServer(Date date, String branch) {
        final String _sql = "select * from PicRecord where createdAt >= ? and serverEnum =? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // The cutoff is inclusive. If date converts to 1000, rows stored at 1000 and 1500 are
        // returned and one stored at 999 is not.
        _statement.bindLong(1, __dateConverter.toMillis(date));
        // A null second argument binds NULL, and serverEnum = NULL is never true, so the result is
        // then an empty list.
        if (branch == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, branch);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
            final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
            final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
            final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
            final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
            final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
            final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
            final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
            final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
            final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
            // The capacity equals the number of matches. With no matches the list is empty rather
            // than null, so callers can iterate without a null check.
            final List<PicRecord> _result = new ArrayList<PicRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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
                final long _createdAtMillis;
                _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                final Date _tmpUpdateAt;
                final long _updateAtMillis;
                _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                final String _tmpFileSize;
                _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                final String _tmpFileCompressSize;
                _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                final String _tmpPicTitle;
                _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                final String _tmpBranch;
                _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                final String _tmpFileServerPath;
                _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                final String _tmpServerEnum;
                _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                final boolean _tmpIsCompress;
                final int _isCompressValue;
                _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                _tmpIsCompress = _isCompressValue != 0;
                final int _tmpCompressAxis;
                _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                final Integer _tmpAlbumId;
                if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                    _tmpAlbumId = null;
                } else {
                    _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                }
                final String _tmpCfgKey;
                _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                final String _tmpExtInfo;
                _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                final String _tmpCfgName;
                _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                final Date _tmpFavoriteAt;
                final long _favoriteAtMillis;
                _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                final Boolean _tmpIsFavorite;
                final Integer _isFavoriteValue;
                if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                    _isFavoriteValue = null;
                } else {
                    _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                }
                if (_isFavoriteValue == null) {
                    _tmpIsFavorite = null;
                } else {
                    _tmpIsFavorite = _isFavoriteValue != 0;
                }
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                final String _tmpServerName;
                _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                _item = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the row with this id, or null when there is none. The mapping is the same as in
     * getByUrl, so the returned record's id equals the argument.
     */
    @Override
    public PicRecord getItem(int id) {
        final String _sql = "select * from PicRecord where id=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The int is widened to a long for binding. Zero and negative ids are bound as they are
        // and match only a row stored with exactly that id.
        _statement.bindLong(1, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
            final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
            final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
            final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
            final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
            final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
            final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
            final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
            final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
            final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
            final PicRecord _result;
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpPicId;
                _tmpPicId = _cursor.getString(_cursorIndexOfPicId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final String _tmpDeleteUrl;
                _tmpDeleteUrl = _cursor.getString(_cursorIndexOfDeleteUrl);
                final Date _tmpCreatedAt;
                final long _createdAtMillis;
                _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                final Date _tmpUpdateAt;
                final long _updateAtMillis;
                _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                final String _tmpFileSize;
                _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                final String _tmpFileCompressSize;
                _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                final String _tmpPicTitle;
                _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                final String _tmpBranch;
                _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                final String _tmpFileServerPath;
                _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                final String _tmpServerEnum;
                _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                final boolean _tmpIsCompress;
                final int _isCompressValue;
                _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                _tmpIsCompress = _isCompressValue != 0;
                final int _tmpCompressAxis;
                _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                final Integer _tmpAlbumId;
                if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                    _tmpAlbumId = null;
                } else {
                    _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                }
                final String _tmpCfgKey;
                _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                final String _tmpExtInfo;
                _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                final String _tmpCfgName;
                _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                final Date _tmpFavoriteAt;
                final long _favoriteAtMillis;
                _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                final Boolean _tmpIsFavorite;
                final Integer _isFavoriteValue;
                if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                    _isFavoriteValue = null;
                } else {
                    _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                }
                if (_isFavoriteValue == null) {
                    _tmpIsFavorite = null;
                } else {
                    _tmpIsFavorite = _isFavoriteValue != 0;
                }
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                final String _tmpServerName;
                _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                _result = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs exactly the SQL and mapping of listItems, so both return the whole table newest first.
     * A change to the ordering of one does not reach the other.
     */
    @Override
    public List<PicRecord> getAll() {
        final String _sql = "select * from PicRecord order by createdAt desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
            final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
            final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
            final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
            final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
            final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
            final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
            final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
            final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
            final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
            final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
            final List<PicRecord> _result = new ArrayList<PicRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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
                final long _createdAtMillis;
                _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                final Date _tmpUpdateAt;
                final long _updateAtMillis;
                _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                final String _tmpFileSize;
                _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                final String _tmpFileCompressSize;
                _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                final String _tmpPicTitle;
                _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                final String _tmpBranch;
                _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                final String _tmpFileServerPath;
                _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                final String _tmpServerEnum;
                _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                final boolean _tmpIsCompress;
                final int _isCompressValue;
                _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                _tmpIsCompress = _isCompressValue != 0;
                final int _tmpCompressAxis;
                _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                final Integer _tmpAlbumId;
                if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                    _tmpAlbumId = null;
                } else {
                    _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                }
                final String _tmpCfgKey;
                _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                final String _tmpExtInfo;
                _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                final String _tmpCfgName;
                _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                final Date _tmpFavoriteAt;
                final long _favoriteAtMillis;
                _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                final Boolean _tmpIsFavorite;
                final Integer _isFavoriteValue;
                if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                    _isFavoriteValue = null;
                } else {
                    _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                }
                if (_isFavoriteValue == null) {
                    _tmpIsFavorite = null;
                } else {
                    _tmpIsFavorite = _isFavoriteValue != 0;
                }
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                final String _tmpServerName;
                _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                _item = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits the record with the largest favoriteAt among rows whose isFavorite matches the flag,
     * or null when none match, and emits again after writes to PicRecord while it is observed.
     * Example: favorites at favoriteAt 100 and 300 give the one at 300 for true.
     */
    @Override
    public LiveData<PicRecord> observeLatest(boolean favorite) {
        final String _sql = "select * from PicRecord where isFavorite = ? order by favoriteAt desc LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _favoriteArg;
        // The flag is bound as 1 or 0, the values that insert and update store for true and false.
        _favoriteArg = favorite ? 1 : 0;
        _statement.bindLong(_argIndex, _favoriteArg);
        // createLiveData does not query yet. The Callable runs on Room's query executor when the
        // LiveData gains an active observer, and again after any committed write to the listed
        // table. false means the Callable is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"PicRecord"}, false, new Callable<PicRecord>() {
            @Override
            public PicRecord call() throws Exception {
                // Runs on the executor's thread and reuses the one _statement captured from the
                // outer method, so the bound flag stays fixed for the whole life of this LiveData.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                    final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
                    final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
                    final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
                    final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
                    final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
                    final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
                    final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
                    final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
                    final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
                    final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
                    final PicRecord _result;
                    // With LIMIT 1 the cursor holds at most one row. When nothing matches, the
                    // Callable returns null and observers receive null as a value.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpPicId;
                        _tmpPicId = _cursor.getString(_cursorIndexOfPicId);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final String _tmpDeleteUrl;
                        _tmpDeleteUrl = _cursor.getString(_cursorIndexOfDeleteUrl);
                        final Date _tmpCreatedAt;
                        final long _createdAtMillis;
                        _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                        final Date _tmpUpdateAt;
                        final long _updateAtMillis;
                        _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                        _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                        final String _tmpFileSize;
                        _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                        final String _tmpFileCompressSize;
                        _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                        final String _tmpPicTitle;
                        _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                        final String _tmpBranch;
                        _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                        final String _tmpFileServerPath;
                        _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                        final String _tmpServerEnum;
                        _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                        final boolean _tmpIsCompress;
                        final int _isCompressValue;
                        _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                        _tmpIsCompress = _isCompressValue != 0;
                        final int _tmpCompressAxis;
                        _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                        final Integer _tmpAlbumId;
                        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                            _tmpAlbumId = null;
                        } else {
                            _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                        }
                        final String _tmpCfgKey;
                        _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                        final String _tmpExtInfo;
                        _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                        final String _tmpCfgName;
                        _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                        final Date _tmpFavoriteAt;
                        final long _favoriteAtMillis;
                        _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                        _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                        final Boolean _tmpIsFavorite;
                        final Integer _isFavoriteValue;
                        if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                            _isFavoriteValue = null;
                        } else {
                            _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                        }
                        if (_isFavoriteValue == null) {
                            _tmpIsFavorite = null;
                        } else {
                            _tmpIsFavorite = _isFavoriteValue != 0;
                        }
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        final String _tmpServerName;
                        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                        _result = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed after each run. The query has to outlive the run
                    // because the next invalidation executes it again.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query goes back only when this Callable is garbage-collected and
                // finalized, after the LiveData holding it has become unreachable. Until then that
                // query object stays out of the pool.
                _statement.release();
            }
        });
    }

    /**
     * Emits the newest record by createdAt whose albumId equals the argument, or null for an album
     * with no records, and refreshes after every write to PicRecord.
     */
    @Override
    public LiveData<PicRecord> observeById(int albumId) {
        final String _sql = "select * from PicRecord where albumId = ? order by createdAt desc LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Bound once, so watching another album needs a new call and a new LiveData. Rows with a
        // NULL albumId never match.
        _statement.bindLong(1, albumId);
        // The whole PicRecord table is watched. A write to a record in any album, not just this
        // one, reruns the query and emits again.
        return __db.getInvalidationTracker().createLiveData(new String[]{"PicRecord"}, false, new Callable<PicRecord>() {
            @Override
            public PicRecord call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                    final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
                    final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
                    final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
                    final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
                    final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
                    final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
                    final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
                    final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
                    final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
                    final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
                    final PicRecord _result;
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpPicId;
                        _tmpPicId = _cursor.getString(_cursorIndexOfPicId);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final String _tmpDeleteUrl;
                        _tmpDeleteUrl = _cursor.getString(_cursorIndexOfDeleteUrl);
                        final Date _tmpCreatedAt;
                        final long _createdAtMillis;
                        _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                        final Date _tmpUpdateAt;
                        final long _updateAtMillis;
                        _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                        _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                        final String _tmpFileSize;
                        _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                        final String _tmpFileCompressSize;
                        _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                        final String _tmpPicTitle;
                        _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                        final String _tmpBranch;
                        _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                        final String _tmpFileServerPath;
                        _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                        final String _tmpServerEnum;
                        _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                        final boolean _tmpIsCompress;
                        final int _isCompressValue;
                        _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                        _tmpIsCompress = _isCompressValue != 0;
                        final int _tmpCompressAxis;
                        _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                        final Integer _tmpAlbumId;
                        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                            _tmpAlbumId = null;
                        } else {
                            _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                        }
                        final String _tmpCfgKey;
                        _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                        final String _tmpExtInfo;
                        _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                        final String _tmpCfgName;
                        _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                        final Date _tmpFavoriteAt;
                        final long _favoriteAtMillis;
                        _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                        _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                        final Boolean _tmpIsFavorite;
                        final Integer _isFavoriteValue;
                        if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                            _isFavoriteValue = null;
                        } else {
                            _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                        }
                        if (_isFavoriteValue == null) {
                            _tmpIsFavorite = null;
                        } else {
                            _tmpIsFavorite = _isFavoriteValue != 0;
                        }
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        final String _tmpServerName;
                        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                        _result = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Emits one page of records, newest first, and recomputes it after every write, so inserting a
     * newer record shifts every later page by one row. Example: limit 20 and offset 40 give rows
     * 41 to 60 of the createdAt-descending order.
     */
    @Override
    public LiveData<List<PicRecord>> observePage(int limit, int offset) {
        final String _sql = "select * from PicRecord order by createdAt desc LIMIT ?  offset ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // SQLite treats a negative LIMIT as no limit, so limit -1 with offset 0 returns the whole
        // table, while limit 0 returns an empty page.
        _statement.bindLong(_argIndex, limit);
        _argIndex = 2;
        _statement.bindLong(_argIndex, offset);
        return __db.getInvalidationTracker().createLiveData(new String[]{"PicRecord"}, false, new Callable<List<PicRecord>>() {
            @Override
            public List<PicRecord> call() throws Exception {
                // Each run issues the page query anew with the same limit and offset. The page is
                // recomputed against the current rows, not remembered from the previous run.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                    final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
                    final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
                    final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
                    final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
                    final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
                    final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
                    final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
                    final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
                    final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
                    final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
                    // getCount here counts only the rows of the page, so the capacity is at most
                    // limit.
                    final List<PicRecord> _result = new ArrayList<PicRecord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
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
                        final long _createdAtMillis;
                        _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                        final Date _tmpUpdateAt;
                        final long _updateAtMillis;
                        _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                        _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                        final String _tmpFileSize;
                        _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                        final String _tmpFileCompressSize;
                        _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                        final String _tmpPicTitle;
                        _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                        final String _tmpBranch;
                        _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                        final String _tmpFileServerPath;
                        _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                        final String _tmpServerEnum;
                        _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                        final boolean _tmpIsCompress;
                        final int _isCompressValue;
                        _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                        _tmpIsCompress = _isCompressValue != 0;
                        final int _tmpCompressAxis;
                        _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                        final Integer _tmpAlbumId;
                        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                            _tmpAlbumId = null;
                        } else {
                            _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                        }
                        final String _tmpCfgKey;
                        _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                        final String _tmpExtInfo;
                        _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                        final String _tmpCfgName;
                        _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                        final Date _tmpFavoriteAt;
                        final long _favoriteAtMillis;
                        _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                        _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                        final Boolean _tmpIsFavorite;
                        final Integer _isFavoriteValue;
                        if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                            _isFavoriteValue = null;
                        } else {
                            _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                        }
                        if (_isFavoriteValue == null) {
                            _tmpIsFavorite = null;
                        } else {
                            _tmpIsFavorite = _isFavoriteValue != 0;
                        }
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        final String _tmpServerName;
                        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                        _item = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Each call of observePage creates its own LiveData and holds its own query. A
                // caller that builds a new page LiveData per scroll step keeps one pooled query
                // per instance until each one is finalized.
                _statement.release();
            }
        });
    }

    /**
     * Emits rows whose updateAt is at or after date, most recently updated first. Unlike the other
     * range queries it filters and sorts on updateAt, so an update that stores a later updateAt
     * can bring an older record into the list.
     */
    @Override
    public LiveData<List<PicRecord>> observeSince(Date date) {
        final String _sql = "select * from PicRecord where updateAt >= ? order by updateAt desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The cutoff is converted once, when the LiveData is made, so "since" stays fixed at that
        // instant rather than moving with the clock.
        _statement.bindLong(_argIndex, __dateConverter.toMillis(date));
        return __db.getInvalidationTracker().createLiveData(new String[]{"PicRecord"}, false, new Callable<List<PicRecord>>() {
            @Override
            public List<PicRecord> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                    final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
                    final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
                    final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
                    final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
                    final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
                    final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
                    final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
                    final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
                    final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
                    final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
                    // With no LIMIT, the list grows with every row updated at or after the cutoff.
                    final List<PicRecord> _result = new ArrayList<PicRecord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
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
                        final long _createdAtMillis;
                        _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                        final Date _tmpUpdateAt;
                        final long _updateAtMillis;
                        _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                        _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                        final String _tmpFileSize;
                        _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                        final String _tmpFileCompressSize;
                        _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                        final String _tmpPicTitle;
                        _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                        final String _tmpBranch;
                        _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                        final String _tmpFileServerPath;
                        _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                        final String _tmpServerEnum;
                        _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                        final boolean _tmpIsCompress;
                        final int _isCompressValue;
                        _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                        _tmpIsCompress = _isCompressValue != 0;
                        final int _tmpCompressAxis;
                        _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                        final Integer _tmpAlbumId;
                        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                            _tmpAlbumId = null;
                        } else {
                            _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                        }
                        final String _tmpCfgKey;
                        _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                        final String _tmpExtInfo;
                        _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                        final String _tmpCfgName;
                        _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                        final Date _tmpFavoriteAt;
                        final long _favoriteAtMillis;
                        _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                        _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                        final Boolean _tmpIsFavorite;
                        final Integer _isFavoriteValue;
                        if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                            _isFavoriteValue = null;
                        } else {
                            _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                        }
                        if (_isFavoriteValue == null) {
                            _tmpIsFavorite = null;
                        } else {
                            _tmpIsFavorite = _isFavoriteValue != 0;
                        }
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        final String _tmpServerName;
                        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                        _item = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * LiveData form of listItems: the whole table newest first, read again in full after each
     * write, so the work per emission grows with the number of rows.
     */
    @Override
    public LiveData<List<PicRecord>> observeAll() {
        final String _sql = "select * from PicRecord order by createdAt desc";
        // No placeholders, so nothing is bound and the pooled query is asked for 0 slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"PicRecord"}, false, new Callable<List<PicRecord>>() {
            @Override
            public List<PicRecord> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                    final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
                    final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
                    final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
                    final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
                    final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
                    final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
                    final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
                    final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
                    final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
                    final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
                    final List<PicRecord> _result = new ArrayList<PicRecord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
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
                        final long _createdAtMillis;
                        _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                        final Date _tmpUpdateAt;
                        final long _updateAtMillis;
                        _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                        _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                        final String _tmpFileSize;
                        _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                        final String _tmpFileCompressSize;
                        _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                        final String _tmpPicTitle;
                        _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                        final String _tmpBranch;
                        _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                        final String _tmpFileServerPath;
                        _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                        final String _tmpServerEnum;
                        _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                        final boolean _tmpIsCompress;
                        final int _isCompressValue;
                        _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                        _tmpIsCompress = _isCompressValue != 0;
                        final int _tmpCompressAxis;
                        _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                        final Integer _tmpAlbumId;
                        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                            _tmpAlbumId = null;
                        } else {
                            _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                        }
                        final String _tmpCfgKey;
                        _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                        final String _tmpExtInfo;
                        _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                        final String _tmpCfgName;
                        _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                        final Date _tmpFavoriteAt;
                        final long _favoriteAtMillis;
                        _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                        _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                        final Boolean _tmpIsFavorite;
                        final Integer _isFavoriteValue;
                        if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                            _isFavoriteValue = null;
                        } else {
                            _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                        }
                        if (_isFavoriteValue == null) {
                            _tmpIsFavorite = null;
                        } else {
                            _tmpIsFavorite = _isFavoriteValue != 0;
                        }
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        final String _tmpServerName;
                        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                        _item = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Combines an inclusive createdAt window, a serverEnum match and paging; LIMIT and OFFSET
     * apply after the filter and the sort. Example: rows created at 1000, 1500, 2000 and 2500 with
     * window 1000 to 2000, limit 2 and offset 0 give 2000 then 1500; offset 2 gives 1000 alone.
     */
    @Override
    public LiveData<List<PicRecord>> observeFiltered(int limit, int offset, String serverEnum,
            Date startDate, Date endDate) {
        final String _sql = "select * from PicRecord where createdAt >= ? and createdAt <= ? and serverEnum =? order by createdAt desc LIMIT ?  offset ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        // Values are bound in placeholder order: start, end, serverEnum, limit, offset. _argIndex
        // is set before each one, so reordering the SQL means changing one number per value here.
        _statement.bindLong(_argIndex, __dateConverter.toMillis(startDate));
        _argIndex = 2;
        // If endDate converts to a smaller number than startDate, no row meets both bounds and the
        // list is empty.
        _statement.bindLong(_argIndex, __dateConverter.toMillis(endDate));
        _argIndex = 3;
        // A null serverEnum binds NULL, so the server condition matches no row and the LiveData
        // emits empty lists rather than ignoring the filter.
        if (serverEnum == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serverEnum);
        }
        _argIndex = 4;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 5;
        _statement.bindLong(_argIndex, offset);
        return __db.getInvalidationTracker().createLiveData(new String[]{"PicRecord"}, false, new Callable<List<PicRecord>>() {
            @Override
            public List<PicRecord> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                    final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
                    final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
                    final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
                    final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
                    final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
                    final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
                    final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
                    final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
                    final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
                    final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
                    final List<PicRecord> _result = new ArrayList<PicRecord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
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
                        final long _createdAtMillis;
                        _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                        final Date _tmpUpdateAt;
                        final long _updateAtMillis;
                        _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                        _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                        final String _tmpFileSize;
                        _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                        final String _tmpFileCompressSize;
                        _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                        final String _tmpPicTitle;
                        _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                        final String _tmpBranch;
                        _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                        final String _tmpFileServerPath;
                        _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                        final String _tmpServerEnum;
                        _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                        final boolean _tmpIsCompress;
                        final int _isCompressValue;
                        _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                        _tmpIsCompress = _isCompressValue != 0;
                        final int _tmpCompressAxis;
                        _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                        final Integer _tmpAlbumId;
                        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                            _tmpAlbumId = null;
                        } else {
                            _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                        }
                        final String _tmpCfgKey;
                        _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                        final String _tmpExtInfo;
                        _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                        final String _tmpCfgName;
                        _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                        final Date _tmpFavoriteAt;
                        final long _favoriteAtMillis;
                        _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                        _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                        final Boolean _tmpIsFavorite;
                        final Integer _isFavoriteValue;
                        if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                            _isFavoriteValue = null;
                        } else {
                            _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                        }
                        if (_isFavoriteValue == null) {
                            _tmpIsFavorite = null;
                        } else {
                            _tmpIsFavorite = _isFavoriteValue != 0;
                        }
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        final String _tmpServerName;
                        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                        _item = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * The same inclusive window and paging as observeFiltered but without the server condition, so
     * rows of every serverEnum, NULL included, count toward the page.
     */
    @Override
    public LiveData<List<PicRecord>> observeByPageAndDateRange(int limit, int offset, Date startDate,
            Date endDate) {
        final String _sql = "select * from PicRecord where createdAt >= ? and createdAt <= ?  order by createdAt desc LIMIT ?  offset ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, __dateConverter.toMillis(startDate));
        _argIndex = 2;
        _statement.bindLong(_argIndex, __dateConverter.toMillis(endDate));
        _argIndex = 3;
        // limit and offset sit at placeholders 3 and 4 because only the two dates come before them
        // in this SQL.
        _statement.bindLong(_argIndex, limit);
        _argIndex = 4;
        _statement.bindLong(_argIndex, offset);
        return __db.getInvalidationTracker().createLiveData(new String[]{"PicRecord"}, false, new Callable<List<PicRecord>>() {
            @Override
            public List<PicRecord> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                    final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
                    final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
                    final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
                    final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
                    final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
                    final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
                    final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
                    final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
                    final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
                    final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
                    final List<PicRecord> _result = new ArrayList<PicRecord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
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
                        final long _createdAtMillis;
                        _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                        final Date _tmpUpdateAt;
                        final long _updateAtMillis;
                        _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                        _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                        final String _tmpFileSize;
                        _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                        final String _tmpFileCompressSize;
                        _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                        final String _tmpPicTitle;
                        _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                        final String _tmpBranch;
                        _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                        final String _tmpFileServerPath;
                        _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                        final String _tmpServerEnum;
                        _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                        final boolean _tmpIsCompress;
                        final int _isCompressValue;
                        _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                        _tmpIsCompress = _isCompressValue != 0;
                        final int _tmpCompressAxis;
                        _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                        final Integer _tmpAlbumId;
                        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                            _tmpAlbumId = null;
                        } else {
                            _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                        }
                        final String _tmpCfgKey;
                        _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                        final String _tmpExtInfo;
                        _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                        final String _tmpCfgName;
                        _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                        final Date _tmpFavoriteAt;
                        final long _favoriteAtMillis;
                        _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                        _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                        final Boolean _tmpIsFavorite;
                        final Integer _isFavoriteValue;
                        if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                            _isFavoriteValue = null;
                        } else {
                            _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                        }
                        if (_isFavoriteValue == null) {
                            _tmpIsFavorite = null;
                        } else {
                            _tmpIsFavorite = _isFavoriteValue != 0;
                        }
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        final String _tmpServerName;
                        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                        _item = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Lists every row with the given flag, largest favoriteAt first. It is observeLatest without
     * LIMIT 1, so when favoriteAt values differ, the head of this list is the record observeLatest
     * emits for the same flag.
     */
    @Override
    public LiveData<List<PicRecord>> observeByFavorite(boolean isFavorite) {
        final String _sql = "select * from PicRecord where isFavorite = ? order by favoriteAt desc ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _favoriteArg;
        _favoriteArg = isFavorite ? 1 : 0;
        _statement.bindLong(_argIndex, _favoriteArg);
        return __db.getInvalidationTracker().createLiveData(new String[]{"PicRecord"}, false, new Callable<List<PicRecord>>() {
            @Override
            public List<PicRecord> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                    final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
                    final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
                    final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
                    final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
                    final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
                    final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
                    final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
                    final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
                    final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
                    final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
                    final List<PicRecord> _result = new ArrayList<PicRecord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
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
                        final long _createdAtMillis;
                        _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                        final Date _tmpUpdateAt;
                        final long _updateAtMillis;
                        _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                        _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                        final String _tmpFileSize;
                        _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                        final String _tmpFileCompressSize;
                        _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                        final String _tmpPicTitle;
                        _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                        final String _tmpBranch;
                        _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                        final String _tmpFileServerPath;
                        _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                        final String _tmpServerEnum;
                        _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                        final boolean _tmpIsCompress;
                        final int _isCompressValue;
                        _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                        _tmpIsCompress = _isCompressValue != 0;
                        final int _tmpCompressAxis;
                        _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                        final Integer _tmpAlbumId;
                        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                            _tmpAlbumId = null;
                        } else {
                            _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                        }
                        final String _tmpCfgKey;
                        _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                        final String _tmpExtInfo;
                        _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                        final String _tmpCfgName;
                        _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                        final Date _tmpFavoriteAt;
                        final long _favoriteAtMillis;
                        _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                        _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                        final Boolean _tmpIsFavorite;
                        final Integer _isFavoriteValue;
                        if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                            _isFavoriteValue = null;
                        } else {
                            _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                        }
                        if (_isFavoriteValue == null) {
                            _tmpIsFavorite = null;
                        } else {
                            _tmpIsFavorite = _isFavoriteValue != 0;
                        }
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        final String _tmpServerName;
                        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                        _item = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * All records of one album, newest createdAt first. observeById emits the first element of
     * this same ordering, and null where this method emits an empty list.
     */
    @Override
    public LiveData<List<PicRecord>> observeByAlbumId(int albumId) {
        final String _sql = "select * from PicRecord where albumId = ? order by createdAt desc ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, albumId);
        return __db.getInvalidationTracker().createLiveData(new String[]{"PicRecord"}, false, new Callable<List<PicRecord>>() {
            @Override
            public List<PicRecord> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPicId = CursorUtil.getColumnIndexOrThrow(_cursor, "picId");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfDeleteUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteUrl");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    final int _cursorIndexOfUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                    final int _cursorIndexOfFileCompressSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCompressSize");
                    final int _cursorIndexOfPicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "picTitle");
                    final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
                    final int _cursorIndexOfFileServerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileServerPath");
                    final int _cursorIndexOfServerEnum = CursorUtil.getColumnIndexOrThrow(_cursor, "serverEnum");
                    final int _cursorIndexOfIsCompress = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompress");
                    final int _cursorIndexOfCompressAxis = CursorUtil.getColumnIndexOrThrow(_cursor, "compressAxis");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
                    final int _cursorIndexOfCfgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgKey");
                    final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final int _cursorIndexOfCfgName = CursorUtil.getColumnIndexOrThrow(_cursor, "cfgName");
                    final int _cursorIndexOfFavoriteAt = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteAt");
                    final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "serverName");
                    final List<PicRecord> _result = new ArrayList<PicRecord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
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
                        final long _createdAtMillis;
                        _createdAtMillis = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _tmpCreatedAt = __dateConverter.toDate(_createdAtMillis);
                        final Date _tmpUpdateAt;
                        final long _updateAtMillis;
                        _updateAtMillis = _cursor.getLong(_cursorIndexOfUpdateAt);
                        _tmpUpdateAt = __dateConverter.toDate(_updateAtMillis);
                        final String _tmpFileSize;
                        _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                        final String _tmpFileCompressSize;
                        _tmpFileCompressSize = _cursor.getString(_cursorIndexOfFileCompressSize);
                        final String _tmpPicTitle;
                        _tmpPicTitle = _cursor.getString(_cursorIndexOfPicTitle);
                        final String _tmpBranch;
                        _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                        final String _tmpFileServerPath;
                        _tmpFileServerPath = _cursor.getString(_cursorIndexOfFileServerPath);
                        final String _tmpServerEnum;
                        _tmpServerEnum = _cursor.getString(_cursorIndexOfServerEnum);
                        final boolean _tmpIsCompress;
                        final int _isCompressValue;
                        _isCompressValue = _cursor.getInt(_cursorIndexOfIsCompress);
                        _tmpIsCompress = _isCompressValue != 0;
                        final int _tmpCompressAxis;
                        _tmpCompressAxis = _cursor.getInt(_cursorIndexOfCompressAxis);
                        final Integer _tmpAlbumId;
                        if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                            _tmpAlbumId = null;
                        } else {
                            _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
                        }
                        final String _tmpCfgKey;
                        _tmpCfgKey = _cursor.getString(_cursorIndexOfCfgKey);
                        final String _tmpExtInfo;
                        _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                        final String _tmpCfgName;
                        _tmpCfgName = _cursor.getString(_cursorIndexOfCfgName);
                        final Date _tmpFavoriteAt;
                        final long _favoriteAtMillis;
                        _favoriteAtMillis = _cursor.getLong(_cursorIndexOfFavoriteAt);
                        _tmpFavoriteAt = __dateConverter.toDate(_favoriteAtMillis);
                        final Boolean _tmpIsFavorite;
                        final Integer _isFavoriteValue;
                        if (_cursor.isNull(_cursorIndexOfIsFavorite)) {
                            _isFavoriteValue = null;
                        } else {
                            _isFavoriteValue = _cursor.getInt(_cursorIndexOfIsFavorite);
                        }
                        if (_isFavoriteValue == null) {
                            _tmpIsFavorite = null;
                        } else {
                            _tmpIsFavorite = _isFavoriteValue != 0;
                        }
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        final String _tmpServerName;
                        _tmpServerName = _cursor.getString(_cursorIndexOfServerName);
                        _item = new PicRecord(_tmpId,_tmpPicId,_tmpUrl,_tmpDeleteUrl,_tmpCreatedAt,_tmpUpdateAt,_tmpFileSize,_tmpFileCompressSize,_tmpPicTitle,_tmpBranch,_tmpFileServerPath,_tmpServerEnum,_tmpIsCompress,_tmpCompressAxis,_tmpAlbumId,_tmpCfgKey,_tmpExtInfo,_tmpCfgName,_tmpFavoriteAt,_tmpIsFavorite,_tmpFilePath,_tmpServerName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking count of all rows, read on the calling thread from column 0 of the single result
     * row.
     */
    @Override
    public Integer countPicRecords() {
        final String _sql = "SELECT COUNT(*) FROM PicRecord";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final Integer _result;
            // Column 0 is read by position because the COUNT(*) column has no name that the entity
            // uses.
            if (_cursor.moveToFirst()) {
                final Integer _count;
                if (_cursor.isNull(0)) {
                    _count = null;
                } else {
                    _count = _cursor.getInt(0);
                }
                _result = _count;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closes the cursor, then releases the query, as in the other blocking reads, so the
            // pooled query is back before the method returns.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * LiveData form of countPicRecords. It reruns after any write, including updates that leave
     * the row count unchanged, and each rerun posts its value, so observers can receive the same
     * count twice.
     */
    @Override
    public LiveData<Integer> observeCount() {
        final String _sql = "SELECT COUNT(*) FROM PicRecord";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"PicRecord"}, false, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Each run opens and closes its own cursor, and the count is boxed into an Integer
                // because LiveData carries objects.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _count;
                        if (_cursor.isNull(0)) {
                            _count = null;
                        } else {
                            _count = _cursor.getInt(0);
                        }
                        _result = _count;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Counts rows whose albumId equals the argument. An album with no rows gives 0, not null,
     * because COUNT over no matches is 0.
     */
    @Override
    public LiveData<Integer> observeCountByAlbumId(int albumId) {
        final String _sql = "select COUNT(*) from PicRecord where albumId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, albumId);
        return __db.getInvalidationTracker().createLiveData(new String[]{"PicRecord"}, false, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _count;
                        if (_cursor.isNull(0)) {
                            _count = null;
                        } else {
                            _count = _cursor.getInt(0);
                        }
                        _result = _count;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Counts rows with isFavorite 1 for true or 0 for false. Rows storing NULL fall into neither
     * count, so the counts for true and false can sum to less than observeCount. For example, 10
     * rows with 3 true, 5 false and 2 NULL give 3 and 5.
     */
    @Override
    public LiveData<Integer> observeCountByFavorite(boolean isFavorite) {
        final String _sql = "select COUNT(*) from PicRecord where  isFavorite = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _favoriteArg;
        _favoriteArg = isFavorite ? 1 : 0;
        _statement.bindLong(_argIndex, _favoriteArg);
        return __db.getInvalidationTracker().createLiveData(new String[]{"PicRecord"}, false, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _count;
                        if (_cursor.isNull(0)) {
                            _count = null;
                        } else {
                            _count = _cursor.getInt(0);
                        }
                        _result = _count;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * ItemStore: stores one imported entity (insert or replace by id) and returns its row id.
     */
    @Override
    public long getTimestamp(PicRecord item) {
        // Goes through insert rather than the adapter directly, so it shares insert's
        // suspending-transaction check, its transaction and its rollback on failure, and returns
        // the same rowid.
        return insert(item);
    }
}
