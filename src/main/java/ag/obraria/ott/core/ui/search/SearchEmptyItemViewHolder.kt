/*
 * Inflates the empty-result row and shows the translated default-result phrase followed by the
 * searched query.
 */
package ag.obraria.ott.core.ui.search

import ag.obraria.ott.core.R
import ag.obraria.ott.core.io.TranslationManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class SearchEmptyItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.search_page_empty_item, parent, false)
) {
    fun bind(query: String) {
        // Without translation data the prefix is empty, which leaves a leading space before the
        // query.
        val text = TranslationManager.data?.get("app_search_default_result") ?: ""
        itemView.findViewById<TextView>(R.id.text).text = "$text $query"
    }
}
