package ag.obraria.ott.api.domain.content

/**
 * An item of a module's content list: video, event, collection, EPG channel, promo, tab, schedule
 * or tournament.
 */
interface OttContent {
    val id: Int
    val name: String
}
