/*
 * Holds one nullable BTN attribute, which may be absent.
 */
package ag.obraria.ott.core

data class CustomAttributes(
    val BTN: String?
)
