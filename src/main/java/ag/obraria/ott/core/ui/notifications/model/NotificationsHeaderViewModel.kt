/*
 * Header row that shows only the given text; the qualified reference is needed because the
 * binding's view is also named text.
 */
package ag.obraria.ott.core.ui.notifications.model

import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.NotificationsPageHeaderBinding
import android.view.View

internal class NotificationsHeaderViewModel(
  private val text: String
) : NotificationsBaseViewModel(R.layout.notifications_page_header) {
  override fun bind(view: View) {
    NotificationsPageHeaderBinding.bind(view).run {
      this.text.text = this@NotificationsHeaderViewModel.text
    }
  }
}
