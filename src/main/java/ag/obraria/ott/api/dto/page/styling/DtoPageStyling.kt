package ag.obraria.ott.api.dto.page.styling

import ag.obraria.ott.api.domain.page.OttPageStyling
import kotlinx.serialization.Serializable

@Serializable
data class DtoPageStyling(
    val app: DtoPageStylingApp?,
) {
    fun toDomain(): OttPageStyling {
        // A missing app block maps to null instead of failing.
        return OttPageStyling(
            app?.toDomain()
        )
    }
}
