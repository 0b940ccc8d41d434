package ag.obraria.ott.core.api.model

/**
 * An item of a promotion module: by its type it leads to a video ("video", "content"), a content
 * page ("internal", "content_page", page_id) or a link ("external", "web_external", "web_internal").
 */
data class Collection(
    val type: String,
    val video: Video?,
    val page_id: String?,
    val link: Link?
) {
    /**
     * Read by LinkDeserializer from an object with a "url".
     */
    data class Link(val url: String)
}
