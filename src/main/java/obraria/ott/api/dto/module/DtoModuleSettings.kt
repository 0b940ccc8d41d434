/*
 * Holds one module's settings as a serializable value, with each property read from the JSON key
 * of the same name; the content, teaser and live-stream box fields share one type, and the
 * landing-page maps hold entries under string keys.
 */
package obraria.ott.api.dto.module

import kotlinx.serialization.Serializable
import obraria.ott.api.dto.content.DtoImage
import obraria.ott.api.dto.content.DtoLink
import obraria.ott.api.dto.filter.DtoFilter
import obraria.ott.api.dto.module.landingpage.DtoLandingPageDevices
import obraria.ott.api.dto.module.landingpage.DtoLandingPageFeatures
import obraria.ott.api.dto.module.landingpage.DtoLandingPageOptions

/**
 * Every property is nullable but has no default, so the default Json configuration accepts an
 * explicit null but rejects a missing key; only explicitNulls set to false turns absent keys into
 * null.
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
    val imageMobile: DtoImage?,
    val imageDesktop: DtoImage?,
    val imageBigScreen: DtoImage?,
    val textBoxElement: DtoModuleTextBoxElement?,
    val filters: List<DtoFilter>?,
    val slidesToShowDesktop: Int?,
    val slidesToShowMobile: Int?,
    val scheduleStructure: String?
)
