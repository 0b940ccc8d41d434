/*
 * Renders one notification channel as a switch row with an optional icon and reports the user's
 * toggles to a listener. bind fills the row from the channel and the initial active state. The
 * view model is also the switch's change listener, so onCheckedChanged forwards the channel with
 * its new state.
 */
package ag.obraria.android.spott.ui.notifications.model

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Notifications
import ag.obraria.android.spott.databinding.NotificationsPageChannelBinding
import android.view.View
import android.widget.CompoundButton
import androidx.core.view.isVisible
import com.squareup.picasso.Picasso

class NotificationsChannelViewModel(
    private val channel: Notifications.Channel,
    private val active: Boolean,
    private val listener: NotificationsChannelChangedListener
) : NotificationsBaseViewModel(R.layout.notifications_page_channel), CompoundButton.OnCheckedChangeListener {

    override fun bind(view: View) = with(NotificationsPageChannelBinding.bind(view)) {
        switcher.text = channel.title.get()
        // The listener is detached while isChecked is set so that the initial state is not
        // reported as a user change. It is reattached afterwards.
        switcher.setOnCheckedChangeListener(null)
        switcher.isChecked = active
        switcher.setOnCheckedChangeListener(this@NotificationsChannelViewModel)

        // A null or blank icon such as " " hides the image view, and nothing is loaded.
        val icon = channel.icon?.takeIf { it.isNotBlank() }

        if (icon != null) {
            this.icon.isVisible = true
            Picasso.get().load(icon).into(this.icon)
        } else {
            this.icon.isVisible = false
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        listener.onChannelChanged(channel, isChecked)
    }

    interface NotificationsChannelChangedListener {
        fun onChannelChanged(channel: Notifications.Channel, active: Boolean)
    }
}
