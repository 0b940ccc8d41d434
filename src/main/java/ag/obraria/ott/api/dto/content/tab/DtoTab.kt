package ag.obraria.ott.api.dto.content.tab

import ag.obraria.ott.api.domain.content.OttTab
import ag.obraria.ott.api.dto.content.DtoContent
import ag.obraria.ott.api.dto.toDomain.toDomain
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("tab")
data class DtoTab(
    val id: Int?,
    val name: String?,
    val translations: Map<String, DtoTabTranslation>?,
    val settings: DtoTabSettings?,
) : DtoContent() {
    /**
     * With language "de" and only a "fr" translation, both lookups miss and the "fr" entry
     * supplies title and description.
     */
    override fun toDomain(language: String): OttTab {
        // Requested language first, then English, then whichever translation comes first
        val translation = translations?.get(language)
            ?: translations?.get("en")
            ?: translations?.entries?.firstOrNull()?.value

        // A missing id or text becomes 0 or an empty string, but contentBoxFields stays null when
        // settings or its box fields are absent.
        return OttTab(
            id = id ?: 0,
            name = name ?: "",
            title = translation?.title ?: "",
            description = translation?.description ?: "",
            contentBoxFields = settings?.contentBoxFields?.toDomain()
        )
    }
}
