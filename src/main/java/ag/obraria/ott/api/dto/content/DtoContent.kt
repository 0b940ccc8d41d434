package ag.obraria.ott.api.dto.content

import ag.obraria.ott.api.domain.content.OttContent
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

/**
 * Represent base class for all dtos.
 * */
@Polymorphic
@Serializable
abstract class DtoContent {

    /**
     * Mapper method to map the dto to the domain class.
     *
     * @param [language] To which the content should be mapped.
     * @return [OttContent], or null when the dto holds no usable content
     * */
    abstract fun toDomain(language: String): OttContent?
}
