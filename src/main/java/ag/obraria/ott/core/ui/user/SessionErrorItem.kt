/*
 * Wraps a session failure as either a loading error or a delete error, each keeping its throwable.
 */
package ag.obraria.ott.core.ui.user

sealed class SessionErrorItem(throwable: Throwable) {
    data class SessionLoadingError(val throwable: Throwable) : SessionErrorItem(throwable)
    data class SessionDeleteError(val throwable: Throwable): SessionErrorItem(throwable)
}
