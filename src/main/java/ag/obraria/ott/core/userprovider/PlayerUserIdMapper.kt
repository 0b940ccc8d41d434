/*
 * Exposes a user's id as an RxJava mapping function.
 */
package ag.obraria.ott.core.userprovider

internal object PlayerUserIdMapper :
    io.reactivex.rxjava3.functions.Function<OttUserProvider.UserData, String> {
    override fun apply(it: OttUserProvider.UserData): String = it.id
}
