/*
 * A kotlinx-serializable value that pairs a nullable integer id with a nullable name.
 */
package ag.obraria.ott.api.dto.event

import kotlinx.serialization.Serializable

@Serializable
data class DtoEventMetadataField(
    val id: Int?,
    val name: String?,
)
