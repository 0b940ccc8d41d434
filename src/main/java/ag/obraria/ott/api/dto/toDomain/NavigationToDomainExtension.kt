/*
 * Converts navigation DTOs into domain navigation objects, filling each missing value with a
 * default. Missing lists become empty lists, missing or rejected ids become -1, and missing text
 * becomes an empty string. The top-level conversion passes the language down to items, side
 * entries and bottom items. Tree items recurse through their children without a language.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.config.navigation.OttNavigation
import ag.obraria.ott.api.domain.config.navigation.OttNavigationBottomItem
import ag.obraria.ott.api.domain.config.navigation.OttNavigationItem
import ag.obraria.ott.api.domain.config.navigation.OttNavigationSideItem
import ag.obraria.ott.api.domain.config.navigation.OttNavigationSideSectionItem
import ag.obraria.ott.api.dto.positiveOrNull
import ag.obraria.ott.api.dto.config.navigation.DtoNavigation
import ag.obraria.ott.api.dto.config.navigation.DtoNavigationBottomItem
import ag.obraria.ott.api.dto.config.navigation.DtoNavigationItem
import ag.obraria.ott.api.dto.config.navigation.DtoNavigationTreeItem
import ag.obraria.ott.api.dto.config.navigation.DtoNavigationTreeSection

/**
 * A missing landing page id, or one that positiveOrNull rejects, becomes -1. Here -1 stands for no
 * usable landing page.
 */
fun DtoNavigation.toDomain(language: String): OttNavigation {
    return OttNavigation(
        items = this.items?.map { it.toDomain(language) } ?: listOf(),
        sideItems = this.tree?.map { it.toDomain(language) } ?: listOf(),
        bottomItems = this.bottom?.map { it.toDomain(language) } ?: listOf(),
        landingPageId = this.landingPage?.positiveOrNull() ?: -1
    )
}

/**
 * The name falls back from the requested language to "en", then to whichever entry the map yields
 * first, then to an empty string. For example, translations de=Start and en=Home with language fr
 * give Home.
 */
fun DtoNavigationBottomItem.toDomain(language: String): OttNavigationBottomItem {
    return OttNavigationBottomItem(
        id = this.id?.positiveOrNull() ?: -1,
        name = this.translations?.get(language) ?: this.translations?.get("en") ?: this.translations?.entries?.firstOrNull()?.value ?: "",
        icon = this.icon ?: ""
    )
}

/**
 * The name uses the same fallback as bottom items. Styling stays null when the DTO has none.
 */
fun DtoNavigationItem.toDomain(language: String): OttNavigationItem {
    return OttNavigationItem(
        id = this.id?.positiveOrNull() ?: -1,
        name = this.translations?.get(language) ?: this.translations?.get("en") ?: this.translations?.entries?.firstOrNull()?.value ?: "",
        slug = this.slug ?: "",
        icon = this.icon ?: "",
        logo = this.logo ?: "",
        url = this.url ?: "",
        target = this.target ?: "",
        styling = this.styling?.toDomain()
    )
}

/**
 * Children are converted recursively with no language, so tree items keep only ids. A null
 * children list ends the recursion with an empty list.
 */
fun DtoNavigationTreeItem.toDomain(): OttNavigationSideItem {
    return OttNavigationSideItem(
        id = this.navigationItem?.positiveOrNull() ?: -1,
        children = this.children?.map { it.toDomain() } ?: listOf()
    )
}

/**
 * The title uses the same language fallback as items, but the section's tree items are converted
 * without a language.
 */
fun DtoNavigationTreeSection.toDomain(language: String): OttNavigationSideSectionItem {
    return OttNavigationSideSectionItem(
        title = this.translations?.get(language) ?: this.translations?.get("en") ?: this.translations?.entries?.firstOrNull()?.value ?: "",
        items = this.items?.map { it.toDomain() } ?: listOf()
    )
}
