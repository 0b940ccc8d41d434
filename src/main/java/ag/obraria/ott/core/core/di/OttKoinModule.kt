/*
 * Declares the Koin dependency graph for the core module: the API client and configuration, the
 * use cases, and the content page view model. Every binding resolves its constructor arguments by
 * type with get(), so each needed type must be bound in one of the loaded modules. appModule is
 * the part that supplies OttApi and OttCoreConfiguration.
 */
package ag.obraria.ott.core.core.di

import ag.obraria.ott.api.OttApi
import ag.obraria.ott.core.App
import ag.obraria.ott.core.core.OttCoreConfiguration
import ag.obraria.ott.core.core.usecase.OttGetEventScheduleContentsUseCase
import ag.obraria.ott.core.core.usecase.OttGetEventScheduleContentsUseCaseImpl
import ag.obraria.ott.core.core.usecase.OttGetEventsScheduleModuleUseCase
import ag.obraria.ott.core.core.usecase.OttGetEventsScheduleModuleUseCaseImpl
import ag.obraria.ott.core.core.usecase.OttGetLiveBadgeNumberUseCase
import ag.obraria.ott.core.core.usecase.OttGetLiveBadgeNumberUseCaseImpl
import ag.obraria.ott.core.core.usecase.OttGetPackagesUseCase
import ag.obraria.ott.core.core.usecase.OttGetPackagesUseCaseImpl
import ag.obraria.ott.core.core.usecase.OttGetPageModulesUseCase
import ag.obraria.ott.core.core.usecase.OttGetPageModulesUseCaseImpl
import ag.obraria.ott.core.core.usecase.OttGetPageUseCase
import ag.obraria.ott.core.core.usecase.OttGetPageUseCaseImpl
import ag.obraria.ott.core.core.usecase.OttGetRecaptchaClientUseCase
import ag.obraria.ott.core.core.usecase.OttGetRecaptchaClientUseCaseImpl
import ag.obraria.ott.core.core.usecase.OttGetSettingsUseCase
import ag.obraria.ott.core.core.usecase.OttGetSettingsUseCaseImpl
import ag.obraria.ott.core.core.viewmodel.OttContentPageViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each use case is a single, so Koin creates one instance on first request and shares it with
 * every injection point.
 */
val useCaseModule =
    module {
        single<OttGetPackagesUseCase> {
            OttGetPackagesUseCaseImpl(get())
        }
        single<OttGetSettingsUseCase> {
            OttGetSettingsUseCaseImpl(get())
        }
        single<OttGetPageModulesUseCase> {
            OttGetPageModulesUseCaseImpl(get())
        }
        single<OttGetPageUseCase> {
            OttGetPageUseCaseImpl(get())
        }
        single<OttGetEventsScheduleModuleUseCase> {
            OttGetEventsScheduleModuleUseCaseImpl(get())
        }
        single<OttGetEventScheduleContentsUseCase> {
            OttGetEventScheduleContentsUseCaseImpl(get(), get())
        }
        single<OttGetRecaptchaClientUseCase> {
            OttGetRecaptchaClientUseCaseImpl(get(), get())
        }
        single<OttGetLiveBadgeNumberUseCase> {
            OttGetLiveBadgeNumberUseCaseImpl(get())
        }
    }

val viewModelModule =
    module {
        // Unlike the singles above, viewModel ties the instance to the requesting
        // ViewModelStoreOwner, so each owner gets its own instance.
        viewModel {
            OttContentPageViewModel(get(), get())
        }
    }

fun appModule(configuration: OttCoreConfiguration) =
    module {
        single<OttApi> {
            // The Application is cast to App and its api3 instance is reused, so resolution throws
            // a ClassCastException if the application is any other class.
            androidApplication().let {
                (it as App).api3
            }
        }
        // Returns the exact instance passed to appModule, so every injection shares the caller's
        // configuration object.
        single<OttCoreConfiguration> {
            configuration
        }
    }
