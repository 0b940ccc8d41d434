package ag.obraria.ott.api.dto.content.video.payment

import ag.obraria.ott.api.domain.content.video.OttVideoPaymentEntitlement
import kotlinx.serialization.Serializable

@Serializable
data class DtoVideoPaymentEntitlement(
    val name: String?,
    val entitlement: String?,
    val price: String?,
    val type: String?,
    val tag: String?
) {
    /**
     * After mapping, a missing value and an empty string can no longer be told apart.
     */
    internal fun toDomain(): OttVideoPaymentEntitlement {
        return OttVideoPaymentEntitlement(
            name = name.orEmpty(),
            entitlement = entitlement.orEmpty(),
            price = price.orEmpty(),
            type = type.orEmpty(),
            tag = tag.orEmpty()
        )
    }
}
