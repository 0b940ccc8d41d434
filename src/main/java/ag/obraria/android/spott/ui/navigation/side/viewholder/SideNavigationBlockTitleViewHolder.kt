/*
 * Shows a block-title row in the side navigation list. `bind` sets the block's title text and
 * tints two indicator views with the styling's primary color. The views are looked up lazily, on
 * first `bind`.
 */
package ag.obraria.android.spott.ui.navigation.side.viewholder

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Styling
import ag.obraria.android.spott.toColorIntOrNull
import ag.obraria.android.spott.ui.navigation.side.SideNavigationAdapter
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SideNavigationBlockTitleViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.navigation_side_block_title,
        parent,
        false
    )
) {

    private val title by lazy {
        itemView.findViewById<TextView>(R.id.title)
    }

    private val indicator by lazy {
        itemView.findViewById<View>(R.id.indicator)
    }

    private val indicator2 by lazy {
        itemView.findViewById<View>(R.id.indicator2)
    }

    fun bind(block: SideNavigationAdapter.Block, styling: Styling?) {
        title.text = block.title.get()

        // The tint is applied only when the styling, its `primaryColor` and the parsed color are
        // all non-null. In any other case the indicators keep whatever tint they already have.
        styling?.primaryColor?.toColorIntOrNull()?.let { color ->
            indicator.backgroundTintList = ColorStateList.valueOf(color)
            indicator2.backgroundTintList = ColorStateList.valueOf(color)
        }
    }
}
