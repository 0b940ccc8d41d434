/*
 * Binds the layout shown after a reset request succeeds to typed final fields. The fields cover
 * text views for the description and email, a button for opening email, a resend control, loading
 * views and a nested toolbar binding. The inflate overloads create the tree and pass it to bind,
 * which checks eleven ids in a fixed order and then builds the instance. If any id is absent,
 * binding stops with a NullPointerException naming the first missing view, and no partial binding
 * is returned.
 */
package com.seltatix.databinding;

import ag.obraria.ott.core.databinding.ToolbarBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;
import com.google.android.material.button.MaterialButton;

public final class BtnResetPasswordRequestSuccessBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  @NonNull
  public final FrameLayout loadingScreen;

  @NonNull
  public final MaterialButton openEmailButton;

  @NonNull
  public final TextView receiveEmail;

  /**
   * Bound as a TextView rather than a button type, so only TextView members are available on this
   * field.
   */
  @NonNull
  public final TextView resendEmailButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView title;

  /**
   * Nested binding wrapping the included toolbar view found during bind.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  /**
   * Twelve references are set once here, and because the constructor is private, bind's null
   * checks guarantee that all of them are non-null.
   */
  private BtnResetPasswordRequestSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull TextView email, @NonNull TextView errorText,
      @NonNull ContentLoadingProgressBar loadingProgress, @NonNull FrameLayout loadingScreen,
      @NonNull MaterialButton openEmailButton, @NonNull TextView receiveEmail,
      @NonNull TextView resendEmailButton, @NonNull ScrollView scrollView, @NonNull TextView title,
      @NonNull ToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.description = description;
    this.email = email;
    this.errorText = errorText;
    this.loadingProgress = loadingProgress;
    this.loadingScreen = loadingScreen;
    this.openEmailButton = openEmailButton;
    this.receiveEmail = receiveEmail;
    this.resendEmailButton = resendEmailButton;
    this.scrollView = scrollView;
    this.title = title;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnResetPasswordRequestSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree: no parent is given, so the root has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnResetPasswordRequestSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root layout params that match the
    // parent's type. The real attachment happens only in the branch below, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.btn_reset_password_request_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnResetPasswordRequestSuccessBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up, so the failure path after the labeled block knows
    // which view was missing.
    int id;
    missingId: {
      id = R.id.description;
      // Each lookup searches rootView's descendants and leaves the block on the first null, so the
      // later lookups are skipped.
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ContentLoadingProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.loadingScreen;
      FrameLayout loadingScreen = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreen == null) {
        break missingId;
      }

      id = R.id.openEmailButton;
      MaterialButton openEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (openEmailButton == null) {
        break missingId;
      }

      id = R.id.receiveEmail;
      TextView receiveEmail = ViewBindings.findChildViewById(rootView, id);
      if (receiveEmail == null) {
        break missingId;
      }

      id = R.id.resendEmailButton;
      TextView resendEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (resendEmailButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The included toolbar view is bound by ToolbarBinding.bind, and its children are resolved
      // by that class.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      // The cast requires a ConstraintLayout root, and a different root type throws
      // ClassCastException at this point.
      return new BtnResetPasswordRequestSuccessBinding((ConstraintLayout) rootView, description,
          email, errorText, loadingProgress, loadingScreen, openEmailButton, receiveEmail,
          resendEmailButton, scrollView, title, binding_toolbarLayout);
    }
    // Only reachable by a break. If description and email are both missing, description is
    // reported because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    // The full resource name from getResourceName goes into the message, which makes the failing
    // id readable in a stack trace.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
