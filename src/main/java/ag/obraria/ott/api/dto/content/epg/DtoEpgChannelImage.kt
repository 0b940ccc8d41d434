/*
 * An EPG channel image: its url and a map of variant urls.
 */
package ag.obraria.ott.api.dto.content.epg

import kotlinx.serialization.Serializable

@Serializable
internal data class DtoEpgChannelImage(
    val url: String?,
    val variants: Map<String, String>?
)
