package ag.obraria.ott.api.domain.search

/**
 * Search parameters
 *
 * @property query Query to search for
 * @property limit Amount of results
 * @property page pagination page
 */
data class OttSearchParams(
    val query: String,
    val limit: Int? = null,
    val page: Int? = null
)
