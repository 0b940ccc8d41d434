/*
 * Serializable set of nullable collection texts: title, description, descriptionNl2br and the
 * primary and secondary button titles.
 */
package ag.obraria.ott.api.dto.content.collection

import kotlinx.serialization.Serializable

@Serializable
data class DtoCollectionTranslation(
    val title: String?,
    val description: String?,
    val descriptionNl2br: String?,
    val buttonTitle: String?,
    val secondaryButtonTitle: String?
) {
}
