/*
 * Add-to-calendar row: the app's schedule UI delegate supplies its layout, and taps on its
 * container call the bound row's onClick.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.R
import ag.obraria.android.spott.getApp
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ScheduleAddToCalendarButtonViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            parent.context.getApp().scheduleUiDelegate.addToCalendarButtonLayoutId(),
            parent,
            false
        )
    ) {

    fun bind(data: ScheduleAdapter.AddToCalendarButton) {
        // The container is looked up as nullable, so a layout without this id gets no click
        // handling.
        itemView.findViewById<View?>(R.id.addToCalendarContainer)?.setOnClickListener {
            data.onClick.invoke()
        }
    }

}
