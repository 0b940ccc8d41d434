/*
 * Serializable holder of a device category's id and name, both nullable.
 */
package ag.obraria.ott.api.domain.mvpd

import kotlinx.serialization.Serializable

@Serializable
data class OttDeviceCategory(
    val id: Int?,
    val name: String?
)
