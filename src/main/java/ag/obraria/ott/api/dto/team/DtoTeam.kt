/*
 * Serializable team record holding id, commonName and triCode, each allowed to be null.
 */
package ag.obraria.ott.api.dto.team

import kotlinx.serialization.Serializable

@Serializable
data class DtoTeam(
	val id: Int?,
	val commonName: String?,
	val triCode: String?
)
