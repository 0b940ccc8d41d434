/*
 * Wraps OttTranslations so that lookups drop a leading mobile_app_ prefix, and opt falls back to a
 * caller-supplied default.
 */
package ag.obraria.ott.core.api.model

import ag.obraria.ott.api.domain.translation.OttTranslations

data class TranslationsData(
    val translations: OttTranslations
) {
    operator fun get(key: String): String? {
        // Keys with and without the prefix resolve to the same entry, for example mobile_app_title
        // and title.
        val key = key.removePrefix("mobile_app_")
        return translations.getOrNull(key)
    }

    fun opt(key: String, opt: String = ""): String {
        return get(key) ?: opt
    }
}
