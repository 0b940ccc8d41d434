package ag.obraria.ott.api.dto.toDomain

// Each returns the value when it is zero or greater, otherwise null.
internal fun Int.positiveOrNull(): Int? = this.takeIf { it >= 0 }

/**
 * Zero passes the check, so it stays distinct from the -1 that callers substitute.
 */
internal fun Long.positiveOrNull(): Long? = this.takeIf { it >= 0 }

internal fun Float.positiveOrNull(): Float? = this.takeIf { it >= 0 }
