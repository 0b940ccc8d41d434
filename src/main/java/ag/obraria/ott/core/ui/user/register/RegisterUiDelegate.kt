/*
 * Defines how a registration screen plugs into RegisterActivity: a subclass implements create to
 * return a RegisterView. That view hands the activity its buttons, field list, error text and
 * progress view, and receives lifecycle and translation callbacks. Optional extra settings are
 * shown through showAdditionalSettings, which reports back via AdditionalSettingsCallback.
 */
package ag.obraria.ott.core.ui.user.register

import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.ui.user.register.field.RegisterFieldEditTextUi

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView

abstract class RegisterUiDelegate {

    interface RegisterView {
        fun onActivityCreate(registerActivity: RegisterActivity)
        fun bindExtras(extras: Bundle)
        fun onActivityDestroy()
        fun loginButton(): View
        fun fieldsContainer(): RecyclerView
        fun registerButton(): View
        fun errorText(): TextView
        fun errorTextHiddenVisibility(): Int?
        fun loadingProgress(): View
        fun view(): View
        fun onTranslationsLoaded(data: TranslationsData)
        fun showAdditionalSettings(lifecycleScope: LifecycleCoroutineScope, callback: AdditionalSettingsCallback)
    }

    /**
     * Defaults to false; subclasses that offer extra settings override it.
     */
    open fun hasAdditionalSettingsAfterRegister(): Boolean {
        return false
    }

    interface AdditionalSettingsCallback {
        fun onAdditionalSettingsDone()
    }

    abstract fun create(activity: RegisterActivity): RegisterView

    /**
     * The getter builds a new RegisterFieldEditTextUi on every read, and subclasses may override
     * it to supply another one.
     */
    open val fieldEditTextUi: RegisterFieldEditTextUi
        get() = RegisterFieldEditTextUi()
}
