/*
 * Declares the bookmark repository contract and holds one shared instance of it. get builds a
 * BookmarkDatabaseRepository on first use, and set lets another implementation replace it.
 */
package com.valroto.android.foxkit.profile.api.room.repository

import android.content.Context
import com.valroto.android.foxkit.profile.api.room.dao.BookmarkDao
import com.valroto.android.foxkit.profile.api.room.entity.BookmarkEntity
import com.valroto.android.foxkit.profile.api.room.enums.Enum.DatabaseOperation

interface BookmarkRepositoryInterface {
    val bookmarksDao: BookmarkDao

    fun performDatabaseOperation(operation: DatabaseOperation, bookmarkEntity: BookmarkEntity? = null)
    companion object {
        // Volatile makes an instance written under the lock or by set visible to the unlocked read
        // in get.
        @Volatile
        private var instance : BookmarkRepositoryInterface? = null
        private val LOCK = Any()

        // Double-checked locking so only one repository gets created.
        fun get(context: Context) : BookmarkRepositoryInterface {
            instance?.let { return it }

            return synchronized(LOCK) {
                instance ?: run {
                    val repository = BookmarkDatabaseRepository.instance(context)
                    instance = repository
                    repository
                }
            }
        }

        // Replaces the shared instance without taking LOCK, so every later get returns this object
        // instead of building one.
        fun set(bookmarkRepositoryInterface: BookmarkRepositoryInterface) {
            instance = bookmarkRepositoryInterface
        }
    }
}
