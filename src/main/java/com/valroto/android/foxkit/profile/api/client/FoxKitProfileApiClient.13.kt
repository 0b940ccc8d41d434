package com.valroto.android.foxkit.profile.api.client

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import com.valroto.android.foxkit.common.client.BaseApiClient
import com.valroto.android.foxkit.common.http.request.HttpMethod
import com.valroto.android.foxkit.common.http.request.HttpRequest
import com.valroto.android.foxkit.common.http.request.RequestPayload
import com.valroto.android.foxkit.common.http.response.ResponseItem
import com.valroto.android.foxkit.core.http.HttpStatusCode
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.valroto.android.foxkit.core.response.FoxKitResponse
import com.valroto.android.foxkit.core.response.FoxKitResponseCallback
import com.valroto.android.foxkit.profile.api.annotation.DeprecatedInfo
import com.valroto.android.foxkit.profile.api.client.internal.CentralizedRefresher
import com.valroto.android.foxkit.profile.api.client.internal.adapter.adapt
import com.valroto.android.foxkit.profile.api.client.internal.adapter.toDTO
import com.valroto.android.foxkit.profile.api.configuration.ProfileClientConfiguration
import com.valroto.android.foxkit.profile.api.configuration.baseurl.BaseUrl
import com.valroto.android.foxkit.profile.api.requests.EmailStatusRequest
import com.valroto.android.foxkit.profile.api.requests.ExchangeTokenRequest
import com.valroto.android.foxkit.profile.api.requests.ExchangeTokenV3Request
import com.valroto.android.foxkit.profile.api.requests.LinkAccountRequest
import com.valroto.android.foxkit.profile.api.requests.QrCodeGeneratorRequest
import com.valroto.android.foxkit.profile.api.requests.SendVerificationEmailRequest
import com.valroto.android.foxkit.profile.api.requests.UnlinkAccountRequest
import com.valroto.android.foxkit.profile.api.responses.EmailStatusResponse
import com.valroto.android.foxkit.profile.api.responses.QrCodeGeneratorResponse
import com.valroto.android.foxkit.profile.api.responses.RefreshTokenResponse
import com.valroto.android.foxkit.profile.api.responses.SendVerificationEmailResponse
import com.valroto.android.foxkit.profile.api.responses.UnlinkAccountResponse
import com.valroto.android.foxkit.profile.api.responses.UserResponse
import java.net.URL
import java.util.concurrent.Executors

// Excerpt: this file shows part of the class FoxKitProfileApiClient. This part holds the
// token exchange, QR code, email and account link/unlink requests. Members used here and
// declared elsewhere include:
//   fun <T> jsonPayload(payload: T): RequestPayload.StringRequestPayload
//   private fun refreshToken(clientId, headers, overrideCentralizedBaseUrl, localRefresher)
//   private fun exchangeTokenCallback(timeMillisStart, id, client): FoxKitResponseCallback<UserResponse?>
/**
 * An implementation of [FoxKitProfileApiInterface] that enables SDK consumers to interact with the
 * Profile API endpoints.
 *
 * This class serves as a concrete implementation of the [FoxKitProfileApiInterface], facilitating
 * the invocation of the Profile API endpoints offering methods to exchange tokens, create QR codes,
 * check and verify emails and link or unlink accounts for an Android client.
 */
class FoxKitProfileApiClient :
    BaseApiClient<ProfileClientConfiguration>(),
    FoxKitProfileApiInterface {
    /**
     * Must be assigned before any request method runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var profileClientConfiguration: ProfileClientConfiguration
    /**
     * Used whenever a call passes no base-URL override, and by every refresh. It must be
     * initialised before either happens.
     */
    private lateinit var centralizedBaseUrl: BaseUrl

    /**
     * When this is null, the "already called" check in exchangeTokenV3 never passes, so every V3
     * call hits the network.
     */
    internal var sharedPreferences: SharedPreferences? = null

    /**
     * Raised only through a Failure response, when a repeat V3 exchange finds no TokenManager.
     */
    class TokenExchangeException(override val message: String) : Exception(message)

    override fun exchangeToken(
        request: ExchangeTokenRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        /**
         * The body is empty, so the exchange depends entirely on the merged headers.
         */
        val httpRequest =
            HttpRequest(
                endpointUrl = profileClientConfiguration.exchangeTokenUrl,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                payload = RequestPayload.EmptyRequestPayload
            )

        // Define the response handling and execute request
        okHttpRequestExecutor.apply {
            // Only idToken is taken from the response, and only when it is non-null. A null value
            // keeps the previous token.
            val httpResponseCallback =
                getHttpResponseCallback(
                    superFallbackResponse = UserResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    endPointIdentifierString = EndpointIdentifier.EXCHANGE_TOKEN.toString(),
                    targetClass = UserResponse::class.java,
                    handleSuccessAction = { _: HttpStatusCode, userResponse: UserResponse ->
                        userResponse.idToken?.let { tokenManager?.idToken = it }
                    }
                )

            execute(httpRequest = httpRequest, httpResponseCallback = httpResponseCallback)
        }
    }

    override fun exchangeTokenV3(
        request: ExchangeTokenV3Request,
        response: (FoxKitResponse<RefreshTokenResponse>) -> Unit
    ) {
        // The V3 exchange runs unless the "V3 CALLED" flag is stored as true. When
        // sharedPreferences is null or the flag is missing, getBoolean falls back to false, so
        // every call goes to the network. Nothing in this method writes the flag.
        val shouldCallV3 = sharedPreferences?.getBoolean("V3 CALLED", false) != true
        if (shouldCallV3) {
            Log.d("exchangeTokenV3", "Requesting v3 token exchange")
            val httpRequest =
                HttpRequest(
                    endpointUrl = profileClientConfiguration.refreshTokenUrlV3,
                    httpMethod = HttpMethod.POST,
                    headers = getHeaders(request.headers),
                    payload = RequestPayload.StringRequestPayload(
                        "application/json; charset=utf-8",
                        gson.toJson(request.toDTO())
                    )
                )

            // Define the response handling and execute request
            okHttpRequestExecutor.apply {
                // Adapts the consumer's single lambda to the callback type. Success and failure
                // each produce exactly one FoxKitResponse.
                val httpResponseCallback =
                    getHttpResponseCallback(
                        superFallbackResponse = RefreshTokenResponse.EMPTY,
                        foxKitResponseCallback = object : FoxKitResponseCallback<RefreshTokenResponse>() {
                            override fun handleSuccess(
                                responseCode: HttpStatusCode,
                                responseObject: RefreshTokenResponse?,
                                endpoint: String,
                                headers: Map<String, String>
                            ) {
                                response(
                                    FoxKitResponse.Success(
                                        responseCode = responseCode,
                                        responseObject = responseObject,
                                        endpoint = endpoint,
                                        headers = headers
                                    )
                                )
                            }

                            override fun handleFailure(
                                errorItem: FoxKitErrorItem,
                                endpoint: String,
                                headers: Map<String, String>
                            ) {
                                response(
                                    FoxKitResponse.Failure(
                                        errorItem = errorItem,
                                        endpoint = endpoint,
                                        headers = headers
                                    )
                                )
                            }
                        },
                        endPointIdentifierString = EndpointIdentifier.EXCHANGE_TOKEN.toString(),
                        targetClass = RefreshTokenResponse::class.java,
                        handleSuccessAction = { httpStatusCode: HttpStatusCode, responseData: RefreshTokenResponse ->
                            // Store the returned tokens in the TokenManager
                            tokenManager?.apply {
                                // Tokens are stored only on a 200 OK. Any other success status
                                // leaves the TokenManager unchanged, although the caller still
                                // receives the parsed body through handleSuccess.
                                if (httpStatusCode == HttpStatusCode.OK) {
                                    accessToken = responseData.accessToken
                                    refreshToken = responseData.refreshToken
                                    // A missing expiration is stored as 0. The refresher's
                                    // shouldDequeue check then treats the token as already
                                    // expired.
                                    tokenExpiration = responseData.tokenExpiration ?: 0
                                    idToken = responseData.idToken

                                    // The refresher is replaced on every successful V3 exchange.
                                    // It keeps this request's clientId, headers and base-URL
                                    // override for later refreshes.
                                    refresher = CentralizedRefresher().apply {
                                        clientId = request.clientId
                                        headers = request.headers
                                        overrideCentralizedBaseUrl = request.overrideCentralizedBaseUrl
                                    }
                                }
                            }
                        }
                    )

                execute(httpRequest = httpRequest, httpResponseCallback = httpResponseCallback)
            }
        } else {
            // The flag is set, so no request is made. The answer is built from whatever the
            // TokenManager already holds, and those fields may be empty if no exchange has stored
            // them. The response reports 200 OK and echoes the request headers.
            Log.d("refreshTokenV3", "Returning existing tokens")
            // A Failure carrying TokenExchangeException is returned only when there is no
            // TokenManager to read the tokens from.
            tokenManager?.let {
                response(
                    FoxKitResponse.Success(
                        responseCode = HttpStatusCode.OK,
                        responseObject = RefreshTokenResponse(
                            accessToken = it.accessToken,
                            refreshToken = it.refreshToken,
                            tokenExpiration = it.tokenExpiration,
                            idToken = it.idToken
                        ),
                        endpoint = EndpointIdentifier.EXCHANGE_TOKEN.name,
                        headers = request.headers
                    )
                )
            } ?: response(
                FoxKitResponse.Failure(
                    errorItem =
                    FoxKitErrorItem.GenericErrorItem(
                        TokenExchangeException(
                            message = "exchangeTokenV3 has already been called for this session. Please " +
                                "use your existing tokens."
                        )
                    )
                )
            )
        }
    }

    /**
     * Creates a QR code for the specified QR code generator request.
     *
     * @param request The request holding the site ID, registration code and image size of the QR code.
     * @param foxKitResponseCallback The response to provide the result of the method invocation to.
     */
    @Deprecated(
        level = DeprecationLevel.WARNING,
        message = "This method will be removed in a future release",
        replaceWith =
        ReplaceWith(
            "createQrCode(qrCodeUrl: String, foxKitResponseCallback: FoxKitResponseCallback<QrCodeGeneratorResponse>?"
        )
    )
    override fun createQrCode(
        request: QrCodeGeneratorRequest,
        foxKitResponseCallback: FoxKitResponseCallback<QrCodeGeneratorResponse>?
    ) {
        // The requested size is clamped to 100..1000. For example, 50 becomes 100, 1500 becomes
        // 1000 and 500 stays 500.
        val imgSize =
            if (request.size < 100) {
                100
            } else if (request.size > 1000) {
                1000
            } else {
                request.size
            }

        // The URL is built on the caller's thread, outside the try block. A template that does not
        // form a valid URL throws MalformedURLException to the caller instead of reaching the
        // callback.
        val url =
            URL(
                profileClientConfiguration.generateQrCodeUrl
                    .replace("{QR_SITE_ID}", request.siteId.toString())
                    .replace("{QR_CODE}", request.regCode)
                    .replace("{QR_SIZE}", imgSize.toString())
            )

        // Execute within an Executor
        val executor = Executors.newSingleThreadExecutor()
        // Download and decode run on a newly created single-thread executor. The callback is
        // therefore invoked on that worker thread, not the caller's.
        executor.submit {
            try { // Catch errors in decoding Bitmap
                // decodeStream returns null rather than throwing for data it cannot decode. The
                // catch block sees network and I/O errors and failures from the handling below.
                val img = BitmapFactory.decodeStream(url.openStream())

                // The Bitmap is wrapped in a JSON string with a synthetic 200 status, so the
                // result passes through the same valid-response handling as the HTTP endpoints.
                val responseItem =
                    ResponseItem.StringResponseItem(
                        HttpStatusCode.fromStatusCode(200),
                        QrCodeGeneratorResponse(img).toJsonString()
                    )

                responseItem.handleValidHttpResponse(
                    fallbackResponse = QrCodeGeneratorResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    targetClass = QrCodeGeneratorResponse::class.java,
                    endpointIdentifier = EndpointIdentifier.QR_CODE_GENERATOR.toString()
                )
            } catch (e: Exception) {
                // The callback always receives the same generic message. The underlying exception
                // is only printed.
                e.printStackTrace()
                handleNonHttpFailure(Exception("Failed to retrieve QR code."), foxKitResponseCallback)
            }
        }
    }

    /**
     * Provide the QR code Bitmap from the provided Url
     *
     * @param qrCodeUrl The qr code image url from [AccountRegCodeResponse.qrCodeUrl]
     */
    override fun createQrCode(qrCodeUrl: String): Bitmap? {
        // This blocks on the network in the calling thread. Any exception, including a malformed
        // URL, I/O failure or NetworkOnMainThreadException on Android's main thread, is turned
        // into null.
        return try {
            BitmapFactory.decodeStream(URL(qrCodeUrl).openStream())
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Provide the QR code image url from the provided data.
     *
     * @param [request] of type [QrCodeGeneratorRequest]
     * @return [String] of url
     */
    @Deprecated(
        message = "This will be removed in a future release. qrCodeUrl will be provided by AccountRegCodeResponse",
        level = DeprecationLevel.WARNING,
        replaceWith = ReplaceWith("createQrCode(qrCodeUrl: String)")
    )
    override fun getQRCodeURL(request: QrCodeGeneratorRequest): String {
        // Same 100..1000 clamp as createQrCode. For example, 2000 becomes 1000.
        val imgSize =
            if (request.size < 100) {
                100
            } else if (request.size > 1000) {
                1000
            } else {
                request.size
            }

        // Wrapping the result in URL makes an invalid result throw MalformedURLException.
        // generateQrCodeUrl returns the same substituted string without this check.
        return URL(
            profileClientConfiguration.generateQrCodeUrl
                .replace("{QR_SITE_ID}", request.siteId.toString())
                .replace("{QR_CODE}", request.regCode)
                .replace("{QR_SIZE}", imgSize.toString())
        ).toString()
    }

    /**
     * Provide the QR code image url from the provided data.
     *
     * @param [request] of type [QrCodeGeneratorRequest]
     * @return [String] of url
     */
    @Deprecated(
        message = "This will be removed in a future release. qrCodeUrl will be provided by AccountRegCodeResponse",
        level = DeprecationLevel.WARNING,
        replaceWith = ReplaceWith("createQrCode(qrCodeUrl: String)")
    )
    override fun generateQrCodeUrl(request: QrCodeGeneratorRequest): String {
        // Same 100..1000 clamp. For example, 0 becomes 100.
        val imgSize =
            if (request.size < 100) {
                100
            } else if (request.size > 1000) {
                1000
            } else {
                request.size
            }
        // The raw substituted template is returned without being parsed as a URL.
        return profileClientConfiguration.generateQrCodeUrl
            .replace("{QR_SITE_ID}", request.siteId.toString())
            .replace("{QR_CODE}", request.regCode)
            .replace("{QR_SIZE}", imgSize.toString())
    }

    /**
     * Creates a QR code URL for centralized linking experiences
     * */
    override fun createCentralizedQRCodeURL(
        siteId: String,
        regCode: String,
        imgSize: Int,
        overrideCentralizedBaseUrl: BaseUrl?
    ): String {
        // Clamped to 100..1000 like the other QR builders. For example, 5 becomes 100 and 4000
        // becomes 1000.
        val size = imgSize.coerceAtMost(1000).coerceAtLeast(100)

        // The override base URL wins over the configured centralizedBaseUrl. appendPath encodes
        // each segment, so a "/" inside siteId or regCode stays within one segment.
        return Uri.parse("${(overrideCentralizedBaseUrl ?: centralizedBaseUrl).url}/accountregcode/v1/qr/regcode")
            .buildUpon()
            .appendPath(siteId)
            .appendPath(regCode)
            .appendPath(size.toString())
            .build()
            .toString()
    }

    /**
     * Performs a GET call to the configured email status endpoint in order to obtain the email
     * status of the provided email.
     *
     * @param request which holds the email address to check
     * @param foxKitResponseCallback the consumer callback to be invoked with the provided response
     */
    override fun getEmailStatus(
        request: EmailStatusRequest,
        foxKitResponseCallback: FoxKitResponseCallback<EmailStatusResponse>?
    ) {
        val httpRequest =
            HttpRequest(
                endpointUrl = profileClientConfiguration.emailStatusUrl.replace("{EMAIL}", request.email),
                httpMethod = HttpMethod.GET,
                headers = getHeaders(request.headers),
                payload = RequestPayload.EmptyRequestPayload
            )

        okHttpRequestExecutor.apply {
            val httpResponseCallback =
                getHttpResponseCallback(
                    superFallbackResponse = EmailStatusResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    endPointIdentifierString = EndpointIdentifier.EMAIL_STATUS.toString(),
                    targetClass = EmailStatusResponse::class.java
                )

            execute(httpRequest = httpRequest, httpResponseCallback = httpResponseCallback)
        }
    }

    /**
     * Makes a POST call to the configured email send endpoint in order to send a verification email
     * to the provided email for FoxKit Profile verification.
     *
     * @param [request] which holds the email address to send a verification to
     * @param [foxKitResponseCallback] the consumer callback to be invoked with the provided response
     */
    override fun sendVerificationEmail(
        request: SendVerificationEmailRequest,
        foxKitResponseCallback: FoxKitResponseCallback<SendVerificationEmailResponse>?
    ) {
        val httpRequest =
            HttpRequest(
                endpointUrl = profileClientConfiguration.emailSendUrl,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                payload = jsonPayload(request.adapt())
            )

        // Define the response handling and execute request
        okHttpRequestExecutor.apply {
            val httpResponseCallback =
                getHttpResponseCallback(
                    superFallbackResponse = SendVerificationEmailResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    endPointIdentifierString = EndpointIdentifier.EMAIL_SEND.toString(),
                    targetClass = SendVerificationEmailResponse::class.java
                )

            execute(httpRequest = httpRequest, httpResponseCallback = httpResponseCallback)
        }
    }

    /**
     * Makes a POST call to the configured link endpoint for linking an account.
     *
     * @param request the request that contains all necessary information for linking an account
     * @param foxKitResponseCallback the consumer callback to be invoked with the user response
     */
    @DeprecatedInfo(forRemoval = true, since = "2.10.0")
    @Deprecated(
        message =
        "This method of registration with email verification has been deprecated. " +
            "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#linkAccountV2} is " +
            "the new method to be used for linking accounts.",
        replaceWith =
        ReplaceWith(
            "unlinkAccountV2(request: LinkAccountRequest, " +
                "foxKitAccountResponseCallback: FoxKitResponseCallback<LinkAccountResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#linkAccountV2"
        )
    )
    override fun linkAccount(
        request: LinkAccountRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val httpRequest =
            HttpRequest(
                endpointUrl = profileClientConfiguration.linkUrl,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                payload = jsonPayload(request.adapt())
            )

        // Define the response handling and execute request
        okHttpRequestExecutor.apply {
            val httpResponseCallback =
                getHttpResponseCallback(
                    superFallbackResponse = UserResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    endPointIdentifierString = EndpointIdentifier.LINK.toString(),
                    targetClass = UserResponse::class.java,
                    handleSuccessAction = { _: HttpStatusCode, userResponse: UserResponse ->
                        if (shouldCentralizedExchangeOccur()) {
                            // The client id is chosen by comparing the base URL with
                            // AMST_BASE_URL. Every other base URL, including custom ones, gets
                            // clientIdProd.
                            val clientId =
                                if (profileClientConfiguration.baseUrl == ProfileClientConfiguration.AMST_BASE_URL) {
                                    profileClientConfiguration.clientIdAmsterdam
                                } else {
                                    profileClientConfiguration.clientIdProd
                                }

                            // Establish the TokenManager for storing the tokens from the authorization process
                            tokenManager?.apply {
                                // Each successful link installs a new refresher. Its shouldDequeue
                                // compares tokenExpiration, in seconds, with the current time
                                // converted from milliseconds to seconds. With tokenExpiration =
                                // 1000 and a clock of 999_500 ms, the check is 1000 - 999 = 1 > 0,
                                // so it dequeues. At 1_000_000 ms the check gives 0 and it does
                                // not.
                                refresher =
                                    CentralizedRefresher(
                                        tokenCallback =
                                        object : CentralizedRefresher.TokenCallback {
                                            override fun onRefreshTokenRequested() {
                                                // Refreshes always use the configured
                                                // centralizedBaseUrl and default headers, not the
                                                // link request's headers. When the TokenManager has
                                                // no refresher at that moment, a fresh
                                                // CentralizedRefresher is passed instead.
                                                refreshToken(
                                                    clientId = clientId,
                                                    headers = getHeaders(),
                                                    overrideCentralizedBaseUrl = centralizedBaseUrl,
                                                    localRefresher =
                                                    refresher
                                                        ?: CentralizedRefresher()
                                                )
                                            }

                                            override fun onExchangeTokenRequested() {
                                                // A re-exchange sends only the default headers. Its
                                                // result goes through exchangeTokenCallback, which
                                                // is stamped with the time the request started.
                                                exchangeToken(
                                                    ExchangeTokenRequest(
                                                        headers = getHeaders()
                                                    ),
                                                    exchangeTokenCallback(
                                                        timeMillisStart = System.currentTimeMillis(),
                                                        id = Uri.parse("/"),
                                                        client = this@FoxKitProfileApiClient
                                                    )
                                                )
                                            }
                                        },
                                        shouldDequeue = {
                                            tokenExpiration - System.currentTimeMillis() / 1000 > 0
                                        },
                                        requestExecutor = centralizedApiClient.getEnqueuingExecutor(),
                                    )
                            }

                            // This runs after the refresher is installed. A null idToken in the
                            // link response keeps the previously stored one.
                            userResponse.idToken?.let { tokenManager?.idToken = it }
                        }
                    }
                )

            execute(httpRequest = httpRequest, httpResponseCallback = httpResponseCallback)
        }
    }

    /**
     * Makes a POST call to the configured link V2 endpoint for linking an account.
     *
     * @param request the request that contains all necessary information for linking an account
     * @param foxKitResponseCallback the consumer callback to be invoked with the user response
     */
    override fun linkAccountV2(
        request: LinkAccountRequest,
        foxKitResponseCallback: FoxKitResponseCallback<UserResponse>?
    ) {
        val httpRequest =
            HttpRequest(
                endpointUrl = profileClientConfiguration.linkUrlV2,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                payload = jsonPayload(request.adapt())
            )

        // Define the response handling and execute request
        okHttpRequestExecutor.apply {
            val httpResponseCallback =
                getHttpResponseCallback(
                    superFallbackResponse = UserResponse.EMPTY,
                    foxKitResponseCallback = foxKitResponseCallback,
                    endPointIdentifierString = EndpointIdentifier.LINK_V2.toString(),
                    targetClass = UserResponse::class.java,
                    handleSuccessAction = { _: HttpStatusCode, userResponse: UserResponse ->
                        if (shouldCentralizedExchangeOccur()) {
                            // Same client-id choice as linkAccount: only AMST_BASE_URL maps to
                            // clientIdAmsterdam.
                            val clientId =
                                if (profileClientConfiguration.baseUrl == ProfileClientConfiguration.AMST_BASE_URL) {
                                    profileClientConfiguration.clientIdAmsterdam
                                } else {
                                    profileClientConfiguration.clientIdProd
                                }

                            // Establish the TokenManager for storing the tokens from the authorization process
                            tokenManager?.apply {
                                // Mirrors linkAccount. Each successful V2 link replaces the
                                // refresher, and tokenExpiration is compared in seconds against
                                // the current time in milliseconds divided by 1000.
                                refresher =
                                    CentralizedRefresher(
                                        tokenCallback =
                                        object : CentralizedRefresher.TokenCallback {
                                            override fun onRefreshTokenRequested() {
                                                // Uses centralizedBaseUrl and default headers. When
                                                // no refresher is set, a new empty
                                                // CentralizedRefresher is passed.
                                                refreshToken(
                                                    clientId = clientId,
                                                    headers = getHeaders(),
                                                    overrideCentralizedBaseUrl = centralizedBaseUrl,
                                                    localRefresher =
                                                    refresher
                                                        ?: CentralizedRefresher()
                                                )
                                            }

                                            override fun onExchangeTokenRequested() {
                                                // Only the default headers are sent. Headers from
                                                // the link request are not carried into the
                                                // re-exchange.
                                                exchangeToken(
                                                    ExchangeTokenRequest(
                                                        headers = getHeaders()
                                                    ),
                                                    exchangeTokenCallback(
                                                        timeMillisStart = System.currentTimeMillis(),
                                                        id = Uri.parse("/"),
                                                        client = this@FoxKitProfileApiClient
                                                    )
                                                )
                                            }
                                        },
                                        shouldDequeue = {
                                            tokenExpiration - System.currentTimeMillis() / 1000 > 0
                                        },
                                        requestExecutor = centralizedApiClient.getEnqueuingExecutor(),
                                    )
                            }

                            // Stored only inside the centralized branch. A null idToken leaves the
                            // existing value in place.
                            userResponse.idToken?.let { tokenManager?.idToken = it }
                        }
                    }
                )

            execute(httpRequest = httpRequest, httpResponseCallback = httpResponseCallback)
        }
    }

    /**
     * Makes a POST call to the configured unlink endpoint for unlinking an account.
     *
     * @param request which holds the information for unlinking the account
     * @param foxKitAccountResponseCallback the consumer callback to be invoked for the success or
     * failure of the method invocation
     */
    @DeprecatedInfo(forRemoval = true, since = "2.10.0")
    @Deprecated(
        message =
        "This method of registration with email verification has been deprecated. " +
            "{@link com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#unlinkAccountV2} is " +
            "the new method to be used for unlinking accounts.",
        replaceWith =
        ReplaceWith(
            "unlinkAccountV2(request: UnlinkAccountRequest, " +
                "foxKitAccountResponseCallback: FoxKitResponseCallback<UnlinkAccountResponse>?)",
            "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiInterface#unlinkAccountV2"
        )
    )
    override fun unlinkAccount(
        request: UnlinkAccountRequest,
        foxKitAccountResponseCallback: FoxKitResponseCallback<UnlinkAccountResponse>?
    ) {
        // Unlinking leaves the TokenManager untouched. Only the consumer callback sees the result.
        val httpRequest =
            HttpRequest(
                endpointUrl = profileClientConfiguration.unlinkUrl,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                payload = jsonPayload(request.adapt())
            )

        // Define the response handling and execute request
        okHttpRequestExecutor.apply {
            val httpResponseCallback =
                getHttpResponseCallback(
                    superFallbackResponse = UnlinkAccountResponse.EMPTY,
                    foxKitResponseCallback = foxKitAccountResponseCallback,
                    endPointIdentifierString = EndpointIdentifier.UNLINK.toString(),
                    targetClass = UnlinkAccountResponse::class.java,
                )

            execute(httpRequest = httpRequest, httpResponseCallback = httpResponseCallback)
        }
    }

    /**
     * Makes a POST call to the configured unlink V2 endpoint for unlinking an account.
     *
     * @param request which holds the information for unlinking the account
     * @param foxKitAccountResponseCallback the consumer callback to be invoked for the success or
     * failure of the method invocation
     */
    override fun unlinkAccountV2(
        request: UnlinkAccountRequest,
        foxKitAccountResponseCallback: FoxKitResponseCallback<UnlinkAccountResponse>?
    ) {
        // Same as unlinkAccount apart from the V2 URL and endpoint identifier. Stored tokens are
        // not changed.
        val httpRequest =
            HttpRequest(
                endpointUrl = profileClientConfiguration.unlinkUrlV2,
                httpMethod = HttpMethod.POST,
                headers = getHeaders(request.headers),
                payload = jsonPayload(request.adapt())
            )

        // Define the response handling and execute request
        okHttpRequestExecutor.apply {
            val httpResponseCallback =
                getHttpResponseCallback(
                    superFallbackResponse = UnlinkAccountResponse.EMPTY,
                    foxKitResponseCallback = foxKitAccountResponseCallback,
                    endPointIdentifierString = EndpointIdentifier.UNLINK_V2.toString(),
                    targetClass = UnlinkAccountResponse::class.java,
                )

            execute(httpRequest = httpRequest, httpResponseCallback = httpResponseCallback)
        }
    }
}
