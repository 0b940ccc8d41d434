/*
 * Gives typed access to the views of R.layout.btn_favorite_item. Both inflate methods end in bind,
 * which looks up the text view under the root and builds the binding only when it is found. The
 * root must be a FrameLayout.
 */
package com.seltatix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;

/**
 * Holds the views of R.layout.btn_favorite_item: one favourite (school or sport) as a chip. All its views are required.
 */
public final class BtnFavoriteItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView text;

  /**
   * Private, so instances come only from bind, which sets every field.
   */
  private BtnFavoriteItemBinding(@NonNull FrameLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnFavoriteItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnFavoriteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and then adds the root by hand. bind then always gets the
    // inflated root, not the parent that inflate returns when attaching.
    View root = inflater.inflate(R.layout.btn_favorite_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnFavoriteItemBinding bind(@NonNull View rootView) {
    // Lookups stop at the first missing view, whose id is reported.
    int id;
    // A labelled block: break jumps past the return to the throw below, and id then still holds
    // the id that was not found.
    missingId: {
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new BtnFavoriteItemBinding((FrameLayout) rootView, text);
    }
    // getResourceName gives the full package:type/entry name, which makes the message easier to
    // trace than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
