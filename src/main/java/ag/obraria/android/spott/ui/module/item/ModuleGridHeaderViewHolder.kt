/*
 * Binds a grid header module: its title, an optional description, two accent indicator bars, and a
 * filter shown either as a row of tabs or as a set of dropdown spinners. Picking a tab or a
 * dropdown item requests the module again through the app's api and, on success, rebuilds only the
 * filter from the response. The holder keeps state across these reloads: the module id set by
 * bind, and the chosen dropdown item for each group, so the rebuilt spinners show the same
 * choices. Each new request clears the previous subscription first, so only the latest response is
 * bound.
 */
package ag.obraria.android.spott.ui.module.item

import ag.obraria.android.spott.R
import ag.obraria.android.spott.app
import ag.obraria.android.spott.asUri
import ag.obraria.android.spott.isTablet
import ag.obraria.android.spott.queryMap
import ag.obraria.android.spott.toColorIntOrNull
import ag.obraria.android.spott.api.model.Filter
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.ui.module.item.contentbox.ModuleContentBoxFilterDropDownAdapter
import ag.obraria.android.spott.util.OTTLog

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar

import com.google.android.material.tabs.TabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ModuleGridHeaderViewHolder(parent: ViewGroup) : ModuleViewHolder<Module.GridHeader>(parent, R.layout.module_header) {

    /**
     * Set in bind and used only for dropdown reloads; tab reloads take the id from the tab item
     * and do not update this field.
     */
    private var moduleId: Long = 0
    private val title: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description: TextView by lazy { itemView.findViewById<TextView>(R.id.description) }
    private val indicator: View by lazy { itemView.findViewById<View>(R.id.indicator) }
    private val indicator2: View by lazy { itemView.findViewById<View>(R.id.indicator2) }
    private val indicators: ConstraintLayout by lazy { itemView.findViewById<ConstraintLayout>(R.id.indicatorContainer) }
    private val titleStyle: Boolean by lazy { parent.resources.getBoolean(R.bool.module_title_bold) }
    private val titleSize: Float by lazy { parent.resources.getDimension(R.dimen.module_title_size) }
    private val indicatorsVisibility: Boolean by lazy { parent.resources.getBoolean(R.bool.module_title_indicator_visible) }
    private val tabLayout: TabLayout by lazy { itemView.findViewById<TabLayout>(R.id.tabLayout) }
    private val dropDownItemsContainer: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.dropDownItemsContainer) }
    /**
     * Only tabs whose tag is a Filter.Tabs.Item start a load, and reselecting the current tab does
     * nothing.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        override fun onTabSelected(tab: TabLayout.Tab?) {
            (tab?.tag as? Filter.Tabs.Item)?.let {
                onFilterTabSelected(it)
            }
        }
    }
    /**
     * Keyed by the group's position in the filter's group list, not by any id from the data, and
     * kept when bindFilter rebuilds the spinners. It only holds items whose id is greater than
     * zero.
     */
    private val dropDownSelected = mutableMapOf<Long, Filter.DropDown.Item>()

    init {
        // Phones stack the spinners vertically and tablets place them side by side; the layout
        // params chosen in bindFilter match this.
        dropDownItemsContainer.orientation = if (!itemView.context.isTablet()) {
            LinearLayout.VERTICAL
        } else {
            LinearLayout.HORIZONTAL
        }
    }

    override fun bind(module: Module.GridHeader) {
        OTTLog.d("", "module with id ${module.id} of type ${module.type} binds to viewholder ${javaClass.simpleName}")
        moduleId = module.id
        // A missing title is shown as empty text.
        bindTitle(module.title.get() ?: "", module.description?.get())
        bindFilter(module.filter)
    }

    private fun bindTitle(text: String, descriptionText: String?) {
        title.text = text
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        title.typeface = if (titleStyle) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

        // The indicators appear only when there is no description and the boolean resource allows
        // them; a description always hides them.
        if (descriptionText == null) {
            description.visibility = View.GONE
            indicators.visibility = if (!indicatorsVisibility) View.GONE else View.VISIBLE
        } else {
            description.visibility = View.VISIBLE
            description.text = descriptionText
            indicators.visibility = View.GONE
        }

        //Set indicator color from styling, fallback to resources
        val indicatorColor = itemView.context.app.styling?.primaryColor?.toColorIntOrNull() ?: ContextCompat.getColor(itemView.context, R.color.module_title_indicator)
        indicator.setBackgroundColor(indicatorColor)
        indicator2.setBackgroundColor(indicatorColor)
    }

    private fun bindFilter(filter: Filter?) {
        (filter as? Filter.Tabs)?.items?.takeIf { it.isNotEmpty() }?.let { tabItems ->
            tabLayout.visibility = View.VISIBLE
            // The listener is removed while tabs are rebuilt, so selection changes caused by
            // removeAllTabs, addTab and select do not start another load.
            tabLayout.removeOnTabSelectedListener(tabSelectedListener)
            // The selected tab's id is read before clearing so the same tab can be selected again
            // after a reload. For example, if the old tabs had ids 5 and 7 with 7 selected and the
            // new items are 3, 7, 9, the tab at index 1 is selected; if the id is gone, the
            // default selection stays.
            val selectedTabId = (tabLayout.getTabAt(tabLayout.selectedTabPosition)?.tag as? Filter.Tabs.Item)?.id
            tabLayout.removeAllTabs()
            tabItems.forEach { ti ->
                tabLayout.newTab().apply {
                    text = ti.title.get()
                    tag = ti
                }?.also {
                    tabLayout.addTab(it)
                }
            }
            tabItems.indexOfFirst { it.id == selectedTabId }.takeIf { it >= 0 }?.let { tabLayout.getTabAt(it)?.select() }
            tabLayout.addOnTabSelectedListener(tabSelectedListener)
        } ?: run {
            tabLayout.visibility = View.GONE
        }

        (filter as? Filter.DropDown)?.groups?.takeIf { it.isNotEmpty() }?.let { groups ->
            dropDownItemsContainer.visibility = View.VISIBLE
            dropDownItemsContainer.removeAllViews()
            groups.forEachIndexed { groupIndex, group ->
                val groupId = groupIndex.toLong()
                // The spinner position is the index of the stored item plus one, or 0 when nothing
                // is stored, nothing matches, or the group has no items. A stored item at index 2
                // gives position 3.
                val selectedPosition = group.items?.run {
                    indexOfFirst { item -> item.id == dropDownSelected[groupId]?.id }.takeIf { it >= 0 }?.let { selectedItemIndex ->
                        selectedItemIndex + 1
                    } ?: 0
                } ?: 0
                val view = LayoutInflater.from(itemView.context).inflate(R.layout.module_content_box_filter_drop_down, dropDownItemsContainer, false)
                val dropDownAdapter = ModuleContentBoxFilterDropDownAdapter(group)
                view.findViewById<Spinner>(R.id.spinner).adapter = dropDownAdapter
                view.findViewById<Spinner>(R.id.spinner).setSelection(selectedPosition)

                view.findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    // The first callback, which the spinner delivers for the selection set during
                    // binding, is skipped so that binding alone does not start a load.
                    private var firstTime = true
                    override fun onNothingSelected(p0: AdapterView<*>?) { /*noop*/
                    }

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, itemId: Long) {
                        if (firstTime) {
                            firstTime = false
                            return
                        }
                        onFilterDropDownSelected(groupId, dropDownAdapter.getItem(position))
                    }
                }

                val params = if (!itemView.context.isTablet()) {
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                } else {
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                dropDownItemsContainer.addView(view, params)
            }
        } ?: run {
            dropDownItemsContainer.visibility = View.GONE
        }
    }

    private fun onFilterDropDownSelected(groupId: Long, item: Filter.DropDown.Item) {
        // An item with id 0 or less clears the group's choice instead of storing it, which removes
        // that group's params from the next request.
        if (item.id > 0) {
            dropDownSelected[groupId] = item
        } else {
            dropDownSelected.remove(groupId)
        }
        loadModule(moduleId, createDropDownQueryParams())
    }

    /**
     * Builds the query by merging the params of every stored item, joining values for the same key
     * with commas in map order. For example, {genre: a} and {genre: b, year: 2} give genre "a,b"
     * and year "2". An existing empty value is replaced, not prefixed.
     */
    private fun createDropDownQueryParams(): Map<String, String> {
        val queryParams = mutableMapOf<String, String>()
        dropDownSelected.values.map { it.params ?: emptyMap() }.forEach { params ->
            params.forEach { param ->
                val paramValue = queryParams[param.key].let {
                    if (it.isNullOrEmpty()) param.value else "$it,${param.value}"
                }
                queryParams[param.key] = paramValue
            }
        }
        return queryParams
    }

    private fun onFilterTabSelected(ti: Filter.Tabs.Item) {
        val moduleId = ti.id
        // When the url cannot be parsed, the module is requested with no params.
        val url = ti.url.asUri()?.queryMap
        loadModule(moduleId, url.orEmpty())
    }

    /**
     * Shows the progress bar and drops any pending request before starting a new one. The fetch
     * runs on the io scheduler and results arrive on the main thread.
     */
    private fun loadModule(moduleId: Long, params: Map<String, String>) {
        val api = itemView.context.app.api
        itemView.findViewById<ContentLoadingProgressBar>(R.id.loadingProgress).show()
        compositeDisposable.clear()
        compositeDisposable.add(api.module(moduleId, params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ module ->
                itemView.findViewById<ContentLoadingProgressBar>(R.id.loadingProgress).hide()
                // Only the filter is rebound, which restores the stored dropdown choices and the
                // tab selection. The title and description are left unchanged, and a response with
                // no filter leaves the current one in place.
                module.data.filter?.let { bindFilter(it) }
            }, { error ->
                itemView.findViewById<ContentLoadingProgressBar>(R.id.loadingProgress).hide()
                // On failure the progress bar is hidden and the current filter is kept.
                error.printStackTrace()
            }))
    }
}
