/*
 * Holds one page's title, description, target and url for kotlinx serialization; any field may be
 * null; no value equality.
 */
package ag.obraria.ott.api.dto.page

import kotlinx.serialization.Serializable

@Serializable
class DtoPageTranslation(
    val title: String?,
    val description: String?,
    val target: String?,
    val url: String?
)
