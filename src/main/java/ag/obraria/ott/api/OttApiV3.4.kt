package ag.obraria.ott.api

import ag.obraria.ott.api.domain.content.OttContent
import ag.obraria.ott.api.domain.locale.OttLocale
import ag.obraria.ott.api.domain.module.OttGetModuleContentsParams
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.content.DtoContent
import ag.obraria.ott.api.dto.locale.DtoCleengLocale
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

internal class OttApiV3 private constructor(
    private val deviceCategory: OttDeviceCategory,
    private val userProvider: OttApiUserProvider?
) : OttApi {

    companion object

    private var language: String? = null

    override suspend fun getModuleContents(params: OttGetModuleContentsParams): List<OttContent> {
        val client: HttpClient = getClient()

        val url = baseUrl()
        // Set the base URL first and then append to it; url(String) replaces the whole URL, so
        // calling it after the builder would discard the path and query.
        val statement = client.prepareGet {
            url(url)
            url {
                appendPathSegments("modules", "${params.moduleId}", "contents")
                parameter("filter[deviceCategory]", deviceCategory.id)
                // Filter fields left null are not sent at all.
                params.filter?.let { filter ->
                    filter.isSchedule?.let {
                        parameter("filter[isSchedule]", it)
                    }
                    filter.onlyPastContents?.let {
                        parameter(
                            "filter[onlyPastContents]",
                            it
                        )
                    }
                    filter.dateTimeFrom?.let {
                        parameter("filter[dateTimeFrom]", it)
                    }
                    filter.dateTimeTo?.let {
                        parameter("filter[dateTimeTo]", it)
                    }
                    // parameter() appends, so a custom key matching a fixed filter name sends that
                    // name twice.
                    filter.custom.forEach { (key, value) ->
                        parameter("filter[${key}]", value)
                    }
                }
                params.limit?.let {
                    parameter("limit", it.toInt())
                }
                params.page?.let {
                    parameter("page", it.toInt())
                }
            }
        }
        val response: HttpResponse = statement.execute()
        if (!response.status.isSuccess()) {
            // A non-2xx status goes to onError with the status code and reason phrase before the
            // body is decoded.
            onError(errorCode = response.status.value, errorDescription = response.status.description)
        }
        return response
            .body<DtoApiResponse<List<DtoContent>>>()
            .data
            .mapNotNull { dto -> dto.toDomain(language) }
    }

    override suspend fun getLocale(): OttLocale {
        val userProviderPath = userProviderPath()

        val client: HttpClient = getClient()

        val url = baseUrl()
        val statement = client.prepareGet {
            url(url)
            url {
                appendPathSegments(
                    userProviderPath,
                    "locales"
                )
            }
        }
        val response: HttpResponse = statement.execute()
        if (!response.status.isSuccess()) {
            // Error bodies are read as generic JSON so the parsed API error can travel with the
            // status in OttApiException.
            val jsonBody = response.body<JsonElement>()
            val error = jsonBody.let { OttApiErrorParser().parse(it) }
            throw OttApiException(
                errorCode = response.status.value,
                errorDescription = response.status.description,
                apiError = error
            )
        }
        // Only the Cleeng locale shape is decoded; NHL and OAuth throw IllegalStateException
        // through error().
        return when (userProvider) {
            OttApiUserProvider.Cleeng -> response
                .body<DtoCleengLocale>()
                .toDomain()
            OttApiUserProvider.NHL -> error("User provider ${userProvider.name} not supported yet")
            OttApiUserProvider.OAuth -> error("User provider ${userProvider.name} not supported yet")
            null -> onError()
        }
    }

}
