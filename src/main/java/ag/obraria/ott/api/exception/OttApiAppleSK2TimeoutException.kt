/*
 * Exception type with no message or cause; the class alone signals the condition.
 */
package ag.obraria.ott.api.exception

class OttApiAppleSK2TimeoutException : Exception()
