/*
 * Declares the client contract for a remote content and account API, plus a helper that turns any
 * of its calls into a NetworkResponse. Callers get an OttApi and invoke suspend methods for
 * content, EPG, events, tournaments, account and session operations. They either handle exceptions
 * themselves or wrap calls in asNetworkResponse. That helper converts the known exception types
 * into HttpError failures and logs unexpected ones through Napier. Language and portal are set
 * through plain setters, while user-scoped calls take the token as an argument on each call.
 */
package ag.obraria.ott.api

import ag.obraria.ott.api.domain.OttApiResponse
import ag.obraria.ott.api.domain.capture.OttCapture
import ag.obraria.ott.api.domain.capture.OttUpdateCaptureParams
import ag.obraria.ott.api.domain.category.OttCategory
import ag.obraria.ott.api.domain.checkaccess.OttCheckAccessParams
import ag.obraria.ott.api.domain.checkaccess.OttCheckAccessResponse
import ag.obraria.ott.api.domain.competitor.OttCompetitor
import ag.obraria.ott.api.domain.competitor.OttCompetitorParams
import ag.obraria.ott.api.domain.config.navigation.OttNavigation
import ag.obraria.ott.api.domain.config.settings.OttSettings
import ag.obraria.ott.api.domain.consent.OttConsentResponse
import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.content.OttEpgChannel
import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.content.epg.OttEpgChannelAsset
import ag.obraria.ott.api.domain.content.video.OttGetRelatedVideosParams
import ag.obraria.ott.api.domain.content.video.OttGetVideosParams
import ag.obraria.ott.api.domain.epg.OttGetEpgChannelAssetsCountsParams
import ag.obraria.ott.api.domain.epg.OttGetEpgChannelAssetsParams
import ag.obraria.ott.api.domain.epg.OttGetEpgChannelsParams
import ag.obraria.ott.api.domain.event.OttGetEventsCountsParams
import ag.obraria.ott.api.domain.event.OttGetEventsParams
import ag.obraria.ott.api.domain.extendtoken.OttExtendTokenResponse
import ag.obraria.ott.api.domain.locale.OttLocale
import ag.obraria.ott.api.domain.login.OttLoginParams
import ag.obraria.ott.api.domain.login.OttLoginResponse
import ag.obraria.ott.api.domain.metadata.OttMetadata
import ag.obraria.ott.api.domain.metadata.OttMetadataValue
import ag.obraria.ott.api.domain.module.OttGetModuleContentsParams
import ag.obraria.ott.api.domain.module.OttGetPageModulesParams
import ag.obraria.ott.api.domain.module.OttModule
import ag.obraria.ott.api.domain.mvpd.OttMvpdProvider
import ag.obraria.ott.api.domain.notification.OttPushNotifications
import ag.obraria.ott.api.domain.page.OttGetPagesParams
import ag.obraria.ott.api.domain.page.OttPage
import ag.obraria.ott.api.domain.password.OttTriggerPasswordResetParams
import ag.obraria.ott.api.domain.password.OttUpdatePasswordParams
import ag.obraria.ott.api.domain.payment.OttPaymentParams
import ag.obraria.ott.api.domain.personalization.OttPersonalization
import ag.obraria.ott.api.domain.personalization.OttPersonalizationAnswer
import ag.obraria.ott.api.domain.profile.OttEntitlement
import ag.obraria.ott.api.domain.profile.OttProfile
import ag.obraria.ott.api.domain.profile.OttUpdateProfileParams
import ag.obraria.ott.api.domain.register.OttRegisterConsent
import ag.obraria.ott.api.domain.register.OttRegisterParams
import ag.obraria.ott.api.domain.register.OttRegisterResponse
import ag.obraria.ott.api.domain.search.OttSearchParams
import ag.obraria.ott.api.domain.session.OttSession
import ag.obraria.ott.api.domain.team.OttTeam
import ag.obraria.ott.api.domain.tournament.OttGetTournamentParams
import ag.obraria.ott.api.domain.tournament.OttGetTournamentsParams
import ag.obraria.ott.api.domain.tournament.OttTournament
import ag.obraria.ott.api.domain.tournament.OttTournamentCategory
import ag.obraria.ott.api.domain.translation.OttTranslations
import ag.obraria.ott.api.domain.user.OttDeleteUserParams
import ag.obraria.ott.api.exception.OttApiAppleSK2FinalizedException
import ag.obraria.ott.api.exception.OttApiAppleSK2TimeoutException
import ag.obraria.ott.api.exception.OttApiException

import io.github.aakira.napier.Napier
import kotlin.coroutines.cancellation.CancellationException

/**
 * Apart from setLanguage and setPortal, every member suspends, so calls must run from a coroutine.
 * An interface holds no state, so the token has to be passed again on each user-scoped call.
 */
interface OttApi {
    fun setLanguage(language: String)
    fun setPortal(portal: String)
    suspend fun getCapture(token: String): OttCapture
    suspend fun getCategories(): List<OttCategory>
    suspend fun checkAccess(params: OttCheckAccessParams): OttCheckAccessResponse
    @Throws(OttApiException::class)
    suspend fun getCompetitors(params: OttCompetitorParams): List<OttCompetitor>
    suspend fun isCampusUser(): Boolean
    @Throws(OttApiException::class)
    suspend fun getEntitlementAccess(token: String, offerId: String): OttEntitlement
    suspend fun getEpgChannel(id: Int): OttEpgChannel
    /**
     * Unlike the other list getters, this one returns its channels inside an OttApiResponse rather
     * than as a bare List, so callers must unwrap it.
     */
    suspend fun getEpgChannels(params: OttGetEpgChannelsParams): OttApiResponse<List<OttEpgChannel>>
    suspend fun getEpgChannelAssets(params: OttGetEpgChannelAssetsParams): List<OttEpgChannelAsset>
    @Throws(OttApiException::class)
    suspend fun getEpgChannelAssetsCounts(params: OttGetEpgChannelAssetsCountsParams): Map<String, Int>
    @Throws(OttApiException::class)
    suspend fun getEvent(id: Int): OttEvent
    suspend fun getEvents(params: OttGetEventsParams): List<OttEvent>
    @Throws(OttApiException::class)
    suspend fun getEventsCountByDate(params: OttGetEventsCountsParams): Map<String, Int>
    suspend fun getLiveVideosCount(): Int
    @Throws(OttApiException::class)
    suspend fun getFavorites(token: String, userId: String): List<OttPersonalizationAnswer>
    @Throws(OttApiException::class)
    suspend fun setFavorites(
        token: String,
        favorites: List<OttPersonalizationAnswer>,
    ): List<OttPersonalizationAnswer>
    suspend fun login(params: OttLoginParams): OttLoginResponse
    @Throws(OttApiException::class)
    suspend fun logout(token: String)
    @Throws(OttApiException::class)
    suspend fun deleteUser(params: OttDeleteUserParams)
    /**
     * getMetadata is overloaded: with no argument it returns the whole list, and with an id it
     * returns a single OttMetadata, chosen at compile time by the argument.
     */
    @Throws(OttApiException::class)
    suspend fun getMetadata(): List<OttMetadata>
    @Throws(OttApiException::class)
    suspend fun getMetadata(id: Int): OttMetadata
    @Throws(OttApiException::class)
    suspend fun getMetadataValues(id: Int): List<OttMetadataValue>
    suspend fun getLocale(): OttLocale
    suspend fun getModuleContents(params: OttGetModuleContentsParams): List<OttContent>
    suspend fun getNavigation(): OttNavigation
    suspend fun getNetworkCountryCode(): String
    /**
     * getPage is overloaded on Int and String, so getPage(7) and getPage("home") resolve to
     * different members at compile time.
     */
    suspend fun getPage(id: Int): OttPage
    suspend fun getPage(slug: String): OttPage
    suspend fun getPageModules(params: OttGetPageModulesParams): List<OttModule>
    suspend fun getPages(params: OttGetPagesParams): List<OttPage>
    @Throws(OttApiException::class)
    suspend fun getPersonalizations(): List<OttPersonalization>
    suspend fun getProfile(token: String): OttProfile
    suspend fun getPushNotifications(): OttPushNotifications
    suspend fun getRelatedVideos(params: OttGetRelatedVideosParams): List<OttVideo>
    suspend fun search(params: OttSearchParams): List<OttVideo>
    suspend fun getSettings(): OttSettings
    @Throws(OttApiException::class)
    suspend fun getTournament(params: OttGetTournamentParams): OttTournament
    @Throws(OttApiException::class)
    suspend fun getTournaments(params: OttGetTournamentsParams): List<OttTournament>
    @Throws(OttApiException::class)
    suspend fun getTournamentsCategories(): List<OttTournamentCategory>
    suspend fun getSessions(token: String): List<OttSession>
    suspend fun deleteSession(token: String, sessionId: String)
    suspend fun deleteSessions(token: String)
    @Throws(OttApiException::class)
    suspend fun getTeams(): List<OttTeam>
    suspend fun extendToken(token: String): OttExtendTokenResponse
    suspend fun payment(params: OttPaymentParams)
    suspend fun register(params: OttRegisterParams): OttRegisterResponse
    /**
     * group has no default, so callers must write null explicitly to ask without a group.
     */
    suspend fun getTranslations(group: Int?): OttTranslations
    suspend fun triggerPasswordReset(params: OttTriggerPasswordResetParams)
    @Throws(OttApiException::class)
    suspend fun updatePassword(params: OttUpdatePasswordParams)
    @Throws(OttApiException::class)
    suspend fun updateProfile(params: OttUpdateProfileParams)
    suspend fun updateCapture(params: OttUpdateCaptureParams)

    /**
     * Unlike the other update calls, which return Unit, this one reports a Boolean result.
     */
    @Throws(OttApiException::class)
    suspend fun updateConsents(
        token: String,
        consents: List<OttRegisterConsent>
    ): Boolean

    suspend fun getConsents(): List<OttConsentResponse>
    suspend fun getVideo(id: Int): OttVideo
    suspend fun getVideos(params: OttGetVideosParams): List<OttVideo>
    suspend fun mvpd(): List<OttMvpdProvider>
    suspend fun selectedMvpd(selectedMvpd: String): List<OttMvpdProvider>

    /**
     * Runs call with this API as receiver, so the lambda can call any method directly, e.g.
     * asNetworkResponse { getEvent(42) }. The specific exception types are caught before
     * Throwable; if Throwable came first, their status and codes would be lost in the generic
     * branch. Every exception caught here, except cancellation, becomes NetworkResponse.failure
     * instead of being rethrown.
     */
    suspend fun <T> asNetworkResponse(call: suspend OttApi.() -> T): NetworkResponse<T> =
        try {
            // call(this) runs the lambda with this instance as receiver; any returned value,
            // including null for a nullable T, becomes a success.
            NetworkResponse.success(call(this))
        } catch (e: OttApiException) {
            // statusCode is read from the exception itself, and the remaining fields from its
            // error object e.error; message keeps the exception text.
            NetworkResponse.failure(
                HttpError(
                    status = e.statusCode,
                    error = e.error.error,
                    errorCode = e.error.errorCode,
                    errors = e.error.errors,
                    message = e.message
                )
            )
        } catch (e: OttApiAppleSK2FinalizedException) {
            // Here the exception message, which may be null, is reused as the errorCode so callers
            // can tell this case apart by code; no status is set.
            NetworkResponse.failure(HttpError(errorCode = e.message))
        } catch (e: OttApiAppleSK2TimeoutException) {
            // The timeout case maps to the fixed code apple_sk2_timeout rather than to the
            // exception's message.
            NetworkResponse.failure(HttpError(errorCode = "apple_sk2_timeout"))
        } catch (e: CancellationException) {
            // Rethrowing keeps cancellation of the calling coroutine working, because reporting it
            // as a failure would let the caller carry on after being cancelled. This branch must
            // stay above the Throwable branch, which would otherwise swallow it.
            throw e
        } catch (e: Throwable) {
            // Anything else, such as parse or I/O errors, is logged with its stack trace and
            // returned as an HttpError with no fields set, so the cause is visible only in the
            // log.
            Napier.e("Exception occurred in network request", e)
            NetworkResponse.failure(HttpError())
        }
}
