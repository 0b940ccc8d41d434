/*
 * Wraps a throwable in a sealed type that says whether loading or deleting a session failed.
 */
package ag.obraria.android.spott.ui.user

sealed class SessionErrorItem(throwable: Throwable) {
    data class SessionLoadingError(val throwable: Throwable): SessionErrorItem(throwable)
    data class SessionDeleteError(val throwable: Throwable): SessionErrorItem(throwable)
}
