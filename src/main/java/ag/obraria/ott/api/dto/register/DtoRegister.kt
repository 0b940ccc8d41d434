/*
 * Serializable registration result pairing a nullable numeric id with a nullable token.
 */
package ag.obraria.ott.api.dto.register

import kotlinx.serialization.Serializable

@Serializable
data class DtoRegister(
    val id: Long?,
    val token: String?
)
