/*
 * Row for one push notification channel: a switch shows the channel's title and stored state, with
 * an optional icon beside it, and each user toggle is passed to the listener.
 */
package ag.obraria.ott.core.ui.notifications.model

import ag.obraria.ott.api.domain.notification.OttPushNotificationChannel
import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.NotificationsPageChannelBinding
import android.view.View
import android.widget.CompoundButton
import com.squareup.picasso.Picasso

internal class NotificationsChannelViewModel(
  private val channel: OttPushNotificationChannel,
  private val active: Boolean,
  private val listener: NotificationsChannelChangedListener
) : NotificationsBaseViewModel(R.layout.notifications_page_channel),
  CompoundButton.OnCheckedChangeListener {

  interface NotificationsChannelChangedListener {
    fun onChannelChanged(channel: OttPushNotificationChannel, active: Boolean)
  }

  override fun bind(view: View) {
    NotificationsPageChannelBinding.bind(view).run {
      switcher.text = channel.title
      // The listener is detached while isChecked is set, so restoring the stored state on a
      // recycled view does not fire onChannelChanged as if the user had tapped it.
      switcher.setOnCheckedChangeListener(null)
      switcher.isChecked = active
      switcher.setOnCheckedChangeListener(this@NotificationsChannelViewModel)

      // A null or blank icon hides the image view instead of loading anything into it.
      val iconUrl = channel.icon?.takeIf { it.isNotBlank() }
      if (iconUrl != null) {
        icon.visibility = View.VISIBLE
        Picasso.get().load(iconUrl).into(icon)
      } else {
        icon.visibility = View.GONE
      }
    }
  }

  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    listener.onChannelChanged(channel, isChecked)
  }
}
