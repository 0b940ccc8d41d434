package ag.obraria.ott.api.dto.content.video

import kotlinx.serialization.Serializable

/**
 * Status of a video, given by id and name
 */
@Serializable
data class DtoVideoStatus(
    // The identifier of the status.
    val id: Int?,
    val name: String?,
)
