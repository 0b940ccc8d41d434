/*
 * Wraps a flow of centralized codes so that collectors see only codes whose state equals newState,
 * filtering as the source emits.
 */
package com.valroto.android.foxkit.profile.api.client

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filters out any [FoxKitProfileApiClient.CentralizedCode] with a state that doesn't match newState
 */
internal class CentralizedLoginFilterFlow(
    private val source: Flow<FoxKitProfileApiClient.CentralizedCode>,
    private val newState: String
) : Flow<FoxKitProfileApiClient.CentralizedCode> {
    override suspend fun collect(collector: FlowCollector<FoxKitProfileApiClient.CentralizedCode>) {
        // Each collect subscribes to the source anew.
        source.collect(CentralizedLoginFilterCollector(collector, newState))
    }
}
