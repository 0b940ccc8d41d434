/*
 * Enumerates SDK and rules event sub types whose toString yields the stored label, so END_TO_END
 * prints as RulesTotal.
 */
package com.valroto.android.foxkit.common.analytics.enums

/**
 * Event sub type enum
 */
enum class EventSubType(private val value: String) {
    SDK_INIT("SdkInit"),
    SDK_USAGE("SdkUsage"),
    GET_RULES_REMOTE("RulesRemote"),
    GET_RULES_LOCAL("RulesLocal"),
    PATTERNS("RulesPatterns"),
    EVALUATOR("RulesEvaluator"),
    END_TO_END("RulesTotal");

    override fun toString() = value
}
