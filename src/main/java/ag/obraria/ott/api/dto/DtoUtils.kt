/*
 * Extensions turn negative numbers into null and keep zero as it is.
 */
package ag.obraria.ott.api.dto

internal fun Int.positiveOrNull(): Int? = if (this >= 0) this else null

internal fun Long.positiveOrNull(): Long? = if (this >= 0) this else null

/**
 * NaN fails the comparison, so it also yields null.
 */
internal fun Float.positiveOrNull(): Float? = if (this >= 0) this else null
