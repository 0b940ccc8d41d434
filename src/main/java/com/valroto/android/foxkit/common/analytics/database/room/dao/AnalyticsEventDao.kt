/*
 * Room queries over stored analytics events: insert one row, read the rows for one SDK name, and
 * delete rows by id, by entity or all at once.
 */
package com.valroto.android.foxkit.common.analytics.database.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.valroto.android.foxkit.common.analytics.database.room.entity.AnalyticsEventEntity

@Dao
interface AnalyticsEventDao {

    @Insert
    fun insertEvent(newRelicEventEntity: AnalyticsEventEntity)

    @Query("DELETE FROM ANALYTICS_EVENTS_TABLE WHERE id IN (:ids)")
    fun deleteEventsByIds(ids: List<Long>)

    @Delete
    fun deleteEvents(events: List<AnalyticsEventEntity>)

    @Query("SELECT * FROM ANALYTICS_EVENTS_TABLE WHERE sdkName = :sdkName")
    fun getAllEventEntities(sdkName: String): List<AnalyticsEventEntity>

    /**
     * Unlike the read query, this deletes rows for every SDK name.
     */
    @Query("DELETE FROM ANALYTICS_EVENTS_TABLE")
    fun deleteAllEvents()
}
