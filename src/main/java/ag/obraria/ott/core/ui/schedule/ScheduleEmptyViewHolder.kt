/*
 * Shows the empty-schedule row: inflates its layout without attaching it and puts the Empty row's
 * text into it.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.core.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ScheduleEmptyViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.scheduel_empty, parent, false)
) {
    fun bind(empty: ScheduleAdapter.Empty) {
        // If the layout has no such view, nothing is set.
        itemView.findViewById<TextView>(R.id.text)?.apply {
            text = empty.text
        }
    }
}
