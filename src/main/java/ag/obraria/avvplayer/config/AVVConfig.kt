package ag.obraria.avvplayer.config

import ag.obraria.avvplayer.player.advertisement.AVVAdvertisementConfiguration
import ag.obraria.avvplayer.player.analytics.AVVAnalytics
import ag.obraria.avvplayer.player.chromecast.AVVCasting
import ag.obraria.avvplayer.player.customMessage.CustomUserMessages
import ag.obraria.avvplayer.player.drm.AVVDrmData
import ag.obraria.avvplayer.player.endscreen.AVVEndScreen
import ag.obraria.avvplayer.player.feature.AVVFeatureConfig
import ag.obraria.avvplayer.player.mediasession.heartbeat.AVVHeartbeat
import ag.obraria.avvplayer.player.metadata.AVVStreamMetaData
import ag.obraria.avvplayer.player.playbackoptions.AVVPlaybackOptions
import ag.obraria.avvplayer.player.watermark.AVVWaterMark
import ag.obraria.avvplayer.streamurlproviding.AVVStreamUrlProviderInfo

/**
 * Everything the player knows about one stream, read from its player-settings JSON by
 * [AVVConfigParser].
 */
class AVVConfig(
    val videoId: Int,
    val licence: AVVLicenceConfig,
    val streamUrlProviderInfo: AVVStreamUrlProviderInfo,
    val streamMetaData: AVVStreamMetaData,
    val playbackOptions: AVVPlaybackOptions,
    val dvr: AVVDvr,
    val heartbeat: AVVHeartbeat,
    val casting: AVVCasting,
    val analytics: AVVAnalytics,
    val customUserMessages: CustomUserMessages,
    val featureConfig: AVVFeatureConfig,
    val endScreen: AVVEndScreen,
    val drmData: AVVDrmData,
    val watermark: AVVWaterMark,
    val advertisement: AVVAdvertisementConfiguration
)
