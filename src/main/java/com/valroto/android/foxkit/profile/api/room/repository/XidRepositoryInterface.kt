/*
 * Declares read and write access to XidEntity storage and keeps one shared implementation, created
 * on the first get from XidDatabaseRepository.instance(context).
 */
package com.valroto.android.foxkit.profile.api.room.repository

import android.content.Context
import com.valroto.android.foxkit.profile.api.room.dao.XidDao
import com.valroto.android.foxkit.profile.api.room.entity.XidEntity
import com.valroto.android.foxkit.profile.api.room.enums.Enum.DatabaseOperation

interface XidRepositoryInterface {
    suspend fun getXidEntity(): XidEntity?
    suspend fun getXidDao(): XidDao
    fun performDatabaseOperation(operation: DatabaseOperation, xidEntity: XidEntity? = null)

    companion object {
        @Volatile
        private var instance: XidRepositoryInterface? = null
        private val LOCK = Any()

        // Uses double-checked locking on the volatile field, so only one instance is created.
        // Later calls return the cached instance and ignore context.
        fun get(context: Context): XidRepositoryInterface =
            instance ?: synchronized(LOCK) {
                instance ?: XidDatabaseRepository.instance(context)
                    .also { instance = it }
            }

        fun set(xidRepositoryInterface: XidRepositoryInterface) {
            instance = xidRepositoryInterface
        }
    }
}
