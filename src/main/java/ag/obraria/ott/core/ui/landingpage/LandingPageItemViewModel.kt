package ag.obraria.ott.core.ui.landingpage

/**
 * One page of the landing page pager: a feature's title, description and image URL.
 */
data class LandingPageItemViewModel(
    val title: String?,
    val description: String?,
    val imageUrl: String?
)
