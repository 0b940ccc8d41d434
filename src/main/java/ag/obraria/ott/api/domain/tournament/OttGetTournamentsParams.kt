package ag.obraria.ott.api.domain.tournament

/*
* Parameter container to fetch tournaments
* @property status tournament status
* @property categoryIds API category ids
* @property limit Amount of results
* @property page pagination page
* */
data class OttGetTournamentsParams(val status: OttTournamentStatus?, val categoryIds: List<Int>, val limit: Int?, val page: Int?)
