/*
 * Wraps a raw date string and parses it with a Joda-Time pattern, keeping a DateTime, or null when
 * parsing fails. Changing the pattern parses the string again, and printing falls back to the raw
 * string.
 */
package ag.obraria.avvplayer.player.metadata

import ag.obraria.avvplayer.config.AVVConfigItem
import ag.obraria.avvplayer.util.print

import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class AVVDate(val rawDateString: String, pattern: String = AVV_DATE_PATTERN) : AVVConfigItem<AVVDate>{

    var dateTime: DateTime? = parseDate(rawDateString, pattern)

    var dateFormatPattern: String = pattern
        set(value) {
            field = value
            // Parses again so that dateTime always matches the current pattern.
            dateTime = parseDate(rawDateString, value)
        }

    private fun parseDate(rawDateString: String, dateFormatPattern: String): DateTime? {
        // An invalid pattern or text that does not match both give null instead of throwing.
        return try {
            DateTimeFormat.forPattern(dateFormatPattern)
            .parseDateTime(rawDateString)
        } catch (e: Exception) { null }
    }

    fun printDate(outputPattern: String, locale: Locale = Locale.getDefault(), timeZone: String? = null): String =
        dateTime?.print(outputPattern, locale, timeZone) ?: rawDateString

    companion object {
        @JvmStatic
        val AVV_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ"
    }
}
