package ag.obraria.ott.api.dto.module

import ag.obraria.ott.api.dto.content.DtoImage
import ag.obraria.ott.api.dto.content.DtoLink
import ag.obraria.ott.api.dto.filter.DtoFilter
import ag.obraria.ott.api.dto.module.landingpage.DtoLandingPageDevices
import ag.obraria.ott.api.dto.module.landingpage.DtoLandingPageFeatures
import ag.obraria.ott.api.dto.module.landingpage.DtoLandingPageOptions
import kotlinx.serialization.Serializable

/**
 * DTO for module settings
 *
 */
@Serializable
data class DtoModuleSettings(
    val showTitle: Boolean?,
    val maximumTeaserElements: String?,
    val contentBoxFields: DtoModuleContentBoxFields?,
    val teaserBoxFields: DtoModuleContentBoxFields?,
    val liveStreamBoxFields: DtoModuleContentBoxFields?,
    val logo: String?,
    val backgroundImage: String?,
    val landingPageOptions: Map<String, DtoLandingPageOptions>?,
    val landingPageFeatures: Map<String, DtoLandingPageFeatures>?,
    val landingPageDevices: Map<String, DtoLandingPageDevices>?,
    val showBanner: String?,
    val showContentLaneTitle: Boolean?,
    val showGradientOverlay: Boolean?,
    val link: DtoLink?,
    val showMoreLink: DtoLink?,
    val imageMobile: DtoImage?,
    val imageDesktop: DtoImage?,
    val imageBigScreen: DtoImage?,
    val textBoxElement: DtoModuleTextBoxElement?,
    val filters: List<DtoFilter>?,
    val slidesToShowDesktop: Int?,
    val slidesToShowMobile: Int?,
    val scheduleStructure: String?,
    val alignVerticalOnMobileApp: Boolean?,
    val hideLaneIfContentIsEmpty: Boolean?,
    val contentBadgesSettings: DtoContentBadgesSettings?,
    // Optional; omitted from the output when null
    val bannerLink: DtoLink? = null
)
