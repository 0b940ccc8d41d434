/*
 * Reads the stored XID entity through the repository for the client's context and returns it by
 * setting the ref's element, which is null when the repository has none.
 */
package com.valroto.android.foxkit.profile.api.client

import com.valroto.android.foxkit.profile.api.room.entity.XidEntity
import com.valroto.android.foxkit.profile.api.room.repository.XidDatabaseRepository
import kotlin.jvm.internal.Ref

internal suspend fun FoxKitProfileApiClient.loadXidEntity(xidEntity: Ref.ObjectRef<XidEntity?>) {
    val xidDatabaseRepository = XidDatabaseRepository.instance(context)
    xidEntity.element = xidDatabaseRepository.getXidEntity()
}
