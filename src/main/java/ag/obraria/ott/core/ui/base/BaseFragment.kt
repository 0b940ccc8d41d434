/*
 * Base fragment giving access to the App, the host BaseActivity and a disposable bag that is
 * cleared when the view is destroyed.
 */
package ag.obraria.ott.core.ui.base

import ag.obraria.ott.core.App
import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {
    protected val app by lazy { context?.applicationContext as App }

    val baseActivity by lazy { activity as BaseActivity }

    protected val disposables = CompositeDisposable()

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
