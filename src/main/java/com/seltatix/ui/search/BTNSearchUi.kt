/*
 * Supplies the search screen's fragment and ignores the query it is given.
 */
package com.seltatix.ui.search

import ag.obraria.ott.core.ui.search.SearchUi
import androidx.fragment.app.Fragment

class BTNSearchUi : SearchUi() {

    override fun createSearchFragment(query: String?): Fragment {
        return BTNSearchFragment()
    }
}
