/*
 * Shows one payment group as a text label and colours it by whether that group is selected.
 */
package ag.obraria.ott.core.ui.user.product.group

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentGroup
import ag.obraria.ott.core.R
import ag.obraria.ott.core.io.TranslationManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class ProductGroupViewHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.ott_product_group, parent, false)
) {

    /**
     * The selected state only changes the text colour; the adapter works out selection by
     * comparing ids.
     */
    fun bind(group: OttPaymentGroup, selected: Boolean) {
        val color = ContextCompat.getColor(
                itemView.context,
                if (selected) R.color.products_group_text_selected else R.color.products_group_text)
        // The group title is used as a translation key. If no translations are loaded, or the
        // lookup gives null, the raw title is shown instead.
        itemView.findViewById<TextView>(R.id.title).text = TranslationManager.data?.get(group.title)
                ?: group.title
        itemView.findViewById<TextView>(R.id.title).setTextColor(color)
    }
}
