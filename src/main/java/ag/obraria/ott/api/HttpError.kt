package ag.obraria.ott.api

import kotlinx.serialization.Serializable

/**
 * Error payload of a non-successful HTTP response. All attributes are optional.
 */
@Serializable
public data class HttpError(
    val status: Int? = null,
    val error: String? = null,
    val errorCode: String? = null,
    val errors: Map<String, String>? = null,
    val message: String? = null
) {

    /**
     * Returns [message] or [error] falling back to the provided [fallback] value.
     */
    fun withFallback(fallback: String): String {
        // Message wins over error; an empty but non-null message is returned as is, not replaced
        // by fallback.
        return message ?: error ?: fallback
    }
}
