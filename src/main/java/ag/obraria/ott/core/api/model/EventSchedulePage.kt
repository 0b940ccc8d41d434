package ag.obraria.ott.core.api.model

/**
 * One page of the legacy "events" call (ApiService.events), paged like SchedulePage.
 */
data class EventSchedulePage(
    val data: List<Video.Event>,
    val links: SchedulePage.Links,
    val meta: SchedulePage.Meta
)
