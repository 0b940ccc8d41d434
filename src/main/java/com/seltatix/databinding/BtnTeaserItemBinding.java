/*
 * Binds the btn_teaser_item layout, exposing its image, text lines, three numbered fields and the
 * containers around them as public final references. inflate builds the tree and passes the root
 * to bind; bind looks up eleven children in declaration order and only when all are present calls
 * the private constructor, which stores each in its field. Any absence throws NullPointerException
 * carrying the resource name, so callers never see a holder with null views. The image child is
 * typed as the imported CropImageView, so a view of another class under that ID fails at its
 * assignment in bind.
 */
package com.seltatix.databinding;

import ag.obraria.ott.core.ui.view.CropImageView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;

public final class BtnTeaserItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout badgesContainer;

  /**
   * Typed only as View, so any widget class may sit under this ID.
   */
  @NonNull
  public final View btnCustomGradient;

  @NonNull
  public final TextView category;

  @NonNull
  public final LinearLayout contentBoxFields;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView field1;

  @NonNull
  public final TextView field2;

  @NonNull
  public final TextView field3;

  @NonNull
  public final LinearLayout fields;

  @NonNull
  public final CropImageView image;

  @NonNull
  public final TextView title;

  /**
   * Arguments arrive in the same order as the lookups in bind; keep the two lists aligned when
   * adding a view.
   */
  private BtnTeaserItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout badgesContainer, @NonNull View btnCustomGradient,
      @NonNull TextView category, @NonNull LinearLayout contentBoxFields,
      @NonNull TextView description, @NonNull TextView field1, @NonNull TextView field2,
      @NonNull TextView field3, @NonNull LinearLayout fields, @NonNull CropImageView image,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.badgesContainer = badgesContainer;
    this.btnCustomGradient = btnCustomGradient;
    this.category = category;
    this.contentBoxFields = contentBoxFields;
    this.description = description;
    this.field1 = field1;
    this.field2 = field2;
    this.field3 = field3;
    this.fields = fields;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnTeaserItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout attributes declared on the root are not turned into container
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnTeaserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.btn_teaser_item, parent, false);
    // attachToParent true with a null parent fails here, so that combination is not allowed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnTeaserItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.badgesContainer;
      // findChildViewById returns the view typed to the local variable; a view of another class
      // under this ID fails at this assignment rather than returning null.
      LinearLayout badgesContainer = ViewBindings.findChildViewById(rootView, id);
      if (badgesContainer == null) {
        break missingId;
      }

      id = R.id.btnCustomGradient;
      View btnCustomGradient = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomGradient == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.contentBoxFields;
      LinearLayout contentBoxFields = ViewBindings.findChildViewById(rootView, id);
      if (contentBoxFields == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.field1;
      TextView field1 = ViewBindings.findChildViewById(rootView, id);
      if (field1 == null) {
        break missingId;
      }

      id = R.id.field2;
      TextView field2 = ViewBindings.findChildViewById(rootView, id);
      if (field2 == null) {
        break missingId;
      }

      id = R.id.field3;
      TextView field3 = ViewBindings.findChildViewById(rootView, id);
      if (field3 == null) {
        break missingId;
      }

      id = R.id.fields;
      LinearLayout fields = ViewBindings.findChildViewById(rootView, id);
      if (fields == null) {
        break missingId;
      }

      id = R.id.image;
      CropImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reaching here means all eleven lookups succeeded; the root itself must be a
      // ConstraintLayout or the cast throws.
      return new BtnTeaserItemBinding((ConstraintLayout) rootView, badgesContainer,
          btnCustomGradient, category, contentBoxFields, description, field1, field2, field3,
          fields, image, title);
    }
    // id still holds the ID from the last lookup tried; if field2 is missing, the message ends
    // with the full name of R.id.field2 in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
