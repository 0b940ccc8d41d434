/*
 * Shows one page of modules, fetched by id, in a list, and turns grid-style content boxes into a
 * header, one cell per item and a footer on a GridLayoutManager. loadData fetches the page off the
 * main thread, and bind chooses between the plain layout and the grid rewrite. Header and footer
 * call back into the fragment through ModuleGridCallback. Filter changes replace a grid's items
 * and page loads append to them, each by building a new list and assigning it to the adapter.
 * Lifecycle events are forwarded to the holders currently laid out.
 */
package ag.obraria.android.spott.ui.module

import ag.obraria.android.spott.api.model.MixedList
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.api.model.ModulesPage
import ag.obraria.android.spott.api.model.Translations
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.isTablet
import ag.obraria.android.spott.ui.base.BaseListPageFragment
import ag.obraria.android.spott.ui.module.item.ModuleType
import ag.obraria.android.spott.ui.module.item.ModuleViewHolder
import ag.obraria.android.spott.ui.module.item.contentbox.grid.ModuleGridCallback

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

private const val EXTRA_PAGE_ID = "PageId"

class ModulesPageFragment : BaseListPageFragment(), ModuleGridCallback {

    companion object {
        fun newInstance(pageId: Int, arguments: Bundle = Bundle()): ModulesPageFragment {
            return ModulesPageFragment().apply {
                // The page id is written into the passed bundle itself, which then becomes the
                // fragment's arguments.
                arguments.putInt(EXTRA_PAGE_ID, pageId)
                setArguments(arguments)
            }
        }
    }

    private val adapter = ModulesPageAdapter()
    /**
     * Read once on first use; without arguments it is -1.
     */
    private val pageId: Int by lazy { arguments?.getInt(EXTRA_PAGE_ID) ?: -1 }

    override fun getAdapter(): ModulesPageAdapter = adapter

    override fun loadData() {
        // The request runs on the io scheduler and results arrive on the main thread. Both success
        // and error end the loading state before the page or the error is shown, and the
        // subscription is held in disposables.
        disposables.add(
            getApp().api.getPage(pageId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ page ->
                    loading(false)
                    bind(page)
                }, { error ->
                    loading(false)
                    displayError(error)
                })
        )
    }

    override fun onResume() {
        super.onResume()
        // Only children the RecyclerView currently holds as views are told; holders that were
        // scrolled out or recycled get no call.
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            (holder as? ModuleViewHolder<*>)?.onResume()
        }
    }

    override fun onPause() {
        // Holders are paused before the fragment's own onPause runs, the reverse of the order in
        // onResume.
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            (holder as? ModuleViewHolder<*>)?.onPause()
        }
        super.onPause()
    }

    override fun onDestroyView() {
        // Holders still laid out get onDestroy before the base class handles the view's
        // destruction.
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            (holder as? ModuleViewHolder<*>)?.onDestroy()
        }
        super.onDestroyView()
    }

    fun bind(modulesPage: ModulesPage) {
        // Only content boxes with one of these two exact layout strings become grids, and a single
        // match sends the whole page through bindWithGrid.
        val gridModules = modulesPage
            .filterIsInstance<Module.ContentBoxContent>()
            .filter { it.layout == "3x4 Content Box" || it.layout == "Content Lane 4 Lines Grid" }

        if (gridModules.isNotEmpty()) {
            bindWithGrid(modulesPage, gridModules)
        } else {
            // The base layout manager is set again here because an earlier bind may have installed
            // a GridLayoutManager.
            recyclerView.layoutManager = createLayoutManager()
            adapter.modules = modulesPage
        }
    }

    private fun bindWithGrid(modulesPage: ModulesPage, gridModules: List<Module>) {
        val mappedPage = ModulesPage().apply {
            val context = requireContext()

            // Five columns on tablets, two otherwise.
            val span = if (getApp(context).isTablet) 5 else 2

            modulesPage.forEach { module ->
                if (gridModules.any { it.id == module.id } && module is Module.ContentBoxContent) {
                    val gridModuleId = module.id

                    Module.GridHeader(
                        gridModuleId,
                        ModuleType.GridHeader.key,
                        module.layout,
                        module.title,
                        module.description,
                        null,
                        module.filter
                    ).apply {
                        // Header and footer both hold this fragment as their ModuleGridCallback.
                        callback = this@ModulesPageFragment
                        add(this)
                    }

                    addAll(module.content
                        .filterIsInstance<MixedList.Item>()
                        .map { createGridItem(gridModuleId, it, module.layout) }
                    )

                    Module.GridFooter(
                        gridModuleId,
                        ModuleType.GridFooter.key,
                        module.layout,
                        module.title,
                        module.description,
                        null
                    ).apply {
                        callback = this@ModulesPageFragment
                        add(this)
                    }
                } else {
                    add(module)
                }
            }

            // grid items take a single cell, every other module spans the full row
            recyclerView.layoutManager = GridLayoutManager(context, span).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Example with span 2: the header takes 2 cells, items take 1 each so two
                        // sit per row, and the footer takes 2 again. The lookup reads the
                        // adapter's current list at layout time, so it still holds after later
                        // reassignments of modules.
                        return if (adapter.getItemViewType(position) == ModuleType.GridItem.id) {
                            1
                        } else {
                            span
                        }
                    }
                }
            }
        }

        // Assigning goes through the adapter's setter, which again drops unknown types and
        // refreshes all rows.
        adapter.modules = mappedPage
    }

    /**
     * Every grid cell reuses the grid module's id, which is how the callbacks later find a grid's
     * items, header and footer. Its title is a fixed English translation.
     */
    private fun createGridItem(
        gridModuleId: Int,
        item: MixedList.Item,
        layout: String?
    ) = Module.GridItem(
        gridModuleId,
        ModuleType.GridItem.key,
        layout,
        Translations<String>().apply {
            put("en", "Grid-Item")
        },
        null,
        null,
        item
    )

    override fun onGridFilterChanged(
        moduleId: Int,
        filterParams: Map<String, String>,
        content: List<MixedList.Item>
    ) {
        // Every existing GridItem of moduleId is removed before the filtered content is inserted. The layout
        // is then read from the header or footer carrying moduleId.
        val items = adapter.modules.filterNot { it.type == ModuleType.GridItem.key && it.id == moduleId }.toMutableList()
        val layout = items.find { it.id == moduleId }?.layout

        with(items) {
            // New items go right after the GridHeader carrying moduleId. With no header, indexOfFirst gives
            // -1, so they go to position 0.
            val position = indexOfFirst { it.type == ModuleType.GridHeader.key && it.id == moduleId } + 1
            addAll(position, content.map { createGridItem(moduleId, it, layout) })

            filterIsInstance<Module.GridFooter>().find { it.type == ModuleType.GridFooter.key && it.id == moduleId }?.apply {
                // The footer's page counter goes back to 1, and the footer keeps the new filter
                // parameters.
                page = 1
                this.filterParams = filterParams
            }
        }

        adapter.modules = ModulesPage().apply { addAll(items) }
    }

    override fun onGridPageLoaded(moduleId: Int, content: List<MixedList.Item>) {
        val items = adapter.modules.toMutableList()
        // Layout comes from the first module carrying moduleId, which is the grid's header when
        // one is present.
        val layout = items.find { it.id == moduleId }?.layout
        // Loaded items are appended after the last GridItem of moduleId, or at position 0 when there is none.
        val position = adapter.modules.indexOfLast { it.type == ModuleType.GridItem.key && it.id == moduleId } + 1
        // Example: with the header at 3 and items at 4 to 9, position is 10, so new items land
        // before the footer. The index is taken from adapter.modules, which matches items because
        // items is still an unchanged copy.
        items.addAll(position, content.map { createGridItem(moduleId, it, layout) })
        // A fresh ModulesPage is assigned so that the setter runs and the adapter redraws.
        adapter.modules = ModulesPage().apply { addAll(items) }
    }
}
