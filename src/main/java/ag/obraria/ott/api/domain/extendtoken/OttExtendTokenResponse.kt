/*
 * The answer to a token extension request, which carries a token.
 */
package ag.obraria.ott.api.domain.extendtoken

data class OttExtendTokenResponse(
    val token: String
)
