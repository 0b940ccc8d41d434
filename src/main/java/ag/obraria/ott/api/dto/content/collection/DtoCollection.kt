/*
 * Maps a decoded collection payload to a domain OttCollection for one language, or to null when
 * its id is rejected; text comes from one chosen translation and absent values become empty
 * strings or an empty map.
 */
package ag.obraria.ott.api.dto.content.collection

import ag.obraria.ott.api.domain.content.OttCollection
import ag.obraria.ott.api.dto.content.DtoContent
import ag.obraria.ott.api.dto.content.DtoLink
import ag.obraria.ott.api.dto.positiveOrNull
import ag.obraria.ott.api.dto.toDomain.toDomain
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization uses this serial name as the type discriminator when the class is handled
 * polymorphically.
 */
@SerialName("collection")
@Serializable
data class DtoCollection(
    val id: Int?,
    val primaryLink: DtoLink?,
    val secondaryLink: DtoLink?,
    val translations: Map<String, DtoCollectionTranslation>?,
    val images: List<DtoCollectionImage>?,
    val startTime: String?
) : DtoContent() {
    override fun toDomain(language: String): OttCollection? {
        // A null id, or one that positiveOrNull turns into null, drops the whole collection.
        val positiveId = id?.positiveOrNull() ?: return null
        // Requested language first, then English, then whatever translation comes first
        val translation = translations?.get(language) ?: translations?.get("en") ?: translations?.entries?.firstOrNull()?.value
        // Unlike text, images get no English fallback. Variants with a blank key or value are
        // discarded, and associate keeps the last value for a repeated key, so if two matching
        // images both define "small", the second one's URL wins.
        return OttCollection(
            positiveId,
            primaryLink?.toDomain(),
            secondaryLink?.toDomain(),
            translation?.title ?: "",
            translation?.description ?: "",
            translation?.descriptionNl2br ?: "",
            translation?.buttonTitle ?: "",
            translation?.secondaryButtonTitle ?: "",
            images
                ?.filter { image -> image.language == language }
                ?.mapNotNull { image ->
                    image.variants?.filter { it.key.isNotBlank() && it.value.isNotBlank() }
                }
                ?.flatMap { it.entries }
                ?.associate { it.key to it.value }
                ?: emptyMap(),
            startTime ?: ""
        )
    }
}
