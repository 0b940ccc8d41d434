/*
 * Serializable court record: a required numeric id plus an optional display name and logo image.
 */
package ag.obraria.ott.api.dto.content.tournament

import ag.obraria.ott.api.dto.content.DtoImage
import kotlinx.serialization.Serializable

@Serializable
data class DtoCourt(
    val id: Long,
    val displayName: String?,
    val logo: DtoImage?
)
