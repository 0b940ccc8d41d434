/*
 * Passes the API's live video count straight through, and a null result stays null.
 */
package ag.obraria.ott.core.core.usecase

import ag.obraria.ott.api.OttApi

class OttGetLiveBadgeNumberUseCaseImpl(
    private val api: OttApi
) : OttGetLiveBadgeNumberUseCase {

    override suspend fun invoke(): Int? {
        return api.getLiveVideosCount()
    }
}
