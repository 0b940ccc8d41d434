/*
 * Binds a school-filter control layout, made of a container, a reset icon and a selected-value
 * text, to typed final fields on a LinearLayout root. The inflate overloads create the tree and
 * pass it to bind. bind checks the three ids in order and either returns a complete binding or
 * throws an exception naming the first missing view.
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

public final class BtnScheduleSchoolFilterBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found among the root's descendants, so it must be a view separate from the root.
   */
  @NonNull
  public final LinearLayout schoolFilterContainer;

  @NonNull
  public final ImageView schoolFilterReset;

  @NonNull
  public final TextView schoolFilterSelected;

  private BtnScheduleSchoolFilterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout schoolFilterContainer, @NonNull ImageView schoolFilterReset,
      @NonNull TextView schoolFilterSelected) {
    this.rootView = rootView;
    this.schoolFilterContainer = schoolFilterContainer;
    this.schoolFilterReset = schoolFilterReset;
    this.schoolFilterSelected = schoolFilterSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnScheduleSchoolFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached view, with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnScheduleSchoolFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params. When attachToParent is true, addView is
    // called on it, so it must then be non-null.
    View root = inflater.inflate(R.layout.btn_schedule_school_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnScheduleSchoolFilterBinding bind(@NonNull View rootView) {
    // Records the id being looked up, so a break out of the block leaves the missing id available.
    int id;
    missingId: {
      id = R.id.schoolFilterContainer;
      LinearLayout schoolFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (schoolFilterContainer == null) {
        break missingId;
      }

      id = R.id.schoolFilterReset;
      ImageView schoolFilterReset = ViewBindings.findChildViewById(rootView, id);
      if (schoolFilterReset == null) {
        break missingId;
      }

      id = R.id.schoolFilterSelected;
      TextView schoolFilterSelected = ViewBindings.findChildViewById(rootView, id);
      if (schoolFilterSelected == null) {
        break missingId;
      }

      // The cast to LinearLayout throws if the root has a different type, even after all three
      // lookups succeed.
      return new BtnScheduleSchoolFilterBinding((LinearLayout) rootView, schoolFilterContainer,
          schoolFilterReset, schoolFilterSelected);
    }
    // If both schoolFilterReset and schoolFilterSelected are missing, schoolFilterReset is
    // reported because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
