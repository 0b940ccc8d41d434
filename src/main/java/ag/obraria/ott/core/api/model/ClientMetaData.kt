/*
 * Holds a client's id and optional name, with an optional parent's id and name.
 */
package ag.obraria.ott.core.api.model

data class ClientMetaData(
    val id: Int,
    val name: String?,
    val parent: Parent?
) {
    data class Parent(
        val id: Int,
        val name: String?
    )
}
