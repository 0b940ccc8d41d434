/*
 * Draws the header of a grid module: its title, its optional description or colored indicators,
 * and the filter controls built from the module settings. Filter tabs are shown when there are tab
 * items, and one spinner is built per drop-down group. Picking a drop-down value reloads the
 * module on a background thread. The response, observed on the main thread, can rebuild the
 * filters and is passed to the grid callback. A failed reload reports an empty content list. bind
 * must run before any selection, because loadModule reads the stored moduleId.
 */
package ag.obraria.ott.core.ui.module.item.contentbox.grid

import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.Filter
import ag.obraria.ott.core.databinding.ModuleContentBoxFilterDropDownBinding
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.isTablet
import ag.obraria.ott.core.toColorIntOrNull
import ag.obraria.ott.core.ui.module.item.ModuleViewHolder
import ag.obraria.ott.core.ui.module.item.contentbox.ModuleContentBoxFilterDropDownAdapter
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
import androidx.core.view.isVisible

import com.google.android.material.tabs.TabLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ModuleGridHeaderViewHolder(parent: ViewGroup) : ModuleViewHolder(parent, R.layout.module_grid_header) {
    private var moduleId: Int = 0
    private val title: TextView by lazy { itemView.findViewById(R.id.title) }
    private val description: TextView by lazy { itemView.findViewById(R.id.description) }
    private val indicator: View by lazy { itemView.findViewById(R.id.indicator) }
    private val indicator2: View by lazy { itemView.findViewById(R.id.indicator2) }
    private val indicators: ConstraintLayout by lazy { itemView.findViewById(R.id.indicatorContainer) }
    /**
     * These three styling values are read from resources once, on first use, and reused on every
     * bind.
     */
    private val titleStyle by lazy { parent.resources.getBoolean(R.bool.module_title_bold) }
    private val titleSize by lazy { parent.resources.getDimension(R.dimen.module_title_size) }
    private val indicatorsVisibility by lazy { parent.resources.getBoolean(R.bool.module_title_indicator_visible) }
    private val tabLayout: TabLayout by lazy { itemView.findViewById(R.id.tabLayout) }
    private val dropDownItemsContainer: LinearLayout by lazy { itemView.findViewById(R.id.dropDownItemsContainer) }
    private lateinit var module: OttModule
    private var gridCallback: ModuleGridCallback? = null

    init {
        // Tablets place the drop-downs side by side, while phones stack them; this matches the
        // per-spinner layout params set in bindFilter.
        dropDownItemsContainer.orientation = if (itemView.context.isTablet()) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
    }

    override fun bind(module: OttModule) {
        this.module = module
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${javaClass.simpleName}")
        moduleId = module.id

        bindTitle(module.title, module.description)
        // When settings or their filters are null, an empty list is passed to Filter.build.
        bindFilter(Filter.build(module.settings?.filters.orEmpty()))
    }

    private fun bindTitle(title: String?, description: String?) {
        this.title.text = title

        this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        this.title.typeface = if (titleStyle) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

        // A module without a description shows the indicator bars, if the resource flag allows
        // them; a module with a description always hides them.
        if (description == null) {
            this.description.isVisible = false
            indicators.isVisible = indicatorsVisibility
        } else {
            this.description.isVisible = true
            this.description.text = description
            indicators.isVisible = false
        }
        // The app styling's primary color is used when it is present and converts to a color int;
        // otherwise the color resource is used.
        val indicatorColor = itemView.context.getApp().styling?.primaryColor?.toColorIntOrNull()
            ?: ContextCompat.getColor(itemView.context, R.color.module_title_indicator)
        indicator.setBackgroundColor(indicatorColor)
        indicator2.setBackgroundColor(indicatorColor)
    }

    private fun bindFilter(filter: Filter) {
        if (filter is Filter.Tabs && !filter.items.isNullOrEmpty()) {
            tabLayout.isVisible = true
            // The listener is detached while tabs are rebuilt, so removing and adding tabs does
            // not trigger a selection callback during binding.
            tabLayout.removeOnTabSelectedListener(tabSelectedListener)
            tabLayout.removeAllTabs()
            filter.items.forEach { tabItem ->
                tabLayout.newTab().also {
                    it.text = tabItem.title
                    // The tab item is kept as the tag so that the listener can recover it from the
                    // selected tab.
                    it.tag = tabItem
                    tabLayout.addTab(it)
                }
            }
            tabLayout.addOnTabSelectedListener(tabSelectedListener)
        } else {
            tabLayout.isVisible = false
        }
        if (filter is Filter.DropDown && !filter.groups.isNullOrEmpty()) {
            val groups = filter.groups
            dropDownItemsContainer.isVisible = true
            // Old spinners are removed first, so rebinding, including after a reload, does not
            // stack duplicate drop-downs.
            dropDownItemsContainer.removeAllViews()
            groups.forEachIndexed { index, group ->
                val groupId = index.toLong()
                val dropDownView = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.module_content_box_filter_drop_down, dropDownItemsContainer, false)
                val binding = ModuleContentBoxFilterDropDownBinding.bind(dropDownView)
                val dropDownAdapter = ModuleContentBoxFilterDropDownAdapter(group)
                binding.spinner.adapter = dropDownAdapter
                binding.spinner.setSelection(0)
                binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    // Each spinner has its own flag. The first onItemSelected, which the spinner
                    // delivers for its initial selection, is ignored, so only later user choices
                    // trigger a reload.
                    private var firstTime = true
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        if (firstTime) {
                            firstTime = false
                            return
                        }
                        onFilterDropDownSelected(groupId, dropDownAdapter.getItem(position))
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
                // On tablets each spinner wraps its content; on phones it fills the width of the
                // vertical container.
                val layoutParams = if (itemView.context.isTablet()) LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) else LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                dropDownItemsContainer.addView(dropDownView, layoutParams)
            }
        } else {
            dropDownItemsContainer.isVisible = false
        }
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Tabs whose tag is not a Filter.Tabs.Item are ignored.
            val item = tab?.tag as? Filter.Tabs.Item
            if (item != null) {
                onFilterTabSelected(item)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    private fun onFilterDropDownSelected(groupId: Long, item: Filter.DropDown.Item) {
        val params = createDropDownQueryParams()
        loadModule(moduleId, params)
    }

    private fun createDropDownQueryParams(): Map<String, String> {
        val params = mutableMapOf<String, String>()
        return params
    }

    private fun onFilterTabSelected(tabItem: Filter.Tabs.Item) {
        // Selecting a tab only reads its id; the module is not reloaded
        tabItem.id
    }

    /**
     * Runs the module request on the io scheduler and handles the result on the main thread.
     * Clearing the disposables first drops any earlier reload, so the response of an older
     * selection cannot arrive after a newer one.
     */
    private fun loadModule(moduleId: Int, params: Map<String, String>) {
        val api = itemView.context.getApp().api
        compositeDisposable.clear()
        compositeDisposable.add(
            api.module(moduleId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { module ->
                        module.data.filter?.also {
                            // The filter is rebuilt only when the response carries one. The
                            // rebuilt spinners start again at position 0, each with a fresh
                            // first-call flag.
                            bindFilter(it)
                        }
                        gridCallback?.onGridFilterChanged(moduleId, params, module.data.content)
                    },
                    { throwable ->
                        throwable.printStackTrace()

                        // On failure the callback still fires, with the same params and an empty
                        // list.
                        gridCallback?.onGridFilterChanged(moduleId, params, emptyList())
                    }
                )
        )
    }
}
