/*
 * Builds Ktor HTTP clients on a supplied engine, sharing one Json setup that reads polymorphic
 * content by a discriminator field. Each call to build makes a new client with a user agent, JSON
 * content negotiation and, only when showLogs is set, full request logging. Content values whose
 * type matches no registered subclass go to a fallback deserializer instead of failing.
 */
package ag.obraria.ott.api

import ag.obraria.ott.api.dto.content.DtoContent
import ag.obraria.ott.api.dto.content.DtoUnknownContentDeserializer
import ag.obraria.ott.api.dto.content.collection.DtoCollection
import ag.obraria.ott.api.dto.content.epg.DtoEpgChannel
import ag.obraria.ott.api.dto.content.promo.DtoMiniVerticalPromotion
import ag.obraria.ott.api.dto.content.promo.DtoPromo
import ag.obraria.ott.api.dto.content.schedule.DtoSchedule
import ag.obraria.ott.api.dto.content.tab.DtoTab
import ag.obraria.ott.api.dto.content.tournament.DtoTournament
import ag.obraria.ott.api.dto.content.tournament.DtoTournamentBanner
import ag.obraria.ott.api.dto.content.video.DtoVideo
import ag.obraria.ott.api.dto.event.DtoEvent
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

class OttHttpClientBuilder(
    private val engine: HttpClientEngine,
    private val showLogs: Boolean,
    private val userAgent: String?,
) {

    companion object {
        /**
         * Held in the companion, so every builder and internal caller shares the same
         * configuration.
         */
        internal val json: Json = Json {
            prettyPrint = false
            // Fields the DTOs don't declare are skipped rather than raising an error.
            ignoreUnknownKeys = true
            isLenient = true
            allowSpecialFloatingPointValues = false
            // A null or unknown enum value for a non-null field with a default is replaced by that
            // default.
            coerceInputValues = true
            encodeDefaults = true
            allowStructuredMapKeys = false
            classDiscriminator = "type"
            // Null properties are left out when encoding, and a missing nullable field decodes as
            // null.
            explicitNulls = false
            // Polymorphic DtoContent values are identified by the value of their moduleContentType
            // field.
            classDiscriminator = "moduleContentType"
            serializersModule = SerializersModule {
                polymorphic(DtoContent::class) {
                    subclass(DtoVideo::class, DtoVideo.serializer())
                    subclass(DtoCollection::class, DtoCollection.serializer())
                    subclass(DtoEpgChannel::class, DtoEpgChannel.serializer())
                    subclass(DtoPromo::class, DtoPromo.serializer())
                    subclass(DtoEvent::class, DtoEvent.serializer())
                    subclass(DtoTab::class, DtoTab.serializer())
                    subclass(DtoSchedule::class, DtoSchedule.serializer())
                    subclass(DtoTournament::class, DtoTournament.serializer())
                    subclass(DtoMiniVerticalPromotion::class, DtoMiniVerticalPromotion.serializer())
                    subclass(DtoTournamentBanner::class, DtoTournamentBanner.serializer())

                    // Runs for any discriminator value that matches no subclass above, receiving
                    // that value or null.
                    defaultDeserializer { DtoUnknownContentDeserializer(it) }
                }
            }
        }
    }

    fun build(): HttpClient {
        return HttpClient(engine) {
            install(UserAgent) {
                // Without a userAgent, the plugin's own default agent header is kept.
                userAgent?.let { agent = it }
            }
            install(ContentNegotiation) {
                json(json)
            }
            if (showLogs) {
                install(Logging) {
                    logger = httpLogger
                    // ALL logs headers and bodies as well as request lines.
                    level = LogLevel.ALL
                }
            }
        }
    }

}
