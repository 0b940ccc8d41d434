/*
 * Shows a section header in the side navigation, setting its title and tinting its two indicator
 * views with the styling's primary colour.
 */
package ag.obraria.ott.core.ui.navigation.side.viewholder

import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.Styling
import ag.obraria.ott.core.toColorIntOrNull
import ag.obraria.ott.core.ui.navigation.side.SideNavigationAdapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class SideNavigationBlockTitleViewHolder(
        parent: ViewGroup
) : RecyclerView.ViewHolder(
        LayoutInflater.from(
                parent.context,
        ).inflate(
                R.layout.navigation_side_block_title,
                parent,
                false,
        ),
) {

    /**
     * Views are looked up lazily on first use and then cached for the life of this holder.
     */
    private val title by lazy {
        itemView.findViewById<TextView>(R.id.title)
    }

    private val indicator by lazy {
        itemView.findViewById<View>(R.id.indicator)
    }

    private val indicator2 by lazy {
        itemView.findViewById<View>(R.id.indicator2)
    }

    fun bind(
            block: SideNavigationAdapter.Block,
            styling: Styling?,
    ) {
        title.text = block.title

        // If there is no styling, no primary colour, or a colour that toColorIntOrNull cannot
        // parse, the indicator tints are left exactly as they were.
        styling?.primaryColor?.let {
            it.toColorIntOrNull()
        }?.let {
            indicator.backgroundTintList = ColorStateList.valueOf(it)
            indicator2.backgroundTintList = ColorStateList.valueOf(it)
        }
    }
}
