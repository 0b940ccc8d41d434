/*
 * Open factory for the search screen whose subclasses may return another fragment.
 */
package ag.obraria.ott.core.ui.search

import androidx.fragment.app.Fragment

open class SearchUi {
    open fun createSearchFragment(query: String? = null): Fragment = SearchFragment.create(query)
}
