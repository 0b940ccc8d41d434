/*
 * Holds the divider row that ProductGroupsAdapter places between two neighbouring payment groups.
 */
package ag.obraria.ott.core.ui.user.product.group

import ag.obraria.ott.core.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ProductGroupSeparatorViewHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.ott_product_group_separator, parent, false)
) {

}
