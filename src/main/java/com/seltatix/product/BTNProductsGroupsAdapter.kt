/*
 * Feeds payment-group cards to a RecyclerView and reports choose-button taps. Setting groups,
 * selectedGroup or selectedSku redraws the whole list. Each bind compares a group's id with
 * selectedGroup to decide its selected style. Taps are pushed to groupClickEvent for any
 * subscriber.
 */
package com.seltatix.product

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentGroup
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltatix.R
import io.reactivex.rxjava3.subjects.PublishSubject

class BTNProductsGroupsAdapter : RecyclerView.Adapter<BTNProductsGroupItemViewHolder>() {
    var selectedGroup: Int? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selectedSku: String? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var groups = emptyList<OttPaymentGroup>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * A PublishSubject does not replay, so taps made while nothing is subscribed are lost.
     */
    val groupClickEvent = PublishSubject.create<OttPaymentGroup>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BTNProductsGroupItemViewHolder = BTNProductsGroupItemViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.btn_products_group_item, parent, false)
    )

    override fun onBindViewHolder(holder: BTNProductsGroupItemViewHolder, position: Int) {
        val group = groups[position]
        holder.bind(group, group.id == selectedGroup, selectedSku)
        // The listener is replaced on every bind, so a recycled holder emits the group for its
        // current position.
        holder.chooseButton.setOnClickListener {
            groupClickEvent.onNext(group)
        }
    }

    override fun getItemCount(): Int = groups.size
}
