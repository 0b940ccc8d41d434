/*
 * Shows the settings screen: the app version plus language and portal pickers made of choice
 * chips. When the view is created it fills in the version text, then fetches the settings on an IO
 * thread and builds one chip per language and per portal. Each chip carries its domain object as
 * its tag. Choosing a chip stores the value through the api and in local settings, then recreates
 * the host activity. After any check change, each chip's state is reset from the stored value, so
 * the chips always match what was saved.
 */
package ag.obraria.ott.core.ui.settings

import ag.obraria.ott.api.domain.config.settings.OttLanguage
import ag.obraria.ott.api.domain.config.settings.OttPortal
import ag.obraria.ott.api.domain.config.settings.OttSettings
import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.SettingsPageBinding
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.settings.LanguageSettings
import ag.obraria.ott.core.settings.PortalSettings
import ag.obraria.ott.core.ui.base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.google.android.material.chip.Chip
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.rxSingle

class SettingsPageFragment : BaseFragment()
{
    private lateinit var binding: SettingsPageBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        // The base fragment's view is passed only as the parent for layout params; with
        // attachToRoot false, binding.root becomes this fragment's view.
        binding = SettingsPageBinding.inflate(
            inflater,
            super.onCreateView(
                inflater,
                container,
                savedInstanceState
            ) as ViewGroup?,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        bindVersion()
        loadSettings()
    }

    private fun bindVersion()
    {
        val packageInfo = requireContext().packageManager.getPackageInfo(
            requireContext().packageName,
            0
        )

        // The version string is formatted with the version name first and the version code second.
        binding.version.text = getString(
            R.string.version,
            packageInfo.versionName,
            packageInfo.versionCode
        )
    }

    private fun loadSettings()
    {
        // rxSingle turns the suspend call into a Single, so it can run on the IO scheduler and
        // deliver results on the main thread.
        val call = rxSingle {
            app.api3.getSettings()
        }

        disposables.add(call
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { settings ->
                    bindLanguages(settings)
                    bindPortals(settings)
                }
            ) { it.printStackTrace() }
        )
    }

    private fun bindLanguages(settings: OttSettings)
    {
        // The section is shown only when languageSwitchEnabled is exactly true; if appSettings is
        // null, the section stays hidden.
        binding.languageSettings.isVisible = settings.appSettings?.languageSwitchEnabled == true

        // With single selection, checking one chip unchecks the previously checked one, so the
        // listener also runs with selected set to false.
        binding.languageChipGroup.isSingleSelection = true
        settings.languages.forEach { language ->
            val isSelected = LanguageSettings.getLanguage(requireContext())
                .equals(language.isoCode, true)

            // The current language is matched against the ISO code ignoring case.
            createChoiceChip(
                binding.languageChipGroup,
                language.name,
                isSelected,
                language
            ) { _: View, selected: Boolean ->
                if (selected)
                {
                    app.api3.setLanguage(language.isoCode)
                    LanguageSettings.setLanguage(requireContext(), language.isoCode)
                    // The loading screen covers the UI while translations are fetched again.
                    // retry(3) resubscribes after up to three errors, so there are at most four
                    // attempts.
                    binding.loadingScreen.isVisible = true

                    disposables.add(
                        TranslationManager.get(false).retry(3)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { _, _ ->
                                binding.loadingScreen.isVisible = false
                                // The two-argument subscribe runs on success and on error alike,
                                // so the screen is hidden and the activity recreated either way.
                                baseActivity.recreate()
                            }
                    )
                }

                // This runs for both checks and unchecks, restoring each chip's checked state from
                // the stored language.
                updateLanguages()
            }
        }
    }

    private fun bindPortals(settings: OttSettings)
    {
        binding.portalSettings.isVisible = settings.appSettings?.portalSwitchEnabled == true

        binding.portalChipGroup.isSingleSelection = true
        settings.portals.forEach { portal ->
            val isSelected = PortalSettings.getPortalName(requireContext()) == portal.name

            createChoiceChip(
                binding.portalChipGroup,
                portal.name,
                isSelected,
                portal
            ) { _: View, selected: Boolean ->
                if (selected)
                {
                    app.api3.setPortal(portal.name)
                    PortalSettings.setPortal(requireContext(), portal)
                    // Unlike a language change, this recreates the activity at once, without
                    // waiting for any reload.
                    baseActivity.recreate()
                }
                updatePortals()
            }
        }
    }

    /**
     * Visits the children in index order.
     */
    private inline fun ViewGroup.forEach(action: (View) -> Unit)
    {
        for (i in 0 until childCount)
        {
            val child = this.getChildAt(i)
            action(child)
        }
    }

    private fun updateLanguages()
    {
        binding.languageChipGroup.forEach {
            // Assumes every child was added by createChoiceChip with a matching tag; any other
            // child would make these casts throw.
            val chip = it as Chip
            val language = chip.tag as OttLanguage

            chip.isChecked =
                LanguageSettings.getLanguage(requireContext()).equals(language.isoCode, true)
        }
    }

    private fun updatePortals()
    {
        binding.portalChipGroup.forEach {
            val chip = it as Chip
            val portal = chip.tag as OttPortal

            chip.isChecked = PortalSettings.getPortalName(requireContext()) == portal.name
        }
    }

    private fun createChoiceChip(
        parent: ViewGroup,
        text: String,
        checked: Boolean,
        tag: Any,
        listener: (View, Boolean) -> Unit
    )
    {
        // Inflated against the parent for its layout params only; the chip is added to the group
        // at the end of this method.
        val chip = LayoutInflater.from(context)
            .inflate(
                R.layout.settings_choise_chip,
                parent,
                false
            ) as Chip

        chip.tag = tag
        // The checked state is set before the listener is attached, so this initial state never
        // triggers a save or a recreate.
        chip.isChecked = checked
        chip.text = text

        chip.setOnCheckedChangeListener { button, selected -> listener(button, selected) }

        parent.addView(chip)
    }

    companion object
    {
        // With no arguments given, the fragment gets an empty bundle.
        fun newInstance(arguments: Bundle = bundleOf()): SettingsPageFragment
        {
            val fragment = SettingsPageFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
