/*
 * Maps provider type strings to DrmProvider classes and creates a fresh instance through the
 * no-argument constructor, falling back to DrmProviderBase for unknown types.
 */
package ag.obraria.avvplayer.player.drm.provider

class DrmProviderFactory {
    private val map: HashMap<String, Class<out DrmProvider>> = HashMap()

    fun createDrmProvider(type: String): DrmProvider {
        return map[type]?.newInstance() ?: DrmProviderBase()
    }

    fun add(type: String, provider: Class<out DrmProvider>) {
        map[type] = provider
    }
}
