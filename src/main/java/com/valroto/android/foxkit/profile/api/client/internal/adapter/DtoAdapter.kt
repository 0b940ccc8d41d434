/*
 * Converts the SDK's public request models into the internal DTOs that the profile client sends,
 * and converts bookmark and favorite responses to and from their Room entities in both directions.
 * Every function is a standalone extension that keeps no state of its own: it copies fields,
 * sometimes by position and sometimes by name, and in a few places joins, splits, rounds or
 * formats them. Older adapt functions marked @Deprecated sit beside adaptV2 and adaptV3 variants
 * for newer request types. The caller chooses one by the request type it holds. The only values
 * shared between functions are the two private constants at the end, used for splitting joined
 * bookmark lists and for detecting the device model. XIDEventRequest.adapt also reads
 * android.os.Build at call time.
 */
package com.valroto.android.foxkit.profile.api.client.internal.adapter

import android.os.Build

import com.valroto.android.foxkit.profile.api.annotation.DeprecatedInfo
import com.valroto.android.foxkit.profile.api.client.internal.model.AccountRegCodeJwtDto
import com.valroto.android.foxkit.profile.api.client.internal.model.AccountRegCodeJwtDtoV2
import com.valroto.android.foxkit.profile.api.client.internal.model.AccountRegCodeRequestDto
import com.valroto.android.foxkit.profile.api.client.internal.model.AccountRegCodeStatusRequestDto
import com.valroto.android.foxkit.profile.api.client.internal.model.ConsolidatedFavoritesDto
import com.valroto.android.foxkit.profile.api.client.internal.model.CreateBookmarkRequestDto
import com.valroto.android.foxkit.profile.api.client.internal.model.CreateBookmarkRequestDtoV2
import com.valroto.android.foxkit.profile.api.client.internal.model.CreateConsolidatedFavoritesDto
import com.valroto.android.foxkit.profile.api.client.internal.model.CreateFTSFavoritesDto
import com.valroto.android.foxkit.profile.api.client.internal.model.CreateFlagDto
import com.valroto.android.foxkit.profile.api.client.internal.model.CreateMagicLinkDto
import com.valroto.android.foxkit.profile.api.client.internal.model.DTCFavoritesDto
import com.valroto.android.foxkit.profile.api.client.internal.model.DeleteDTCFavoritesDto
import com.valroto.android.foxkit.profile.api.client.internal.model.DeleteSessionDto
import com.valroto.android.foxkit.profile.api.client.internal.model.FTSFavoritesDto
import com.valroto.android.foxkit.profile.api.client.internal.model.FavoritesDto
import com.valroto.android.foxkit.profile.api.client.internal.model.GetMagicLinkTokensDto
import com.valroto.android.foxkit.profile.api.client.internal.model.GraphDto
import com.valroto.android.foxkit.profile.api.client.internal.model.HomeLocationDto
import com.valroto.android.foxkit.profile.api.client.internal.model.LinkAccountDto
import com.valroto.android.foxkit.profile.api.client.internal.model.LoginMvpdRequestDto
import com.valroto.android.foxkit.profile.api.client.internal.model.LoginMvpdRequestDtoV2
import com.valroto.android.foxkit.profile.api.client.internal.model.LoginRegCodeDto
import com.valroto.android.foxkit.profile.api.client.internal.model.LoginRequestDto
import com.valroto.android.foxkit.profile.api.client.internal.model.LoginRequestDtoV2
import com.valroto.android.foxkit.profile.api.client.internal.model.LoginRequestDtoV3
import com.valroto.android.foxkit.profile.api.client.internal.model.PreferencesDto
import com.valroto.android.foxkit.profile.api.client.internal.model.ProspectDto
import com.valroto.android.foxkit.profile.api.client.internal.model.PutFTSFavoritesDto
import com.valroto.android.foxkit.profile.api.client.internal.model.RefreshTokenV3RequestDto
import com.valroto.android.foxkit.profile.api.client.internal.model.RegisterRequestDto
import com.valroto.android.foxkit.profile.api.client.internal.model.RegisterRequestDtoV2
import com.valroto.android.foxkit.profile.api.client.internal.model.ResetRequestDto
import com.valroto.android.foxkit.profile.api.client.internal.model.ResetRequestDtoV2
import com.valroto.android.foxkit.profile.api.client.internal.model.SendVerificationEmailDto
import com.valroto.android.foxkit.profile.api.client.internal.model.SetAccountRegCodeStatusDto
import com.valroto.android.foxkit.profile.api.client.internal.model.UnlinkAccountDto
import com.valroto.android.foxkit.profile.api.client.internal.model.UpdateRequestDto
import com.valroto.android.foxkit.profile.api.client.internal.model.UpdateSportsFavoritesDto
import com.valroto.android.foxkit.profile.api.client.internal.model.UpdateWatchTrackerDto
import com.valroto.android.foxkit.profile.api.client.internal.model.ValidateRegCodeDto
import com.valroto.android.foxkit.profile.api.client.internal.model.XIDDto
import com.valroto.android.foxkit.profile.api.client.internal.model.XIDEventDto
import com.valroto.android.foxkit.profile.api.enums.Enum
import com.valroto.android.foxkit.profile.api.model.Boi
import com.valroto.android.foxkit.profile.api.model.FTSFavorite
import com.valroto.android.foxkit.profile.api.model.Favorites
import com.valroto.android.foxkit.profile.api.model.PyxisData
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeJwtRequest
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeJwtRequestV2
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeRequest
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeRequestV2
import com.valroto.android.foxkit.profile.api.requests.AccountRegCodeStatusRequest
import com.valroto.android.foxkit.profile.api.requests.CreateBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.CreateConsolidatedFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.CreateDTCBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.CreateDTCFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.CreateFTSBookmarkRequest
import com.valroto.android.foxkit.profile.api.requests.CreateFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.CreateFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.CreateMagicLinkRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteConsolidatedFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteDTCFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteSessionRequest
import com.valroto.android.foxkit.profile.api.requests.ExchangeTokenV3Request
import com.valroto.android.foxkit.profile.api.requests.FavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.GetMagicLinkTokensRequest
import com.valroto.android.foxkit.profile.api.requests.GraphRequest
import com.valroto.android.foxkit.profile.api.requests.LinkAccountRequest
import com.valroto.android.foxkit.profile.api.requests.LoginMvpdRequest
import com.valroto.android.foxkit.profile.api.requests.LoginMvpdRequestV2
import com.valroto.android.foxkit.profile.api.requests.LoginRegCodeRequest
import com.valroto.android.foxkit.profile.api.requests.LoginRequest
import com.valroto.android.foxkit.profile.api.requests.LoginRequestV2
import com.valroto.android.foxkit.profile.api.requests.LoginRequestV3
import com.valroto.android.foxkit.profile.api.requests.ProfileFlagRequest
import com.valroto.android.foxkit.profile.api.requests.ProspectRequestV2
import com.valroto.android.foxkit.profile.api.requests.PutFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.RegisterRequest
import com.valroto.android.foxkit.profile.api.requests.RegisterRequestV2
import com.valroto.android.foxkit.profile.api.requests.ResetRequest
import com.valroto.android.foxkit.profile.api.requests.ResetRequestV2
import com.valroto.android.foxkit.profile.api.requests.SendVerificationEmailRequest
import com.valroto.android.foxkit.profile.api.requests.SetAccountRegCodeStatusRequest
import com.valroto.android.foxkit.profile.api.requests.SetHomeLocationRequest
import com.valroto.android.foxkit.profile.api.requests.SetPreferencesRequest
import com.valroto.android.foxkit.profile.api.requests.UnlinkAccountRequest
import com.valroto.android.foxkit.profile.api.requests.UpdateRequest
import com.valroto.android.foxkit.profile.api.requests.UpdateSportsFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.UpdateWatchTrackerRequest
import com.valroto.android.foxkit.profile.api.requests.ValidateRegCodeRequest
import com.valroto.android.foxkit.profile.api.requests.XIDEventRequest
import com.valroto.android.foxkit.profile.api.requests.XIDRequest
import com.valroto.android.foxkit.profile.api.responses.CreateBookmarkResponse
import com.valroto.android.foxkit.profile.api.responses.Favorite
import com.valroto.android.foxkit.profile.api.room.entity.BookmarkEntity
import com.valroto.android.foxkit.profile.api.room.entity.FavoriteEntity
import com.valroto.android.foxkit.profile.api.utils.Utils

import kotlin.math.roundToInt

/**
 * Copies five bookmark values by position into the older DTO, percentWatched included. The order
 * must match CreateBookmarkRequestDto's constructor, because reordering parameters of the same
 * type there would shift values without a compile error. It is marked for removal since 2.5.0.
 */
@DeprecatedInfo(forRemoval = true, since = "2.5.0")
@Deprecated(
    replaceWith = ReplaceWith(expression = "adaptV2(bookmarkRequest: CreateBookmarkRequestV2)", imports = ["com.valroto.android.foxkit.profile.api.client.internal.adapter.adaptV2"]),
    message = "This method has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.internal.adapter.DtoAdapter#adaptV2} is the new method to be used to adapt data for [CreateBookmarkRequestV2]."
)
internal fun CreateBookmarkRequest.adapt(): CreateBookmarkRequestDto =
    CreateBookmarkRequestDto(
        videoId, bookmarkTime, format, platform, percentWatched
    )

/**
 * Uses the same request type as adapt above but builds the V2 DTO from only four values.
 * percentWatched is not copied, so a caller moving from adapt to adaptV2 stops sending it.
 */
internal fun CreateBookmarkRequest.adaptV2(): CreateBookmarkRequestDtoV2 =
    CreateBookmarkRequestDtoV2(
        videoId, bookmarkTime, format, platform
    )

/**
 * FTS and DTC bookmark requests both go to the older five-value CreateBookmarkRequestDto, with
 * percentWatched, and not to the V2 DTO.
 */
internal fun CreateFTSBookmarkRequest.adapt(): CreateBookmarkRequestDto =
    CreateBookmarkRequestDto(videoId, bookmarkTime, format, platform, percentWatched)

internal fun CreateDTCBookmarkRequest.adapt(): CreateBookmarkRequestDto =
    CreateBookmarkRequestDto(videoId, bookmarkTime, format, platform, percentWatched)

/**
 * Passes all twelve profile values by position, password and newPassword first, with no checks or
 * trimming. Their order here must track UpdateRequestDto's constructor exactly.
 */
internal fun UpdateRequest.adapt(): UpdateRequestDto =
    UpdateRequestDto(
        password,
        newPassword,
        newsLetter,
        firstName,
        lastName,
        email,
        displayName,
        politicalViews,
        foxNewsNewsletter,
        householdIncome,
        gender,
        birthDate
    )

/**
 * The older reset DTO carries only email and stationId. ResetRequestV2.adaptV2 below adds brand.
 */
@DeprecatedInfo(forRemoval = true, since = "2.18.0")
@Deprecated(
    replaceWith = ReplaceWith(expression = "adaptV2(resetRequest: ResetRequestV2)", imports = ["com.valroto.android.foxkit.profile.api.client.internal.adapter.adaptV2"]),
    message = "This method has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.internal.adapter.DtoAdapter#adaptV2} is the new method to be used to adapt data for [ResetRequestV2]."
)
internal fun ResetRequest.adapt(): ResetRequestDto =
    ResetRequestDto(email, stationId)

/**
 * Named arguments tie each of the three values to its DTO parameter by name rather than by
 * position.
 */
internal fun ResetRequestV2.adaptV2(): ResetRequestDtoV2 =
    ResetRequestDtoV2(email = email, stationId = stationId, brand = brand)

/**
 * Copies eighteen values by position. The order differs from the V2 mapping below, for example
 * recaptchaToken comes after regCode here, so the two cannot be edited by copying one onto the
 * other.
 */
@DeprecatedInfo(forRemoval = true, since = "2.10.0")
@Deprecated(
    replaceWith = ReplaceWith(expression = "adaptV2(registerRequest: RegisterRequestV2)", imports = ["com.valroto.android.foxkit.profile.api.client.internal.adapter.adaptV2"]),
    message = "This method has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.internal.adapter.DtoAdapter#adaptV2} is the new method to be used to adapt data for [RegisterRequestV2]."
)
internal fun RegisterRequest.adapt(): RegisterRequestDto =
    RegisterRequestDto(
        email,
        password,
        newsLetter,
        firstName,
        lastName,
        gender,
        displayName,
        politicalViews,
        foxNewsNewsletter,
        householdIncome,
        birthDate,
        facebookToken,
        deviceId,
        loginType,
        regCode,
        recaptchaToken,
        migrateData,
        stationId
    )

/**
 * V2 adds picture and profileComplete and maps the request's birthDate onto the DTO's birthdate
 * parameter, which is spelled in a different case. Named arguments keep this mapping correct even
 * if either constructor is reordered.
 */
internal fun RegisterRequestV2.adaptV2(): RegisterRequestDtoV2 =
    RegisterRequestDtoV2(
        email = email,
        password = password,
        newsLetter = newsLetter,
        firstName = firstName,
        lastName = lastName,
        gender = gender,
        displayName = displayName,
        politicalViews = politicalViews,
        foxNewsNewsletter = foxNewsNewsletter,
        householdIncome = householdIncome,
        picture = picture,
        profileComplete = profileComplete,
        recaptchaToken = recaptchaToken,
        birthdate = birthDate,
        facebookToken = facebookToken,
        deviceId = deviceId,
        loginType = loginType,
        regCode = regCode,
        migrateData = migrateData,
        stationId = stationId
    )

/**
 * The older login DTO takes seven values by position and has no userType or terms-of-service flag.
 */
@DeprecatedInfo(forRemoval = true, since = "2.10.0")
@Deprecated(
    replaceWith = ReplaceWith(expression = "adaptV2(loginRequest: LoginRequestV2)", imports = ["com.valroto.android.foxkit.profile.api.client.internal.adapter.adaptV2"]),
    message = "This method has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.internal.adapter.DtoAdapter#adaptV2} is the new method to be used to adapt data for [LoginRequestV2]."
)
internal fun LoginRequest.adapt(): LoginRequestDto =
    LoginRequestDto(email, password, deviceId, facebookToken, googleToken, recaptchaToken, receipts)

/**
 * The return type is inferred as LoginRequestDtoV2. Compared with the older login DTO it adds
 * userType and isTermsOfServiceAgreementNeeded.
 */
internal fun LoginRequestV2.adaptV2() =
    LoginRequestDtoV2(
        email = email,
        password = password,
        userType = userType,
        deviceId = deviceId,
        facebookToken = facebookToken,
        googleToken = googleToken,
        recaptchaToken = recaptchaToken,
        isTermsOfServiceAgreementNeeded = isTermsOfServiceAgreementNeeded,
        receipts = receipts
    )

/**
 * Copies the same five MVPD values, in the same order, as adaptV2 below. Only the target DTO class
 * differs.
 */
@DeprecatedInfo(forRemoval = true, since = "2.10.0")
@Deprecated(
    replaceWith = ReplaceWith(expression = "adaptV2(loginMvpdRequest: LoginMvpdRequestV2)", imports = ["com.valroto.android.foxkit.profile.api.client.internal.adapter.adaptV2"]),
    message = "This method has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.internal.adapter.DtoAdapter#adaptV2} is the new method to be used to adapt data for [LoginMvpdRequestV2]."
)
internal fun LoginMvpdRequest.adapt(): LoginMvpdRequestDto =
    LoginMvpdRequestDto(
        mvpd,
        mvpdHash,
        deviceId,
        idfv,
        receipts
    )

internal fun LoginMvpdRequestV2.adaptV2(): LoginMvpdRequestDtoV2 =
    LoginMvpdRequestDtoV2(
        mvpd = mvpd,
        mvpdHash = mvpdHash,
        deviceId = deviceId,
        idfv = idfv,
        receipts = receipts
    )

/**
 * FavoritesRequest, CreateFavoritesRequest, DeleteFavoritesRequest and Favorites all reduce to the
 * same FavoritesDto of type and id. Create and delete therefore send an identical body shape.
 */
internal fun FavoritesRequest.adapt() =
    FavoritesDto(
        favoriteType = favoriteType,
        favoriteId = favoriteId
    )

internal fun CreateFavoritesRequest.adapt() =
    FavoritesDto(
        favoriteType = favoriteType,
        favoriteId = favoriteId
    )

internal fun DeleteFavoritesRequest.adapt() =
    FavoritesDto(
        favoriteType = favoriteType,
        favoriteId = favoriteId
    )

/**
 * The favorites payload itself is whatever Utils.format returns for the whole request. isFullList,
 * domains and orderUse are copied beside it. The PutFTS and CreateFTS adapters below build their
 * DTOs the same way.
 */
internal fun CreateConsolidatedFavoritesRequest.adapt() =
    CreateConsolidatedFavoritesDto(
        Utils.format(this),
        isFullList,
        domains,
        orderUse
    )

internal fun PutFTSFavoritesRequest.adapt() =
    PutFTSFavoritesDto(
        Utils.format(this),
        isFullList,
        domains,
        orderUse
    )

internal fun CreateFTSFavoritesRequest.adapt() =
    CreateFTSFavoritesDto(
        Utils.format(this), isFullList, domains, orderUse
    )

/**
 * Produces one DTO per favorite, each holding a "type:id" string: for example, type team with id
 * 42 gives "team:42". An empty list gives an empty list.
 */
internal fun List<FTSFavorite>.adapt() =
    map { FTSFavoritesDto("${it.type}:${it.id}") }

// Falls back to the single favorite type/id when the favorites list is empty.
internal fun CreateDTCFavoritesRequest.adapt() =
    DTCFavoritesDto(
        favorites = if (0 < favorites.count()) {
            // When favorites has entries, each becomes a "type:id" string and the request's single
            // favoriteType/favoriteId pair is not used. Two favorites give exactly two strings.
            favorites.map { "${it.type}:${it.id}" }
        } else {
            // With no favorites, the request's own pair forms a one-element list, for example
            // favoriteType movie with favoriteId 7 gives ["movie:7"].
            listOf("$favoriteType:$favoriteId")
        }.run { if (0 < this.count()) this else emptyList() }
    )

/**
 * Unlike the create path there is no fallback here: an empty favorites list yields an empty list
 * of delete DTOs.
 */
internal fun DeleteDTCFavoritesRequest.adapt(): List<DeleteDTCFavoritesDto> =
    favorites.map { DeleteDTCFavoritesDto("${it.type}:${it.id}") }

/**
 * Returns exactly what Utils.format gives for this request. No other field of the request is read
 * here.
 */
internal fun DeleteConsolidatedFavoritesRequest.adapt(): List<ConsolidatedFavoritesDto> =
    Utils.format(this)

internal fun Favorites.adapt(): FavoritesDto =
    FavoritesDto(
        favoriteType,
        favoriteId
    )

@Deprecated(
    replaceWith = ReplaceWith(expression = "adaptV2(accountRegCodeRequest: AccountRegCodeRequestV2)", imports = ["com.valroto.android.foxkit.profile.api.client.internal.adapter.adaptV2"]),
    message = "This method has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.internal.adapter.DtoAdapter#adaptV2} is the new method to be used to adapt data for [AcountRegCodeDto]."
)
internal fun AccountRegCodeRequest.adapt(): AccountRegCodeRequestDto =
    AccountRegCodeRequestDto(
        deviceId,
        isRegister,
        isMvpd,
        mvpdId,
        linkedMvpd,
        unlinkedMvpd,
        linkingStatus,
        firstScreenVersion,
        secondScreenVersion
    )
/**
 * Although it takes the V2 request, this function is named adapt rather than adaptV2. It copies
 * the nine values in the same order as the older request type.
 */
internal fun AccountRegCodeRequestV2.adapt(): AccountRegCodeRequestDto =
    AccountRegCodeRequestDto(
        deviceId,
        isRegister,
        isMvpd,
        mvpdId,
        linkedMvpd,
        unlinkedMvpd,
        linkingStatus,
        firstScreenVersion,
        secondScreenVersion
    )

/**
 * regCode goes first and deviceId second, by position, so the DTO's parameter order must stay the
 * same.
 */
internal fun AccountRegCodeStatusRequest.adapt(): AccountRegCodeStatusRequestDto =
    AccountRegCodeStatusRequestDto(
        regCode,
        deviceId
    )

internal fun ValidateRegCodeRequest.adapt(): ValidateRegCodeDto =
    ValidateRegCodeDto(
        regCode
    )

/**
 * The old and V2 JWT adapters both copy regCode then deviceId by position. They differ only in the
 * DTO class they build.
 */
@DeprecatedInfo(forRemoval = true, since = "2.10.0")
@Deprecated(
    replaceWith = ReplaceWith(expression = "adaptV2(accountRegCodeUpdateJwt: AccountRegCodeUpdateJwtV2)", imports = ["com.valroto.android.foxkit.profile.api.client.internal.adapter.adaptV2"]),
    message = "This method has been deprecated. {@link com.valroto.android.foxkit.profile.api.client.internal.adapter.DtoAdapter#adaptV2} is the new method to be used to adapt data for [AccountRegCodeUpdateJwtV2]."
)
internal fun AccountRegCodeJwtRequest.adapt(): AccountRegCodeJwtDto =
    AccountRegCodeJwtDto(
        regCode,
        deviceId
    )

internal fun AccountRegCodeJwtRequestV2.adaptV2(): AccountRegCodeJwtDtoV2 =
    AccountRegCodeJwtDtoV2(
        regCode,
        deviceId
    )

/**
 * Eight values are passed by position without change. The codeChallenge sent here and the
 * codeVerifier copied by GetMagicLinkTokensRequest.adapt are both passed through untouched;
 * neither is derived from the other in this file.
 */
internal fun CreateMagicLinkRequest.adapt(): CreateMagicLinkDto =
    CreateMagicLinkDto(
        email,
        clientId,
        codeChallenge,
        redirectUrl,
        state,
        recaptchaToken,
        xid,
        referrerUrl
    )

/**
 * state and loginType are nested in a Status object, which sits between the two screen versions.
 * secondScreenVersion is the constructor's first argument and firstScreenVersion its last.
 */
internal fun SetAccountRegCodeStatusRequest.adapt(): SetAccountRegCodeStatusDto =
    SetAccountRegCodeStatusDto(
        secondScreenVersion,
        SetAccountRegCodeStatusDto.Status(
            state,
            loginType
        ),
        firstScreenVersion
    )

internal fun ProfileFlagRequest.adapt(): CreateFlagDto =
    CreateFlagDto(
        fi
    )

/**
 * deviceCode, grantType and codeVerifier are passed in that order by position.
 */
internal fun GetMagicLinkTokensRequest.adapt(): GetMagicLinkTokensDto =
    GetMagicLinkTokensDto(
        deviceCode,
        grantType,
        codeVerifier
    )

/**
 * The six prospect values, lists included, are copied by position with no filtering or defaults.
 */
internal fun ProspectRequestV2.adapt(): ProspectDto =
    ProspectDto(
        email,
        platforms,
        prospect,
        entries,
        subscriptionGroupIds,
        region
    )

internal fun LoginRegCodeRequest.adapt(): LoginRegCodeDto =
    LoginRegCodeDto(
        isRegister
    )

internal fun SendVerificationEmailRequest.adapt(): SendVerificationEmailDto =
    SendVerificationEmailDto(
        stationId
    )

/**
 * Linking sends the email and password together with either social token.
 * UnlinkAccountRequest.adapt below sends the same identifiers except the password.
 */
internal fun LinkAccountRequest.adapt(): LinkAccountDto =
    LinkAccountDto(
        email,
        password,
        googleToken,
        facebookToken
    )

internal fun UnlinkAccountRequest.adapt(): UnlinkAccountDto =
    UnlinkAccountDto(
        email,
        googleToken,
        facebookToken
    )

/**
 * Named arguments pass the account info and the session ids through unchanged.
 */
internal fun DeleteSessionRequest.adapt(): DeleteSessionDto =
    DeleteSessionDto(
        accountInfo = accountInfo,
        sessionIds = sessionIds
    )

/**
 * Builds the Room row from a response. The string template turns uid into a String, so a null uid
 * is stored as "null". bookmarkTime is rounded to an Int: 12.5 becomes 13 and 12.4 becomes 12.
 * Each list is joined with joinToString's default ", ", so ["a","b"] becomes "a, b". A null list
 * stays null.
 */
internal fun CreateBookmarkResponse.adapt(): BookmarkEntity =
    BookmarkEntity(
        "$uid",
        id = id,
        videoTitle = videoTitle,
        showCode = showCode,
        showTitle = showTitle,
        bookmarkTime = bookmarkTime?.roundToInt(),
        videoType = videoType,
        season = season,
        episodeNumber = episodeNumber,
        percentWatched = percentWatched,
        watched = watched,
        userAgents = userAgents?.joinToString(),
        ipAddresses = ipAddresses?.joinToString(),
        deviceIds = deviceIds?.joinToString(),
        platforms = platforms?.joinToString(),
        modified = modified,
        bookmarkUpdated = bookmarkUpdated,
        pubTimestamp = pubTimestamp,
        created = created
    )

/**
 * Reads a row back into a response. bookmarkTime is widened to Float, so a stored 12 becomes 12.0
 * and the rounded-off fraction is not recovered. Joined strings are split on USER_AGENT_SEPARATOR:
 * "a, b" gives ["a","b"], an empty string gives [""], and an item that itself contained a comma
 * comes back as two items.
 */
internal fun BookmarkEntity.adapt(): CreateBookmarkResponse =
    CreateBookmarkResponse(
        id,
        uid,
        videoTitle,
        showCode,
        showTitle,
        bookmarkTime?.toFloat(),
        videoType,
        season,
        episodeNumber,
        percentWatched,
        watched = watched,
        userAgents = userAgents?.split(Regex(USER_AGENT_SEPARATOR)),
        ipAddresses = ipAddresses?.split(Regex(USER_AGENT_SEPARATOR)),
        deviceIds = deviceIds?.split(Regex(USER_AGENT_SEPARATOR)),
        platforms = platforms?.split(Regex(USER_AGENT_SEPARATOR)),
        modified = modified,
        bookmarkUpdated = bookmarkUpdated,
        pubTimestamp = pubTimestamp,
        created = created
    )

/**
 * favoriteId goes through a string template as the first argument, so null becomes "null", and id
 * is second. FavoriteEntity.adapt below puts id first when reading the row back.
 */
internal fun Favorite.adapt(): FavoriteEntity =
    FavoriteEntity(
        "$favoriteId",
        id,
        favoriteType,
        userId,
        created,
        isDeleted = isDeleted
    )

/**
 * id is passed by position and the remaining fields by name. The arguments are in a different
 * order from Favorite.adapt above.
 */
internal fun FavoriteEntity.adapt(): Favorite =
    Favorite(
        id,
        favoriteId = favoriteId,
        favoriteType = favoriteType,
        userId = userId,
        created = created,
        isDeleted = isDeleted
    )

/**
 * Builds one PreferencesDto per element of preferences, taking each element's key and value in
 * iteration order. An empty collection gives an empty list.
 */
internal fun SetPreferencesRequest.adapt(): List<PreferencesDto> =
    preferences.map { PreferencesDto(key = it.key, value = it.value) }

/**
 * Only homeZipCode is sent, named, in a single-field DTO.
 */
internal fun SetHomeLocationRequest.adapt(): HomeLocationDto =
    HomeLocationDto(homeZipCode = homeZipCode)

/**
 * XIDRequest and GraphRequest.adapt below both wrap only xid, each in its own DTO class.
 */
internal fun XIDRequest.adapt(): XIDDto =
    XIDDto(xid)

internal fun GraphRequest.adapt(): GraphDto =
    GraphDto(xid)

/**
 * Merges the request's fields with device facts that android.os.Build supplies at call time:
 * manufacturer, OS release and model. xid is written twice, once at the top of PyxisData and once
 * inside Boi.
 */
internal fun XIDEventRequest.adapt(): XIDEventDto {
    return XIDEventDto(
        origin = origin,
        scheme = scheme,
        data = PyxisData(
            os = if (!Build.MODEL.isNullOrEmpty()){
                // A model that contains AMAZON_FIRE_TV_MODEL reports FIRE_OS, and because
                // ignoreCase is true a lowercase "aft" also matches. A model without it, and an
                // empty or null model, report ANDROID_OS.
                if(Build.MODEL.contains(AMAZON_FIRE_TV_MODEL, true)) Enum.OperatingSystem.FIRE_OS.toString()
                else Enum.OperatingSystem.ANDROID_OS.toString()
            } else { Enum.OperatingSystem.ANDROID_OS.toString() },
            originBu = originBu,
            eventType = eventType,
            deviceMake = Build.MANUFACTURER,
            osVersion = Build.VERSION.RELEASE,
            boi = Boi(
                dcgProfileId = dcgProfileId,
                segmentAnonymousId = segmentAnonymousId,
                advertisingId = advertisingId,
                xid = xid,
                manufacturerId = manufacturerId,
                lastKnownProfileId = lastKnownProfileId
            ),
            usPrivacy = usPrivacy,
            xid = xid,
            deviceModel = Build.MODEL,
            deviceType = deviceType ?: if (!Build.MODEL.isNullOrEmpty()) {
                // A non-null deviceType from the request is always used. Only when it is null is
                // deviceType derived from the same model test, giving FIRE_TV or ANDROID.
                if(Build.MODEL.contains(AMAZON_FIRE_TV_MODEL, true)) Enum.Platform.FIRE_TV.toString()
                else Enum.Platform.ANDROID.toString()
            } else { Enum.Platform.ANDROID.toString() }
        )
    )
}

/**
 * entityId and progress are copied by name without any range check on progress.
 */
internal fun UpdateWatchTrackerRequest.adapt(): UpdateWatchTrackerDto =
    UpdateWatchTrackerDto(
        entityId = this.entityId,
        progress = this.progress
    )

/**
 * Passes the request's favorites into the DTO unchanged.
 */
internal fun UpdateSportsFavoritesRequest.adapt(): UpdateSportsFavoritesDto =
    UpdateSportsFavoritesDto(
        favorites = this.favorites
    )

/**
 * This mapping is named toDTO rather than adapt. The exchange request's clientId and refreshToken
 * go, by name, into the refresh-token DTO.
 */
internal fun ExchangeTokenV3Request.toDTO(): RefreshTokenV3RequestDto {
    return RefreshTokenV3RequestDto(clientId = this.clientId, refreshToken = this.refreshToken)
}

/**
 * deviceId and clientId are passed by position in that order, so LoginRequestDtoV3's parameter
 * order must stay the same.
 */
internal fun LoginRequestV3.adaptV3(): LoginRequestDtoV3 =
    LoginRequestDtoV3(
        deviceId,
        clientId
    )

/**
 * Regex that BookmarkEntity.adapt uses to split the joined list strings. It matches a comma with
 * optional whitespace on either side, so it reverses joinToString's ", " separator.
 */
private const val USER_AGENT_SEPARATOR = "\\s*,\\s*"
/**
 * Substring that XIDEventRequest.adapt looks for in Build.MODEL, ignoring case, to choose between
 * the Fire and Android values for os and deviceType.
 */
private const val AMAZON_FIRE_TV_MODEL = "AFT"
