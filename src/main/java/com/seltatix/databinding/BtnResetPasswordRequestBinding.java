/*
 * Binds the reset-request layout, which has an email field and two buttons, to typed final fields.
 * The inflate overloads build the view tree and pass it to bind, and bind verifies nine ids in
 * order before calling the private constructor. A missing view stops binding with an exception
 * that names the view, so a mismatch between the layout and this class shows up at bind time, not
 * at first use.
 */
package com.seltatix.databinding;

import ag.obraria.ott.core.databinding.ToolbarBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class BtnResetPasswordRequestBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  @NonNull
  public final FrameLayout loadingScreen;

  /**
   * loginButton and requestButton are both MaterialButton and are resolved separately, so a layout
   * must contain both ids for binding to succeed.
   */
  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final MaterialButton requestButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ToolbarBinding toolbarLayout;

  /**
   * Only bind reaches this constructor, so no field is ever null and none can be reassigned.
   */
  private BtnResetPasswordRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText emailEditText, @NonNull TextView errorText,
      @NonNull ContentLoadingProgressBar loadingProgress, @NonNull FrameLayout loadingScreen,
      @NonNull MaterialButton loginButton, @NonNull MaterialButton requestButton,
      @NonNull ScrollView scrollView, @NonNull TextView title,
      @NonNull ToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.emailEditText = emailEditText;
    this.errorText = errorText;
    this.loadingProgress = loadingProgress;
    this.loadingScreen = loadingScreen;
    this.loginButton = loginButton;
    this.requestButton = requestButton;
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
  public static BtnResetPasswordRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached view, with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnResetPasswordRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the explicit addView below. When attachToParent is true, the parent
    // must be non-null.
    View root = inflater.inflate(R.layout.btn_reset_password_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnResetPasswordRequestBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out with id still holding the failing resource id.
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

      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.requestButton;
      MaterialButton requestButton = ViewBindings.findChildViewById(rootView, id);
      if (requestButton == null) {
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
      // The toolbar view found by id is turned into a nested ToolbarBinding, which resolves that
      // view's own children.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      // The root must really be a ConstraintLayout, otherwise this cast throws even though every
      // child was found.
      return new BtnResetPasswordRequestBinding((ConstraintLayout) rootView, emailEditText,
          errorText, loadingProgress, loadingScreen, loginButton, requestButton, scrollView, title,
          binding_toolbarLayout);
    }
    // Lookup order decides which view is reported. For example, if both requestButton and
    // scrollView are missing, requestButton is named because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name returned by getResourceName, not the bare integer
    // id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
