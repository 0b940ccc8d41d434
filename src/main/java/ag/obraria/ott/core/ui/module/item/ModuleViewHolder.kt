/*
 * Base for module row holders that either inflates a layout into the parent without attaching it
 * or wraps a given view. It holds a CompositeDisposable that unbind clears and offers empty
 * lifecycle hooks for subclasses to override.
 */
package ag.obraria.ott.core.ui.module.item

import ag.obraria.ott.api.domain.module.OttModule
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class ModuleViewHolder : RecyclerView.ViewHolder {
    protected val compositeDisposable = CompositeDisposable()

    constructor(parent: ViewGroup, layoutRes: Int) : super(
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    )

    constructor(itemView: View) : super(itemView)

    /**
     * Any Exception from bind is printed and swallowed, so a failed bind leaves the row partly
     * filled rather than crashing the list.
     */
    fun tryBind(module: OttModule) {
        try {
            bind(module)
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    abstract fun bind(module: OttModule)

    open fun unbind() {
        // clear disposes current subscriptions but keeps the container usable for later binds,
        // unlike dispose.
        compositeDisposable.clear()
    }

    open fun onResume() {}

    open fun onPause() {}

    open fun onViewAttached() {}

    open fun onViewDetached() {}

    open fun onDestroy() {}
}
