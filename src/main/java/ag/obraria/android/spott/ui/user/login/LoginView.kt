/*
 * Base layout for a login screen. Subclasses supply the input fields, buttons, progress bar and
 * error text, and override hooks that the hosting activity calls during sign-in and its lifecycle.
 * While the view is attached to a window, it fetches translations off the main thread. It delivers
 * them to onTranslationsLoaded on the main thread and cancels the request on detach.
 */
package ag.obraria.android.spott.ui.user.login

import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.io.TranslationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.schedulers.Schedulers

abstract class LoginView(context: Context) : FrameLayout(context) {

    /**
     * Holds the subscription started on attach so detach can cancel it; once disposed, a late
     * translation result is never delivered.
     */
    private var translationsDisposable: Disposable? = null

    /**
     * Every widget is nullable, and the activity reaches them only through safe calls, so a layout
     * may leave any of them out.
     */
    abstract val emailEditText: EditText?
    abstract val passwordEditText: EditText?
    abstract val loadingProgress: ContentLoadingProgressBar?
    abstract val errorTextView: TextView?
    abstract val loginButton: View?
    abstract val registerButton: View?

    open fun onTranslationsLoaded(data: TranslationsData) = Unit
    open fun onLoginRequestStarted() = Unit
    open fun onLoginRequestError(throwable: Throwable?) = Unit
    open fun onActivityResume(intent: Intent) { }

    open fun bindExtras(extras: Bundle) { }
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        translationsDisposable = TranslationManager
            .get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BiConsumer<TranslationsData, Throwable> {
                // A failed load delivers null data, which is ignored and leaves the views
                // untouched.
                override fun accept(data: TranslationsData?, e: Throwable?) {
                    data?.let {
                        onTranslationsLoaded(data)
                    }
                }
            })
    }

    override fun onDetachedFromWindow() {
        translationsDisposable?.dispose()
        super.onDetachedFromWindow()
    }
}
