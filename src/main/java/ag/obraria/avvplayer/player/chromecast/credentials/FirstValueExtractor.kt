/*
 * Returns the value stored under the map's first key in iteration order, or an empty string when
 * the map is empty or that value is null.
 */
package ag.obraria.avvplayer.player.chromecast.credentials

import io.reactivex.rxjava3.functions.Function

internal object FirstValueExtractor : Function<Map<String, String>,String> {
    override fun apply(result: Map<String, String>): String {
        return if (result.keys.isNotEmpty()) {
            result[result.keys.first()] ?: ""
        } else ""
    }
}
