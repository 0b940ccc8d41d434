/*
 * Holds the views of the epg_zoom_button layout, a FrameLayout root with a single ImageView,
 * imgZoom. inflate creates the tree, optionally adds it to a parent, and delegates to bind, the
 * only place an instance is created. A layout lacking imgZoom makes bind throw instead of
 * returning.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds epg_zoom_button.
 */
public final class EpgZoomButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgZoom;

  private EpgZoomButtonBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgZoom) {
    this.rootView = rootView;
    this.imgZoom = imgZoom;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgZoomButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater drops the layout_ attributes of the root, so the root carries
    // no layout params from XML until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgZoomButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.epg_zoom_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgZoomButtonBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup jump to the single throw below while id still holds
    // the ID that failed.
    missingId: {
      id = R.id.imgZoom;
      ImageView imgZoom = ViewBindings.findChildViewById(rootView, id);
      if (imgZoom == null) {
        break missingId;
      }

      return new EpgZoomButtonBinding((FrameLayout) rootView, imgZoom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
