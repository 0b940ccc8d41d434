/*
 * Callback run when the user asks to retry after an error.
 */
package ag.obraria.ott.core.ui.error

interface OnTryAgainListener {

    fun onTryAgain()
}
