/*
 * Base for page fragments that stack a content container, a loading indicator and an error view
 * from the base_page layout. On view creation it hands the error view's retry to this fragment,
 * hides the error, shows loading and calls loadData. A retry repeats the last two steps.
 * Subclasses fill contentContainer and must call loading(false) themselves when data arrives or
 * fails.
 */
package ag.obraria.android.spott.ui.base

import ag.obraria.android.spott.R
import ag.obraria.android.spott.ui.error.ErrorView
import ag.obraria.android.spott.ui.error.OnTryAgainListener
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.ContentLoadingProgressBar

abstract class BasePageFragment : BaseFragment(), OnTryAgainListener {
    private lateinit var loadingProgress: ContentLoadingProgressBar
    private lateinit var errorView: ErrorView
    protected lateinit var contentContainer: FrameLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The superclass view only supplies layout parameters for the page layout, because
        // inflation does not attach to it.
        val v = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        return inflater.inflate(R.layout.base_page, v, false).also{
            contentContainer = it.findViewById(R.id.contentContainer)
            loadingProgress = it.findViewById(R.id.loadingProgress)
            errorView = it.findViewById(R.id.errorView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        errorView.setTryAgainListener(this)
        errorView.hide()

        loading(true)
        loadData()
    }

    override fun onTryAgain() {
        loading(true)
        loadData()
    }

    fun displayError(error: Throwable, asAlert: Boolean = false) {
        if (asAlert)
            // Uses the message first, then localizedMessage, and finally an empty text.
            displayAlert(getString(R.string.error), error.message ?: error.localizedMessage ?: "")
        else {
            errorView.setError(error)
            errorView.show()
        }
    }

    protected fun displayAlert(title: String, message: String) {
        // When the fragment has no context, no dialog is shown.
        context?.let {
            AlertDialog.Builder(it)
                .setTitle(title)
                .setMessage(message)
                .create()
                .show()
        }
    }

    /**
     * Open, so subclasses can override how loading is shown.
     */
    protected open fun loading(show: Boolean) {
        if (show)
            loadingProgress.show()
        else
            loadingProgress.hide()
    }

    protected abstract fun loadData()
}
