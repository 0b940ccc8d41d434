/*
 * Shows categories in a grid with two columns on phones and three on tablets, where the list also
 * takes 55% of the width instead of the full width. loadData fetches the categories from the app's
 * api on the io scheduler and delivers the result on the main thread. It then hides loading and
 * either fills the adapter or shows the error view.
 */
package ag.obraria.android.spott.ui.categries

import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.isTablet
import ag.obraria.android.spott.toPx
import ag.obraria.android.spott.ui.base.BaseListPageFragment
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class CategoriesFragment : BaseListPageFragment() {

    private val adapter: CategoriesAdapter = CategoriesAdapter()

    override fun getAdapter(): CategoriesAdapter {
        return adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Adds five units of padding on each side, converted by toPx. With clipToPadding off,
        // items scroll through the padding instead of being cut at its edge.
        recyclerView.setPadding(5.toPx(), 5.toPx(),5.toPx(),5.toPx())
        recyclerView.clipToPadding = false
    }

    override fun getRecyclerViewWidthPercent(): Float {
        return if (requireContext().isTablet())
            0.55f
        else
            1.0f
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(
            requireContext(),
            if (requireContext().isTablet()) 3 else 2)
    }

    override fun loadData() {
        // The subscription is added to disposables, so it is tracked with the fragment's other
        // subscriptions.
        disposables.add(
            requireContext().getApp()
                .api.categories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        loading(false)
                        getAdapter().setCategories(it)
                    },
                    {
                        loading(false)
                        it.printStackTrace()
                        displayError(it)
                     }
                )
        )
    }

    companion object {
        /**
         * Defaults to an empty bundle, so arguments is never null after this factory.
         */
        fun newInstance(arguments: Bundle = bundleOf()): CategoriesFragment {
            return CategoriesFragment().apply {
                this.arguments = arguments
            }
        }
    }
}
