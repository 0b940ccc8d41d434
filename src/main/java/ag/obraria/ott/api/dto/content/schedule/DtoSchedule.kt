/*
 * Converts a "schedule"-tagged content payload into an OttSchedule, turning a missing id into 0
 * and a missing name into an empty string; the language argument is not used.
 */
package ag.obraria.ott.api.dto.content.schedule

import ag.obraria.ott.api.domain.content.OttSchedule
import ag.obraria.ott.api.dto.content.DtoContent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("schedule")
data class DtoSchedule(
    val id: Int?,
    val name: String?
) : DtoContent() {
    override fun toDomain(language: String): OttSchedule {
        return OttSchedule(
            id = id ?: 0,
            name = name ?: ""
        )
    }
}
