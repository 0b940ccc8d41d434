/*
 * Binds the btn_player_no_access_bullet_text layout, whose root is a MaterialTextView. bind looks
 * up no children, so the binding only wraps that root.
 */
package com.seltatix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.seltatix.R;
import com.google.android.material.textview.MaterialTextView;

public final class BtnPlayerNoAccessBulletTextBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  private BtnPlayerNoAccessBulletTextBinding(@NonNull MaterialTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnPlayerNoAccessBulletTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnPlayerNoAccessBulletTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.btn_player_no_access_bullet_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnPlayerNoAccessBulletTextBinding bind(@NonNull View rootView) {
    // The explicit check is needed because there are no child lookups to fail and a cast of null
    // does not throw in Java. Without it, getRoot would return null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a MaterialTextView.
    return new BtnPlayerNoAccessBulletTextBinding((MaterialTextView) rootView);
  }
}
