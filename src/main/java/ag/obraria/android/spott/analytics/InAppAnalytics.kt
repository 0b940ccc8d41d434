/*
 * Keeps launch and playback statistics in the shared preferences returned by SettingsManager. The
 * first and last launch times are stored as DateTime strings, and the launch, stream-start and
 * VOD-start counts as ints. Each private setter and getter wraps one key, and the public getters
 * read through them. The on* methods read a value, change it and write it back. Constructing the
 * class already stores both launch dates if they are missing, so they exist before any other call.
 */
package ag.obraria.android.spott.analytics

import ag.obraria.android.spott.settings.SettingsManager

import android.content.Context

import org.joda.time.DateTime

class InAppAnalytics(context: Context) {

    private val settingsManager = SettingsManager(context)

    /**
     * On a fresh install this seeds both dates; the last launch falls back to the first, so the
     * two start out equal.
     */
    init {
        getFirstAppLaunch()
        getLastAppLaunch()
    }

    private fun setFirstLaunch(dateTime: DateTime) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value.
        settingsManager.getSharedPreferences().edit().putString(FIRST_LAUNCH_DATE, dateTime.toString()).apply()
    }

    private fun getFirstLaunchString(): String? = settingsManager.getSharedPreferences().getString(FIRST_LAUNCH_DATE, null)

    private fun setLastLaunch(dateTime: DateTime) {
        settingsManager.getSharedPreferences().edit().putString(LAST_LAUNCH_DATE, dateTime.toString()).apply()
    }

    private fun getLastLaunchString(): String? = settingsManager.getSharedPreferences().getString(LAST_LAUNCH_DATE, null)

    private fun setLaunchCount(launchCount: Int) {
        settingsManager.getSharedPreferences().edit().putInt(LAUNCH_COUNT, launchCount).apply()
    }

    /**
     * Returns 0 when no launch has been recorded yet; the stream and VOD counters default to 0 the
     * same way.
     */
    private fun getLunchCount(): Int = settingsManager.getSharedPreferences().getInt(LAUNCH_COUNT, 0)

    private fun setStreamStartedCount(streamStartedCount: Int) {
        settingsManager.getSharedPreferences().edit().putInt(STREAM_STARTED_COUNT, streamStartedCount).apply()
    }

    private fun getStreamStartedCountInt(): Int = settingsManager.getSharedPreferences().getInt(STREAM_STARTED_COUNT, 0)

    private fun setVODStartedCount(vodStartedCount: Int) {
        settingsManager.getSharedPreferences().edit().putInt(VOD_STARTED_COUNT, vodStartedCount).apply()
    }

    private fun getVODStartedCountInt(): Int = settingsManager.getSharedPreferences().getInt(VOD_STARTED_COUNT, 0)

    fun getFirstAppLaunch(): DateTime {
        val storedDate = getFirstLaunchString()
        // A stored value is parsed back with DateTime.parse. On the very first call nothing is
        // stored, so the current time is saved and returned, and later calls return that same
        // moment.
        return storedDate?.let { DateTime.parse(it) } ?: DateTime.now().also {
            setFirstLaunch(it)
        }
    }

    fun getLastAppLaunch(): DateTime {
        val storedDate = getLastLaunchString()
        // With no stored last launch, the first launch (itself seeded if missing) is copied over.
        return storedDate?.let { DateTime.parse(it) } ?: getFirstAppLaunch().also {
            setLastLaunch(it)
        }
    }

    fun getAppLunchCount(): Int = getLunchCount()

    fun getStreamStartedCount(): Int = getStreamStartedCountInt()

    fun getVodStartedCount(): Int = getVODStartedCountInt()

    fun onAppLaunch() {
        // Example: a stored count of 3 is written back as 4, and the last launch moves to the
        // current time; the first launch stays unchanged.
        val launchCount = getAppLunchCount() + 1
        val lastLaunch = DateTime.now()
        setLaunchCount(launchCount)
        setLastLaunch(lastLaunch)
    }

    fun onStreamStarted() {
        setStreamStartedCount(getStreamStartedCount() + 1)
    }

    fun onVODStarted() {
        setVODStartedCount(getVodStartedCount() + 1)
    }

    companion object {
        const val FIRST_LAUNCH_DATE = "first_launch_date"
        const val LAST_LAUNCH_DATE = "last_launch_date"
        const val LAUNCH_COUNT = "launch_count"
        const val STREAM_STARTED_COUNT = "stream_started_count"
        const val VOD_STARTED_COUNT = "vod_started_count"
    }
}
