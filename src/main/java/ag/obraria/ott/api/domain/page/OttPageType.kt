/*
 * Lists the kinds of page: ContentPage, with Unknown as the only other value.
 */
package ag.obraria.ott.api.domain.page

enum class OttPageType {
    ContentPage,
    Unknown
}
