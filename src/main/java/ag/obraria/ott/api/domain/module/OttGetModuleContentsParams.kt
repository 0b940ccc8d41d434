/*
 * Describes a request for one module's contents, with optional paging and an optional filter made
 * of schedule flags, a date-time window and free-form custom pairs. Each level has a builder: set
 * fields in any order, then call build; unset fields stay null and custom stays empty.
 */
package ag.obraria.ott.api.domain.module

data class OttGetModuleContentsParams(
    val moduleId: Int,
    val filter: Filter? = null,
    val limit: Int? = null,
    val page: Int? = null,
) {
    /**
     * The module id is fixed when the builder is created, while filter, limit and page stay null
     * until set.
     */
    class Builder(private val id: Int) {
        private var filter: Filter? = null
        private var limit: Int? = null
        private var page: Int? = null

        fun filter(filter: Filter?) = apply { this.filter = filter }
        fun limit(limit: Int?) = apply { this.limit = limit }
        fun page(page: Int?) = apply { this.page = page }

        fun build(): OttGetModuleContentsParams =
            OttGetModuleContentsParams(
                moduleId = id,
                filter = filter,
                limit = limit,
                page = page,
            )
    }

    data class Filter(
        val isSchedule: Boolean? = null,
        val onlyPastContents: Boolean? = null,
        val dateTimeFrom: String? = null,
        val dateTimeTo: String? = null,
        val custom: Map<String, String> = emptyMap(),
    ) {
        class Builder {
            private var isSchedule: Boolean? = null
            private var onlyPastContents: Boolean? = null
            private var dateTimeFrom: String? = null
            private var dateTimeTo: String? = null
            /**
             * Mutable while building; build copies it with toMap, so later addCustom calls leave
             * an already built Filter unchanged.
             */
            private val custom = mutableMapOf<String, String>()

            fun isSchedule(isSchedule: Boolean?) = apply { this.isSchedule = isSchedule }

            /**
             * Unlike isSchedule, this setter and the date-time ones take non-null values, so they
             * cannot reset a field to null.
             */
            fun onlyPastContents(onlyPastContents: Boolean) = apply { this.onlyPastContents = onlyPastContents }

            fun dateTimeFrom(dateTimeFrom: String) = apply { this.dateTimeFrom = dateTimeFrom }

            fun dateTimeTo(dateTimeTo: String) = apply { this.dateTimeTo = dateTimeTo }

            fun addCustom(
                key: String,
                value: String,
            ) = apply {
                // A repeated key overwrites the earlier value: adding ("a","1") then ("a","2")
                // leaves a=2.
                custom[key] = value
            }

            fun build(): Filter =
                Filter(
                    isSchedule = isSchedule,
                    onlyPastContents = onlyPastContents,
                    dateTimeFrom = dateTimeFrom,
                    dateTimeTo = dateTimeTo,
                    custom = custom.toMap(),
                )
        }
    }
}
