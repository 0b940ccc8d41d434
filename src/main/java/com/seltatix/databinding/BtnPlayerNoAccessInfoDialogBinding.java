/*
 * Binds the btn_player_no_access_info_dialog layout: a background image, a close image, sign-in
 * and subscribe buttons, a content ConstraintLayout, a packages LinearLayout, a ScrollView and a
 * title. inflate loads the layout and hands its root to bind. bind checks the eight children by id
 * in a fixed order and throws naming the first one absent; otherwise the private constructor
 * stores them with the root.
 */
package com.seltatix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;
import com.google.android.material.button.MaterialButton;

public final class BtnPlayerNoAccessInfoDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final MaterialButton btnSignIn;

  @NonNull
  public final MaterialButton btnSubscribe;

  /**
   * content and the root are held in separate fields; getRoot returns rootView, not content.
   */
  @NonNull
  public final ConstraintLayout content;

  /**
   * Held as a single LinearLayout; the views inside it are not part of this binding, so any added
   * to it are the caller's to manage.
   */
  @NonNull
  public final LinearLayout packages;

  @NonNull
  public final ScrollView packagesScrollView;

  @NonNull
  public final TextView title;

  /**
   * Called only from bind after all eight lookups succeed, so every field holds a found view.
   */
  private BtnPlayerNoAccessInfoDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView btnClose,
      @NonNull MaterialButton btnSignIn, @NonNull MaterialButton btnSubscribe,
      @NonNull ConstraintLayout content, @NonNull LinearLayout packages,
      @NonNull ScrollView packagesScrollView, @NonNull TextView title) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.btnClose = btnClose;
    this.btnSignIn = btnSignIn;
    this.btnSubscribe = btnSubscribe;
    this.content = content;
    this.packages = packages;
    this.packagesScrollView = packagesScrollView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnPlayerNoAccessInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so layout_ attributes on the layout's root are not applied as
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnPlayerNoAccessInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. A given parent only supplies layout params, and the layout's
    // root is what gets bound.
    View root = inflater.inflate(R.layout.btn_player_no_access_info_dialog, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnPlayerNoAccessInfoDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by resource name.
    int id;
    // A null lookup breaks out with id left at that lookup. For example, if packages is missing,
    // the five lookups before it pass and the message names R.id.packages.
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSignIn;
      MaterialButton btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.btnSubscribe;
      MaterialButton btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.packages;
      LinearLayout packages = ViewBindings.findChildViewById(rootView, id);
      if (packages == null) {
        break missingId;
      }

      id = R.id.packagesScrollView;
      ScrollView packagesScrollView = ViewBindings.findChildViewById(rootView, id);
      if (packagesScrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Built only when all eight children were found; the root cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new BtnPlayerNoAccessInfoDialogBinding((ConstraintLayout) rootView, backgroundImage,
          btnClose, btnSignIn, btnSubscribe, content, packages, packagesScrollView, title);
    }
    // Resolves the id to its package:type/entry resource name so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because lookups stop at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
