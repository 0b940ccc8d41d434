package ag.obraria.avvplayer.player.endscreen.relatedvideo

/**
 * A video offered on the end screen; its config link loads it in the player.
 */
class AVVRelatedVideo(
    val title: String,
    val image: String,
    val configLink: String?
)
