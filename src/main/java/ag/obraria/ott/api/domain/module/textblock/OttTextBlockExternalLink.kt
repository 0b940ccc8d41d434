/*
 * Pairs an external URL with its logo for text block settings.
 */
package ag.obraria.ott.api.domain.module.textblock

data class OttTextBlockExternalLink(
    val url: String,
    val logo: String,
)
