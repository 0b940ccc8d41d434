/*
 * Shows a content box module: a header with a title and either a description or coloured indicator
 * bars, a horizontal item list fed by ModuleMixedAdapter, and optional filter controls drawn as
 * tabs or drop-down spinners. bind fills the header, rebuilds the filter controls and passes the
 * module to the adapter. Picking a tab or a drop-down entry calls loadModule, which fetches the
 * module from the app's api on an IO thread and shows a progress indicator. On success it replaces
 * the list and rebuilds the filters from the response. Drop-down choices are kept per group index
 * in dropDownSelected, so they are restored on every rebuild.
 */
package ag.obraria.android.spott.ui.module.item.contentbox

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Filter
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.asUri
import ag.obraria.android.spott.databinding.ModuleContentBoxBinding
import ag.obraria.android.spott.databinding.ModuleContentBoxFilterDropDownBinding
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.getQueryMap
import ag.obraria.android.spott.isTablet
import ag.obraria.android.spott.toColorIntOrNull
import ag.obraria.android.spott.ui.module.item.ModuleViewHolder
import ag.obraria.android.spott.ui.module.item.mixed.ModuleMixedAdapter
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ModuleContentBoxViewHolder(parent: ViewGroup) :
    ModuleViewHolder<Module.ContentBoxContent>(parent, R.layout.module_content_box) {

    private val binding = ModuleContentBoxBinding.bind(itemView)
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }
    private val indicator by lazy { itemView.findViewById<View>(R.id.indicator) }
    private val indicator2 by lazy { itemView.findViewById<View>(R.id.indicator2) }
    private val indicators by lazy { itemView.findViewById<ConstraintLayout>(R.id.indicatorContainer) }

    /**
     * Id of the bound module, used for drop-down reloads. Tab reloads use the tab item's own id
     * and leave this field unchanged. It stays 0 until bind runs.
     */
    private var moduleId: Int = 0

    private val titleStyle: Boolean by lazy {
        parent.resources.getBoolean(R.bool.module_title_bold)
    }
    private val titleSize: Float by lazy {
        parent.resources.getDimension(R.dimen.module_title_size)

    }
    private val indicatorsVisibility: Boolean by lazy {
        parent.resources.getBoolean(R.bool.module_title_indicator_visible)
    }

    private val recyclerView: RecyclerView by lazy {
        itemView.findViewById(R.id.recyclerView)
    }
    private val tabLayout: TabLayout by lazy {
        itemView.findViewById(R.id.tabLayout)
    }
    private val dropDownItemsContainer: LinearLayout by lazy {
        itemView.findViewById(R.id.dropDownItemsContainer)
    }

    private val adapter = ModuleMixedAdapter()

    init {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        // Tablets place the spinners side by side and phones stack them, which matches the layout
        // params chosen when each spinner is added.
        dropDownItemsContainer.orientation = if (isTablet(itemView.context)) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        // The progress indicator stays hidden except while a loadModule request is running.
        binding.loadingProgress.hide()
    }

    override fun bind(module: Module.ContentBoxContent) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${javaClass.simpleName}")
        moduleId = module.id
        // A missing title becomes an empty string, so a recycled view never keeps the previous
        // module's title.
        val title: String = module.title.get() ?: ""
        val description: String? = module.description?.get()
        bindTitle(title, description)
        bindFilter(module.filter)
        adapter.setData(module)
    }

    private fun bindTitle(title: String, description: String?) {
        this.title.text = title
        this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        this.title.typeface = if (titleStyle) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // The description and the indicator bars are never shown together. Without a description,
        // the bars appear only when the resource flag allows them.
        if (description == null) {
            this.description.visibility = View.GONE
            this.indicators.visibility = if (indicatorsVisibility) View.VISIBLE else View.GONE
        } else {
            this.description.visibility = View.VISIBLE
            this.description.text = description
            this.indicators.visibility = View.GONE
        }
        // Uses the styling's primary colour when it is present and parses. Otherwise the resource
        // colour is used, and both bars always share the result.
        val colorInt: Int = itemView.context.getApp().styling?.primaryColor?.toColorIntOrNull() ?: ContextCompat.getColor(
            itemView.context,
            R.color.module_title_indicator,
        )
        indicator.setBackgroundColor(colorInt)
        indicator2.setBackgroundColor(colorInt)
    }

    /**
     * Held as one instance so bindFilter can detach it before rebuilding. TabLayout selects the
     * first tab it adds, and with the listener attached that selection would trigger a reload.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Only tabs whose tag holds a Filter.Tabs.Item react; any other tab is ignored.
            val ti = tab?.tag as? Filter.Tabs.Item ?: return
            onFilterTabSelected(ti)
        }
        override fun onTabReselected(tab: TabLayout.Tab?) {}
        override fun onTabUnselected(tab: TabLayout.Tab?) {}
    }

    private fun bindFilter(filter: Filter?) {
        // An empty item list hides the tab bar, just as a null filter or a non-tab filter does.
        val filterTabs = (filter as? Filter.Tabs)?.items?.takeIf { it.isNotEmpty() }
        if (filterTabs != null) {
            tabLayout.visibility = View.VISIBLE
            tabLayout.removeOnTabSelectedListener(tabSelectedListener)
            tabLayout.removeAllTabs()
            for (ti in filterTabs) {
                tabLayout.addTab(tabLayout.newTab().apply {
                    text = ti.title.get()
                    tag = ti
                })
            }
            tabLayout.addOnTabSelectedListener(tabSelectedListener)
        } else {
            tabLayout.visibility = View.GONE
        }
        // Checked on its own, separately from the tab check above, so the visibility of each
        // control depends only on its own filter type.
        val filterDropDown = (filter as? Filter.DropDown)?.groups?.takeIf { it.isNotEmpty() }
        if (filterDropDown != null) {
            dropDownItemsContainer.visibility = View.VISIBLE
            dropDownItemsContainer.removeAllViews()
            // The group's position doubles as its key in dropDownSelected, so selections are
            // matched to groups by index across rebuilds, not by group content.
            filterDropDown.forEachIndexed { index, group ->
                val groupId = index.toLong()
                // Spinner position 0 is left for "no selection", items start at 1
                val selected = if (group.items != null) {
                    // Example: if the stored item for this group matches group.items at index 2 by
                    // id, the spinner starts at position 3. If there is no stored item or no
                    // match, it starts at 0.
                    val selectedFilterDropDown = dropDownSelected[groupId]
                    group.items
                        .indexOfFirst { selectedFilterDropDown != null && it.id == selectedFilterDropDown.id }
                        .let { if (it < 0) 0 else it + 1 }
                } else {
                    0
                }
                val dropDownItem = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.module_content_box_filter_drop_down, dropDownItemsContainer, false)
                val binding = ModuleContentBoxFilterDropDownBinding.bind(dropDownItem)
                val dropDownAdapter = ModuleContentBoxFilterDropDownAdapter(group)
                binding.spinner.adapter = dropDownAdapter
                binding.spinner.setSelection(selected)
                binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    // The flag belongs to this one spinner's listener, so each spinner skips its
                    // own first callback once.
                    private var firstTime = true
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        if (firstTime) {
                            // We have to skip the first time item selected as
                            // it is always called right after init, even though the user didn't click on something
                            firstTime = false
                            return
                        }
                        onFilterDropDownSelected(groupId, dropDownAdapter.getItem(position))
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
                // On tablets each spinner takes only the width it needs; on phones it fills the
                // row.
                val params = if (isTablet(itemView.context)) {
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    )
                } else {
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                    )
                }
                dropDownItemsContainer.addView(dropDownItem, params)
            }
        } else {
            dropDownItemsContainer.visibility = View.GONE
        }
    }

    /**
     * Keyed by group index. It survives reloads and filter rebuilds and is not cleared in bind.
     */
    private val dropDownSelected: MutableMap<Long, Filter.DropDown.Item> = mutableMapOf()

    private fun onFilterDropDownSelected(groupId: Long, item: Filter.DropDown.Item) {
        // An id of zero or below counts as no choice and removes the group's entry. For example,
        // picking the placeholder row drops that group from the query.
        if (item.id > 0) {
            dropDownSelected[groupId] = item
        } else {
            dropDownSelected.remove(groupId)
        }
        // Reloads with the id saved in bind and the combined parameters of every group that has a
        // choice.
        loadModule(moduleId, createDropDownQueryParams())
    }

    private fun createDropDownQueryParams(): Map<String, String> {
        val result: MutableMap<String, String> = mutableMapOf()
        for (item in dropDownSelected.values) {
            val params = item.params ?: emptyMap()
            for (param in params) {
                val value = result[param.key]
                // Values for a repeated key are joined with commas. Example: group 0 gives {genre:
                // a} and group 1 gives {genre: b, year: 2}, which yields genre "a,b" and year "2".
                // An existing empty value is overwritten instead of joined.
                result[param.key] = if (value.isNullOrEmpty()) param.value else "${value},${param.value}"
            }
        }
        return result
    }

    private fun onFilterTabSelected(ti: Filter.Tabs.Item) {
        // A tab supplies its own module id and query parameters, taken from its url. If the url
        // cannot be turned into a query map, an empty map is sent.
        val moduleId = ti.id
        val params = ti.url.asUri()?.getQueryMap() ?: emptyMap()
        loadModule(moduleId, params)
    }

    private fun loadModule(moduleId: Int, params: Map<String, String>) {
        val api = itemView.context.getApp().api
        // Old items are removed and the progress is shown before the request, so stale content is
        // not visible while loading.
        adapter.clear()
        binding.loadingProgress.show()
        // Earlier subscriptions are cleared first, so a response to a previous filter choice
        // cannot overwrite the newer result.
        compositeDisposable.clear()
        compositeDisposable.add(
            api.module(moduleId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { module ->
                        binding.loadingProgress.hide()
                        adapter.setData(module.data)
                        val filter = module.data.filter
                        // The controls are rebuilt only when the response carries a filter;
                        // otherwise the current ones stay. The rebuild restores spinner positions
                        // from dropDownSelected and reselects the first tab.
                        if (filter != null) {
                            bindFilter(filter)
                        }
                    },
                    {
                        // On failure the progress is hidden and the list stays empty, and the
                        // error is only printed.
                        binding.loadingProgress.hide()
                        it.printStackTrace()
                        adapter.clear()
                    },
                )
        )
    }
}
