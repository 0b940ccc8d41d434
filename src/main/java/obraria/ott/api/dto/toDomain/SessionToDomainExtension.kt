/*
 * Maps session DTOs to domain sessions, and absent strings become empty strings.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.session.OttSession
import obraria.ott.api.domain.session.OttSessionMetadata
import obraria.ott.api.dto.session.DtoSession
import obraria.ott.api.dto.session.DtoSessionMetadata

/**
 * A missing or negative createdAt becomes -1, a null isCurrent counts as false, and absent
 * metadata stays null.
 */
fun DtoSession.toDomain() =
    OttSession(
        id = this.id.orEmpty(),
        metadata = this.meta?.toDomain(),
        createdAt = this.createdAt?.positiveOrNull() ?: -1L,
        isCurrent = this.isCurrent ?: false
    )

private fun DtoSessionMetadata.toDomain() = OttSessionMetadata(
    appName = this.appName.orEmpty(),
    appVersion = this.appVersion.orEmpty(),
    appDeviceName = this.appDeviceName.orEmpty()
)
