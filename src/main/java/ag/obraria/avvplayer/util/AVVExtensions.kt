/*
 * Extension helpers for strings, longs, floats, Random and Joda DateTime: checking JSON shape,
 * reformatting dates between patterns and zones, turning empty strings into null, showing
 * millisecond durations as clock text, drawing bounded random numbers and converting seconds to
 * milliseconds. Each helper stands alone, and ifNotEmpty is reused by the JSON helpers in this
 * package.
 */
package ag.obraria.avvplayer.util

import java.math.BigDecimal
import java.util.Formatter
import java.util.Locale
import java.util.Random
import kotlin.math.abs
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Only text starting with "{" or "[" is parsed, so leading whitespace gives false; the parsed
 * result is discarded and only whether org.json accepted it matters.
 */
fun String.isJson(): Boolean {
    try {
       if (this.startsWith("{")) {
            JSONObject(this)
       }

        else if (this.startsWith("[")) {
            JSONArray(this)
        }
        else {
           return false
        }
    } catch (e: JSONException) {
        return false
    }
    return true
}

/**
 * Parses with the input pattern and locale, then prints in the output pattern converted to
 * outputDateTimeZone; text that doesn't match the input pattern makes Joda throw
 * IllegalArgumentException.
 */
fun String.formatDate(inputPattern: String, outputPattern: String, locale: Locale, outputDateTimeZone: DateTimeZone): String {
    return DateTimeFormat.forPattern(inputPattern).withLocale(locale).parseDateTime(this).toString(
        DateTimeFormat.forPattern(outputPattern).withZone(outputDateTimeZone)
    )
}

fun String.ifNotEmpty(): String? {
    return if (this.isNotEmpty()) {
        this
    } else {
        null
    }
}

/**
 * Rounds to the nearest second and shows hours only when there are any: 3,725,499 ms gives
 * (3,725,999)/1000 = 3725 s, which is 1:02:05, while 59,500 ms rounds to 60 s, which is "01:00".
 */
fun Long.fromMillisToReadableDuration(): String {
    val stringBuilder = StringBuilder()
    val formatter = Formatter(stringBuilder, Locale.getDefault())
    // The sign is worked out once here and put back as a "-" prefix on the text formatted from the
    // absolute value.
    val negative = this < 0 && this != Long.MIN_VALUE + 1
    var millis = abs(this)
    // The unset-time marker is treated as zero
    if (this == Long.MIN_VALUE + 1) {
        millis = 0
    }
    val totalSeconds = (millis + 500) / 1000
    val seconds = BigDecimal(totalSeconds).remainder(BigDecimal(60)).toLong()
    val minutes = BigDecimal(totalSeconds / 60).remainder(BigDecimal(60)).toLong()
    val hours = (totalSeconds / 3600)
    stringBuilder.setLength(0)
    val result = if (hours > 0) {
        formatter.format(("%d:%02d:%02d"), hours, minutes, seconds).toString()
    } else {
        formatter.format(("%02d:%02d"), minutes, seconds).toString()
    }
    return if (negative) {
        "-$result"
    } else {
        result
    }
}

/**
 * Gives a value in [lowerInclusive, upperExclusive), e.g. (5, 8) is 5 + nextInt(3), so 5 to 7;
 * nextInt throws IllegalArgumentException when upperExclusive is not above lowerInclusive.
 */
fun Random.nextIntInRange(lowerInclusive: Int, upperExclusive: Int) =
    lowerInclusive + this.nextInt(upperExclusive - lowerInclusive)

/**
 * Scales a float in [0, 1) across the span and truncates toward zero, e.g. (100, 200) with 0.5
 * gives 150.
 */
fun Random.nextLongInRange(lowerInclusive: Long, upperExclusive: Long): Long {
    return (lowerInclusive + nextFloat() * (upperExclusive - lowerInclusive)).toLong()
}

/**
 * A null timeZone goes to DateTimeZone.forID, which gives the default zone for null.
 */
fun DateTime.print(outputPattern: String, locale: Locale = Locale.getDefault(),  timeZone: String? = null): String {
    return DateTimeFormat.forPattern(outputPattern).withLocale(locale).withZone(
        DateTimeZone.forID(timeZone)).print(this)
}

/**
 * Truncates toward zero, e.g. 1.5f gives 1500 and 0.0015f gives 1.
 */
fun Float.convertSecondsToMilliseconds(): Long {
    return (this * 1000).toLong()
}
