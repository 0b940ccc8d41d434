/*
 * Binds the ott_schedule layout, a ConstraintLayout root holding a FragmentContainerView and a
 * ContentLoadingProgressBar. inflate always defers to bind, which looks up the two views in order.
 * If either is absent, it throws a NullPointerException carrying the resource name of the first
 * missing id, so a returned binding never has a null field.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OttScheduleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A container a fragment can be placed into. The binding only holds the reference and adds no
   * fragment itself.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  private OttScheduleBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull ContentLoadingProgressBar loadingProgress) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.loadingProgress = loadingProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OttScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OttScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation. When attachToParent is true, the view is added below, and a
    // null parent would then throw.
    View root = inflater.inflate(R.layout.ott_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OttScheduleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      // Checked first, so a layout lacking both views reports fragmentContainer rather than
      // loadingProgress.
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ContentLoadingProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      // Throws ClassCastException when the given root is not a ConstraintLayout, for example if
      // bind receives one of the inner views.
      return new OttScheduleBinding((ConstraintLayout) rootView, fragmentContainer,
          loadingProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
