/*
 * Footer row with a text and an optional continue button; each click is pushed into
 * continueClickObservable for callers to subscribe to.
 */
package ag.obraria.ott.core.ui.notifications.model

import ag.obraria.ott.core.R
import ag.obraria.ott.core.databinding.NotificationsPageFooterBinding
import android.view.View
import io.reactivex.rxjava3.subjects.PublishSubject

internal class NotificationsFooterViewModel(
  private val text: String,
  private val continueText: String,
  private val showContinueButton: Boolean
) : NotificationsBaseViewModel(R.layout.notifications_page_footer) {

  /**
   * A PublishSubject emits only to current subscribers, so clicks made before anyone subscribes
   * are lost.
   */
  val continueClickObservable = PublishSubject.create<Unit>()

  override fun bind(view: View) {
    NotificationsPageFooterBinding.bind(view).run {
      this.text.text = this@NotificationsFooterViewModel.text
      button.text = continueText
      button.visibility = if (showContinueButton) View.VISIBLE else View.GONE
      button.setOnClickListener {
        continueClickObservable.onNext(Unit)
      }
    }
  }
}
