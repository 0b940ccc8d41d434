/*
 * Renders a "load more" button under a grid module and fetches the next page of that module when
 * the button is tapped. The holder tracks the last page it loaded, starting at 1, so the first tap
 * requests page 2. bind resets that counter only when a different module arrives. A successful
 * response advances the counter and hides the button once the server's last page is reached. A
 * failed request restores the button without advancing, so a retry asks for the same page again.
 */
package ag.obraria.ott.core.ui.module.item.contentbox.grid

import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.ModuleGridFooterBinding
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.ui.module.item.ModuleViewHolder

import android.view.ViewGroup

import androidx.core.view.isVisible

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class ModuleGridFooterViewHolder(parent: ViewGroup) : ModuleViewHolder(parent, R.layout.module_grid_footer) {
    private val binding = ModuleGridFooterBinding.bind(itemView)
    private lateinit var module: OttModule
    private var filterParams = mapOf<String, String>()
    private var loadedPage = 1

    init {
        binding.loadingProgress.hide()
        binding.button.isVisible = true
        binding.button.setOnClickListener { loadMore() }
    }

    override fun bind(module: OttModule) {
        // The reset is skipped on the first bind because module is not yet initialized; rebinding
        // an equal module keeps the page count.
        if (this::module.isInitialized && this.module != module) loadedPage = 1
        this.module = module
    }

    private fun loadMore() {
        val moduleId = module.id
        val params = mutableMapOf<String, String>()
        val page = loadedPage + 1
        params["page"] = page.toString()

        // The button is hidden while a request is running, so a second tap cannot start a parallel
        // load.
        binding.button.isVisible = false
        binding.loadingProgress.isVisible = true

        val api = itemView.context.getApp().api
        // Clearing first disposes any request still in flight, so at most one page load runs per
        // holder.
        compositeDisposable.clear()
        compositeDisposable.add(
            api.module(moduleId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { module ->
                        loadedPage = page
                        val loadedLastPage = page >= (module.meta?.last_page ?: Int.MAX_VALUE)
                        // With meta or last_page missing the bound is Int.MAX_VALUE and the button
                        // stays. Page 2 with last_page 2 hides it.
                        binding.loadingProgress.isVisible = false
                        binding.button.isVisible = !loadedLastPage
                    },
                    { throwable ->
                        binding.loadingProgress.isVisible = false
                        // loadedPage is left unchanged here, so the next tap requests the same
                        // page as the failed one.
                        binding.button.isVisible = true
                        throwable.printStackTrace()
                    }
                )
        )
    }
}
