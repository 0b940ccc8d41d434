/*
 * Inflates or wraps the user_sign_up_radio layout and keeps typed references to its root
 * LinearLayout, its RadioGroup and its TextView. Both inflate overloads end in bind, which looks
 * up each child by id and either builds the binding or throws naming the first id it could not
 * find.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds user_sign_up_radio.
 */
public final class UserSignUpRadioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView text;

  private UserSignUpRadioBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup radioGroup,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserSignUpRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserSignUpRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view itself afterwards, so bind always gets the
    // layout's own root rather than the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.user_sign_up_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserSignUpRadioBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out with id still set to the absent view, so
    // one error path reports exactly which id was missing.
    missingId: {
      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new UserSignUpRadioBinding((LinearLayout) rootView, radioGroup, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
