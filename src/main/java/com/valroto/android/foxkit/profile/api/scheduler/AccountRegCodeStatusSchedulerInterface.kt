/*
 * Marks the listener type for registration-code status polling, adding nothing to its base
 * interface.
 */
package com.valroto.android.foxkit.profile.api.scheduler

import com.valroto.android.foxkit.core.response.EmptyStateInfo

interface AccountRegCodeStatusSchedulerInterface<T: EmptyStateInfo>: BaseAccountRegCodeStatusSchedulerInterface<T>
