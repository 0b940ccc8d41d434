/*
 * Shows a fixed divider row from the schedule_divider layout. bind is empty because the row
 * carries no data.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.core.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ScheduleDividerViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.schedule_divider, parent, false)
) {
    fun bind(divider: ScheduleAdapter.Divider) {}
}
