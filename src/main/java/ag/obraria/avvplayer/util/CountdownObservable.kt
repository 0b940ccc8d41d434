/*
 * Counts down with RxJava by emitting the milliseconds left once per interval and ending at 0. The
 * date overload counts down the span between two dates.
 */
package ag.obraria.avvplayer.util

import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import org.joda.time.DateTime

/**
 * Counts down: emits the milliseconds left every interval, down to 0, then completes.
 */
class CountdownObservable {

    fun start(countdownMillis: Long, countDownIntervalMillis: Long): Observable<Long> {
        // A zero or negative span emits a single 0 at once and then completes.
        if (countdownMillis <= 0) return Observable.just(0L)
        // An interval below 1 would make the division below fail on zero.
        val interval = countDownIntervalMillis.coerceAtLeast(1)
        // Rounds up: 2500 at an interval of 1000 gives 3 ticks, which emit 1500, 500 and then 0
        // after clamping.
        val ticks = (countdownMillis + interval - 1) / interval
        return Observable.intervalRange(1, ticks, interval, interval, TimeUnit.MILLISECONDS)
            .map { (countdownMillis - it * interval).coerceAtLeast(0) }
    }

    fun start(startDate: DateTime, endDate: DateTime, countDownIntervalMillis: Long): Observable<Long> =
        start(endDate.millis - startDate.millis, countDownIntervalMillis)
}
