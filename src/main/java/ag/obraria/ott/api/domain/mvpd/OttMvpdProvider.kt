/*
 * Holds one provider record for kotlinx.serialization, with its flags, Cleeng packages, optional
 * error messages, logo URL and user id.
 */
package ag.obraria.ott.api.domain.mvpd

import kotlinx.serialization.Serializable

/**
 * Under default decoding settings, only logoUrl and userId may be left out of the input, since
 * only they have defaults.
 */
@Serializable
data class OttMvpdProvider(
    val providerId: String?,
    val name: String?,
    val enabled: Boolean?,
    val promoted: Boolean?,
    val cleengPackages: List<OttMvpdCleengPackage>,
    val errorMessages: List<OttErrorMessage>?,
    val logoUrl: String? = null,
    val userId: String? = null
)
