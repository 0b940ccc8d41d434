/*
 * The answer to a check-access request, which carries only a token.
 */
package ag.obraria.ott.api.domain.checkaccess

data class OttCheckAccessResponse(
    val token: String
)
