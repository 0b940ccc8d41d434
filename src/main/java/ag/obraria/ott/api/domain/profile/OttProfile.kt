/*
 * Models a user profile as a closed set of three variants, so a `when` over OttProfile can be
 * exhaustive without an else branch. The Cleeng variant carries account details, offers,
 * transactions and optional capture and SSO data. The NHL variant always wraps one Cleeng profile,
 * while the OAuth variant may hold none.
 */
package ag.obraria.ott.api.domain.profile

import ag.obraria.ott.api.domain.capture.OttCleengCapture
import ag.obraria.ott.api.domain.profile.cleeng.OttCleengOffer
import ag.obraria.ott.api.domain.profile.cleeng.OttCleengTransaction

sealed class OttProfile {
    data class OttCleengProfile(
        val id: Long,
        val email: String,
        val firstName: String,
        val lastName: String,
        val country: String,
        val regDate: String,
        val lastLoginDate: String,
        val lastUserIp: String,
        val externalId: String,
        val zipCode: String,
        val offers: List<OttCleengOffer>,
        val transactions: List<OttCleengTransaction>,
        val captureStatus: OttCleengCapture?,
        val ssoProfile: OttSsoProfile?
    ) : OttProfile()

    data class OttNhlProfile(
        val cleeng: OttCleengProfile,
        val email: String,
        val firstName: String,
        val lastName: String,
        val address: String,
        val countryCode: String,
        val city: String,
        val postalCode: String,
        val favoriteTeamId: Int,
        val favoriteTeamName: String
    ) : OttProfile()

    /**
     * Here cleeng is nullable, unlike in OttNhlProfile, so callers must handle an OAuth profile
     * that has no Cleeng account.
     */
    data class OttOAuthProfile(
        val cleeng: OttCleengProfile?,
        val sub: String,
        val email: String,
        val emailVerified: Boolean
    ) : OttProfile()
}
