/*
 * Two login result variants that carry the same token and numeric user id, readable through the
 * base type without checking which variant it is.
 */
package ag.obraria.ott.api.domain.login

/**
 * Each subclass overrides these open properties with its own constructor values and also passes
 * them up to this constructor.
 */
sealed class OttLoginResponse(
    open val token: String,
    open val cleengUserId: Long,
) {

    data class OttResponse(
        override val token: String,
        override val cleengUserId: Long,
    ) : OttLoginResponse(token, cleengUserId)

    data class OttNhlResponse(
        override val token: String,
        override val cleengUserId: Long,
    ) : OttLoginResponse(token, cleengUserId)
}
