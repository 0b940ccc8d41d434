/*
 * Gives typed access to the four views of R.layout.btn_player_preview_overlay. Both inflate
 * methods pass the inflated root to bind. bind looks up the image, play button, start text and
 * title in that order among the root's children, and builds the binding only if all four are
 * found. The root must be a FrameLayout.
 */
package com.seltatix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;

/**
 * Holds the views of R.layout.btn_player_preview_overlay: the image, title, start text and play button
 * shown before a stream starts. All its views are required.
 */
public final class BtnPlayerPreviewOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ImageView previewPlay;

  @NonNull
  public final TextView previewStartsIn;

  @NonNull
  public final TextView previewTitle;

  /**
   * Private, so a binding exists only when bind has found all four views.
   */
  private BtnPlayerPreviewOverlayBinding(@NonNull FrameLayout rootView, @NonNull ImageView previewImage, @NonNull ImageView previewPlay, @NonNull TextView previewStartsIn, @NonNull TextView previewTitle) {
    this.rootView = rootView;
    this.previewImage = previewImage;
    this.previewPlay = previewPlay;
    this.previewStartsIn = previewStartsIn;
    this.previewTitle = previewTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnPlayerPreviewOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnPlayerPreviewOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and then adds the root by hand, so bind always gets the inflated root,
    // not the parent.
    View root = inflater.inflate(R.layout.btn_player_preview_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnPlayerPreviewOverlayBinding bind(@NonNull View rootView) {
    // Lookups stop at the first missing view, whose id is reported.
    int id;
    // Each lookup first sets id, then breaks out on null. The throw below therefore always reports
    // the view that was not found.
    missingId: {
      id = R.id.previewImage;
      // findChildViewById searches below the root, not the root itself. A view of the wrong class
      // fails with ClassCastException at this assignment.
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.previewPlay;
      ImageView previewPlay = ViewBindings.findChildViewById(rootView, id);
      if (previewPlay == null) {
        break missingId;
      }

      // For example, if previewStartsIn is missing, the image and play button have been found,
      // previewTitle is never looked up, and the error names previewStartsIn.
      id = R.id.previewStartsIn;
      TextView previewStartsIn = ViewBindings.findChildViewById(rootView, id);
      if (previewStartsIn == null) {
        break missingId;
      }

      id = R.id.previewTitle;
      TextView previewTitle = ViewBindings.findChildViewById(rootView, id);
      if (previewTitle == null) {
        break missingId;
      }

      // All four views were found. The cast fails with ClassCastException if the root is not a
      // FrameLayout.
      return new BtnPlayerPreviewOverlayBinding((FrameLayout) rootView, previewImage, previewPlay, previewStartsIn, previewTitle);
    }
    // getResourceName turns the missing id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
