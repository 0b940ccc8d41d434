package ag.obraria.avvplayer.player.chromecast.credentials

import io.reactivex.rxjava3.core.Single

interface GetCastCredentialsUseCase {
    operator fun invoke(): Single<String>
}
