/*
 * Gathers the values of an XID event into a request object through a nested builder. Callers set
 * any subset of values on XIDEventRequest.Builder with chained setters, then call create, which
 * passes the builder to the private constructor. The constructor reads each builder field once
 * into the request's properties. The top-level xidEventRequest function wraps these steps so that
 * a lambda with the builder as receiver does the setting, and any value left unset stays null.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.enums.Enum

/**
 * The constructor is private, so instances come only from Builder.create or from xidEventRequest.
 */
class XIDEventRequest private constructor(builder: Builder) {

    /**
     * Every field starts as null and can change only through its setter, because the setters are
     * private; the internal getters let the enclosing class read the fields while it is
     * constructed.
     */
    class Builder {

        internal var origin: String? = null
            private set
        internal var scheme: String? = null
            private set
        internal var originBu: String? = null
            private set
        internal var eventType: String? = null
            private set
        internal var dcgProfileId: String? = null
            private set
        internal var segmentAnonymousId: String? = null
            private set
        internal var advertisingId: String? = null
            private set
        internal var usPrivacy: String? = null
            private set
        internal var xid: String? = null
            private set
        internal var manufacturerId: String? = null
            private set
        internal var lastKnownProfileId: String? = null
            private set
        internal var environment: Enum.Environment? = null
            private set
        internal var customUrl: String? = null
            private set
        internal var deviceType: String? = null
            private set

        /**
         * Each setter assigns its value and returns the same builder through apply, so calls can
         * chain; if a setter is called twice, the last value is kept.
         */
        fun setOrigin(origin: String): Builder = apply { this.origin = origin }

        fun setScheme(scheme: String): Builder = apply { this.scheme = scheme }

        fun setOriginBu(originBu: String): Builder = apply { this.originBu = originBu }

        fun setEventType(eventType: String): Builder = apply { this.eventType = eventType }

        fun setDCGProfileId(dcgProfileId: String): Builder = apply { this.dcgProfileId = dcgProfileId }

        fun setSegmentAnonymousId(segmentAnonymousId: String): Builder = apply {
            this.segmentAnonymousId = segmentAnonymousId
        }

        fun setAdvertisingId(advertisingId: String): Builder = apply { this.advertisingId = advertisingId }

        fun setUsPrivacy(usPrivacy: String): Builder = apply { this.usPrivacy = usPrivacy }

        fun setXID(xid: String): Builder = apply { this.xid = xid }

        fun setManufacturerId(manufacturerId: String): Builder = apply { this.manufacturerId = manufacturerId }

        fun setLastKnownProfileId(lastKnownProfileId: String): Builder = apply {
            this.lastKnownProfileId = lastKnownProfileId
        }

        /**
         * There is no default environment here: if setEnvironment is never called, the request
         * carries null.
         */
        fun setEnvironment(environment: Enum.Environment): Builder = apply {
            this.environment = environment
        }

        fun setCustomUrl(customUrl: String): Builder = apply { this.customUrl = customUrl }

        fun setDeviceType(deviceType: String): Builder = apply { this.deviceType = deviceType }

        /**
         * The request reads the values when it is constructed, so later setter calls on this
         * builder do not change a request already created, and the builder can be used for another
         * create.
         */
        fun create() = XIDEventRequest(this)
    }

    /**
     * Each property takes the value the builder field holds at the moment of construction.
     */
    val origin = builder.origin
    val scheme = builder.scheme
    val originBu = builder.originBu
    val eventType = builder.eventType
    val dcgProfileId = builder.dcgProfileId
    val segmentAnonymousId = builder.segmentAnonymousId
    val advertisingId = builder.advertisingId
    val usPrivacy = builder.usPrivacy
    val xid = builder.xid
    val manufacturerId = builder.manufacturerId
    val lastKnownProfileId = builder.lastKnownProfileId
    val environment = builder.environment
    val customUrl = builder.customUrl
    /**
     * Unlike the other properties, deviceType is a var, so it can be reassigned on a built
     * request.
     */
    var deviceType = builder.deviceType

    /**
     * Entries are joined with no separator between them; for example, origin "a" and scheme "b"
     * give origin='a'scheme='b', and unset fields print as 'null'.
     */
    override fun toString(): String {
        return "XIDEventRequest {" +
                "origin='" + origin + '\'' +
                "scheme='" + scheme + '\'' +
                "originBu='" + originBu + '\'' +
                "eventType='" + eventType + '\'' +
                "dcgProfileId='" + dcgProfileId + '\'' +
                "segmentAnonymousId='" + segmentAnonymousId + '\'' +
                "advertisingId='" + advertisingId + '\'' +
                "usPrivacy='" + usPrivacy + '\'' +
                "xid='" + xid + '\'' +
                "manufacturerId='" + manufacturerId + '\'' +
                "lastKnownProfileId='" + lastKnownProfileId + '\'' +
                "environment='" + environment + '\'' +
                "customUrl='" + customUrl + '\'' +
                "deviceType='" + deviceType + '\'' +
                '}'
    }
}

/**
 * Creates a [XIDEventRequest] using a builder lambda method call which contains [XIDEventRequest.Builder] as its receiver.
 *
 * Example usage:
 *
 * ```
 * val xidEventRequest = xidEventRequest {
 *      setXID("XID")
 *      //other setter methods
 * }
 * ```
 * @return [XIDEventRequest]
 */
inline fun xidEventRequest(buildRequest: XIDEventRequest.Builder.() -> Unit): XIDEventRequest {
    // A new Builder is made on each call, so separate calls never share state; the lambda runs
    // inline before create.
    return XIDEventRequest.Builder().apply(buildRequest).create()
}
