/*
 * Binds a sport-filter control layout, made of a container, a reset icon and a selected-value
 * text, to typed final fields on a LinearLayout root. Either inflate overload builds the tree and
 * calls bind. bind verifies the three ids in a fixed order, and if one is absent it throws a
 * NullPointerException naming that view instead of returning a partial binding.
 */
package com.seltatix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;

public final class BtnScheduleSportFilterBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Resolved only among the root's descendants, so the root itself cannot be this container.
   */
  @NonNull
  public final LinearLayout sportFilterContainer;

  @NonNull
  public final ImageView sportFilterReset;

  @NonNull
  public final TextView sportFilterSelected;

  private BtnScheduleSportFilterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout sportFilterContainer, @NonNull ImageView sportFilterReset,
      @NonNull TextView sportFilterSelected) {
    this.rootView = rootView;
    this.sportFilterContainer = sportFilterContainer;
    this.sportFilterReset = sportFilterReset;
    this.sportFilterSelected = sportFilterSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnScheduleSportFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached view that has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnScheduleSportFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, and the real attachment happens only in the branch below.
    // That branch requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.btn_schedule_sport_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnScheduleSportFilterBinding bind(@NonNull View rootView) {
    // Holds the current lookup's id, so it can be reported after a break.
    int id;
    missingId: {
      id = R.id.sportFilterContainer;
      LinearLayout sportFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (sportFilterContainer == null) {
        break missingId;
      }

      id = R.id.sportFilterReset;
      ImageView sportFilterReset = ViewBindings.findChildViewById(rootView, id);
      if (sportFilterReset == null) {
        break missingId;
      }

      id = R.id.sportFilterSelected;
      TextView sportFilterSelected = ViewBindings.findChildViewById(rootView, id);
      if (sportFilterSelected == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even when every child was
      // found.
      return new BtnScheduleSportFilterBinding((LinearLayout) rootView, sportFilterContainer,
          sportFilterReset, sportFilterSelected);
    }
    // Lookup order picks the reported id. A layout missing sportFilterContainer is reported under
    // that name, whatever else is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
