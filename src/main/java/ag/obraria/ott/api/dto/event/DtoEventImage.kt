/*
 * Kotlinx-serializable event image holding an optional URL and an optional string-to-string map of
 * variants.
 */
package ag.obraria.ott.api.dto.event

import kotlinx.serialization.Serializable

@Serializable
data class DtoEventImage(
    val url: String?,
    val variants: Map<String, String>?
)
