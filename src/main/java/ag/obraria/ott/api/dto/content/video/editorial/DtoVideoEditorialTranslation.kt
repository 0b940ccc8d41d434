/*
 * Serializable holder for one translation of a video's title, alternative text, description and
 * slug, any of which may be null.
 */
package ag.obraria.ott.api.dto.content.video.editorial

import kotlinx.serialization.Serializable

@Serializable
data class DtoVideoEditorialTranslation(
    val title: String?,
    val alternativeText: String?,
    val description: String?,
    val slug: String?,
)
