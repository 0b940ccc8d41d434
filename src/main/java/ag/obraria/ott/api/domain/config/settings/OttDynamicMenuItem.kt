package ag.obraria.ott.api.domain.config.settings

import ag.obraria.ott.api.domain.config.navigation.OttDynamicMenuItemType
import ag.obraria.ott.api.domain.config.navigation.OttDynamicMenuTarget

data class OttDynamicMenuItem(
    val type: String,
    val title: String,
    val analyticsTitle: String?,
    val target: String?,
    val pageId: Int?,
    val url: String?,
    val visibility: OttDynamicMenuVisibility,
    val icon: String?,
) {
    /**
     * Enum value of the [type], or [OttDynamicMenuItemType.OTHER] if it is unknown.
     */
    val resolvedType: OttDynamicMenuItemType by lazy {
        // Matching is exact and case-sensitive; an unrecognised string maps to OTHER instead of
        // failing. The lazy delegate runs the scan at most once per instance.
        OttDynamicMenuItemType.entries.firstOrNull { it.value == type } ?: OttDynamicMenuItemType.OTHER
    }

    /**
     * Enum value of the [target], or [OttDynamicMenuTarget.OTHER] if it is unknown; null without a target.
     */
    val resolvedTarget: OttDynamicMenuTarget? by lazy {
        // A missing target stays null rather than OTHER, so callers can tell absent from
        // unrecognised.
        target?.let { t ->
            OttDynamicMenuTarget.entries.firstOrNull { it.value == t } ?: OttDynamicMenuTarget.OTHER
        }
    }
}
