/*
 * Shows a module's collections in a horizontal pager under a styled title, with either a
 * description or an indicator bar beneath it. Construction applies the title size and weight from
 * resources and attaches the pager adapter once. Each bind then feeds only the Collection items to
 * the adapter, picks description or indicators, colors both indicator views, and finally applies
 * the big banner override, which must come last.
 */
package ag.obraria.android.spott.ui.module.item.horizontal

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Collection
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.toColorIntOrNull
import ag.obraria.android.spott.ui.module.item.ModuleViewHolder
import ag.obraria.android.spott.util.OTTLog

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

class ModuleHorizontalPromotionViewHolder(parent: ViewGroup) :
    ModuleViewHolder<Module.MixedContent>(parent, R.layout.module_horizontal_promotion) {
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }
    private val indicator by lazy { itemView.findViewById<View>(R.id.indicator) }
    private val indicator2 by lazy { itemView.findViewById<View>(R.id.indicator2) }
    private val indicators by lazy { itemView.findViewById<ConstraintLayout>(R.id.indicatorContainer) }
    private val viewPager by lazy { itemView.findViewById<ViewPager2>(R.id.viewPager) }
    /**
     * Reading this at construction forces the lazy viewPager lookup early; it is null when the
     * pager's params are not ConstraintLayout params. The saved ratio lets a recycled holder that
     * was squared for a big banner get its original shape back.
     */
    private val defaultRatio = (viewPager.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio
    /**
     * Read once here; it only controls the indicators when the module has no description.
     */
    private val indicatorsVisibility = parent.resources.getBoolean(
        R.bool.module_title_indicator_visible
    )

    private val adapter = ModuleHorizontalPromotionAdapter()
    private val isTablet by lazy { itemView.resources.getBoolean(R.bool.isTablet) }

    init {
        val bold = parent.resources.getBoolean(R.bool.module_title_bold)
        val size = parent.resources.getDimension(R.dimen.module_title_size)
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        title.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        indicators.visibility = if (indicatorsVisibility) View.VISIBLE else View.GONE

        viewPager.adapter = adapter
    }

    override fun bind(module: Module.MixedContent) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${this::class.java.simpleName}")

        title.text = module.title.get()

        // Content of any other type is dropped, so a module without collections gives an empty
        // pager.
        adapter.setItems(module.content.filterIsInstance<Collection>())

        val description = module.description?.get()
        // Description and indicators never show together: a description hides the indicator bar
        // whatever the resource flag says.
        if (description == null) {
            this.description.visibility = View.GONE
            indicators.visibility = if (indicatorsVisibility) View.VISIBLE else View.GONE
        } else {
            this.description.visibility = View.VISIBLE
            this.description.text = description
            indicators.visibility = View.GONE
        }

        // Falls back to the resource color when there is no styling, no primary color, or a color
        // string that does not parse.
        val primary = itemView.context.getApp().styling
            ?.primaryColor?.toColorIntOrNull()
            ?: ContextCompat.getColor(itemView.context, R.color.module_title_indicator)
        indicator.setBackgroundColor(primary)
        indicator2.setBackgroundColor(primary)
        // Runs after the visibility logic above so it overrides it: hides the header and makes the
        // pager square. Other layouts get the title and the pager's default ratio back.
        if (module.layout == "Promotion Banner Big") {
            title.visibility = View.GONE
            this.description.visibility = View.GONE
            indicators.visibility = View.GONE
            (viewPager.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio = "1:1"
        } else {
            // Description and indicator visibility were already reset above, so only the title,
            // hidden by an earlier big banner bind, needs restoring.
            title.visibility = View.VISIBLE
            (viewPager.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio = defaultRatio
        }
    }
}
