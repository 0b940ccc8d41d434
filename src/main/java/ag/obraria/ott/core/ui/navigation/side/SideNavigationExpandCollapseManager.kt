/*
 * Manages the expand and collapse of one side-navigation entry's child list. The arrow is shown
 * only when the entry has children and is rotated to 0 or 180 degrees, and the child container's
 * height and visibility are set to match. The expanded flag is kept in the app's private
 * SharedPreferences under the item id, so init can restore the layout without animation. On
 * toggleChildren, the stored flag is read, its opposite is saved, and then arrow rotation and
 * container height either snap or animate together. One shared AnimatorSet is cancelled and
 * replaced before each new animation.
 */
package ag.obraria.ott.core.ui.navigation.side

import ag.obraria.ott.core.R
import ag.obraria.ott.core.getApp
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible

internal class SideNavigationExpandCollapseManager(
    private val context: Context,
    private val nav: SideNavigationAdapter.Nav,
    private val arrow: View,
    private val children: ViewGroup,
) {

    private val childSize: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.navigation_item_child_height)
    }
    /**
     * Replaced on every animated toggle, so only the newest animation can still change the views.
     */
    private var animatorSet = AnimatorSet()
    private val allowChildrenInChild = context.getApp().sideNavigationUiDelegate.allowChildrenInChild()

    init {
        val hasChildren = nav.children.isNotEmpty()
        // Even if the stored flag is true, an entry with no children is laid out collapsed.
        val childrenExpanded = areChildrenExpanded() && hasChildren

        arrow.isVisible = hasChildren
        arrow.rotation = if (childrenExpanded) 180F else 0F
        children.isVisible = childrenExpanded
        // Sets an explicit height because each later animation starts from children.height.
        setChildrenSize(if (childrenExpanded) openFullSize() else 0)
    }

    // Height of all child rows, plus their own children when nested children are allowed
    private fun openFullSize(): Int {
        // Example: 3 child views of 48px, where the nav children hold 2, 0 and 1 nested items and
        // nesting is allowed, gives 48*3 + 3*48 = 288.
        var maxGrandChildren = 0
        if (allowChildrenInChild) {
            nav.children.forEach {
                maxGrandChildren += (it.children?.size ?: 0) * childSize
            }
        }

        // The row count comes from the container's views, not from nav.children.
        return childSize * children.childCount + maxGrandChildren
    }

    fun toggleChildren(animate: Boolean) {
        if (areChildrenExpanded()) collapseChildren(animate) else expandChildren(animate)
    }

    private fun collapseChildren(animate: Boolean) {
        // The flag is saved before animating, so a quick second toggle reads the new state and
        // reverses direction.
        setChildrenExpandedState(false)

        if (animate) {
            // The old listeners are dropped before cancelling, so a cancelled collapse cannot hide
            // the children through its end callback after an expand has begun.
            animatorSet.removeAllListeners()
            animatorSet.cancel()
            animatorSet = AnimatorSet()

            val arrowAnimator = ObjectAnimator.ofFloat(arrow, "rotation", arrow.rotation, 0F)
            // The animation starts from the current height, so reversing partway through continues
            // from where the view is.
            val sizeAnimator = ObjectAnimator.ofInt(children.height, 0).apply {
                addUpdateListener { setChildrenSize(it.animatedValue as Int) }
            }
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    // The container is hidden only once its height has reached 0.
                    children.visibility = View.GONE
                }
                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {
                    children.visibility = View.VISIBLE
                }
            })
            animatorSet.playTogether(arrowAnimator, sizeAnimator)
            animatorSet.start()
            return
        }

        // Without animation, only visibility is changed; the height is reset on the next expand.
        arrow.rotation = 0F
        children.visibility = View.GONE
    }

    /**
     * Assigning layoutParams back makes the view lay out again with the new height.
     */
    private fun setChildrenSize(size: Int) {
        val layoutParams = children.layoutParams
        layoutParams.height = size
        children.layoutParams = layoutParams
    }

    private fun Animator.addListener(
        onEnd: (animator: Animator) -> Unit = {},
        onStart: (animator: Animator) -> Unit = {},
        onCancel: (animator: Animator) -> Unit = {},
        onRepeat: (animator: Animator) -> Unit = {},
    ): Animator.AnimatorListener {
        return object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) = onRepeat(animator)
            override fun onAnimationEnd(animator: Animator) = onEnd(animator)
            override fun onAnimationCancel(animator: Animator) = onCancel(animator)
            override fun onAnimationStart(animator: Animator) = onStart(animator)
        }.also { addListener(it) }
    }

    private fun expandChildren(animate: Boolean) {
        setChildrenExpandedState(true)

        if (animate) {
            animatorSet.removeAllListeners()
            animatorSet.cancel()
            animatorSet = AnimatorSet()

            val arrowAnimator = ObjectAnimator.ofFloat(arrow, "rotation", arrow.rotation, 180F)
            // The target height is computed at expand time, so it follows the current number of
            // child views.
            val sizeAnimator = ObjectAnimator.ofInt(children.height, openFullSize()).apply {
                addUpdateListener { setChildrenSize(it.animatedValue as Int) }
            }
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {
                    children.visibility = View.VISIBLE
                }
            })
            animatorSet.playTogether(arrowAnimator, sizeAnimator)
            animatorSet.start()
            return
        }

        arrow.rotation = 180F
        setChildrenSize(openFullSize())
        children.visibility = View.VISIBLE
    }

    /**
     * The key is per nav item id and defaults to false, so an entry that was never toggled starts
     * collapsed.
     */
    private fun areChildrenExpanded() = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        .getBoolean("navigation_children_expanded_${nav.navItem.id}", false)

    private fun setChildrenExpandedState(expanded: Boolean) {
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit()
            .putBoolean("navigation_children_expanded_${nav.navItem.id}", expanded)
            .apply()
    }
}
