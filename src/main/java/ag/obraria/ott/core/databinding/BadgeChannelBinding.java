/*
 * Gives typed access to the badge_channel layout, whose root is a single TextView. inflate creates
 * the layout and hands its root to bind, which does no id lookups and so has no missing-view
 * error.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * Binds badge_channel.
 */
public final class BadgeChannelBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView, because bind uses the root for both.
   */
  @NonNull
  public final TextView text;

  private BadgeChannelBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgeChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the TextView itself, rather than the parent, reaches bind.
    View root = inflater.inflate(R.layout.badge_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeChannelBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the root is not a TextView.
    TextView text = (TextView) rootView;

    return new BadgeChannelBinding((TextView) rootView, text);
  }
}
