package com.valroto.android.foxkit.common.analytics.database.room.repository

import android.content.Context

import com.valroto.android.foxkit.common.analytics.client.AnalyticsEventRepository
import com.valroto.android.foxkit.common.analytics.database.room.dao.AnalyticsEventDao
import com.valroto.android.foxkit.common.analytics.database.room.database.AnalyticsDatabase
import com.valroto.android.foxkit.common.analytics.database.room.internal.adapter.AnalyticsEventAdapter
import com.valroto.android.foxkit.common.analytics.models.AnalyticsEventRequest
import com.valroto.android.foxkit.common.logger.Logger

/**
 * Internal implementation of the [AnalyticsEventRepository], leveraging Room Database as the persistent storage mechanism.
 */
internal class AnalyticsEventDatabaseRepository(
    private val analyticsEventDao: AnalyticsEventDao
) : AnalyticsEventRepository {

    private val analyticsEventAdapter: AnalyticsEventAdapter = AnalyticsEventAdapter()

    companion object {
        /**
         * Factory method to create a new instance of AnalyticsEventDatabaseRepository.
         * @param context A context whose application context is used for database access.
         * @return A new instance of AnalyticsEventDatabaseRepository.
         */
        fun newInstance(context: Context): AnalyticsEventDatabaseRepository {
            // The application context is used so the database does not hold on to the caller's
            // context, such as an Activity.
            val applicationContext = context.applicationContext
            // Each call builds a new AnalyticsDatabase.
            val database = AnalyticsDatabase(applicationContext)
            val analyticsEventDao = database.analyticsEventDao()
            return AnalyticsEventDatabaseRepository(analyticsEventDao)
        }
    }

    /**
     * Persists an analytics event request in the database.
     * @param event The analytics event request to be persisted.
     */
    override fun persistEvent(event: AnalyticsEventRequest) {
        try {
            // true keeps the request's id off the new row.
            analyticsEventDao.insertEvent(analyticsEventAdapter.adaptToEventEntity(event, true))
        } catch (ex: Exception) {
            // Insert failures are logged and swallowed, so the caller is not told that the event
            // was not stored.
            Logger.e("Common", ex.message.orEmpty(), ex)
        }
    }

    /**
     * Retrieves unsynced analytics event requests.
     * @param sdkName The SDK whose events are retrieved.
     * @return A list of unsynced AnalyticsEventRequest objects.
     */
    override fun retrieveUnsyncedEvents(sdkName: String): List<AnalyticsEventRequest> {
        // Retrieve all events of the given SDK from the database
        val eventEntityList = analyticsEventDao.getAllEventEntities(sdkName)
        // This is the count of every stored event for this SDK, not only SDK_ERROR ones. For
        // example, with 5 stored events of which 1 is SDK_ERROR, that one request carries 5.
        val queueSize = eventEntityList.size
        // Map the list of entities to a list of requests
        return eventEntityList.map { analyticsEventAdapter.adaptToEventRequest(it, queueSize) }.toList()
    }

    /**
     * Deletes a list of analytics event requests from the database.
     * @param events The list of analytics event requests to be deleted.
     */
    override fun deleteEvents(events: List<AnalyticsEventRequest>) {
        // Convert the list of event requests to a list of entities for deletion
        analyticsEventDao.deleteEvents(events.map { analyticsEventAdapter.adaptToEventEntity(it) })
    }

    /**
     * Deletes all analytics events from the database.
     */
    override fun deleteAllEvents() {
        // No try/catch here or in the other delete methods, so DAO exceptions reach the caller,
        // unlike persistEvent.
        analyticsEventDao.deleteAllEvents()
    }

    override fun deleteEventsByIds(ids: List<Long>) {
        // Ids go straight to the DAO without the adapter. An empty list is passed through
        // unchanged.
        analyticsEventDao.deleteEventsByIds(ids)
    }

}
