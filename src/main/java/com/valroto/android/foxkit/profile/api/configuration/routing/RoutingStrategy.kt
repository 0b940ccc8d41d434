/*
 * Builds the profile service's endpoint URLs from a base URL. The companion holds path fragments
 * and brace-delimited placeholder tokens. Each builder property is a lambda that takes the base
 * URL and joins it, mostly with the private version segment and one of those paths. Placeholders
 * such as {PROFILE_ID} stay in the returned string as literal text, since no lambda here replaces
 * them. Each builder is open, so a subclass of this sealed class can override individual ones.
 * Several defaults return a plain message instead of a URL.
 */
package com.valroto.android.foxkit.profile.api.configuration.routing

sealed class RoutingStrategy {
  companion object {
    internal const val PATH_ACCOUNT_REG_CODE: String = "/accountregcode"
    internal const val PATH_ACCOUNT_REG_CODE_POLL_STATUS: String = "/accountregcode/poll"
    internal const val PATH_ACCOUNT_REG_CODE_POLL_STATUS_V2: String = "/accountregcode/poll/v2"
    internal const val PATH_LOGIN: String = "/login"
    internal const val PATH_LOGIN_V2: String = "/login/v2"
    internal const val PATH_LOGOUT: String = "/logout"
    internal const val PATH_LOGOUT_V2: String = "/logout/v2"
    /**
     * Embedded in PATH_REFRESH_TOKEN, so the token stays as literal text in refreshTokenUrl's
     * result.
     */
    internal const val PLACEHOLDER_REFRESH_TOKEN: String = "{REFRESH_TOKEN}"
    /**
     * The result is "/token/v2/{REFRESH_TOKEN}".
     */
    internal const val PATH_REFRESH_TOKEN: String = "/token/v2/$PLACEHOLDER_REFRESH_TOKEN"
    internal const val PATH_REGISTER: String = "/register"
    internal const val PATH_REGISTER_V2: String = "/register/v2"
    internal const val PATH_UNLINK: String = "/unlink"
    internal const val PATH_UNLINK_V2: String = "/unlink/v2"
    internal const val PATH_EMAIL_SEND: String = "/email/send"
    internal const val PATH_EXCHANGE_TOKEN: String = "/token/exchange/v2"
    /**
     * Same string as PATH_PROFILE_ID, so updateDeleteUrl and updateUrl build identical URLs.
     */
    internal const val PATH_UPDATE_DELETE: String = "/update/{PROFILE_ID}"
    internal const val PATH_LINK: String = "/link"
    internal const val PATH_LINK_V2: String = "/link/v2"
    internal const val PATH_ACTIVE_SESSION: String = "/devicereg/sessions"
    internal const val PATH_QR_REGCODE: String = "/qr/regcode"
    internal const val PATH_UPDATE_JWT: String = "/accountregcode/jwt"
    internal const val PATH_UPDATE_JWT_V2: String = "/accountregcode/jwt/v2"
    internal const val PATH_MAGIC_LINK: String = "/oauth2/magiclink/code"
    internal const val PATH_PROFILE_FLAGS: String = "/profile/flags"
    internal const val PATH_OAUTH2_TOKEN: String = "/oauth2/token"
    internal const val PATH_PROFILE_ID: String = "/update/{PROFILE_ID}"
    internal const val PATH_USER_INFO: String = "/userinfo"
    internal const val PATH_PROSPECT: String = "/prospect"
    internal const val PATH_RESET: String = "/reset"
    internal const val PATH_RESET_V2: String = "/reset/v2"
    internal const val PATH_PREFERENCES: String = "/user-preferences/v1/preferences"
    internal const val PATH_HOME_LOCATION: String = "/user-preferences/v1/home-location"
    internal const val PATH_POPULAR_SUGGESTIONS: String = "/popular-suggestions"
    internal const val PATH_CREATE_BOOKMARKS: String = "/bookmarks"
    /**
     * Same template as PATH_GET_BOOKMARKS, so createBookmarksUrlV2 and getBookmarksUrl return the
     * same string for a given base.
     */
    internal const val PATH_CREATE_BOOKMARKS_V2: String = "/profiles/{PROFILE_ID}/bookmarks"
    internal const val PATH_GET_BOOKMARKS: String = "/profiles/{PROFILE_ID}/bookmarks"
    internal const val PATH_FAVORITES: String = "/favorites"
    internal const val PATH_CONSOLIDATED_FAVORITES: String = "/favorites/v4"
    /**
     * Unlike most paths, this one and PATH_PUT_WATCH_TRACKER have no leading slash and carry their
     * own v2.0 segment, so their builders append them straight to the base URL.
     */
    internal const val PATH_GET_WATCH_TRACKER: String = "v2.0/product/watchtracker/v1/profiles/{PROFILE_ID}/bookmarks"
    internal const val PATH_PUT_WATCH_TRACKER: String = "v2.0/product/watchtracker/v1/bookmarks"
    /**
     * Carries a query string, so the {EMAIL} token sits after ?email= rather than in the path.
     */
    internal const val PATH_EMAIL_STATUS: String = "/status?email={EMAIL}"
    internal const val PATH_SPORTS_FAVORITES: String = "/favorites/sports-legacy"
    internal const val PATH_MAGIC_LINK_TOKENS: String = "/accountregcode/v2/oauth2/token"
    /**
     * Ends with a slash, unlike the private v2_0 value used by the builders.
     */
    internal const val PATH_PREFIX_V2_0: String = "v2.0/"

    /**
     * These tokens appear verbatim in the builders' results, because nothing in this class
     * substitutes them.
     */
    internal const val PLACEHOLDER_BASE_URL: String = "{BASE_URL}"
    internal const val PLACEHOLDER_EMAIL: String = "{EMAIL}"
    internal const val PLACEHOLDER_PROFILE_ID: String = "{PROFILE_ID}"
    internal const val PLACEHOLDER_QR_CODE: String = "{QR_CODE}"
    internal const val PLACEHOLDER_QR_SITE_ID: String = "{QR_SITE_ID}"
    internal const val PLACEHOLDER_QR_SIZE: String = "{QR_SIZE}"
    internal const val PLACEHOLDER_REG_CODE: String = "{REG_CODE}"
  }

  /**
   * Has no slash on either side. The paths supply the slash after it, and the base URL supplies
   * any separator before it, so base B/ plus PATH_LOGIN yields B/v2.0/login.
   */
  private val v2_0: String = "v2.0"

  internal open val activeSessionUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_ACTIVE_SESSION" }
  internal open val exchangeTokenUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_EXCHANGE_TOKEN" }
  /**
   * Ignores the base URL and returns a message, so no usable URL comes from this default.
   */
  internal open val exchangeTokenUrlV3: (baseUrl: String) -> String = { "This endpoint is not available in v2.0 routing strategy" }
  internal open val linkUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_LINK" }
  internal open val linkUrlV2: (baseUrl: String) -> String = { "$it$v2_0$PATH_LINK_V2" }
  internal open val loginUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_LOGIN" }
  internal open val loginUrlV2: (baseUrl: String) -> String = { "$it$v2_0$PATH_LOGIN_V2" }
  internal open val logoutUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_LOGOUT" }
  internal open val logoutUrlV2: (baseUrl: String) -> String = { "$it$v2_0$PATH_LOGOUT_V2" }
  /**
   * The token is kept literally: base B/ gives B/v2.0/token/v2/{REFRESH_TOKEN}.
   */
  internal open val refreshTokenUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_REFRESH_TOKEN" }
  internal open val registerUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_REGISTER" }
  internal open val registerUrlV2: (baseUrl: String) -> String = { "$it$v2_0$PATH_REGISTER_V2" }
  internal open val unlinkUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_UNLINK" }
  internal open val unlinkUrlV2: (baseUrl: String) -> String = { "$it$v2_0$PATH_UNLINK_V2" }
  internal open val emailSendUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_EMAIL_SEND" }
  internal open val updateDeleteUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_UPDATE_DELETE" }
  internal open val updateUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_PROFILE_ID" }
  internal open val accountRegCodePollStatusUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_ACCOUNT_REG_CODE_POLL_STATUS" }
  internal open val accountRegCodePollStatusUrlV2: (baseUrl: String) -> String = { "$it$v2_0$PATH_ACCOUNT_REG_CODE_POLL_STATUS_V2" }
  internal open val accountRegCodeUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_ACCOUNT_REG_CODE" }
  /**
   * Appends /v2 after the reg code path, giving B/v2.0/accountregcode/v2, instead of using a
   * companion constant.
   */
  internal open val accountRegCodeUrlV2: (baseUrl: String) -> String = { "$it$v2_0$PATH_ACCOUNT_REG_CODE/v2" }
  /**
   * Three tokens separated by slashes: base B/ gives
   * B/v2.0/qr/regcode/{QR_SITE_ID}/{QR_CODE}/{QR_SIZE}.
   */
  internal open val generateQrCodeUrl: (baseUrl: String) -> String =
    { "$it$v2_0$PATH_QR_REGCODE/$PLACEHOLDER_QR_SITE_ID/$PLACEHOLDER_QR_CODE/$PLACEHOLDER_QR_SIZE" }
  /**
   * Base B/ yields B/v2.0/accountregcode/{REG_CODE}/profile. setAccountRegCodeStatusUrl and
   * validateRegCodeUrl share this prefix and differ only in the trailing segment.
   */
  internal open val loginRegCodeUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_ACCOUNT_REG_CODE/$PLACEHOLDER_REG_CODE/profile" }
  internal open val magicLinkTokensUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_MAGIC_LINK_TOKENS" }
  internal open val setAccountRegCodeStatusUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_ACCOUNT_REG_CODE/$PLACEHOLDER_REG_CODE/status" }
  internal open val updateJwtUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_UPDATE_JWT" }
  internal open val updateJwtUrlV2: (baseUrl: String) -> String = { "$it$v2_0$PATH_UPDATE_JWT_V2" }
  internal open val validateRegCodeUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_ACCOUNT_REG_CODE/$PLACEHOLDER_REG_CODE" }
  internal open val magicLinkUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_MAGIC_LINK" }
  internal open val profileFlagsUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_PROFILE_FLAGS" }
  /**
   * Built from PATH_PROFILE_ID, not PATH_USER_INFO: base B/ gives B/v2.0/update/{PROFILE_ID}/v2.
   */
  internal open val userInfoUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_PROFILE_ID/v2" }
  internal open val prospectUrlV2: (baseUrl: String) -> String = { "$it$v2_0$PATH_PROSPECT/v2" }
  internal open val resetUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_RESET" }
  internal open val resetUrlV2: (baseUrl: String) -> String = { "$it$v2_0$PATH_RESET_V2" }
  /**
   * Ignores its argument and starts with the literal {BASE_URL} token, without the version
   * segment, giving {BASE_URL}/user-preferences/v1/preferences.
   */
  internal open val preferencesUrl: (baseUrl: String) -> String = { "$PLACEHOLDER_BASE_URL$PATH_PREFERENCES" }
  internal open val homeLocationUrl: (baseUrl: String) -> String = { "This endpoint is currently only available in DTC" }
  internal open val createBookmarksUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_CREATE_BOOKMARKS" }
  internal open val createBookmarksUrlV2: (baseUrl: String) -> String = { "$it$v2_0$PATH_CREATE_BOOKMARKS_V2" }
  internal open val getBookmarksUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_GET_BOOKMARKS" }
  internal open val favoritesUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_FAVORITES" }
  internal open val consolidatedFavoritesUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_CONSOLIDATED_FAVORITES" }
  /**
   * Skips v2_0 because the path already holds v2.0/: base B/ gives
   * B/v2.0/product/watchtracker/v1/profiles/{PROFILE_ID}/bookmarks.
   */
  internal open val getWatchTrackerUrl: (baseUrl: String) -> String = { "$it$PATH_GET_WATCH_TRACKER" }
  internal open val putWatchTrackerUrl: (baseUrl: String) -> String = { "$it$PATH_PUT_WATCH_TRACKER" }
  /**
   * Base B/ gives B/v2.0/status?email={EMAIL}, with the email token left in the query.
   */
  internal open val emailStatusUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_EMAIL_STATUS" }
  internal open val sportsFavoritesUrl: (baseUrl: String) -> String = { "$it$v2_0$PATH_SPORTS_FAVORITES" }
  /**
   * Returns the base URL unchanged, with no version segment or path; centralizedBaseUrl does the
   * same.
   */
  internal open val centralizedLogoutUrlV2: (baseUrl: String) -> String = { "$it" }

  internal open val centralizedBaseUrl: (String) -> String = { "$it" }

  // Endpoints this strategy does not offer return an explanatory message instead of a URL.
  internal open val popularSuggestionsUrl: (String) -> String = { "This endpoint is only available in DTC or FTS" }

  /**
   * Like popularSuggestionsUrl, this and bookmarksUrl ignore their String argument entirely.
   */
  internal open val scoreChipUrl: (String) -> String = { "This endpoint is only available in DTC" }
  internal open val bookmarksUrl: (String) -> String = { "This endpoint is not available in v2.0" }
}
