package com.valroto.android.foxkit.common.utils.jwtdeserializer

/**
 * Claim names looked up in the JWT payload. JSON keys are case-sensitive, so each value must match
 * the token exactly.
 */
const val AUD: String = "aud"
const val EXP: String = "exp"
const val JTI: String = "jti"
const val ISS: String = "iss"
const val NBF: String = "nbf"
const val IAT: String = "iat"
const val SUB: String = "sub"
const val SID: String = "sid"
const val SDC: String = "sdc"
const val VER: String = "ver"
const val UID: String = "uid"
const val D_TYPE: String = "dtype"
const val A_TYPE: String = "atype"
const val U_TYPE: String = "utype"
const val MVPD_ID: String = "mvpdid"
const val PID: String = "pid"
