/*
 * Shows a bottom sheet that asks the user to set up push notifications, with its texts taken from
 * translation keys. The accept button opens NotificationsActivity and then closes the sheet. The
 * skip button only closes it.
 */
package ag.obraria.ott.core.ui.notifications

import ag.obraria.ott.core.api.model.TranslationsData
import ag.obraria.ott.core.databinding.NotificationsOnboardingBinding
import android.app.Activity
import android.os.Bundle
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class NotificationsOnboarding(
  private val activity: Activity,
  private val translations: TranslationsData
) : BottomSheetDialog(activity) {

  private lateinit var binding: NotificationsOnboardingBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = NotificationsOnboardingBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Back press and outside taps cannot close the sheet, so the user has to pick one of the two
    // buttons.
    setCancelable(false)
    setDismissWithAnimation(true)

    binding.info.text = translations.get("app_pushnotifications_welcomemessage_title")
    binding.button.text = translations.get("app_pushnotifications_welcomemessage_button_title")
    binding.close.text = translations.get("app_pushnotifications_skip_button_title")

    binding.button.setOnClickListener {
      NotificationsActivity.start(activity, true)
      dismiss()
    }
    binding.close.setOnClickListener {
      dismiss()
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    window?.let {
      it.setLayout(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT
      )
    }

    // Opening fully expanded with dragging off stops the sheet from being swiped away or shown
    // half collapsed.
    behavior.state = BottomSheetBehavior.STATE_EXPANDED
    behavior.isDraggable = false
  }
}
