/*
 * Holds one process-wide AnalyticsEventRepository. get creates the database-backed implementation
 * on first use and returns that same instance afterwards, while set replaces it with any
 * implementation, such as a test double.
 */
package com.valroto.android.foxkit.common.analytics.client

import android.content.Context
import com.valroto.android.foxkit.common.analytics.database.room.repository.AnalyticsEventDatabaseRepository
import com.valroto.android.foxkit.common.analytics.models.AnalyticsEventRequest

interface AnalyticsEventRepository {

    fun persistEvent(event: AnalyticsEventRequest)

    fun retrieveUnsyncedEvents(sdkName: String): List<AnalyticsEventRequest>

    fun deleteEventsByIds(ids: List<Long>)

    fun deleteEvents(events: List<AnalyticsEventRequest>)

    fun deleteAllEvents()

    companion object {
        @Volatile
        private var INSTANCE: AnalyticsEventRepository? = null

        private val LOCK = Any()

        fun get(context: Context): AnalyticsEventRepository {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second null check inside the lock stops two threads from each creating one.
            return INSTANCE ?: synchronized(LOCK) {
                INSTANCE ?: AnalyticsEventDatabaseRepository.newInstance(context).also { INSTANCE = it }
            }
        }

        fun set(implementation: AnalyticsEventRepository){
            INSTANCE = implementation
        }
    }
}
