/*
 * Immutable text block module settings: description, alignment, logo, external links and banner
 * options.
 */
package ag.obraria.ott.api.domain.module.textblock

import ag.obraria.ott.api.domain.content.OttLink

data class OttTextBlockSettings(
    val showBanner: String,
    val description: String,
    val align: String,
    val textAlign: String,
    val showLogo: Boolean,
    val logo: String,
    val externalLinks: List<OttTextBlockExternalLink>,
    val isBanner: Boolean,
    val bannerLink: OttLink? = null,
)
