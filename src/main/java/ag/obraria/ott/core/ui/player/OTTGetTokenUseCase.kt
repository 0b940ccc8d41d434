/*
 * Supplies the player's request headers for one video: a free video gets an empty map, and any
 * other video gets a single "authorization" header built from the user provider's player token, or
 * an empty map when the app has no user provider. The channel, EPG source and access flag are
 * captured when the object is built and sent with every request.
 */
package ag.obraria.ott.core.ui.player

import ag.obraria.avvplayer.authorization.GetTokenHeaderUseCase
import ag.obraria.avvplayer.authorization.TokenPurpose
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.video.OttVideoPayment
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.userprovider.OttUserProvider

import android.content.Context

import io.reactivex.rxjava3.core.Single

class OTTGetTokenUseCase(
    context: Context,
    val channel: Int?,
    fromEpg: Boolean,
    val video: OttVideo,
) : GetTokenHeaderUseCase {

    val userProvider: OttUserProvider? = context.getApp().userProvider
    /**
     * Read once at construction, so a later change to the app's flag does not reach this instance.
     */
    val unrestrictedAccess: Boolean = context.getApp().unrestrictedAccess.value
    val source: String? = if (fromEpg) "epg" else null

    override operator fun invoke(purpose: TokenPurpose): Single<Map<String, String>> {
        if (video.payment is OttVideoPayment.Free) return Single.just(emptyMap())
        return userProvider
            ?.playerAuthorizationToken(video.id, source, channel, unrestrictedAccess)
            ?.map { mapOf("authorization" to it) }
            ?: Single.just(emptyMap())
    }
}
