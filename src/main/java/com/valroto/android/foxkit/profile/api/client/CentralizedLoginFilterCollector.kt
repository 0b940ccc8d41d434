package com.valroto.android.foxkit.profile.api.client

import kotlinx.coroutines.flow.FlowCollector

/**
 * Filters out any [FoxKitProfileApiClient.CentralizedCode] with a state that doesn't match newState
 */
internal class CentralizedLoginFilterCollector(
    private val collector: FlowCollector<FoxKitProfileApiClient.CentralizedCode>,
    private val newState: String
) : FlowCollector<FoxKitProfileApiClient.CentralizedCode> {
    /**
     * Values whose state differs from newState are dropped silently; the downstream collector
     * never sees them.
     */
    override suspend fun emit(value: FoxKitProfileApiClient.CentralizedCode) {
        if (value.state == newState) {
            collector.emit(value)
        }
    }
}
