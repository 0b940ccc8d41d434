/*
 * List page built on BasePageFragment: it inflates a list layout into the inherited content
 * container, then wires the recycler with the subclass's layout manager, adapter and width share.
 * Pull to refresh calls loadData, and loading(false) also stops the refresh spinner.
 */
package ag.obraria.ott.core.ui.base

import ag.obraria.ott.core.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

abstract class BaseListPageFragment : BasePageFragment() {

    /**
     * Looked up in the current view on each access, so a recreated view is used, and only valid
     * after onCreateView has returned a view.
     */
    protected val recyclerView: RecyclerView
        get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    protected val swipeRefreshLayout: SwipeRefreshLayout
        get() = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The parent view must be a ViewGroup; the list layout is attached into contentContainer,
        // not into that root.
        return (super.onCreateView(inflater, container, savedInstanceState) as ViewGroup).also {
            inflater.inflate(
                R.layout.base_list_page,
                contentContainer,
                true
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.layoutManager = createLayoutManager()
        recyclerView.adapter = getAdapter()
        (recyclerView.layoutParams as? ConstraintLayout.LayoutParams)?.also {
            // Only applied inside a ConstraintLayout; for example 0.5F asks for half of the
            // constrained width.
            it.matchConstraintPercentWidth = getRecyclerViewWidthPercent()
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.ott_accent_1)
        swipeRefreshLayout.setOnRefreshListener {
            loadData()
        }
    }

    override fun onDestroyView() {
        // Runs before super while the view still exists, since the getter calls requireView.
        swipeRefreshLayout.clearAnimation()
        super.onDestroyView()
    }

    override fun loading(show: Boolean) {
        super.loading(show)
        // Only cleared on hide, because a swipe already shows its own spinner.
        if (!show) {
            swipeRefreshLayout.isRefreshing = show
        }
    }

    open fun getRecyclerViewWidthPercent() = 1F

    /**
     * Vertical list by default; override for grids.
     */
    protected open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    protected abstract fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>
}
