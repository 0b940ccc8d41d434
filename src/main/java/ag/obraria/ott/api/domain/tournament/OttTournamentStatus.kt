/*
 * Maps raw tournament status strings to enum entries, falling back to UNKNOWN.
 */
package ag.obraria.ott.api.domain.tournament

enum class OttTournamentStatus(internal val value: String) {
    UPCOMING("upcoming"), ACTIVE("active"), COMPLETED("completed"), UNKNOWN("");

    companion object {
        // Unrecognised status strings map to UNKNOWN
        internal fun fromString(value: String): OttTournamentStatus {
            // Exact, case-sensitive match against each entry's value, so "Active" gives UNKNOWN.
            return entries.firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
