/*
 * Reports a user as premium whenever the subscription list is non-empty, and false when it is
 * empty.
 */
package ag.obraria.ott.core.userprovider

internal object PremiumUserMapper :
    io.reactivex.rxjava3.functions.Function<List<OttUserProvider.Subscription>, Boolean> {
    override fun apply(it: List<OttUserProvider.Subscription>): Boolean = it.isNotEmpty()
}
