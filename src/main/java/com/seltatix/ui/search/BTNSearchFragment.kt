/*
 * Shows a search page whose results are fetched as the user types or submits text. Every text
 * change or submit goes through search, which first drops any earlier request by clearing
 * disposables. Text under three characters blanks the list. Longer text calls the search API on an
 * IO thread and hands the videos, or an empty state on failure, to the adapter on the main thread.
 * The adapter and column count are set up in onAttach, before the view exists, so the grid built
 * in onViewCreated can use them.
 */
package com.seltatix.ui.search

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.search.OttSearchParams
import ag.obraria.ott.core.analytics.OttCustomAnalytics
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.isTablet
import ag.obraria.ott.core.ui.base.BaseFragment
import ag.obraria.ott.core.ui.search.SearchVideosAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.seltatix.databinding.BtnSearchPageBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.rxSingle

class BTNSearchFragment : BaseFragment(), SearchView.OnQueryTextListener {

    private lateinit var binding: BtnSearchPageBinding

    private var spanCount = 1
    private lateinit var adapter: SearchVideosAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Tablets get a three-column grid and phones a single column.
        spanCount = if (context.isTablet()) 3 else 1
        adapter = SearchVideosAdapter(spanCount, context.resources)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BtnSearchPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The query field's text colour is set on the EditText that SearchView holds inside it.
        context?.let { ctx ->
            val searchView = view.findViewById<SearchView>(com.seltatix.R.id.searchView)
            val etSearch =
                searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
            etSearch.setTextColor(ContextCompat.getColor(ctx, ag.obraria.ott.core.R.color.white))
        }

        // Without loaded translations, the hint stays as the layout sets it.
        TranslationManager.data?.let { data ->
            binding.searchView.queryHint = data["app_search_default_input"]
        }

        binding.searchView.setOnQueryTextListener(this@BTNSearchFragment)

        val layoutManager = GridLayoutManager(context, spanCount)
        // The adapter decides per position how many of the spanCount columns an item fills.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter.spanCount(position)
            }
        }

        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter

        // No request runs until a query reaches three characters, so the spinner starts hidden.
        binding.loadingProgress.hide()
    }

    override fun onResume() {
        super.onResume()
        app.customAnalytics?.onScreenChange(OttCustomAnalytics.Screen.Search)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        search(query.orEmpty())
        // Returning true marks the submit as handled, so SearchView takes no default action.
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Every keystroke starts a new search. For example, typing "abcd" sends requests for "abc"
        // and "abcd".
        search(newText.orEmpty())
        return true
    }

    private fun search(text: String) {
        // Dropping earlier subscriptions stops an older, slower response from replacing results
        // for newer text.
        disposables.clear()

        // Queries shorter than three characters just clear the results
        if (text.length < 3) {
            adapter.videos = emptyList()
            // A short query shows a blank list rather than the empty state, which a failed or
            // empty search sets.
            adapter.empty = false
            binding.loadingProgress.hide()
            return
        }

        binding.loadingProgress.show()

        // The results are capped at 50 videos.
        val disposable = rxSingle<List<OttVideo>> { app.api3.search(OttSearchParams(text, 50)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                binding.loadingProgress.hide()
                adapter.query = text
                adapter.empty = it.isEmpty()
                adapter.videos = it

            }, {
                // A failed request shows the same empty state as a search with no matches.
                it.printStackTrace()
                binding.loadingProgress.hide()
                adapter.query = text
                adapter.empty = true
                adapter.videos = emptyList()
            })

        disposables.add(disposable)
    }
}
