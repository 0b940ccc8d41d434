/*
 * Overridable factory returning a SearchFragment for an optional starting query.
 */
package ag.obraria.android.spott.ui.search

import androidx.fragment.app.Fragment

open class SearchUi {
    open fun createSearchFragment(query: String? = null): Fragment = SearchFragment.create(query)
}
