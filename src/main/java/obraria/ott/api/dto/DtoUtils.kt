package obraria.ott.api.dto

/**
 * Zero is kept; only negative values become null, despite the name.
 */
internal fun Int.positiveOrNull(): Int? = if (this < 0) null else this

internal fun Long.positiveOrNull(): Long? = if (this < 0L) null else this

// NaN is treated as not positive and yields null.
internal fun Float.positiveOrNull(): Float? = if (this >= 0f) this else null
