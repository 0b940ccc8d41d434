/*
 * Holds four nullable user-state flags, which OttDynamicMenuItem carries as its visibility.
 */
package ag.obraria.ott.api.domain.config.settings

data class OttDynamicMenuVisibility(
    val userHasSubscription: Boolean?,
    val userHasTransaction: Boolean?,
    val userLoggedIn: Boolean?,
    val userLoggedInWithMvpd: Boolean?,
)
