/*
 * Holds optional sort, limit and page values, which its Builder can set one at a time.
 */
package ag.obraria.ott.api.domain.epg

data class OttGetEpgChannelsParams (
    val sort: String?,
    val limit : Int?,
    val page : Int?)
{
    class Builder {
        private var limit : Int? = null
        private var page : Int? = null
        private var sort: String? = null
        fun sort(sort: String)  = apply { this.sort = sort }
        fun limit(limit: Int)  = apply { this.limit = limit }
        fun page(page : Int) = apply { this.page = page }
        /**
         * Fields never set stay null, so building a fresh Builder yields all-null params.
         */
        fun build() = OttGetEpgChannelsParams(sort, limit, page)
    }
}
