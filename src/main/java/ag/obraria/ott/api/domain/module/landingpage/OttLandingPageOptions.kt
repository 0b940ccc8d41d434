/*
 * Groups a price string with three button label texts as one immutable value.
 */
package ag.obraria.ott.api.domain.module.landingpage

data class OttLandingPageOptions(
    val buttonText: String,
    val price: String,
    val buttonTextSignUp : String,
    val buttonTextFinishPayment: String,
)
