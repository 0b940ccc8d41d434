/*
 * ORMLite open helper for the app's SQLite database, whose only table stores UIGameAlert rows.
 * Creation builds that table, and any version change drops it and builds it again, so stored
 * alerts do not survive an upgrade.
 */
package com.garlavo.btn2go.dao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garlavo.btn2go.bean.UIGameAlert;

import java.sql.SQLException;

/**
 * database about openhelper class
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DataBaseHelper";

    private static final String DATABASE_NAME = "BTN2Go.db";

    private static final int DATABASE_VERSION = 1;


    /**
     * Uses the fixed database name and version 1 with the default cursor factory.
     */
    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DataBaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }


    @Override
    public void onCreate(SQLiteDatabase database,  ConnectionSource connectionSource) {

        try {
           // Failures are only logged and not rethrown, so callers of this hook see no error.
           TableUtils.createTable(connectionSource, UIGameAlert.class);
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {

        try {
           // The true flag ignores errors such as a missing table, so the drop goes ahead before
           // onCreate rebuilds it.
           TableUtils.dropTable(connectionSource, UIGameAlert.class, true);
           onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }
}
