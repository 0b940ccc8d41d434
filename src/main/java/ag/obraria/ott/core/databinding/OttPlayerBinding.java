/*
 * Binds the ott_player layout: two FrameLayout containers, two RecyclerViews and an included
 * toolbar, the latter wrapped in a nested ToolbarBinding. bind checks all five by id in a fixed
 * order and throws on the first missing one; inflate builds the tree and passes its root to bind.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds ott_player.
 */
public final class OttPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final FrameLayout playerOverlayContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView secondRecyclerView;

  /**
   * Nested binding built from the view with the toolbarLayout id by ToolbarBinding.bind.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  private OttPlayerBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout playerContainer,
      @NonNull FrameLayout playerOverlayContainer, @NonNull RecyclerView recyclerView,
      @NonNull RecyclerView secondRecyclerView, @NonNull ToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.playerContainer = playerContainer;
    this.playerOverlayContainer = playerOverlayContainer;
    this.recyclerView = recyclerView;
    this.secondRecyclerView = secondRecyclerView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OttPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OttPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the parent only supplies layout parameters; adding happens
    // below only when asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.ott_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OttPlayerBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the first absent id in the
    // order playerContainer, playerOverlayContainer, recyclerView, secondRecyclerView,
    // toolbarLayout; with secondRecyclerView and toolbarLayout both absent the message names
    // secondRecyclerView.
    missingId: {
      id = R.id.playerContainer;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.playerOverlayContainer;
      FrameLayout playerOverlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerOverlayContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.secondRecyclerView;
      RecyclerView secondRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (secondRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Found as a plain View because the nested binding handles its inner views; the null check
      // comes first so that the missing-id message names toolbarLayout itself.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs only after the outer lookup succeeded; an exception it throws
      // propagates out of this bind.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      return new OttPlayerBinding((LinearLayout) rootView, playerContainer, playerOverlayContainer,
          recyclerView, secondRecyclerView, binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
