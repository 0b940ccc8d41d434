package ag.obraria.ott.api.domain.session

/**
 * Contains information about a device's active sessions
 *
 * @property id Session id
 * @property meta Meta data of the device, may be null if not available
 * @property createdAt Timestamp of creation
 * @property isCurrent True if the session is the one currently in use
 */
data class OttSession(
    val id: String,
    val meta: OttSessionMetadata?,
    val createdAt: Long,
    val isCurrent: Boolean
)
