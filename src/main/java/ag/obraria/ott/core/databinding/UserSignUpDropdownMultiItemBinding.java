/*
 * Holds typed references to the views of the user_sign_up_dropdown_multi_item layout, a
 * FrameLayout root with a single TextView having ID text. Both inflate overloads hand the inflated
 * root to bind. bind returns the holder when the text view exists and otherwise throws an
 * exception naming that ID.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds user_sign_up_dropdown_multi_item.
 */
public final class UserSignUpDropdownMultiItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView text;

  private UserSignUpDropdownMultiItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserSignUpDropdownMultiItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is left detached and without container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserSignUpDropdownMultiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the FrameLayout root rather than the parent;
    // attaching, if requested, follows via addView.
    View root = inflater.inflate(R.layout.user_sign_up_dropdown_multi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserSignUpDropdownMultiItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup jumps past the constructor to the error code.
    missingId: {
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Casting requires a FrameLayout root; any other root type throws ClassCastException here.
      return new UserSignUpDropdownMultiItemBinding((FrameLayout) rootView, text);
    }
    // Reached only when the text view was missing; the id's resource name makes the message
    // identify it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
