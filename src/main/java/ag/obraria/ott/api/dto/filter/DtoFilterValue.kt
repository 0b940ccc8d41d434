/*
 * Deserializes a filter value and maps it to OttFilterValue, choosing one title from the
 * translations map for a requested language.
 */
package ag.obraria.ott.api.dto.filter

import ag.obraria.ott.api.domain.filter.OttFilterValue
import kotlinx.serialization.Serializable

@Serializable
data class DtoFilterValue(
    val id: Int?,
    val name: String?,
    val relationId: Int?,
    val translations: Map<String, String>?
) {
    fun toDomain(language: String): OttFilterValue {
        // Requested language, then English, then any available translation
        val localizedTitle = translations?.get(language)
            ?: translations?.get("en")
            ?: translations?.values?.firstOrNull()
            ?: ""
        // A null id or relationId becomes 0, and a null name becomes an empty string.
        return OttFilterValue(
            id ?: 0,
            name ?: "",
            localizedTitle,
            relationId ?: 0
        )
    }
}
