/*
 * Holds a row view inflated from the given layout with the parent's context, without attaching it
 * to the parent, as RecyclerView requires.
 */
package ag.obraria.ott.core.ui.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

internal class NotificationsViewHolder(
  parent: ViewGroup,
  @LayoutRes layout: Int
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
