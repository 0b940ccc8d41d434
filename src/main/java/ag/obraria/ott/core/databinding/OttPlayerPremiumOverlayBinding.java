/*
 * Binds the ott_player_premium_overlay layout to typed fields for two ImageViews (close and
 * featureIcon), two TextViews (featureText and header) and the watchNow MaterialButton. inflate
 * creates the view tree and passes the root to bind, which finds all five by id and either returns
 * a complete binding or throws for the first one missing.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

/**
 * Binds ott_player_premium_overlay.
 */
public final class OttPlayerPremiumOverlayBinding implements ViewBinding {
  /**
   * Set from the view passed to bind, cast to LinearLayout, and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView featureIcon;

  @NonNull
  public final TextView featureText;

  @NonNull
  public final TextView header;

  @NonNull
  public final MaterialButton watchNow;

  private OttPlayerPremiumOverlayBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull ImageView featureIcon, @NonNull TextView featureText, @NonNull TextView header,
      @NonNull MaterialButton watchNow) {
    this.rootView = rootView;
    this.close = close;
    this.featureIcon = featureIcon;
    this.featureText = featureText;
    this.header = header;
    this.watchNow = watchNow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OttPlayerPremiumOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OttPlayerPremiumOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false gives the view the parent's layout parameters without adding it;
    // the explicit addView below then runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.ott_player_premium_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OttPlayerPremiumOverlayBinding bind(@NonNull View rootView) {
    int id;
    // The order of checks is close, featureIcon, featureText, header, watchNow, and id is updated
    // before each; if close is present but both featureText and watchNow are absent, id ends on
    // featureText and the message names it.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.featureIcon;
      ImageView featureIcon = ViewBindings.findChildViewById(rootView, id);
      if (featureIcon == null) {
        break missingId;
      }

      id = R.id.featureText;
      TextView featureText = ViewBindings.findChildViewById(rootView, id);
      if (featureText == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.watchNow;
      MaterialButton watchNow = ViewBindings.findChildViewById(rootView, id);
      if (watchNow == null) {
        break missingId;
      }

      return new OttPlayerPremiumOverlayBinding((LinearLayout) rootView, close, featureIcon,
          featureText, header, watchNow);
    }
    // Only reached through a break, with id on the missing view; its resource name ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
