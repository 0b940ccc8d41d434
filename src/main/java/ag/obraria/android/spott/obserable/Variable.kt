/*
 * Holds a value and pushes each assignment to a BehaviorSubject, which replays the latest value to
 * new subscribers.
 */
package ag.obraria.android.spott.obserable

import io.reactivex.rxjava3.subjects.BehaviorSubject

class Variable<T>(defaultValue: T) {

    var value: T = defaultValue
        set(value) {
            field = value
            observable.onNext(value!!)
        }

    val observable: BehaviorSubject<T> = BehaviorSubject.createDefault(defaultValue!!)
}
