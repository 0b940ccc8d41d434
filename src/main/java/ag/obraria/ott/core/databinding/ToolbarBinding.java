/*
 * Holds typed references to the views of the toolbar layout: a LinearLayout root that wraps an
 * appcompat Toolbar, a LinearLayout for buttons, logo and search ImageViews, and a separator line.
 * Both inflate overloads pass the inflated root to bind, which looks up the five children by ID in
 * a fixed order. bind throws, naming the first absent ID, whenever one is missing.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds toolbar.
 */
public final class ToolbarBinding implements ViewBinding {
  /**
   * The outer LinearLayout that getRoot returns; the toolbar field holds a child Toolbar inside
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarButtons;

  /**
   * Declared as a plain View, so any view class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View toolbarLine;

  @NonNull
  public final ImageView toolbarLogo;

  @NonNull
  public final ImageView toolbarSearch;

  private ToolbarBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull LinearLayout toolbarButtons, @NonNull View toolbarLine,
      @NonNull ImageView toolbarLogo, @NonNull ImageView toolbarSearch) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarButtons = toolbarButtons;
    this.toolbarLine = toolbarLine;
    this.toolbarLogo = toolbarLogo;
    this.toolbarSearch = toolbarSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root. parent contributes only
    // layout params, and the addView below performs any requested attach.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup for the error message if that lookup fails.
    int id;
    // A null result breaks to the error code before the constructor. The order of checks decides
    // which ID is reported; for example, toolbar is reported before toolbarSearch when both are
    // absent.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarButtons;
      LinearLayout toolbarButtons = ViewBindings.findChildViewById(rootView, id);
      if (toolbarButtons == null) {
        break missingId;
      }

      id = R.id.toolbarLine;
      View toolbarLine = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLine == null) {
        break missingId;
      }

      id = R.id.toolbarLogo;
      ImageView toolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogo == null) {
        break missingId;
      }

      id = R.id.toolbarSearch;
      ImageView toolbarSearch = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearch == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ToolbarBinding((LinearLayout) rootView, toolbar, toolbarButtons, toolbarLine,
          toolbarLogo, toolbarSearch);
    }
    // Only reached by a break; the numeric id is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
