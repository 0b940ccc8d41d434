/*
 * Converts page DTOs into domain pages. Nested competitor, styling and options are converted only
 * when present and are left null otherwise.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.page.OttPage
import ag.obraria.ott.api.domain.page.OttPageOptions
import ag.obraria.ott.api.domain.page.OttPageType
import ag.obraria.ott.api.dto.page.DtoPage
import ag.obraria.ott.api.dto.page.DtoPageOptions
import ag.obraria.ott.api.dto.page.DtoPageType

fun DtoPage.toDomain(): OttPage {
    // A missing or rejected id becomes -1, and a missing name or slug becomes an empty string.
    return OttPage(
        id = this.id?.positiveOrNull() ?: -1,
        name = this.name ?: "",
        slug = this.slug ?: "",
        competitor = this.competitor?.toDomain(),
        styling = this.styling?.toDomain(),
        options = this.options?.toDomain()
    )
}

fun DtoPageType.toDomain(): OttPageType {
    // Only id 1 maps to ContentPage. Any other id, null included, gives Unknown.
    return when(this.id) {
        1 -> OttPageType.ContentPage
        else -> OttPageType.Unknown
    }
}

fun DtoPageOptions.toDomain(): OttPageOptions {
    return OttPageOptions(
        showTitle = this.showTitle
    )
}
