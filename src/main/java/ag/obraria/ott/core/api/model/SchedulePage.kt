/*
 * Holds one page of a paged video schedule: the video list, navigation links and paging metadata,
 * with liveCount filtering the list by each entry's isLive flag.
 */
package ag.obraria.ott.core.api.model

data class SchedulePage (
    val data: List<Video>,
    val links: Links,
    val meta: Meta){
        /**
         * Counts entries whose isLive is true. An empty data list gives 0.
         */
        fun liveCount():Int = data.filter { it.isLive }.size

        /**
         * per_page is typed String, while every other count here is Int.
         */
        data class Meta(
            val current_page: Int,
            val from: Int,
            val last_page: Int,
            val path: String,
            val per_page: String,
            val to: Int,
            val total: Int
        )

        /**
         * Only prev and next are nullable, so readers must handle null there.
         */
        data class Links(
            val first: String,
            val last: String,
            val prev: String?,
            val next: String?
        )
}
