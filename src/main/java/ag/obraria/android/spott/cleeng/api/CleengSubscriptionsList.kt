/*
 * Groups subscription records with a total count stored separately from the list.
 */
package ag.obraria.android.spott.cleeng.api

data class CleengSubscriptionsList(
    val items: List<CleengSubscription>,
    val totalItemCount: Int
)
