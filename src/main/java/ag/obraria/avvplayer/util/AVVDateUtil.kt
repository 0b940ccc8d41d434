/*
 * Formats a millisecond Unix timestamp as an ISO 8601 date-time string in UTC, with milliseconds.
 */
package ag.obraria.avvplayer.util

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

internal object AVVDateUtil {
    /**
     * For example 0 gives "1970-01-01T00:00:00.000Z".
     */
    fun createISODateFromUnixTimestamp(unixTimestampMs: Long): String =
        ISODateTimeFormat.dateTime().print(DateTime(unixTimestampMs, DateTimeZone.UTC))
}
