/*
 * Builds the overlay the player shows when a premium feature is requested: a header, an icon and a
 * text picked by feature type. All of its texts are read from the config's custom user messages by
 * key. The close button hands control back to the player callback, and the watch-now button sends
 * the user on according to login state.
 */
package ag.obraria.android.spott.ui.player

import ag.obraria.android.spott.R
import ag.obraria.android.spott.databinding.OttPlayerPremiumOverlayBinding
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.ui.user.login.LoginActivity
import ag.obraria.android.spott.ui.user.profile.ProfileActivity
import ag.obraria.avvplayer.config.AVVConfig
import ag.obraria.avvplayer.player.feature.AVVFeatureOverlayCallback
import ag.obraria.avvplayer.player.feature.AVVFeatureOverlayDelegate
import ag.obraria.avvplayer.player.feature.AVVFeatureType

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class OTTPremiumFeatureOverlay: AVVFeatureOverlayDelegate {

    override fun onCreateFeatureView(
        parent: ViewGroup,
        requestedFeature: AVVFeatureType?,
        config: AVVConfig,
        callback: AVVFeatureOverlayCallback
    ): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ott_player_premium_overlay, parent, false)
        val binding = OttPlayerPremiumOverlayBinding.bind(view)

        binding.close.setOnClickListener {
            callback.closeFeatureOverlay()
        }

        binding.watchNow.text = config.customUserMessages.getMessageByKey("premiumFeatureDisabledButton")
        binding.watchNow.setOnClickListener {
            startUser(it.context)
        }

        binding.header.text = config.customUserMessages.getMessageByKey("freemiumHeader")

        // HD, fewer ads, DVR and casting each have their own icon and message; any other type, or
        // null, gets the empty drawable and an empty text.
        binding.featureIcon.setImageResource(when(requestedFeature) {
            AVVFeatureType.HD -> R.drawable.ic_feature_fullhd
            AVVFeatureType.FEWER_ADS -> R.drawable.ic_feature_ads
            AVVFeatureType.DVR -> R.drawable.ic_feature_dvr
            AVVFeatureType.CASTING -> R.drawable.ic_feature_casting
            else -> R.drawable.ic_empty
        })

        binding.featureText.text = when(requestedFeature) {
            AVVFeatureType.HD -> config.customUserMessages.getMessageByKey("hdDisabled")
            AVVFeatureType.FEWER_ADS -> config.customUserMessages.getMessageByKey("premiumAdvertisementText")
            AVVFeatureType.DVR -> config.customUserMessages.getMessageByKey("disabledDVRText")
            AVVFeatureType.CASTING -> config.customUserMessages.getMessageByKey("premiumCastingText")
            else -> ""
        }

        return view
    }

    /**
     * Nothing happens when the app has no user provider. The login check runs on io and its result
     * is handled on the main thread. Only an explicit true opens the profile, so an error, which
     * arrives with a null value, leads to the login screen.
     */
    private fun startUser(context: Context) {
        context.getApp().userProvider?.let {
            it.isLoggedIn().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { isLoggedIn, _ ->
                    if (isLoggedIn == true) {
                        // Both casts require the clicked view's context to be an Activity.
                        ProfileActivity.start(context as Activity)
                    } else {
                        LoginActivity.start(context as Activity)
                    }
                }

        }
    }
}
