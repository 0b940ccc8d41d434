package obraria.ott.api.dto.content.video.event

import kotlinx.serialization.Serializable

@Serializable
data class DtoVideoEventMetadataField(
    val id: Int?,
    val name: String?,
)
