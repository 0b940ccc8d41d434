/*
 * Maps a session DTO and its optional metadata into domain objects. A missing string becomes "", a
 * missing or negative creation time becomes -1, and a missing current flag becomes false.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.session.OttSession
import ag.obraria.ott.api.domain.session.OttSessionMetadata
import ag.obraria.ott.api.dto.session.DtoSession
import ag.obraria.ott.api.dto.session.DtoSessionMetadata

internal fun DtoSession.toDomain(): OttSession {
    return OttSession(
        id = this.id ?: "",
        meta = this.meta?.toDomain(),
        createdAt = this.createdAt?.positiveOrNull() ?: -1,
        isCurrent = this.isCurrent ?: false
    )
}

/**
 * Used only for the session's meta field, which stays null when the DTO has no metadata.
 */
private fun DtoSessionMetadata.toDomain(): OttSessionMetadata {
    return OttSessionMetadata(
        appName = this.appName ?: "",
        appVersion = this.appVersion ?: "",
        appDeviceName = this.appDeviceName ?: ""
    )

}
