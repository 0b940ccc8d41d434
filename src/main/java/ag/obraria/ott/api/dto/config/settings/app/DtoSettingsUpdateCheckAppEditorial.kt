/*
 * A serializable group of nullable strings, nested in DtoSettingsUpdateCheckApp as its editorial
 * field.
 */
package ag.obraria.ott.api.dto.config.settings.app

import kotlinx.serialization.Serializable

@Serializable
data class DtoSettingsUpdateCheckAppEditorial(
	val text: String?,
	val title: String?,
	val closeButton: String?,
	val storeButton: String?
)
