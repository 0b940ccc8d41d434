package ag.obraria.avvplayer.player.drm.provider

import ag.obraria.avvplayer.player.drm.AVVDrmData

import androidx.media3.common.MediaItem

/**
 * Turns the config's DRM data and the stream's token into the DRM of the media item.
 */
interface DrmProvider {
    fun drmConfiguration(drmData: AVVDrmData, drmToken: String?): MediaItem.DrmConfiguration?
}
