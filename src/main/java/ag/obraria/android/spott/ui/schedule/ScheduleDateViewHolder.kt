/*
 * Date header row in the schedule list; the app's schedule UI delegate supplies both its layout id
 * and how a date is drawn into it.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.getApp
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.DateTime

class ScheduleDateViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        parent.context.getApp().scheduleUiDelegate.itemHeaderLayoutId(),
        parent,
        false
    )
) {

    fun bind(dateTime: DateTime) {
        val context = itemView.context
        val uiDelegate = context.getApp().scheduleUiDelegate
        uiDelegate.bindItemHeader(itemView, dateTime)
    }

}
