/*
 * Binds the btn_upcoming_live_item layout, holding the card container, the home and guest team
 * logos and names, the date, time and category texts, two badges and a Space anchor. inflate
 * produces the view tree without attaching it during inflation, then bind resolves each child
 * under the root and builds the holder through the private constructor. Lookups stop at the first
 * missing child, so later IDs are never searched once one fails. Instances do not change after
 * construction; every field refers into the same tree returned by getRoot.
 */
package com.seltatix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;
import com.google.android.material.card.MaterialCardView;

public final class BtnUpcomingLiveItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Space draws nothing but is still a required child; bind throws if it is absent from the
   * layout.
   */
  @NonNull
  public final Space anchorTopLock;

  @NonNull
  public final TextView badgeLive;

  @NonNull
  public final ImageView badgeLock;

  @NonNull
  public final TextView category;

  /**
   * container is a child found under the root, not the root itself; getRoot returns the
   * ConstraintLayout instead.
   */
  @NonNull
  public final MaterialCardView container;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView teamGuestLogo;

  @NonNull
  public final TextView teamGuestName;

  @NonNull
  public final ImageView teamHomeLogo;

  @NonNull
  public final TextView teamHomeName;

  @NonNull
  public final TextView time;

  private BtnUpcomingLiveItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space anchorTopLock, @NonNull TextView badgeLive, @NonNull ImageView badgeLock,
      @NonNull TextView category, @NonNull MaterialCardView container, @NonNull TextView date,
      @NonNull ImageView teamGuestLogo, @NonNull TextView teamGuestName,
      @NonNull ImageView teamHomeLogo, @NonNull TextView teamHomeName, @NonNull TextView time) {
    this.rootView = rootView;
    this.anchorTopLock = anchorTopLock;
    this.badgeLive = badgeLive;
    this.badgeLock = badgeLock;
    this.category = category;
    this.container = container;
    this.date = date;
    this.teamGuestLogo = teamGuestLogo;
    this.teamGuestName = teamGuestName;
    this.teamHomeLogo = teamHomeLogo;
    this.teamHomeName = teamHomeName;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The return type narrows ViewBinding's View to ConstraintLayout, so callers can use
    // layout-specific methods without a cast.
    return rootView;
  }

  @NonNull
  public static BtnUpcomingLiveItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnUpcomingLiveItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the inflated view itself matters: inflating with attach true would hand back the
    // parent, and bind would then search from the wrong view.
    View root = inflater.inflate(R.layout.btn_upcoming_live_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnUpcomingLiveItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // If several children are missing, only the one checked first is named; with badgeLive and
    // time both absent, the message names badgeLive.
    missingId: {
      id = R.id.anchorTopLock;
      Space anchorTopLock = ViewBindings.findChildViewById(rootView, id);
      if (anchorTopLock == null) {
        break missingId;
      }

      id = R.id.badgeLive;
      TextView badgeLive = ViewBindings.findChildViewById(rootView, id);
      if (badgeLive == null) {
        break missingId;
      }

      id = R.id.badgeLock;
      ImageView badgeLock = ViewBindings.findChildViewById(rootView, id);
      if (badgeLock == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.container;
      // A view of another class under this ID makes the assignment to MaterialCardView throw
      // ClassCastException rather than take the break.
      MaterialCardView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.teamGuestLogo;
      ImageView teamGuestLogo = ViewBindings.findChildViewById(rootView, id);
      if (teamGuestLogo == null) {
        break missingId;
      }

      id = R.id.teamGuestName;
      TextView teamGuestName = ViewBindings.findChildViewById(rootView, id);
      if (teamGuestName == null) {
        break missingId;
      }

      id = R.id.teamHomeLogo;
      ImageView teamHomeLogo = ViewBindings.findChildViewById(rootView, id);
      if (teamHomeLogo == null) {
        break missingId;
      }

      id = R.id.teamHomeName;
      TextView teamHomeName = ViewBindings.findChildViewById(rootView, id);
      if (teamHomeName == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list, which follows the same order
      // as the lookups above.
      return new BtnUpcomingLiveItemBinding((ConstraintLayout) rootView, anchorTopLock, badgeLive,
          badgeLock, category, container, date, teamGuestLogo, teamGuestName, teamHomeLogo,
          teamHomeName, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
