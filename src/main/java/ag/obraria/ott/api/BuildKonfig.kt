/*
 * Holds one fixed user agent string, exposed through a singleton object.
 */
package ag.obraria.ott.api

object BuildKonfig {
    val USER_AGENT: String = "ag.obraria.mobile.OTTApi/1.1.23-DEV (KMP; 573)"
}
