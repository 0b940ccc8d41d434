/*
 * Binds a filter bar layout to typed final fields. The fields cover a date display with a reset
 * icon, a past-events section, and a SwitchMaterial labelled by upcoming and pastEvents text. The
 * inflate overloads create the tree and hand it to bind, which checks seven ids in a fixed order.
 * The first id that cannot be found stops binding with a NullPointerException carrying its
 * resource name.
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
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class BtnScheduleFilterBinding implements ViewBinding {
  /**
   * Private root, typed as LinearLayout through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final LinearLayout dateContainer;

  @NonNull
  public final ImageView dateReset;

  @NonNull
  public final TextView pastEvents;

  @NonNull
  public final LinearLayout pastEventsContainer;

  /**
   * Bound as SwitchMaterial, so the layout view with this id must be that class or a subclass.
   * Otherwise the assignment from the generic lookup fails with ClassCastException.
   */
  @NonNull
  public final SwitchMaterial switcher;

  @NonNull
  public final TextView upcoming;

  /**
   * Private, so every instance comes from bind with all eight references already checked as
   * non-null.
   */
  private BtnScheduleFilterBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull LinearLayout dateContainer, @NonNull ImageView dateReset,
      @NonNull TextView pastEvents, @NonNull LinearLayout pastEventsContainer,
      @NonNull SwitchMaterial switcher, @NonNull TextView upcoming) {
    this.rootView = rootView;
    this.date = date;
    this.dateContainer = dateContainer;
    this.dateReset = dateReset;
    this.pastEvents = pastEvents;
    this.pastEventsContainer = pastEventsContainer;
    this.switcher = switcher;
    this.upcoming = upcoming;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnScheduleFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached tree with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnScheduleFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false in the inflate call, and the branch below adds the root itself.
    // That branch needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.btn_schedule_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnScheduleFilterBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup, so the failure path after the labeled block can report
    // it.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.dateContainer;
      LinearLayout dateContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateContainer == null) {
        break missingId;
      }

      id = R.id.dateReset;
      ImageView dateReset = ViewBindings.findChildViewById(rootView, id);
      if (dateReset == null) {
        break missingId;
      }

      id = R.id.pastEvents;
      TextView pastEvents = ViewBindings.findChildViewById(rootView, id);
      if (pastEvents == null) {
        break missingId;
      }

      id = R.id.pastEventsContainer;
      LinearLayout pastEventsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pastEventsContainer == null) {
        break missingId;
      }

      id = R.id.switcher;
      SwitchMaterial switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      id = R.id.upcoming;
      TextView upcoming = ViewBindings.findChildViewById(rootView, id);
      if (upcoming == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new BtnScheduleFilterBinding((LinearLayout) rootView, date, dateContainer, dateReset,
          pastEvents, pastEventsContainer, switcher, upcoming);
    }
    // The first missing id in lookup order is reported. For example, a layout missing both
    // dateReset and switcher reports dateReset.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
