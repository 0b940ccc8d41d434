/*
 * Keeps launch statistics in the SettingsManager's shared preferences: first and last launch dates
 * as DateTime strings, a launch count, and counters for stream and VOD starts. The date getters
 * also initialise their values: reading a missing first-launch date stores now, and reading a
 * missing last-launch date stores the first-launch date. The init block triggers both reads, so
 * both keys exist once an instance is built. Counters are updated by reading the stored value,
 * adding one and writing it back with apply().
 */
package ag.obraria.ott.core.analytics

import ag.obraria.ott.core.settings.SettingsManager
import android.content.Context
import org.joda.time.DateTime

class InAppAnalytics(context: Context) {

    private val settingsManager = SettingsManager(context)

    private fun setFirstLaunch(dateTime: DateTime) {
        // DateTime.toString gives ISO-8601 text, which DateTime.parse in the public getters reads
        // back.
        settingsManager.sharedPreferences.edit().putString(FIRST_LAUNCH_DATE, dateTime.toString()).apply()
    }

    private fun getFirstLaunchString(): String? {
        return settingsManager.sharedPreferences.getString(FIRST_LAUNCH_DATE, null)
    }

    private fun setLastLaunch(dateTime: DateTime) {
        settingsManager.sharedPreferences.edit().putString(LAST_LAUNCH_DATE, dateTime.toString()).apply()
    }

    private fun getLastLaunchString(): String? {
        return settingsManager.sharedPreferences.getString(LAST_LAUNCH_DATE, null)
    }

    private fun setLaunchCount(count: Int) {
        settingsManager.sharedPreferences.edit().putInt(LAUNCH_COUNT, count).apply()
    }

    private fun getLunchCount(): Int {
        // Returns 0 when the key was never written, so the first onAppLaunch stores 1.
        return settingsManager.sharedPreferences.getInt(LAUNCH_COUNT, 0)
    }

    private fun setStreamStartedCount(count: Int) {
        settingsManager.sharedPreferences.edit().putInt(STREAM_STARTED_COUNT, count).apply()
    }

    private fun getStreamStartedCountInt(): Int {
        return settingsManager.sharedPreferences.getInt(STREAM_STARTED_COUNT, 0)
    }

    private fun setVODStartedCount(count: Int) {
        settingsManager.sharedPreferences.edit().putInt(VOD_STARTED_COUNT, count).apply()
    }

    private fun getVODStartedCountInt(): Int {
        return settingsManager.sharedPreferences.getInt(VOD_STARTED_COUNT, 0)
    }

    /**
     * On a fresh install this stores now as the first launch and the same instant as the last
     * launch.
     */
    init {
        // store first app launch date if missing
        getFirstAppLaunch()

        // store last app launch date if missing - at first launch it will be the same with first launch
        getLastAppLaunch()
    }

    /**
     * If a date is already stored, it is parsed and returned unchanged. Otherwise now is returned
     * and persisted, so later calls return that same instant.
     */
    fun getFirstAppLaunch(): DateTime {
        val string = getFirstLaunchString()
        val date = string?.let { DateTime.parse(it) }
            ?: DateTime.now()

        if (string == null) {
            // first time - init it
            setFirstLaunch(date)
        }

        return date
    }

    fun getLastAppLaunch(): DateTime {
        val string = getLastLaunchString()
        // With no stored last date this falls back to the first launch, which may itself be
        // created and stored by that call.
        val date = string?.let { DateTime.parse(it) }
            ?: getFirstAppLaunch() // init last with first date if missing

        if (string == null) {
            // first time - init it
            setLastLaunch(date)
        }

        return date
    }

    fun getAppLunchCount(): Int {
        return getLunchCount()
    }

    fun getStreamStartedCount(): Int {
        return getStreamStartedCountInt()
    }

    fun getVodStartedCount(): Int {
        return getVODStartedCountInt()
    }

    /**
     * Stored count 4 becomes 5, and the last launch is overwritten with now. After this call,
     * getLastAppLaunch returns the current launch, not the previous one.
     */
    fun onAppLaunch() {
        val lunchCount = getAppLunchCount() + 1
        val now = DateTime.now()

        setLaunchCount(lunchCount)
        setLastLaunch(now)
    }

    fun onStreamStarted() {
        // A missing counter reads as 0, so the first stream start stores 1. onVODStarted works the
        // same way on its own key.
        setStreamStartedCount(getStreamStartedCount() + 1)
    }

    fun onVODStarted() {
        setVODStartedCount(getVodStartedCount() + 1)
    }

    /**
     * These keys share one preferences file with the rest of SettingsManager's settings.
     */
    companion object {
        const val FIRST_LAUNCH_DATE = "first_launch_date"
        const val LAST_LAUNCH_DATE = "last_launch_date"
        const val LAUNCH_COUNT = "launch_count"

        const val STREAM_STARTED_COUNT = "stream_started_count"
        const val VOD_STARTED_COUNT = "vod_started_count"
    }
}
