package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.module.OttContentBadgesSettings
import ag.obraria.ott.api.domain.module.OttContentScheduleSlides
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.api.domain.module.OttModuleSettings
import ag.obraria.ott.api.domain.module.OttModuleTemplate
import ag.obraria.ott.api.domain.module.OttModuleType
import ag.obraria.ott.api.domain.module.landingpage.OttLandingPageSettings
import ag.obraria.ott.api.domain.module.promotion.OttHorizontalPromotionSettings
import ag.obraria.ott.api.domain.module.textblock.OttTextBlockExternalLink
import ag.obraria.ott.api.domain.module.textblock.OttTextBlockSettings
import ag.obraria.ott.api.dto.module.DtoContentBadgesSettings
import ag.obraria.ott.api.dto.module.DtoContentScheduleSlides
import ag.obraria.ott.api.dto.module.DtoModule
import ag.obraria.ott.api.dto.module.DtoModuleContentBoxFields
import ag.obraria.ott.api.dto.module.DtoModuleSettings
import ag.obraria.ott.api.dto.module.DtoModuleTemplate
import ag.obraria.ott.api.dto.module.DtoModuleType

fun DtoModule.toDomain(language: String): OttModule? {
    // A null type or template makes the whole module null rather than a module with defaults; a
    // present one is always converted, so only absence drops the module.
    val type = type?.toDomain() ?: return null
    val template = template?.toDomain() ?: return null
    // Which entry counts as first depends on the iteration order of the translations map.
    val t = translations?.entries?.firstOrNull()?.value
    val en = translations?.get("en")
    val lang = translations?.get(language)
    // Requested language first, then English, then the first available translation
    val anyT = lang ?: en ?: t

    return OttModule(
        id = id?.let { it.positiveOrNull() } ?: -1,
        name = name ?: "",
        title = anyT?.title ?: "",
        description = anyT?.description ?: "",
        type = type,
        template = template,
        settings = settings?.toDomain(language,type),
        hasSchedule = hasSchedule ?: false
    )
}

/**
 * At most one of the three type-specific settings is filled, chosen by type.mapping; the other two
 * stay null, and a mapping matching no branch leaves all three null.
 */
fun DtoModuleSettings.toDomain(language: String, type: OttModuleType): OttModuleSettings {
    val filterList = filters?.map { it.toDomain(language) } ?: emptyList()

    var landingPageSettings: OttLandingPageSettings? = null
    var promotionSettings: OttHorizontalPromotionSettings? = null
    var textBlockSettings: OttTextBlockSettings? = null

    // Mapping strings are compared exactly, so a type converted with a null mapping (turned into
    // "") reaches no branch.
    when (type.mapping) {
        "text-block" -> {
            // Requested language, English, first translation, then the plain description
            val text = textBoxElement?.translations?.get(language)
                ?: textBoxElement?.translations?.get("en")
                ?: textBoxElement?.translations?.values?.firstOrNull()
                ?: textBoxElement?.description
                ?: ""
            // Arguments are positional, so their order must match the OttTextBlockSettings
            // constructor parameters.
            textBlockSettings = OttTextBlockSettings(
                showBanner ?: "",
                text,
                textBoxElement?.align ?: "",
                textBoxElement?.textAlign ?: "",
                textBoxElement?.showLogo ?: false,
                textBoxElement?.logo ?: "",
                textBoxElement?.externalLinks?.map { link ->
                    OttTextBlockExternalLink(link.url ?: "", link.logo ?: "")
                } ?: emptyList(),
                textBoxElement?.isBanner ?: false,
                bannerLink?.toDomain()
            )
        }
        "horizontal-promotion" -> {
            promotionSettings = OttHorizontalPromotionSettings(
                showBanner ?: "",
                showContentLaneTitle ?: false,
                showGradientOverlay ?: false,
                link?.toDomain(),
                imageMobile?.url ?: "",
                imageDesktop?.url ?: "",
                imageBigScreen?.url ?: ""
            )
        }
        "landing-page" -> {
            // Options, features and devices each fall back on their own, so options may come from
            // English while features come from the requested language.
            val options = landingPageOptions?.get(language)
                ?: landingPageOptions?.get("en")
                ?: landingPageOptions?.values?.firstOrNull()
            val features = landingPageFeatures?.get(language)
                ?: landingPageFeatures?.get("en")
                ?: landingPageFeatures?.values?.firstOrNull()
            val devices = landingPageDevices?.get(language)
                ?: landingPageDevices?.get("en")
                ?: landingPageDevices?.values?.firstOrNull()
            // Missing options stay null, while missing features or devices become empty lists and
            // an empty devices title.
            landingPageSettings = OttLandingPageSettings(
                logo ?: "",
                backgroundImage ?: "",
                options?.toDomain(),
                features?.features?.map { it.toDomain() } ?: emptyList(),
                devices?.title ?: "",
                devices?.devices?.map { it.toDomain() } ?: emptyList()
            )
        }
    }

    return OttModuleSettings(
        showTitle ?: false,
        maximumTeaserElements?.toIntOrNull()?.let { it.positiveOrNull() } ?: -1,
        slidesToShowDesktop ?: 0,
        slidesToShowMobile ?: 0,
        contentBoxFields?.toDomain(),
        teaserBoxFields?.toDomain(),
        liveStreamBoxFields?.toDomain(),
        landingPageSettings,
        promotionSettings,
        textBlockSettings,
        filterList,
        scheduleStructure ?: "",
        alignVerticalOnMobileApp ?: false,
        hideLaneIfContentIsEmpty ?: false,
        showMoreLink?.toDomain(),
        contentBadgesSettings?.toDomain()
    )
}

/**
 * The six fields are copied unchanged, with no defaults, so any nulls carry through to the domain
 * object.
 */
fun DtoModuleContentBoxFields.toDomain(): OttModuleContentBoxFields {
    return OttModuleContentBoxFields(
        field1 = this.field1,
        field2 = this.field2,
        field3 = this.field3,
        field4 = this.field4,
        field5 = this.field5,
        field6 = this.field6
    )
}

/**
 * The badge flags pass through unchanged; only the nested schedule slides are converted, and they
 * stay null when absent.
 */
fun DtoContentBadgesSettings.toDomain(): OttContentBadgesSettings {
    return OttContentBadgesSettings(
        liveBadgeEnabled,
        vodBadgeEnabled,
        scheduleSlides?.toDomain()
    )
}

fun DtoContentScheduleSlides.toDomain(): OttContentScheduleSlides {
    return OttContentScheduleSlides(
        liveBadgeEnabled,
        vodBadgeEnabled,
        epgBadgeEnabled
    )
}

/**
 * A missing or rejected id becomes -1 and a missing name becomes "", so a template never causes a
 * null here.
 */
fun DtoModuleTemplate.toDomain(): OttModuleTemplate {
    return OttModuleTemplate(
        id?.let { it.positiveOrNull() } ?: -1,
        name ?: ""
    )
}

fun DtoModuleType.toDomain(): OttModuleType {
    return OttModuleType(
        id?.let { it.positiveOrNull() } ?: -1,
        name ?: "",
        mapping ?: ""
    )
}
