/*
 * Binds a date header row inflated from a layout the schedule delegate supplies. Both view lookups
 * tolerate null, so a layout may leave out the date text or the indicator.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.R
import ag.obraria.android.spott.getApp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class ScheduleHeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(parent.context.getApp().scheduleUiDelegate.itemHeaderLayoutId(), parent, false)
) {

    fun bind(header: ScheduleAdapter.Header) {
        itemView.findViewById<TextView?>(R.id.date)?.text = header.text
        // INVISIBLE hides the indicator but keeps its space, so header text lines up with rows
        // that show one.
        itemView.findViewById<View?>(R.id.indicator)?.visibility = View.INVISIBLE
    }
}
