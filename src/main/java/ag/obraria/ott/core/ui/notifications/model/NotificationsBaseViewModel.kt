/*
 * Base for list rows: each row declares its layout and fills an inflated view in bind.
 */
package ag.obraria.ott.core.ui.notifications.model

import android.view.View
import androidx.annotation.LayoutRes

internal abstract class NotificationsBaseViewModel(
  @LayoutRes
  val layout: Int
) {
  abstract fun bind(view: View)
}
