/*
 * Binds the navigation_side_version layout, a LinearLayout root holding one TextView, version.
 * inflate builds the views and calls bind, which finds that TextView and returns a binding. When
 * the view is absent, bind throws NullPointerException naming it.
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
 * Binds navigation_side_version.
 */
public final class NavigationSideVersionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView version;

  private NavigationSideVersionBinding(@NonNull LinearLayout rootView, @NonNull TextView version) {
    this.rootView = rootView;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationSideVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationSideVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only by the addView below, and only when attachToParent is true;
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.navigation_side_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationSideVersionBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block routes the one failure case to the throw after it, with id already set.
    missingId: {
      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root is not a LinearLayout.
      return new NavigationSideVersionBinding((LinearLayout) rootView, version);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
