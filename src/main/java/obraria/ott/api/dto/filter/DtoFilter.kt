package obraria.ott.api.dto.filter

import kotlinx.serialization.Serializable
import obraria.ott.api.domain.filter.OttFilter

@Serializable
internal data class DtoFilter(
    val name: String?,
    val translations: Map<String, String>?,
    val queryParam: String?,
    val relation: String?,
    val values: List<DtoFilterValue>?,
) {
    /**
     * Missing name, queryParam and relation become empty strings and missing values an empty list,
     * so OttFilter gets no nulls; the same language goes to each value.
     */
    fun toDomain(language: String): OttFilter =
        OttFilter(
            name = name ?: "",
            translations = translations?.get(language) // Traduction pour la langue donnée
                ?: translations?.get("en") // Si pas trouvé, on tente l'anglais
                ?: translations?.values?.firstOrNull() // Si toujours pas, on prend la 1re dispo
                ?: "", // Si tout échoue, on met vide
            queryParam = queryParam ?: "",
            relation = relation ?: "",
            displayValues = values?.map { it.toDomain(language) } ?: emptyList(),
        )
}
