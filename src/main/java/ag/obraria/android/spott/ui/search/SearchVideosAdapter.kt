/*
 * Flattens search results into one list of rows. The list is either a single empty-state row, or a
 * live section (header plus stream videos) followed by a VOD section. Setting videos or empty
 * rebuilds every row and refreshes the whole list, while query is only read when the empty row is
 * bound. View type ids link rows to their holders, and spanCount lets the grid stretch headers and
 * the empty row across all columns.
 */
package ag.obraria.android.spott.ui.search

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.ui.module.item.video.ModuleVideosBoxItemViewHolder

import android.content.res.Resources
import android.view.ViewGroup
import android.widget.Space

import androidx.recyclerview.widget.RecyclerView

internal class SearchVideosAdapter(private val spanCount: Int, private val resources: Resources):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These ids are returned by getItemViewType and mapped back to holders in onCreateViewHolder.
     */
    enum class ViewType(val id: Int) {
        Video(0),
        Section(1),
        Empty(2),
    }

    private abstract class Item(val viewType: ViewType)
    private class VideoItem(val video: Video) : Item(ViewType.Video)
    private class SectionItem(val text: String): Item(ViewType.Section)
    private class EmptyItem: Item(ViewType.Empty)

    var videos: List<Video> = emptyList()
        set(value) {
            field = value
            buildItems()
        }
    /**
     * Changing query does not rebuild rows, so it has to be set before empty or videos to show up.
     */
    var query: String = ""
    var empty = false
        set(value) {
            field = value
            buildItems()
        }
    private val items = mutableListOf<Item>()

    private fun buildItems() {
        items.clear()
        when {
            empty -> {
                items.add(EmptyItem())
            }
            else -> {
                // Videos whose distributionType is null or of another type land in neither list
                // and are not shown. For live A, VOD B and untyped C, the rows are: live header,
                // A, VOD header, B.
                val liveVideos = videos.filter { it.distributionType?.type() == Video.DistributionType.Type.STREAM }
                val vodVideos = videos.filter { it.distributionType?.type() == Video.DistributionType.Type.VOD }
                if (liveVideos.isNotEmpty()) {
                    items.add(SectionItem(
                            resources.getString(R.string.search_section_title_live),
                    ))
                    items.addAll(liveVideos.map { VideoItem(it) })
                }
                if (vodVideos.isNotEmpty()) {
                    items.add(SectionItem(
                            resources.getString(R.string.search_section_title_vod),
                    ))
                    items.addAll(vodVideos.map { VideoItem(it) })
                }
            }
        }
        // Every rebuild redraws the whole list.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = items[position].viewType.id

    /**
     * An id with no matching ViewType falls through to the placeholder below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (ViewType.values().firstOrNull { it.id == viewType }) {
        ViewType.Video -> ModuleVideosBoxItemViewHolder(parent, isHorizontal = false)
        ViewType.Section -> SearchSectionItemViewHolder(parent)
        ViewType.Empty -> SearchEmptyItemViewHolder(parent)
        // Unknown view types get an empty placeholder
        else -> object : RecyclerView.ViewHolder(Space(parent.context)) {}
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold because each holder was created from the view type of the item at that
        // position.
        when (holder) {
            is ModuleVideosBoxItemViewHolder -> {
                holder.bind((items[position] as VideoItem).video, null)
            }
            is SearchSectionItemViewHolder -> {
                holder.bind((items[position] as SectionItem).text)
            }
            is SearchEmptyItemViewHolder -> {
                holder.bind(query)
            }
        }
    }

    /**
     * On a three-column tablet, a header at position 0 returns 3 and a video returns 1.
     */
    fun spanCount(position: Int): Int = when (getItemViewType(position)) {
        ViewType.Section.id, ViewType.Empty.id -> spanCount
        else -> 1
    }
}
