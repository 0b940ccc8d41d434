/*
 * Gives typed access to the views of R.layout.btn_favorite_selection_dialog. Both inflate methods
 * hand the inflated root to bind, which finds the submit button and then the list under it. It
 * builds the binding only if both are there. The root must be a LinearLayout.
 */
package com.seltatix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltatix.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of R.layout.btn_favorite_selection_dialog: the list of choices and the submit button. All its views are required.
 */
public final class BtnFavoriteSelectionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final ListView listView;

  /**
   * Private, so a binding only comes from bind, with both views found.
   */
  private BtnFavoriteSelectionDialogBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnSubmit, @NonNull ListView listView) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BtnFavoriteSelectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BtnFavoriteSelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to the parent by hand, so bind always gets the inflated root, not the
    // parent.
    View root = inflater.inflate(R.layout.btn_favorite_selection_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BtnFavoriteSelectionDialogBinding bind(@NonNull View rootView) {
    // Lookups stop at the first missing view, whose id is reported.
    int id;
    // The lookups run in a fixed order, btnSubmit first. If the button is missing, the list is
    // never searched and the error names btnSubmit.
    missingId: {
      id = R.id.btnSubmit;
      // findChildViewById searches the root's children, not the root itself. A view of the wrong
      // class fails with ClassCastException at this assignment.
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      return new BtnFavoriteSelectionDialogBinding((LinearLayout) rootView, btnSubmit, listView);
    }
    // On a break, id holds the last id tried, which is the missing one. getResourceName turns it
    // into its full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
