/*
 * Builds endpoint URLs for the account, registration-code, token, password, email-status and
 * identity requests, with one RoutingStrategy override per endpoint. Each property is a function
 * from a fallback base string to a full URL. The URL starts with the constructor baseUrl's url
 * when that is non-null, and otherwise with the argument. A service prefix, an optional version
 * segment and a route follow. Some routes keep brace placeholders such as {REG_CODE} or
 * {PROFILE_ID}, which the function leaves unreplaced. The lambdas read the captured baseUrl on
 * every call.
 */
package com.valroto.android.foxkit.profile.api.configuration.routing

import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.configuration.baseurl.FOXBaseUrl

/**
 * RoutingStrategy for the account and identity services.
 *
 * @param baseUrl BaseUrl to route requests to. Defaults to [FOXBaseUrl.Prod].
 * When it is null or has no url, the argument passed to each url function is used as the base.
 */
open class EKS(baseUrl: BaseUrl? = FOXBaseUrl.Prod()) : RoutingStrategy() {
    /**
     * Version segments go between a service prefix and its route. Some routes instead put their
     * version at the end of the path, as the token, login and link routes do.
     */
    private val V1 = "v1"
    private val V2 = "v2"

    /**
     * Each service prefix begins with a slash so it joins directly onto a base without a trailing
     * slash. A base that ends in a slash would produce a double slash.
     */
    private val IDP_SERVICE = "/fox-idp"
    private val ACCOUNT_SERVICE = "/account"
    private val ACCOUNT_OPS_SERVICE = "/accountops"
    private val ACCOUNT_REG_CODE_SERVICE = "/accountregcode"
    private val ACCOUNT_EMAIL_SERVICE = "/accountemail"
    private val IDENTITY_HYDRA_SERVICE = "/identityhydra"
    private val PASSWORD_SERVICE = "/password"
    private val STATUS_SERVICE = "/status"

    override val accountRegCodePollStatusUrl: (String) -> String = {
        "${baseUrl?.url?: it}$ACCOUNT_REG_CODE_SERVICE/$V1/accountregcode/poll"
    }
    override val accountRegCodePollStatusUrlV2: (String) -> String = {
        "${baseUrl?.url?: it}$ACCOUNT_REG_CODE_SERVICE/$V2/accountregcode/poll"
    }
    override val accountRegCodeUrl: (String) -> String = {
        "${baseUrl?.url?: it}$ACCOUNT_REG_CODE_SERVICE/$V1/accountregcode"
    }
    override val accountRegCodeUrlV2: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_REG_CODE_SERVICE/$V2/accountregcode"
    }
    override val activeSessionUrl: (String) -> String = {
        "${baseUrl?.url?: it}$ACCOUNT_SERVICE/devicereg/sessions"
    }
    /**
     * The {EMAIL} query placeholder is returned as written, because the function does no
     * substitution or encoding.
     */
    override val emailStatusUrl: (String) -> String = {
        "${baseUrl?.url?: it}$STATUS_SERVICE/$V1/status?email={EMAIL}"
    }
    override val emailSendUrl: (String) -> String = {
        "${baseUrl?.url?: it}$ACCOUNT_EMAIL_SERVICE/$V1/email/send"
    }
    /**
     * This route is versioned by a path suffix rather than by the V1/V2 segment. It gives
     * ".../account/token/exchange/v2", and the next property gives ".../v3".
     */
    override val exchangeTokenUrl: (String) -> String = {
        "${baseUrl?.url?: it}$ACCOUNT_SERVICE/token/exchange/v2"
    }
    override val exchangeTokenUrlV3: (String) -> String = {
        "${baseUrl?.url?: it}$ACCOUNT_SERVICE/token/exchange/v3"
    }
    override val updateJwtUrl: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_REG_CODE_SERVICE/$V1/accountregcode/jwt"
    }
    override val updateJwtUrlV2: (String) -> String = {
        "${baseUrl?.url?: it}$ACCOUNT_REG_CODE_SERVICE/$V2/accountregcode/jwt"
    }
    /**
     * Three path placeholders are left for the caller to fill, in the order site id, code, size.
     */
    override val generateQrCodeUrl: (String) -> String = {
        "${baseUrl?.url?: it}$ACCOUNT_REG_CODE_SERVICE/$V1/qr/regcode/{QR_SITE_ID}/{QR_CODE}/{QR_SIZE}"
    }
    override val linkUrl: (String) -> String = {
        "${baseUrl?.url?: it}$ACCOUNT_SERVICE/link"
    }
    override val linkUrlV2: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_SERVICE/link/v2"
    }
    override val loginUrl: (String) -> String = {
        "${baseUrl?.url?: it}$ACCOUNT_SERVICE/login"
    }
    override val loginUrlV2: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_SERVICE/login/v2"
    }
    override val logoutUrl: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_SERVICE/logout"
    }
    override val logoutUrlV2: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_SERVICE/logout/v2"
    }
    /**
     * The registration-code prefix appears again after the version, giving
     * "<base>/accountregcode/v2/accountregcode/oauth2/token".
     */
    override val magicLinkTokensUrl: (String) -> String = {
        "${baseUrl?.url?: it}$ACCOUNT_REG_CODE_SERVICE/$V2$ACCOUNT_REG_CODE_SERVICE/oauth2/token"
    }
    override val magicLinkUrl: (String) -> String =  {
        "${baseUrl?.url?: it}$IDP_SERVICE/$V1/oauth2/magiclink/code"
    }
    override val validateRegCodeUrl: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_REG_CODE_SERVICE/$V1/accountregcode/{REG_CODE}"
    }
    override val loginRegCodeUrl: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_REG_CODE_SERVICE/$V1/accountregcode/{REG_CODE}/profile"
    }
    override val setAccountRegCodeStatusUrl: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_REG_CODE_SERVICE/$V1/accountregcode/{REG_CODE}/status"
    }
    /**
     * The refresh token goes into the path itself through the {REFRESH_TOKEN} placeholder.
     */
    override val refreshTokenUrl: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_SERVICE/token/v2/{REFRESH_TOKEN}"
    }
    override val registerUrl: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_SERVICE/register"
    }
    override val registerUrlV2: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_SERVICE/register/v2"
    }
    override val resetUrl: (String) -> String =  {
        "${baseUrl?.url?: it}$PASSWORD_SERVICE/$V1/reset"
    }
    override val resetUrlV2: (String) -> String =  {
        "${baseUrl?.url?: it}$PASSWORD_SERVICE/$V2/reset"
    }
    override val profileFlagsUrl: (String) -> String =  {
        "${baseUrl?.url?: it}$IDP_SERVICE/$V1/profile/flags"
    }
    override val unlinkUrl: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_SERVICE/unlink"
    }
    override val unlinkUrlV2: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_SERVICE/unlink/v2"
    }
    /**
     * updateUrl and updateDeleteUrl build the same string, so both target
     * "<base>/accountops/v1/account/{PROFILE_ID}".
     */
    override val updateUrl: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_OPS_SERVICE/$V1/account/{PROFILE_ID}"
    }
    override val updateDeleteUrl: (String) -> String =  {
        "${baseUrl?.url?: it}$ACCOUNT_OPS_SERVICE/$V1/account/{PROFILE_ID}"
    }
    /**
     * This route has no version segment and yields "<base>/identityhydra/userinfo".
     */
    override val userInfoUrl: (String) -> String =  {
        "${baseUrl?.url?: it}$IDENTITY_HYDRA_SERVICE/userinfo"
    }
}
