/*
 * Shows a date header row. The layout id and the binding both come from the app's
 * scheduleUiDelegate, so its look is set per app, and bind passes the row's DateTime straight
 * through.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.core.getApp
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.DateTime

class ScheduleDateViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(getApp(parent.context).scheduleUiDelegate.itemHeaderLayoutId(), parent, false)
) {

    fun bind(dateTime: DateTime) {
        getApp(itemView.context).scheduleUiDelegate.bindItemHeader(itemView, dateTime)
    }
}
