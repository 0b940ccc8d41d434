/*
 * Stores, reads and deletes analytics event rows in one SQLite table through Room, mapping each
 * AnalyticsEventEntity field to its own column. The constructor builds three reusable statement
 * holders on the shared RoomDatabase: an insert whose placeholders follow the column list, a
 * delete keyed by id, and a delete of every row. Each write method wraps its statement in a begin,
 * mark-successful, end transaction sequence, so a thrown exception leaves nothing half applied.
 * getAllEventEntities reads rows back by column name, filtered by sdkName with LIKE and ordered by
 * id, while deleteEventsByIds builds its IN list at call time. Every public method first asserts
 * it is not running inside a suspending transaction, so all of them are blocking calls.
 */
package com.valroto.android.foxkit.common.analytics.database.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valroto.android.foxkit.common.analytics.database.room.entity.AnalyticsEventEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements AnalyticsEventDao over a RoomDatabase supplied by the caller. The only state it keeps
 * is that database and the three statement holders built once in the constructor, so one instance
 * can serve repeated calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsEventDao_Impl implements AnalyticsEventDao {
  // Owns the connection and the transactions. Every statement and query here is compiled against
  // it, and each method's begin and end transaction calls go through it.
  private final RoomDatabase __db;

  // Room compiles this holder's SQL on first use and reuses the compiled statement across inserts.
  // Values are therefore attached through bind rather than written into the SQL on each call.
  private final EntityInsertionAdapter<AnalyticsEventEntity> __insertionAdapterOfAnalyticsEventEntity;

  // Its statement matches rows only by id, so the other fields of an entity passed to it play no
  // part in which row is removed.
  private final EntityDeletionOrUpdateAdapter<AnalyticsEventEntity> __deletionAdapterOfAnalyticsEventEntity;

  // Holds the unconditional table-wide delete. Each use acquires the statement and releases it
  // afterwards, so the compiled statement can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEvents;

  // Creates all statement holders up front without touching the database. Their SQL is compiled
  // only when a holder is first acquired, so a schema mismatch shows up at the first call rather
  // than here.
  public AnalyticsEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclass is tied to __db, so the statement it compiles belongs to that
    // database's connection.
    this.__insertionAdapterOfAnalyticsEventEntity = new EntityInsertionAdapter<AnalyticsEventEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 53 placeholders must stay in the same order as the bind indexes
        // below. OR ABORT makes a duplicate id fail with a constraint error that aborts this
        // statement. The last placeholder is wrapped in nullif(?, 0), so an entity whose id is
        // still 0 is inserted with a NULL id, which for an integer primary key lets SQLite assign
        // the next key instead of writing 0.
        return "INSERT OR ABORT INTO `ANALYTICS_EVENTS_TABLE` (`eventTimestampUTC`,`appName`,`appVersion`,`sdkName`,`sdkVersion`,`sdkCommonVersion`,`sdkPlatform`,`platform`,`device`,`environment`,`browser`,`browserVersion`,`deviceMake`,`deviceModel`,`deviceType`,`os`,`osVersion`,`eventId`,`build`,`timezone`,`eventName`,`xid`,`lastXid`,`usPrivacy`,`advertisingId`,`manufacturerId`,`accountId`,`namespace`,`schemaVersion`,`locale`,`applicationId`,`sessionId`,`event`,`eventType`,`eventSubType`,`eventDetail`,`exceptionType`,`exceptionSubType`,`exceptionMessage`,`customErrorCode`,`httpCode`,`httpMessage`,`httpResponseTimeMs`,`performanceBenchmarkTimeMs`,`baseUrl`,`urlPath`,`fullUrl`,`qosQueueDepth`,`source`,`businessUnit`,`owner`,`application`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      // Called once per inserted entity with the compiled statement. Indexes run 1 to 53 and must
      // line up with the placeholder positions in createQuery.
      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyticsEventEntity value) {
        // Index 1 is eventTimestampUTC, the first column in the list. It is a primitive long, so
        // it is always bound with no null check.
        stmt.bindLong(1, value.getEventTimestampUTC());
        // Each nullable String field follows the same pattern: a null reference is bound as SQL
        // NULL and any other value as text, because bindString rejects null.
        if (value.getAppName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppName());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppVersion());
        }
        if (value.getSdkName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSdkName());
        }
        if (value.getSdkVersion() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSdkVersion());
        }
        if (value.getSdkCommonVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSdkCommonVersion());
        }
        if (value.getSdkPlatform() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSdkPlatform());
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPlatform());
        }
        if (value.getDevice() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDevice());
        }
        if (value.getEnvironment() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEnvironment());
        }
        if (value.getBrowser() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBrowser());
        }
        if (value.getBrowserVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBrowserVersion());
        }
        if (value.getDeviceMake() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDeviceMake());
        }
        if (value.getDeviceModel() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDeviceModel());
        }
        if (value.getDeviceType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDeviceType());
        }
        if (value.getOs() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getOs());
        }
        if (value.getOsVersion() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getOsVersion());
        }
        if (value.getEventId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getEventId());
        }
        if (value.getBuild() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getBuild());
        }
        if (value.getTimezone() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getTimezone());
        }
        if (value.getEventName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getEventName());
        }
        if (value.getXid() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getXid());
        }
        if (value.getLastXid() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getLastXid());
        }
        if (value.getUsPrivacy() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUsPrivacy());
        }
        if (value.getAdvertisingId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getAdvertisingId());
        }
        if (value.getManufacturerId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getManufacturerId());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getAccountId());
        }
        if (value.getNamespace() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getNamespace());
        }
        if (value.getSchemaVersion() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getSchemaVersion());
        }
        if (value.getLocale() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getLocale());
        }
        if (value.getApplicationId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getApplicationId());
        }
        if (value.getSessionId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getSessionId());
        }
        if (value.getEvent() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getEvent());
        }
        if (value.getEventType() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getEventType());
        }
        if (value.getEventSubType() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getEventSubType());
        }
        if (value.getEventDetail() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getEventDetail());
        }
        if (value.getExceptionType() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getExceptionType());
        }
        if (value.getExceptionSubType() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getExceptionSubType());
        }
        if (value.getExceptionMessage() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getExceptionMessage());
        }
        if (value.getCustomErrorCode() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getCustomErrorCode());
        }
        // httpCode is a boxed number. The null check comes first so that bindLong never unboxes a
        // null, and a present value is widened to a 64-bit integer.
        if (value.getHttpCode() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindLong(41, value.getHttpCode());
        }
        if (value.getHttpMessage() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getHttpMessage());
        }
        // Both timing fields, at indexes 43 and 44, use the same null-first pattern with bindLong,
        // so a missing measurement is stored as NULL rather than 0.
        if (value.getHttpResponseTimeMs() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindLong(43, value.getHttpResponseTimeMs());
        }
        if (value.getPerformanceBenchmarkTimeMs() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindLong(44, value.getPerformanceBenchmarkTimeMs());
        }
        if (value.getBaseUrl() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getBaseUrl());
        }
        if (value.getUrlPath() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getUrlPath());
        }
        if (value.getFullUrl() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getFullUrl());
        }
        // qosQueueDepth is also bound with bindLong after its null check; getAllEventEntities
        // later reads it back with getInt.
        if (value.getQosQueueDepth() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindLong(48, value.getQosQueueDepth());
        }
        if (value.getSource() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getSource());
        }
        if (value.getBusinessUnit() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getBusinessUnit());
        }
        if (value.getOwner() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getOwner());
        }
        if (value.getApplication() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getApplication());
        }
        // Index 53 feeds the nullif(?, 0) placeholder. An id of 0 therefore produces a NULL id in
        // the row, while any other value, for example 42, is inserted as given and aborts the
        // insert if a row with id 42 already exists.
        stmt.bindLong(53, value.getId());
      }
    };
    // Shares the database with the insert holder, so its deletes go through the same connection
    // and transactions.
    this.__deletionAdapterOfAnalyticsEventEntity = new EntityDeletionOrUpdateAdapter<AnalyticsEventEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id column identifies the row; an entity whose id matches no row changes nothing
        // and raises no error.
        return "DELETE FROM `ANALYTICS_EVENTS_TABLE` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyticsEventEntity value) {
        // The single placeholder takes the entity's id. An entity returned by getAllEventEntities
        // has its id set, so passing it here deletes exactly that row.
        stmt.bindLong(1, value.getId());
      }
    };
    // The statement has no parameters, so nothing is bound before it runs and one compiled copy
    // can be shared between calls.
    this.__preparedStmtOfDeleteAllEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed regardless of sdkName.
        final String _query = "DELETE FROM ANALYTICS_EVENTS_TABLE";
        return _query;
      }
    };
  }

  // Inserts one entity in its own transaction. If the insert throws, for example on a duplicate
  // id, setTransactionSuccessful is skipped, endTransaction rolls the work back and the exception
  // reaches the caller.
  @Override
  public void insertEvent(final AnalyticsEventEntity newRelicEventEntity) {
    // Room's guard against running this blocking call from inside a suspending transaction; it
    // throws instead of letting the call proceed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert acquires the shared statement, runs bind above for this entity, executes it and
      // releases the statement. The new row's id is not returned to the caller.
      __insertionAdapterOfAnalyticsEventEntity.insert(newRelicEventEntity);
      // The success mark must come after the insert and before endTransaction; without it,
      // endTransaction would discard the insert.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each listed entity by id in one transaction, so either all deletes commit or, if one
  // throws, none do. An empty list executes no delete and commits an empty transaction.
  @Override
  public void deleteEvents(final List<AnalyticsEventEntity> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and executes the delete once per element. The count of deleted rows
      // it returns is discarded.
      __deletionAdapterOfAnalyticsEventEntity.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the whole table in a single transaction.
  @Override
  public void deleteAllEvents() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only in the finally
    // block after the transaction ends, so it is handed back even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEvents.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, which this method ignores. On an
      // empty table it removes 0 rows and still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the shared statement is not handed back while its
      // transaction is still open.
      __preparedStmtOfDeleteAllEvents.release(_stmt);
    }
  }

  // Returns every row whose sdkName matches the argument under SQL LIKE, ordered by ascending id.
  // The argument is a pattern rather than an exact value: % and _ act as wildcards, and SQLite's
  // LIKE ignores ASCII letter case by default, so "abc" also matches "ABC". A null argument makes
  // the comparison NULL for every row, so the result is an empty list rather than an exception.
  @Override
  public List<AnalyticsEventEntity> getAllEventEntities(final String sdkName) {
    final String _sql = "SELECT * FROM ANALYTICS_EVENTS_TABLE WHERE sdkName LIKE ? ORDER BY id asc";
    // Takes a pooled query object sized for one argument. It must be released once the cursor is
    // finished, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, since bindString cannot take null.
    if (sdkName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sdkName);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal. No explicit
    // transaction is opened around this read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, so the row mapping below does
      // not depend on the table's column order. If a named column is absent, getColumnIndexOrThrow
      // throws and the finally block still closes the cursor.
      final int _cursorIndexOfEventTimestampUTC = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTimestampUTC");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfSdkName = CursorUtil.getColumnIndexOrThrow(_cursor, "sdkName");
      final int _cursorIndexOfSdkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdkVersion");
      final int _cursorIndexOfSdkCommonVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdkCommonVersion");
      final int _cursorIndexOfSdkPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "sdkPlatform");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "environment");
      final int _cursorIndexOfBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "browser");
      final int _cursorIndexOfBrowserVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "browserVersion");
      final int _cursorIndexOfDeviceMake = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceMake");
      final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "osVersion");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfBuild = CursorUtil.getColumnIndexOrThrow(_cursor, "build");
      final int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfXid = CursorUtil.getColumnIndexOrThrow(_cursor, "xid");
      final int _cursorIndexOfLastXid = CursorUtil.getColumnIndexOrThrow(_cursor, "lastXid");
      final int _cursorIndexOfUsPrivacy = CursorUtil.getColumnIndexOrThrow(_cursor, "usPrivacy");
      final int _cursorIndexOfAdvertisingId = CursorUtil.getColumnIndexOrThrow(_cursor, "advertisingId");
      final int _cursorIndexOfManufacturerId = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturerId");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "namespace");
      final int _cursorIndexOfSchemaVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "schemaVersion");
      final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
      final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "applicationId");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final int _cursorIndexOfEventSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventSubType");
      final int _cursorIndexOfEventDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDetail");
      final int _cursorIndexOfExceptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptionType");
      final int _cursorIndexOfExceptionSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptionSubType");
      final int _cursorIndexOfExceptionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "exceptionMessage");
      final int _cursorIndexOfCustomErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "customErrorCode");
      final int _cursorIndexOfHttpCode = CursorUtil.getColumnIndexOrThrow(_cursor, "httpCode");
      final int _cursorIndexOfHttpMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "httpMessage");
      final int _cursorIndexOfHttpResponseTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "httpResponseTimeMs");
      final int _cursorIndexOfPerformanceBenchmarkTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "performanceBenchmarkTimeMs");
      final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
      final int _cursorIndexOfUrlPath = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPath");
      final int _cursorIndexOfFullUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullUrl");
      final int _cursorIndexOfQosQueueDepth = CursorUtil.getColumnIndexOrThrow(_cursor, "qosQueueDepth");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfBusinessUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "businessUnit");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      final int _cursorIndexOfApplication = CursorUtil.getColumnIndexOrThrow(_cursor, "application");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Sizes the list to the cursor's row count so adding all rows needs no regrowth. With no
      // matching rows the loop body never runs and an empty list is returned.
      final List<AnalyticsEventEntity> _result = new ArrayList<AnalyticsEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AnalyticsEventEntity _item;
        final long _tmpEventTimestampUTC;
        // eventTimestampUTC is read directly as a long with no isNull check, matching the insert
        // side, which always binds it.
        _tmpEventTimestampUTC = _cursor.getLong(_cursorIndexOfEventTimestampUTC);
        final String _tmpAppName;
        // Every nullable text column is checked with isNull first, so a NULL cell maps to a null
        // field on the entity.
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _tmpAppName = null;
        } else {
          _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final String _tmpSdkName;
        if (_cursor.isNull(_cursorIndexOfSdkName)) {
          _tmpSdkName = null;
        } else {
          _tmpSdkName = _cursor.getString(_cursorIndexOfSdkName);
        }
        final String _tmpSdkVersion;
        if (_cursor.isNull(_cursorIndexOfSdkVersion)) {
          _tmpSdkVersion = null;
        } else {
          _tmpSdkVersion = _cursor.getString(_cursorIndexOfSdkVersion);
        }
        final String _tmpSdkCommonVersion;
        if (_cursor.isNull(_cursorIndexOfSdkCommonVersion)) {
          _tmpSdkCommonVersion = null;
        } else {
          _tmpSdkCommonVersion = _cursor.getString(_cursorIndexOfSdkCommonVersion);
        }
        final String _tmpSdkPlatform;
        if (_cursor.isNull(_cursorIndexOfSdkPlatform)) {
          _tmpSdkPlatform = null;
        } else {
          _tmpSdkPlatform = _cursor.getString(_cursorIndexOfSdkPlatform);
        }
        final String _tmpPlatform;
        if (_cursor.isNull(_cursorIndexOfPlatform)) {
          _tmpPlatform = null;
        } else {
          _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
        }
        final String _tmpDevice;
        if (_cursor.isNull(_cursorIndexOfDevice)) {
          _tmpDevice = null;
        } else {
          _tmpDevice = _cursor.getString(_cursorIndexOfDevice);
        }
        final String _tmpEnvironment;
        if (_cursor.isNull(_cursorIndexOfEnvironment)) {
          _tmpEnvironment = null;
        } else {
          _tmpEnvironment = _cursor.getString(_cursorIndexOfEnvironment);
        }
        final String _tmpBrowser;
        if (_cursor.isNull(_cursorIndexOfBrowser)) {
          _tmpBrowser = null;
        } else {
          _tmpBrowser = _cursor.getString(_cursorIndexOfBrowser);
        }
        final String _tmpBrowserVersion;
        if (_cursor.isNull(_cursorIndexOfBrowserVersion)) {
          _tmpBrowserVersion = null;
        } else {
          _tmpBrowserVersion = _cursor.getString(_cursorIndexOfBrowserVersion);
        }
        final String _tmpDeviceMake;
        if (_cursor.isNull(_cursorIndexOfDeviceMake)) {
          _tmpDeviceMake = null;
        } else {
          _tmpDeviceMake = _cursor.getString(_cursorIndexOfDeviceMake);
        }
        final String _tmpDeviceModel;
        if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
          _tmpDeviceModel = null;
        } else {
          _tmpDeviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
        }
        final String _tmpDeviceType;
        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
          _tmpDeviceType = null;
        } else {
          _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
        }
        final String _tmpOs;
        if (_cursor.isNull(_cursorIndexOfOs)) {
          _tmpOs = null;
        } else {
          _tmpOs = _cursor.getString(_cursorIndexOfOs);
        }
        final String _tmpOsVersion;
        if (_cursor.isNull(_cursorIndexOfOsVersion)) {
          _tmpOsVersion = null;
        } else {
          _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
        }
        final String _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        }
        final String _tmpBuild;
        if (_cursor.isNull(_cursorIndexOfBuild)) {
          _tmpBuild = null;
        } else {
          _tmpBuild = _cursor.getString(_cursorIndexOfBuild);
        }
        final String _tmpTimezone;
        if (_cursor.isNull(_cursorIndexOfTimezone)) {
          _tmpTimezone = null;
        } else {
          _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
        }
        final String _tmpEventName;
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _tmpEventName = null;
        } else {
          _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        }
        final String _tmpXid;
        if (_cursor.isNull(_cursorIndexOfXid)) {
          _tmpXid = null;
        } else {
          _tmpXid = _cursor.getString(_cursorIndexOfXid);
        }
        final String _tmpLastXid;
        if (_cursor.isNull(_cursorIndexOfLastXid)) {
          _tmpLastXid = null;
        } else {
          _tmpLastXid = _cursor.getString(_cursorIndexOfLastXid);
        }
        final String _tmpUsPrivacy;
        if (_cursor.isNull(_cursorIndexOfUsPrivacy)) {
          _tmpUsPrivacy = null;
        } else {
          _tmpUsPrivacy = _cursor.getString(_cursorIndexOfUsPrivacy);
        }
        final String _tmpAdvertisingId;
        if (_cursor.isNull(_cursorIndexOfAdvertisingId)) {
          _tmpAdvertisingId = null;
        } else {
          _tmpAdvertisingId = _cursor.getString(_cursorIndexOfAdvertisingId);
        }
        final String _tmpManufacturerId;
        if (_cursor.isNull(_cursorIndexOfManufacturerId)) {
          _tmpManufacturerId = null;
        } else {
          _tmpManufacturerId = _cursor.getString(_cursorIndexOfManufacturerId);
        }
        final String _tmpAccountId;
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpNamespace;
        if (_cursor.isNull(_cursorIndexOfNamespace)) {
          _tmpNamespace = null;
        } else {
          _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
        }
        final String _tmpSchemaVersion;
        if (_cursor.isNull(_cursorIndexOfSchemaVersion)) {
          _tmpSchemaVersion = null;
        } else {
          _tmpSchemaVersion = _cursor.getString(_cursorIndexOfSchemaVersion);
        }
        final String _tmpLocale;
        if (_cursor.isNull(_cursorIndexOfLocale)) {
          _tmpLocale = null;
        } else {
          _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        }
        final String _tmpApplicationId;
        if (_cursor.isNull(_cursorIndexOfApplicationId)) {
          _tmpApplicationId = null;
        } else {
          _tmpApplicationId = _cursor.getString(_cursorIndexOfApplicationId);
        }
        final String _tmpSessionId;
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _tmpSessionId = null;
        } else {
          _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        final String _tmpEvent;
        if (_cursor.isNull(_cursorIndexOfEvent)) {
          _tmpEvent = null;
        } else {
          _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        }
        final String _tmpEventType;
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _tmpEventType = null;
        } else {
          _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        }
        final String _tmpEventSubType;
        if (_cursor.isNull(_cursorIndexOfEventSubType)) {
          _tmpEventSubType = null;
        } else {
          _tmpEventSubType = _cursor.getString(_cursorIndexOfEventSubType);
        }
        final String _tmpEventDetail;
        if (_cursor.isNull(_cursorIndexOfEventDetail)) {
          _tmpEventDetail = null;
        } else {
          _tmpEventDetail = _cursor.getString(_cursorIndexOfEventDetail);
        }
        final String _tmpExceptionType;
        if (_cursor.isNull(_cursorIndexOfExceptionType)) {
          _tmpExceptionType = null;
        } else {
          _tmpExceptionType = _cursor.getString(_cursorIndexOfExceptionType);
        }
        final String _tmpExceptionSubType;
        if (_cursor.isNull(_cursorIndexOfExceptionSubType)) {
          _tmpExceptionSubType = null;
        } else {
          _tmpExceptionSubType = _cursor.getString(_cursorIndexOfExceptionSubType);
        }
        final String _tmpExceptionMessage;
        if (_cursor.isNull(_cursorIndexOfExceptionMessage)) {
          _tmpExceptionMessage = null;
        } else {
          _tmpExceptionMessage = _cursor.getString(_cursorIndexOfExceptionMessage);
        }
        final String _tmpCustomErrorCode;
        if (_cursor.isNull(_cursorIndexOfCustomErrorCode)) {
          _tmpCustomErrorCode = null;
        } else {
          _tmpCustomErrorCode = _cursor.getString(_cursorIndexOfCustomErrorCode);
        }
        // httpCode, and later qosQueueDepth, are read with getInt into an Integer, while the two
        // timing columns are read with getLong into a Long. A NULL cell yields null in each case.
        final Integer _tmpHttpCode;
        if (_cursor.isNull(_cursorIndexOfHttpCode)) {
          _tmpHttpCode = null;
        } else {
          _tmpHttpCode = _cursor.getInt(_cursorIndexOfHttpCode);
        }
        final String _tmpHttpMessage;
        if (_cursor.isNull(_cursorIndexOfHttpMessage)) {
          _tmpHttpMessage = null;
        } else {
          _tmpHttpMessage = _cursor.getString(_cursorIndexOfHttpMessage);
        }
        final Long _tmpHttpResponseTimeMs;
        if (_cursor.isNull(_cursorIndexOfHttpResponseTimeMs)) {
          _tmpHttpResponseTimeMs = null;
        } else {
          _tmpHttpResponseTimeMs = _cursor.getLong(_cursorIndexOfHttpResponseTimeMs);
        }
        final Long _tmpPerformanceBenchmarkTimeMs;
        if (_cursor.isNull(_cursorIndexOfPerformanceBenchmarkTimeMs)) {
          _tmpPerformanceBenchmarkTimeMs = null;
        } else {
          _tmpPerformanceBenchmarkTimeMs = _cursor.getLong(_cursorIndexOfPerformanceBenchmarkTimeMs);
        }
        final String _tmpBaseUrl;
        if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
          _tmpBaseUrl = null;
        } else {
          _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
        }
        final String _tmpUrlPath;
        if (_cursor.isNull(_cursorIndexOfUrlPath)) {
          _tmpUrlPath = null;
        } else {
          _tmpUrlPath = _cursor.getString(_cursorIndexOfUrlPath);
        }
        final String _tmpFullUrl;
        if (_cursor.isNull(_cursorIndexOfFullUrl)) {
          _tmpFullUrl = null;
        } else {
          _tmpFullUrl = _cursor.getString(_cursorIndexOfFullUrl);
        }
        final Integer _tmpQosQueueDepth;
        if (_cursor.isNull(_cursorIndexOfQosQueueDepth)) {
          _tmpQosQueueDepth = null;
        } else {
          _tmpQosQueueDepth = _cursor.getInt(_cursorIndexOfQosQueueDepth);
        }
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final String _tmpBusinessUnit;
        if (_cursor.isNull(_cursorIndexOfBusinessUnit)) {
          _tmpBusinessUnit = null;
        } else {
          _tmpBusinessUnit = _cursor.getString(_cursorIndexOfBusinessUnit);
        }
        final String _tmpOwner;
        if (_cursor.isNull(_cursorIndexOfOwner)) {
          _tmpOwner = null;
        } else {
          _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        }
        final String _tmpApplication;
        if (_cursor.isNull(_cursorIndexOfApplication)) {
          _tmpApplication = null;
        } else {
          _tmpApplication = _cursor.getString(_cursorIndexOfApplication);
        }
        // The constructor takes 52 values in the same order as the insert column list, without id.
        // Passing them out of order would silently swap fields of the same type, since most of
        // them are Strings.
        _item = new AnalyticsEventEntity(_tmpEventTimestampUTC,_tmpAppName,_tmpAppVersion,_tmpSdkName,_tmpSdkVersion,_tmpSdkCommonVersion,_tmpSdkPlatform,_tmpPlatform,_tmpDevice,_tmpEnvironment,_tmpBrowser,_tmpBrowserVersion,_tmpDeviceMake,_tmpDeviceModel,_tmpDeviceType,_tmpOs,_tmpOsVersion,_tmpEventId,_tmpBuild,_tmpTimezone,_tmpEventName,_tmpXid,_tmpLastXid,_tmpUsPrivacy,_tmpAdvertisingId,_tmpManufacturerId,_tmpAccountId,_tmpNamespace,_tmpSchemaVersion,_tmpLocale,_tmpApplicationId,_tmpSessionId,_tmpEvent,_tmpEventType,_tmpEventSubType,_tmpEventDetail,_tmpExceptionType,_tmpExceptionSubType,_tmpExceptionMessage,_tmpCustomErrorCode,_tmpHttpCode,_tmpHttpMessage,_tmpHttpResponseTimeMs,_tmpPerformanceBenchmarkTimeMs,_tmpBaseUrl,_tmpUrlPath,_tmpFullUrl,_tmpQosQueueDepth,_tmpSource,_tmpBusinessUnit,_tmpOwner,_tmpApplication);
        // id is not a constructor argument, so it is read separately and set on the built object.
        // This is what lets the returned entities be passed to deleteEvents, which deletes by id.
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      // The list is returned only after every row is mapped. The finally block then closes the
      // cursor and releases the pooled query, whether mapping succeeded or threw.
      return _result;
    } finally {
      // The cursor is closed before its query object is returned to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Removes every row whose id appears in the list, in one transaction. The SQL is built per call
  // because the number of placeholders equals the list size: for ids [3, 7, 9] the text becomes
  // "DELETE FROM ANALYTICS_EVENTS_TABLE WHERE id IN (?,?,?)" and 3, 7 and 9 are bound to positions
  // 1 to 3. A duplicate id just repeats a value in the IN list, and an id with no row matches
  // nothing.
  @Override
  public void deleteEventsByIds(final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ANALYTICS_EVENTS_TABLE WHERE id IN (");
    // The list size fixes the placeholder count, and the binding loop below walks the same list.
    // The two agree only if the list is not changed in between. A null list throws here before any
    // SQL runs.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call rather than kept in a shared holder, since its text varies with
    // the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element is bound as SQL NULL, which equals no id under IN, so it removes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      // Placeholders are 1-based, so the index starts at 1 and advances once per element, whether
      // or not that element was null.
      _argIndex++;
    }
    // All binding finishes before the transaction begins; only the execution runs inside it.
    __db.beginTransaction();
    try {
      // The count of removed rows returned by executeUpdateDelete is ignored, and the transaction
      // commits even when no row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reports that no type converters are needed, because every column is read and written directly
  // as a long, an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
