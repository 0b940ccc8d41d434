/*
 * Renders the settings page as a flat list of view models. Each model's layout serves as the view
 * type, so a holder is created for that layout and the model then binds itself into the item view.
 */
package ag.obraria.ott.core.ui.notifications

import ag.obraria.ott.core.ui.notifications.model.NotificationsBaseViewModel

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

internal class NotificationsAdapter : RecyclerView.Adapter<NotificationsViewHolder>() {

  /**
   * Replacing the list with an equal one does nothing; otherwise the whole list is redrawn.
   */
  var viewModels: List<NotificationsBaseViewModel> = listOf()
    set(value) {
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
    viewModel.bind(holder.itemView)
  }

  override fun getItemCount(): Int {
    return viewModels.size
  }

  override fun getItemViewType(position: Int): Int {
    // The layout doubles as the view type passed to onCreateViewHolder.
    return viewModels[position].layout
  }
}
