/*
 * Renders the header of a grid module: a title with either a description or coloured indicator
 * bars, plus optional filter controls built as a row of tabs or a set of drop-down spinners. bind
 * stores the module and its callback, then bindTitle and bindFilter fill the views. Picking a tab
 * or a drop-down entry records the choice on the module, then loadModule fetches module data from
 * the app api off the main thread. It rebinds the filter from the response and hands the new
 * content, or an empty list on error, to the grid callback. Selections live on the module object,
 * so binding the same module again restores them.
 */
package ag.obraria.android.spott.ui.module.item.contentbox.grid

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Filter
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.api.model.Styling
import ag.obraria.android.spott.databinding.ModuleContentBoxFilterDropDownBinding
import ag.obraria.android.spott.isTablet
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.toColorIntOrNull
import ag.obraria.android.spott.asUri
import ag.obraria.android.spott.getQueryMap
import ag.obraria.android.spott.ui.module.item.ModuleViewHolder
import ag.obraria.android.spott.ui.module.item.contentbox.ModuleContentBoxFilterDropDownAdapter
import ag.obraria.android.spott.util.OTTLog

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ModuleGridHeaderViewHolder(parent: ViewGroup) :
    ModuleViewHolder<Module.GridHeader>(parent, R.layout.module_grid_header) {

    private val title: TextView by lazy { itemView.findViewById(R.id.title) }
    private val description: TextView by lazy { itemView.findViewById(R.id.description) }
    private val indicator: View by lazy { itemView.findViewById(R.id.indicator) }
    private val indicator2: View by lazy { itemView.findViewById(R.id.indicator2) }
    private val indicators: ConstraintLayout by lazy { itemView.findViewById(R.id.indicatorContainer) }

    /**
     * Read from resources once per holder. titleSize comes from getDimension, which returns
     * pixels, so bindTitle sets it with COMPLEX_UNIT_PX.
     */
    private val titleStyle: Boolean by lazy {
        parent.resources.getBoolean(R.bool.module_title_bold)
    }
    private val titleSize: Float by lazy {
        parent.resources.getDimension(R.dimen.module_title_size)
    }
    private val indicatorsVisibility: Boolean by lazy {
        parent.resources.getBoolean(R.bool.module_title_indicator_visible)
    }

    private val tabLayout: TabLayout by lazy { itemView.findViewById(R.id.tabLayout) }
    private val dropDownItemsContainer: LinearLayout by lazy {
        itemView.findViewById(R.id.dropDownItemsContainer)
    }

    /**
     * Drop-down reloads use this id, while tab reloads use the selected tab item's own id.
     */
    private var moduleId: Int = 0
    private var gridCallback: ModuleGridCallback? = null
    private lateinit var module: Module.GridHeader

    /**
     * A single instance, so bindFilter can detach it while it rebuilds and selects tabs and attach
     * it again afterwards. Without that, adding and selecting tabs during binding would start a
     * reload.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
            // do nothing
        }

        // Only tabs tagged with a Filter.Tabs.Item start a load, and bindFilter tags every tab it
        // creates.
        override fun onTabSelected(tab: TabLayout.Tab?) {
            (tab?.tag as? Filter.Tabs.Item)?.also {
                onFilterTabSelected(it)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // do nothing
        }
    }

    /**
     * Tablets lay the spinners out in a row and phones stack them; bindFilter picks matching
     * layout params for each spinner.
     */
    init {
        dropDownItemsContainer.orientation =
            if (itemView.context.isTablet()) {
                LinearLayout.HORIZONTAL
            } else {
                LinearLayout.VERTICAL
            }
    }

    override fun bind(module: Module.GridHeader) {
        // Set first because bindFilter and the selection handlers read selectedFilterTabId and
        // dropDownSelected from it.
        this.module = module

        OTTLog.d(
            appendMessage = "",
            message = "module with id ${module.id} of type ${module.type} binds to viewholder ${javaClass.simpleName}"
        )
        this.moduleId = module.id
        this.gridCallback = module.callback
        // A missing title becomes an empty string, while a null description is kept and hides the
        // description view.
        val title = module.title.get() ?: ""
        val description = module.description?.get()
        bindTitle(title, description)
        bindFilter(module.filter)
    }

    private fun bindTitle(title: String, description: String?) {
        this.title.text = title
        this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        this.title.typeface =
            if (titleStyle) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }

        // The description and the indicators are never shown together. The indicators appear only
        // when there is no description and the resource flag allows them.
        if (description == null) {
            this.description.visibility = View.GONE
            indicators.visibility = if (indicatorsVisibility) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            this.description.visibility = View.VISIBLE
            this.description.text = description
            indicators.visibility = View.GONE
        }
        val styling: Styling? = itemView.context.getApp().styling
        // Uses the app styling's primary colour when it parses, otherwise the resource colour.
        // Both bars always get the same colour.
        val indicatorColor = styling?.primaryColor?.toColorIntOrNull()
            ?: ContextCompat.getColor(itemView.context, R.color.module_title_indicator)
        indicator.setBackgroundColor(indicatorColor)
        indicator2.setBackgroundColor(indicatorColor)
    }

    /**
     * Each filter kind is handled on its own. A filter of the other kind, a null filter or an
     * empty list hides that control.
     */
    private fun bindFilter(filter: Filter?) {
        (filter as? Filter.Tabs)?.items?.ifEmpty { null }?.also { tabItems ->
            tabLayout.visibility = View.VISIBLE
            tabLayout.removeOnTabSelectedListener(tabSelectedListener)
            tabLayout.removeAllTabs()
            // Ends up as the last tab whose id equals selectedFilterTabId. If none matches, no
            // explicit selectTab call is made.
            var selectedTab: TabLayout.Tab? = null
            tabItems.forEach { tabItem ->
                tabLayout.newTab().apply {
                    this.text = tabItem.title.get()
                    this.tag = tabItem
                    if (tabItem.id == module.selectedFilterTabId) {
                        selectedTab = this
                    }
                }.also {
                    tabLayout.addTab(it)
                }
            }
            selectedTab?.also {
                tabLayout.selectTab(it)
            }
            tabLayout.addOnTabSelectedListener(tabSelectedListener)
        } ?: kotlin.run {
            tabLayout.visibility = View.GONE
        }

        (filter as? Filter.DropDown)?.groups?.ifEmpty { null }?.also { groups ->
            dropDownItemsContainer.visibility = View.VISIBLE
            // Spinners are rebuilt from scratch on every bind and after every reload that returns
            // a filter.
            dropDownItemsContainer.removeAllViews()
            groups.forEachIndexed { index, group ->
                val groupId = index.toLong()

                // find selection
                val selection = kotlin.run {
                    val adapterItems = group.items
                    var adapterIndex = adapterItems?.indexOfFirst { item ->
                        item.id == module.dropDownSelected[groupId]?.id
                    }?.takeIf { it >= 0 }
                    adapterIndex?.plus(1) ?: 0
                }
                val groupViewHolder = ModuleContentBoxFilterDropDownBinding.inflate(
                    LayoutInflater.from(itemView.context),
                    dropDownItemsContainer, false
                )
                    .also { binding ->
                        val adapter = ModuleContentBoxFilterDropDownAdapter(group)
                        binding.spinner.adapter = adapter
                        binding.spinner.setSelection(selection)
                        binding.spinner.onItemSelectedListener =
                            object : AdapterView.OnItemSelectedListener {
                                // The spinner reports its initial selection once after
                                // setSelection. Swallowing that first callback keeps binding from
                                // starting a reload.
                                private var firstTime = true
                                override fun onItemSelected(
                                    parent: AdapterView<*>?,
                                    view: View?,
                                    position: Int,
                                    id: Long
                                ) {
                                    if (firstTime) {
                                        firstTime = false
                                        return
                                    }
                                    val selectedItem =
                                        adapter.getItem(position)
                                    // Passes the position-based group key together with the
                                    // adapter's item at the chosen position.
                                    onFilterDropDownSelected(groupId, selectedItem)
                                }

                                override fun onNothingSelected(parent: AdapterView<*>?) {
                                    // do nothing
                                }
                            }
                    }.root
                val params =
                    if (itemView.context.isTablet()) {
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    } else {
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    }
                dropDownItemsContainer.addView(groupViewHolder, params)
            }
        } ?: kotlin.run {
            dropDownItemsContainer.visibility = View.GONE
        }
    }

    private fun onFilterDropDownSelected(groupId: Long, groupItem: Filter.DropDown.Item) {
        // An item with a positive id is stored as the group's selection, and a zero or negative id
        // clears that group. The reload then combines the params of all groups and uses the
        // holder's moduleId.
        if (groupItem.id > 0) {
            module.dropDownSelected[groupId] = groupItem
        } else {
            module.dropDownSelected.remove(groupId)
        }
        loadModule(moduleId, createDropDownQueryParams())
    }

    /**
     * Merges the params of every selected item, joining values that share a key with commas. For
     * example, {"genre":"a"} and {"genre":"b","lang":"x"} give {"genre":"a,b","lang":"x"}. Value
     * order follows the iteration order of dropDownSelected, and an empty earlier value is
     * replaced rather than joined.
     */
    private fun createDropDownQueryParams(): Map<String, String> {
        return module.dropDownSelected.values
            .map { it.params ?: emptyMap() }
            .fold(mutableMapOf()) { acc, params ->
                params.forEach { pair ->
                    acc.put(
                        pair.key,
                        acc[pair.key]?.let { if (it.isNotEmpty()) "$it,${pair.value}" else pair.value }
                            ?: pair.value
                    )
                }
                acc
            }
    }

    private fun onFilterTabSelected(ti: Filter.Tabs.Item) {
        val id = ti.id
        // Query params are parsed from the tab's url. An unparsable url gives an empty map, and
        // the load then runs without params.
        val params = ti.url.asUri()?.getQueryMap() ?: emptyMap()
        // Recorded before the load, so a later rebind selects this tab even if the request fails.
        module.selectedFilterTabId = ti.id
        loadModule(id, params)
    }

    private fun loadModule(moduleId: Int, params: Map<String, String>) {
        val api = itemView.context.getApp().api
        // Clearing before adding drops any earlier request still running, so only the latest
        // filter choice reaches the callback.
        compositeDisposable.clear()
        compositeDisposable.add(
            api.module(
                moduleId = moduleId,
                queryParams = params
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { module ->
                        module.data.filter?.also { filter ->
                            bindFilter(filter)
                        }
                        // The callback receives the requested id, which is the tab id for tabs,
                        // and the same params that were sent. The filter is rebound only when the
                        // response includes one.
                        gridCallback?.onGridFilterChanged(
                            moduleId = moduleId,
                            params = params,
                            items = module.data.content
                        )
                    },
                    {
                        // On failure the callback still fires, with the same id and params and an
                        // empty item list.
                        it.printStackTrace()
                        gridCallback?.onGridFilterChanged(
                            moduleId = moduleId,
                            params = params,
                            items = emptyList()
                        )
                    }
                )
        )
    }
}
