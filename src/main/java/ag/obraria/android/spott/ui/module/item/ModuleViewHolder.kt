/*
 * Base RecyclerView holder for one module type, inflating its layout from the parent without
 * attaching it. Callers pass an untyped Module to tryBind, and the subclass's bind receives it as
 * T. Streams started while bound go into compositeDisposable and are cleared on unbind.
 */
package ag.obraria.android.spott.ui.module.item

import ag.obraria.android.spott.api.model.Module
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class ModuleViewHolder<T : Module> : RecyclerView.ViewHolder {

  protected val compositeDisposable = CompositeDisposable()

  constructor(view: View) : super(view)

  constructor(parent: ViewGroup, @LayoutRes layoutRes: Int) : this(
    LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
  )

  /**
   * The cast to T is unchecked, so a mismatched module fails with ClassCastException inside the
   * subclass's bind; this catch prints that and any other bind exception instead of crashing.
   */
  fun tryBind(module: Module) {
    try {
      bind(module as T)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  abstract fun bind(module: T)

  open fun unbind() {
    // clear disposes current subscriptions but keeps the container usable for the next bind.
    compositeDisposable.clear()
  }

  open fun onViewAttached() {

  }

  open fun onViewDetached() {

  }

  open fun onResume() {

  }

  open fun onPause() {

  }

  open fun onDestroy() {

  }
}
