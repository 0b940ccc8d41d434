/*
 * Decides when to offer a Play in-app review and records each offer in shared preferences.
 * shouldShowRatingOnMainResume compares the current VOD and stream start counts from analytics
 * with the counts saved at the last offer. It then checks the saved date, and finally asks the
 * remote settings and the login state. startInAppReview runs the Play review flow and, when it
 * completes, saves the current date and counts as the new baseline.
 */
package ag.obraria.ott.core.ui.inappreview

import ag.obraria.ott.api.OttApi
import ag.obraria.ott.core.analytics.InAppAnalytics
import ag.obraria.ott.core.settings.SettingsManager
import ag.obraria.ott.core.userprovider.OttUserProvider
import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.rxSingle
import org.joda.time.DateTime
import org.joda.time.Days

class InAppReviewManager(
    private val userProvider: OttUserProvider,
    private val api: OttApi,
    private val settingsManager: SettingsManager,
    private val inAppAnalytics: InAppAnalytics
) {

    private fun setLastReviewShownDate(dateTime: DateTime) {
        // The value is stored as the DateTime's ISO string, so DateTime.parse can read it back
        // later.
        settingsManager.sharedPreferences.edit().putString(LAST_REVIEW_DATE, dateTime.toString()).apply()
    }

    private fun getLastReviewShownDateString(): String? = settingsManager.sharedPreferences.getString(LAST_REVIEW_DATE, null)

    private fun setLastReviewVODStartedCount(count: Int) {
        settingsManager.sharedPreferences.edit().putInt(LAST_REVIEW_VOD_STARTED_COUNT, count).apply()
    }

    /**
     * This defaults to 0, so before any offer every start since install counts toward the
     * threshold.
     */
    private fun getLastReviewVODStartedCount(): Int = settingsManager.sharedPreferences.getInt(LAST_REVIEW_VOD_STARTED_COUNT, 0)

    private fun setLastReviewStreamStartedCount(count: Int) {
        settingsManager.sharedPreferences.edit().putInt(LAST_REVIEW_STREAM_STARTED_COUNT, count).apply()
    }

    private fun getLastReviewStreamStartedCount(): Int =
        settingsManager.sharedPreferences.getInt(LAST_REVIEW_STREAM_STARTED_COUNT, 0)

    private fun onInAppReviewShown() {
        val currentDate = DateTime.now()
        val currentVODCount = inAppAnalytics.getVodStartedCount()
        val currentStreamCount = inAppAnalytics.getStreamStartedCount()
        setLastReviewShownDate(currentDate)
        setLastReviewVODStartedCount(currentVODCount)
        setLastReviewStreamStartedCount(currentStreamCount)
    }

    fun startInAppReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { requestTask ->
            if (requestTask.isSuccessful) {
                val reviewInfo = requestTask.result
                manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener {
                    // This listener runs on any completion, success or failure, so the baseline is
                    // reset either way.
                    onInAppReviewShown()
                }
            } else {
                requestTask.exception?.printStackTrace()
            }
        }
    }

    fun shouldShowRatingOnMainResume(): Single<Boolean> {
        val currentVODCount = inAppAnalytics.getVodStartedCount()
        val currentStreamCount = inAppAnalytics.getStreamStartedCount()
        // For example, 7 VOD and 4 stream starts since the last offer give 11, which meets the
        // threshold of 10; a total of 9 returns false at once.
        var viewsCountedFromLastAttempt = (currentVODCount - getLastReviewVODStartedCount())
        viewsCountedFromLastAttempt += (currentStreamCount - getLastReviewStreamStartedCount())
        if (viewsCountedFromLastAttempt < MIN_NUMBER_OF_VIDEOS) return Single.just(false)

        val lastAttemptDateString = getLastReviewShownDateString()
        if (lastAttemptDateString != null) {
            val lastAttemptDate = DateTime.parse(lastAttemptDateString)
            // Adding 1 counts the current day. An offer 89 full days ago gives 90, which passes
            // the 90-day check.
            val days = Days.daysBetween(lastAttemptDate, DateTime.now()).days + 1
            if (days < MIN_DAYS_TO_RETRY) return Single.just(false)
        }

        return rxSingle {
            api.getSettings()
        }.flatMap<Boolean> {
            if (it.appSettings?.appRatingEnabled == true) {
                userProvider.isLoggedIn().subscribeOn(Schedulers.io())
            } else {
                Single.just(false)
            }
        }
    }

    companion object {
        const val MIN_DAYS_TO_RETRY = 90
        const val MIN_NUMBER_OF_VIDEOS = 10
        const val LAST_REVIEW_DATE = "in_app_review_last_date"
        const val LAST_REVIEW_VOD_STARTED_COUNT = "in_app_review_last_vod_started_count"
        const val LAST_REVIEW_STREAM_STARTED_COUNT = "in_app_review_last_stream_started_count"
    }
}
