/*
 * Data-class exception bundling a status code, status description and error; its message is
 * error.error.
 */
package ag.obraria.ott.api.exception

import ag.obraria.ott.api.domain.error.OttApiError

data class OttApiException(
    val statusCode: Int,
    val statusDescription: String,
    val error: OttApiError,
) : Exception(error.error)
