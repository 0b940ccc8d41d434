package ag.obraria.avvplayer.authorization

import io.reactivex.rxjava3.core.Single

/**
 * Hands the player the headers that authorize its requests to the backend.
 */
interface GetTokenHeaderUseCase {
    operator fun invoke(purpose: TokenPurpose): Single<Map<String, String>>
}
