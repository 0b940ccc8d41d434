/*
 * Default teaser page view. It inflates module_teaser_box_item into itself, then applies the app's
 * styling colors and the delegate's category setting once, at construction. The accessors look
 * views up by id on every call, so each returns null when the inflated layout lacks that view.
 */
package ag.obraria.ott.core.ui.module.item.teaser

import ag.obraria.ott.core.R
import ag.obraria.ott.core.app
import ag.obraria.ott.core.toColorIntOrNull

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible

class OTTModuleTeaserItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ModuleTeaserItemView(context, attrs, defStyleAttr) {

    init {
        // This must run before the styling below, because the accessors search these inflated
        // children.
        View.inflate(context, R.layout.module_teaser_box_item, this)

        // The primary color tints the gradient; missing styling or a string that toColorIntOrNull
        // cannot parse leaves the layout's tint unchanged.
        context.app.styling?.primaryColor?.let { primaryColor ->
            primaryColor.toColorIntOrNull()?.let {
                gradient()?.backgroundTintList = ColorStateList.valueOf(it)
            }
        }
        // One text color is applied to title, description and category together; if it is missing
        // or unparsable, the layout colors stay.
        context.app.styling?.textColor?.let { textColor ->
            textColor.toColorIntOrNull()?.let {
                title()?.setTextColor(it)
                description()?.setTextColor(it)
                category()?.setTextColor(it)
            }
        }

        // Category visibility is fixed here from the delegate, which hides it by default.
        context.app.moduleTeaserUiDelegate.showCategory().also {
            category()?.isVisible = it
        }
    }

    override fun image(): ImageView = findViewById(R.id.image)

    override fun title(): TextView? = findViewById(R.id.title)

    override fun description(): TextView? = findViewById(R.id.description)

    override fun category(): TextView? = findViewById(R.id.category)

    override fun badgesContainer(): ViewGroup? = findViewById(R.id.badgesContainer)

    override fun gradient(): View? = findViewById(R.id.gradient)

    /**
     * This layout has no live badge, so this always returns null.
     */
    override fun badgeLive(): View? = null
}
