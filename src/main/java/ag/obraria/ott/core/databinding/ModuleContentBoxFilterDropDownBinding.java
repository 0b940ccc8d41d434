/*
 * Wraps the module_content_box_filter_drop_down layout: a FrameLayout root with a
 * ContentLoadingProgressBar and a Spinner beneath it. inflate produces the views, and bind locates
 * both children, in that order, before creating the binding. A missing child leads to a
 * NullPointerException naming it.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds module_content_box_filter_drop_down.
 */
public final class ModuleContentBoxFilterDropDownBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  @NonNull
  public final Spinner spinner;

  private ModuleContentBoxFilterDropDownBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingProgressBar loadingProgress, @NonNull Spinner spinner) {
    this.rootView = rootView;
    this.loadingProgress = loadingProgress;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleContentBoxFilterDropDownBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are computed for the root from its XML layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleContentBoxFilterDropDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and only added to parent when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.module_content_box_filter_drop_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleContentBoxFilterDropDownBinding bind(@NonNull View rootView) {
    int id;
    // loadingProgress is checked before spinner, so if the layout has neither, the message reports
    // loadingProgress.
    missingId: {
      id = R.id.loadingProgress;
      ContentLoadingProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null views. The cast requires the root to be a
      // FrameLayout.
      return new ModuleContentBoxFilterDropDownBinding((FrameLayout) rootView, loadingProgress,
          spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
