/*
 * Reloads navigation on the given activity whenever its try-again callback fires.
 */
package ag.obraria.ott.core.ui.activity

import ag.obraria.ott.core.ui.error.OnTryAgainListener

internal class LoadNavigationTryAgainListener(private val activity: MainActivity) :
    OnTryAgainListener {
    override fun onTryAgain() {
        activity.loadNavigation()
    }
}
