/*
 * Exception type that carries only the message given at construction.
 */
package ag.obraria.ott.api.exception

class OttApiAppleSK2FinalizedException(message: String) : Exception(message)
