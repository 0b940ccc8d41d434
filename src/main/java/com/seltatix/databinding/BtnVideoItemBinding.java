/*
 * Wraps the btn_video_item layout, whose root is a ConstraintLayout, and exposes its seven
 * required children as final fields: a card, a badge container, an inner content layout, an image
 * and three text views. Control flows from either inflate overload into bind, which finds each
 * child by id in a fixed order and builds the binding only when all are present. If any child is
 * absent, bind throws instead of returning a partly filled object, so the non-null fields hold for
 * every instance.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;

/**
 * Instances come only from bind, so each field is set exactly once to a view found under the same
 * root.
 */
public final class BtnVideoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout badges;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout contentBoxFields;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  private BtnVideoItemBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout badges,
      @NonNull CardView cardView, @NonNull ConstraintLayout contentBoxFields,
      @NonNull TextView date, @NonNull TextView description, @NonNull ImageView image,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.badges = badges;
    this.cardView = cardView;
    this.contentBoxFields = contentBoxFields;
    this.date = date;
    this.description = description;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the view is created detached, and the caller
    // must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view as the item root instead of the parent. When
    // attachToParent is true, the item is added to the end of parent's children, and parent must
    // not be null.
    View root = inflater.inflate(R.layout.btn_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnVideoItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in declaration order. The first missing id stops the search, so the exception
      // reports only that one even if several children are absent.
      id = R.id.badges;
      FrameLayout badges = ViewBindings.findChildViewById(rootView, id);
      if (badges == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.contentBoxFields;
      ConstraintLayout contentBoxFields = ViewBindings.findChildViewById(rootView, id);
      if (contentBoxFields == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a layout variant with a different root class would
      // throw ClassCastException here rather than the missing-view error.
      return new BtnVideoItemBinding((ConstraintLayout) rootView, badges, cardView,
          contentBoxFields, date, description, image, title);
    }
    // id is the last value assigned before the break. For instance, if badges, cardView and
    // contentBoxFields resolve but date does not, the thrown message carries the resource name of
    // date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
