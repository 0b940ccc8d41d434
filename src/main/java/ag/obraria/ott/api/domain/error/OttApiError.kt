/*
 * Carries an error message, a string map of errors, and an optional code.
 */
package ag.obraria.ott.api.domain.error

data class OttApiError(val error: String, val errors: Map<String, String>, val errorCode: String? = null)
