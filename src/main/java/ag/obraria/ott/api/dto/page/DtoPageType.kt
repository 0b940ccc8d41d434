/*
 * Pairs a nullable page type id and name; the data class compares by value.
 */
package ag.obraria.ott.api.dto.page

import kotlinx.serialization.Serializable

@Serializable
data class DtoPageType(
    val id: Int?,
    val name: String?,
)
