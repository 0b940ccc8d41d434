/*
 * Shows one module as a titled, horizontally scrolling row of contents, with filter tabs or
 * drop-down filter groups above it when the data provides them. bind sets the title and row
 * height, builds the filter UI from the module settings and, only when the module differs from the
 * last one bound, starts loadModuleContents. A load fetches contents through api3 on the io
 * scheduler and handles the result on the main thread. If the result holds OttTab entries, they
 * become tabs and the first tab is loaded; otherwise the contents go to the adapter. Tab and
 * spinner selections call loadModuleContents again, and dropDownSelected holds the drop-down
 * choices that both build the query and enable dependent groups.
 */
package ag.obraria.ott.core.ui.module.item.contentbox

import ag.obraria.ott.api.domain.content.OttTab
import ag.obraria.ott.api.domain.module.OttGetModuleContentsParams
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.R
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.isTablet
import ag.obraria.ott.core.toColorIntOrNull
import ag.obraria.ott.core.api.model.Filter
import ag.obraria.ott.core.databinding.ModuleContentBoxBinding
import ag.obraria.ott.core.databinding.ModuleContentBoxFilterDropDownBinding
import ag.obraria.ott.core.ui.module.item.ModuleViewHolder
import ag.obraria.ott.core.ui.module.item.mixed.ModuleMixedAdapter
import ag.obraria.ott.core.util.OTTLog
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.rxSingle

class ModuleContentBoxViewHolder(parent: ViewGroup) :
    ModuleViewHolder(parent, R.layout.module_content_box) {
    /**
     * Resource values are read lazily, once per holder, and reused on every bind.
     */
    private val titleStyle by lazy {
        parent.resources.getBoolean(R.bool.module_title_bold)
    }
    private val titleSize by lazy {
        parent.resources.getDimension(R.dimen.module_title_size)
    }
    private val indicatorsVisibility by lazy {
        parent.resources.getBoolean(R.bool.module_title_indicator_visible)
    }

    private val binding = ModuleContentBoxBinding.bind(itemView)
    private val title: TextView by lazy { itemView.findViewById(R.id.title) }
    private val description: TextView by lazy { itemView.findViewById(R.id.description) }
    private val indicator: View by lazy { itemView.findViewById(R.id.indicator) }
    private val indicator2: View by lazy { itemView.findViewById(R.id.indicator2) }
    private val indicators: ConstraintLayout by lazy { itemView.findViewById(R.id.indicatorContainer) }
    private val recyclerView: RecyclerView by lazy { itemView.findViewById(R.id.recyclerView) }
    private val tabLayout: TabLayout by lazy { itemView.findViewById(R.id.tabLayout) }
    private val dropDownItemsContainer: LinearLayout by lazy { itemView.findViewById(R.id.dropDownItemsContainer) }

    private val adapter = ModuleMixedAdapter()

    /**
     * Only tabs whose tag is a Filter.Tabs.Item start a load; reselecting the current tab does
     * nothing, so it does not refetch.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val ti = tab?.tag as? Filter.Tabs.Item
            if (ti != null) onFilterTabSelected(ti)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabUnselected(tab: TabLayout.Tab?) {}
    }

    /**
     * Current drop-down choice per group; a group with no entry counts as unselected. Entries
     * survive a filter rebuild, so bindFilter can restore each spinner's position from them.
     */
    private val dropDownSelected = mutableMapOf<Filter.DropDown.Group, Filter.DropDown.Item>()
    /**
     * Last bound module, compared with != to decide whether filters are rebuilt and contents
     * reloaded.
     */
    private var module: OttModule? = null
    /**
     * Drop-down reloads use this id rather than a tab id.
     */
    private var moduleId: Int = 0
    private var contentsDisposable: Disposable? = null

    init {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)

        // Phones stack the drop-downs vertically; tablets lay them out in a row.
        dropDownItemsContainer.orientation =
            if (!itemView.context.isTablet()) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL

        binding.loadingProgress.hide()
    }

    override fun bind(module: OttModule) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${javaClass.simpleName}")
        moduleId = module.id

        bindTitle(module.title, module.description)

        // This compares against the previous module because this.module is only reassigned below,
        // so rebinding the same module keeps the current tabs and spinner state.
        if (this.module != module) bindFilter(module.settings?.filters?.let { Filter.build(it) })

        // Update the height of the module
        itemView.context.resources.also {
            val layoutParams = recyclerView.layoutParams
            // Vertically aligned modules use their own height dimension.
            layoutParams.height = if (module.settings?.alignVerticalOnMobileApp == true) {
                it.getDimensionPixelOffset(R.dimen.module_videos_height_vertical)
            } else {
                it.getDimensionPixelOffset(R.dimen.module_videos_height)
            }
        }

        adapter.setModule(module)

        // Contents are reloaded only for a different module; rebinding the same one keeps the
        // loaded items.
        if (this.module != module) {
            this.module = module
            loadModuleContents(module.id)
        }
    }

    /**
     * The id may be a module id or a tab id (see the tab branch below and onFilterTabSelected). A
     * null filterParams sends no filter object at all.
     */
    private fun loadModuleContents(moduleId: Int, filterParams: Map<String, String>? = null) {
        val paramsBuilder = OttGetModuleContentsParams.Builder(moduleId)
        if (filterParams != null) {
            val filterBuilder = OttGetModuleContentsParams.Filter.Builder()
            filterParams.entries.forEach { e ->
                filterBuilder.addCustom(e.key, e.value)
            }
            paramsBuilder.filter(filterBuilder.build())
        }
        val params = paramsBuilder.limit(50).build()
        // Drops the previous request's subscription, so a late response from an earlier tab or
        // filter is not applied after this one.
        contentsDisposable?.let { compositeDisposable.remove(it) }
        binding.loadingProgress.show()
        // The row is emptied while loading, so the old items are not shown under the new filter.
        adapter.clear()
        compositeDisposable.add(rxSingle { itemView.context.getApp().api3.getModuleContents(params) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ contents ->
                val tabs = contents.filterIsInstance<OttTab>()
                // The tabs replace any drop-down UI, because bindFilter with a Filter.Tabs hides
                // the drop-down container. The progress bar stays visible through the follow-up
                // load of the first tab.
                if (tabs.isNotEmpty()) {
                    // this module has tabs
                    bindFilter(Filter.Tabs(tabs.map { Filter.Tabs.Item(it.id, it.title) }))
                    loadModuleContents(tabs.first().id)
                } else {
                    // module has no tabs so load content as is
                    binding.loadingProgress.hide()
                    adapter.setContents(contents)
                }
            }, { e ->
                binding.loadingProgress.hide()
                e.printStackTrace()
                adapter.setContents(emptyList())
            }).also { contentsDisposable = it })
    }

    private fun bindTitle(title: String?, description: String?) {
        // getDimension returns pixels, so the size is applied in PX units.
        this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)

        this.title.text = title
        this.title.typeface = if (titleStyle) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

        // With a blank description the indicators may stand in for it, depending on the resource
        // flag; with a description they are always hidden.
        if (description.isNullOrBlank()) {
            this.description.visibility = View.GONE
            this.indicators.visibility = if (indicatorsVisibility) View.VISIBLE else View.GONE
        } else {
            this.description.visibility = View.VISIBLE
            this.description.text = description
            this.indicators.visibility = View.GONE
        }

        // Falls back to the resource color when the app styling has no primary color or it does
        // not parse.
        val primaryColor = itemView.context.getApp().styling?.primaryColor?.toColorIntOrNull()
            ?: ContextCompat.getColor(itemView.context, R.color.module_title_indicator)
        indicator.setBackgroundColor(primaryColor)
        indicator2.setBackgroundColor(primaryColor)
    }

    private fun bindFilter(filter: Filter?) {
        // Tabs are shown only for a Filter.Tabs with at least one item; any other filter or null
        // hides the tab bar.
        val tabs =
            (filter as? Filter.Tabs)?.items?.takeIf { it.isNotEmpty() }
        if (tabs != null) {
            tabLayout.visibility = View.VISIBLE
            // The listener is detached while tabs are rebuilt, so tab selection changes during the
            // rebuild do not start loads. The load triggered by the content branch is started
            // explicitly instead.
            tabLayout.removeOnTabSelectedListener(tabSelectedListener)
            tabLayout.removeAllTabs()
            tabs.forEach { filterTab ->
                val tab = tabLayout.newTab()
                tab.text = filterTab.title
                tab.tag = filterTab
                tabLayout.addTab(tab)
            }
            tabLayout.addOnTabSelectedListener(tabSelectedListener)
        } else {
            tabLayout.visibility = View.GONE
        }

        val groups =
            (filter as? Filter.DropDown)?.groups?.takeIf { it.isNotEmpty() }
        if (groups != null) {
            dropDownItemsContainer.visibility = View.VISIBLE
            dropDownItemsContainer.removeAllViews()
            groups.forEachIndexed { index, filterGroup ->
                val selectedItem = dropDownSelected[filterGroup]
                // pos is the index of the stored choice in this group's items, or -1 when nothing
                // is stored or it is not found. The spinner position is shifted by one, so index 2
                // becomes position 3 and no choice becomes position 0.
                val pos =
                    filterGroup.items?.indexOfFirst { selectedItem != null && it.id == selectedItem.id } ?: -1
                val selectedPosition =
                    if (pos >= 0) pos + 1 else 0

                val view = LayoutInflater.from(itemView.context)
                    .inflate(
                        R.layout.module_content_box_filter_drop_down,
                        dropDownItemsContainer,
                        false
                    )
                // The group is kept in the tag so checkFilterRelations can map each spinner back
                // to its group.
                view.tag = filterGroup
                val binding = ModuleContentBoxFilterDropDownBinding.bind(view)
                val spinnerAdapter =
                    ModuleContentBoxFilterDropDownAdapter(filterGroup)
                binding.spinner.adapter = spinnerAdapter
                binding.spinner.setSelection(selectedPosition)
                binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    // The first onItemSelected call, which follows the setSelection above, is
                    // skipped so restoring a selection does not trigger a reload.
                    private var firstTime = true
                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        pos: Int,
                        id: Long
                    ) {
                        if (firstTime) {
                            firstTime = false
                        } else {
                            onFilterDropDownSelected(filterGroup, spinnerAdapter.getItem(pos))
                        }
                    }
                }
                val layoutParams =
                    if (itemView.context.isTablet())
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    else LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                dropDownItemsContainer.addView(view, layoutParams)
            }
            // Runs after every spinner is added, because it walks the container's children.
            checkFilterRelations()
        } else {
            dropDownItemsContainer.visibility = View.GONE
        }
    }

    private fun onFilterDropDownSelected(group: Filter.DropDown.Group, item: Filter.DropDown.Item) {
        // An id of zero or below clears the group's choice instead of storing it.
        if (item.id > 0) {
            dropDownSelected[group] = item
        } else {
            dropDownSelected.remove(group)
        }
        // Relations are refreshed before the query is built, then contents are reloaded for the
        // module with the new params.
        checkFilterRelations()
        val filterParams: Map<String, String> = createDropDownQueryParams()
        loadModuleContents(moduleId, filterParams)
    }

    /**
     * Merges the params of every selected item into one query map, joining repeated keys with
     * commas. For example, {genre=1} and {genre=4, year=3} give {genre=1,4, year=3}. Values follow
     * dropDownSelected's iteration order.
     */
    private fun createDropDownQueryParams(): MutableMap<String, String> {
        val filterParams: MutableMap<String, String> =
            mutableMapOf()
        dropDownSelected.values.map { i ->
            i.params ?: emptyMap()
        }.forEach { params ->
            params.entries.forEach { e ->
                var joinedValues = filterParams[e.key]
                joinedValues = if (!joinedValues.isNullOrEmpty()) "$joinedValues,${e.value}" else e.value
                filterParams[e.key] = joinedValues
            }
        }
        return filterParams
    }

    /**
     * A tab load passes no drop-down params.
     */
    private fun onFilterTabSelected(ti: Filter.Tabs.Item) {
        loadModuleContents(ti.id)
    }

    /**
     * A group that names a relation is enabled only when some selected group's name equals that
     * relation. Otherwise it is disabled, dimmed to half opacity and reset to position 0. Children
     * without a Group tag are left untouched.
     */
    private fun checkFilterRelations() {
        for (i in 0 until dropDownItemsContainer.childCount) {
            val view = dropDownItemsContainer.getChildAt(i)
            val binding = ModuleContentBoxFilterDropDownBinding.bind(view)
            val group = view.tag as? Filter.DropDown.Group
            if (group != null) {
                val relationId = group.relation
                if (!relationId.isNullOrBlank()) {
                    if (dropDownSelected.keys.map { it.name }.contains(relationId)) {
                        binding.spinner.isEnabled = true
                        binding.spinner.alpha = 1f
                    } else {
                        binding.spinner.isEnabled = false
                        binding.spinner.alpha = 0.5f
                        binding.spinner.setSelection(0)
                    }
                } else {
                    binding.spinner.isEnabled = true
                    binding.spinner.alpha = 1f
                }
            }
        }
    }
}
