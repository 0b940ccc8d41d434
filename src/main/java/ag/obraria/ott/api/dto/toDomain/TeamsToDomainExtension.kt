/*
 * Maps a team DTO, using -1 for a missing or negative id and "" for missing names.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.team.OttTeam
import ag.obraria.ott.api.dto.team.DtoTeam

internal fun DtoTeam.toDomain(): OttTeam {
    return OttTeam(
        id = id?.positiveOrNull() ?: -1,
        commonName = this.commonName ?: "",
        triCode = this.triCode ?: ""
    )
}
