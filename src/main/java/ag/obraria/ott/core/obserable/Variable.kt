/*
 * Holds a value and pushes every assignment into a BehaviorSubject, so new subscribers first get
 * the current value and then each later one.
 */
package ag.obraria.ott.core.obserable

import io.reactivex.rxjava3.subjects.BehaviorSubject

class Variable<T : Any>(defaultValue: T) {
    val observable: BehaviorSubject<T> = BehaviorSubject.createDefault<T>(defaultValue!!)
    var value: T = defaultValue
        set(value) {
            field = value
            observable.onNext(value!!)
        }
}
