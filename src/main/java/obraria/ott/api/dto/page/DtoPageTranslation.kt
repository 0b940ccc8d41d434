/*
 * Holds one translation as a value in DtoPage's translations map, and every field may be null.
 */
package obraria.ott.api.dto.page

import kotlinx.serialization.Serializable

@Serializable
internal class DtoPageTranslation(
    val title: String?,
    val description: String?,
    val target: String?,
    val url: String?
)
