/*
 * Fills one category row with an image, the title, and a click that pushes the category id to the
 * app's contentPageLinks.
 */
package ag.obraria.ott.core.ui.categries

import ag.obraria.ott.api.domain.category.OttCategory
import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.CategoriesItemBinding
import ag.obraria.ott.core.getApp
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.squareup.picasso.Picasso

class CategoriesItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val binding = CategoriesItemBinding.bind(itemView)

    fun bind(category: OttCategory) {
        // Only the first value of the images map is used. If there is none, or it is blank, a
        // transparent drawable is loaded so a recycled row doesn't keep the previous category's
        // picture.
        category.images.values.firstOrNull().let { url ->
            if (url.isNullOrBlank().not()) {
                Picasso.get()
                        .load(url)
                        .into(binding.image)
            } else {
                Picasso.get()
                        .load(R.drawable.transparent)
                        .into(binding.image)
            }
        }
        binding.text.setText(category.title)
        // The listener is set again on every bind, so each click sends the id of the category
        // currently shown.
        itemView.setOnClickListener {
            it.context.getApp().contentPageLinks.onNext(category.id)
        }
    }
}
