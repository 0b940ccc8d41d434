/*
 * Four constants; their declared order sets each ordinal and compareTo result.
 */
package ag.obraria.ott.api.domain.content.video

enum class OttVideoCompositeStatus {
    LIVE, REPLAY, UPCOMING, PLAY_CONCLUDED
}
