/*
 * Turns each incoming Long, used only as a trigger, into a one-item Observable of the live badge
 * count.
 */
package ag.obraria.ott.core.ui.activity

import ag.obraria.ott.core.core.usecase.OttGetLiveBadgeNumberUseCase

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Lazy

import kotlinx.coroutines.rx3.rxSingle

internal class OnResumeLiveBadgeFunction(private val getLiveBadgeNumberUseCase: Lazy<OttGetLiveBadgeNumberUseCase>) :
    Function<Long, ObservableSource<Int>> {
    override fun apply(it: Long): ObservableSource<Int> {
        // rxSingle runs the suspend fetch on subscription, and toObservable fits it to the
        // Function's return type.
        return rxSingle { fetchLiveBadgeNumber(getLiveBadgeNumberUseCase) }.toObservable()
    }
}
