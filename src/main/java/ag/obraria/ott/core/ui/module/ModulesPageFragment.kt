/*
 * Shows a content page as a list of modules, driven by OttContentPageViewModel. The view model's
 * uiState flow is collected for the view's lifetime and routed to the loading indicator, to bind
 * or to displayError, while loadData asks the view model to fetch the page whose id came in
 * through the arguments. bind pushes the page styling to the app, sets the layout and hands the
 * modules to ModulesPageAdapter. The module holders currently shown receive resume, pause and
 * destroy calls in step with the fragment.
 */
package ag.obraria.ott.core.ui.module

import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.api.domain.page.OttPage
import ag.obraria.ott.core.analytics.OttCustomAnalytics
import ag.obraria.ott.core.api.model.Module
import ag.obraria.ott.core.api.model.Styling
import ag.obraria.ott.core.core.viewmodel.OttContentPageViewModel
import ag.obraria.ott.core.core.viewmodel.OttContentPageViewModel.ContentPageUiState
import ag.obraria.ott.core.ui.base.BaseListPageFragment
import ag.obraria.ott.core.ui.module.item.ModuleType
import ag.obraria.ott.core.ui.module.item.ModuleViewHolder
import ag.obraria.ott.core.ui.module.item.contentbox.grid.ModuleGridCallback
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlinx.coroutines.launch

class ModulesPageFragment : BaseListPageFragment(), ModuleGridCallback {
    private val adapter = ModulesPageAdapter()
    /**
     * Read once, on first use; the value is -1 only when no arguments Bundle is set, because a
     * Bundle without the key gives 0 from getInt.
     */
    private val pageId by lazy { arguments?.getInt("PageId") ?: -1 }

    private val viewModel by viewModel<OttContentPageViewModel>()

    override fun getAdapter(): ModulesPageAdapter = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // starts again with each new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { pageState ->
                when (pageState) {
                    is ContentPageUiState.Loading -> loading(true)
                    is ContentPageUiState.Success -> bind(pageState.page, pageState.modules)
                    is ContentPageUiState.Error -> displayError(pageState.error)
                }
            }
        }
    }

    override fun loadData() {
        viewModel.loadData(pageId)
    }

    override fun onResume() {
        super.onResume()
        // Only holders attached as children right now are reached, so off-screen or recycled
        // holders get no onResume.
        for (i in 0 until recyclerView.childCount) {
            val childView = recyclerView.getChildAt(i)
            val viewHolder =
                recyclerView.getChildViewHolder(childView) as? ModuleViewHolder
            viewHolder?.onResume()
        }
        // The page is fetched again on every resume, not just the first time.
        loadData()
    }

    override fun onPause() {
        // Holders are paused before the base class handles onPause.
        for (i in 0 until recyclerView.childCount) {
            val childView = recyclerView.getChildAt(i)
            val viewHolder =
                recyclerView.getChildViewHolder(childView) as? ModuleViewHolder
            viewHolder?.onPause()
        }
        super.onPause()
    }

    override fun onDestroyView() {
        // Holders are told to clean up before the base class tears down the view.
        for (i in 0 until recyclerView.childCount) {
            val childView = recyclerView.getChildAt(i)
            val viewHolder =
                recyclerView.getChildViewHolder(childView) as? ModuleViewHolder
            viewHolder?.onDestroy()
        }
        super.onDestroyView()
    }

    internal fun bind(page: OttPage, modules: List<OttModule>) {
        loading(false)

        // Update theme colors
        page.styling?.app?.let { styling ->
            app.stylingChange.onNext(
                Styling(
                    textColor = styling.textColor,
                    primaryColor = styling.primaryColor,
                    secondaryColor = styling.secondaryColor,
                    headerLogo = styling.headerLogo
                )
            )
        }
        // Check for grid modules that need special handling
        val contentBoxModules = modules.filter { it.type.mapping == "content-box" }
        // A grid module is a content-box module whose template name exactly matches one of two
        // strings. For example, a content-box module with template "3x4 Content Box" sends bind
        // down the grid branch.
        val gridModules =
            contentBoxModules
                .filter { it.template.name == "3x4 Content Box" || it.template.name == "Content Lane 4 Lines Grid" }

        // If no grid module on this page, use regular layout and bind module list
        if (gridModules.isEmpty()) {
            // A fresh layout manager is created and set on every bind that takes this branch.
            recyclerView.layoutManager = createLayoutManager()
            adapter.modules = modules
        } else {
            bindWithGrid(modules, gridModules)
        }
        // Nothing is reported when customAnalytics is null.
        app.customAnalytics?.onScreenChange(OttCustomAnalytics.Screen.ContentPage(page))
    }

    private fun bindWithGrid(modules: List<OttModule>, gridModules: List<OttModule>) {
        // Gives the full module list to the adapter and leaves the current layout manager in
        // place.
        adapter.modules = modules
    }

    private fun createGridItem(
        gridModuleId: Int,
        item: OttContent,
        layout: String
    ): Module.GridItem {
        return Module.GridItem(
            id = gridModuleId,
            type = ModuleType.GridItem.key,
            layout = layout,
            title = "",
            description = "",
            contentBoxFields = null,
            content = item
        )
    }

    override fun onGridFilterChanged(
        moduleId: Int,
        filterParams: Map<String, String>,
        content: List<OttContent>
    ) {
    }

    override fun onGridPageLoaded(moduleId: Int, content: List<OttContent>) {
    }

    companion object {
        fun newInstance(pageId: Int, arguments: Bundle = Bundle()): ModulesPageFragment {
            // The id is written into the caller's Bundle, so a Bundle that is passed in is changed
            // and any existing "PageId" entry in it is overwritten.
            arguments.putInt("PageId", pageId)
            return ModulesPageFragment().apply {
                setArguments(arguments)
            }
        }
    }
}
