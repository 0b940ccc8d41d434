/*
 * Unpacks one analytics event handed to WorkManager as JSON and stores it through
 * AnalyticsEventRepository. createEventData serializes the event under KEY_EVENT_JSON, and doWork
 * reads that key back, parses it with Gson and persists it. Missing, empty or unparseable input
 * ends in Result.failure, which WorkManager does not retry.
 */
package com.valroto.android.foxkit.common.analytics.database

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.valroto.android.foxkit.common.analytics.client.AnalyticsEventRepository
import com.valroto.android.foxkit.common.analytics.models.AnalyticsEventRequest
import com.valroto.android.foxkit.common.logger.Logger
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class AnalyticsEventWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        val analyticsEventJson: String? = inputData.getString(KEY_EVENT_JSON)
        // A null or empty string both count as length 0 and end the work. This includes the empty
        // value createEventData writes when serialization throws.
        if ((analyticsEventJson?.length ?: 0) <= 0) {
            return Result.failure()
        }

        val analyticsEvent: AnalyticsEventRequest = try {
            Gson().fromJson(analyticsEventJson, AnalyticsEventRequest::class.java)
        } catch (e: JsonSyntaxException) {
            e.message?.let {
                Logger.e("Analytics WorkManager", it)
            }

            return Result.failure()
        } ?: return Result.failure()

        AnalyticsEventRepository
            .get(applicationContext)
            .persistEvent(analyticsEvent)

        return Result.success()
    }

    companion object {
        const val KEY_EVENT_JSON = "KEY_EVENT_JSON"

        fun createEventData(event: AnalyticsEventRequest): Data {
            return try {
                workDataOf(KEY_EVENT_JSON to Gson().toJson(event))
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                Logger.e("Common", e.message, e)
                workDataOf(KEY_EVENT_JSON to "")
            }
        }
    }
}
