/*
 * Runs a search screen in which typed or submitted text goes through one search routine that calls
 * the API off the main thread and puts the results into the grid adapter. The span count chosen on
 * attach sizes both the adapter and the grid, and the adapter sets each position's span. An
 * optional query in the arguments bundle is submitted again once the view exists.
 */
package ag.obraria.ott.core.ui.search

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.search.OttSearchParams
import ag.obraria.ott.core.analytics.OttCustomAnalytics
import ag.obraria.ott.core.databinding.SearchPageBinding
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.isTablet
import ag.obraria.ott.core.ui.base.BaseFragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.rx3.rxSingle
import io.reactivex.rxjava3.schedulers.Schedulers

class SearchFragment : BaseFragment(), SearchView.OnQueryTextListener {
    private lateinit var binding: SearchPageBinding

    private var spanCount = 1
    private lateinit var adapter: SearchVideosAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tablets get a three-column grid and other devices a single column, and the adapter is
        // built here so it exists before onViewCreated uses it.
        spanCount = if (context.isTablet()) 3 else 1
        adapter = SearchVideosAdapter(spanCount, context.resources)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SearchPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TranslationManager.data?.let {
            binding.searchView.queryHint = it["app_search_default_input"]
        }
        binding.searchView.setOnQueryTextListener(this)

        val layoutManager = GridLayoutManager(context, spanCount)
        // The adapter gives each position's width in columns, so different row types can span
        // differently within the same grid.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter.spanCount(position)
            }
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter

        binding.loadingProgress.hide()
        arguments?.let { arguments ->
            arguments.getString("query")?.let { query ->
                if (query.isNotBlank()) {
                    // The listener was registered above, so submitting here runs a search for the
                    // restored query at once.
                    binding.searchView.setQuery(query, true)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        app.customAnalytics?.onScreenChange(OttCustomAnalytics.Screen.Search)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        search(query ?: "")
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        search(newText ?: "")
        return true
    }

    private fun search(query: String) {
        // Clearing first drops any request still in flight, so a slower earlier response cannot
        // overwrite the results for a newer query.
        disposables.clear()
        // Queries shorter than three characters clear the results instead of searching
        if (query.length < 3) {
            binding.loadingProgress.hide()
            adapter.videos = emptyList()
            adapter.empty = false
        } else {
            binding.loadingProgress.show()
            // The suspending API call runs on an IO thread, and the callbacks run on the main
            // thread, where the views and the adapter are touched.
            disposables.add(rxSingle<List<OttVideo>> { app.api3.search(OttSearchParams(query, 50)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        binding.loadingProgress.hide()
                        adapter.query = query
                        // The empty flag marks a search that returned no hits, unlike the
                        // short-query state above, where it stays false.
                        adapter.empty = it.isEmpty()
                        adapter.videos = it
                    },
                    {
                        it.printStackTrace()
                        binding.loadingProgress.hide()
                        adapter.query = query
                        // A failed request is shown the same way as an empty result for this
                        // query.
                        adapter.empty = true
                        adapter.videos = emptyList()
                    }
                ))
        }
    }

    companion object {
        /**
         * A null or omitted query leaves the bundle without a query key, so onViewCreated submits
         * nothing.
         */
        fun create(query: String? = null): SearchFragment = SearchFragment().also {
            it.arguments = bundleOf().apply { query?.let { query -> putString("query", query) } }
        }
    }
}
