/*
 * The translation keys for the title, text and buttons of the update prompt.
 */
package ag.obraria.ott.api.domain.config.settings.update

data class OttUpdateCheckAppTranslationKeys(
    val text: String,
    val title: String,
    val closeButton: String,
    val storeButton: String
)
