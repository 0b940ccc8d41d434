/*
 * Adapts the default player setup for this app through overrides on DefaultPlayerSetup. When the
 * player is built, it adds a custom preview overlay. When config URLs are built, it attaches the
 * US privacy consent from BTNSettings, but only for live streams. For videos the user may not
 * play, it builds a view with info, sign-in and subscribe actions that open the login or products
 * screens. It also supplies an OTTGetTokenUseCase for token headers and reports useApi3 as true.
 */
package com.seltatix.player

import ag.obraria.avvplayer.authorization.GetTokenHeaderUseCase
import ag.obraria.avvplayer.player.AVVPlayerBuilder
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttVideoDistributionType
import ag.obraria.ott.api.domain.content.video.OttVideoStatus
import ag.obraria.ott.core.api.model.Image
import ag.obraria.ott.core.io.DefaultPlayerSetup
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.ui.player.OTTGetTokenUseCase
import ag.obraria.ott.core.ui.player.PlayerActivity
import ag.obraria.ott.core.ui.player.PlayerConfigUrlBuilder
import ag.obraria.ott.core.ui.user.login.LoginActivity
import ag.obraria.ott.core.ui.user.product.ProductsActivity

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.isVisible

import com.seltatix.BTNSettings
import com.seltatix.databinding.BtnPlayerNoAccessBinding
import com.squareup.picasso.Picasso

class BTNPlayerSetup(private val settings: BTNSettings) : DefaultPlayerSetup() {

    /**
     * The default setup is applied to the builder first, and the custom overlay is set on that
     * same builder afterwards.
     */
    override fun applyPlayerSetup(builder: AVVPlayerBuilder) {
        super.applyPlayerSetup(builder = builder)
        // set custom preview overlay
        builder.setCustomPreviewOverlay(BTNPlayerPreviewOverlay())
    }

    override fun applyConfigParams(video: OttVideo, builder: PlayerConfigUrlBuilder) {
        super.applyConfigParams(video, builder)
        // Consent is added only when the status and the distribution type are both Live, so any
        // other video gets none; a null consent is skipped as well.
        if (video.status == OttVideoStatus.Live && video.distributionType == OttVideoDistributionType.Live) {
            settings.getUsPrivacyConsent()?.let {
                builder.usPrivacyConsent(it)
            }
        }
    }

    override fun getNoAccessView(
        playerActivity: PlayerActivity,
        parent: ViewGroup,
        video: OttVideo,
        isLoggedIn: Boolean,
        isPremium: Boolean
    ): View {
        // Inflating against parent without attaching gives the root the parent's layout params and
        // leaves adding it to the caller.
        val binding = BtnPlayerNoAccessBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        with(binding) {
            // If TranslationManager.data is null, both labels are set to null text.
            info.text = TranslationManager.data?.get("app_player_overlay_info_label")
            btnSubscribe.text = TranslationManager.data?.get("app_player_overlay_button_title")

            infoButton.setOnClickListener {
                BTNPlayerNoAccessInfoDialog(
                    it.context,
                    video,
                    isLoggedIn = isLoggedIn,
                    signInClick = { login(it.context) },
                    subscribeClick = { subscribe(it.context, !isLoggedIn) }
                ).show()
            }

            btnSignIn.setOnClickListener { login(it.context) }

            // A user who is not logged in passes true, so the products screen shows payment flow
            // steps; a logged-in user passes false.
            btnSubscribe.setOnClickListener { subscribe(it.context, !isLoggedIn) }

            btnSignIn.isVisible = !isLoggedIn
        }
        // With no image for the 400x225 key, the image view is left unloaded.
        val image = video.images[Image.Size._400x225.key]
        image?.let { Picasso.get().load(it).into(binding.image) }
        return binding.root
    }

    private fun subscribe(context: Context, showPaymentFlowSteps: Boolean) {
        // The context must be an Activity, or the cast throws.
        ProductsActivity.start(context as Activity, extras = bundleOf("paymentFlowSteps" to showPaymentFlowSteps))
    }

    private fun login(context: Context) {
        LoginActivity.start(host = context as Activity)
    }

    override fun getTokenHeaderUseCase(
        context: Context,
        channel: Int?,
        fromEpg: Boolean,
        video: OttVideo
    ): GetTokenHeaderUseCase = OTTGetTokenUseCase(context, channel, fromEpg, video)

    /**
     * Always true, whatever the video or user.
     */
    override val useApi3: Boolean
        get() = true
}
