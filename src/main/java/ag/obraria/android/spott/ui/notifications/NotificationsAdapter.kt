/*
 * Renders a flat list of view models in a RecyclerView. Each view model's layout id is used as the
 * view type, so each holder is created for that layout, and binding is handed to the view model
 * itself.
 */
package ag.obraria.android.spott.ui.notifications

import ag.obraria.android.spott.ui.notifications.model.NotificationsBaseViewModel
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class NotificationsAdapter: RecyclerView.Adapter<NotificationsViewHolder>() {
    var viewModels: List<NotificationsBaseViewModel> = emptyList()
        set(value) {
            // The != check uses list equality, so assigning an equal list causes no refresh.
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationsViewHolder {
        return NotificationsViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: NotificationsViewHolder, position: Int) {
        val viewModel = viewModels[position]
        val itemView = holder.itemView
        viewModel.bind(itemView)
    }

    override fun getItemCount() = viewModels.size

    override fun getItemViewType(position: Int): Int {
        val viewModel = viewModels[position]
        return viewModel.layout
    }
}
