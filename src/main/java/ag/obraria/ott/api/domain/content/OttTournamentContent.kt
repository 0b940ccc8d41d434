/*
 * Holds one tournament's id, name, start time, courts and optional image as an OttContent item.
 */
package ag.obraria.ott.api.domain.content

import ag.obraria.ott.api.domain.tournament.OttCourt

data class OttTournamentContent(override val id: Int, override val name: String, val startTime: String, val courts: List<OttCourt>, val image: String?) : OttContent
