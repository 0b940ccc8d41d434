package ag.obraria.ott.api.dto

import ag.obraria.ott.api.domain.OttApiMeta
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class DtoApiMeta(
    @SerialName("current_page") val currentPage: Int?,
    val from: Int?,
    @SerialName("last_page") val lastPage: Int?,
    @SerialName("per_page") val perPage: Int?,
    val to: Int?,
    val total: Int?,
) {
    /**
     * Each absent field becomes 0, so a missing last_page cannot be told apart from a real zero.
     */
    fun toDomain(): OttApiMeta = OttApiMeta(
        currentPage = currentPage ?: 0,
        lastPage = lastPage ?: 0,
        perPage = perPage ?: 0,
        from = from ?: 0,
        to = to ?: 0,
        total = total ?: 0,
    )
}
