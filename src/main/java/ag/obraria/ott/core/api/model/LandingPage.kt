/*
 * Holds landing page content: a translated sign-up button and feature list, a logo, and a
 * background image or video. Every field is nullable, so callers must handle any missing part.
 */
package ag.obraria.ott.core.api.model

data class LandingPage(
    val buttonSignUp: Translations<Button>?,
    val logo: Image?,
    val backgroundImage: Image?,
    val backgroundVideo: String?,
    val features: Translations<Features>?,
) {
    data class Button(
        val buttonText: String?,
        val price: String?
    )

    data class Features(
        val features: List<Feature>?
    )

    data class Feature(
        val title: String?,
        val description: String?,
        val image: Image?,
        val orientation: String?,
    )
}
