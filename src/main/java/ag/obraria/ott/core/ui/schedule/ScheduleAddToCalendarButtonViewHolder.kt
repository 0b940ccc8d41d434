/*
 * Inflates the add-to-calendar layout that the app's scheduleUiDelegate supplies. Taps on its
 * container run the row's onClick callback.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.core.R
import ag.obraria.ott.core.getApp
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ScheduleAddToCalendarButtonViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(getApp(parent.context).scheduleUiDelegate.addToCalendarButtonLayoutId(), parent, false)
) {

    fun bind(data: ScheduleAdapter.AddToCalendarButton) {
        // Because of ?., a layout without addToCalendarContainer gets no listener, and its taps do
        // nothing.
        itemView.findViewById<View>(R.id.addToCalendarContainer)?.setOnClickListener {
            data.onClick()
        }
    }
}
