/*
 * A user session: its id, metadata and creation time, and whether it is the current session.
 */
package ag.obraria.ott.api.dto.session

import kotlinx.serialization.Serializable

@Serializable
data class DtoSession(
    val id: String?,
    val meta: DtoSessionMetadata?,
    val createdAt: Long?,
    val isCurrent: Boolean?,
)
