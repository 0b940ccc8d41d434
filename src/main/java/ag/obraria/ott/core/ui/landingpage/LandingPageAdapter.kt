/*
 * RecyclerView adapter for the landing pager: it holds the slide view models, inflates
 * landing_page_item per slide and delegates drawing to LandingPageItemViewHolder.
 */
package ag.obraria.ott.core.ui.landingpage

import ag.obraria.ott.core.R

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class LandingPageAdapter : RecyclerView.Adapter<LandingPageItemViewHolder>() {

    var viewModels: List<LandingPageItemViewModel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LandingPageItemViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.landing_page_item, parent, false)
        return LandingPageItemViewHolder(root)
    }

    override fun onBindViewHolder(holder: LandingPageItemViewHolder, position: Int) {
        // position always lies below getItemCount, so it indexes viewModels directly.
        holder.bind(viewModels[position])
    }

    override fun getItemCount(): Int {
        return viewModels.size
    }
}
