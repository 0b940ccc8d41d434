/*
 * Serializable locale record in which country, currency, locale and IP address may each be null.
 */
package ag.obraria.ott.api.dto.locale

import kotlinx.serialization.Serializable

@Serializable
internal data class DtoCleengLocale(
    val country: String?,
    val currency: String?,
    val locale: String?,
    val ipAddress: String?
)
