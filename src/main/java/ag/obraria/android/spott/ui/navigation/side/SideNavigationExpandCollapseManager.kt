/*
 * Controls the child container and arrow of one navigation row. The expanded flag is kept in
 * SharedPreferences under a key for each nav item id. init reads that flag to set the starting
 * layout without animation, and toggleChildren flips it. Expanding turns the arrow to 180 degrees
 * and grows the container to openFullSize. Collapsing turns the arrow back to 0 and shrinks the
 * container to zero height. Both happen either at once or through one shared AnimatorSet, which
 * each toggle cancels and reuses.
 */
package ag.obraria.android.spott.ui.navigation.side

import ag.obraria.android.spott.R
import ag.obraria.android.spott.getApp

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isGone
import androidx.core.view.isVisible

class SideNavigationExpandCollapseManager(
    private val context: Context,
    private val nav: SideNavigationAdapter.Nav,
    private val arrow: View,
    private val children: ViewGroup
) {

    /**
     * This is the pixel height of one child row, looked up on first use.
     */
    private val childSize by lazy { context.resources.getDimensionPixelSize(R.dimen.navigation_item_child_height) }

    private val animatorSet = AnimatorSet()
    private val allowChildrenInChild = context.getApp().sideNavigationUiDelegate.allowChildrenInChild()

    init {
        val shouldShowChild = nav.children.isNotEmpty()
        // A nav without children ignores any stored state, so it starts collapsed and without an
        // arrow.
        val shouldExpand = areChildrenExpanded() && shouldShowChild

        arrow.isVisible = shouldShowChild
        arrow.rotation = if (shouldExpand) 180f else 0f
        children.isVisible = shouldExpand
        setChildrenSize(if (shouldExpand) openFullSize() else 0)
    }

    /**
     * Counts the views already in the container, so it must be called after they are added.
     * Example: 3 child views, childSize 48, and nav children holding 2 and 1 grandchildren with
     * nesting allowed gives 3*48 + 3*48 = 288.
     */
    private fun openFullSize(): Int {
        val height = if (allowChildrenInChild) nav.children.sumBy { (it.children?.size ?: 0) * childSize } else 0
        return height + children.childCount * childSize
    }

    fun toggleChildren(animate: Boolean) {
        if (areChildrenExpanded()) {
            collapseChildren(animate)
        } else {
            expandChildren(animate)
        }
    }

    /**
     * Wraps separate lambdas into one listener, registers it and returns it for later removal. The
     * inner addListener resolves to Animator's member method, not to this extension.
     */
    private fun Animator.addListener(
        onEnd: (Animator) -> Unit = {},
        onStart: (Animator) -> Unit = {},
        onCancel: (Animator) -> Unit = {},
        onRepeat: (Animator) -> Unit = {}
    ): Animator.AnimatorListener {
        val listener = object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) = onRepeat(animation)

            override fun onAnimationEnd(animation: Animator) = onEnd(animation)

            override fun onAnimationCancel(animation: Animator) = onCancel(animation)

            override fun onAnimationStart(animation: Animator) = onStart(animation)
        }
        addListener(listener)
        return listener
    }

    private fun collapseChildren(animate: Boolean) {
        // The state is saved before animating, so a toggle during the animation reads the new
        // value and reverses.
        setChildrenExpandedState(false)
        if (animate) {
            // Listeners are removed before cancel because cancel fires onAnimationEnd. A stale
            // collapse listener would otherwise hide the container.
            animatorSet.removeAllListeners()
            animatorSet.cancel()

            val arrowAnimator = ObjectAnimator.ofFloat(arrow, "rotation", arrow.rotation, 0f)
            // The animation starts from the current height, so an interrupted expand shrinks from
            // where it stopped.
            val childrenHeightAnimator = ObjectAnimator.ofInt(children.height, 0).apply {
                addUpdateListener { setChildrenSize(animatedValue as Int) }
            }

            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    children.isVisible = true
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    children.isVisible = false
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

            animatorSet.playTogether(arrowAnimator, childrenHeightAnimator)
            animatorSet.start()
        } else {
            arrow.rotation = 0f
            children.isGone = true
        }
    }

    private fun setChildrenSize(size: Int) {
        // Reassigning the layout params makes the view lay out again at the new height.
        with(children.layoutParams) {
            height = size
            children.layoutParams = this
        }
    }

    private fun expandChildren(animate: Boolean) {
        setChildrenExpandedState(true)
        if (animate) {
            animatorSet.removeAllListeners()
            animatorSet.cancel()

            val arrowAnimator = ObjectAnimator.ofFloat(arrow, "rotation", arrow.rotation, 180f)
            val childrenHeightAnimator = ObjectAnimator.ofInt(children.height, openFullSize()).apply {
                addUpdateListener { setChildrenSize(animatedValue as Int) }
            }

            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    children.isVisible = true
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

            animatorSet.playTogether(arrowAnimator, childrenHeightAnimator)
            animatorSet.start()
        } else {
            arrow.rotation = 180f
            children.isVisible = true
            setChildrenSize(openFullSize())
        }
    }

    /**
     * An unset key reads as false, so each nav starts collapsed until it is first expanded.
     */
    private fun areChildrenExpanded() = context.getSharedPreferences(context.packageName, MODE_PRIVATE)
        .getBoolean(getChildrenExpandedStateKey(), false)

    private fun setChildrenExpandedState(expanded: Boolean) = context.getSharedPreferences(context.packageName, MODE_PRIVATE).edit()
        .putBoolean(getChildrenExpandedStateKey(), expanded).apply()

    /**
     * The key depends only on the nav item id, so rows sharing an id share one expanded state.
     */
    private fun getChildrenExpandedStateKey() = "navigation_children_expanded_${nav.navItem.id}"
}
