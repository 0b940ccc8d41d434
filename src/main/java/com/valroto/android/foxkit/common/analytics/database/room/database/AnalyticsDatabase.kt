/*
 * Room database holding the analytics event table. It is opened through a lazily built,
 * process-wide singleton that AnalyticsDatabase(context) returns.
 */
package com.valroto.android.foxkit.common.analytics.database.room.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.valroto.android.foxkit.common.analytics.database.room.dao.AnalyticsEventDao
import com.valroto.android.foxkit.common.analytics.database.room.entity.AnalyticsEventEntity

@Database(entities = [AnalyticsEventEntity::class], version = 1, exportSchema = false)
internal abstract class AnalyticsDatabase : RoomDatabase() {

    abstract fun analyticsEventDao(): AnalyticsEventDao

    companion object {
        const val ANALYTICS_EVENT_TABLE_NAME = "ANALYTICS_EVENTS_TABLE"
        /**
         * Volatile lets the unlocked first check see an instance published by another thread, and
         * the second check inside the lock stops two threads from both building one.
         */
        @Volatile
        private var instance: AnalyticsDatabase? = null
        private val LOCK = Any()

        operator fun invoke(context: Context) = instance ?: synchronized(LOCK) {
            instance ?: buildDatabase(context).also { instance = it }
        }

        /**
         * With no migrations defined, a schema version change drops and recreates the table, and
         * any unsent events are lost.
         */
        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(
                context,
                AnalyticsDatabase::class.java, ANALYTICS_EVENTS_DB
            )
                .fallbackToDestructiveMigration()
                .build()
    }
}

private const val ANALYTICS_EVENTS_DB = "analytics-events.db"
