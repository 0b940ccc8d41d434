/*
 * Wraps an inflated reset-password form layout and exposes its views as typed final fields, so
 * callers do not repeat id lookups. Both inflate overloads turn the layout resource into a view
 * tree and pass it to bind. bind checks every required id in a fixed order and builds the instance
 * through the private constructor, and it can also be called on a tree inflated elsewhere. The
 * toolbar area is exposed as its own nested binding rather than as a raw view.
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

public final class BtnResetPasswordBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and returned by getRoot as a ConstraintLayout.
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

  @NonNull
  public final EditText passwordConfirmationEditText;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final MaterialButton resetButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView title;

  /**
   * Nested binding for the included toolbar view, so the toolbar's children are reached through
   * this object instead of through fields of this class.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  /**
   * Private, so every instance comes from bind with all eleven references already checked as
   * non-null.
   */
  private BtnResetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText emailEditText, @NonNull TextView errorText,
      @NonNull ContentLoadingProgressBar loadingProgress, @NonNull FrameLayout loadingScreen,
      @NonNull EditText passwordConfirmationEditText, @NonNull EditText passwordEditText,
      @NonNull MaterialButton resetButton, @NonNull ScrollView scrollView, @NonNull TextView title,
      @NonNull ToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.emailEditText = emailEditText;
    this.errorText = errorText;
    this.loadingProgress = loadingProgress;
    this.loadingScreen = loadingScreen;
    this.passwordConfirmationEditText = passwordConfirmationEditText;
    this.passwordEditText = passwordEditText;
    this.resetButton = resetButton;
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
  public static BtnResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root gets no layout params derived from a parent
    // until a caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be built from it, and attachment
    // is always false here. The attachToParent branch alone decides whether addView runs, so a
    // caller passing true must also supply a non-null parent.
    View root = inflater.inflate(R.layout.btn_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnResetPasswordBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. When a lookup fails, the labeled block is left with
    // this value still set, so the code after the block can name the missing view.
    int id;
    missingId: {
      id = R.id.emailEditText;
      // findChildViewById searches only the descendants of rootView, so an id placed on the root
      // itself would not be found.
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

      id = R.id.passwordConfirmationEditText;
      EditText passwordConfirmationEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirmationEditText == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.resetButton;
      MaterialButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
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
      // The toolbar is first found as a plain View and then handed to ToolbarBinding.bind, which
      // resolves that view's own children.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      // The cast assumes the root is a ConstraintLayout, so any other root type fails here with
      // ClassCastException after every lookup has passed.
      return new BtnResetPasswordBinding((ConstraintLayout) rootView, emailEditText, errorText,
          loadingProgress, loadingScreen, passwordConfirmationEditText, passwordEditText,
          resetButton, scrollView, title, binding_toolbarLayout);
    }
    // Reached only through a break. The first missing id in lookup order is the one reported, so a
    // layout lacking both errorText and title reports errorText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
