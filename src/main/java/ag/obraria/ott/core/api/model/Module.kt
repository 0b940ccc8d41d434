/*
 * Sealed hierarchy of page modules: every subclass passes the same six shared values to the
 * private constructor and adds its own payload, so a when over the subclasses can be exhaustive.
 * Most variants are read-only holders. GridHeader and GridFooter also carry mutable state: a
 * callback, the selected filter tab, drop-down choices, a page number and filter parameters.
 */
package ag.obraria.ott.core.api.model

import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.core.ui.module.item.contentbox.grid.ModuleGridCallback

/**
 * The private constructor means only the subclasses nested in this body can extend Module. Title
 * and description are non-null, while layout and contentBoxFields may be null.
 */
sealed class Module private constructor(
    val id: Int,
    val type: String,
    val layout: String?,
    val title: String,
    val description: String,
    val contentBoxFields: OttModuleContentBoxFields?
) {
    class VideosContent(
        id: Int,
        type: String,
        layout: String?,
        title: String,
        description: String,
        contentBoxFields: OttModuleContentBoxFields?,
        val content: List<Video>
    ) : Module(id, type, layout, title, description, contentBoxFields)

    class VerticalPromotionContent(
        id: Int,
        type: String,
        layout: String?,
        title: String,
        description: String,
        contentBoxFields: OttModuleContentBoxFields?,
        val content: List<Collection>
    ) : Module(id, type, layout, title, description, contentBoxFields)

    class SinglePromotion(
        id: Int,
        type: String,
        layout: String?,
        title: String,
        description: String,
        contentBoxFields: OttModuleContentBoxFields?,
        val content: List<Video>,
        val autoplay: Boolean,
        val showText: Boolean
    ) : Module(id, type, layout, title, description, contentBoxFields)

    /**
     * Unlike MixedContent and ContentBoxContent, content here is a nullable MixedList, so readers
     * must handle a missing list.
     */
    class TeaserContent(
        id: Int,
        type: String,
        layout: String?,
        title: String,
        description: String,
        contentBoxFields: OttModuleContentBoxFields?,
        val content: MixedList?,
        val image: String?,
        val headlines: Translations<List<String>>?
    ) : Module(id, type, layout, title, description, contentBoxFields)

    class TextBlockContent(
        id: Int,
        type: String,
        layout: String?,
        title: String,
        description: String,
        contentBoxFields: OttModuleContentBoxFields?,
        val content: List<TextBlock>
    ) : Module(id, type, layout, title, description, contentBoxFields)

    /**
     * Carries its payload in event rather than in a content field, so it needs its own branch when
     * reading items.
     */
    class UpcomingLiveEvent(
        id: Int,
        type: String,
        layout: String?,
        title: String,
        description: String,
        contentBoxFields: OttModuleContentBoxFields?,
        val event: List<Video.Event>
    ) : Module(id, type, layout, title, description, contentBoxFields)

    /**
     * Shares content and filter with ContentBoxContent and adds slidesToShow, which is held as a
     * nullable String rather than a number.
     */
    class MixedContent(
        id: Int,
        type: String,
        layout: String?,
        title: String,
        description: String,
        contentBoxFields: OttModuleContentBoxFields?,
        val slidesToShow: String?,
        val content: MixedList,
        val filter: Filter?
    ) : Module(id, type, layout, title, description, contentBoxFields)

    class ContentBoxContent(
        id: Int,
        type: String,
        layout: String?,
        title: String,
        description: String,
        contentBoxFields: OttModuleContentBoxFields?,
        val content: MixedList,
        val filter: Filter?
    ) : Module(id, type, layout, title, description, contentBoxFields)

    class LandingPageContent(
        id: Int,
        type: String,
        layout: String?,
        title: String,
        description: String,
        contentBoxFields: OttModuleContentBoxFields?,
        val content: List<LandingPage>
    ) : Module(id, type, layout, title, description, contentBoxFields)

    /**
     * Header entry of a grid: the filter comes from construction, while the fields below record
     * what is currently selected.
     */
    class GridHeader(
        id: Int,
        type: String,
        layout: String?,
        title: String,
        description: String,
        contentBoxFields: OttModuleContentBoxFields?,
        val filter: Filter?
    ) : Module(id, type, layout, title, description, contentBoxFields) {
        // Starts null, so it must be null-checked before it is invoked.
        var callback: ModuleGridCallback? = null
        // Defaults to 0 until another tab id is stored.
        var selectedFilterTabId = 0
        // Holds at most one selected Filter.DropDown.Item per Long key, so choosing a second item
        // for the same key replaces the first.
        val dropDownSelected = mutableMapOf<Long, Filter.DropDown.Item>()
    }

    /**
     * Holds a single OttContent rather than a list, one entry per instance.
     */
    class GridItem(
        id: Int,
        type: String,
        layout: String?,
        title: String,
        description: String,
        contentBoxFields: OttModuleContentBoxFields?,
        val content: OttContent
    ) : Module(id, type, layout, title, description, contentBoxFields)

    /**
     * Adds no payload beyond the shared values; its state lives in the mutable fields below.
     */
    class GridFooter(
        id: Int,
        type: String,
        layout: String?,
        title: String,
        description: String,
        contentBoxFields: OttModuleContentBoxFields?
    ) : Module(id, type, layout, title, description, contentBoxFields) {
        var callback: ModuleGridCallback? = null
        /**
         * Starts at 1, so page counting here begins at one, not zero.
         */
        var page = 1
        /**
         * Starts as an empty read-only map. Because mapOf returns a read-only Map, new parameters
         * are set by assigning a whole new map rather than by changing it in place.
         */
        var filterParams = mapOf<String, String>()
    }
}
