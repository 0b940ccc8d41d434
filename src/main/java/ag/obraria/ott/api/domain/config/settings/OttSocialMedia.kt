/*
 * Holds a url, icon and text, all required non-null strings.
 */
package ag.obraria.ott.api.domain.config.settings

data class OttSocialMedia(
    val url: String,
    val icon: String,
    val text: String
)
