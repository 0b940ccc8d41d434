/*
 * Carries an event category decoded by kotlinx.serialization, with every field nullable so JSON
 * nulls decode cleanly.
 */
package obraria.ott.api.dto.event

import kotlinx.serialization.Serializable
import obraria.ott.api.dto.content.video.DtoVideoImage

@Serializable
internal data class DtoEventCategory(
    val id: Int?,
    val name: String?,
    val images: List<DtoVideoImage>?,
    val translations: Map<String, String>?,
)
