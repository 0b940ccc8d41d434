/*
 * Carries a serializable user profile that groups identity, contact and login fields with offer
 * and transaction lists, a capture status and an SSO profile.
 */
package ag.obraria.ott.api.dto.profile

import ag.obraria.ott.api.dto.capture.DtoCleengCapture
import kotlinx.serialization.Serializable

/**
 * Every property is nullable but has no default, so decoding accepts explicit nulls yet rejects a
 * missing key unless the Json configuration relaxes that.
 */
@Serializable
data class DtoCleengProfile(
    val id: Long?,
    val externalId: String?,
    val offers: List<DtoCleengOffer>?,
    val transactions: List<DtoCleengTransaction>?,
    val email: String?,
    val firstName: String?,
    val lastName: String?,
    val country: String?,
    val regDate: String?,
    val lastLoginDate: String?,
    val lastUserIp: String?,
    val captureStatus: DtoCleengCapture?,
    val ssoProfile: DtoSsoProfile?,
)
