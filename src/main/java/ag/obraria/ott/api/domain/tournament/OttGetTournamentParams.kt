package ag.obraria.ott.api.domain.tournament

/**
 * Parameters to fetch a tournament
 * @property id Tournament id
 * @property eventsFromDate Filter events after date
 * @property eventsToDate Filter events before date
 */
data class OttGetTournamentParams (
    val id: Int,
    val eventsFromDate: String?,
    val eventsToDate: String?
)
