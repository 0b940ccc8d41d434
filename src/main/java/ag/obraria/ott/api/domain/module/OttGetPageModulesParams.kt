/*
 * Paging request for a page's modules by id, where limit and page are optional.
 */
package ag.obraria.ott.api.domain.module

data class OttGetPageModulesParams(
    val id: Int,
    val limit: Int? = null,
    val page: Int? = null,
)
