/*
 * Body type of the BrazeApi export call, carrying a user list and a message.
 */
package ag.obraria.ott.core

data class ExportUserResponse(
    val users: List<User>,
    val message: String
)
