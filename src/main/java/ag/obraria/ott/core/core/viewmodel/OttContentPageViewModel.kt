/*
 * Holds the UI state for one content page and loads that page and its modules by id. loadData runs
 * the two use cases one after the other in viewModelScope and publishes Loading, then Success with
 * both results, or Error if either throws. Screens read the read-only uiState, and loadJob is kept
 * across calls so each new load cancels the one before it.
 */
package ag.obraria.ott.core.core.viewmodel

import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.api.domain.page.OttPage
import ag.obraria.ott.core.core.usecase.OttGetPageModulesUseCase
import ag.obraria.ott.core.core.usecase.OttGetPageUseCase
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job

class OttContentPageViewModel(
    private val getPageUseCase: OttGetPageUseCase,
    private val getPageModulesUseCase: OttGetPageModulesUseCase
) : ViewModel() {

    /**
     * Starts as Loading, so collectors see a loading state before loadData is first called.
     */
    private val _uiState = MutableStateFlow<ContentPageUiState>(ContentPageUiState.Loading)
    val uiState: StateFlow<ContentPageUiState> = _uiState.asStateFlow()

    private var loadJob: Job? = null

    /**
     * Each call launches its own coroutine and cancels any earlier load still running.
     */
    fun loadData(pageId: Int) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                _uiState.update { ContentPageUiState.Loading }

                val page = getPageUseCase(pageId)
                // Runs only after the page has returned, not in parallel; if either call fails,
                // Success is never set.
                val modules = getPageModulesUseCase(pageId)

                _uiState.update { ContentPageUiState.Success(page, modules) }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation, whether from a newer loadData or the cleared
                // scope, is not caught below and reported as Error.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.update { ContentPageUiState.Error(e) }
            }
        }
    }

    sealed class ContentPageUiState {
        data object Loading : ContentPageUiState()
        data class Success(val page: OttPage, val modules: List<OttModule>) : ContentPageUiState()
        data class Error(val error: Throwable) : ContentPageUiState()
    }
}
