/*
 * Binds the notifications_onboarding layout, a LinearLayout root holding a MaterialButton button
 * and two TextViews, close and info. inflate turns the layout into views and calls bind. bind
 * finds button, close and info in that order and only then creates the binding.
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
import com.google.android.material.button.MaterialButton;

/**
 * Binds notifications_onboarding.
 */
public final class NotificationsOnboardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView close;

  @NonNull
  public final TextView info;

  private NotificationsOnboardingBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton button, @NonNull TextView close, @NonNull TextView info) {
    this.rootView = rootView;
    this.button = button;
    this.close = close;
    this.info = info;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand below, so the inflater never attaches. A true flag with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.notifications_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup returning null exits the block. If close and info are both missing, the
    // message names close, as it is checked first.
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      return new NotificationsOnboardingBinding((LinearLayout) rootView, button, close, info);
    }
    // The ID is resolved to its resource name, such as one ending in id/info, and put into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
