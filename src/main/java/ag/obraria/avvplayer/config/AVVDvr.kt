package ag.obraria.avvplayer.config

/**
 * How far a live stream may be sought back: dvrSeconds (-1: the stream's own window) when
 * allowed.
 */
class AVVDvr(
    var allowDvr: Boolean = false,
    var dvrSeconds: Int = -1
) : AVVConfigItem<AVVDvr>
