/*
 * Runs a sign-up screen whose layout and behaviour come from a UI delegate the app supplies.
 * onCreate builds the view and reads settings in a coroutine to decide whether reCAPTCHA is used.
 * onPostCreate attaches the field grid and buttons, then loads the form fields from the user
 * provider. Edited values collect in registerFields, which the submit path copies into the
 * provider's sign-up call, with a reCAPTCHA token when enabled. Success runs analytics and
 * optional extra settings before finishing with a registered result, and failures hide the
 * progress and show an error text chosen by the error's type.
 */
package ag.obraria.ott.core.ui.user.register

import ag.obraria.ott.api.domain.recaptcha.OttRecaptchaParams
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.core.UserEventRegisteredResultCode
import ag.obraria.ott.core.UserRequestCode
import ag.obraria.ott.core.UserStartLoginResultCode
import ag.obraria.ott.core.R
import ag.obraria.ott.core.analytics.FirebaseAnalytics
import ag.obraria.ott.core.analytics.PiwikAnalytics
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.core.usecase.OttGetRecaptchaClientUseCase
import ag.obraria.ott.core.core.usecase.OttGetSettingsUseCase
import ag.obraria.ott.core.ui.base.BaseActivity
import ag.obraria.ott.core.ui.user.register.field.SignUpAdapter
import ag.obraria.ott.core.ui.user.register.field.SignUpFieldValueChangedListener
import ag.obraria.ott.core.userprovider.OttUserProvider

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

class RegisterActivity :
    BaseActivity(),
    SignUpFieldValueChangedListener,
    RegisterUiDelegate.AdditionalSettingsCallback {

    private val getSettingsUseCase by inject<OttGetSettingsUseCase>()
    internal val getRecaptchaClientUseCase by inject<OttGetRecaptchaClientUseCase>()
    /**
     * Starts false and is set only when the settings coroutine in onCreate finishes, so a tap
     * before then, or after that call fails, submits without reCAPTCHA.
     */
    private var isRecaptchaEnabled: Boolean = false
    /**
     * Stays null until onTranslationsLoaded runs, and onError falls back to other text while it is
     * null or blank.
     */
    private var recaptchaErrorMessage: String? = null

    private val adapter = SignUpAdapter(this)
    /**
     * Uses the adapter's span size when it is positive and a full row otherwise; with spanCount 2,
     * a position reporting 0 takes 2 columns.
     */
    private val layoutManager = GridLayoutManager(this, 1).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val spanSize = adapter.getSpanSize(position)
                return if (spanSize > 0) {
                    spanSize
                } else {
                    spanCount
                }
            }
        }
    }
    /**
     * Holds only the latest sign-up subscription, so a new submission or onDestroy can cancel it.
     */
    private var registerDisposable: Disposable? = null
    private lateinit var registerView: RegisterUiDelegate.RegisterView

    /**
     * Entries are sent in list order, and registerRequiredFields appends without checking ids
     * while onFieldValueChanged updates by id.
     */
    private val registerFields: MutableList<RegisterField> = mutableListOf()

    /**
     * item is mutable so an edit can replace the stored provider field in place, and fields added
     * through edits get isTerm false.
     */
    data class RegisterField(
        var item: OttUserProvider.RegisterField,
        val isTerm: Boolean
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerView = app.registerUiDelegate.create(this)
        setContentView(registerView.view())
        createToolbar()
        registerView.onActivityCreate(this)
        PiwikAnalytics(this).onRegisterStart()

        // Failures are only printed, which leaves isRecaptchaEnabled at false.
        lifecycleScope.launch {
            try {
                val settings = getSettingsUseCase.invoke(true)
                isRecaptchaEnabled = settings.additionalSettings?.reCaptcha?.enabled ?: false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs after onCreate has built registerView, so the delegate's views exist before they are
     * wired here.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        registerView.fieldsContainer()?.layoutManager = layoutManager
        registerView.fieldsContainer()?.adapter = adapter
        registerView.errorText()?.visibility = registerView.errorTextHiddenVisibility() ?: View.GONE
        registerView.loadingProgress()?.visibility = View.GONE
        registerView.registerButton()?.setOnClickListener {
            // Passes the flag's value at click time, so it reflects whether the settings call has
            // finished yet.
            register(isRecaptchaEnabled)
        }
        registerView.loginButton()?.setOnClickListener {
            startLoginPage()
        }

        setupRegisterFields()
        // Binds an empty bundle when the activity was started without extras.
        registerView.bindExtras(intent.extras ?: bundleOf())
    }

    override fun onDestroy() {
        this.registerDisposable?.dispose()
        registerView.onActivityDestroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish(); true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        registerView.onTranslationsLoaded(data)
        recaptchaErrorMessage = data["app_recaptcha_validation_error_title"]
    }

    /**
     * Replaces every stored entry whose id matches; editing field "email" twice leaves one entry
     * holding the latest value, and an unknown id is appended.
     */
    override fun onFieldValueChanged(providerRegisterField: OttUserProvider.RegisterField) {
        var itemFound = false
        this.registerFields.forEach {
            if (it.item.id == providerRegisterField.id) {
                itemFound = true
                it.item = providerRegisterField
            }
        }
        if (!itemFound) this.registerFields.add(RegisterField(providerRegisterField, false))
    }

    override fun registerRequiredFields(registerField: RegisterField) {
        this.registerFields.add(registerField)
    }

    /**
     * Hands the original extras back with UserStartLoginResultCode, so the caller that started
     * this screen for a result receives them.
     */
    fun startLoginPage() {
        val newIntent = Intent().also {
            it.putExtras(intent.extras ?: bundleOf())
        }
        setResult(UserStartLoginResultCode, newIntent)
        finish()
    }

    /**
     * The token request waits up to 10000 ms, and getOrThrow turns a failed result into an
     * exception that the catch passes to onError.
     */
    private fun register(isRecaptchaEnabled: Boolean) {
        registerView.loadingProgress()?.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                // Without reCAPTCHA the sign-up is sent with an empty token
                val recaptchaToken = if (isRecaptchaEnabled) {
                    val client = getRecaptchaClientUseCase.invoke()
                    client.execute(
                        action = RecaptchaAction.SIGNUP,
                        timeout = 10000L
                    ).getOrThrow()
                } else {
                    ""
                }
                register(
                    OttRecaptchaParams(
                        recaptchaToken,
                        isRecaptchaEnabled
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                onError(e)
            }
        }
    }

    private fun register(recaptchaParams: OttRecaptchaParams) {
        // With no user provider it returns without a request, and the progress shown by the caller
        // stays visible.
        val userProvider = app.userProvider ?: return
        val fields = mutableListOf<OttUserProvider.RegisterField>()
        for (field in this.registerFields) {
            fields.add(field.item)
        }
        // Disposing the earlier subscription means only the newest submission's callback updates
        // the screen.
        registerDisposable?.dispose()
        registerDisposable =
            userProvider.signUp(fields, recaptchaParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { success, error ->
                        registerView.loadingProgress()?.visibility = View.GONE
                        // A null error with success not true only hides the progress and shows no
                        // message.
                        if (error == null && success == true) {
                            registerView.errorText()?.visibility =
                                registerView.errorTextHiddenVisibility() ?: View.GONE

                            onRegisterSuccess()
                        } else if (error != null) {
                            error.printStackTrace()
                            onError(error)
                        }
                    }
                )
    }

    private fun setupRegisterFields() {
        val userProvider = app.userProvider ?: return
        // Added to the inherited disposables so the base class controls how long the subscription
        // lives.
        disposables.add(
            userProvider.getRegisterFields()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { result, error ->
                        if (error == null && result != null) {
                            registerView.errorText()?.visibility =
                                registerView.errorTextHiddenVisibility() ?: View.GONE

                            // Setting spanCount before the items means the span lookup measures
                            // the new items against the new column count.
                            layoutManager.spanCount = result.spanCount
                            adapter.items = result.items
                        } else if (error != null) {
                            error.printStackTrace()
                            onError(error)
                        }
                    }
                )
        )
    }

    fun onRegisterSuccess() {
        FirebaseAnalytics(this).onSignUp()

        app.userActions?.onRegisterSuccess()
        app.customAnalytics?.onRegisterSuccess(
            intent.extras?.getString("sku")
        )

        // With additional settings, the delegate later calls onAdditionalSettingsDone, which
        // finishes the same way as the direct branch.
        if (app.registerUiDelegate.hasAdditionalSettingsAfterRegister()) {
            registerView.showAdditionalSettings(
                lifecycleScope,
                this,
            )
        } else {
            closeRegisterWithSuccess()
        }
    }

    override fun onAdditionalSettingsDone() {
        closeRegisterWithSuccess()
    }

    /**
     * Always hides progress and shows the error view; the text then depends on the error's type.
     */
    internal fun onError(error: Throwable) {
        registerView.loadingProgress()?.visibility = View.GONE
        registerView.errorText()?.visibility = View.VISIBLE

        // If no non-blank translated message exists yet, the error view becomes visible with
        // whatever text it already held.
        if (error is RecaptchaException) {
            recaptchaErrorMessage?.let {
                it
                    .takeIf { it.isNotBlank() }
                    ?.let { errorText ->
                        registerView.errorText()?.text = errorText
                    }
            }
        } else if (error is OttApiException) {
            // A sole "gCaptchaResponse" error is shown with the translated reCAPTCHA message
            val showCaptchaError =
                error.error.errors.size == 1 && error.error.errors.containsKey("gCaptchaResponse")
            // Until translations arrive, the server's error text is shown instead.
            registerView.errorText()?.text =
                if (showCaptchaError) {
                    // Example: an errors map holding only the key "gCaptchaResponse" shows the
                    // translated reCAPTCHA message, while a map with that key plus another one
                    // shows the server's error text.
                    recaptchaErrorMessage?.takeIf { it.isNotBlank() } ?: error.error.error
                } else {
                    error.error.error
                }
        } else {
            registerView.errorText()?.text = error.message
        }
    }

    /**
     * Returns the extras the screen was started with, under UserEventRegisteredResultCode.
     */
    private fun closeRegisterWithSuccess() {
        val newIntent = Intent().also {
            it.putExtras(intent.extras ?: bundleOf())
        }
        setResult(UserEventRegisteredResultCode, newIntent)
        finish()
    }

    /**
     * Layouts without R.id.toolbar get no action bar setup here, and those with one get an up
     * arrow and an empty title.
     */
    private fun createToolbar() {
        findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = ""
        }
    }

    companion object {
        fun start(
            host: Activity,
            startProductsAfterSuccess: Boolean? = false,
            extras: Bundle = bundleOf(),
        ) {
            // A null argument leaves the key out, while the default false stores false in the
            // passed bundle, which is modified in place.
            startProductsAfterSuccess?.let {
                extras.putBoolean("startProductsAfterSuccess", it)
            }
            // The result code sent back is UserStartLoginResultCode or
            // UserEventRegisteredResultCode, depending on how this screen finishes.
            host.startActivityForResult(
                Intent(host, RegisterActivity::class.java).also {
                    it.putExtras(extras)
                },
                UserRequestCode
            )
        }
    }
}
