/*
 * These helpers keep zero and positive numbers and return null otherwise, so 0 stays 0 while -3
 * becomes null.
 */
package obraria.ott.api.dto.toDomain

fun Int.positiveOrNull() = takeIf { it >= 0 }

fun Long.positiveOrNull() = takeIf { it >= 0 }

fun Float.positiveOrNull() = takeIf { it >= 0 }
