/*
 * Holds either a subscriptions list or an error; both fields may be null.
 */
package ag.obraria.android.spott.cleeng.api

data class CleengSubscriptionsResponse(val result: CleengSubscriptionsList?, val error: CleengError?)
