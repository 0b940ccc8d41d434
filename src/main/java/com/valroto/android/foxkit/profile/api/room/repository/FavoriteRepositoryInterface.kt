/*
 * Defines the favorites storage contract and keeps one shared implementation, created on the first
 * get from FavoriteDatabaseRepository.instance(context); set replaces it directly, so later get
 * calls return the replacement.
 */
package com.valroto.android.foxkit.profile.api.room.repository

import android.content.Context
import com.valroto.android.foxkit.profile.api.room.dao.FavoriteDao
import com.valroto.android.foxkit.profile.api.room.entity.FavoriteEntity
import com.valroto.android.foxkit.profile.api.room.enums.Enum.DatabaseOperation

interface FavoriteRepositoryInterface {
    val favoritesDao: FavoriteDao

    fun performDatabaseOperation(operation: DatabaseOperation, favoriteEntity: FavoriteEntity? = null)

    companion object {
        @Volatile
        private var instance: FavoriteRepositoryInterface? = null
        private val LOCK = Any()

        // The volatile read skips the lock once an instance exists, and the second check inside
        // the lock stops two racing threads from both creating one.
        fun get(context: Context): FavoriteRepositoryInterface =
            instance ?: synchronized(LOCK) {
                instance ?: FavoriteDatabaseRepository.instance(context)
                    .also { instance = it }
            }

        fun set(favoriteRepositoryInterface: FavoriteRepositoryInterface) {
            instance = favoriteRepositoryInterface
        }
    }
}
