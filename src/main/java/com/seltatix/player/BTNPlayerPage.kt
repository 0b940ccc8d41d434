/*
 * Lists the player's pages in declaration order, each with title and icon resources, the fragment
 * class the pager creates, and a url read only for web view pages.
 */
package com.seltatix.player

import ag.obraria.ott.core.ui.epg.EpgFragment

import androidx.fragment.app.Fragment

import com.seltatix.R

import kotlin.reflect.KClass

enum class BTNPlayerPage(
    val title: Int,
    val icon: Int,
    val fragmentClass: KClass<out Fragment>,
    val url: String = ""
) {
    Events(R.string.player_page_events, R.drawable.ic_schedule, BTNPlayerPageEventsFragment::class),
    EPG(R.string.player_page_epg, R.drawable.ic_channels, EpgFragment::class),
    Library(R.string.player_page_library, R.drawable.ic_library, BTNPlayerPageLibraryFragment::class),
}
