/*
 * Treats the first related video as the next video to auto-play and the rest as further
 * suggestions. An empty list gives null and an empty list.
 */
package ag.obraria.avvplayer.player.endscreen

import ag.obraria.avvplayer.player.endscreen.relatedvideo.AVVRelatedVideo

fun AVVEndScreen.getNextVideo(): AVVRelatedVideo? {
    return relatedVideos.getOrNull(0)
}

fun AVVEndScreen.getRelatedVideosWithoutNextVideo(): List<AVVRelatedVideo> {
    return if (relatedVideos.size > 1) relatedVideos.subList(1, relatedVideos.size) else emptyList()
}

fun AVVEndScreen.getRelatedVideos(): List<AVVRelatedVideo> {
    return relatedVideos
}
