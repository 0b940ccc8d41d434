/*
 * Holds typed references to the views of the user_sign_up_dropdown_item layout: a LinearLayout
 * root containing a FlexboxLayout and a TextView. Inflating through either overload, or passing a
 * ready view, ends in bind. bind finds both children by ID, flexboxLayout first, and throws naming
 * whichever one it fails to find first.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Binds user_sign_up_dropdown_item.
 */
public final class UserSignUpDropdownItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlexboxLayout flexboxLayout;

  @NonNull
  public final TextView text;

  private UserSignUpDropdownItemBinding(@NonNull LinearLayout rootView,
      @NonNull FlexboxLayout flexboxLayout, @NonNull TextView text) {
    this.rootView = rootView;
    this.flexboxLayout = flexboxLayout;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserSignUpDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserSignUpDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns this layout's root; the parent only
    // provides layout params, and attaching is done below when asked.
    View root = inflater.inflate(R.layout.user_sign_up_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserSignUpDropdownItemBinding bind(@NonNull View rootView) {
    int id;
    // Either lookup returning null breaks out before construction, with id naming that view; if
    // both are missing, flexboxLayout is reported.
    missingId: {
      id = R.id.flexboxLayout;
      FlexboxLayout flexboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (flexboxLayout == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new UserSignUpDropdownItemBinding((LinearLayout) rootView, flexboxLayout, text);
    }
    // Only a break reaches this line; the stored id becomes a resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
