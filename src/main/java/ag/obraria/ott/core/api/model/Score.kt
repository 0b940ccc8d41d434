/*
 * Holds one score entry: number, sequence, type, and points as text.
 */
package ag.obraria.ott.core.api.model

data class Score(val number: Int, val sequence: Int, val points: String, val type: String)
