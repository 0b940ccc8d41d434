package ag.obraria.ott.api.domain.tournament

import ag.obraria.ott.api.domain.content.OttEvent

/*
* A court within a tournament (e.g. Wimbledon center court)
* @property id Court id
* @property name Court name
* @property events Events on that specific court
* @property logo Logo image of that court
* */
data class OttCourt(val id: Long, val name: String, val events: List<OttEvent>, val logo: String?)
