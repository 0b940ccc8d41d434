/*
 * Maps a team DTO to OttTeam, replacing a missing or negative id with -1 and missing names with
 * empty strings.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.team.OttTeam
import obraria.ott.api.dto.team.DtoTeam

fun DtoTeam.toDomain() = OttTeam(
    id = this.id?.positiveOrNull() ?: -1,
    commonName = this.commonName.orEmpty(),
    triCode = this.triCode.orEmpty()
)
