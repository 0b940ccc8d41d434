/*
 * Ties an integer page ID to matching channel and content IDs.
 */
package ag.obraria.ott.api.domain.config.settings

data class OttMvpdPage(
    val pageId: Int,
    val channelId: Int,
    val contentId: Int
)
