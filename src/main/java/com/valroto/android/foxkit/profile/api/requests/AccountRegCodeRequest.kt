/*
 * Collects the inputs for a registration-code call through a fluent Builder and freezes them into
 * an AccountRegCodeRequest. Setters only write the Builder's private fields. create() passes the
 * Builder itself to the private constructor, which reads those fields through the internal
 * getters. The constructor rejects a missing deviceId, turns unset flags into false and leaves
 * other unset fields null. The accountRegCodeRequest function runs a configuration lambda on a
 * fresh Builder and then calls create().
 */
package com.valroto.android.foxkit.profile.api.requests

private const val DEVICE_ID_REQUIRED = "deviceId must be set for a proper request to be formed."

class AccountRegCodeRequest private constructor(builder: Builder) {

    /**
     * If setDeviceId was never called, construction throws IllegalArgumentException, so
     * accountRegCodeRequest { setIsRegister(true) } fails before any request exists.
     */
    val deviceId: String = builder.deviceId ?: throw IllegalArgumentException(DEVICE_ID_REQUIRED)
    /**
     * The Builder keeps Boolean? so it can tell unset from false, but the request folds both into
     * false; unset isRegister and setIsRegister(false) give equal requests.
     */
    val isRegister: Boolean = builder.isRegister ?: false
    val isMvpd: Boolean = builder.isMvpd ?: false

    val mvpdId: String? = builder.mvpdId
    val linkedMvpd: String? = builder.linkedMvpd
    val unlinkedMvpd: String? = builder.unlinkedMvpd
    val linkingStatus: String? = builder.linkingStatus
    val selectedMvpdId: String? = builder.selectedMvpdId
    val firstScreenVersion: String? = builder.firstScreenVersion
    val secondScreenVersion: String? = builder.secondScreenVersion
    /**
     * The request keeps the same HashMap instance the Builder held, so later writes to that map
     * through either object show up in the request.
     */
    val headers: HashMap<String, String> = builder.headers

    /**
     * Headers are left out of this string.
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
     * Every setter returns the Builder through apply, so calls chain; calling a setter twice keeps
     * the last value.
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
         * Replaces the default empty map with the caller's map instead of merging into it.
         */
        fun setHeaders(headers: HashMap<String, String>) = apply { _headers = headers }

        /**
         * Can be called repeatedly; each call builds a new request from the current Builder state,
         * and all of them share one headers map.
         */
        fun create() = AccountRegCodeRequest(this)
    }
}

/**
 * Any exception thrown inside the lambda or by create() reaches the caller unchanged.
 */
fun accountRegCodeRequest(buildRequest: AccountRegCodeRequest.Builder.() -> Unit): AccountRegCodeRequest {
    val builder = AccountRegCodeRequest.Builder()
    builder.buildRequest()
    return builder.create()
}
