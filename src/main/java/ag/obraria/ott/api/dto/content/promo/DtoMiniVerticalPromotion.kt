/*
 * Turns a decoded mini vertical promotion element into its domain model, picking one translation
 * by language and filling absent fields with empty or false defaults.
 */
package ag.obraria.ott.api.dto.content.promo

import ag.obraria.ott.api.domain.content.OttMiniVerticalPromo
import ag.obraria.ott.api.dto.positiveOrNull
import ag.obraria.ott.api.dto.content.DtoContent
import ag.obraria.ott.api.dto.toDomain.toDomain
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This serial name identifies the element among the DtoContent subtypes when content is decoded
 * polymorphically.
 */
@SerialName("mini-vertical-promotion-element")
@Serializable
internal data class DtoMiniVerticalPromotion(
    val id: Int?,
    val name: String?,
    val translations: Map<String, DtoPromoTranslation>?,
    val settings: DtoVerticalPromotionSettings?,
) : DtoContent() {
    /**
     * The whole result is null when id is null or positiveOrNull gives null, so no promo is built
     * without a usable id.
     */
    override fun toDomain(language: String): OttMiniVerticalPromo? =
        id?.positiveOrNull()?.let { validId ->
            // Requested language first, then English, then whatever translation comes first
            val translation = translations?.get(language)
                ?: translations?.get("en")
                ?: translations?.entries?.firstOrNull()?.value
            // If translations is null or empty, title and description both become empty strings; a
            // missing link stays null rather than defaulting.
            OttMiniVerticalPromo(
                id = validId,
                name = name.orEmpty(),
                title = translation?.title.orEmpty(),
                description = translation?.description.orEmpty(),
                mobileImage = settings?.mobileImage.orEmpty(),
                desktopImage = settings?.desktopImage.orEmpty(),
                showTitle = settings?.showTitle ?: false,
                link = settings?.link?.toDomain(),
            )
        }
}
