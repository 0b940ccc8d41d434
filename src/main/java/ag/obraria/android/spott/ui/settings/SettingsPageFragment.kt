/*
 * Builds the settings screen: single-select chip groups for languages and portals taken from the
 * app config, plus the app version line. onCreateView must run first, since it creates the binding
 * that onViewCreated then fills with languages, portals and version. Each chip stores its Language
 * or Portal as its tag. Checking a chip saves that choice to LanguageSettings or PortalSettings,
 * re-syncs every chip in the group from the stored setting, and recreates the activity. A language
 * change first reloads translations in the background behind a loading screen.
 */
package ag.obraria.android.spott.ui.settings

import ag.obraria.android.spott.R
import ag.obraria.android.spott.api.model.Language
import ag.obraria.android.spott.api.model.Portal
import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.databinding.SettingsPageBinding
import ag.obraria.android.spott.io.TranslationManager
import ag.obraria.android.spott.settings.LanguageSettings
import ag.obraria.android.spott.settings.PortalSettings
import ag.obraria.android.spott.ui.base.BaseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.google.android.material.chip.Chip

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.schedulers.Schedulers

class SettingsPageFragment : BaseFragment() {

    /**
     * Set only in onCreateView; touching it earlier throws because it is lateinit.
     */
    private lateinit var binding: SettingsPageBinding

    companion object {
        fun newInstance(arguments: Bundle = bundleOf()): SettingsPageFragment {
            val fragment = SettingsPageFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The parent is passed only for layout params; attachToRoot is false, so the returned root
        // is attached just once, by the fragment.
        binding =
            SettingsPageBinding.inflate(
                inflater,
                super.onCreateView(inflater, container, savedInstanceState) as ViewGroup?,
                false
            )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindLanguages()
        bindPortals()
        bindVersion()
    }

    private fun bindVersion() {
        val packageInfo =
            requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
        val version = packageInfo.versionCode
        val appVersion = packageInfo.versionName
        // The format string gets the version name first, then the code, e.g. "1.2" and 12.
        binding.version.text = getString(R.string.version, appVersion, version)
    }

    private fun bindLanguages() {
        // Shown only when the flag is exactly true; a null config, data, page or flag hides the
        // section.
        binding.languageSettings.visibility =
            if (app.config?.data?.settingsPage?.language == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.languageChipGroup.isSingleSelection = true
        // No chips are made if the config or its language list is null. A chip starts checked when
        // the stored language matches iso_code ignoring case, so "DE" matches "de".
        app.config?.data?.languages?.forEach { language ->
            val isChecked =
                LanguageSettings.getLanguage(requireContext())
                    .equals(language.iso_code, ignoreCase = true)
            createChoiceChip(
                binding.languageChipGroup,
                language.name,
                isChecked,
                language
            ) { _: View, isCheckedChange: Boolean ->
                if (isCheckedChange) {
                    LanguageSettings.setLanguage(requireContext(), language.iso_code)
                    binding.loadingScreen.visibility = View.VISIBLE
                    // Reload translations for the new language, then rebuild the activity
                    disposables.add(
                        TranslationManager.get(
                            false
                        ).retry(3)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                BiConsumer<TranslationsData?, Throwable?> { _, _ ->
                                    binding.loadingScreen.visibility = View.GONE
                                    // The BiConsumer gets either the data or the error, so this
                                    // runs after success and also after the first try plus three
                                    // retries all fail. The loading screen is hidden and the
                                    // activity is rebuilt either way.
                                    baseActivity.recreate()
                                }
                            )
                    )
                }
                // Runs on check and on uncheck, resetting every chip from the stored language so
                // the group shows what was actually saved.
                updateLanguages()
            }
        }
    }

    private fun bindPortals() {
        binding.portalSettings.visibility =
            if (app.config?.data?.settingsPage?.portal == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.portalChipGroup.isSingleSelection = true
        // Portal chips are matched to the stored setting by id equality, with no case folding.
        app.config?.data?.portals?.forEach { portal ->
            val isChecked =
                PortalSettings.getPortalId(requireContext()) == portal.id
            createChoiceChip(
                binding.portalChipGroup,
                portal.portal,
                isChecked,
                portal
            ) { _: View, isCheckedChange: Boolean ->
                if (isCheckedChange) {
                    PortalSettings.setPortal(requireContext(), portal)
                    // Unlike a language change, nothing is reloaded first, so the activity is
                    // recreated right away.
                    baseActivity.recreate()
                }
                updatePortals()
            }
        }
    }

    /**
     * Walks the group's direct children by index, from 0 to childCount - 1.
     */
    private inline fun ViewGroup.forEach(action: (View) -> Unit) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            action(child)
        }
    }

    /**
     * Casts assume every child came from createChoiceChip with a Language tag; any other child or
     * tag throws ClassCastException.
     */
    private fun updateLanguages() =
        binding.languageChipGroup.forEach { chip ->
            val language = (chip as Chip).tag as Language
            chip.isChecked =
                LanguageSettings.getLanguage(requireContext())
                    .equals(language.iso_code, ignoreCase = true)
        }

    /**
     * Same re-sync as updateLanguages, but each chip's tag must be a Portal.
     */
    private fun updatePortals() =
        binding.portalChipGroup.forEach { chip ->
            val portal = (chip as Chip).tag as Portal
            chip.isChecked =
                PortalSettings.getPortalId(requireContext()) == portal.id
        }

    private fun createChoiceChip(
        choiceGroup: ViewGroup,
        text: String?,
        isChecked: Boolean,
        tag: Any,
        checkListener: (buttonView: View, isChecked: Boolean) -> Unit
    ) {
        (LayoutInflater.from(context).inflate(R.layout.settings_choise_chip, choiceGroup, false) as Chip)
            .run {
                this.tag = tag
                this.isChecked = isChecked
                this.text = text
                this.setOnCheckedChangeListener { buttonView, isChecked1 ->
                    checkListener(buttonView, isChecked1)
                }
                // The chip is added last, after its tag, state, text and listener are set.
                choiceGroup.addView(this)
            }
    }
}
