package ag.obraria.avvplayer.player.drm

import ag.obraria.avvplayer.config.AVVConfigItem

/**
 * The DRM of the stream: on or off, the provider and a licence url per [DrmType].
 */
class AVVDrmData private constructor(
    val enabled: Boolean,
    val provider: String,
    val licences: Map<DrmType, String>
) : AVVConfigItem<AVVDrmData> {

    class Builder {
        private var enabled = false
        private var provider = ""
        private val licences = mutableMapOf<DrmType, String>()

        fun enabled(enabled: Boolean) = apply { this.enabled = enabled }
        fun provider(provider: String) = apply { this.provider = provider }
        fun addLicence(type: DrmType, licenceUrl: String) = apply { licences[type] = licenceUrl }
        fun build() = AVVDrmData(enabled, provider, licences)
    }
}
