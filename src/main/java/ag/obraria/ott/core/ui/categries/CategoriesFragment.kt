/*
 * Shows the categories in a grid. The column count and the list's share of the screen width depend
 * on whether the device is a tablet. loadData runs the suspending api3.getCategories call as an Rx
 * Single on the io scheduler and delivers the result on the main thread to the adapter, or to the
 * error view if it fails. The subscription goes into the base class's disposables.
 */
package ag.obraria.ott.core.ui.categries

import ag.obraria.ott.api.domain.category.OttCategory
import ag.obraria.ott.core.isTablet
import ag.obraria.ott.core.toPx
import ag.obraria.ott.core.ui.base.BaseListPageFragment
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.setPadding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.rxSingle

class CategoriesFragment : BaseListPageFragment() {

    companion object {
        /**
         * With no argument the fragment gets an empty Bundle.
         */
        fun newInstance(arguments: Bundle = bundleOf()): CategoriesFragment =
                CategoriesFragment().apply {
                    setArguments(arguments)
                }
    }

    /**
     * Created once per fragment and handed out through getAdapter, so the base list class and
     * loadData work on the same instance.
     */
    private val adapter = CategoriesAdapter()
    override fun getAdapter(): CategoriesAdapter = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Five units are converted by toPx for every side. With clipToPadding off, items can
        // scroll through the padding area.
        recyclerView.setPadding(5.toPx())
        recyclerView.clipToPadding = false
    }

    override fun getRecyclerViewWidthPercent(): Float =
            if (requireContext().isTablet()) {
                // On tablets the list takes 0.55 of the width, and 1.0 elsewhere.
                0.55f
            } else {
                1.0f
            }

    override fun createLayoutManager(): RecyclerView.LayoutManager =
            GridLayoutManager(
                    requireContext(),
                    if (requireContext().isTablet()) {
                        // Three columns on tablets, two elsewhere.
                        3
                    } else {
                        2
                    }
            )

    /**
     * The base class calls this when the view is created and again on try-again. The main-thread
     * observeOn makes sure the adapter is only touched from the UI thread.
     */
    override fun loadData() {
        disposables.add(
                rxSingle<List<OttCategory>> {
                    app.api3.getCategories()
                }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    // The spinner is hidden in both branches. Errors show the
                                    // error view with its try-again button.
                                    loading(false)
                                    adapter.setCategories(it)
                                },
                                {
                                    loading(false)
                                    it.printStackTrace()
                                    // asAlert keeps its default of false here, so the error goes
                                    // to the inline error view rather than a dialog.
                                    displayError(it)
                                }
                        )
        )
    }
}
