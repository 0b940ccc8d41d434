/*
 * Sealed user type; its nested Cleeng subclass carries a campus-user flag.
 */
package ag.obraria.ott.api.domain.user

sealed class OttUser {
    class Cleeng(val isCampusUser: Boolean) : OttUser()
}
