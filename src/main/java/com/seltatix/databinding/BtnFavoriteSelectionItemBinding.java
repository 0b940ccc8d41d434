/*
 * Gives typed access to R.layout.btn_favorite_selection_item, whose only view is its root. bind
 * therefore looks up no children: it casts the root and uses it for both fields.
 */
package com.seltatix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.seltatix.R;

/**
 * Holds the view of R.layout.btn_favorite_selection_item: one checkable choice, whose root is the
 * CheckedTextView with id android:id/text1.
 */
public final class BtnFavoriteSelectionItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  /**
   * Both parameters get the same view, so rootView and text1 refer to one object.
   */
  private BtnFavoriteSelectionItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnFavoriteSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnFavoriteSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to the parent by hand, so bind always gets the inflated view, not the
    // parent.
    View root = inflater.inflate(R.layout.btn_favorite_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnFavoriteSelectionItemBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at run time, and a null root would pass the cast
    // below. This check makes null fail at once.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the only view; a root of any other class fails this cast.
    CheckedTextView text1 = (CheckedTextView) rootView;
    // The same view fills both the root and text1.
    return new BtnFavoriteSelectionItemBinding(text1, text1);
  }
}
