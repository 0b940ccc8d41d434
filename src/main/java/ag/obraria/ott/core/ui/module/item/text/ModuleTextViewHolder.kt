/*
 * Binds a text module to the module_text layout: its description text, an optional logo and a row
 * of external link views, all taken from the module's text block settings. bind fills the text,
 * shows or hides the logo, then clears and rebuilds the links, and createLink inflates each link,
 * loads its logo and sends the link URL to the app's externalLinks stream on click. Views are
 * found lazily once per holder and reused on every bind.
 */
package ag.obraria.ott.core.ui.module.item.text

import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.api.domain.module.textblock.OttTextBlockExternalLink
import ag.obraria.ott.core.R
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.ui.module.item.ModuleViewHolder
import ag.obraria.ott.core.util.OTTLog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

class ModuleTextViewHolder(parent: ViewGroup) : ModuleViewHolder(parent, R.layout.module_text) {

    private val text by lazy { itemView.findViewById<TextView>(R.id.text) }
    private val logo by lazy { itemView.findViewById<ImageView>(R.id.logo) }
    private val links by lazy { itemView.findViewById<ViewGroup>(R.id.links) }

    override fun bind(module: OttModule) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${this.javaClass.simpleName}")

        // When there are no text block settings, nothing is changed, so the views keep what an
        // earlier bind of this holder set.
        val textBlockSettings = module.settings?.textBlockSettings

        if(textBlockSettings != null){
            text.text = textBlockSettings.description

            // The logo stays visible even with a blank URL. The image load is skipped and the old image cleared.
            if(textBlockSettings.showLogo){
                logo.visibility = View.VISIBLE
                val logoUrl = textBlockSettings.logo
                if (!logoUrl.isNullOrBlank()) {
                    Picasso
                        .get()
                        .load(logoUrl)
                        .into(logo)
                } else {
                    Picasso.get().cancelRequest(logo)
                    logo.setImageDrawable(null)
                }
            } else {
                logo.visibility = View.GONE
            }

            // The holder is reused, so without clearing, links from earlier binds would pile up
            // next to the new ones.
            links.removeAllViews()
            textBlockSettings.externalLinks.forEach {
                createLink(it);
            }
        }
    }


    private fun createLink(externalLink: OttTextBlockExternalLink){

        // Inflated with links as parent but not attached, so it gets that container's layout
        // params and is added once at the end.
        val view = LayoutInflater.from(itemView.context).inflate(R.layout.module_text_link, links, false)

        // With a blank logo no image is loaded and the layout's own image stays, since each link
        // view is freshly inflated.
        val logo = externalLink.logo
        if (!logo.isNullOrBlank()) {
            val image = view.findViewById<ImageView>(R.id.linkImage)
            Picasso
                .get()
                .load(logo)
                .into(image)
        }

        // A click pushes the link's url into the app-level externalLinks stream through onNext.
        view.setOnClickListener {
            it.context.getApp().externalLinks.onNext(externalLink.url)
        }

        links.addView(view)
    }
}
