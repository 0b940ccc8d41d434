/*
 * Models the page modules as a closed family of variants. Every variant passes the same six shared
 * fields to the base and adds its own payload, such as video lists, collections, text blocks or a
 * single grid entry. GridHeader and GridFooter differ from the rest because they also carry
 * mutable fields, which are changed after construction: a callback, the selected filter tab and
 * drop-down choices, and a page number with filter parameters.
 */
package ag.obraria.android.spott.api.model

import ag.obraria.android.spott.ui.module.item.contentbox.grid.ModuleGridCallback

/**
 * The private constructor means only the variants nested in this body can extend Module, so a
 * `when` over a Module can cover every case without an else branch.
 */
sealed class Module private constructor(
    val id: Int,
    val type: String,
    val layout: String?,
    val title: Translations<String>,
    val description: Translations<String>?,
    val contentBoxFields: ContentBoxFields?
) {

    /**
     * Content is required here, while filter and slidesToShow may be null.
     */
    class MixedContent(
        id: Int, type: String, layout: String?, title: Translations<String>,
        description: Translations<String>?, contentBoxFields: ContentBoxFields?,
        val slidesToShow: String?, val content: MixedList, val filter: Filter?
    ) : Module(id, type, layout, title, description, contentBoxFields)

    /**
     * This is the only variant whose content list may be null, and its headlines are a translated
     * list of strings.
     */
    class TeaserContent(
        id: Int, type: String, layout: String?, title: Translations<String>,
        description: Translations<String>?, contentBoxFields: ContentBoxFields?, val content: MixedList?, val image: String?, val headlines: Translations<List<String>>?
    ) : Module(id, type, layout, title, description, contentBoxFields)

    /**
     * The autoplay and showText flags are plain non-null booleans, so the data must always supply
     * them.
     */
    class SinglePromotion(
        id: Int, type: String, layout: String?, title: Translations<String>,
        description: Translations<String>?, contentBoxFields: ContentBoxFields?,
        val content: List<Video>, val autoplay: Boolean, val showText: Boolean
    ) : Module(id, type, layout, title, description, contentBoxFields)

    class VideosContent(
        id: Int, type: String, layout: String?, title: Translations<String>,
        description: Translations<String>?, contentBoxFields: ContentBoxFields?,
        val content: List<Video>
    ) : Module(id, type, layout, title, description, contentBoxFields)

    class VerticalPromotionContent(
        id: Int, type: String, layout: String?, title: Translations<String>,
        description: Translations<String>?, contentBoxFields: ContentBoxFields?,
        val content: List<Collection>
    ) : Module(id, type, layout, title, description, contentBoxFields)

    class LandingPageContent(
        id: Int, type: String, layout: String?, title: Translations<String>,
        description: Translations<String>?, contentBoxFields: ContentBoxFields?,
        val content: List<LandingPage>
    ) : Module(id, type, layout, title, description, contentBoxFields)

    class ContentBoxContent(
        id: Int, type: String, layout: String?, title: Translations<String>,
        description: Translations<String>?, contentBoxFields: ContentBoxFields?,
        val content: MixedList, val filter: Filter?
    ) : Module(id, type, layout, title, description, contentBoxFields)

    class TextBlockContent(
        id: Int, type: String, layout: String?, title: Translations<String>,
        description: Translations<String>?, contentBoxFields: ContentBoxFields?,
        val content: List<TextBlock>
    ) : Module(id, type, layout, title, description, contentBoxFields)

    /**
     * Holds no content of its own, only the optional filter plus the mutable selection state
     * below.
     */
    class GridHeader(
        id: Int, type: String, layout: String?, title: Translations<String>,
        description: Translations<String>?, contentBoxFields: ContentBoxFields?,
        val filter: Filter?
    ) : Module(id, type, layout, title, description, contentBoxFields) {
        // Starts as null and is assigned after construction.
        var callback: ModuleGridCallback? = null
        // The selected tab starts at 0 until it is changed.
        var selectedFilterTabId: Int = 0
        // Keyed by Long, so each key holds at most one selected item, and putting a key again
        // replaces the earlier choice.
        val dropDownSelected: MutableMap<Long, Filter.DropDown.Item> = mutableMapOf()
    }

    class GridFooter(
        id: Int, type: String, layout: String?, title: Translations<String>,
        description: Translations<String>?, contentBoxFields: ContentBoxFields?
    ) : Module(id, type, layout, title, description, contentBoxFields) {
        var callback: ModuleGridCallback? = null
        /**
         * Paging starts at 1, not 0.
         */
        var page: Int = 1
        /**
         * A read-only map that starts empty and is replaced as a whole, because it is a var.
         */
        var filterParams: Map<String, String> = mapOf()
    }

    /**
     * Unlike the other variants, the payload is named event rather than content.
     */
    class UpcomingLiveEvent(
        id: Int, type: String, layout: String?, title: Translations<String>,
        description: Translations<String>?, contentBoxFields: ContentBoxFields?,
        val event: List<Video.Event>
    ) : Module(id, type, layout, title, description, contentBoxFields)

    /**
     * Wraps exactly one MixedList.Item rather than a list.
     */
    class GridItem(
        id: Int, type: String, layout: String?, title: Translations<String>,
        description: Translations<String>?, contentBoxFields: ContentBoxFields?,
        val content: MixedList.Item
    ) : Module(id, type, layout, title, description, contentBoxFields)
}
