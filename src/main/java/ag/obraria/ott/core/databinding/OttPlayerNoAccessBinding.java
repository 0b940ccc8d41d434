/*
 * Binds the ott_player_no_access layout, giving typed fields for its ImageView image, TextView
 * info and MaterialButton watchNow once bind has found each by id under the root. inflate builds
 * the view tree and hands it to bind.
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
 * Binds ott_player_no_access.
 */
public final class OttPlayerNoAccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView info;

  @NonNull
  public final MaterialButton watchNow;

  private OttPlayerNoAccessBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull TextView info, @NonNull MaterialButton watchNow) {
    this.rootView = rootView;
    this.image = image;
    this.info = info;
    this.watchNow = watchNow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OttPlayerNoAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OttPlayerNoAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given attach false, so parent only lends layout parameters; the root is
    // added to parent below only when attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.ott_player_no_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OttPlayerNoAccessBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go image, info, watchNow, each setting id first; the first one that finds nothing
    // breaks out, so an absent info leaves id on info and watchNow is never searched.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.watchNow;
      MaterialButton watchNow = ViewBindings.findChildViewById(rootView, id);
      if (watchNow == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; the cast throws otherwise.
      return new OttPlayerNoAccessBinding((LinearLayout) rootView, image, info, watchNow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
