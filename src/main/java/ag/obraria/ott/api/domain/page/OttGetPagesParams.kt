/*
 * Holds the optional query settings for fetching pages: a filter, a limit and a sort string, each
 * nullable. Both builders collect values through chained setters that return the builder itself.
 * build() copies whatever was set and leaves anything unset as null.
 */
package ag.obraria.ott.api.domain.page

data class OttGetPagesParams(val filter: Filter?, val limit: Int?, val sort: String?) {
    class Builder {
        private var filter: Filter? = null
        private var limit: Int? = null
        private var sort: String? = null

        fun filter(filter: Filter?) = apply { this.filter = filter }
        fun limit(limit: Int?) = apply { this.limit = limit }
        /**
         * Unlike filter and limit, sort takes a non-null String, so this builder can set it but
         * cannot clear it back to null.
         */
        fun sort(sort: String) = apply { this.sort = sort }

        fun build() = OttGetPagesParams(filter, limit, sort)
    }

    data class Filter(
        val isPublished: Boolean?,
        val hasCompetitor: Boolean?,
        val competitor: String?,
        val hasCat3: Boolean?,
        val cat3: String?,
        val slug: String?
    ) {
        /**
         * Its fields are public vars, so callers may assign them directly instead of chaining.
         * Only the isPublished setter also accepts null.
         */
        class Builder {
            var isPublished: Boolean? = null
            var hasCompetitor: Boolean? = null
            var competitor: String? = null
            var hasCat3: Boolean? = null
            var cat3: String? = null
            var slug: String? = null

            fun isPublished(isPublished: Boolean?) = apply { this.isPublished = isPublished }
            fun hasCompetitor(hasCompetitor: Boolean) = apply { this.hasCompetitor = hasCompetitor }
            fun competitor(competitor: String) = apply { this.competitor = competitor }
            fun hasCat3(hasCat3: Boolean) = apply { this.hasCat3 = hasCat3 }
            fun cat3(cat3: String) = apply { this.cat3 = cat3 }
            fun slug(slug: String) = apply { this.slug = slug }

            fun build() = Filter(isPublished, hasCompetitor, competitor, hasCat3, cat3, slug)
        }
    }
}
