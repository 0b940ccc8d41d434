/*
 * Binds a schedule section header by showing its text in the date view and hiding the indicator
 * while keeping its space; each view is touched only if the delegate's layout contains it.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.core.R
import ag.obraria.ott.core.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class ScheduleHeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        parent.context.app.scheduleUiDelegate.itemHeaderLayoutId(),
        parent,
        false
    )
) {
    fun bind(header: ScheduleAdapter.Header) {
        itemView.findViewById<TextView>(R.id.date)?.text = header.text
        itemView.findViewById<View>(R.id.indicator)?.visibility = View.INVISIBLE
    }
}
