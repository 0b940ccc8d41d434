/*
 * Stores, deletes and watches bookmark rows in the Room table bookmark_table. All operations share
 * one RoomDatabase. Writes (single insert, delete by uid, wipe of the table) each run in their own
 * transaction. The read side is a LiveData that reruns a full-table SELECT whenever Room's
 * invalidation tracker reports a change to bookmark_table. Each BookmarkEntity is flattened into
 * 24 columns on insert and rebuilt from the same 24 columns on read. The column list in the
 * INSERT, the bind indexes and the cursor reads must stay in step.
 */
package com.valroto.android.foxkit.profile.api.room.dao;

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

import com.valroto.android.foxkit.profile.api.room.entity.BookmarkEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class BookmarkDao_Impl implements BookmarkDao {
    /**
     * The database every adapter, shared statement and LiveData query here runs against.
     * Transactions are begun and ended on it around each write.
     */
    private final RoomDatabase db;

    /**
     * Builds and binds the INSERT OR REPLACE statement for one entity. Its insert call acquires
     * the statement, runs bind, executes it and hands it back.
     */
    private final EntityInsertionAdapter<BookmarkEntity> insertionAdapter;

    /**
     * Deletes one row chosen only by the entity's uid. Every other field of the passed entity is
     * ignored.
     */
    private final EntityDeletionOrUpdateAdapter<BookmarkEntity> deletionAdapter;

    /**
     * One reusable "delete everything" statement. deleteAll acquires it and must release it so
     * later calls can reuse it.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Only wires the adapters to the database; no SQL runs until one of the DAO methods is called.
     */
    public BookmarkDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<BookmarkEntity>(db) {
            @Override
            public String createQuery() {
                // The 24 placeholders map one-to-one, in this order, to the bind indexes 1 to 24
                // below. Adding or moving a column means changing the list, the placeholder count
                // and every index after it. OR REPLACE means a row that collides on a unique key
                // is replaced instead of making the insert fail.
                return "INSERT OR REPLACE INTO `bookmark_table` (`uid`,`title`,`format`,`offset`,`totalCount`,`id`,`videoTitle`,`showCode`,`showTitle`,`bookmark`,`videoType`,`season`,`episodeNumber`,`percentWatched`,`watched`,`userAgent`,`ipAddress`,`deviceId`,`platform`,`modified`,`videoLength`,`bookmarkUpdated`,`pubTimestamp`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookmarkEntity value) {
                // Every field follows the same pattern: a null getter result is stored as SQL
                // NULL, and anything else is bound as text or as a 64-bit integer.
                if (value.getUid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUid());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getFormat() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFormat());
                }
                if (value.getOffset() == null) {
                    stmt.bindNull(4);
                } else {
                    // Integer fields are widened to long because SupportSQLiteStatement has only a
                    // long integer binder. For example, an offset of 120 is stored as 120.
                    stmt.bindLong(4, value.getOffset().longValue());
                }
                if (value.getTotalCount() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getTotalCount().longValue());
                }
                if (value.getId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getId());
                }
                if (value.getVideoTitle() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getVideoTitle());
                }
                if (value.getShowCode() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getShowCode());
                }
                if (value.getShowTitle() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getShowTitle());
                }
                // The getter name and the column name differ here: getBookmarkTime fills the
                // column called bookmark.
                if (value.getBookmarkTime() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getBookmarkTime().longValue());
                }
                if (value.getVideoType() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getVideoType());
                }
                if (value.getSeason() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.getSeason().longValue());
                }
                if (value.getEpisodeNumber() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getEpisodeNumber().longValue());
                }
                if (value.getPercentWatched() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getPercentWatched().longValue());
                }
                // SQLite has no boolean type, so watched becomes 1 for true, 0 for false and NULL
                // for null. The intermediate Integer keeps null distinct from false.
                final Integer _tmp;
                if (value.getWatched() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getWatched() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, _tmp);
                }
                // These four getters have plural names but fill singular-named columns (userAgent,
                // ipAddress, deviceId, platform); their values are stored as plain text.
                if (value.getUserAgents() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getUserAgents());
                }
                if (value.getIpAddresses() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getIpAddresses());
                }
                if (value.getDeviceIds() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getDeviceIds());
                }
                if (value.getPlatforms() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getPlatforms());
                }
                // getModified returns a Long that is auto-unboxed for bindLong, which is why the
                // null check has to come first.
                if (value.getModified() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, value.getModified());
                }
                if (value.getVideoLength() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getVideoLength());
                }
                if (value.getBookmarkUpdated() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, value.getBookmarkUpdated());
                }
                if (value.getPubTimestamp() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindLong(23, value.getPubTimestamp());
                }
                if (value.getCreated() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindLong(24, value.getCreated());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<BookmarkEntity>(db) {
            @Override
            public String createQuery() {
                // Matches on uid alone. Two rows sharing a uid would both be removed.
                return "DELETE FROM `bookmark_table` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookmarkEntity value) {
                // A null uid binds NULL, and in SQL "uid = NULL" is never true, so deleting an
                // entity without a uid removes nothing.
                if (value.getUid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUid());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // No WHERE clause: every bookmark row is removed.
                final String _query = "DELETE FROM bookmark_table";
                return _query;
            }
        };
    }

    @Override
    public void insert(final BookmarkEntity bookmarkEntity) {
        // Room throws here if this blocking call is made from inside a transaction run by its
        // coroutine API, where it could deadlock.
        db.assertNotSuspendingTransaction();
        // The insert is wrapped in a transaction so a failure rolls it back. Room's LiveData is
        // notified of the table change once the transaction ends.
        db.beginTransaction();
        try {
            insertionAdapter.insert(bookmarkEntity);
            // If insert throws, this line is skipped and endTransaction rolls the insert back.
            db.setTransactionSuccessful();
        } finally {
            // Runs on success and failure alike, so the transaction opened above is always closed.
            db.endTransaction();
        }
    }

    @Override
    public void delete(final BookmarkEntity bookmarkEntity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // handle returns the number of rows deleted, but that count is discarded here, so
            // deleting a missing uid is silent.
            deletionAdapter.handle(bookmarkEntity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts and is released in the finally
        // block, so it is returned to the shared slot even if the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Released only after endTransaction, so the statement isn't handed to another caller
            // while this transaction is still open.
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<List<BookmarkEntity>> getGetBookmarksLiveData() {
        // The SELECT has no WHERE or ORDER BY, so it returns every row in whatever order SQLite
        // yields. An empty table gives an empty list, not null.
        final String _sql = "SELECT * FROM bookmark_table";
        // The query is taken from Room's pool with zero bind arguments. The same object is reused
        // for every rerun of the LiveData query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Only changes to bookmark_table trigger a rerun. The false argument means the query isn't
        // wrapped in its own transaction.
        return db.getInvalidationTracker().createLiveData(new String[]{"bookmark_table"}, false, new Callable<List<BookmarkEntity>>() {
            @Override
            public List<BookmarkEntity> call() throws Exception {
                // Runs on Room's background executor each time the LiveData is active and the
                // table has been invalidated. The false argument asks for no copy of the cursor,
                // and the null means there is no cancellation signal.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Columns are looked up by name once per query instead of per row.
                    // getColumnIndexOrThrow throws if the table lacks a column, and the finally
                    // block still closes the cursor.
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
                    final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
                    final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfVideoTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "videoTitle");
                    final int _cursorIndexOfShowCode = CursorUtil.getColumnIndexOrThrow(_cursor, "showCode");
                    final int _cursorIndexOfShowTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "showTitle");
                    // The bookmark column is read back into the entity's bookmark time.
                    final int _cursorIndexOfBookmarkTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
                    final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "videoType");
                    final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
                    final int _cursorIndexOfEpisodeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNumber");
                    final int _cursorIndexOfPercentWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "percentWatched");
                    final int _cursorIndexOfWatched = CursorUtil.getColumnIndexOrThrow(_cursor, "watched");
                    final int _cursorIndexOfUserAgents = CursorUtil.getColumnIndexOrThrow(_cursor, "userAgent");
                    final int _cursorIndexOfIpAddresses = CursorUtil.getColumnIndexOrThrow(_cursor, "ipAddress");
                    final int _cursorIndexOfDeviceIds = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
                    final int _cursorIndexOfPlatforms = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
                    final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
                    final int _cursorIndexOfVideoLength = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLength");
                    final int _cursorIndexOfBookmarkUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmarkUpdated");
                    final int _cursorIndexOfPubTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "pubTimestamp");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    // The list is sized to the row count up front, so filling it doesn't trigger
                    // any growth.
                    final List<BookmarkEntity> _result = new ArrayList<BookmarkEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BookmarkEntity _item;
                        final String _tmpUid;
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getString(_cursorIndexOfUid);
                        }
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpFormat;
                        if (_cursor.isNull(_cursorIndexOfFormat)) {
                            _tmpFormat = null;
                        } else {
                            _tmpFormat = _cursor.getString(_cursorIndexOfFormat);
                        }
                        final Integer _tmpOffset;
                        if (_cursor.isNull(_cursorIndexOfOffset)) {
                            _tmpOffset = null;
                        } else {
                            // Each nullable column is checked with isNull first, because getInt on
                            // a NULL column returns 0 and would lose the difference between null
                            // and zero.
                            _tmpOffset = _cursor.getInt(_cursorIndexOfOffset);
                        }
                        final Integer _tmpTotalCount;
                        if (_cursor.isNull(_cursorIndexOfTotalCount)) {
                            _tmpTotalCount = null;
                        } else {
                            _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
                        }
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpVideoTitle;
                        if (_cursor.isNull(_cursorIndexOfVideoTitle)) {
                            _tmpVideoTitle = null;
                        } else {
                            _tmpVideoTitle = _cursor.getString(_cursorIndexOfVideoTitle);
                        }
                        final String _tmpShowCode;
                        if (_cursor.isNull(_cursorIndexOfShowCode)) {
                            _tmpShowCode = null;
                        } else {
                            _tmpShowCode = _cursor.getString(_cursorIndexOfShowCode);
                        }
                        final String _tmpShowTitle;
                        if (_cursor.isNull(_cursorIndexOfShowTitle)) {
                            _tmpShowTitle = null;
                        } else {
                            _tmpShowTitle = _cursor.getString(_cursorIndexOfShowTitle);
                        }
                        final Integer _tmpBookmarkTime;
                        if (_cursor.isNull(_cursorIndexOfBookmarkTime)) {
                            _tmpBookmarkTime = null;
                        } else {
                            _tmpBookmarkTime = _cursor.getInt(_cursorIndexOfBookmarkTime);
                        }
                        final String _tmpVideoType;
                        if (_cursor.isNull(_cursorIndexOfVideoType)) {
                            _tmpVideoType = null;
                        } else {
                            _tmpVideoType = _cursor.getString(_cursorIndexOfVideoType);
                        }
                        final Integer _tmpSeason;
                        if (_cursor.isNull(_cursorIndexOfSeason)) {
                            _tmpSeason = null;
                        } else {
                            _tmpSeason = _cursor.getInt(_cursorIndexOfSeason);
                        }
                        final Integer _tmpEpisodeNumber;
                        if (_cursor.isNull(_cursorIndexOfEpisodeNumber)) {
                            _tmpEpisodeNumber = null;
                        } else {
                            _tmpEpisodeNumber = _cursor.getInt(_cursorIndexOfEpisodeNumber);
                        }
                        final Integer _tmpPercentWatched;
                        if (_cursor.isNull(_cursorIndexOfPercentWatched)) {
                            _tmpPercentWatched = null;
                        } else {
                            _tmpPercentWatched = _cursor.getInt(_cursorIndexOfPercentWatched);
                        }
                        // Reverses the write-side encoding: NULL gives null, 0 gives false, and
                        // any other integer gives true, so a stored 2 reads as true.
                        final Boolean _tmpWatched;
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfWatched)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfWatched);
                        }
                        if (_tmp == null) {
                            _tmpWatched = null;
                        } else {
                            _tmpWatched = _tmp != 0;
                        }
                        final String _tmpUserAgents;
                        if (_cursor.isNull(_cursorIndexOfUserAgents)) {
                            _tmpUserAgents = null;
                        } else {
                            _tmpUserAgents = _cursor.getString(_cursorIndexOfUserAgents);
                        }
                        final String _tmpIpAddresses;
                        if (_cursor.isNull(_cursorIndexOfIpAddresses)) {
                            _tmpIpAddresses = null;
                        } else {
                            _tmpIpAddresses = _cursor.getString(_cursorIndexOfIpAddresses);
                        }
                        final String _tmpDeviceIds;
                        if (_cursor.isNull(_cursorIndexOfDeviceIds)) {
                            _tmpDeviceIds = null;
                        } else {
                            _tmpDeviceIds = _cursor.getString(_cursorIndexOfDeviceIds);
                        }
                        final String _tmpPlatforms;
                        if (_cursor.isNull(_cursorIndexOfPlatforms)) {
                            _tmpPlatforms = null;
                        } else {
                            _tmpPlatforms = _cursor.getString(_cursorIndexOfPlatforms);
                        }
                        final Long _tmpModified;
                        if (_cursor.isNull(_cursorIndexOfModified)) {
                            _tmpModified = null;
                        } else {
                            _tmpModified = _cursor.getLong(_cursorIndexOfModified);
                        }
                        final String _tmpVideoLength;
                        if (_cursor.isNull(_cursorIndexOfVideoLength)) {
                            _tmpVideoLength = null;
                        } else {
                            _tmpVideoLength = _cursor.getString(_cursorIndexOfVideoLength);
                        }
                        final Long _tmpBookmarkUpdated;
                        if (_cursor.isNull(_cursorIndexOfBookmarkUpdated)) {
                            _tmpBookmarkUpdated = null;
                        } else {
                            _tmpBookmarkUpdated = _cursor.getLong(_cursorIndexOfBookmarkUpdated);
                        }
                        final Long _tmpPubTimestamp;
                        if (_cursor.isNull(_cursorIndexOfPubTimestamp)) {
                            _tmpPubTimestamp = null;
                        } else {
                            _tmpPubTimestamp = _cursor.getLong(_cursorIndexOfPubTimestamp);
                        }
                        final Long _tmpCreated;
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _tmpCreated = null;
                        } else {
                            _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                        }
                        // Arguments are passed by position, so their order must match the
                        // BookmarkEntity constructor's parameter order exactly.
                        _item = new BookmarkEntity(_tmpUid,_tmpTitle,_tmpFormat,_tmpOffset,_tmpTotalCount,_tmpId,_tmpVideoTitle,_tmpShowCode,_tmpShowTitle,_tmpBookmarkTime,_tmpVideoType,_tmpSeason,_tmpEpisodeNumber,_tmpPercentWatched,_tmpWatched,_tmpUserAgents,_tmpIpAddresses,_tmpDeviceIds,_tmpPlatforms,_tmpModified,_tmpVideoLength,_tmpBookmarkUpdated,_tmpPubTimestamp,_tmpCreated);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is freed even if a column lookup or entity
                    // construction throws.
                    _cursor.close();
                }
            }

            // The pooled query is returned only when this callable is garbage collected, because
            // the LiveData may rerun it any number of times before then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * An empty list: every column maps to a String, Integer, Long or Boolean that the adapters
     * convert inline, with no type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
