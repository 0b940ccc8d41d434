package ag.obraria.ott.api.dto.content

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.json.JsonDecoder

/**
 * The type is supplied by the caller, because no input is read here.
 */
internal class DtoUnknownContentDeserializer(
    private val type: String?
) : DeserializationStrategy<DtoUnknownContent> {

    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("Unknown module content", PrimitiveKind.STRING)

    /**
     * Builds the fallback content from the known type. The item's JSON is read and dropped, so
     * the list decoding goes on after it.
     */
    override fun deserialize(decoder: Decoder): DtoUnknownContent {
        (decoder as? JsonDecoder)?.decodeJsonElement()
        // A null type is stored as the text "null", since DtoUnknownContent requires a non-null
        // type.
        return DtoUnknownContent(type = type ?: "null")
    }
}
