/*
 * Holds a module's display settings as one immutable value: carousel sizes per device, optional
 * box, section and promotion settings, and filters. As a data class it gets value equality and
 * copy.
 */
package obraria.ott.api.domain.module

import obraria.ott.api.domain.filter.OttFilter
import obraria.ott.api.domain.module.landingpage.OttLandingPageSettings
import obraria.ott.api.domain.module.promotion.OttHorizontalPromotionSettings
import obraria.ott.api.domain.module.textblock.OttTextBlockSettings

/**
 * The content, teaser and live stream boxes share one field type, and each may be null.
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
        val scheduleStructure: String)
