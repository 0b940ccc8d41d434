/*
 * Holds a nullable filter as decoded by kotlinx.serialization and maps it to a domain OttFilter,
 * replacing missing fields with empty strings or an empty list.
 */
package ag.obraria.ott.api.dto.filter

import ag.obraria.ott.api.domain.filter.OttFilter
import kotlinx.serialization.Serializable

@Serializable
data class DtoFilter(
    val name: String?,
    val translations: Map<String, String>?,
    val queryParam: String?,
    val relation: String?,
    val values: List<DtoFilterValue>?
) {
    /**
     * The title uses the requested language, then "en", then the first translation in the map,
     * else "" (language "fr" with only "de" present gives the German text).
     */
    fun toDomain(language: String) = OttFilter(
        name = name ?: "",
        title = translations?.get(language) ?: translations?.get("en") ?: translations?.values?.firstOrNull() ?: "",
        queryParam = queryParam ?: "",
        relation = relation ?: "",
        values = values?.map { value -> value.toDomain(language) } ?: emptyList()
    )
}
