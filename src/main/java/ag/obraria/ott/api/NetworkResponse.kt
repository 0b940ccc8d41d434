package ag.obraria.ott.api

/**
 * Result wrapper that contains either a decoded payload or an [HttpError].
 */
public data class NetworkResponse<out T> private constructor(
    @PublishedApi internal val data: T? = null,
    @PublishedApi internal val error: HttpError? = null
) {
    /** `true` when no [error] is present. */
    val isSuccess: Boolean by lazy { error == null }

    /**
     * Invokes [onSuccess] when no error is present or [onFailure] otherwise.
     */
    public fun <R> unwrap(
        onSuccess: (T?) -> R,
        onFailure: (HttpError) -> R
    ): R {
        // Any error means failure, even with data set; success may pass a null payload to
        // onSuccess.
        return when {
            error != null -> onFailure(error)
            else -> onSuccess(data)
        }
    }

    /**
     * Suspendable variant of [unwrap].
     */
    public suspend fun <R> unwrapSuspended(
        onSuccess: suspend (T?) -> R,
        onFailure: suspend (HttpError) -> R
    ): R {
        return when {
            error != null -> onFailure(error)
            else -> onSuccess(data)
        }
    }

    /**
     * Returns the decoded payload or `null` when the request failed.
     */
    public fun getOrNull(): T? {
        // Decided by error alone, so a success carrying null data also returns null.
        return data.takeIf { isSuccess }
    }

    /**
     * Returns the [HttpError] if available.
     */
    public fun errorOrNull(): HttpError? = error.takeIf { isSuccess.not() }

    /**
     * Only these factories build instances: success never sets error, failure never sets data.
     */
    internal companion object {
        fun <T> success(data: T?): NetworkResponse<T> = NetworkResponse(data = data)

        fun <T> failure(error: HttpError): NetworkResponse<T> {
            return NetworkResponse(error = error)
        }
    }
}
