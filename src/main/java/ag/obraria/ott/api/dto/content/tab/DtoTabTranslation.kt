/*
 * Serializable tab text, holding a title and a description, either of which may be null.
 */
package ag.obraria.ott.api.dto.content.tab

import kotlinx.serialization.Serializable

@Serializable
data class DtoTabTranslation(
    val title: String?,
    val description: String?
) {
    companion object
}
