/*
 * Groups string-backed enums for environment, platform and operating system. Each constant's
 * toString returns its raw value, for example PRODUCTION gives "prod". Only Environment can be
 * parsed back from a raw value.
 */
package com.valroto.android.foxkit.profile.api.enums

class Enum {
    enum class Environment(private val value: String) {
        PRODUCTION("prod"),
        DEVELOPMENT("dev"),
        STAGING("stage"),
        TESTING("test"),
        UAT("uat"),
        CUSTOM("custom");

        override fun toString(): String {
            return value
        }

        companion object {
            /**
             * Matching is exact and case-sensitive against the raw value. Anything unmatched, such
             * as "Prod", falls back to DEVELOPMENT rather than failing.
             */
            fun frowRawValue(value: String): Environment  = (values().firstOrNull {
                it.value == value
            } ?: Environment.DEVELOPMENT)

        }
    }

    enum class Platform(private val value: String) {
        ANDROID("android"),
        FIRE_TV("fire_tv");

        override fun toString(): String {
            return value
        }
    }

    enum class OperatingSystem(private val value: String) {
        ANDROID_OS("android"),
        FIRE_OS("fire OS");

        override fun toString(): String {
            return value
        }
    }
}
