/*
 * Room's SQLite database for bookmarks, favorites and xid rows. createOpenHelper gives
 * RoomOpenHelper a delegate that builds the tables on first creation, drops them on destructive
 * migration, and on each open records the connection and starts the invalidation tracker before
 * user callbacks run. The tracker watches the same three tables, and clearAllTables empties them
 * together. Each DAO is built on first request and then shared.
 */
package com.valroto.android.foxkit.profile.api.room.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valroto.android.foxkit.profile.api.room.dao.BookmarkDao;
import com.valroto.android.foxkit.profile.api.room.dao.BookmarkDao_Impl;
import com.valroto.android.foxkit.profile.api.room.dao.FavoriteDao;
import com.valroto.android.foxkit.profile.api.room.dao.FavoriteDao_Impl;
import com.valroto.android.foxkit.profile.api.room.dao.XidDao;
import com.valroto.android.foxkit.profile.api.room.dao.XidDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room's implementation of AppDatabase (version 3): creates the bookmark, favorite and xid tables
 * with the columns their DAOs read and write, and hands out one DAO of each.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Written to room_master_table at creation and passed to RoomOpenHelper as both expected
     * hashes, which it compares with the stored value on open; changing it without a migration
     * makes existing files fail that check.
     */
    private static final String IDENTITY_HASH = "foxkit-profile-app-database-3";

    /**
     * Volatile so a DAO assigned inside the synchronized block is seen fully built by threads
     * reading it without the lock; the other two DAO fields work the same way.
     */
    private volatile BookmarkDao bookmarkDao;

    private volatile FavoriteDao favoriteDao;

    private volatile XidDao xidDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Schema version 3, which RoomOpenHelper compares with the file's stored version to choose
        // between creating, migrating or, where allowed, dropAllTables then createAllTables.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // uid is the primary key and the only NOT NULL column; every other bookmark column
                // accepts null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark_table` (`uid` TEXT NOT NULL, `title` TEXT, `format` TEXT, `offset` INTEGER, `totalCount` INTEGER, `id` TEXT, `videoTitle` TEXT, `showCode` TEXT, `showTitle` TEXT, `bookmark` INTEGER, `videoType` TEXT, `season` INTEGER, `episodeNumber` INTEGER, `percentWatched` INTEGER, `watched` INTEGER, `userAgent` TEXT, `ipAddress` TEXT, `deviceId` TEXT, `platform` TEXT, `modified` INTEGER, `videoLength` TEXT, `bookmarkUpdated` INTEGER, `pubTimestamp` INTEGER, `created` INTEGER, PRIMARY KEY(`uid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_table` (`favoriteId` TEXT NOT NULL, `id` TEXT, `favoriteType` TEXT, `userId` TEXT, `dateCreated` INTEGER, `dateModified` INTEGER, `isDeleted` INTEGER, PRIMARY KEY(`favoriteId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `xid_entity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `xid` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id is the primary key, so INSERT OR REPLACE keeps one row that each
                // creation overwrites.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // room_master_table is not dropped; its row is overwritten when the tables are
                // created again.
                db.execSQL("DROP TABLE IF EXISTS `bookmark_table`");
                db.execSQL("DROP TABLE IF EXISTS `favorite_table`");
                db.execSQL("DROP TABLE IF EXISTS `xid_entity`");
                // Read into a local once so the null check and the loop use the same list.
                final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // The connection is recorded and the tracker set up on it before any callback's
                // onOpen runs.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Always reports a valid schema, so opening continues without comparing these
                // tables' columns with the entities.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(openCallback).build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no shadow tables and no views; only these three tables are tracked.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<>(0),
                "bookmark_table", "favorite_table", "xid_entity");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The deletes share one transaction: if any throws, setTransactionSuccessful is
            // skipped and none of them is committed.
            super.beginTransaction();
            db.execSQL("DELETE FROM `bookmark_table`");
            db.execSQL("DELETE FROM `favorite_table`");
            db.execSQL("DELETE FROM `xid_entity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even after a failure: the checkpoint writes the WAL back into the main file,
            // and VACUUM, which cannot run inside a transaction, is skipped while a caller's outer
            // transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation needs, for Room to
        // match against those given to the builder.
        final HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(BookmarkDao.class, BookmarkDao_Impl.getRequiredConverters());
        converters.put(FavoriteDao.class, FavoriteDao_Impl.getRequiredConverters());
        converters.put(XidDao.class, XidDao_Impl.getRequiredConverters());
        return converters;
    }

    @Override
    public BookmarkDao bookmarkDao() {
        // Double-checked locking: the unlocked check serves later calls cheaply, and the check
        // inside synchronized(this) stops two racing first calls from building two DAOs.
        if (bookmarkDao == null) {
            synchronized (this) {
                if (bookmarkDao == null) {
                    bookmarkDao = new BookmarkDao_Impl(this);
                }
            }
        }
        return bookmarkDao;
    }

    @Override
    public FavoriteDao favoriteDao() {
        if (favoriteDao == null) {
            synchronized (this) {
                if (favoriteDao == null) {
                    favoriteDao = new FavoriteDao_Impl(this);
                }
            }
        }
        return favoriteDao;
    }

    @Override
    public XidDao xidDao() {
        // Built once like the other DAOs, then returned to every caller.
        if (xidDao == null) {
            synchronized (this) {
                if (xidDao == null) {
                    xidDao = new XidDao_Impl(this);
                }
            }
        }
        return xidDao;
    }
}
