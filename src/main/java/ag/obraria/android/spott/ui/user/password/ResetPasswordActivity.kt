/*
 * Hosts a reset-password screen whose real UI comes from app.resetPasswordUi, and passes it the
 * activity's lifecycle, config and translation callbacks. The delegate is resolved lazily on first
 * use, which is onCreate. The activity itself only adds a toolbar with an up button that finishes
 * it.
 */
package ag.obraria.android.spott.ui.user.password

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Config
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.ui.base.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar

class ResetPasswordActivity : BaseActivity() {

    private val resetPasswordUi by lazy {
        // Throws IllegalStateException on first access when the app supplies no delegate, so the
        // activity fails in onCreate.
        app.resetPasswordUi ?: error("Reset Password UI isn't implemented")
    }

    override fun useCachedData(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        resetPasswordUi.onCreate(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Runs after onCreate, so any layout set there is already in place; a layout without a
        // toolbar is left unchanged.
        createToolbar()
    }

    override fun onDestroy() {
        // The delegate is released before super.onDestroy, while the activity is still intact.
        resetPasswordUi.onDestroy()

        super.onDestroy()
    }

    override fun onConfigLoaded(config: Config) {
        resetPasswordUi.onConfigLoaded(config)
    }

    override fun onTranslationsLoaded(data: TranslationsData) {
        resetPasswordUi.onTranslationsLoaded(data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun createToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // An empty title keeps the bar from showing the default activity label.
        supportActionBar?.title = ""
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ResetPasswordActivity::class.java))
        }
    }

}
