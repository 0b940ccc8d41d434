/*
 * Reads the page styling JSON object and converts it to the domain model; a missing app section
 * stays null.
 */
package obraria.ott.api.dto.page.styling

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import obraria.ott.api.domain.page.OttPageStyling

@Serializable
internal data class DtoPageStyling(
    @SerialName("app")
    val app: DtoPageStylingApp?
) {
    fun toDomain() : OttPageStyling {
        return OttPageStyling(
            app = app?.toDomain()
        )
    }
}
