/*
 * Shared helpers for JSON, Base64, timestamps, URLs, raw resources and device classification. Two
 * Gson instances are built once and shared; the second copies the first's settings and also writes
 * null fields. Text is handled as UTF-8, and the URL and resource helpers log caught failures
 * through Logger and return null instead of throwing.
 */
package com.valroto.android.foxkit.common.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.Base64
import com.valroto.android.foxkit.common.R
import com.valroto.android.foxkit.common.analytics.enums.DeviceType
import com.valroto.android.foxkit.common.logger.Logger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object Utils {

    private const val DEFAULT_TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    /**
     * Dates use the timestamp pattern, and numbers parsed into untyped Object or Map targets
     * become Long when integral and Double otherwise, so 5 reads as 5L and 5.5 as 5.5.
     */
    val gson: Gson = GsonBuilder()
        .setDateFormat(DEFAULT_TIMESTAMP_FORMAT)
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .create()

    val serializeNullsGson: Gson = gson.newBuilder().serializeNulls().create()

    fun getCurrentDateTimeUTC(): String {
        val myCalendar = Calendar.getInstance()
        // A new formatter is built per call because SimpleDateFormat holds mutable state; the
        // trailing Z is a literal, which matches because the zone is set to UTC.
        val iso8601Format = SimpleDateFormat(DEFAULT_TIMESTAMP_FORMAT, Locale.US)
        iso8601Format.timeZone = TimeZone.getTimeZone("UTC")
        return iso8601Format.format(myCalendar.time)
    }

    fun encodeToBase64(value: String): String {
        return try {
            val txtBytes = value.toByteArray(Charset.forName("UTF-8"))

            // Base64.DEFAULT wraps long output into lines and ends it with a line break, so the
            // result contains newline characters.
            Base64.encodeToString(txtBytes, Base64.DEFAULT)
        } catch (ex: UnsupportedEncodingException) {
            Logger.e("Common", ex.message, ex)
            ""
        }
    }

    fun decodeFromBase64(value: String): String {
        try {
            // Malformed input makes Base64.decode throw IllegalArgumentException, which is not
            // caught here and reaches the caller.
            val decodedBytes = Base64.decode(value, Base64.DEFAULT)

            if (decodedBytes != null) {
                return String(decodedBytes, Charset.forName("UTF-8"))
            }
        } catch (ex: UnsupportedEncodingException) {
            Logger.e("Common", ex.message, ex)
        }

        return ""
    }

    fun loadJsonFromAsset(context: Context, id: Int): String? {
        var result: String? = null
        try {
            val inputStream = context.resources.openRawResource(id)
            result = inputStream.use {
                // The buffer is sized by available() and filled by one read, then decoded as
                // UTF-8; a missing resource or I/O error leaves the result null.
                val size = inputStream.available()
                val b = ByteArray(size)

                inputStream.read(b)

                String(b, Charsets.UTF_8)
            }
        } catch (ex: Resources.NotFoundException) {
            Logger.e("Common", ex.message, ex)
        } catch (ex: IOException) {
            Logger.e("Common", ex.message, ex)
        }
        return result
    }

    /**
     * Joins entries as key=value pairs separated by &, so {a=1, b=2} gives a=1&b=2; the trailing &
     * is removed only when something was appended, so an empty map gives an empty string.
     */
    fun explodeMetadataMap(mapToExplode: Map<String, String>): String {
        val finalMetadata = StringBuilder()

        mapToExplode.forEach { (metaKey, metaValue) ->
            finalMetadata.apply {
                append(metaKey)
                append("=")
                append(metaValue)
                append("&")
            }
        }

        if(finalMetadata.isNotBlank()){
            finalMetadata.deleteCharAt(finalMetadata.lastIndex)
        }

        return finalMetadata.toString()
    }

    fun getUrlPath(url: String): String? {
        return try {
            val u = URL(url)
            u.path.replaceFirst("/", "")
        } catch (ex: MalformedURLException) {
            Logger.e("Common", ex.message, ex)
            null
        }
    }

    fun getBaseUrl(url: String): String? {
        return try {
            val u = URL(url)
            URL(u, "/").toString().let { if (u.path.isEmpty()) it.dropLast(1) else it }
        } catch (ex: MalformedURLException) {
            Logger.e("Common", ex.message, ex)
            null
        }
    }

    fun getDeviceType(applicationContext: Context): DeviceType {
        val uiModeManager =
            applicationContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

        val targetType = uiModeManager.currentModeType

        // Desk, television and watch modes map directly; every other mode is split into tablet or
        // mobile by the isTablet boolean resource, which can differ by resource qualifier.
        return when (targetType) {
            Configuration.UI_MODE_TYPE_DESK -> {
                DeviceType.Desktop
            }

            Configuration.UI_MODE_TYPE_TELEVISION -> {
                DeviceType.OTT
            }

            Configuration.UI_MODE_TYPE_WATCH -> {
                DeviceType.Wearable
            }

            else -> {
                if (applicationContext.resources.getBoolean(R.bool.isTablet)) {
                    DeviceType.Tablet
                } else {
                    DeviceType.Mobile
                }
            }
        }
    }
}
