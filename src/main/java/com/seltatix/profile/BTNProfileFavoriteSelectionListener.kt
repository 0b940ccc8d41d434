/*
 * Receives the chosen favorites when the selection dialog is submitted.
 */
package com.seltatix.profile

interface BTNProfileFavoriteSelectionListener {
    fun onSubmitClick(favorites: List<String>)
}
