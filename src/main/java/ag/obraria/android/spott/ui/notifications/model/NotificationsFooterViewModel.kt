/*
 * Binds the footer text and a continue button whose visibility is fixed at construction. Each
 * click on the button emits Unit on continueClickObservable, and callers subscribe to that to
 * react.
 */
package ag.obraria.android.spott.ui.notifications.model

import ag.obraria.android.spott.R
import ag.obraria.android.spott.databinding.NotificationsPageFooterBinding
import android.view.View
import androidx.core.view.isVisible
import io.reactivex.rxjava3.subjects.PublishSubject

class NotificationsFooterViewModel(private val text: String, private val continueText: String,
                                   private val showContinueButton: Boolean) : NotificationsBaseViewModel(R.layout.notifications_page_footer) {

    /**
     * A PublishSubject delivers a click only to the subscribers present at that moment. Earlier
     * clicks are not replayed to later subscribers.
     */
    val continueClickObservable = PublishSubject.create<Unit>()

    override fun bind(view: View) = with(NotificationsPageFooterBinding.bind(view)) {
        this.text.text = this@NotificationsFooterViewModel.text
        button.text = continueText
        button.isVisible = showContinueButton
        button.setOnClickListener { continueClickObservable.onNext(Unit) }
    }
}
