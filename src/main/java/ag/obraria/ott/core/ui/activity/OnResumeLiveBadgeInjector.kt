/*
 * Resolves the live badge use case from the given component's Koin scope each time it is invoked,
 * passing along the optional qualifier and parameters.
 */
package ag.obraria.ott.core.ui.activity

import ag.obraria.ott.core.core.usecase.OttGetLiveBadgeNumberUseCase

import android.content.ComponentCallbacks

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class OnResumeLiveBadgeInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> OttGetLiveBadgeNumberUseCase {

    /**
     * getKoinScope is marked as internal Koin API, hence the opt-in.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): OttGetLiveBadgeNumberUseCase {
        return callbacks.getKoinScope().get(qualifier, parameters)
    }

}
