/*
 * A registration screen view that gives a shared register delegate its fields list, buttons, error
 * text and progress indicator, and can swap to a second panel for picking favorite schools and
 * sports. When the delegate calls showAdditionalSettings, the register panel is hidden, a
 * one-column grid is wired to a SignUpAdapter, and setAdditionalFields fills it with options read
 * from the user's capture record. The save button then writes the picked values back through
 * saveAdditionalSettings. Both steps read the access token from BTNSettings and return at once
 * when it is null. Translated labels arrive through onTranslationsLoaded, and bindExtras decides
 * whether the payment step indicator shows.
 */
package com.seltatix.register

import ag.obraria.ott.api.domain.capture.OttCleengCapture
import ag.obraria.ott.api.domain.capture.OttCustomAnswer
import ag.obraria.ott.api.domain.capture.OttUpdateCaptureParams
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.io.TranslationManager
import ag.obraria.ott.core.ui.user.register.RegisterActivity
import ag.obraria.ott.core.ui.user.register.RegisterUiDelegate
import ag.obraria.ott.core.ui.user.register.field.SignUpAdapter
import ag.obraria.ott.core.ui.user.register.field.SignUpFieldValueChangedListener
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel
import ag.obraria.ott.core.userprovider.OttUserProvider
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltatix.BTNSettings
import com.seltatix.databinding.BtnRegisterBinding
import kotlinx.coroutines.launch

class BTNRegisterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    RegisterUiDelegate.RegisterView {
    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * FrameLayout. It must be declared above the init block, because property initializers and
     * init blocks run in declaration order.
     */
    private val binding: BtnRegisterBinding = BtnRegisterBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * The register panel starts out shown with the other panels hidden, until bindExtras or
     * showAdditionalSettings changes that.
     */
    init {
        binding.apply {
            paymentFlowSteps.visibility = View.GONE
            additionalContainer.visibility = View.GONE
            registerContainer.visibility = View.VISIBLE
        }
    }

    override fun fieldsContainer(): RecyclerView {
        return binding.recyclerView
    }

    override fun registerButton(): View {
        return binding.registerButton
    }

    override fun errorText(): TextView {
        return binding.errorText
    }

    /**
     * Gives the delegate GONE as the hidden state for the error text, so a hidden message takes no
     * room in the layout.
     */
    override fun errorTextHiddenVisibility(): Int? {
        return View.GONE
    }

    override fun loadingProgress(): View {
        return binding.loadingProgress
    }

    override fun loginButton(): View {
        return binding.loginButton
    }

    override fun showAdditionalSettings(
        lifecycleScope: LifecycleCoroutineScope,
        callback: RegisterUiDelegate.AdditionalSettingsCallback
    ) {
        binding.additionalContainer.visibility = View.VISIBLE
        binding.registerContainer.visibility = View.GONE

        // Captured by the listener below and read only when save is clicked, so save sends the
        // last value reported for each field, or an empty string if the field was never changed.
        var selectedSchool = ""
        var selectedSport = ""

        val adapter = SignUpAdapter(object : SignUpFieldValueChangedListener {
            override fun onFieldValueChanged(providerRegisterField: OttUserProvider.RegisterField) {
                // These ids match the DropDown ids built in setAdditionalFields, and values from
                // any other field id are ignored.
                if (providerRegisterField.id == "school") {
                    selectedSchool = providerRegisterField.value
                }
                if (providerRegisterField.id == "sport") {
                    selectedSport = providerRegisterField.value
                }
            }

            override fun registerRequiredFields(registerField: RegisterActivity.RegisterField) {

            }

        })
        // One span per row gives a single-column list.
        val layoutManager = GridLayoutManager(context, 1)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val span = adapter.getSpanSize(position)

                // Non-positive spans from the adapter mean the item fills the whole row
                return if (span > 0) span
                else layoutManager.spanCount
            }
        }
        // Built lazily, on first access, which happens when setAdditionalFields is called at the
        // end of this method; the save click then reuses the same instance.
        val btnSettings by lazy { BTNSettings(context) }

        // Step 3 marks the favorites stage, where bindExtras sets step 2. This call changes only
        // the step, not whether the indicator is visible.
        binding.paymentFlowSteps.setStep(3)
        binding.additionalRecyclerView.layoutManager = layoutManager
        binding.additionalRecyclerView.adapter = adapter
        binding.additionalErrorText.visibility = View.GONE
        binding.additionalLoadingProgress.hide()
        // The selections are read when the button is clicked, not when the listener is set, so
        // later changes to the dropdowns are included.
        binding.additionalSaveButton.setOnClickListener {
            saveAdditionalSettings(
                lifecycleScope = lifecycleScope,
                settings = btnSettings,
                selectedSchool = selectedSchool,
                selectedSport = selectedSport,
                callback = callback
            )
        }

        setAdditionalFields(lifecycleScope = lifecycleScope, settings = btnSettings, adapter = adapter)
    }

    private fun saveAdditionalSettings(
        lifecycleScope: LifecycleCoroutineScope,
        settings: BTNSettings,
        selectedSchool: String,
        selectedSport: String,
        callback: RegisterUiDelegate.AdditionalSettingsCallback
    ) {
        // With no token, nothing is sent, no error is shown, and the callback is not called, so
        // the flow stays on this panel.
        val accessToken = settings.token
        if (accessToken == null) return
        // Favorite schools and sports are stored in the capture's custom_1 and custom_2 answers
        val updateCaptureParams = OttUpdateCaptureParams.Cleeng(
            accessToken,
            listOf(
                OttCustomAnswer.StringAnswer("custom_1", "???", selectedSchool),
                OttCustomAnswer.StringAnswer("custom_2", "???", selectedSport)
            )
        )
        // The progress indicator is hidden and the callback is called after the request whether it
        // succeeded or threw, so the flow moves on even after the error text has been shown.
        lifecycleScope.launch {
            binding.additionalLoadingProgress.show()
            try {
                getApp(context).api3.updateCapture(updateCaptureParams)
            } catch (e: Exception) {
                e.printStackTrace()
                binding.additionalErrorText.text = e.message ?: "Error"
                binding.additionalErrorText.visibility = View.VISIBLE
            }
            binding.additionalLoadingProgress.hide()
            callback.onAdditionalSettingsDone()
        }
    }

    private fun setAdditionalFields(
        lifecycleScope: LifecycleCoroutineScope,
        settings: BTNSettings,
        adapter: SignUpAdapter
    ) {
        val accessToken = settings.token
        if (accessToken == null) return
        lifecycleScope.launch {
            try {
                // A capture of any other type throws a ClassCastException, which the catch below
                // turns into the visible error text.
                val capture = getApp(context).api3.getCapture(accessToken) as OttCleengCapture

                // Options are stored as one string joined by "; ", so "A; B; C" becomes three
                // entries [A, B, C], and a missing custom_1 question gives an empty list.
                val schools =
                    capture.questions.firstOrNull { it.key == "custom_1" }?.value?.split("; ")
                        ?: listOf()
                val sports =
                    capture.questions.firstOrNull { it.key == "custom_2" }?.value?.split("; ")
                        ?: listOf()
                // The English text is used when translations are not loaded yet or the key is
                // absent.
                val schoolTitle = TranslationManager.data?.get("mobile_app_app_register_favorite_school_placeholder") ?: "Favorite School"
                val sportTitle = TranslationManager.data?.get("mobile_app_app_register_favorite_sport_placeholder") ?: "Favorite Sport"
                val data = mutableListOf<SignUpViewModel.DropDown>()
                data.add(
                    SignUpViewModel.DropDown(
                        id = "school",
                        hint = schoolTitle,
                        isRequired = false,
                        data = schools,
                        multiSelection = true,
                        multiSelectionCheckedItems = null
                    )
                )
                data.add(
                    SignUpViewModel.DropDown(
                        id = "sport",
                        hint = sportTitle,
                        isRequired = false,
                        data = sports,
                        multiSelection = true,
                        multiSelectionCheckedItems = null
                    )
                )
                // Assigning items replaces the adapter's list with both multi-select dropdowns,
                // and none of their options start out checked.
                adapter.items = data
            } catch (e: Exception) {
                e.printStackTrace()
                binding.additionalErrorText.text = e.message ?: "Error"
                binding.additionalErrorText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The register label and the register button share one translation key, so they always show
     * the same text.
     */
    override fun onTranslationsLoaded(data: TranslationsData) {
        binding.apply {
            loginButton.text = data["app_login_login_button_title"]
            registerLabel.text = data["app_register_register_button_title"]
            registerButton.text = data["app_register_register_button_title"]
            requiredText.text = data["app_required_label_text"]
            additionalSaveButton.text = data["app_finish_favorite_selection"]
            favoritesLabel.text = data["app_select_favorites_title"]
            favoritesInfoText.text = data["app_favorites_info_text"]
        }

    }

    override fun onActivityCreate(registerActivity: RegisterActivity) {

    }

    override fun onActivityDestroy() {

    }

    /**
     * The view itself is the whole register UI that the delegate places on screen.
     */
    override fun view(): View {
        return this
    }

    override fun bindExtras(extras: Bundle) {
        // A missing key reads as false, which hides the step indicator.
        val isPaymentFlow = extras.getBoolean("paymentFlowSteps")
        binding.paymentFlowSteps.visibility = if (isPaymentFlow) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The step is set to 2 even when the indicator is hidden, so it is correct if it is shown
        // later.
        binding.paymentFlowSteps.setStep(2)
    }
}
