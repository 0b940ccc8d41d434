/*
 * Decides when to offer the Play in-app review and records when one was launched.
 * shouldShowRatingOnMainResume checks three things in order: at least MIN_NUMBER_OF_VIDEOS streams
 * plus VODs started since the last review, at least MIN_DAYS_TO_RETRY days elapsed, and finally
 * the remote config flag and login state. startInAppReview runs the Play flow. When it completes,
 * onInAppReviewShown saves the date and both counters in shared preferences as the new baseline.
 */
package ag.obraria.android.spott.ui.inappreview

import ag.obraria.android.spott.analytics.InAppAnalytics
import ag.obraria.android.spott.api.Api
import ag.obraria.android.spott.io.UserProvider
import ag.obraria.android.spott.settings.SettingsManager

import android.app.Activity

import com.google.android.play.core.review.ReviewManagerFactory

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import org.joda.time.DateTime
import org.joda.time.Days

class InAppReviewManager(
    private val userProvider: UserProvider,
    private val api: Api,
    private val settingsManager: SettingsManager,
    private val inAppAnalytics: InAppAnalytics
) {
    companion object {
        const val LAST_REVIEW_DATE = "in_app_review_last_date"
        const val LAST_REVIEW_VOD_STARTED_COUNT = "in_app_review_last_vod_started_count"
        const val LAST_REVIEW_STREAM_STARTED_COUNT = "in_app_review_last_stream_started_count"
        const val MIN_NUMBER_OF_VIDEOS = 10
        const val MIN_DAYS_TO_RETRY = 90
    }

    private fun setLastReviewShownDate(date: DateTime) {
        // Stored as the DateTime's ISO string so that shouldShowRatingOnMainResume can read it
        // back with DateTime.parse.
        settingsManager.sharedPreferences.edit().putString(LAST_REVIEW_DATE, date.toString())
            .apply()
    }

    private fun getLastReviewShownDateString(): String? {
        return settingsManager.sharedPreferences.getString(LAST_REVIEW_DATE, null)

    }

    private fun setLastReviewVODStartedCount(count: Int) {
        settingsManager.sharedPreferences.edit().putInt(LAST_REVIEW_VOD_STARTED_COUNT, count)
            .apply()
    }

    /**
     * Defaults to 0, so before any review the full analytics count is used.
     */
    private fun getLastReviewVODStartedCount() =
        settingsManager.sharedPreferences.getInt(LAST_REVIEW_VOD_STARTED_COUNT, 0)

    private fun setLastReviewStreamStartedCount(count: Int) {
        settingsManager.sharedPreferences.edit().putInt(LAST_REVIEW_STREAM_STARTED_COUNT, count)
            .apply()
    }

    private fun getLastReviewStreamStartedCount() =
        settingsManager.sharedPreferences.getInt(LAST_REVIEW_STREAM_STARTED_COUNT, 0)

    /**
     * Snapshots the current counters so that later checks count only videos started after this
     * point.
     */
    private fun onInAppReviewShown() {
        val now = DateTime.now()
        val vodStartedCount = inAppAnalytics.vodStartedCount
        val streamStartedCount = inAppAnalytics.streamStartedCount

        setLastReviewShownDate(now)
        setLastReviewVODStartedCount(vodStartedCount)
        setLastReviewStreamStartedCount(streamStartedCount)
    }

    fun startInAppReview(activity: Activity) {

        val manager = ReviewManagerFactory.create(activity)

        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { request ->
            if (request.isSuccessful) {
                val reviewInfo = request.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                // Runs on any completion of the launch task, successful or not.
                flow.addOnCompleteListener {
                    onInAppReviewShown()
                }

            } else {
                // A failed request only prints the stack trace and records nothing, so the same
                // check can pass again.
                request.exception?.printStackTrace()
            }
        }
    }

    fun shouldShowRatingOnMainResume(): Single<Boolean> {
        // For example, 4 streams and 7 VODs since the last review sum to 11, which passes. A sum
        // of 9 returns false without fetching config.
        if ((inAppAnalytics.streamStartedCount - getLastReviewStreamStartedCount()) + (inAppAnalytics.vodStartedCount - getLastReviewVODStartedCount()) < MIN_NUMBER_OF_VIDEOS) {
            return Single.just(false)
        }

        getLastReviewShownDateString()?.let {
            val lastReviewDate = DateTime.parse(it)
            val now: DateTime = DateTime.now()

            // The +1 makes 89 full days count as 90, which is not below MIN_DAYS_TO_RETRY and so
            // passes.
            val difference = Days.daysBetween(lastReviewDate, now).days + 1

            if (difference < MIN_DAYS_TO_RETRY) {
                return Single.just(false)
            }
        }

        // The remote config is fetched only when both local checks pass, and the login check is
        // subscribed on the io scheduler.
        return api.config.flatMap {
            if (it.data.appSettings?.inAppReview == true) {
                userProvider.isLoggedIn().subscribeOn(Schedulers.io())
            } else {
                Single.just(false)
            }
        }


    }

}
