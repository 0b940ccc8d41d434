/*
 * Draws a four-step progress indicator for a payment flow, where each step has a label, a circle,
 * and a connecting line to the next step. All colors and typefaces are resolved once when the view
 * is constructed. Callers then drive the display only through setStep, which recomputes and
 * reapplies every label, circle and line from the single step number, so the result never depends
 * on the previous call.
 */
package com.seltatix.ui.view

import ag.obraria.ott.core.R
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.seltatix.databinding.BtnPaymentFlowStepsBinding

class BTNPaymentFlowStepsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Selected and unselected colors come from the core library's resources, while the finished
     * blue further down comes from this app's own R, hence the fully qualified name.
     */
    private val selectedTextColor = ContextCompat.getColor(context, R.color.white)
    private val unselectedTextColor = ContextCompat.getColor(context, R.color.gray)

    private val selectedCircleColor = ContextCompat.getColor(context, R.color.white)
    private val unselectedCircleColor = ContextCompat.getColor(context, R.color.gray)
    private val finishedCircleColor = ContextCompat.getColor(context, com.seltatix.R.color.btn_blue)

    private val selectedLineColor = ContextCompat.getColor(context, R.color.white)
    private val unselectedLineColor = ContextCompat.getColor(context, R.color.gray)
    private val finishedLineColor = ContextCompat.getColor(context, com.seltatix.R.color.btn_blue)

    private val selectedTextTypeface = Typeface.DEFAULT_BOLD
    private val unselectedTextTypeface = Typeface.DEFAULT

    /**
     * attachToRoot is true, so the inflated step layout is added as a child of this FrameLayout
     * and the binding's views are live as soon as construction ends.
     */
    private val binding = BtnPaymentFlowStepsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Step numbers are 1-based, and each call rewrites all eleven styled views. A value outside
     * 1..4 selects no label: for example, 5 leaves every label plain gray and turns every circle
     * and line blue.
     */
    fun setStep(step: Int) {
        // Only the label whose position equals step is bold; all others use the default typeface.
        val stepTypefaces = arrayOf(
            if (step == 1) selectedTextTypeface else unselectedTextTypeface,
            if (step == 2) selectedTextTypeface else unselectedTextTypeface,
            if (step == 3) selectedTextTypeface else unselectedTextTypeface,
            if (step == 4) selectedTextTypeface else unselectedTextTypeface
        )

        val stepTextColors = arrayOf(
            if (step == 1) selectedTextColor else unselectedTextColor,
            if (step == 2) selectedTextColor else unselectedTextColor,
            if (step == 3) selectedTextColor else unselectedTextColor,
            if (step == 4) selectedTextColor else unselectedTextColor
        )

        // Circle n is white when n equals step, gray when it lies after the current step, and blue
        // once passed. For step 3 that gives blue, blue, white, gray. The first circle has no gray
        // branch, because no step before 1 is expected.
        val stepCircleColors = arrayOf(
            if (step == 1) selectedCircleColor else finishedCircleColor,
            if (step == 2) selectedCircleColor else if (step < 2) unselectedCircleColor else finishedCircleColor,
            if (step == 3) selectedCircleColor else if (step < 3) unselectedCircleColor else finishedCircleColor,
            if (step == 4) selectedCircleColor else if (step < 4) unselectedCircleColor else finishedCircleColor,
        )

        // Line k joins circle k to circle k+1 and turns blue once step reaches k+1. For step 3
        // that gives blue, blue, gray, matching the two finished circles.
        val lineColors = arrayOf(
            if (step >= 2) finishedLineColor else unselectedLineColor,
            if (step >= 3) finishedLineColor else unselectedLineColor,
            if (step >= 4) finishedLineColor else unselectedLineColor,
        )

        binding.paymentFlowStep1.typeface = stepTypefaces[0]
        binding.paymentFlowStep2.typeface = stepTypefaces[1]
        binding.paymentFlowStep3.typeface = stepTypefaces[2]
        binding.paymentFlowStep4.typeface = stepTypefaces[3]

        binding.paymentFlowStep1.setTextColor(stepTextColors[0])
        binding.paymentFlowStep2.setTextColor(stepTextColors[1])
        binding.paymentFlowStep3.setTextColor(stepTextColors[2])
        binding.paymentFlowStep4.setTextColor(stepTextColors[3])

        // The circle's background drawable keeps its shape and is only tinted.
        // ColorStateList.valueOf applies the same color in every view state.
        binding.paymentFlowStepCircle1.backgroundTintList = ColorStateList.valueOf(stepCircleColors[0])
        binding.paymentFlowStepCircle2.backgroundTintList = ColorStateList.valueOf(stepCircleColors[1])
        binding.paymentFlowStepCircle3.backgroundTintList = ColorStateList.valueOf(stepCircleColors[2])
        binding.paymentFlowStepCircle4.backgroundTintList = ColorStateList.valueOf(stepCircleColors[3])

        binding.paymentFlowStepLine1.setBackgroundColor(lineColors[0])
        binding.paymentFlowStepLine2.setBackgroundColor(lineColors[1])
        binding.paymentFlowStepLine3.setBackgroundColor(lineColors[2])
    }
}
