/*
 * Binds the views of the btn_login layout to typed fields. Callers reach the email and password
 * inputs, the login, register and forgot-password controls, the error text, the loading view, the
 * payment step view and a nested toolbar binding without repeating lookups. Both inflate overloads
 * inflate R.layout.btn_login and pass the root to bind. bind looks up each child by id in a fixed
 * order and throws on the first one missing. Only bind creates an instance, so every child field
 * has been checked non-null before the private constructor runs.
 */
package com.seltatix.databinding;

import ag.obraria.ott.core.databinding.ToolbarBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;
import com.seltatix.ui.view.BTNPaymentFlowStepsView;
import com.google.android.material.button.MaterialButton;

public final class BtnLoginBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot with its concrete ConstraintLayout type. bind casts the
   * given root to this type, so a root of another view class fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView forgotPasswordButton;

  @NonNull
  public final FrameLayout loadingProgress;

  @NonNull
  public final ConstraintLayout loginBox;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final TextView loginLabel;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final BTNPaymentFlowStepsView paymentFlowSteps;

  @NonNull
  public final TextView registerButton;

  /**
   * Holds the binding built from the toolbarLayout child rather than the child view itself, so the
   * toolbar's views are reached through this object.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  /**
   * Only bind calls this, after every lookup has succeeded, so each final field is assigned once
   * with a found view.
   */
  private BtnLoginBinding(@NonNull ConstraintLayout rootView, @NonNull EditText emailEditText,
      @NonNull TextView errorText, @NonNull TextView forgotPasswordButton,
      @NonNull FrameLayout loadingProgress, @NonNull ConstraintLayout loginBox,
      @NonNull MaterialButton loginButton, @NonNull TextView loginLabel,
      @NonNull EditText passwordEditText, @NonNull BTNPaymentFlowStepsView paymentFlowSteps,
      @NonNull TextView registerButton, @NonNull ToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.emailEditText = emailEditText;
    this.errorText = errorText;
    this.forgotPasswordButton = forgotPasswordButton;
    this.loadingProgress = loadingProgress;
    this.loginBox = loginBox;
    this.loginButton = loginButton;
    this.loginLabel = loginLabel;
    this.passwordEditText = passwordEditText;
    this.paymentFlowSteps = paymentFlowSteps;
    this.registerButton = registerButton;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout_ attributes on the layout's root are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A given parent only supplies layout params for
    // the root, and the returned view is the layout's root rather than the parent.
    View root = inflater.inflate(R.layout.btn_login, parent, false);
    // A true attachToParent needs a non-null parent; with null, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child throws after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static BtnLoginBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by resource name.
    int id;
    // Any lookup that finds null breaks out of this labelled block with id still holding that
    // lookup's id; the block returns only when all eleven are found. For example, if loginBox is
    // absent, the first four lookups pass, id is left as R.id.loginBox, and the code after the
    // block reports that name.
    missingId: {
      id = R.id.emailEditText;
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.forgotPasswordButton;
      TextView forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      FrameLayout loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.loginBox;
      ConstraintLayout loginBox = ViewBindings.findChildViewById(rootView, id);
      if (loginBox == null) {
        break missingId;
      }

      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginLabel;
      TextView loginLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginLabel == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.paymentFlowSteps;
      BTNPaymentFlowStepsView paymentFlowSteps = ViewBindings.findChildViewById(rootView, id);
      if (paymentFlowSteps == null) {
        break missingId;
      }

      id = R.id.registerButton;
      TextView registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Looked up as a plain View because only its presence is checked here; typed access comes
      // from the nested binding built next.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Runs only after the null check above, so ToolbarBinding.bind is always handed a view that
      // was found.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      // The root cast happens only when all children were found, so a wrong root type surfaces
      // only for a layout that otherwise matches.
      return new BtnLoginBinding((ConstraintLayout) rootView, emailEditText, errorText,
          forgotPasswordButton, loadingProgress, loginBox, loginButton, loginLabel, passwordEditText,
          paymentFlowSteps, registerButton, binding_toolbarLayout);
    }
    // The message carries the resource name, such as "com.seltatix:id/loginBox", rather than the raw
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups stop at the first absent id, so only one missing view is named even when several are
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
