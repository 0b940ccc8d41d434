/*
 * Supplies the custom video tile and fills each tile's badge container. A free video gets a free
 * badge. A paid video gets a pay badge only when none of its entitlements match a provider of the
 * user's active subscriptions and the app does not grant unrestricted access. A live badge is
 * added on top of any payment badge.
 */
package com.seltatix.video

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttVideoPayment
import ag.obraria.ott.core.app
import ag.obraria.ott.core.isLive
import ag.obraria.ott.core.ui.module.item.video.ModuleVideosItemView
import ag.obraria.ott.core.ui.module.item.video.OTTModulesVideosUi

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.seltatix.R

class BTNVideoUi : OTTModulesVideosUi() {

    override fun createItem(context: Context, horizontal: Boolean): ModuleVideosItemView =
        BTNVideoItemView(context, horizontal)

    override fun createItemBadges(container: FrameLayout, horizontal: Boolean, v: OttVideo) {
        // Payment kinds other than Free and Pay get no payment badge.
        when (val payment = v.payment) {
            is OttVideoPayment.Free -> {
                View.inflate(container.context, R.layout.btn_badge_free, container)
            }
            is OttVideoPayment.Pay -> {
                // Products or ids that are null are dropped rather than failing the match.
                val providers =
                    container.context.app.activeSubscriptions.value.mapNotNull { it.product?.id?.provider }

                // Pay badge only when no active subscription covers the video and access is restricted
                if (payment.entitlements.map { it.entitlement }
                        .none { providers.contains(it) } &&
                    !container.context.app.unrestrictedAccess.value
                ) {
                    View.inflate(container.context, R.layout.btn_badge_pay, container)
                }
            }
            else -> {
            }
        }
        // This check is independent of payment, so a live paid video can carry two badges stacked
        // in the same container.
        if (v.isLive)
            View.inflate(container.context, R.layout.btn_badge_live, container)
    }
}
