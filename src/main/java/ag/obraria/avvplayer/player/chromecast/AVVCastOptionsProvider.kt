package ag.obraria.avvplayer.player.chromecast

import android.content.Context

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

/**
 * The cast framework's options, named in the app's manifest; the app gives its receiver id.
 */
abstract class AVVCastOptionsProvider : OptionsProvider {

    abstract fun getReceiverApplicationId(context: Context): String

    override fun getCastOptions(context: Context): CastOptions =
        CastOptions.Builder().setReceiverApplicationId(getReceiverApplicationId(context)).build()

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
