/*
 * Base for sign-up rows. The constructor inflates the given layout against the parent without
 * attaching it and keeps the listener, so subclasses can report values from bind.
 */
package ag.obraria.ott.core.ui.user.register.field.viewholder

import ag.obraria.ott.core.ui.user.register.field.SignUpFieldValueChangedListener
import ag.obraria.ott.core.ui.user.register.field.SignUpViewModel

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class SignUpViewHolder<T : SignUpViewModel.Item>(
    parent: ViewGroup,
    @LayoutRes layoutId: Int,
    protected val listener: SignUpFieldValueChangedListener
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {
    abstract fun bind(item: T)
}
