/*
 * Shows a module as a titled horizontal list of content items. bind styles the title and
 * indicators, sizes the list and hands the module to ModuleMixedAdapter so it can pick item
 * holders. It then fetches the contents on an IO thread and delivers them to the adapter on the
 * main thread. The last bound module is kept, so binding it again once its items are loaded skips
 * the request. The schedule-lane path instead takes its items from outside, through
 * bindTeaserScheduleLane and then bindScheduleContents.
 */
package ag.obraria.ott.core.ui.module.item.mixed

import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.module.OttGetModuleContentsParams
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.api.domain.module.OttModuleTemplate
import ag.obraria.ott.api.domain.module.OttModuleType
import ag.obraria.ott.core.R
import ag.obraria.ott.core.app
import ag.obraria.ott.core.toColorIntOrNull
import ag.obraria.ott.core.databinding.ModuleMixedBinding
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.ui.module.item.ModuleType
import ag.obraria.ott.core.ui.module.item.ModuleViewHolder
import ag.obraria.ott.core.util.OTTLog
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.rxSingle

/**
 * ViewHolder that displays an MixedList Module with all the featured content items of a Module.
 */
class ModuleMixedViewHolder(parent: ViewGroup) : ModuleViewHolder(parent, R.layout.module_mixed) {

    private val binding = ModuleMixedBinding.bind(itemView)
    private val adapter: ModuleMixedAdapter = ModuleMixedAdapter()

    /**
     * The UI
     */
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }
    private val indicator by lazy { itemView.findViewById<View>(R.id.indicator) }
    private val indicator2 by lazy { itemView.findViewById<View>(R.id.indicator2) }
    private val indicators by lazy { itemView.findViewById<ConstraintLayout>(R.id.indicatorContainer) }

    /**
     * Title weight, title size and indicator visibility come from resources, so they can differ
     * per resource configuration.
     */
    private val titleStyle by lazy { parent.resources.getBoolean(R.bool.module_title_bold) }
    private val titleSize by lazy { parent.resources.getDimension(R.dimen.module_title_size) }
    private val indicatorsVisibility by lazy { parent.resources.getBoolean(R.bool.module_title_indicator_visible) }

    private val recyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.recyclerView) }

    /**
     * The Module we are currently viewing.
     */
    private var module: OttModule? = null

    init {
        binding.noContent.isVisible = false
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * Used for the schedule lane instead of bind: no module is stored and nothing is loaded here,
     * so the items arrive later through bindScheduleContents.
     */
    fun bindTeaserScheduleLane(module: OttModule) {
        bindTitle(module.title, module.description)
        itemView.context.app.upcomingLiveUi.bind(module, recyclerView, indicators)
        // The adapter then gets a synthetic module whose type key is ModuleType.UpcomingLive, so
        // that onCreateViewHolder asks upcomingLiveUi for item holders first; its null settings
        // leave the box fields unset and vertical boxes off.
        itemView.context.app.indicatorUi.bind(module, indicator, indicator2)
        // bind module to adapter so it knows which content view holder to use
        adapter.setModule(
            OttModule(
                180393,
                "upcoming live",
                module.title,
                module.description,
                OttModuleType(
                    180393,
                    "upcoming live",
                    ModuleType.UpcomingLive.key
                ),
                OttModuleTemplate(180393, "upcoming live"),
                null,
                false
            )
        )
    }

    /**
     * Fills the schedule lane and hides the progress indicator; the no-content text is not updated
     * here.
     */
    fun bindScheduleContents(contents: List<OttContent>){
        adapter.setContents(contents)
        binding.loadingProgress.hide()
    }

    override fun bind(module: OttModule) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${this.javaClass.simpleName}")
        bindTitle(module.title, module.description)

        // check for upcomingLive
        if(ModuleType.find(module.type) == ModuleType.UpcomingLive) itemView.context.app.upcomingLiveUi.bind(module, recyclerView, indicators)
        itemView.context.app.indicatorUi.bind(module, indicator, indicator2)

        // Set on every bind, even for a module that is already loaded, so the adapter's choice of
        // holders and its box fields follow the latest module object.
        adapter.setModule(module)

        // apply height
        val lp = recyclerView.layoutParams
        // Vertically aligned modules get the taller vertical dimension; a null setting counts as
        // not vertical.
        lp.height = if (module.settings?.alignVerticalOnMobileApp == true) itemView.context.resources.getDimensionPixelOffset(R.dimen.module_videos_height_vertical)
        else itemView.context.resources.getDimensionPixelOffset(R.dimen.module_videos_height)

        // Example: binding the same module again after it loaded three items skips the request; if
        // its last load was empty or failed, itemCount is 0 and it reloads.
        when (module == this.module && adapter.itemCount != 0) {
            true -> {} // module already bound
            else -> {
                this.module = module
                // Clearing first keeps the previous module's items from showing while the new
                // request runs.
                adapter.setContents(emptyList())
                loadModuleContents(module)
            }
        }
    }

    override fun unbind() {
        super.unbind()
        binding.loadingProgress.hide()
    }

    /**
     * Loads all the featured content items for the Mixed Module.
     */
    private fun loadModuleContents(module: OttModule) {

        binding.noContent.isVisible = false
        binding.loadingProgress.show()

        // The subscription goes into the inherited compositeDisposable, and the results are
        // handled on the main thread because they change views.
        compositeDisposable.add(
            rxSingle { getContents(module) }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ contents ->
                    binding.loadingProgress.hide()
                    adapter.setContents(contents)

                    // An empty result shows the text looked up under app_no_content_available,
                    // using the default passed to opt.
                    if (contents.isEmpty()) {
                        binding.noContent.text =
                            TranslationManager.data?.opt("app_no_content_available", "No content available")
                        binding.noContent.isVisible = true
                    } else {
                        binding.noContent.isVisible = false
                    }

                }, { throwable ->
                    throwable.printStackTrace()
                    // On failure the list is emptied, but noContent stays hidden from the start of
                    // the load, so only the title remains.
                    binding.loadingProgress.hide()
                    adapter.setContents(emptyList())
                })
        )
    }

    /**
     * Sends only the module id with the builder's defaults; as a suspend call it is bridged to Rx
     * by rxSingle in loadModuleContents.
     */
    private suspend fun getContents(module: OttModule) = itemView.context.app.api3.getModuleContents(
        OttGetModuleContentsParams.Builder(module.id).build()
    )

    /**
     * Whether the description shows depends on its text, while the indicators follow only the
     * resource flag in both branches.
     */
    private fun bindTitle(title: String?, description: String?) {
        this.title.text = title
        this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        this.title.typeface = when (titleStyle) {
            true -> Typeface.DEFAULT_BOLD
            else -> Typeface.DEFAULT
        }
        // hide description if empty
        if (description.isNullOrBlank()) {
            this.description.isVisible = false

            indicators.isVisible = when (indicatorsVisibility) {
                true -> true
                else -> false
            }
        } else {
            this.description.isVisible = true
            this.description.text = description

            indicators.isVisible = when (indicatorsVisibility) {
                true -> true
                else -> false
            }
        }

        // change indicator color
        val indicatorColor = itemView.context.app.styling?.primaryColor?.toColorIntOrNull()
            ?: ContextCompat.getColor(itemView.context, R.color.module_title_indicator)
        // The styling primary color is used when it parses, otherwise the resource color; both
        // indicator views share it.
        indicator.setBackgroundColor(indicatorColor)
        indicator2.setBackgroundColor(indicatorColor)
    }
}
