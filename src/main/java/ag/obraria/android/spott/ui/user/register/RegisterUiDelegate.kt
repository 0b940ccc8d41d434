package ag.obraria.android.spott.ui.user.register

import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.ui.user.register.field.RegisterFieldEditTextUi
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView

/**
 * Delegate which creates UI of register screen. View is defined by this class.
 * This delegate helps host app to customize register screen
 */
abstract class RegisterUiDelegate {

    /**
     * Creates view for Register screen. You need to implement all fields required by [RegisterView]
     * in your layout. Register activity can handle operations on this class automatically.
     */
    abstract fun create(activity: RegisterActivity): RegisterView

    /**
     * This allows register screen to show custom screen after register is done. Additional settings are shown only when you return true here.
     */
    open fun hasAdditionalSettingsAfterRegister() = false

    /**
     * Allows host app to decide how to show edit text UI of register screen.
     */
    open fun getFieldEditTextUi(): RegisterFieldEditTextUi = RegisterFieldEditTextUi()

    /**
     * UI interface where screen creates all necessary views from it.
     */
    interface RegisterView {

        /**
         * Used by a delegate to access the main view of register screen
         */
        fun view(): View

        /**
         * Called when translations are loaded.
         */
        fun onTranslationsLoaded(data: TranslationsData)

        /**
         * Called when config is loaded.
         */
        fun onConfigLoaded(config: Config)

        /**
         * Called when register is loaded to allow you to bind any data that you defined before to views.
         */
        fun onActivityCreate(registerActivity: RegisterActivity)

        /**
         * Called when Activity is destroyed. You can do clean up in this method.
         */
        fun onActivityDestroy()

        /**
         * Receives the extras [RegisterActivity] was started with.
         */
        fun bindExtras(extras: Bundle)

        /**
         * All register fields should be placed inside of this view.
         */
        fun fieldsContainer(): RecyclerView?

        /**
         * Login button which will be displayed on screen to start login page.
         */
        fun loginButton(): View?

        /**
         * Register button to start register
         */
        fun registerButton(): View?

        /**
         * View for showing error message after failed register attempt.
         */
        fun errorText(): TextView?

        /**
         * Visibility state of [errorText] while it is not used to show error messages. It can be [View.GONE] or [View.INVISIBLE]
         */
        fun errorTextHiddenVisibility(): Int?

        /**
         * Progress bar which is shown on screen while register is loading.
         */
        fun loadingProgress(): ContentLoadingProgressBar?

        /**
         * Shows UI with extra configurations after register is successful and [RegisterUiDelegate.hasAdditionalSettingsAfterRegister] is true.
         * @param lifecycleScope Lifecycle coroutine scope which allows you to launch suspending functions in it. You need to use it to run tasks safely in activity scope
         * @param callback Callback which host app need to call when additional settings are done.
         */
        fun showAdditionalSettings(lifecycleScope: LifecycleCoroutineScope, callback: AdditionalSettingsCallback)
    }

    /**
     * Interface which is used to inform host app that additional settings are finished and we can close activity. It is passed to
     * [RegisterView.showAdditionalSettings]
     */
    interface AdditionalSettingsCallback {

        /**
         * Should be called when additional settings are finished
         */
        fun onAdditionalSettingsDone()
    }
}
