/*
 * Shows one module's promo items in a RecyclerView, either as a horizontal row or as a grid. The
 * constructor applies title styling from resources and installs a horizontal layout with a single
 * adapter that is kept for the life of the holder. bind reads the module's template name to choose
 * the layout manager, the item ratio and the list height, colours the indicators, and starts a
 * load only when the module differs from the one loaded last. The load runs a suspend API call on
 * the IO scheduler, keeps only OttPromo results and hands them to the adapter on the main thread;
 * the subscription goes into compositeDisposable.
 */
package ag.obraria.ott.core.ui.module.item.vertical

import ag.obraria.ott.api.domain.content.OttPromo
import ag.obraria.ott.api.domain.module.OttGetModuleContentsParams
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.ModuleVerticalPromotionBinding
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.toColorIntOrNull
import ag.obraria.ott.core.toPx
import ag.obraria.ott.core.ui.module.item.ModuleViewHolder
import ag.obraria.ott.core.util.OTTLog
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
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.rxSingle

class ModuleVerticalPromotionViewHolder(parent: ViewGroup) :
    ModuleViewHolder(parent, R.layout.module_vertical_promotion) {
    /**
     * The module whose contents were last requested; bind compares against it so that rebinding
     * the same module does not fetch again.
     */
    private var module: OttModule? = null

    private val title: TextView by lazy {
        itemView.findViewById(R.id.title)
    }
    private val description: TextView by lazy {
        itemView.findViewById(R.id.description)
    }
    private val indicator: View by lazy {
        itemView.findViewById(R.id.indicator)
    }
    private val indicator2: View by lazy {
        itemView.findViewById(R.id.indicator2)
    }
    private val indicators: ConstraintLayout by lazy {
        itemView.findViewById(R.id.indicatorContainer)
    }
    private val recyclerView: RecyclerView by lazy {
        itemView.findViewById(R.id.recyclerView)
    }
    private val isTablet: Boolean by lazy {
        itemView.resources.getBoolean(R.bool.isTablet)
    }

    /**
     * Read once in init; bind uses it to restore the indicators when a module has no description.
     */
    private var indicatorsVisibility: Boolean = false

    private val binding = ModuleVerticalPromotionBinding.bind(itemView)

    private val adapter = ModuleVerticalPromotionAdapter()

    init {
        indicatorsVisibility = parent.resources.getBoolean(R.bool.module_title_indicator_visible)
        val boldTitle = parent.resources.getBoolean(R.bool.module_title_bold)
        val titleSize = parent.resources.getDimension(R.dimen.module_title_size)
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        title.typeface = if (boldTitle) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        indicators.visibility = if (indicatorsVisibility) View.VISIBLE else View.GONE

        recyclerView.adapter = adapter
        // This is the default layout. bind swaps in a grid for templates containing "Grid" and
        // swaps back only when a grid is currently installed, so a recycled holder never keeps a
        // stale grid.
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
    }

    override fun bind(module: OttModule) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} " +
                "binds to viewholder ${ModuleVerticalPromotionViewHolder::class.java.simpleName}")
        val moduleTemplateName = module.template.name
        var isGrid = false
        // The match is case-sensitive. Column count comes from settings by device class and falls
        // back to 4 only when settings is null; for example, a tablet with slidesToShowDesktop 3
        // gets 3 columns.
        if (moduleTemplateName.contains("Grid")) {
            val itemsPerRow = module.settings?.let {
                if (isTablet) it.slidesToShowDesktop else it.slidesToShowMobile
            } ?: 4
            recyclerView.layoutManager = GridLayoutManager(itemView.context, itemsPerRow)
            isGrid = true
        } else if (recyclerView.layoutManager is GridLayoutManager) {
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        }
        adapter.isGrid = isGrid

        val ottApp = getApp(itemView.context)
        val indicatorUi = ottApp.indicatorUi
        indicatorUi.bind(module, indicator, indicator2)
        title.text = module.title

        // Only these exact names choose a ratio; any other template name, including grid names not
        // listed, falls back to 3x4.
        val ratio = when(module.template.name) {
            "Vertical Promotion Extended Text Below" -> ModuleVerticalPromotionItemRatio._16x9
            "Vertical Promotion Extended Text Below Square" -> ModuleVerticalPromotionItemRatio._1x1
            "Vertical Promotion Element 1x1" -> ModuleVerticalPromotionItemRatio._1x1
            "Vertical Promotion Element 1x2" -> ModuleVerticalPromotionItemRatio._1x2
            "Vertical Promotion Element 3x4" -> ModuleVerticalPromotionItemRatio._3x4
            "Vertical Promotion Element Grid 1x1" -> ModuleVerticalPromotionItemRatio._1x1
            "Vertical Promotion Element Grid 1x2" -> ModuleVerticalPromotionItemRatio._1x2
            "Vertical Promotion Element Grid 3x4" -> ModuleVerticalPromotionItemRatio._3x4
            else -> ModuleVerticalPromotionItemRatio._3x4
        }

        adapter.ratio = ratio

        // "Text Below" templates and 1x1 ratios get toPx(200). "Vertical Promotion Element 1x2"
        // matches neither branch and gets toPx(400).
        val recyclerViewHeight = if (module.template.name.contains("Text Below", ignoreCase = true)) {
            toPx(200)
        } else if (ratio == ModuleVerticalPromotionItemRatio._1x1) {
            toPx(200)
        } else {
            toPx(400)
        }

        // A grid wraps its content so that every row shows, while a single row uses the fixed
        // height. Assigning layoutParams again makes the view lay itself out with the new height.
        recyclerView.layoutParams = recyclerView.layoutParams!!.apply {
            height = if (isGrid) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                recyclerViewHeight
            }
        }

        val descriptionText = module.description
        // The description and the indicators never show together; the indicators return only if
        // the resource flag allows them.
        if (descriptionText.isNullOrBlank()) {
            description.visibility = View.GONE
            indicators.visibility = if (indicatorsVisibility) View.VISIBLE else View.GONE
        } else {
            description.visibility = View.VISIBLE
            description.text = descriptionText
            indicators.visibility = View.GONE
        }

        // Falls back to the resource colour when styling is absent, has no primary colour, or the
        // string cannot be parsed.
        val primaryColor = ottApp.styling?.primaryColor?.toColorIntOrNull()
            ?: ContextCompat.getColor(itemView.context, R.color.module_title_indicator)

        indicator.setBackgroundColor(primaryColor)
        indicator2.setBackgroundColor(primaryColor)

        // Rebinding a module equal to the last one keeps the current items and shows no progress.
        if (this.module != module) {
            this.module = module
            loadModuleContents(module)
        }
    }

    private fun loadModuleContents(module: OttModule) {
        // The progress indicator is shown here and hidden in both the success callback and the
        // error callback.
        binding.loadingProgress.show()
        compositeDisposable.add(
            rxSingle {
                getContents(module)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { list ->
                        binding.loadingProgress.hide()
                        adapter.items = list
                    }, {
                        // On failure the adapter keeps whatever items it already had.
                        it.printStackTrace()
                        binding.loadingProgress.hide()
                    }
                )
        )
    }

    /**
     * The parameters carry only the module id. Entries that are not OttPromo are dropped, so the
     * list can be empty even when the API returned results.
     */
    private suspend fun getContents(module: OttModule): List<OttPromo> {
        val ottApp = getApp(itemView.context)
        val api = ottApp.api3
        val params = OttGetModuleContentsParams.Builder(module.id).build()
        return api.getModuleContents(params).filterIsInstance<OttPromo>()
    }
}
