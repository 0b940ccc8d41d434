/*
 * Exposes the module_grid_footer layout, a FrameLayout root holding a MaterialButton and a
 * ContentLoadingProgressBar. inflate turns the layout into views, attaching them to the parent
 * only on request. bind finds button and then loadingProgress, returning a binding only when both
 * are present.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

/**
 * Binds module_grid_footer.
 */
public final class ModuleGridFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  private ModuleGridFooterBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton button,
      @NonNull ContentLoadingProgressBar loadingProgress) {
    this.rootView = rootView;
    this.button = button;
    this.loadingProgress = loadingProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleGridFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleGridFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params matched to parent, while
    // leaving the add to the next lines.
    View root = inflater.inflate(R.layout.module_grid_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleGridFooterBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup to return null breaks out with id still set, so a missing button is
    // reported even when loadingProgress is missing too.
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ContentLoadingProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ModuleGridFooterBinding((FrameLayout) rootView, button, loadingProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
