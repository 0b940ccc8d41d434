/*
 * Builds the teaser item view by inflating its layout into itself, then tinting the gradient with
 * the app's primary color and coloring the three text views with the app's text color. Category
 * visibility comes from the app-wide teaser delegate, not from whichever delegate created this
 * view. The id-based accessors call findViewById each time they are used.
 */
package ag.obraria.android.spott.ui.module.item.teaser

import ag.obraria.android.spott.R
import ag.obraria.android.spott.app
import ag.obraria.android.spott.toColorIntOrNull
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible

@SuppressLint("ViewConstructor")
class OTTModuleTeaserItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ModuleTeaserItemView(context, attrs, defStyleAttr) {

    init {
        // Inflation has to come first, because the accessors used below return null until these
        // children exist.
        inflate(context, R.layout.module_teaser_box_item, this)
        // A missing styling object, an unparsable color string or a missing view leaves the
        // layout's own color untouched.
        context.app.styling
            ?.primaryColor
            ?.toColorIntOrNull()
            ?.apply {
                gradient()?.backgroundTintList = ColorStateList.valueOf(this)
            }

        context.app.styling
            ?.textColor
            ?.toColorIntOrNull()
            ?.apply {
                title()?.setTextColor(this)
                description()?.setTextColor(this)
                category()?.setTextColor(this)
            }

        val showCategory = context.app.moduleTeaserUiDelegate.showCategory()
        category()?.isVisible = showCategory
    }

    override fun image(): ImageView = findViewById(R.id.image)

    override fun title(): TextView? = findViewById(R.id.title)

    override fun description(): TextView? = findViewById(R.id.description)

    override fun category(): TextView? = findViewById(R.id.category)

    override fun badgesContainer(): ViewGroup? = findViewById(R.id.badgesContainer)

    override fun badgeLive(): View? = null

    override fun gradient(): View? = findViewById(R.id.gradient)

}
