/*
 * Empty-state row in the schedule list: it inflates a fixed layout and sets the Empty row's text,
 * skipping it if the layout has no text view.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ScheduleEmptyViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.scheduel_empty, parent, false
        )
    ) {

    fun bind(empty: ScheduleAdapter.Empty) {
        itemView.findViewById<TextView?>(R.id.text)?.text = empty.text
    }

}
