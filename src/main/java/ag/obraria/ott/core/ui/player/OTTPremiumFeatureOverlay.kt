/*
 * Builds the overlay the player shows when a user asks for a premium feature. onCreateFeatureView
 * inflates the layout, wires the close button to the player's callback, and fills the header,
 * button label, icon and description from config.customUserMessages according to the requested
 * feature type. A null or unlisted feature type gets an empty icon and empty text. The watch-now
 * button asks the app's user provider whether the user is logged in and opens the profile screen
 * or the login screen accordingly.
 */
package ag.obraria.ott.core.ui.player

import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.feature.AVVFeatureOverlayCallback
import ag.obraria.avvplayer.player.feature.AVVFeatureOverlayDelegate
import ag.obraria.avvplayer.player.feature.AVVFeatureType
import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.OttPlayerPremiumOverlayBinding
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.ui.user.login.LoginActivity
import ag.obraria.ott.core.ui.user.profile.ProfileActivity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class OTTPremiumFeatureOverlay : AVVFeatureOverlayDelegate {
    override fun onCreateFeatureView(
        parent: ViewGroup,
        requestedFeature: AVVFeatureType?,
        config: AVVConfig,
        callback: AVVFeatureOverlayCallback
    ): View {
        // attachToRoot is false because the view is returned to the caller, which adds it to the
        // parent itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ott_player_premium_overlay, parent, false)

        val binding = OttPlayerPremiumOverlayBinding.bind(view)
        binding.close.setOnClickListener { callback.closeFeatureOverlay() }
        binding.watchNow.text =
            config.customUserMessages.getMessageByKey("premiumFeatureDisabledButton")
        binding.watchNow.setOnClickListener { startUser(it.context) }

        binding.header.text = config.customUserMessages
            .getMessageByKey("freemiumHeader")

        // Only HD, FEWER_ADS, DVR and CASTING have their own icons; the else branch also catches a
        // null requestedFeature.
        binding.featureIcon.setImageResource(
            when (requestedFeature) {
                AVVFeatureType.HD -> R.drawable.ic_feature_fullhd
                AVVFeatureType.FEWER_ADS -> R.drawable.ic_feature_ads
                AVVFeatureType.DVR -> R.drawable.ic_feature_dvr
                AVVFeatureType.CASTING -> R.drawable.ic_feature_casting
                else -> R.drawable.ic_empty
            }
        )

        binding.featureText.text = when (requestedFeature) {
            AVVFeatureType.HD -> config.customUserMessages.getMessageByKey("hdDisabled")
            AVVFeatureType.FEWER_ADS -> config.customUserMessages.getMessageByKey("premiumAdvertisementText")
            AVVFeatureType.DVR -> config.customUserMessages.getMessageByKey("disabledDVRText")
            AVVFeatureType.CASTING -> config.customUserMessages.getMessageByKey("premiumCastingText")
            else -> ""
        }

        return view
    }

    /**
     * The Disposable returned by subscribe is not stored, so the lookup is not cancelled if the
     * overlay closes.
     */
    @SuppressLint("CheckResult")
    private fun startUser(context: Context) {
        // Without a user provider, tapping the button does nothing.
        val userProvider = context.getApp().userProvider ?: return

        userProvider.isLoggedIn().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isLoggedIn, _ ->
                if (isLoggedIn == true)
                    ProfileActivity.start(context as Activity)
                else
                    LoginActivity.start(context as Activity)
            }
    }
}
