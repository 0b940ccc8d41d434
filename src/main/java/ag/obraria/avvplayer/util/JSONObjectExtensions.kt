/*
 * JSONObject extensions for optional fields: lenient float and boolean reads from the field's
 * string form, and getOrSkip helpers that call a callback only when the key exists and is not JSON
 * null, skipping silently otherwise.
 */
package ag.obraria.avvplayer.util

import org.json.JSONObject

/**
 * A missing key gives "", which becomes null and so yields fallback; a numeric 2.5 reads as "2.5"
 * and gives 2.5f, while non-numeric text throws NumberFormatException.
 */
fun JSONObject.optFloat(name : String, fallback : Float) : Float {
    return optString(name).ifNotEmpty()?.toFloat() ?: fallback
}

/**
 * Only the exact strings "true" and "1" count as true; "TRUE", "yes" and missing keys give false.
 */
fun JSONObject.optBooleanCompat(name: String) : Boolean{
    val optString = this.optString(name)
    return (optString == "true" || optString == "1")
}

fun JSONObject.getOrSkipString(name: String, method: (String) -> Unit) {
    if (has(name) && !isNull(name)) {
        method(getString(name))
    }
}

/**
 * Like the Long and Int variants, a present value that can't be converted makes the getter throw
 * JSONException instead of skipping.
 */
fun JSONObject.getOrSkipDouble(name: String, method: (Double) -> Unit) {
    if (has(name) && !isNull(name)) {
        method(getDouble(name))
    }
}

fun JSONObject.getOrSkipLong(name: String, method: (Long) -> Unit) {
    if (has(name) && !isNull(name)) {
        method(getLong(name))
    }
}

fun JSONObject.getOrSkipInt(name: String, method: (Int) -> Unit) {
    if (has(name) && !isNull(name)) {
        method(getInt(name))
    }
}

/**
 * Unlike the numeric variants, a present value other than "true" or "1" passes false to the
 * callback and doesn't throw.
 */
fun JSONObject.getOrSkipBoolean(name: String, method: (Boolean) -> Unit) {
    if (has(name) && !isNull(name)) {
        method(optBooleanCompat(name))
    }
}
