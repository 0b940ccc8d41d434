/*
 * Renders a module whose Collection items appear as image tiles, either in a horizontal strip or
 * in a grid, under a title with either a description or colored indicator bars. In bind, the
 * module's layout string picks the layout manager, the item aspect ratio, the row height and the
 * grid flag handed to the adapter. Title styling and the default indicator visibility are read
 * from resources once, in init. bind sets the adapter's flag and ratio before its items, because
 * assigning items is what rebinds the tiles.
 */
package ag.obraria.android.spott.ui.module.item.vertical

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Collection
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.toColorIntOrNull
import ag.obraria.android.spott.toPx
import ag.obraria.android.spott.ui.module.item.ModuleViewHolder
import ag.obraria.android.spott.util.OTTLog
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ModuleVerticalPromotionViewHolder(parent: ViewGroup) : ModuleViewHolder<Module.MixedContent>(
    parent,
    R.layout.module_vertical_promotion
) {

    private val title: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description: TextView by lazy { itemView.findViewById<TextView>(R.id.description) }
    private val indicator: View by lazy { itemView.findViewById<View>(R.id.indicator) }
    private val indicator2: View by lazy { itemView.findViewById<View>(R.id.indicator2) }
    private val indicators: ConstraintLayout by lazy { itemView.findViewById<ConstraintLayout>(R.id.indicatorContainer) }

    /**
     * This is the configured default; bind hides the indicators anyway whenever a description is
     * present.
     */
    private val indicatorsVisibility = parent.resources.getBoolean(R.bool.module_title_indicator_visible)

    private val recyclerView: RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.recyclerView) }

    private val adapter = ModuleVerticalPromotionAdapter()

    init {
        val isBold = parent.resources.getBoolean(R.bool.module_title_bold)
        val size = parent.resources.getDimension(R.dimen.module_title_size)
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        title.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

        indicators.visibility = if (indicatorsVisibility) View.VISIBLE else View.GONE

        recyclerView.adapter = adapter
        // Horizontal list by default; bind swaps in a grid for grid layouts and restores this otherwise.
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
    }

    override fun bind(module: Module.MixedContent) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${this.javaClass.simpleName}")

        val layout = module.layout
        var isGrid = false

        // The match is case-sensitive: "Vertical Promotion Element Grid 3x4" becomes a grid, but
        // the same text with a lowercase "grid" would not.
        if (layout != null && layout.contains("Grid")) {
            // The column count comes from slidesToShow. For example, "3" gives 3 columns, and a
            // missing or non-numeric value such as "abc" gives 4.
            val slidesToShow = module.slidesToShow?.toIntOrNull() ?: 4

            recyclerView.layoutManager = GridLayoutManager(itemView.context, slidesToShow)
            isGrid = true
        } else if (recyclerView.layoutManager is GridLayoutManager) {
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        }

        adapter.isGrid = isGrid

        val ui = itemView.context.getApp().indicatorUi
        ui.bind(module, indicator, indicator2)

        title.text = module.title.get()
        // Only exact, case-sensitive matches count; any other layout, including null, falls back
        // to 3:4.
        val ratio = when (layout) {
            "Vertical Promotion Element 1x1" -> ModuleVerticalPromotionItemRatio._1x1
            "Vertical Promotion Element 1x2" -> ModuleVerticalPromotionItemRatio._1x2
            "Vertical Promotion Element Grid 1x1" -> ModuleVerticalPromotionItemRatio._1x1
            "Vertical Promotion Element Grid 1x2" -> ModuleVerticalPromotionItemRatio._1x2
            "Vertical Promotion Element 3x4" -> ModuleVerticalPromotionItemRatio._3x4
            "Vertical Promotion Element Grid 3x4" -> ModuleVerticalPromotionItemRatio._3x4
            "Vertical Promotion Extended Text Below" -> ModuleVerticalPromotionItemRatio._16x9
            "Vertical Promotion Extended Text Below Square" -> ModuleVerticalPromotionItemRatio._1x1
            else -> ModuleVerticalPromotionItemRatio._3x4
        }
        adapter.ratio = ratio
        // This check is case-insensitive and runs before the ratio, so both Text Below layouts get
        // toPx(200), even the one that maps to 16:9. Among the other layouts, only 1:1 gets
        // toPx(200).
        val height = if (layout?.contains("Text Below", ignoreCase = true) == true) {
            toPx(200)
        } else {
            when (ratio) {
                ModuleVerticalPromotionItemRatio._1x1 -> toPx(200)
                ModuleVerticalPromotionItemRatio._1x2 -> toPx(400)
                ModuleVerticalPromotionItemRatio._3x4 -> toPx(400)
                ModuleVerticalPromotionItemRatio._16x9 -> toPx(400)
            }
        }

        // Grids wrap their content, horizontal lists get a fixed row height
        recyclerView.layoutParams.let {
            it.height = if (isGrid) ConstraintLayout.LayoutParams.WRAP_CONTENT else height
            // Reassigning the params makes the view request a new layout, so the height change
            // takes effect.
            recyclerView.layoutParams = it
        }

        // Content that is not a Collection is dropped, and the order of the rest is kept. This
        // assignment rebinds every tile with the ratio set above.
        adapter.items = module.content
            .mapNotNull { it as? Collection }

        // A non-null description, even an empty one, is shown and replaces the indicators.
        // Otherwise the indicators return to the configured default, undoing any change from an
        // earlier bind.
        val descriptionValue = module.description?.get()
        if (descriptionValue != null) {
            description.visibility = View.VISIBLE
            description.text = descriptionValue
            indicators.visibility = View.GONE
        } else {
            description.visibility = View.GONE
            indicators.visibility = if (indicatorsVisibility) View.VISIBLE else View.GONE
        }

        val styling = itemView.context.getApp().styling
        // The resource color is used instead when there is no styling, no primary color, or
        // toColorIntOrNull yields null.
        val defaultIndicatorColor = if (styling != null) styling.primaryColor?.toColorIntOrNull() else null
        val indicatorColor = defaultIndicatorColor ?: ContextCompat.getColor(itemView.context, R.color.module_title_indicator)

        // This runs after indicatorUi.bind, so any background color that call set on these views
        // is replaced here.
        indicator.setBackgroundColor(indicatorColor)
        indicator2.setBackgroundColor(indicatorColor)
    }
}
