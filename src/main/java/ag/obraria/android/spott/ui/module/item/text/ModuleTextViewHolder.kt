/*
 * Binds a text-block module into a row: it shows the first block's description, optionally loads
 * its logo, and rebuilds one tappable image per link. A tap emits link.link through the app's
 * externalLinks onNext rather than handling it here.
 */
package ag.obraria.android.spott.ui.module.item.text

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.api.model.TextBlock
import ag.obraria.android.spott.app
import ag.obraria.android.spott.ui.module.item.ModuleViewHolder
import ag.obraria.android.spott.util.OTTLog
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.squareup.picasso.Picasso

class ModuleTextViewHolder(parent: ViewGroup) : ModuleViewHolder<Module.TextBlockContent>(parent,
    R.layout.module_text
) {

    /**
     * Each view is looked up once on first use and then cached by its lazy delegate.
     */
    private val text: TextView by lazy { itemView.findViewById<TextView>(R.id.text) }
    private val logo: ImageView by lazy { itemView.findViewById<ImageView>(R.id.logo) }
    private val links: ViewGroup by lazy { itemView.findViewById<ViewGroup>(R.id.links) }

    override fun bind(module: Module.TextBlockContent) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${this.javaClass.simpleName}")
        // Only the first block is shown; first() throws on an empty content list.
        val textBlock = module.content.first()

        text.text = textBlock.description.get()

        if (textBlock.show_logo) {
            logo.isVisible = true
            Picasso.get().load(textBlock.image).into(logo)
        } else {
            logo.isVisible = false
        }

        // Clearing first is needed because a recycled holder would otherwise keep the previous
        // module's links.
        links.removeAllViews()
        textBlock.links.forEach {
            createLink(it)
        }
    }

    private fun createLink(link: TextBlock.Link) {
        val view = LayoutInflater.from(itemView.context).inflate(R.layout.module_text_link, links, false)
        Picasso.get().load(link.image).into(view.findViewById<ImageView>(R.id.linkImage))
        view.setOnClickListener {
            it.context.app.externalLinks.onNext(link.link)
        }
        links.addView(view)
    }
}
