/*
 * Serializable app name, version and device name, each allowed to be null.
 */
package ag.obraria.ott.api.dto.session

import kotlinx.serialization.Serializable

@Serializable
data class DtoSessionMetadata(
	val appName: String?,
	val appVersion: String?,
	val appDeviceName: String?
)
