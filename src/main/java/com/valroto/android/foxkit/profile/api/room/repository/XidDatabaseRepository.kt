/*
 * Wraps an XidDao in a view model so XidEntity reads and writes run on the IO dispatcher. Reads
 * are suspend functions that return results. Writes go through performDatabaseOperation, which
 * launches into viewModelScope and returns at once, so callers cannot await or observe the
 * outcome. onCleared cancels that scope, which stops any writes still pending.
 */
package com.valroto.android.foxkit.profile.api.room.repository

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.valroto.android.foxkit.common.logger.Logger
import com.valroto.android.foxkit.profile.api.room.dao.XidDao
import com.valroto.android.foxkit.profile.api.room.database.AppDatabase
import com.valroto.android.foxkit.profile.api.room.entity.XidEntity
import com.valroto.android.foxkit.profile.api.room.enums.Enum.DatabaseOperation
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class XidDatabaseRepository(
    application: Application = Application(),
    private val xidDao: XidDao
) : AndroidViewModel(application), XidRepositoryInterface {

    /**
     * Returns the first row from getXid, or null when the table is empty.
     */
    override suspend fun getXidEntity(): XidEntity? = withContext(Dispatchers.IO) {
        xidDao.getXid().firstOrNull()
    }

    override suspend fun getXidDao(): XidDao {
        return withContext(CoroutineScope(Dispatchers.IO).coroutineContext) {
            xidDao
        }
    }

    /**
     * INSERT and DELETE do nothing when xidEntity is null, and other operation values are ignored.
     * Only INSERT catches and logs exceptions.
     */
    override fun performDatabaseOperation(operation: DatabaseOperation, xidEntity: XidEntity?) {
        executeAsyncTask(viewModelScope) {
            when (operation) {
                DatabaseOperation.INSERT -> {
                    xidEntity?.let {
                        try {
                            xidDao.insert(it)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Logger.e(TAG, e.message, e)
                        }
                    }
                }
                DatabaseOperation.DELETE -> xidEntity?.let { xidDao.delete(it) }
                DatabaseOperation.DELETE_ALL -> xidDao.deleteAll()
                else -> {}
            }
        }
    }

    /**
     * launch returns immediately and the block then runs on IO, so the calling thread does not
     * wait.
     */
    private fun <R> executeAsyncTask(
        scope: CoroutineScope,
        doInBackground: () -> R
    ): Job = scope.launch {
        withContext(Dispatchers.IO) {
            doInBackground()
        }
    }

    override fun onCleared() {
        try {
            viewModelScope.coroutineContext.cancel()
        } catch (e: CancellationException) {
            e.printStackTrace()
            Logger.e(TAG, e.message, e)
        }
    }

    companion object {

        private const val TAG: String = "XidDatabaseRepository"

        /**
         * Each call builds a new AppDatabase and repository; XidRepositoryInterface.get caches the
         * first one.
         */
        fun instance(context: Context): XidDatabaseRepository {
            val appDatabase: AppDatabase = AppDatabase(context.applicationContext)
            val xidDao = appDatabase.xidDao()
            return XidDatabaseRepository(xidDao = xidDao)
        }
    }
}
