package ag.obraria.avvplayer.config

import io.reactivex.rxjava3.core.Single

/**
 * Something the player's config is had from, such as [AVVConfigUrl].
 */
interface AVVPlayerConfigConvertible {
    fun toConfig(): Single<AVVConfig>
}
