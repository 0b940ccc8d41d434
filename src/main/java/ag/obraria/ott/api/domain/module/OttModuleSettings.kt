/*
 * Gathers a module's display and layout options into one immutable value. Nested settings objects
 * and box field sets are nullable, so any of them may be left unset. Counts, flags, filters and
 * the schedule structure string must always be supplied.
 */
package ag.obraria.ott.api.domain.module

import ag.obraria.ott.api.domain.content.OttLink
import ag.obraria.ott.api.domain.filter.OttFilter
import ag.obraria.ott.api.domain.module.landingpage.OttLandingPageSettings
import ag.obraria.ott.api.domain.module.promotion.OttHorizontalPromotionSettings
import ag.obraria.ott.api.domain.module.textblock.OttTextBlockSettings

/**
 * One box field type serves content, teaser and live stream boxes alike, and no ranges are checked
 * on counts.
 */
data class OttModuleSettings(
    val showTitle: Boolean,
    val maximumTeaserElements: Int,
    val slidesToShowDesktop: Int,
    val slidesToShowMobile: Int,
    val contentBoxFields: OttModuleContentBoxFields?,
    val teaserBoxFields: OttModuleContentBoxFields?,
    val liveStreamBoxFields: OttModuleContentBoxFields?,
    val landingPageSettings: OttLandingPageSettings?,
    val horizontalPromotionSettings: OttHorizontalPromotionSettings?,
    val textBlockSettings: OttTextBlockSettings?,
    val filters: List<OttFilter>,
    val scheduleStructure: String,
    val alignVerticalOnMobileApp: Boolean,
    val hideLaneIfContentIsEmpty: Boolean,
    val showMoreLink: OttLink?,
    val contentBadgesSettings: OttContentBadgesSettings?,
)
