/*
 * Serializable competitor payload that maps to the domain competitor only when id is non-null,
 * returning null otherwise.
 */
package obraria.ott.api.dto.content.video.event

import kotlinx.serialization.Serializable
import obraria.ott.api.domain.content.video.OttVideoEventCompetitor
import obraria.ott.api.dto.content.video.DtoVideoImage

@Serializable
data class DtoVideoEventCompetitor(
    val id: Int?,
    val name: String?,
    val shortName: String?,
    val fullName: String?,
    val image: DtoVideoImage?
) {
    fun toDomain(): OttVideoEventCompetitor? =
        if (id != null) {
            // A null name, shortName or fullName becomes an empty string. A null image or null
            // variants gives an empty variant map, so the domain object never receives nulls here.
            OttVideoEventCompetitor(
                id = id,
                name = name ?: "",
                shortName = shortName ?: "",
                fullName = fullName ?: "",
                variants = image?.variants ?: emptyMap()
            )
        } else null
}
