/*
 * Loads the configured toolbar logo into an ImageView with Picasso, and does nothing when the logo
 * is null or blank.
 */
package ag.obraria.ott.core.ui.toolbar

import ag.obraria.ott.api.domain.config.settings.OttSettings

import android.widget.ImageView

import com.squareup.picasso.Picasso

open class ToolbarUi {
    open fun bindToolbarLogo(imageView: ImageView, settings: OttSettings){
        settings.logo?.takeIf { it.isNotBlank() }?.let {
            Picasso.get()
                .load(it)
                .resize(1024, 0)
                .onlyScaleDown()
                .into(imageView)
        }
    }

}
