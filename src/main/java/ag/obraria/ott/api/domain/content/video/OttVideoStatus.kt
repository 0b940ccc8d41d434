/*
 * Video statuses, each paired with a module-internal integer id.
 */
package ag.obraria.ott.api.domain.content.video

enum class OttVideoStatus(internal val id: Int)
{
    Created(1),
    Announced(2),
    Live(3),
    Delivered(4),
    Error(5)
}
