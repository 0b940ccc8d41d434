/*
 * Wraps every page in a shared layout that holds a content container, a loading spinner and an
 * error view. When the view is created it shows the spinner and calls the subclass's loadData, and
 * the error view's try-again button repeats those same two steps. The subclass puts its content
 * into contentContainer, and it must call loading(false) and displayError itself once loading
 * ends. The three views are lateinit and are set in onCreateView, so loading and displayError only
 * work after that.
 */
package ag.obraria.ott.core.ui.base

import ag.obraria.ott.core.R
import ag.obraria.ott.core.ui.error.ErrorView
import ag.obraria.ott.core.ui.error.OnTryAgainListener
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.ContentLoadingProgressBar

abstract class BasePageFragment : BaseFragment(), OnTryAgainListener {

    protected lateinit var contentContainer: FrameLayout
    private lateinit var loadingProgress: ContentLoadingProgressBar
    private lateinit var errorView: ErrorView

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The base view only serves as the parent for layout params: the page layout is inflated
        // with attachToRoot false and is returned in its place.
        val baseView = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup?

        val pageView = inflater.inflate(R.layout.base_page, baseView, false)

        contentContainer = pageView.findViewById(R.id.contentContainer)
        loadingProgress = pageView.findViewById(R.id.loadingProgress)
        errorView = pageView.findViewById(R.id.errorView)

        return pageView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener has to be set before anything can fail, and the error view starts hidden
        // whatever the layout's default is.
        errorView.tryAgainListener = this
        errorView.hide()
        loading(true)
        loadData()
    }

    override fun onTryAgain() {
        loading(true)
        loadData()
    }

    /**
     * The alert text falls back from message to localizedMessage and then to an empty string.
     * Without asAlert, the error view gets the error and the try-again button.
     */
    fun displayError(error: Throwable, asAlert: Boolean = false): Unit =
            if (asAlert) {
                displayAlert(
                        title = getString(R.string.error),
                        message = error.message ?: error.localizedMessage ?: ""
                )
            } else {
                errorView.error = error
                errorView.show()
            }

    protected abstract fun loadData()

    protected fun displayAlert(title: String, message: String) {
        // Nothing is shown if the fragment has no context at that moment.
        context?.let { context ->
            AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .create()
                    .show()
        }
    }

    /**
     * ContentLoadingProgressBar waits a short delay before it shows and stays up for a minimum
     * time, so fast loads don't flicker. The method is open so subclasses can react to the loading
     * state too.
     */
    protected open fun loading(show: Boolean) =
            if (show) {
                loadingProgress.show()
            } else {
                loadingProgress.hide()
            }
}
