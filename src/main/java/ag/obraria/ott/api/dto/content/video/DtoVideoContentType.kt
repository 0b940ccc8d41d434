/*
 * Data holder for a nullable integer id, name and description, serializable with
 * kotlinx.serialization.
 */
package ag.obraria.ott.api.dto.content.video

import kotlinx.serialization.Serializable

@Serializable
data class DtoVideoContentType(
    val id: Int?,
    val name: String?,
    val description: String?,
)
