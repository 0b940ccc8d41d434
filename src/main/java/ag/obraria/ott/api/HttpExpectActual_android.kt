package ag.obraria.ott.api

import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.logging.ANDROID
import io.ktor.client.plugins.logging.Logger

/**
 * The platform parts of the client: the OkHttp engine, and a logger writing to Logcat.
 */
internal val httpEngineFactory: HttpClientEngineFactory<*>
    get() = OkHttp

internal val httpLogger: Logger
    get() = Logger.ANDROID
