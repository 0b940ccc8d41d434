/*
 * Holds six integer paging fields that come with an API response.
 */
package ag.obraria.ott.api.domain

data class OttApiMeta(
    val currentPage: Int,
    val lastPage: Int,
    val perPage: Int,
    val from: Int,
    val to: Int,
    val total: Int,
)
