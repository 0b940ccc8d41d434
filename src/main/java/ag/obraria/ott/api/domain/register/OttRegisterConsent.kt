/*
 * Holds one consent entry: its name, its version and whether it was accepted.
 */
package ag.obraria.ott.api.domain.register

data class OttRegisterConsent(val name: String, val version: String, val accepted: Boolean)
