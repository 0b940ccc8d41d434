package ag.obraria.avvplayer.authorization

import io.reactivex.rxjava3.core.Single

/**
 * Sends no token headers.
 */
class GetTokenHeaderUseCaseStub : GetTokenHeaderUseCase {
    override fun invoke(purpose: TokenPurpose): Single<Map<String, String>> = Single.just(emptyMap())
}
