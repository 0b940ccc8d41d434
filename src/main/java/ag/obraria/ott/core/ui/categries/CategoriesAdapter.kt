/*
 * Keeps the category list shown as tiles, inflates one categories_item view per holder and hands
 * each position's OttCategory to that holder's bind.
 */
package ag.obraria.ott.core.ui.categries

import ag.obraria.ott.api.domain.category.OttCategory
import ag.obraria.ott.core.R

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * The category tiles of CategoriesFragment.
 */
class CategoriesAdapter : RecyclerView.Adapter<CategoriesItemViewHolder>() {
    private var categories: List<OttCategory> = emptyList()

    /**
     * Replaces the whole list and redraws every item; only the reference is stored, so later
     * changes to the same list show only after another call.
     */
    fun setCategories(categories: List<OttCategory>) {
        this.categories = categories
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.categories_item, parent, false)
        return CategoriesItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoriesItemViewHolder, position: Int) {
        holder.bind(categories[position])
    }

    override fun getItemCount(): Int = categories.size
}
