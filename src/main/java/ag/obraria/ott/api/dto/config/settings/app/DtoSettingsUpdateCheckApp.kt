/*
 * A serializable settings model for an app update check, with every field nullable and the dialog
 * texts nested in editorial.
 */
package ag.obraria.ott.api.dto.config.settings.app

import kotlinx.serialization.Serializable

@Serializable
data class DtoSettingsUpdateCheckApp(
	val build: Int?,
	val active: Boolean?,
	val version: String?,
	val editorial: DtoSettingsUpdateCheckAppEditorial?,
	val ignorable: Boolean?,
	val storeLink: String?
)
