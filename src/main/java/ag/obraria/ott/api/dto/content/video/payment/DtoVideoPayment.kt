package ag.obraria.ott.api.dto.content.video.payment

import ag.obraria.ott.api.domain.content.video.OttVideoPayment
import kotlinx.serialization.Serializable

@Serializable
data class DtoVideoPayment(
    val id: Int?,
    val name: String?,
    val entitlements: List<DtoVideoPaymentEntitlement>?
) {
    // Payment type ids: 1 = free, 2 = registration, 3 = paid; unknown ids fall back to free.
    internal fun toDomain(): OttVideoPayment = when (id) {
        // A null name becomes an empty string in every branch.
        1 -> OttVideoPayment.Free(name.orEmpty())
        2 -> OttVideoPayment.Register(name.orEmpty())
        3 -> OttVideoPayment.Pay(
            name.orEmpty(),
            entitlements?.map { it.toDomain() } ?: emptyList()
        )
        else -> OttVideoPayment.Free(name.orEmpty())
    }
}
