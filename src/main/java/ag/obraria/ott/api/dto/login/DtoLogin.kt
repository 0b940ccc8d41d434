/*
 * Serializable login result that carries a nullable numeric id and a nullable token.
 */
package ag.obraria.ott.api.dto.login

import kotlinx.serialization.Serializable

@Serializable
data class DtoLogin(
    val id: Long?,
    val token: String?,
)
