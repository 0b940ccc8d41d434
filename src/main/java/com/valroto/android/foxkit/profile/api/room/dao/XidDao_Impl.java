/*
 * Room DAO for xid_entity rows, each an id and a nullable xid. Insert, delete and deleteAll each
 * run a prepared statement inside their own transaction, which is committed only if the statement
 * finishes and is ended in a finally block, so a failure rolls back. getXid reads every row as a
 * suspending call and maps the cursor columns into XidEntity objects.
 */
package com.valroto.android.foxkit.profile.api.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valroto.android.foxkit.profile.api.room.entity.XidEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Persists rows of xid_entity. An id of 0 lets SQLite assign the key on insert.
 */
@SuppressWarnings("unchecked")
public final class XidDao_Impl implements XidDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<XidEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<XidEntity> deletionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public XidDao_Impl(RoomDatabase db) {
        this.db = db;
        // OR REPLACE: an entity whose id matches a stored row overwrites that row, so id 5 with a
        // new xid replaces row 5.
        this.insertionAdapter = new EntityInsertionAdapter<XidEntity>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `xid_entity` (`id`,`xid`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, XidEntity value) {
                stmt.bindLong(1, value.getId());
                // A null xid is stored as SQL NULL, and getXid reads it back as null.
                if (value.getXid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getXid());
                }
            }
        };
        // Matches by id alone, so the xid held by the passed entity plays no part.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<XidEntity>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `xid_entity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, XidEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // One compiled statement is shared through acquire and release, so repeated deleteAll
        // calls reuse it.
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM xid_entity";
            }
        };
    }

    @Override
    public void insert(final XidEntity xidEntity) {
        // Throws if called inside a suspending Room transaction from a thread other than the one
        // bound to it.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapter.insert(xidEntity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(final XidEntity xidEntity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            deletionAdapter.handle(xidEntity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Released after the transaction ends, even on failure, so the shared statement
            // returns for reuse.
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Suspends while the query runs on Room's query executor.
     */
    @Override
    public Object getXid(final Continuation<? super List<XidEntity>> continuation) {
        // Takes a pooled query with no bind arguments; it goes back to the pool in the finally
        // below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM xid_entity", 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means the read is not wrapped in a transaction; the signal lets a cancelled
        // coroutine cancel the query.
        return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<XidEntity>>() {
            @Override
            public List<XidEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Column positions are looked up once, and a missing column throws before any
                    // row is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfXid = CursorUtil.getColumnIndexOrThrow(_cursor, "xid");
                    // Sized to the row count; an empty table gives an empty list, not null.
                    final List<XidEntity> _result = new ArrayList<XidEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpXid = _cursor.isNull(_cursorIndexOfXid) ? null : _cursor.getString(_cursorIndexOfXid);
                        _result.add(new XidEntity(_cursor.getLong(_cursorIndexOfId), _tmpXid));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    public static List<Class<?>> getRequiredConverters() {
        // An empty list: this DAO needs no type converters.
        return Collections.emptyList();
    }
}
