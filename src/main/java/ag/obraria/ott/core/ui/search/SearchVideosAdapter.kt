/*
 * Turns search results into a grid of section headers and video cards, or into a single
 * empty-state cell. Setting videos or empty rebuilds a private item list and refreshes the whole
 * adapter. Setting query alone triggers no refresh; it is read only when the empty cell binds. The
 * spanCount method lets a grid layout make headers and the empty cell full width while each video
 * takes one column.
 */
package ag.obraria.ott.core.ui.search

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttVideoDistributionType
import ag.obraria.ott.core.R
import ag.obraria.ott.core.ui.module.item.video.ModuleVideosBoxItemViewHolder
import android.content.res.Resources
import android.view.ViewGroup
import android.widget.Space
import androidx.recyclerview.widget.RecyclerView

class SearchVideosAdapter(
    private val spanCount: Int,
    private val resources: Resources
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These ids are what getItemViewType returns and what onCreateViewHolder maps back, so they
     * must stay distinct.
     */
    enum class ViewType(val id: Int) {
        Video(0),
        Section(1),
        Empty(2)
    }

    // Setting this rebuilds the shown items.
    var empty: Boolean = false
        set(value) {
            field = value
            buildItems()
        }

    var videos: List<OttVideo> = emptyList()
        set(value) {
            field = value
            buildItems()
        }

    var query: String = ""

    private abstract class Item(val viewType: ViewType)

    private class SectionItem(
        val text: String
    ) : Item(ViewType.Section)

    private class VideoItem(
        val video: OttVideo
    ) : Item(ViewType.Video)

    private class EmptyItem : Item(ViewType.Empty)

    private val items = mutableListOf<Item>()

    /**
     * When empty is true, the list holds only one EmptyItem, whatever videos contains. Otherwise
     * live videos come first under their header, then on-demand ones under theirs. A group with no
     * videos gets no header, and videos of any other distribution type are left out. For example,
     * 2 live and 0 on-demand videos give 3 items: one header and 2 cards.
     */
    private fun buildItems() {
        items.clear()

        when {
            empty -> {
                items.add(EmptyItem())
            }

            else -> {
                videos.filter { it.distributionType == OttVideoDistributionType.Live }
                    .takeIf { it.isNotEmpty() }
                    ?.let { list ->
                        items.add(SectionItem(resources.getString(R.string.search_section_title_live)))
                        items.addAll(list.map { VideoItem(it) })
                    }

                videos.filter { it.distributionType == OttVideoDistributionType.OnDemand }
                    .takeIf { it.isNotEmpty() }
                    ?.let { list ->
                        items.add(SectionItem(resources.getString(R.string.search_section_title_vod)))
                        items.addAll(list.map { VideoItem(it) })
                    }
            }
        }

        /**
         * The list is rebuilt as a whole, so every row is refreshed.
         */
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = items[position].viewType.id

    /**
     * An unknown id gets a blank Space holder, which onBindViewHolder matches with no branch and
     * leaves unbound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (ViewType.entries.firstOrNull { it.id == viewType }) {
        ViewType.Video -> ModuleVideosBoxItemViewHolder(
            parent = parent,
            horizontal = false,
            isVerticalBox = false
        )

        ViewType.Section -> SearchSectionItemViewHolder(parent)
        ViewType.Empty -> SearchEmptyItemViewHolder(parent)
        else -> object : RecyclerView.ViewHolder(Space(parent.context)) {} // Unknown view type.
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Each cast holds because the holder type was chosen from the view type of the item at
        // this same position.
        when (holder) {
            is ModuleVideosBoxItemViewHolder -> {
                holder.bind(
                    data = (items[position] as VideoItem).video,
                    contentBoxFields = null
                )
            }

            is SearchSectionItemViewHolder -> {
                holder.bind(text = (items[position] as SectionItem).text)
            }

            is SearchEmptyItemViewHolder -> {
                holder.bind(query = query)
            }
        }
    }

    /**
     * With a spanCount of 3, a header fills all 3 columns and each video fills 1.
     */
    fun spanCount(position: Int) = when (getItemViewType(position)) {
        ViewType.Section.id, ViewType.Empty.id -> spanCount
        else -> 1
    }
}
