package ag.obraria.ott.api.dto.content

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder

/**
 * The type is supplied by the caller, because no input is read here.
 */
internal class DtoUnknownContentDeserializer(
    private val type: String?
) : DeserializationStrategy<DtoUnknownContent> {

    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("Unknown module content", PrimitiveKind.STRING)

    /**
     * Builds the fallback content from the known type without reading from the decoder.
     */
    override fun deserialize(decoder: Decoder): DtoUnknownContent {
        // A null type is stored as the text "null", since DtoUnknownContent requires a non-null
        // type.
        return DtoUnknownContent(type = type ?: "null")
    }
}
