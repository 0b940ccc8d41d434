package ag.obraria.ott.core.api.model

import java.util.Locale

class Translations<T> : HashMap<String, T>() {

    // Device language first, then English, then any available translation
    fun get(): T? {
        return get(Locale.getDefault().language) ?: get("en") ?: values.firstOrNull()
    }

    /**
     * Returns this same map rather than a copy, so calls can chain.
     */
    fun addAndReturnTranslation(key: String, value: T): Translations<T> {
        put(key, value)
        return this
    }
}
