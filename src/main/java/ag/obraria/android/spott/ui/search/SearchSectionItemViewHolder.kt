/*
 * Row holder that inflates the section-header layout and puts a title string into its text view.
 */
package ag.obraria.android.spott.ui.search

import ag.obraria.android.spott.R

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

internal class SearchSectionItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(
    LayoutInflater
        .from(parent.context)
        .inflate(R.layout.search_page_section_item, parent, false)
) {
    fun bind(text: String) {
        // If the layout has no view with this id, bind does nothing.
        itemView.findViewById<TextView?>(R.id.text)?.apply {
            this.text = text
        }
    }
}
