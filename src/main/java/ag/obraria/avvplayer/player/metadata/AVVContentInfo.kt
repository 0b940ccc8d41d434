/*
 * Holds descriptive metadata about a piece of content as fifteen mutable string properties, and it
 * can only be created through the nested Builder because the constructor is private. Each builder
 * setter stores one value and returns the builder itself, so calls can be chained in any order.
 * Any property that is never set reaches the built object as an empty string. The properties stay
 * writable on the instance after build.
 */
package ag.obraria.avvplayer.player.metadata

import ag.obraria.avvplayer.config.AVVConfigItem

/**
 * The private constructor forces callers through Builder, which fills every argument positionally.
 */
class AVVContentInfo private constructor(
    var sports: String,
    var organization: String,
    var league: String,
    var competition: String,
    var season: String,
    var pool: String,
    var round: String,
    var court: String,
    var gender: String,
    var stage: String,
    var division: String,
    var mediaType: String,
    var commentator: String,
    var teamA: String,
    var teamB: String
) : AVVConfigItem<AVVContentInfo> {
    /**
     * Collects values one at a time; the same builder can be reused, and each build call produces
     * a new instance from its current values.
     */
    class Builder() {
        /**
         * Every builder field starts as an empty string, so build never needs null checks.
         */
        private var sports: String = ""
        /**
         * This builder field is spelled organisation and is passed into the organization property.
         */
        private var organisation: String = ""
        private var league: String = ""
        private var competition: String = ""
        private var season: String = ""

        private var pool: String = ""
        private var round: String = ""
        private var court: String = ""
        private var gender: String = ""
        private var stage: String = ""
        private var division: String = ""
        private var mediaType: String = ""
        private var commentator: String = ""
        private var teamA: String = ""
        private var teamB: String = ""


        /**
         * apply returns this builder, which lets setter calls chain, for example
         * Builder().sports(a).teamA(b).build().
         */
        fun sports(value: String) = apply {
            sports = value
        }

        fun organisation(value: String) = apply {
            organisation = value
        }

        fun league(value: String) = apply {
            league = value
        }

        fun competition(value: String) = apply {
            competition = value
        }

        fun season(value: String) = apply {
            season = value
        }

        fun pool(value: String) = apply {
            pool = value
        }

        fun round(value: String) = apply {
            round = value
        }

        fun court(value: String) = apply {
            court = value
        }

        fun gender(value: String) = apply {
            gender = value
        }

        fun stage(value: String) = apply {
            stage = value
        }

        fun division(value: String) = apply {
            division = value
        }

        fun mediaType(value: String) = apply {
            mediaType = value
        }

        fun commentator(value: String) = apply {
            commentator = value
        }

        fun teamB(value: String) = apply {
            teamB = value
        }

        fun teamA(value: String) = apply {
            teamA = value
        }

        /**
         * The arguments are matched by position to the constructor, and all of them are Strings,
         * so reordering them would still compile but would put values into the wrong properties.
         */
        fun build() = AVVContentInfo(
            sports, organisation, league, competition, season,
            pool, round, court, gender, stage, division, mediaType,
            commentator, teamA, teamB
        )
    }
}
