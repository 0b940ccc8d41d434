/*
 * Seven nullable fields, so a payload may leave any of them out.
 */
package ag.obraria.ott.core.api.model

data class Meta(
    val current_page: Int?,
    val from: Int?,
    val last_page: Int?,
    val path: String?,
    val per_page: Int?,
    val to: Int?,
    val total: Int?
)
