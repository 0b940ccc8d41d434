/*
 * Base fragment that gives access to the host BaseActivity and the App, with a CompositeDisposable
 * tied to the view's lifetime.
 */
package ag.obraria.android.spott.ui.base

import ag.obraria.android.spott.App

import androidx.fragment.app.Fragment

import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {

    val baseActivity by lazy { activity as BaseActivity }

    protected val app by lazy { context?.applicationContext as App }
    protected val disposables = CompositeDisposable()

    override fun onDestroyView() {
        // clear, unlike dispose, keeps the composite usable when the view is recreated.
        disposables.clear()
        super.onDestroyView()
    }
}
