package obraria.ott.api.dto.filter

import kotlinx.serialization.Serializable
import obraria.ott.api.domain.filter.OttFilterValue

@Serializable
data class DtoFilterValue(
    val id: Int?,
    val name: String?,
    val relationId: Int?,
    val translations: Map<String, String>?
) {
    // Translation falls back to English, then to any available value, then to empty.
    fun toDomain(language: String): OttFilterValue =
        OttFilterValue(
            id ?: 0,
            name ?: "",
            translations?.get(language)
                ?: translations?.get("en")
                ?: translations?.values?.firstOrNull() ?: "",
            relationId ?: 0
        )
}
