/*
 * Binds the ott_player_additional_control_buttons layout, whose one required child is the TextView
 * hdButton; inflate builds the tree and bind looks the child up and wraps it with the LinearLayout
 * root.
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

/**
 * Binds ott_player_additional_control_buttons.
 */
public final class OttPlayerAdditionalControlButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hdButton;

  private OttPlayerAdditionalControlButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hdButton) {
    this.rootView = rootView;
    this.hdButton = hdButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OttPlayerAdditionalControlButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OttPlayerAdditionalControlButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here so that parent serves only for layout parameters; the view is added to
    // parent just below when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.ott_player_additional_control_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OttPlayerAdditionalControlButtonsBinding bind(@NonNull View rootView) {
    int id;
    // A missing hdButton breaks out with id still set, and the code after the block reports its
    // resource name in a NullPointerException instead of returning a binding with a null field.
    missingId: {
      id = R.id.hdButton;
      TextView hdButton = ViewBindings.findChildViewById(rootView, id);
      if (hdButton == null) {
        break missingId;
      }

      return new OttPlayerAdditionalControlButtonsBinding((LinearLayout) rootView, hdButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
