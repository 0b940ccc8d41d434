/*
 * Looks up translations by key, each key mapping language codes to text.
 */
package ag.obraria.ott.api.domain.translation

data class OttTranslations(
    private val default: Map<String, String>,
    private val all: Map<String, Map<String, String>>,
) {
    /**
     * With no translation, returns def, which defaults to the key.
     */
    fun get(key: String, def: String = key): String {
        return getOrNull(key) ?: def
    }

    // Prefers the English translation, otherwise the first one available
    fun getOrNull(key: String): String? {
        return all[key]?.get("en") ?: all[key]?.values?.firstOrNull()
    }

    /**
     * No fallback to other languages.
     */
    fun getByLanguage(language: String, key: String): String? {
        return all[key]?.get(language)
    }
}
