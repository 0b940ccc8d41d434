/*
 * Builds the request headers the player uses for authorization. A free video gets an empty map.
 * Otherwise the user provider's player token for the video, the optional channel and the EPG
 * source is wrapped as an "authorization" header. An empty map comes back when there is no user
 * provider or no token Single.
 */
package ag.obraria.android.spott.ui.player

import ag.obraria.android.spott.api.Api
import ag.obraria.android.spott.api.model.Channel
import ag.obraria.android.spott.api.model.Video
import ag.obraria.android.spott.getApp
import ag.obraria.android.spott.io.UserProvider
import ag.obraria.avvplayer.authorization.GetTokenHeaderUseCase
import ag.obraria.avvplayer.authorization.TokenPurpose
import android.content.Context
import io.reactivex.rxjava3.core.Single

class OTTGetTokenUseCase(
    context: Context,
    val channel: Channel?,
    fromEpg: Boolean,
    val video: Video
) : GetTokenHeaderUseCase {

    val api: Api = context.getApp().api
    val userProvider: UserProvider? = context.getApp().userProvider
    /**
     * Read once at construction; the !! throws if the app's unrestricted-access value is null at
     * that moment.
     */
    val unrestrictedAccess: Boolean = context.getApp().unrestrictedAccess.value!!
    val source: String? = if (fromEpg) "epg" else null

    override operator fun invoke(purpose: TokenPurpose): Single<Map<String, String>> {

        if (video.isFree()) {
            return Single.just(mapOf())
        }
        return userProvider
            ?.playerAuthorizationToken(
                video.id,
                source,
                channel?.id,
                unrestrictedAccess = unrestrictedAccess
            )?.map { token ->
                mapOf("authorization" to token)
            } ?: Single.just(mapOf<String, String>())
    }
}
