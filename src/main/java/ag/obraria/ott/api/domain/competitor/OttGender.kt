package ag.obraria.ott.api.domain.competitor

/**
 * Gender associated with a competitor.
 *
 */
enum class OttGender {
    MALE,
    FEMALE,
    /**
     * OttCompetitor.gender cannot be null, so UNKNOWN is its only non-specific value.
     */
    UNKNOWN
}
