/*
 * Turns a list of payment groups into rows with a separator between each neighbouring pair, and
 * reports taps on a group through an Rx subject. Setting either groups or selectedGroup rebuilds
 * the row list and refreshes the whole RecyclerView.
 */
package ag.obraria.ott.core.ui.user.product.group

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentGroup
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.subjects.PublishSubject

class ProductGroupsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each assignment rebuilds items and calls notifyDataSetChanged, so a new list must be
     * assigned rather than changed in place.
     */
    var groups: List<OttPaymentGroup> = listOf()
        set(value) {
            field = value
            createItems()
            notifyDataSetChanged()
        }

    /**
     * This holds a group id, not a row position. It is matched against OttPaymentGroup.id in
     * onBindViewHolder, and null leaves every group unselected.
     */
    var selectedGroup: Int? = null
        set(value) {
            field = value
            createItems()
            notifyDataSetChanged()
        }

    /**
     * Tapping a group only emits it here; selectedGroup is not updated, so the subscriber has to
     * set it.
     */
    val groupClickEvent: PublishSubject<OttPaymentGroup> = PublishSubject.create()

    private val items: MutableList<Any> = mutableListOf()

    /**
     * A separator is added before every group except the first. For example, [A, B, C] gives A,
     * Separator, B, Separator, C, which is five rows, and an empty list gives no rows.
     */
    private fun createItems() {
        items.clear()
        groups.forEach {
            if (items.isNotEmpty()) {
                items += Separator()
            }
            items += it
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 0) {
                ProductGroupViewHolder(parent)
            } else {
                ProductGroupSeparatorViewHolder(parent)
            }

    /**
     * View type 0 is a group row and 1 is a separator row, which matches the branches in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is OttPaymentGroup) 0 else 1

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: Any = items[position]
        if (holder is ProductGroupViewHolder && item is OttPaymentGroup) {
            // Separator rows fail this check, so they get no binding and no click listener.
            holder.bind(item, item.id == selectedGroup)
            holder.itemView.setOnClickListener { groupClickEvent.onNext(item) }
        }
    }

    private class Separator
}
