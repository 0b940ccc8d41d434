/*
 * An image for a category: one url plus a string-keyed map of variants.
 */
package ag.obraria.ott.api.dto.category

import kotlinx.serialization.Serializable

@Serializable
data class DtoCategoryImage(
    val url: String?,
    val variants: Map<String, String>?
)
