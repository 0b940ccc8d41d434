/*
 * Immutable record of one consent: its name, version and whether it was accepted.
 */
package obraria.ott.api.domain.register

public data class OttRegisterCleengConsent(
    val name: String,
    val version: String,
    val accepted: Boolean)
