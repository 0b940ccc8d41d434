/*
 * Wraps one notifications_page_channel view tree, exposing its ImageView icon and SwitchMaterial
 * switcher through final fields after bind has found both by id. Both inflate overloads end in
 * bind, so a binding built either way has passed the same checks.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Binds notifications_page_channel.
 */
public final class NotificationsPageChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SwitchMaterial switcher;

  private NotificationsPageChannelBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull SwitchMaterial switcher) {
    this.rootView = rootView;
    this.icon = icon;
    this.switcher = switcher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsPageChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsPageChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the parent's layout parameters without adding the view;
    // addView below runs only on request and then requires parent to be non-null.
    View root = inflater.inflate(R.layout.notifications_page_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsPageChannelBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block ends early on the first failed lookup; icon is checked before switcher, so
    // when both are absent the exception names icon.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.switcher;
      SwitchMaterial switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; rootView must be a LinearLayout for this cast.
      return new NotificationsPageChannelBinding((LinearLayout) rootView, icon, switcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
