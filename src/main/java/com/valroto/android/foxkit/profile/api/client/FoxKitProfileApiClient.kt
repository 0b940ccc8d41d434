package com.valroto.android.foxkit.profile.api.client

/**
 * 0xF6 is 246 and 0x165 is 357. They must stay distinct so login and logout results can be told
 * apart.
 */
const val CHROME_CUSTOM_TAB_LOGIN_REQUEST_CODE = 0xF6
const val CHROME_CUSTOM_TAB_LOGOUT_REQUEST_CODE = 0x165
/**
 * The Z is a literal, so timestamps must be formatted in UTC, or the suffix will misstate the
 * zone.
 */
const val DEFAULT_TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

private const val TAG = "FoxKitProfileApiClient"

/**
 * Renaming this preferences file, or any key below, leaves values stored under the old name
 * unreadable.
 */
private const val SHARED_PREFERENCES_NAME = "com.valroto.android.foxkit.profile.api.client.FoxKitProfileApiClient"
const val SELECTED_ENV = "SELECTED_ENV"
private const val TD_TOKEN = "tdToken"
private const val TD_EXPIRATION = "tdExpiration"
private const val V3_CALLED_KEY = "V3 CALLED"
private const val REFRESH_TOKEN_HINT = "refresh_token_hint"

private const val RUNTIME_EXCEPTION_LIFECYCLE = "Failed to start accountregcode/poll. You are required to add a lifecycle observer in onCreate() and remove this observer in onDestroy()/onDetach(). For example, 'foxKitAuthApiClient.addLifecycleObserver(this)' and 'foxKitAuthApiClient.removeLifecycleObserver(this)'"
private const val RUNTIME_EXCEPTION_START_ACCOUNT_REG_CODE_POLL_BACKGROUND = "Failed to start /accountregcode/poll. Start /accountregcode/poll request should not be called when associated lifecycle is in background."
private const val RUNTIME_EXCEPTION_STOP_ACCOUNT_REG_CODE_POLL = "Failed to stop /accountregcode/poll. This service is currently not active."

private const val EXCEPTION_RETRIEVE_QR_CODE = "Failed to retrieve QR code."

private const val HEADER_KEY_AUTHORIZATON = "Authorization"
private const val HEADER_KEY_X_USER_AUTH = "x-fox-userauth"
private const val HEADER_KEY_X_DELEGATED_AUTH_FLOW = "x-delegated-auth-flow"
private const val HEADER_KEY_X_FOX_DMA = "x-fox-dma"
private const val HEADER_KEY_X_USER_DEVICE_IP = "x-fox-user-device-ip"
private const val HEADER_KEY_X_USER_LOCATION = "x-fox-user-location"
private const val HEADER_KEY_X_FOX_CLIENT = "x-fox-client"
private const val HEADER_KEY_X_SIGNATURE_ENABLE = "x-signature-enabled"
private const val HEADER_KEY_X_FOX_APIKEY = "x-fox-apikey"
private const val HEADER_KEY_X_EXPERIMENT_GROUP = "x-fox-experiment-group"
private const val HEADER_KEY_X_FOX_COHORTS = "x-fox-cohorts"
private const val HEADER_VALUE_TRUE = "true"
private const val LR_ENVELOPE = "lrEnvelope"
private const val GRAPH_ID = "graphId"
private const val LR_EXPIRATION = "lrExpiration"
private const val ARID = "arid"
private const val ARID_EXPIRATION = "aridExpiration"
private const val DOMAINS = "domains"
private const val QUERY_PARAM_LIMIT = "limit"
