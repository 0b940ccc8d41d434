/*
 * Binds a header row: bind copies the constructor text into the layout's text view. The this@
 * qualifier is needed because the binding's text field shadows it.
 */
package ag.obraria.android.spott.ui.notifications.model

import ag.obraria.android.spott.R
import ag.obraria.android.spott.databinding.NotificationsPageHeaderBinding
import android.view.View

class NotificationsHeaderViewModel(private val text: String) :
    NotificationsBaseViewModel(R.layout.notifications_page_header) {

    override fun bind(view: View) = with(NotificationsPageHeaderBinding.bind(view)) {
        this.text.text = this@NotificationsHeaderViewModel.text
    }
}
