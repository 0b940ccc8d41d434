/*
 * Declares the Room database holding the bookmark, favorite and xid tables. AppDatabase(context)
 * hands out one shared instance per process, and each table's DAO is reached through that
 * instance.
 */
package com.valroto.android.foxkit.profile.api.room.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.valroto.android.foxkit.profile.api.room.dao.BookmarkDao
import com.valroto.android.foxkit.profile.api.room.dao.FavoriteDao
import com.valroto.android.foxkit.profile.api.room.dao.XidDao
import com.valroto.android.foxkit.profile.api.room.entity.BookmarkEntity
import com.valroto.android.foxkit.profile.api.room.entity.FavoriteEntity
import com.valroto.android.foxkit.profile.api.room.entity.XidEntity

@Database(
    entities = [
        BookmarkEntity::class,
        FavoriteEntity::class,
        XidEntity::class,
    ],
    version = 3,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun bookmarkDao(): BookmarkDao

    abstract fun favoriteDao(): FavoriteDao

    abstract fun xidDao(): XidDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null
        private val LOCK = Any()

        /**
         * The first read skips the lock once the instance exists. The second check inside the lock
         * stops two threads that both saw null from each building a database.
         */
        operator fun invoke(context: Context) = instance ?: synchronized(LOCK) {
            instance ?: buildDatabase(context).also { instance = it }
        }

        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build()

        const val DATABASE_NAME = "profile_sdk_room.db"
    }

}
