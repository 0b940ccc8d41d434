/*
 * Holds direct references to the child views of the btn_user_session_item layout: a FrameLayout
 * root with three text views and a delete button, so callers can reach them without repeated id
 * lookups. Both inflate overloads end in bind, which resolves each child by id and passes them to
 * the private constructor. bind can also wrap a view that was inflated elsewhere, as long as it
 * has the same children.
 */
package com.seltatix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;
import com.google.android.material.button.MaterialButton;

public final class BtnUserSessionItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView sessionDate;

  @NonNull
  public final MaterialButton sessionDeleteButton;

  @NonNull
  public final TextView sessionDevice;

  @NonNull
  public final TextView sessionOS;

  private BtnUserSessionItemBinding(@NonNull FrameLayout rootView, @NonNull TextView sessionDate,
      @NonNull MaterialButton sessionDeleteButton, @NonNull TextView sessionDevice,
      @NonNull TextView sessionOS) {
    this.rootView = rootView;
    this.sessionDate = sessionDate;
    this.sessionDeleteButton = sessionDeleteButton;
    this.sessionDevice = sessionDevice;
    this.sessionOS = sessionOS;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnUserSessionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the XML layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnUserSessionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand below. With
    // attachToRoot set, inflate would return the parent rather than the item, and bind must
    // receive the item root. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.btn_user_session_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnUserSessionItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.sessionDate;
      TextView sessionDate = ViewBindings.findChildViewById(rootView, id);
      if (sessionDate == null) {
        break missingId;
      }

      id = R.id.sessionDeleteButton;
      MaterialButton sessionDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (sessionDeleteButton == null) {
        break missingId;
      }

      id = R.id.sessionDevice;
      TextView sessionDevice = ViewBindings.findChildViewById(rootView, id);
      if (sessionDevice == null) {
        break missingId;
      }

      id = R.id.sessionOS;
      TextView sessionOS = ViewBindings.findChildViewById(rootView, id);
      if (sessionOS == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new BtnUserSessionItemBinding((FrameLayout) rootView, sessionDate, sessionDeleteButton,
          sessionDevice, sessionOS);
    }
    // Reached only through a break, so id still holds the failed lookup. For example, if
    // sessionDate is found but sessionDeleteButton is not, the message names sessionDeleteButton
    // and sessionDevice and sessionOS are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
