package com.valroto.android.foxkit.profile.api.client.internal.model

import com.valroto.android.foxkit.profile.api.model.Receipt

/**
 * A login body; GenericLoginDtoSerializer writes its receipts keyed by store.
 */
abstract class GenericLoginDto {
    abstract val receipts: List<Receipt>
}
