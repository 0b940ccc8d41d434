/*
 * Binds a small LinearLayout-rooted layout with an add-to-calendar container, icon and text to
 * typed final fields. The inflate overloads create the tree and pass it to bind, which looks up
 * the three ids in order and throws, naming the first one missing, before any instance is built.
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

public final class BtnScheduleAddToCalendarBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A separate view from the root. bind finds it only among the root's descendants, so the root
   * cannot serve as this container.
   */
  @NonNull
  public final LinearLayout addToCalendarContainer;

  @NonNull
  public final ImageView addToCalendarIcon;

  @NonNull
  public final TextView addToCalendarText;

  private BtnScheduleAddToCalendarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addToCalendarContainer, @NonNull ImageView addToCalendarIcon,
      @NonNull TextView addToCalendarText) {
    this.rootView = rootView;
    this.addToCalendarContainer = addToCalendarContainer;
    this.addToCalendarIcon = addToCalendarIcon;
    this.addToCalendarText = addToCalendarText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnScheduleAddToCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached view with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnScheduleAddToCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. addView runs just when attachToParent is true,
    // so the parent must then be non-null.
    View root = inflater.inflate(R.layout.btn_schedule_add_to_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnScheduleAddToCalendarBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.addToCalendarContainer;
      LinearLayout addToCalendarContainer = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarContainer == null) {
        break missingId;
      }

      id = R.id.addToCalendarIcon;
      ImageView addToCalendarIcon = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarIcon == null) {
        break missingId;
      }

      id = R.id.addToCalendarText;
      TextView addToCalendarText = ViewBindings.findChildViewById(rootView, id);
      if (addToCalendarText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when all three
      // children were found.
      return new BtnScheduleAddToCalendarBinding((LinearLayout) rootView, addToCalendarContainer,
          addToCalendarIcon, addToCalendarText);
    }
    // Lookup order decides the reported id. If the container and the icon are both absent,
    // addToCalendarContainer is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
