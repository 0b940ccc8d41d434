/*
 * Runs bookmark inserts and deletes off the main thread. performDatabaseOperation wraps the chosen
 * DAO call in a coroutine on viewModelScope, and executeAsyncTask moves that call to
 * Dispatchers.IO. onCleared cancels the scope, and callers get no result or Job back.
 */
package com.valroto.android.foxkit.profile.api.room.repository

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.valroto.android.foxkit.common.logger.Logger
import com.valroto.android.foxkit.profile.api.room.dao.BookmarkDao
import com.valroto.android.foxkit.profile.api.room.database.AppDatabase
import com.valroto.android.foxkit.profile.api.room.entity.BookmarkEntity
import com.valroto.android.foxkit.profile.api.room.enums.Enum.DatabaseOperation
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarkDatabaseRepository(
    application: Application = Application(),
    private val bookmarkDao: BookmarkDao
) : AndroidViewModel(application), BookmarkRepositoryInterface {
    override val bookmarksDao: BookmarkDao
        get() = bookmarkDao

    /**
     * This returns as soon as the coroutine is launched and the DAO call runs later, so a read
     * made right after it may not see the change yet.
     */
    override fun performDatabaseOperation(operation: DatabaseOperation, bookmarkEntity: BookmarkEntity?) {
        executeAsyncTask(viewModelScope = viewModelScope) {
            when (operation) {
                DatabaseOperation.INSERT -> {
                    // A null entity makes INSERT and DELETE do nothing, while DELETE_ALL ignores
                    // the entity.
                    bookmarkEntity?.let {
                        try {
                            bookmarkDao.insert(it)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Logger.e("BookmarkDatabaseRepository", e.message, e)
                        }
                    }
                }
                DatabaseOperation.DELETE -> {
                    bookmarkEntity?.let {
                        bookmarkDao.delete(it)
                    }
                }
                DatabaseOperation.DELETE_ALL -> {
                    bookmarkDao.deleteAll()
                }
            }
        }
    }

    /**
     * The scope parameter shadows the viewModelScope property; the block's result R is dropped and
     * only the Job comes back.
     */
    private fun <R> executeAsyncTask(
        viewModelScope: CoroutineScope,
        doInBackground: () -> R
    ): Job =
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                doInBackground()
            }
        }

    /**
     * Cancelling when the ViewModel is cleared keeps queued operations from starting, but a
     * blocking DAO call already running is not interrupted.
     */
    override fun onCleared() {
        try {
            viewModelScope.coroutineContext.cancel()
        } catch (e: CancellationException) {
            e.printStackTrace()
            Logger.e("BookmarkDatabaseRepository", e.message, e)
        }
    }

    companion object {
        /**
         * Uses the default Application and takes the DAO from the database built on the
         * application context.
         */
        fun instance(context: Context) = BookmarkDatabaseRepository(
            bookmarkDao = AppDatabase.invoke(context.applicationContext).bookmarkDao()
        )
    }
}
