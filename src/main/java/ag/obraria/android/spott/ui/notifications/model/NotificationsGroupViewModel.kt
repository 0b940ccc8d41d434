/*
 * Binds a group heading row: bind writes the constructor's group name into the txtGroup view of
 * the group layout.
 */
package ag.obraria.android.spott.ui.notifications.model

import ag.obraria.android.spott.R
import ag.obraria.android.spott.databinding.NotificationsPageGroupBinding
import android.view.View

class NotificationsGroupViewModel(private val groupName: String)
    : NotificationsBaseViewModel(R.layout.notifications_page_group) {

    override fun bind(view: View) = with(NotificationsPageGroupBinding.bind(view)) {
        txtGroup.text = groupName
    }
}
