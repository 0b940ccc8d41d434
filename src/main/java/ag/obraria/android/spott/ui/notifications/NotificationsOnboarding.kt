/*
 * Bottom sheet that invites the user to set up push notifications. Because it is not cancelable,
 * it closes only through its own two buttons. The main button opens the settings page in
 * onboarding mode before dismissing, and the skip button only dismisses.
 */
package ag.obraria.android.spott.ui.notifications

import ag.obraria.android.spott.api.model.TranslationsData
import ag.obraria.android.spott.databinding.NotificationsOnboardingBinding
import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class NotificationsOnboarding(private val activity: Activity, private val translations: TranslationsData) : BottomSheetDialog(activity) {

    private lateinit var binding: NotificationsOnboardingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = NotificationsOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setCancelable(false)
        setDismissWithAnimation(true)

        binding.info.text = translations.get("app_pushnotifications_welcomemessage_title")
        binding.button.text = translations.get("app_pushnotifications_welcomemessage_button_title")
        binding.close.text = translations.get("app_pushnotifications_skip_button_title")

        binding.button.setOnClickListener{
            // Passing true tells the settings page it was opened from onboarding.
            NotificationsActivity.start(activity, true)
            dismiss()
        }

        binding.close.setOnClickListener{
            dismiss()
        }
    }
    /**
     * Layout and sheet state are set once the dialog is attached, so the sheet fills the width,
     * opens fully expanded and cannot be dragged.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isDraggable = false
    }
}
