/*
 * Base for API calls. Subclasses fill the protected api in their init blocks and implement
 * execute, and asSingle runs execute once per subscription.
 */
package ag.obraria.android.spott.cleeng.api.request

import ag.obraria.android.spott.cleeng.api.CleengApi
import io.reactivex.rxjava3.core.Single

abstract class CleengRequest<T> {
    protected val api: CleengApi = CleengApi(false)
    abstract fun execute(): T?
    fun asSingle(): Single<T> {
        val request = this
        return Single.create {
            val response = request.execute()
            // Once the subscriber is disposed, neither the result nor the null-response error is
            // emitted.
            if (it.isDisposed) return@create

            if (response != null) {
                it.onSuccess(response)
            } else {
                it.tryOnError(Exception("Response is null"))
            }
        }
    }
}
