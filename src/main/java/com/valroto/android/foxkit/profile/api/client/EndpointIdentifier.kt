/*
 * Names each remote profile endpoint the client can call and maps it to the request name it is
 * known by. A constant's string form is that request name, not its Kotlin constant name. String
 * conversion and templates therefore yield values such as "LoginV2", while name and valueOf still
 * use forms such as "LOGIN_V2".
 */
package com.valroto.android.foxkit.profile.api.client

/**
 * All available endpoints.
 */
enum class EndpointIdentifier(private val requestName: String) {
    LOGIN("Login"),
    LOGIN_V2("LoginV2"),
    LOGIN_V3("LoginV3"),
    LOGIN_MVPD("LoginMvpd"),
    LOGIN_MVPD_V2("LoginMvpdV2"),
    LOGIN_REG_CODE("LoginRegCode"),
    LOGIN_MAGIC_LINK_CODE("MagicLinkCode"),
    REFRESH_TOKEN("RefreshToken"),
    EXCHANGE_TOKEN("ExchangeToken"),
    SPORTS_FAVORITES("SportsFavorites"),
    REGISTER("Register"),
    REGISTER_V2("RegisterV2"),
    RESET("Reset"),
    RESET_V2("ResetV2"),
    UPDATE("Update"),
    LOGOUT("Logout"),
    LOGOUT_V2("LogoutV2"),
    CENTRALIZED_LOGOUT_V2("CentralizedLogoutV2"),
    QR_CODE_GENERATOR("QrCodeGenerator"),
    CREATE_BOOKMARK("CreateBookmark"),
    CREATE_FTS_BOOKMARK("CreateFTSBookmark"),
    CREATE_DTC_BOOKMARK("CreateDTCBookmark"),
    GET_BOOKMARKS("GetBookmarks"),
    GET_FTS_BOOKMARKS("GetFTSBookmarks"),
    GET_DTC_BOOKMARKS("GetDTCBookmarks"),
    DELETE_BOOKMARKS("DeleteBookmarks"),
    CREATE_FAVORITE("CreateFavorite"),
    GET_FAVORITES("GetFavorites"),
    DELETE_FAVORITE("DeleteFavorite"),
    CREATE_CONSOLIDATED_FAVORITE("CreateConsolidatedFavorite"),
    GET_CONSOLIDATED_FAVORITES("GetConsolidatedFavorites"),
    DELETE_CONSOLIDATED_FAVORITE("DeleteConsolidatedFavorite"),
    GET_FTS_FAVORITES("GetFTSFavorites"),
    /**
     * CREATE_FTS_FAVORITE and PUT_FTS_FAVORITE carry the same request name, so their string forms
     * are equal and only the constant itself tells them apart.
     */
    CREATE_FTS_FAVORITE("PutFTSFavorites"),
    PUT_FTS_FAVORITE("PutFTSFavorites"),
    DELETE_FTS_FAVORITE("DeleteFTSFavorite"),
    CREATE_DTC_FAVORITE("CreateDTCFavorite"),
    GET_DTC_FAVORITES("GetDTCFavorites"),
    DELETE_DTC_FAVORITE("DeleteDTCFavorite"),
    GET_SPORTS_FAVORITES("GetSportsFavorites"),
    UPDATE_SPORTS_FAVORITES("UpdateSportsFavorites"),
    GET_WATCH_TRACKER("GetWatchTracker"),
    UPDATE_WATCH_TRACKER("UpdateWatchTracker"),
    ACCOUNT_REG_CODE("AccountRegCode"),
    ACCOUNT_REG_CODE_V2("AccountRegCodeV2"),
    VALIDATE_REG_CODE("ValidateRegCode"),
    ACCOUNT_REG_CODE_STATUS("AccountRegCodeStatus"),
    SET_ACCOUNT_REG_CODE_STATUS("SetAccountRegCodeStatus"),
    CHECK_USER_SESSION("CheckUserSession"),
    EMAIL_STATUS("EmailStatus"),
    EMAIL_SEND("EmailSend"),
    LINK("Link"),
    LINK_V2("LinkV2"),
    UNLINK("Unlink"),
    UNLINK_V2("UnlinkV2"),
    UPDATED_JWT("UpdatedJwt"),
    UPDATED_JWT_V2("UpdatedJwtV2"),
    UPDATE_DELETE("UpdateDelete"),
    DELETE_SESSION("DeleteSession"),
    PREFERENCES("Preferences"),
    SET_HOME_LOCATION("SetHomeLocation"),
    GET_HOME_LOCATION("GetHomeLocation"),
    XID("XID"),
    XID_EVENT("XIDEvent"),
    GRAPH("Graph"),
    CENTRALIZED_TOKEN("CentralizedToken"),
    SET_PROSPECT_V2("SetProspectV2"),
    GET_POPULAR_SUGGESTIONS("GetPopularSuggestions"),
    GET_SCORE_CHIP("GetScoreChip")
    /**
     * The semicolon closes the constant list; it is required because the enum body declares a
     * member after it.
     */
    ;// Ends enum values

    /**
     * Returns requestName, so LOGIN_MAGIC_LINK_CODE prints as "MagicLinkCode";
     * valueOf("MagicLinkCode") would throw, because lookup goes by constant name.
     */
    override fun toString() = requestName
}
