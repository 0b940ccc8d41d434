/*
 * Shows a search box above a grid of video results. Each text change or submit calls search.
 * Queries of three or more characters go to app.api.search on an IO thread, and the results are
 * passed to SearchVideosAdapter on the main thread. The adapter is built in onAttach because its
 * column count depends on whether the device is a tablet, and onViewCreated reuses that same
 * spanCount for the grid. create stores an optional starting query in arguments, and onViewCreated
 * submits it once the listener is attached.
 */
package ag.obraria.android.spott.ui.search

import ag.obraria.android.spott.isTablet
import ag.obraria.android.spott.databinding.SearchPageBinding
import ag.obraria.android.spott.io.TranslationManager
import ag.obraria.android.spott.ui.base.BaseFragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.schedulers.Schedulers

class SearchFragment: BaseFragment(), SearchView.OnQueryTextListener {

    private lateinit var binding: SearchPageBinding
    private lateinit var adapter: SearchVideosAdapter
    private var spanCount: Int = 1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tablets get three columns and other devices one. The value is kept so the layout manager
        // below and the adapter agree on the column count.
        spanCount = if (context.isTablet()) 3 else 1
        adapter = SearchVideosAdapter(spanCount, context.resources)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SearchPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If no translations are loaded, the hint stays as the layout default.
        TranslationManager.data?.let { translations ->
            binding.searchView.queryHint = translations.get("app_search_default_input")
        }
        // The listener must be set before setQuery further down, otherwise the initial query would
        // not reach search.
        binding.searchView.setOnQueryTextListener(this)
        binding.recyclerView.layoutManager = GridLayoutManager(context, spanCount).apply {
            // Section and empty rows take the full width, and videos take one cell. With spanCount
            // 3, a header fills one row and videos sit three per row.
            spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return adapter.spanCount(position)
                }
            }
        }
        binding.recyclerView.adapter = adapter
        binding.loadingProgress.hide()
        // A missing or blank argument leaves the screen empty until the user types.
        arguments?.getString(ARG_QUERY)?.let { query ->
            if (query.isNotBlank()) {
                binding.searchView.setQuery(query, true)
            }
        }
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // A null query becomes empty, which falls under the three-character threshold.
        search(query ?: "")
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        search(newText ?: "")
        return true
    }

    private fun search(query: String) {
        // Clearing first drops the previous request's subscription, so a slower older response
        // cannot overwrite newer results.
        disposables.clear()
        when {
            // For short input such as "ab" the list is cleared, and empty is false so no "no
            // results" row appears.
            query.length < 3 -> {
                binding.loadingProgress.hide()
                adapter.videos = emptyList()
                adapter.empty = false
            }
            else -> {
                binding.loadingProgress.show()
                disposables.add(
                    app.api
                        .search(query)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(BiConsumer { content, _ ->
                            binding.loadingProgress.hide()
                            val videos = content?.data ?: emptyList()
                            // The query must be set before empty and videos, because their setters
                            // rebuild and redraw the rows, and the empty row displays this query.
                            adapter.query = query
                            adapter.empty = videos.isEmpty()
                            adapter.videos = videos
                        })
                )
            }
        }
    }

    companion object {
        private const val ARG_QUERY = "query"

        /**
         * A null query puts nothing into the bundle, so onViewCreated submits nothing.
         */
        fun create(query: String? = null): SearchFragment = SearchFragment().apply {
            arguments = bundleOf().also { args ->
                if (query != null) {
                    args.putString(ARG_QUERY, query)
                }
            }
        }
    }
}
