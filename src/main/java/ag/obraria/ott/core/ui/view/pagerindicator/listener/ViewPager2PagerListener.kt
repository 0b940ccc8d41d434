/*
 * Connects a ViewPager2 to one indicator: attach registers a page callback and publishes at once,
 * and every page selection or adapter data change publishes again. publish re-reads the pager's
 * adapter each time, so an adapter set later is picked up on the next event.
 */
package ag.obraria.ott.core.ui.view.pagerindicator.listener

import ag.obraria.ott.core.ui.view.pagerindicator.PagerIndicatorView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Feeds a PagerIndicatorView from a ViewPager2: the page count of its adapter (also when the
 * adapter is set or its data change later) and the selected page.
 */
class ViewPager2PagerListener(private val viewPager: ViewPager2) {
    private var indicator: PagerIndicatorView? = null
    private var observedAdapter: RecyclerView.Adapter<*>? = null

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = publish()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = publish()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = publish()
    }

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = publish()
    }

    fun attach(indicator: PagerIndicatorView) {
        this.indicator = indicator
        viewPager.registerOnPageChangeCallback(pageCallback)
        publish()
    }

    private fun publish() {
        val adapter = viewPager.adapter
        // The identity check moves the data observer from the previous adapter to the current one,
        // so a swapped adapter's changes keep arriving and the old adapter stops calling back.
        if (adapter !== observedAdapter) {
            observedAdapter?.unregisterAdapterDataObserver(dataObserver)
            adapter?.registerAdapterDataObserver(dataObserver)
            observedAdapter = adapter
        }
        indicator?.update(adapter?.itemCount ?: 0, viewPager.currentItem)
    }
}
