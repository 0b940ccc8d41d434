package com.valroto.android.foxkit.profile.api.model

/**
 * The user's location, sent as "key=value" pairs in the x-fox-user-location header.
 */
class UserLocation(fields: Map<String, String>) : Map<String, String> by fields
