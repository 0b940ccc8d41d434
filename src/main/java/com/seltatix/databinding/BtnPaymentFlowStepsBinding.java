/*
 * Binds the btn_payment_flow_steps layout: four step labels, four circle views and three line
 * views, held as typed public fields. Both inflate overloads inflate that layout without attaching
 * it during inflation and hand the root to bind. bind checks all eleven children by id in a fixed
 * order. The first one missing ends binding with a NullPointerException that names it; otherwise
 * the private constructor stores all of them with the root.
 */
package com.seltatix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;

public final class BtnPaymentFlowStepsBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot as a ConstraintLayout; bind's cast requires the layout's
   * root to be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView paymentFlowStep1;

  @NonNull
  public final TextView paymentFlowStep2;

  @NonNull
  public final TextView paymentFlowStep3;

  @NonNull
  public final TextView paymentFlowStep4;

  /**
   * The circles and lines are typed as View because bind looks them up as View, so any view class
   * under these ids is accepted.
   */
  @NonNull
  public final View paymentFlowStepCircle1;

  @NonNull
  public final View paymentFlowStepCircle2;

  @NonNull
  public final View paymentFlowStepCircle3;

  @NonNull
  public final View paymentFlowStepCircle4;

  @NonNull
  public final View paymentFlowStepLine1;

  @NonNull
  public final View paymentFlowStepLine2;

  @NonNull
  public final View paymentFlowStepLine3;

  /**
   * Called only from bind once all eleven lookups succeed, so no field is null.
   */
  private BtnPaymentFlowStepsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView paymentFlowStep1, @NonNull TextView paymentFlowStep2,
      @NonNull TextView paymentFlowStep3, @NonNull TextView paymentFlowStep4,
      @NonNull View paymentFlowStepCircle1, @NonNull View paymentFlowStepCircle2,
      @NonNull View paymentFlowStepCircle3, @NonNull View paymentFlowStepCircle4,
      @NonNull View paymentFlowStepLine1, @NonNull View paymentFlowStepLine2,
      @NonNull View paymentFlowStepLine3) {
    this.rootView = rootView;
    this.paymentFlowStep1 = paymentFlowStep1;
    this.paymentFlowStep2 = paymentFlowStep2;
    this.paymentFlowStep3 = paymentFlowStep3;
    this.paymentFlowStep4 = paymentFlowStep4;
    this.paymentFlowStepCircle1 = paymentFlowStepCircle1;
    this.paymentFlowStepCircle2 = paymentFlowStepCircle2;
    this.paymentFlowStepCircle3 = paymentFlowStepCircle3;
    this.paymentFlowStepCircle4 = paymentFlowStepCircle4;
    this.paymentFlowStepLine1 = paymentFlowStepLine1;
    this.paymentFlowStepLine2 = paymentFlowStepLine2;
    this.paymentFlowStepLine3 = paymentFlowStepLine3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnPaymentFlowStepsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the root gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnPaymentFlowStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; a given parent only supplies layout params, and attaching is
    // done by hand below so that the layout's root is what gets bound.
    View root = inflater.inflate(R.layout.btn_payment_flow_steps, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnPaymentFlowStepsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by resource name.
    int id;
    // A null lookup breaks out with id left at the failed lookup. For example, if
    // paymentFlowStepCircle3 is absent, the four labels and the first two circles pass, id keeps
    // R.id.paymentFlowStepCircle3, and the message names it.
    missingId: {
      id = R.id.paymentFlowStep1;
      TextView paymentFlowStep1 = ViewBindings.findChildViewById(rootView, id);
      if (paymentFlowStep1 == null) {
        break missingId;
      }

      id = R.id.paymentFlowStep2;
      TextView paymentFlowStep2 = ViewBindings.findChildViewById(rootView, id);
      if (paymentFlowStep2 == null) {
        break missingId;
      }

      id = R.id.paymentFlowStep3;
      TextView paymentFlowStep3 = ViewBindings.findChildViewById(rootView, id);
      if (paymentFlowStep3 == null) {
        break missingId;
      }

      id = R.id.paymentFlowStep4;
      TextView paymentFlowStep4 = ViewBindings.findChildViewById(rootView, id);
      if (paymentFlowStep4 == null) {
        break missingId;
      }

      id = R.id.paymentFlowStepCircle1;
      View paymentFlowStepCircle1 = ViewBindings.findChildViewById(rootView, id);
      if (paymentFlowStepCircle1 == null) {
        break missingId;
      }

      id = R.id.paymentFlowStepCircle2;
      View paymentFlowStepCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (paymentFlowStepCircle2 == null) {
        break missingId;
      }

      id = R.id.paymentFlowStepCircle3;
      View paymentFlowStepCircle3 = ViewBindings.findChildViewById(rootView, id);
      if (paymentFlowStepCircle3 == null) {
        break missingId;
      }

      id = R.id.paymentFlowStepCircle4;
      View paymentFlowStepCircle4 = ViewBindings.findChildViewById(rootView, id);
      if (paymentFlowStepCircle4 == null) {
        break missingId;
      }

      id = R.id.paymentFlowStepLine1;
      View paymentFlowStepLine1 = ViewBindings.findChildViewById(rootView, id);
      if (paymentFlowStepLine1 == null) {
        break missingId;
      }

      id = R.id.paymentFlowStepLine2;
      View paymentFlowStepLine2 = ViewBindings.findChildViewById(rootView, id);
      if (paymentFlowStepLine2 == null) {
        break missingId;
      }

      id = R.id.paymentFlowStepLine3;
      View paymentFlowStepLine3 = ViewBindings.findChildViewById(rootView, id);
      if (paymentFlowStepLine3 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; a root that is not a ConstraintLayout fails here
      // with ClassCastException.
      return new BtnPaymentFlowStepsBinding((ConstraintLayout) rootView, paymentFlowStep1,
          paymentFlowStep2, paymentFlowStep3, paymentFlowStep4, paymentFlowStepCircle1,
          paymentFlowStepCircle2, paymentFlowStepCircle3, paymentFlowStepCircle4,
          paymentFlowStepLine1, paymentFlowStepLine2, paymentFlowStepLine3);
    }
    // Converts the int id into its resource name in package:type/entry form, so the failure names
    // the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, because the lookups stop at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
