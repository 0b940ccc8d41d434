/*
 * Shows a grid footer with a load-more button that fetches the module's next page through the app
 * API, using the current filter params plus a page number. While the request runs, a progress
 * indicator replaces the button, and the loaded content goes to the module's callback. bind must
 * run before any click, since loadMore reads the lateinit module.
 */
package ag.obraria.android.spott.ui.module.item.contentbox.grid

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Module
import ag.obraria.android.spott.databinding.ModuleGridFooterBinding
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.ui.module.item.ModuleViewHolder
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ModuleGridFooterViewHolder(parent: ViewGroup) :
    ModuleViewHolder<Module.GridFooter>(parent, R.layout.module_grid_footer) {

    lateinit var module: Module.GridFooter
    val binding = ModuleGridFooterBinding.bind(itemView)
    /**
     * Holds the filters from the previous bind, so a change in filters can be detected.
     */
    private var filterParams: Map<String, String> = emptyMap()

    init {
        binding.loadingProgress.hide()
        binding.button.setVisibility(VISIBLE)
        binding.button.setOnClickListener {
            loadMore()
        }
    }


    override fun bind(module: Module.GridFooter) {
        // Otherwise the button keeps the visibility set by the last load, such as hidden after the
        // last page.
        if (module.filterParams != filterParams) {
            //filters were changed
            binding.button.setVisibility(VISIBLE)
        }
        this.filterParams = module.filterParams
        this.module = module
    }

    private fun loadMore() {
        val id = module.id
        val nextPage = module.page + 1
        // Copies the map so the module's own filterParams never gets a page key; page 2 sends
        // page=3.
        val filterParams = module.filterParams.toMutableMap().apply {
            set("page", "$nextPage")
        }
        binding.button.setVisibility(GONE)
        binding.loadingProgress.setVisibility(VISIBLE)
        val api = itemView.context.getApp().api
        // Drops any earlier request before a new one starts.
        compositeDisposable.clear()
        compositeDisposable.add(api.module(id, filterParams)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Without meta the last page is unknown, so Int.MAX_VALUE keeps the button
                // visible.
                val lastPage = it.meta?.last_page ?: Int.MAX_VALUE
                val isLastPage = nextPage >= lastPage
                binding.loadingProgress.setVisibility(GONE)
                binding.button.setVisibility(if(isLastPage) GONE else VISIBLE)
                // The page only advances on success, so a failed load retries the same page.
                module.page = nextPage
                module.callback?.onGridPageLoaded(id, it.data.content)
            }, {
                binding.loadingProgress.setVisibility(GONE)
                binding.button.setVisibility(VISIBLE)
                it.printStackTrace()
            }))
    }

}
