/*
 * Base login screen: a FrameLayout whose subclasses supply the email, password, progress, error
 * and button views, with optional hooks that do nothing by default. While attached to a window it
 * requests translations from TranslationManager on the io scheduler and passes them to
 * onTranslationsLoaded on the main thread. Detaching disposes that request.
 */
package ag.obraria.ott.core.ui.user.login

import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.io.TranslationManager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

abstract class LoginView(context: Context) : FrameLayout(context) {
    abstract val emailEditText : EditText
    abstract val passwordEditText : EditText
    abstract val loadingProgress : View
    abstract val errorTextView : TextView
    abstract val loginButton : View
    abstract val registerButton : View

    /**
     * Holds the request started on attach so that detaching can cancel it; each attach replaces it
     * with a new request.
     */
    private var translationsDisposable: Disposable? = null

    open fun bindExtras(extras: Bundle){}

    open fun onNewIntent(intent: Intent){}

    open fun onLoginRequestStarted(){}

    open fun onLoginRequestError(throwable: Throwable?){}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    open fun onActivityResume(intent: Intent) {}

    /**
     * Runs on the main thread after each successful translations load that follows an attach, so
     * subclasses can set their texts here.
     */
    open fun onTranslationsLoaded(data: TranslationsData) {}

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Only successfully loaded translations are applied; errors are ignored.
        translationsDisposable = TranslationManager.get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { data, _ ->
                    if (data != null) {
                        onTranslationsLoaded(data)
                    }
                }

    }

    override fun onDetachedFromWindow() {
        // Disposing before super means a result that arrives after detach never reaches
        // onTranslationsLoaded; the field is still null if the view was never attached.
        translationsDisposable?.dispose()
        super.onDetachedFromWindow()
    }

}
