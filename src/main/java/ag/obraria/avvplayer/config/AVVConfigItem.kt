package ag.obraria.avvplayer.config

/**
 * A part of [AVVConfig].
 */
interface AVVConfigItem<T>
