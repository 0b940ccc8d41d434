/*
 * Builds the open helper for a single SQLite table of analytics events and serves one DAO over it.
 * createOpenHelper wraps a RoomOpenHelper delegate, which creates the table and identity row on
 * first open, drops it on destructive migration, and forwards create, open and drop events to the
 * registered callbacks. On open the connection is stored and the invalidation tracker is set up,
 * so observers of the table learn of writes. clearAllTables empties the table and compacts the
 * file, and analyticsEventDao builds the DAO lazily and shares it with every caller.
 */
package com.valroto.android.foxkit.common.analytics.database.room.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;


import com.valroto.android.foxkit.common.analytics.database.room.dao.AnalyticsEventDao;
import com.valroto.android.foxkit.common.analytics.database.room.dao.AnalyticsEventDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room's implementation of AnalyticsDatabase (version 1): the queue of analytics events.
 */
@SuppressWarnings("unchecked")
public final class AnalyticsDatabase_Impl extends AnalyticsDatabase {
    /**
     * Written into room_master_table when the table is created, and compared by RoomOpenHelper
     * with the stored value on each open; a mismatch stops the database from opening.
     */
    private static final String IDENTITY_HASH = "foxkit-analytics-database-1";

    /**
     * Volatile, so the double-checked lazy build in analyticsEventDao shows a fully built DAO to
     * other threads.
     */
    private volatile AnalyticsEventDao analyticsEventDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Delegate version 1; the same hash is passed as both the current and the legacy identity
        // hash.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Core fields such as appName and osVersion are NOT NULL, so an insert with any of
                // them null fails; id is assigned by AUTOINCREMENT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ANALYTICS_EVENTS_TABLE` (`eventTimestampUTC` INTEGER NOT NULL, `appName` TEXT NOT NULL, `appVersion` TEXT NOT NULL, `sdkName` TEXT NOT NULL, `sdkVersion` TEXT NOT NULL, `sdkCommonVersion` TEXT NOT NULL, `sdkPlatform` TEXT NOT NULL, `platform` TEXT NOT NULL, `device` TEXT NOT NULL, `environment` TEXT NOT NULL, `browser` TEXT, `browserVersion` TEXT, `deviceMake` TEXT, `deviceModel` TEXT, `deviceType` TEXT, `os` TEXT, `osVersion` TEXT NOT NULL, `eventId` TEXT, `build` TEXT, `timezone` TEXT, `eventName` TEXT, `xid` TEXT, `lastXid` TEXT, `usPrivacy` TEXT, `advertisingId` TEXT, `manufacturerId` TEXT, `accountId` TEXT, `namespace` TEXT, `schemaVersion` TEXT, `locale` TEXT, `applicationId` TEXT, `sessionId` TEXT, `event` TEXT, `eventType` TEXT, `eventSubType` TEXT, `eventDetail` TEXT, `exceptionType` TEXT, `exceptionSubType` TEXT, `exceptionMessage` TEXT, `customErrorCode` TEXT, `httpCode` INTEGER, `httpMessage` TEXT, `httpResponseTimeMs` INTEGER, `performanceBenchmarkTimeMs` INTEGER, `baseUrl` TEXT, `urlPath` TEXT, `fullUrl` TEXT, `qosQueueDepth` INTEGER, `source` TEXT, `businessUnit` TEXT, `owner` TEXT, `application` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room reads the hash from this fixed row id, and OR REPLACE keeps exactly one
                // such row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Runs on destructive migration: every stored event is gone before the callbacks
                // are told.
                db.execSQL("DROP TABLE IF EXISTS `ANALYTICS_EVENTS_TABLE`");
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
                // The connection is stored before the tracker starts, so the tracker and the
                // callbacks see an open database.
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
        // There are no shadow tables or views, so only writes to the events table invalidate
        // observers.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<>(0),
                "ANALYTICS_EVENTS_TABLE");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, since the delete and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `ANALYTICS_EVENTS_TABLE`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even if the delete failed: a full WAL checkpoint, then VACUUM to shrink the
            // file.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so when this is called within an outer
            // transaction the space is not reclaimed.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        // Room checks that each converter listed here was supplied when the database is built.
        converters.put(AnalyticsEventDao.class, AnalyticsEventDao_Impl.getRequiredConverters());
        return converters;
    }

    @Override
    public AnalyticsEventDao analyticsEventDao() {
        // Double-checked locking: the lock is taken only while no DAO exists, and the second check
        // stops two threads from each building one.
        if (analyticsEventDao == null) {
            synchronized (this) {
                if (analyticsEventDao == null) {
                    analyticsEventDao = new AnalyticsEventDao_Impl(this);
                }
            }
        }
        return analyticsEventDao;
    }
}
