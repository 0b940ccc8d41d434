package ag.obraria.avvplayer.player.settings

import java.util.Locale
import java.util.TimeZone

import okhttp3.OkHttpClient

/**
 * Player-wide settings: logging, the clock, the locale and time zone for printed dates, and the
 * HTTP client of every request the player makes.
 */
class AVVSettings private constructor() {

    var showLogs: Boolean = false
    var printlnLogs: Boolean = false
    var showProgressLogs: Boolean = false

    var httpClient: OkHttpClient = OkHttpClient()

    /**
     * How long a positive licence check is trusted before it is made again.
     */
    var licenceValidityMs: Long = 24 * 60 * 60 * 1000L

    val system = System()

    fun currentTimeMillis(): Long = java.lang.System.currentTimeMillis()

    /**
     * The device's locale and time zone.
     */
    class System {
        fun locale(): Locale = Locale.getDefault()

        fun timeZone(): String = TimeZone.getDefault().id
    }

    companion object {
        @JvmField
        val instance = AVVSettings()

        @JvmStatic
        fun getInstance(): AVVSettings = instance
    }
}
