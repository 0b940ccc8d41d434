/*
 * Inflates a section header row and sets its text view to the given label, and skips the
 * assignment when the layout has no view with that id.
 */
package ag.obraria.ott.core.ui.search

import ag.obraria.ott.core.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class SearchSectionItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.search_page_section_item, parent, false)
) {
    fun bind(text: String) {
        itemView.findViewById<TextView>(R.id.text)?.let {
            it.text = text
        }
    }
}
