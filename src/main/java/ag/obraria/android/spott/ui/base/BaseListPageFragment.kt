/*
 * Adds a RecyclerView with swipe-to-refresh into the content container of BasePageFragment.
 * Subclasses supply the adapter, may override the layout manager and width percent, and reload
 * through loadData when the user pulls to refresh. The refresh spinner stops when loading ends.
 */
package ag.obraria.android.spott.ui.base

import ag.obraria.android.spott.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

abstract class BaseListPageFragment : BasePageFragment() {

    protected abstract val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder?>

    /**
     * Each access looks the view up again with requireView, so it only works while the fragment's
     * view exists.
     */
    protected val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recyclerView)

    protected val swipeRefreshLayout: SwipeRefreshLayout
        get() = requireView().findViewById(R.id.swipeRefreshLayout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The parent view is assumed to be a ViewGroup, and the list layout is attached to its
        // contentContainer.
        return (super.onCreateView(inflater, container, savedInstanceState) as ViewGroup).apply {
            inflater.inflate(R.layout.base_list_page, contentContainer, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The width percent is applied only when the list's layout params are
        // ConstraintLayout.LayoutParams.
        recyclerView.layoutManager = createLayoutManager()
        recyclerView.adapter = adapter
        (recyclerView.layoutParams as? ConstraintLayout.LayoutParams)?.matchConstraintPercentWidth =
            recyclerViewWidthPercent

        swipeRefreshLayout.setColorSchemeResources(R.color.ott_accent_1)
        swipeRefreshLayout.setOnRefreshListener {
            loadData()
        }
    }

    override fun onDestroyView() {
        swipeRefreshLayout.clearAnimation()
        super.onDestroyView()
    }

    protected open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    /**
     * Only hiding touches the spinner, and only while the view exists; showing never starts it.
     */
    override fun loading(show: Boolean) {
        super.loading(show)
        if (!show && view != null) {
            swipeRefreshLayout.isRefreshing = show
        }
    }

    /**
     * Default 1f leaves the list at the full constrained width.
     */
    open val recyclerViewWidthPercent: Float
        get() = 1f

}
