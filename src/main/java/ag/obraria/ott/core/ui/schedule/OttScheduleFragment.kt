/*
 * Shows the schedule screen by loading its page's modules off the main thread and then placing one
 * of two child page fragments in its container. The modules decide which page is shown. The
 * progress indicator is hidden whether loading succeeds or fails. The page id is read from the
 * arguments set by newInstance, and is 0 when no arguments exist.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.core.analytics.OttCustomAnalytics
import ag.obraria.ott.core.core.usecase.OttGetPageModulesUseCase
import ag.obraria.ott.core.databinding.OttScheduleBinding
import ag.obraria.ott.core.ui.base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.rxSingle
import org.koin.android.ext.android.inject

/**
 * Class represents Schedule screen
 */

class OttScheduleFragment : BaseFragment() {

    companion object {
        fun newInstance(pageId: Int, arguments: Bundle = Bundle()) = OttScheduleFragment().apply {
            // The caller's bundle is changed in place to hold pageId and then becomes this
            // fragment's arguments.
            arguments.putInt("pageId", pageId)
            this.arguments = arguments
        }
    }

    private val pageId by lazy { arguments?.getInt("pageId") ?: 0 }

    private lateinit var binding: OttScheduleBinding

    private val getPageModulesUseCase: OttGetPageModulesUseCase by inject()

    // region Life Cycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = OttScheduleBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The use case runs in a coroutine on the io scheduler, and its result arrives on the main
        // thread.
        disposables.add(rxSingle { getPageModulesUseCase(pageId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ modules ->
                // Pages holding an event schedule module get the event schedule page
                val isEventSchedule = modules.any { it.type.mapping == "event-schedule" }
                binding.loadingProgress.hide()
                // Both child pages get these arguments, but only the event schedule page also gets
                // pageId as a separate parameter.
                val arguments = arguments ?: bundleOf()

                // commitAllowingStateLoss keeps the replace from throwing if the result arrives
                // after the state was saved.
                childFragmentManager
                    .beginTransaction()
                    .replace(
                        binding.fragmentContainer.id,
                        if (isEventSchedule) EventSchedulePageFragment.newInstance(
                            pageId,
                            arguments
                        ) else SchedulePageFragment.newInstance(
                            arguments
                        )
                    )
                    .commitAllowingStateLoss()
            }) {
                // On failure no child page is added.
                it.printStackTrace()
                binding.loadingProgress.hide()
            })
    }

    override fun onResume() {
        super.onResume()
        // Skipped when customAnalytics is null.
        app.customAnalytics?.onScreenChange(OttCustomAnalytics.Screen.Schedule)
    }

    // endregion
}
