/*
 * Runs a sign-up screen whose layout and views come from the app's RegisterUiDelegate. onCreate
 * builds and shows the delegate's view, then onPostCreate wires the field list, buttons and error
 * text and loads the field definitions from the user provider into the adapter. As fields are
 * edited the adapter reports each value here, and register() sends the collected values to signUp
 * and shows the outcome. On success the activity either hands over to the delegate's
 * additional-settings UI, which later calls onAdditionalSettingsDone, or finishes at once.
 * registerView is lateinit, so nothing may touch it before onCreate.
 */
package ag.obraria.android.spott.ui.user.register

import ag.obraria.android.spott.R
import ag.obraria.android.spott.analytics.FirebaseAnalytics
import ag.obraria.android.spott.analytics.PiwikAnalytics
import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.io.UserProvider
import ag.obraria.android.spott.ui.base.BaseActivity
import ag.obraria.android.spott.ui.user.register.field.SignUpAdapter
import ag.obraria.android.spott.ui.user.register.field.SignUpFieldValueChangedListener
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Activity which shows register UI flows. Its UI is created by [RegisterUiDelegate].
 *
 * In order to start register activity use the start method.
 */
class RegisterActivity : BaseActivity(),
    SignUpFieldValueChangedListener,
    RegisterUiDelegate.AdditionalSettingsCallback {

    private val adapter = SignUpAdapter(listener = this)
    private val layoutManager = GridLayoutManager(this, 1)
    private val registerFields = mutableListOf<RegisterField>()
    private lateinit var registerView: RegisterUiDelegate.RegisterView

    private var registerDisposable: Disposable? = null

    init {
        // spanCount is read when the lookup runs, so a non-positive size from the adapter makes
        // that item fill the row even after setupRegisterFields changes the count; with spanCount
        // 2 and an adapter size of 0 the item takes 2 spans.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                adapter.getSpanSize(position).let { if (it <= 0) layoutManager.spanCount else it }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The delegate's view must exist before setContentView, and createToolbar runs after it
        // because it looks the toolbar up in that content.
        registerView = app.registerUiDelegate.create(this)
        setContentView(registerView.view())
        createToolbar()
        registerView.onActivityCreate(this)

        PiwikAnalytics(this).onRegisterStart()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // This wiring runs after onActivityCreate has let the delegate bind its views; any getter
        // returning null just skips that piece.
        registerView.fieldsContainer()?.layoutManager = layoutManager
        registerView.fieldsContainer()?.adapter = adapter
        registerView.errorText()?.visibility = registerView.errorTextHiddenVisibility() ?: View.GONE
        registerView.loadingProgress()?.hide()
        registerView.registerButton()?.setOnClickListener { register() }
        registerView.loginButton()?.setOnClickListener { startLoginPage() }

        setupRegisterFields()

        // Missing extras become an empty bundle, so bindExtras always receives a Bundle.
        registerView.bindExtras(intent.extras ?: bundleOf())
    }

    override fun onDestroy() {
        // Stops a sign-up still in flight so its callback cannot update views of a destroyed
        // activity.
        registerDisposable?.dispose()
        registerView.onActivityDestroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigLoaded(config: Config) {
        registerView.onConfigLoaded(config)
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        registerView.onTranslationsLoaded(data)
    }

    /**
     * Matching entries get the new value in place; only an id not yet listed is appended with
     * isTerm false, so editing the same field twice leaves one entry holding the latest value.
     */
    override fun onFieldValueChanged(providerRegisterField: UserProvider.RegisterField) {
        var exists = false
        registerFields.forEach {
            if (it.item.id == providerRegisterField.id) {
                exists = true
                it.item = providerRegisterField
            }
        }

        if (!exists) {
            registerFields.add(RegisterField(providerRegisterField, false))
        }
    }

    /**
     * Appends without checking ids; later edits to this id update the entry through
     * onFieldValueChanged.
     */
    override fun registerRequiredFields(registerField: RegisterField) {
        registerFields.add(registerField)
    }

    /**
     * Only returns the start extras with result code 50002 and closes; the caller decides what
     * follows.
     */
    fun startLoginPage() {
        val data = intent.extras ?: bundleOf()
        val intent = Intent()
        intent.putExtras(data)
        // result code: user went to the login page
        setResult(50002, intent)
        finish()
    }

    private fun register() {
        // Without a user provider the tap does nothing.
        val userProvider = app.userProvider ?: return

        val data = mutableListOf<UserProvider.RegisterField>()

        for (i in registerFields) {
            data.add(i.item)
        }

        // A repeated tap cancels the earlier request, so only the newest result reaches the UI.
        registerDisposable?.dispose()
        registerView.loadingProgress()?.show()
        // Work runs on the io scheduler and the callback on the main thread, whatever the order of
        // the two calls.
        registerDisposable = userProvider
            .signUp(data)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { result, throwable ->
                loading(false)
                registerView.loadingProgress()?.hide()
                // Only a true result without an error counts as success; a false result with no
                // throwable shows the error view with empty text.
                if (throwable == null && result == true) {
                    registerView.errorText()?.visibility = registerView.errorTextHiddenVisibility() ?: View.GONE
                    onRegisterSuccess()
                } else {
                    registerView.errorText()?.visibility = View.VISIBLE
                    registerView.errorText()?.text = throwable?.message
                }
            }
    }

    private fun setupRegisterFields() {
        val registerFields = app.userProvider ?: return
        val disposable = registerFields.getRegisterFields()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { data, throwable ->
                loading(false)
                if (throwable == null && data != null) {
                    registerView.errorText()?.visibility = registerView.errorTextHiddenVisibility() ?: View.GONE
                    // The column count is set before the items so they are laid out with the
                    // server's span count.
                    layoutManager.spanCount = data.spanCount
                    adapter.setItems(data.items)
                } else {
                    registerView.errorText()?.visibility = View.VISIBLE
                    registerView.errorText()?.text = throwable?.message
                }
            }
        disposables.add(disposable)
    }

    fun onRegisterSuccess() {
        FirebaseAnalytics(this).onSignUp()
        app.userActions?.onRegisterSuccess()
        // The delegate decides whether success ends here or waits for onAdditionalSettingsDone.
        if (app.registerUiDelegate.hasAdditionalSettingsAfterRegister()) {
            registerView.showAdditionalSettings(lifecycleScope, this)
        } else {
            closeRegisterWithSuccess()
        }
    }

    private fun closeRegisterWithSuccess() {
        val data = intent.extras ?: bundleOf()
        val intent = Intent()
        intent.putExtras(data)
        // result code: registration succeeded
        setResult(40003, intent)
        finish()
    }

    private fun createToolbar() {
        // Layouts without this id get no action bar setup.
        val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return

        setSupportActionBar(toolbar)
        // The home arrow is handled in onOptionsItemSelected, which finishes without setting a
        // result, so the caller sees a cancel.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
    }

    override fun onAdditionalSettingsDone() {
        closeRegisterWithSuccess()
    }

    /**
     * item is a var so onFieldValueChanged can replace the value while the entry keeps its place
     * in the list.
     */
    data class RegisterField(var item: UserProvider.RegisterField, val isTerm: Boolean)

    companion object {

        /**
         * Starts registration screen.
         * @param host Activity which starts register
         * @param startProductsAfterSuccess Stored as the "startProductsAfterSuccess" extra; not stored when null.
         * @param extras Other extras to be saved and send back after registration is done
         */
        fun start(host: Activity, startProductsAfterSuccess: Boolean? = false, extras: Bundle = bundleOf()) {
            // A null value leaves the key out, keeping any value already in extras; the default
            // false writes false into the caller's bundle.
            startProductsAfterSuccess?.let { extras.putBoolean("startProductsAfterSuccess", it) }

            val intent = Intent(host, RegisterActivity::class.java)
            intent.putExtras(extras)
            // request code of the register screen
            host.startActivityForResult(intent, 3001)
        }
    }
}
