/*
 * Lists an event page as rows, each either an info box for one video or a titled lane of videos. A
 * row's type number picks the holder in onCreateViewHolder, and onBindViewHolder casts the row
 * back according to the holder's kind.
 */
package ag.obraria.android.spott.ui.video

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.io.TranslationManager
import ag.obraria.android.spott.ui.module.item.video.ModuleVideosBoxViewHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class EventPageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The type numbers must match the cases in onCreateViewHolder, or the cast in onBindViewHolder
     * fails for that row.
     */
    sealed class Row private constructor(val type: Int) {
        class VideoLane(val titleKey: String, val videos: List<Video>) : Row(1)
        class InfoBoxRow(val video: Video) : Row(0)
    }

    var rows: List<Row> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        0 -> VideoDetailsInfoBoxViewHolder(parent)
        1 -> ModuleVideosBoxViewHolder(parent)
        else -> throw(IllegalArgumentException("Type not found"))
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = rows[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {
            is VideoDetailsInfoBoxViewHolder -> {
                val row = rows[position] as Row.InfoBoxRow
                holder.bind(row.video)
            }

            is ModuleVideosBoxViewHolder -> {
                val context = holder.itemView.context
                val row = rows[position] as Row.VideoLane
                // The title is looked up by key in the loaded translations. It falls back to the
                // bundled related string when none are loaded or the key is absent.
                holder.bind(TranslationManager.data?.get(row.titleKey) ?: context.getString(R.string.related), null, row.videos)
            }
        }
    }
}
