/*
 * Sorts a caught exception into either an HTTP failure carrying its ErrorItem or a generic error.
 */
package com.valroto.android.foxkit.core.http.error

sealed class FoxKitErrorItem(val exception: Exception) {
    class HttpErrorItem(
        val errorItem: ErrorItem,
        exception: Exception
    ) : FoxKitErrorItem(exception)

    class GenericErrorItem(exception: Exception) : FoxKitErrorItem(exception)
}
