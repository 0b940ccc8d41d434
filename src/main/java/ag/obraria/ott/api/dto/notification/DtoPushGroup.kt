/*
 * Serializable push group whose fields, including its string-to-string translations map, may all
 * be null.
 */
package ag.obraria.ott.api.dto.notification

import kotlinx.serialization.Serializable

@Serializable
data class DtoPushGroup(
    val id: Int?,
    val icon: String?,
    val translations: Map<String, String>?,
)
