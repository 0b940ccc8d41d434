/*
 * Turns a licence validation response body into a pair of a validity flag and a message.
 */
package ag.obraria.avvplayer.player.licencing

import ag.obraria.avvplayer.task.parser.AVVParser
import org.json.JSONObject

class LicenceValidationResponseParser : AVVParser<Pair<Boolean, String>> {

    override fun parse(input: String): Pair<Boolean, String> {
        println(input)
        try {
            with (JSONObject(input)) {
                // Accepts two response shapes. A success boolean gives an empty message. With a
                // status string, only allowed counts as valid, and any other status carries the
                // message field. Any other body is invalid with a fixed message, and non-JSON
                // input lands in the catch.
                return when {
                    has("success") -> getResult(getBoolean("success"))
                    has("status") -> {
                        getResult(
                            valid = (getString("status") == "allowed"),
                            message = if (getString("status") == "allowed") "" else optString("message", "")
                        )
                    }
                    else -> getResult(false, unknownResponseMessage)
                }
            }
        } catch (e: Exception) {
            return Pair(false, invalidResponseMessage)
        }
    }

    private fun getResult(valid: Boolean, message: String = "") = Pair(valid, message)

    private val unknownResponseMessage = "Licence Validation Response is unknown."
    private val invalidResponseMessage = "Licence Validation Response is invalid."
}
