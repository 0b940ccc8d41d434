/*
 * Serializable error payload whose id, display name and list of error items may each be null.
 */
package ag.obraria.ott.api.domain.mvpd

import kotlinx.serialization.Serializable

@Serializable
data class OttErrorMessage(
    val id: Int?,
    val displayName: String?,
    val items: List<OttErrorItem>?
)
