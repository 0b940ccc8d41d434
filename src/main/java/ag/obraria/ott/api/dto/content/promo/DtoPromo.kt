/*
 * Converts a deserialized vertical promotion element into an OttPromo, choosing one translation
 * and filling absent text fields with empty strings.
 */
package ag.obraria.ott.api.dto.content.promo

import ag.obraria.ott.api.domain.content.OttPromo
import ag.obraria.ott.api.dto.content.DtoContent
import ag.obraria.ott.api.dto.positiveOrNull
import ag.obraria.ott.api.dto.toDomain.toDomain
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("vertical-promotion-element")
internal data class DtoPromo(
    val id: Int?,
    val name: String?,
    val translations: Map<String, DtoPromoTranslation>?,
    val settings: DtoPromoSettings?,
) : DtoContent() {

    override fun toDomain(language: String): OttPromo? {
        // A missing id, or one that positiveOrNull turns into null, drops the whole promo.
        val promoId = id?.positiveOrNull() ?: return null
        // Prefer the requested language, then English, then any available translation
        val tx = translations?.let { it[language] ?: it["en"] ?: it.entries.firstOrNull()?.value }
        // The link alone stays null when settings or its link is absent.
        return OttPromo(
            promoId,
            name ?: "",
            tx?.title ?: "",
            tx?.description ?: "",
            settings?.image ?: "",
            settings?.link?.toDomain(),
        )
    }
}
