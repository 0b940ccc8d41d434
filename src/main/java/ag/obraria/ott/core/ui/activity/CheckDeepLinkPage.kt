/*
 * Opens the page a deep-link slug points to, preferring a navigation item with that slug and
 * falling back to fetching the page by slug from the API.
 */
package ag.obraria.ott.core.ui.activity

import ag.obraria.ott.api.OttApiBuilder
import ag.obraria.ott.api.domain.config.navigation.OttNavigation
import ag.obraria.ott.api.domain.page.OttPage
import ag.obraria.ott.core.api.model.Target
import ag.obraria.ott.core.api.model.TargetType
import ag.obraria.ott.core.transformV3ToV2

internal suspend fun MainActivity.checkDeepLinkPage(navigation: OttNavigation, fixedSlug: String) {
    val item = navigation.items.find { it.slug == fixedSlug }?.transformV3ToV2()
    // A matching item without a target falls through to the API lookup.
    item?.target?.let {
        startPage(it, item.id)
        return
    }
    // Slug is not part of the navigation, so look the page up directly
    val api = OttApiBuilder(app.ottDomain()).build()
    val page: OttPage? = try {
        api.getPage(fixedSlug)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
    page?.let {
        startPage(
            target = Target(
                type = TargetType.ContentPage, page_id = it.id
            )
        )
    }
}
