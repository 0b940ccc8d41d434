package ag.obraria.ott.api

import ag.obraria.ott.api.domain.mvpd.OttMvpdProvider
import ag.obraria.ott.api.domain.mvpd.OttMvpdProvidersResponse
import ag.obraria.ott.api.dto.DtoApiResponse
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess

class OttApiV3(private val deviceCategory: OttDeviceCategory) : OttApi {

    /**
     * Unlike selectedMvpd, this sends no device-category filter.
     */
    override suspend fun mvpd(): List<OttMvpdProvider> {
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("mvpd", "providers")
            }
        }
        // Thrown before decoding, so the body is only parsed for 2xx responses.
        if (!response.status.isSuccess()) {
            onError(response.status.value, response.status.description)
        }
        return response.body<DtoApiResponse<List<OttMvpdProvider>>>().data
    }

    override suspend fun selectedMvpd(selectedMvpd: String): List<OttMvpdProvider> {
        val response = getClient().get(baseUrl()) {
            url {
                appendPathSegments("mvpd", "providers")
                // Query parameters are set on the request builder
                parameter("selectedMvpd", selectedMvpd)
                parameter("filter[deviceCategory]", deviceCategory.id)
            }
        }
        if (!response.status.isSuccess()) {
            onError(response.status.value, response.status.description)
        }
        // The outer data is the OttMvpdProvidersResponse, whose own data holds the provider list.
        return response.body<DtoApiResponse<OttMvpdProvidersResponse>>().data.data
    }

    /**
     * Returns Nothing by throwing through error(), so a failed status never reaches body decoding.
     * Both callers pass code and description, so the fallback message only appears if either is
     * null.
     */
    private fun onError(errorCode: Int? = null, errorDescription: String? = null): Nothing {
        val apiError = if (errorCode != null && errorDescription != null) {
            "OttApiError: code=$errorCode, description=$errorDescription"
        } else {
            "User provider not set"
        }

        error(apiError)
    }

    companion object
}
