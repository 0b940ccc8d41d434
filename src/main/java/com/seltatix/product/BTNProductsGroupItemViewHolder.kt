/*
 * Renders one payment-group card in the group list. bind sets the name from the group and picks
 * fixed heading and description text by matching the group id against BTNProductsGroup. It then
 * styles the header, button and opacity from the selection state. The adapter calls bind for each
 * position and attaches its own listener to the public chooseButton.
 */
package com.seltatix.product

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentGroup
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltatix.R

class BTNProductsGroupItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val groupName by lazy { itemView.findViewById<TextView>(R.id.groupName) }
    private val groupTitle by lazy { itemView.findViewById<TextView>(R.id.groupTitle) }
    private val groupDescription by lazy { itemView.findViewById<TextView>(R.id.groupDescription) }
    private val header by lazy { itemView.findViewById<View>(R.id.header) }
    val chooseButton by lazy { itemView.findViewById<Button>(R.id.chooseButton) }

    fun bind(group: OttPaymentGroup, selected: Boolean, selectedSku: String?) {
        groupName.text = group.title
        when (group.id) {
            BTNProductsGroup.Conference -> {
                groupTitle.text = "Want everything?"
                groupDescription.text =
                    "Access ALL B1G+ live streaming and on-demand content for each of the 14 Big Ten Conference schools."
            }

            BTNProductsGroup.School -> {
                groupTitle.text = "Fan of one Big Ten School?"
                groupDescription.text =
                    "Access B1G+ live streaming and on-demand content for your chosen school."
            }

            BTNProductsGroup.Sport -> {
                groupTitle.text = "Interested in a single sport?"
                groupDescription.text =
                    "Choose a sport pass for year-round access to B1G+ live streaming and on-demand content for your favorite sport."
            }

            else -> {
                groupTitle.text = ""
                groupDescription.text = ""
            }
        }
        // Selected cards get the solid blue header and a blue button with white text; the others
        // get the lighter header and a white button with blue text.
        header.setBackgroundResource(if (selected) R.color.btn_blue else R.color.btn_blue_p30)
        chooseButton.setBackgroundTintList(ColorStateList.valueOf(if (selected) ContextCompat.getColor(itemView.context,
                R.color.btn_blue) else Color.WHITE))
        chooseButton.setTextColor(if (selected) Color.WHITE else ContextCompat.getColor(itemView.context,
            R.color.btn_blue))
        chooseButton.text = if (selected) "SELECTED PASS" else "CHOOSE"
        // Cards stay fully opaque until some SKU is chosen; after that, only the selected card
        // stays at 1 and the rest drop to 0.75.
        itemView.alpha = if (selectedSku.isNullOrBlank() || selected) 1f else 0.75f
    }
}
