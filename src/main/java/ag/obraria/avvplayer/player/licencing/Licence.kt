/*
 * Records the outcome of a licence check with its timestamp and message. It converts itself to and
 * from a JSON string for storage, and fromSettings reads the same three keys that toSettings
 * writes.
 */
package ag.obraria.avvplayer.player.licencing

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.json.JSONObject

class Licence(
    val checkedAt: Long,
    val valid: Boolean,
    val message: String = ""
) {

    fun toSettings(): String {
        val json = JSONObject()

        json.put("checkedAt", checkedAt)
        json.put("licenceValid", valid)
        json.put("message", message)

        return json.toString()
    }

    /**
     * Equality and hash use only checkedAt and valid, so two licences that differ only in message
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Licence && checkedAt == other.checkedAt && valid == other.valid
    }

    override fun hashCode() = checkedAt.hashCode() * 31 + valid.hashCode()

    override fun toString(): String {
        return "Licence checkedAt ${printDate(checkedAt)} -> ${if (valid) "valid" else "invalid"} ($message)"
    }

    private fun printDate(millis: Long) =
        DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS").print(DateTime(millis))

    companion object {

        // Missing keys fall back to 0, false and an empty message. Text that is not a JSON object
        // yields an invalid licence checked at time 0 instead of throwing.
        fun fromSettings(jsonString: String): Licence {
            return try {
                val json = JSONObject(jsonString)
                val checkedAt = json.optLong("checkedAt", 0)
                val valid = json.optBoolean("licenceValid", false)
                val message = json.optString("message", "")

                Licence(checkedAt, valid, message)
            } catch (e: Exception) {
                Licence(checkedAt = 0L, valid = false, message = "Invalid JSON from SharedPreferences")
            }
        }
    }
}
