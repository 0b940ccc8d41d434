/*
 * Gathers a device id, two flags, optional linking strings, screen version strings and a header
 * map, then builds an AccountRegCodeRequestV2 from them. The fields and rules match
 * AccountRegCodeRequest. The Builder's setters fill private nullable fields, and create() hands
 * the Builder to the private constructor. That constructor reads each value once: deviceId is
 * required, missing flags become false and other missing strings stay null.
 * accountRegCodeRequestV2 applies a receiver lambda to a new Builder and returns the result of
 * create().
 */
package com.valroto.android.foxkit.profile.api.requests

private const val DEVICE_ID_REQUIRED = "deviceId must be set for a proper request to be formed."

class AccountRegCodeRequestV2 private constructor(builder: Builder) {

    /**
     * A missing deviceId stops construction with IllegalArgumentException carrying
     * DEVICE_ID_REQUIRED; no partly built request escapes.
     */
    val deviceId: String = builder.deviceId ?: throw IllegalArgumentException(DEVICE_ID_REQUIRED)
    /**
     * Unset and explicitly false both end up false here, for example when only setIsMvpd(true) was
     * called, isRegister is false.
     */
    val isRegister: Boolean = builder.isRegister ?: false
    val isMvpd: Boolean = builder.isMvpd ?: false

    /**
     * These values are copied as they stand at create() time; later setter calls on the Builder do
     * not change an existing request.
     */
    val mvpdId: String? = builder.mvpdId
    val linkedMvpd: String? = builder.linkedMvpd
    val unlinkedMvpd: String? = builder.unlinkedMvpd
    val linkingStatus: String? = builder.linkingStatus
    val selectedMvpdId: String? = builder.selectedMvpdId
    val firstScreenVersion: String? = builder.firstScreenVersion
    val secondScreenVersion: String? = builder.secondScreenVersion
    /**
     * The map itself is not copied, so the request and the Builder refer to one HashMap.
     */
    val headers: HashMap<String, String> = builder.headers

    /**
     * The string omits headers.
     */
    override fun toString() = "AccountRegCodeRequest {" +
            "deviceId='$deviceId', " +
            "isRegister='$isRegister', " +
            "isMvpd='$isMvpd', " +
            "mvpdId='$mvpdId', " +
            "linkedMvpd='$linkedMvpd', " +
            "unlinkedMvpd='$unlinkedMvpd', " +
            "linkingStatus='$linkingStatus', " +
            "selectedMvpdId='$selectedMvpdId', " +
            "firstScreenVersion='$firstScreenVersion', " +
            "secondScreenVersion='$secondScreenVersion'" +
            "}"

    /**
     * Setters use apply to return this Builder, allowing chained calls; repeating a setter
     * overwrites the earlier value.
     */
    class Builder {
        private var _deviceId: String? = null
        private var _isRegister: Boolean? = null
        private var _isMvpd: Boolean? = null
        private var _mvpdId: String? = null
        private var _linkedMvpd: String? = null
        private var _unlinkedMvpd: String? = null
        private var _linkingStatus: String? = null
        private var _selectedMvpdId: String? = null
        private var _firstScreenVersion: String? = null
        private var _secondScreenVersion: String? = null
        private var _headers: HashMap<String, String> = HashMap()

        /**
         * Internal getters give the constructor read access while the backing fields stay private.
         */
        internal val deviceId get() = _deviceId
        internal val isRegister get() = _isRegister
        internal val isMvpd get() = _isMvpd
        internal val mvpdId get() = _mvpdId
        internal val linkedMvpd get() = _linkedMvpd
        internal val unlinkedMvpd get() = _unlinkedMvpd
        internal val linkingStatus get() = _linkingStatus
        internal val selectedMvpdId get() = _selectedMvpdId
        internal val firstScreenVersion get() = _firstScreenVersion
        internal val secondScreenVersion get() = _secondScreenVersion
        internal val headers get() = _headers

        fun setDeviceId(deviceId: String) = apply { _deviceId = deviceId }
        fun setIsRegister(isRegister: Boolean) = apply { _isRegister = isRegister }
        fun setIsMvpd(isMvpd: Boolean) = apply { _isMvpd = isMvpd }
        fun setMvpdId(mvpdId: String) = apply { _mvpdId = mvpdId }

        fun setLinkedMvpd(linkedMvpd: String) = apply { _linkedMvpd = linkedMvpd }
        fun setUnlinkedMvpd(unlinkedMvpd: String) = apply { _unlinkedMvpd = unlinkedMvpd }
        fun setLinkingStatus(linkingStatus: String) = apply { _linkingStatus = linkingStatus }
        fun setSelectedMvpdId(selectedMvpdId: String) = apply { _selectedMvpdId = selectedMvpdId }

        fun setFirstScreenVersion(firstScreenVersion: String) = apply { _firstScreenVersion = firstScreenVersion }
        fun setSecondScreenVersion(secondScreenVersion: String) =
            apply { _secondScreenVersion = secondScreenVersion }

        /**
         * Swaps in the given map as a whole, dropping any earlier one.
         */
        fun setHeaders(headers: HashMap<String, String>) = apply { _headers = headers }

        fun create() = AccountRegCodeRequestV2(this)
    }
}

/**
 * The lambda runs with the Builder as receiver, so setters are called without a qualifier.
 */
fun accountRegCodeRequestV2(buildRequest: AccountRegCodeRequestV2.Builder.() -> Unit): AccountRegCodeRequestV2 {
    val builder = AccountRegCodeRequestV2.Builder()
    builder.buildRequest()
    return builder.create()
}
