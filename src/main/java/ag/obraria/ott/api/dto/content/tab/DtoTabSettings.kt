/*
 * Serializable tab settings that pair required content box fields with a nullable flag for hiding
 * empty lanes.
 */
package ag.obraria.ott.api.dto.content.tab

import ag.obraria.ott.api.dto.module.DtoModuleContentBoxFields
import kotlinx.serialization.Serializable

@Serializable
data class DtoTabSettings(
    val contentBoxFields: DtoModuleContentBoxFields,
    val hideLaneIfContentIsEmpty: Boolean?
) {
    companion object
}
