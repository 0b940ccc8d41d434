package ag.obraria.ott.core.settings

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager

import java.util.Locale

/**
 * The app language chosen in the settings page (or at the first start): stored in the default
 * preferences, applied to each activity's context and to Locale.getDefault(), which the request
 * interceptor sends as the language parameter.
 */
object LanguageSettings {
    /**
     * The stored iso code, or the device language when none has been stored yet.
     */
    fun getLanguage(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE_KEY, null)
            ?: Locale.getDefault().language

    fun setLanguage(context: Context, isoCode: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(SELECTED_LANGUAGE_KEY, isoCode)
            .apply()
        Locale.setDefault(Locale(isoCode))
    }

    /**
     * The context to attach to an activity: with the stored language as its locale. Without a stored
     * language the context is returned as it is.
     */
    fun onAttach(context: Context): Context {
        val isoCode = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(SELECTED_LANGUAGE_KEY, null) ?: return context
        val locale = Locale(isoCode)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    private const val SELECTED_LANGUAGE_KEY = "SelectedLanguage"
}
