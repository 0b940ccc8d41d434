package ag.obraria.avvplayer.player.drm.provider

import ag.obraria.avvplayer.player.drm.AVVDrmData
import ag.obraria.avvplayer.player.drm.DrmType

import androidx.media3.common.C
import androidx.media3.common.MediaItem

/**
 * Widevine (PlayReady if only that is given) with the licence url of the config; the DRM token,
 * when the stream access gave one, goes along as the "Authorization" header.
 */
open class DrmProviderBase : DrmProvider {
    override fun drmConfiguration(drmData: AVVDrmData, drmToken: String?): MediaItem.DrmConfiguration? {
        if (!drmData.enabled) return null
        val widevine = drmData.licences[DrmType.WIDEWINE]
        val playReady = drmData.licences[DrmType.PLAYREADY]
        val builder = when {
            widevine != null -> MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID).setLicenseUri(widevine)
            playReady != null -> MediaItem.DrmConfiguration.Builder(C.PLAYREADY_UUID).setLicenseUri(playReady)
            else -> return null
        }
        if (!drmToken.isNullOrEmpty()) {
            builder.setLicenseRequestHeaders(mapOf("Authorization" to drmToken))
        }
        return builder.build()
    }
}
