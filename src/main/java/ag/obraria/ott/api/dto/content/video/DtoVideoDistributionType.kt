/*
 * Data holder for a nullable integer id and name, serializable with kotlinx.serialization.
 */
package ag.obraria.ott.api.dto.content.video

import kotlinx.serialization.Serializable

@Serializable
data class DtoVideoDistributionType(
    val id: Int?,
    val name: String?,
)
