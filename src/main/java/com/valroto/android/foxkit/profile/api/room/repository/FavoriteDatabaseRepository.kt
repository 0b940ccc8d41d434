/*
 * Runs favorite inserts and deletes away from the main thread. performDatabaseOperation launches
 * the selected DAO call on viewModelScope, and executeAsyncTask shifts it onto Dispatchers.IO.
 * onCleared cancels that scope, and nothing is returned to callers to await.
 */
package com.valroto.android.foxkit.profile.api.room.repository

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.valroto.android.foxkit.common.logger.Logger
import com.valroto.android.foxkit.profile.api.room.dao.FavoriteDao
import com.valroto.android.foxkit.profile.api.room.database.AppDatabase
import com.valroto.android.foxkit.profile.api.room.entity.FavoriteEntity
import com.valroto.android.foxkit.profile.api.room.enums.Enum.DatabaseOperation
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteDatabaseRepository(
    application: Application = Application(),
    private val favoriteDao: FavoriteDao
) : AndroidViewModel(application), FavoriteRepositoryInterface {
    override val favoritesDao: FavoriteDao
        get() = favoriteDao

    /**
     * The method returns once the coroutine is launched, so the database may not reflect the
     * change until the IO work finishes.
     */
    override fun performDatabaseOperation(operation: DatabaseOperation, favoriteEntity: FavoriteEntity?) {
        executeAsyncTask(viewModelScope = viewModelScope) {
            when (operation) {
                DatabaseOperation.INSERT -> {
                    // With a null entity, INSERT and DELETE skip the DAO entirely; DELETE_ALL
                    // never looks at the entity.
                    favoriteEntity?.let {
                        try {
                            favoriteDao.insert(it)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Logger.e("FavoriteDatabaseRepository", e.message, e)
                        }
                    }
                }
                DatabaseOperation.DELETE -> {
                    favoriteEntity?.let {
                        favoriteDao.delete(it)
                    }
                }
                DatabaseOperation.DELETE_ALL -> {
                    favoriteDao.deleteAll()
                }
            }
        }
    }

    /**
     * The parameter hides the viewModelScope property; the block's value R is discarded and only
     * the launched Job is returned.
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
     * Cancellation on clear stops queued operations from starting; a blocking DAO call already in
     * progress keeps running.
     */
    override fun onCleared() {
        try {
            viewModelScope.coroutineContext.cancel()
        } catch (e: CancellationException) {
            e.printStackTrace()
            Logger.e("FavoriteDatabaseRepository", e.message, e)
        }
    }

    companion object {
        /**
         * Pairs the default Application with the favorites DAO from the database built on the
         * application context.
         */
        fun instance(context: Context) = FavoriteDatabaseRepository(
            favoriteDao = AppDatabase.invoke(context.applicationContext).favoriteDao()
        )
    }
}
