/*
 * Data class wrapping a user's custom attributes, with generated equality and copy.
 */
package ag.obraria.ott.core

data class User(
    val custom_attributes: CustomAttributes
)
