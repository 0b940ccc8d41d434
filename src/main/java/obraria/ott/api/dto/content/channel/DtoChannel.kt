/*
 * Turns a decoded content entry tagged "channel" into an OttChannel domain object, keyed only by
 * its id.
 */
package obraria.ott.api.dto.content.channel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import obraria.ott.api.domain.content.OttContent
import obraria.ott.api.domain.content.channel.OttChannel
import obraria.ott.api.dto.content.DtoContent

@SerialName("channel")
@Serializable
data class DtoChannel(val id: Int?) : DtoContent() {
    override fun toDomain(language: String): OttContent? {
        return if (id != null) {
            OttChannel(id)
        } else {
            // A missing id gives null rather than a channel.
            null
        }
    }
}
