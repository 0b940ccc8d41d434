package ag.obraria.avvplayer.player.states

/**
 * The steps of [ag.obraria.avvplayer.player.AVVPlayer.setup] up to the prepared media (or the shown preview of a stream that has not started).
 */
enum class InitState : AVVPlayerState {
    CONFIG_LOADING, CONFIG_LOADED, LICENCE_VALID, STREAM_URL_PROVIDED, CONFIG_PREPARED
}
