/*
 * Binds the btn_video_item_vertical layout, a ConstraintLayout root with a card, a badge
 * container, an image and four text views. It follows the same inflate-then-bind path as the
 * horizontal item binding in BtnVideoItemBinding, but it has a category text view and no inner
 * content layout. Code that accepts both item bindings therefore cannot treat them as
 * interchangeable, since their sets of fields differ. bind either returns a binding with every
 * field set or throws, naming the first child it could not find.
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
 * Each public field refers to a view inside rootView, so the binding stays valid only for as long
 * as that view hierarchy is in use.
 */
public final class BtnVideoItemVerticalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout badges;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  private BtnVideoItemVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout badges, @NonNull CardView cardView, @NonNull TextView category,
      @NonNull TextView date, @NonNull TextView description, @NonNull ImageView image,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.badges = badges;
    this.cardView = cardView;
    this.category = category;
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
  public static BtnVideoItemVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view; attach getRoot() to a parent before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnVideoItemVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so that bind gets the item view itself. Attaching, if
    // requested, happens afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.btn_video_item_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnVideoItemVerticalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Children are resolved in a fixed sequence: badges, cardView, category, date, description,
      // image, title. A failure at any step skips all later steps.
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

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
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

      // The constructor is reached only after all seven lookups succeed. The cast demands that the
      // bound root is a ConstraintLayout.
      return new BtnVideoItemVerticalBinding((ConstraintLayout) rootView, badges, cardView,
          category, date, description, image, title);
    }
    // The message names the child that broke the block. For example, a layout without category but
    // with badges and cardView yields an error about category, whatever else is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
