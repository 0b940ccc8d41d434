/*
 * Shows an event page as a list of rows, where each row's type picks its holder: an info box or a
 * lane of related videos. Assigning rows redraws everything. onBindViewHolder casts the row
 * according to the holder's class, so each row's type number must match its subclass.
 */
package ag.obraria.ott.core.ui.video

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.R
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.ui.module.item.video.ModuleVideosBoxViewHolder

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class EventPageAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var rows: List<Row> = listOf()
        set(value) {
            field = value
            // This is a whole-list refresh with no diffing, so every visible row rebinds on each
            // assignment.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int {
        return rows[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than 0 or 1 throws; Row's two subclasses only produce these.
        return when (viewType) {
            0 -> VideoDetailsInfoBoxViewHolder(parent)
            1 -> ModuleVideosBoxViewHolder(parent)
            else -> throw IllegalArgumentException("Type not found")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VideoDetailsInfoBoxViewHolder -> {
                // The cast holds only while InfoBoxRow keeps type 0, the type that creates this
                // holder.
                val row = rows[position] as Row.InfoBoxRow
                holder.bind(row.video)
            }
            is ModuleVideosBoxViewHolder -> {
                val context = holder.itemView.context
                val row = rows[position] as Row.VideoLane
                // The title falls back to the related string when the translation data is null or
                // lacks the key.
                val title = TranslationManager.data?.get(row.titleKey) ?: context.getString(R.string.related)
                holder.bind(title, null, row.videos, null, false)
            }
        }
    }

    // type 0 is the info box, type 1 the related videos lane
    sealed class Row(val type: Int) {
        class VideoLane(val titleKey: String, val videos: List<OttVideo>) : Row(1)
        class InfoBoxRow(val video: OttVideo) : Row(0)
    }
}
