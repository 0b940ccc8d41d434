package ag.obraria.ott.api

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.error.OttApiError
import ag.obraria.ott.api.domain.translation.OttTranslations
import ag.obraria.ott.api.dto.DtoApiResponse
import ag.obraria.ott.api.dto.content.video.DtoVideo
import ag.obraria.ott.api.dto.translation.DtoTranslation
import ag.obraria.ott.api.exception.OttApiException
import ag.obraria.ott.api.parser.OttApiErrorParser
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.HttpResponse
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import kotlinx.serialization.json.JsonElement

// This file shows part of the OttApiV3 class: the video, campus-user and
// translation lookups, which build a request, send it and turn the response
// into domain objects or an API error.
//
// Members used here, declared in other parts:
//   private fun baseUrl(): String
//   private val client: HttpClient
//   private fun userProviderPath(): String
class OttApiV3 : OttApi {

    companion object

    private var language: String

    override suspend fun getVideo(id: Int): OttVideo {
        val response: HttpResponse = client.prepareGet(baseUrl()) {
            url {
                appendPathSegments("contents", id.toString())
            }
        }.execute()

        return when (response.status.isSuccess()) {
            true -> {
                val videoDto: DtoApiResponse<DtoVideo> = response.body()
                videoDto.data.toDomain(language)
            }

            false -> {
                // Any non-success status is read as a JSON error body and thrown along with its
                // status code and description.
                val error: OttApiError = OttApiErrorParser().parse(response.body<JsonElement>())
                throw OttApiException(response.status.value, response.status.description, error)
            }
        }
    }

    override suspend fun isCampusUser(): Boolean {
        val providerPath = userProviderPath()
        val response: HttpResponse = client.prepareGet(baseUrl()) {
            url {
                appendPathSegments(providerPath, "user")
            }
        }.execute()
        // The status is never checked, so an error response without this header reports false;
        // only the exact value "1" yields true.
        return response.headers["x-campus-user"] == "1"
    }

    override suspend fun getTranslations(group: Int?): OttTranslations {
        val response: HttpResponse = client.prepareGet(baseUrl()) {
            url {
                appendPathSegments("catalogue", "translations", "download")
                // With a null group no filter is sent, so every group's translations are
                // requested.
                group?.let { parameter("filter[group]", it) }
            }
        }.execute()

        return when (response.status.isSuccess()) {
            true -> {
                val translationsDto: DtoApiResponse<List<DtoTranslation>> = response.body()
                val translations = translationsDto.data

                val defaultTranslations = mutableMapOf<String, String>()
                val allLanguagesTranslations = mutableMapOf<String, Map<String, String>>()

                // Entries with a null or blank key are skipped, and a later entry with the same
                // key overwrites an earlier one.
                translations.forEach { translation ->
                    val key = translation.key
                    if (!key.isNullOrBlank()) {
                        val translationsForKey = translation.translations
                        // The current language's text wins; if it is absent or null, the entry's
                        // default text is used instead.
                        val value = translationsForKey?.get(language)
                            ?: translation.default

                        // A key with neither a language text nor a default is left out of the
                        // default map but can still appear in the all-languages map.
                        if (value != null) {
                            defaultTranslations[key] = value
                        }

                        if (translationsForKey != null) {
                            // Convert DTO format (Map<String, String?>) to domain format (Map<String, String>);
                            // missing texts become empty strings
                            allLanguagesTranslations[key] = translationsForKey.map { (lang, text) ->
                                lang to (text ?: "")
                            }.toMap()
                        }
                    }
                }

                OttTranslations(defaultTranslations, allLanguagesTranslations)
            }

            false -> {
                val error: OttApiError = OttApiErrorParser().parse(response.body<JsonElement>())
                throw OttApiException(response.status.value, response.status.description, error)
            }
        }
    }
}
