/*
 * The update check for one platform's app: its build, version, whether it is active or ignorable,
 * and its store link.
 */
package ag.obraria.ott.api.domain.config.settings.update

data class OttUpdateCheckApp(
    val build: Int,
    val active: Boolean,
    val version: String,
    val translationKeys: OttUpdateCheckAppTranslationKeys,
    val ignorable: Boolean,
    val storeLink: String
)
