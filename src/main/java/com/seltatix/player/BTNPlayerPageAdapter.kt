/*
 * Feeds a ViewPager2 with one fragment per BTNPlayerPage and keeps a map from item id to fragment.
 * Later channel and video changes then reach pages that already exist. createFragment builds a
 * page, hands it the current video and channel, and records it. The setters push new values to
 * every recorded fragment of the matching type. Pages restored from saved state never pass through
 * createFragment, so they are added to the map when the adapter attaches to a RecyclerView.
 */
package com.seltatix.player

import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.app
import ag.obraria.ott.core.ui.webview.WebViewFragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter

import kotlin.reflect.full.createInstance

class BTNPlayerPageAdapter(private val fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {
    /**
     * Only events fragments receive the channel.
     */
    var channel: OttEpgChannel? = null
        set(value) {
            field = value
            fragments.values.forEach {
                if (it is BTNPlayerPageEventsFragment) it.channel = value
            }
        }
    /**
     * The video reaches both library and events fragments, existing and future ones alike, since
     * createFragment reads this field too.
     */
    var video: OttVideo? = null
        set(value) {
            field = value
            fragments.values.forEach {
                if (it is BTNPlayerPageLibraryFragment) it.video = value
            }
            fragments.values.forEach {
                if (it is BTNPlayerPageEventsFragment) it.video = value
            }
        }
    /**
     * Item ids default to positions, so the map keys follow page positions and a new list rebinds
     * every page.
     */
    var pages = emptyList<BTNPlayerPage>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    val fragments = mutableMapOf<Long, Fragment>()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Pages restored from saved state keep the "f" + item id tag and skip createFragment.
        // Only an adapter shown in a pager takes them, so an unattached one does not set them too.
        fragmentActivity.supportFragmentManager.fragments.forEach { fragment ->
            val tag = fragment.tag
            if (tag != null && tag.startsWith("f")) {
                // A tag "f2" maps to key 2; tags whose suffix is not a number are ignored.
                tag.substring(1).toLongOrNull()?.let { fragments[it] = fragment }
            }
        }
    }

    override fun getItemCount() = pages.size

    override fun createFragment(position: Int): Fragment {
        val page = pages[position]
        val fragmentClass = page.fragmentClass
        var fragment: Fragment
        if (fragmentClass == WebViewFragment::class) {
            // Web pages load the app's base URL joined with the page's url.
            val url = "${fragmentActivity.app.baseUrl()}${page.url}"
            fragment = WebViewFragment.newInstance(url)
        } else {
            // Other classes are built through their no-argument constructor by reflection, which
            // throws if the class has none.
            fragment = fragmentClass.createInstance()
        }
        if (fragment is BTNPlayerPageEventsFragment) {
            fragment.video = video
        }
        if (fragment is BTNPlayerPageLibraryFragment) {
            fragment.video = video
        }
        if (fragment is BTNPlayerPageEventsFragment) {
            fragment.channel = channel
        }
        // Uses the same id the pager puts into the fragment tag, so created and restored pages
        // share keys.
        fragments[getItemId(position)] = fragment
        return fragment
    }
}
