/*
 * Binds the ott_login layout, whose only tracked child is an optional login box that, when
 * present, gets its own OttLoginBoxBinding.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds ott_login.
 */
public final class OttLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the root has no view with the loginBox id; callers must check before use.
   */
  @Nullable
  public final OttLoginBoxBinding loginBox;

  private OttLoginBinding(@NonNull LinearLayout rootView, @Nullable OttLoginBoxBinding loginBox) {
    this.rootView = rootView;
    this.loginBox = loginBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OttLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OttLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ott_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OttLoginBinding bind(@NonNull View rootView) {
    int id;
    // Unlike the other bindings here there is no missing-id check: an absent loginBox yields null
    // instead of an exception, while a present one whose own children are missing still throws
    // from OttLoginBoxBinding.bind.
    id = R.id.loginBox;
    View loginBox = ViewBindings.findChildViewById(rootView, id);
    OttLoginBoxBinding binding_loginBox = loginBox == null ? null
        : OttLoginBoxBinding.bind(loginBox);

    return new OttLoginBinding((LinearLayout) rootView, binding_loginBox);
  }
}
