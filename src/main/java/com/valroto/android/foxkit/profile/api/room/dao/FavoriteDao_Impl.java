/*
 * Keeps favorite rows in the Room table favorite_table. It inserts or replaces single entities,
 * deletes one by favoriteId, wipes the table and exposes all rows as a LiveData. Each write runs
 * in its own transaction on the shared RoomDatabase. The LiveData reruns its SELECT whenever the
 * invalidation tracker sees favorite_table change. The seven columns are bound and read in one
 * fixed order that must match the INSERT column list and the FavoriteEntity constructor.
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

import com.valroto.android.foxkit.profile.api.room.entity.FavoriteEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class FavoriteDao_Impl implements FavoriteDao {
    /**
     * Shared by both adapters, the shared delete statement and the LiveData query.
     */
    private final RoomDatabase db;

    private final EntityInsertionAdapter<FavoriteEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<FavoriteEntity> deletionAdapter;

    /**
     * A single reusable statement. Each deleteAll call must release what it acquires, or later
     * calls can't reuse it.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public FavoriteDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<FavoriteEntity>(db) {
            @Override
            public String createQuery() {
                // The seven placeholders map to bind indexes 1 to 7 in this order. OR REPLACE
                // overwrites a row that conflicts on a unique key instead of failing.
                return "INSERT OR REPLACE INTO `favorite_table` (`favoriteId`,`id`,`favoriteType`,`userId`,`dateCreated`,`dateModified`,`isDeleted`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavoriteEntity value) {
                // A null getter result is stored as SQL NULL; otherwise strings are bound as text
                // and timestamps as 64-bit integers.
                if (value.getFavoriteId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getFavoriteId());
                }
                if (value.getId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getId());
                }
                if (value.getFavoriteType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFavoriteType());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUserId());
                }
                // getCreated and getModified fill the columns dateCreated and dateModified. The
                // null check must come before bindLong because the Long is auto-unboxed.
                if (value.getCreated() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getCreated());
                }
                if (value.getModified() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getModified());
                }
                // isDeleted is stored as 1, 0 or NULL. The Integer keeps null apart from false.
                final Integer _tmp;
                if (value.isDeleted() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.isDeleted() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<FavoriteEntity>(db) {
            @Override
            public String createQuery() {
                // Only favoriteId selects the row; the entity's other fields play no part in the
                // delete.
                return "DELETE FROM `favorite_table` WHERE `favoriteId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavoriteEntity value) {
                // A null favoriteId binds NULL, which equals nothing in SQL, so no row is removed.
                if (value.getFavoriteId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getFavoriteId());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM favorite_table";
                return _query;
            }
        };
    }

    @Override
    public void insert(final FavoriteEntity favoriteEntity) {
        // Fails if called from inside a Room coroutine transaction, where a blocking call could
        // deadlock.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the write back.
            insertionAdapter.insert(favoriteEntity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(final FavoriteEntity favoriteEntity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The deleted-row count is ignored, so an unmatched favoriteId raises no error.
            deletionAdapter.handle(favoriteEntity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        db.assertNotSuspendingTransaction();
        // Acquired outside the transaction but released in finally after endTransaction, so the
        // statement comes back even when the delete fails.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<List<FavoriteEntity>> getGetFavoritesLiveData() {
        // Every row is returned in no defined order. An empty table yields an empty list.
        final String _sql = "SELECT * FROM favorite_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Reruns only when favorite_table is invalidated. The false argument means the query isn't
        // run inside a transaction.
        return db.getInvalidationTracker().createLiveData(new String[]{"favorite_table"}, false, new Callable<List<FavoriteEntity>>() {
            @Override
            public List<FavoriteEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Indexes are resolved once by name. A missing column throws, and the finally
                    // block still closes the cursor.
                    final int _cursorIndexOfFavoriteId = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteId");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFavoriteType = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteType");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
                    final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
                    final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
                    final List<FavoriteEntity> _result = new ArrayList<FavoriteEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FavoriteEntity _item;
                        final String _tmpFavoriteId;
                        if (_cursor.isNull(_cursorIndexOfFavoriteId)) {
                            _tmpFavoriteId = null;
                        } else {
                            _tmpFavoriteId = _cursor.getString(_cursorIndexOfFavoriteId);
                        }
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpFavoriteType;
                        if (_cursor.isNull(_cursorIndexOfFavoriteType)) {
                            _tmpFavoriteType = null;
                        } else {
                            _tmpFavoriteType = _cursor.getString(_cursorIndexOfFavoriteType);
                        }
                        final String _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        final Long _tmpCreated;
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _tmpCreated = null;
                        } else {
                            _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                        }
                        final Long _tmpModified;
                        if (_cursor.isNull(_cursorIndexOfModified)) {
                            _tmpModified = null;
                        } else {
                            _tmpModified = _cursor.getLong(_cursorIndexOfModified);
                        }
                        // NULL reads as null, 0 as false, and any other value as true; for
                        // example, a stored 1 reads as true.
                        final Boolean _tmpDeleted;
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfDeleted)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                        }
                        if (_tmp == null) {
                            _tmpDeleted = null;
                        } else {
                            _tmpDeleted = _tmp != 0;
                        }
                        // Positional arguments must follow the FavoriteEntity constructor's
                        // parameter order.
                        _item = new FavoriteEntity(_tmpFavoriteId,_tmpId,_tmpFavoriteType,_tmpUserId,_tmpCreated,_tmpModified,_tmpDeleted);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is released only when the callable is collected, since each
            // LiveData refresh reuses it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns an empty list, since no column needs a type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
