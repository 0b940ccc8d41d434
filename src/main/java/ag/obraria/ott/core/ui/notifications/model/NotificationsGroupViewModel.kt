/*
 * Row that shows only the given group name in its txtGroup view, set again on every bind.
 */
package ag.obraria.ott.core.ui.notifications.model

import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.NotificationsPageGroupBinding
import android.view.View

internal class NotificationsGroupViewModel(
  private val groupName: String
) : NotificationsBaseViewModel(R.layout.notifications_page_group) {
  override fun bind(view: View) {
    NotificationsPageGroupBinding.bind(view).run {
      txtGroup.text = groupName
    }
  }
}
