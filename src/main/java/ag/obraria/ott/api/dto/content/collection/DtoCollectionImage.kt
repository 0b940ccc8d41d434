/*
 * Serializable collection image: a URL, a map of named variants and a language, each nullable.
 */
package ag.obraria.ott.api.dto.content.collection

import kotlinx.serialization.Serializable

@Serializable
data class DtoCollectionImage(
    val url: String?,
    val variants: Map<String, String>?,
    val language: String?
)
