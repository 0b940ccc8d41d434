/*
 * The texts of a landing page's buttons and a price; each may be null.
 */
package ag.obraria.ott.api.dto.module.landingpage

import kotlinx.serialization.Serializable

@Serializable
data class DtoLandingPageOptions(
    val buttonText: String?,
    val price: String?,
    val buttonTextSignUp: String?,
    val buttonTextFinishPayment: String?,
)
