/*
 * Serializable error entry holding a nullable id, primary and secondary texts, and a nested device
 * category.
 */
package ag.obraria.ott.api.domain.mvpd

import kotlinx.serialization.Serializable

@Serializable
data class OttErrorItem(
    val id: Int?,
    val textPrimary: String?,
    val textSecondary: String?,
    val deviceCategory: OttDeviceCategory?
)
