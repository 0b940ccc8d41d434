/*
 * Hosts the reset-password screen, whose content and behaviour come entirely from the app-supplied
 * ResetPasswordUi. Creation, destruction and loaded translations are forwarded to that UI. After
 * creation, a toolbar with an up arrow is installed that closes the screen.
 */
package ag.obraria.ott.core.ui.user.password

import ag.obraria.ott.core.R
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.ui.base.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar

class ResetPasswordActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ResetPasswordActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Resolved on first use in onCreate; throws IllegalStateException when the app provides no
     * implementation, so the screen cannot open without one.
     */
    private val resetPasswordUi: ResetPasswordUi by lazy {
        app.resetPasswordUi ?: error("Reset Password UI isn't implemented")
    }

    // Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        resetPasswordUi.onCreate(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Runs after onCreate, so views created by resetPasswordUi.onCreate can be found here.
        createToolbar()
    }

    override fun onDestroy() {
        // The UI is released before the activity's own teardown.
        resetPasswordUi.onDestroy()

        super.onDestroy()
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        resetPasswordUi.onTranslationsLoaded(data)
    }

    // Event Handlers

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow simply closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    // Common

    override fun useCachedData(): Boolean {
        return true
    }

    private fun createToolbar() {
        findViewById<Toolbar>(R.id.toolbar)?.also {
            setSupportActionBar(it)

            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                // An empty title hides the activity label next to the up arrow.
                title = ""
            }
        }
    }
}
