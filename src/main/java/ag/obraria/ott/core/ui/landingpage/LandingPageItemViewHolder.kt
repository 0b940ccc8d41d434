/*
 * Binds one landing slide: title and description text, plus an image loaded by Picasso.
 */
package ag.obraria.ott.core.ui.landingpage

import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.LandingPageItemBinding

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

class LandingPageItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val binding = LandingPageItemBinding.bind(itemView)

    fun bind(vm: LandingPageItemViewModel) {
        binding.title.text = vm.title
        binding.description.text = vm.description
        // A null or blank URL makes the chain yield null, so the elvis branch loads the ic_empty
        // drawable instead.
        vm.imageUrl?.takeIf { it.isNotBlank() }?.also {
            Picasso.get().load(it).into(binding.image)
        } ?: Picasso.get().load(R.drawable.ic_empty).into(binding.image)
    }
}
