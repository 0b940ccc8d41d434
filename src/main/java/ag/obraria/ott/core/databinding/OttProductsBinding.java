/*
 * Binds the ott_products layout, whose root is a FrameLayout, to typed fields for a LoadingScreen,
 * two RecyclerViews (productGroups and recyclerView) and the TextViews logoutButton and
 * restoreButton. bind looks all five up by id and returns a binding only when each is found; both
 * inflate overloads build the tree and end in bind.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import ag.obraria.ott.core.ui.view.LoadingScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds ott_products.
 */
public final class OttProductsBinding implements ViewBinding {
  /**
   * Unlike the other bindings here the root is a FrameLayout, so getRoot returns that type and
   * bind casts to it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoadingScreen loadingScreen;

  @NonNull
  public final TextView logoutButton;

  @NonNull
  public final RecyclerView productGroups;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView restoreButton;

  private OttProductsBinding(@NonNull FrameLayout rootView, @NonNull LoadingScreen loadingScreen,
      @NonNull TextView logoutButton, @NonNull RecyclerView productGroups,
      @NonNull RecyclerView recyclerView, @NonNull TextView restoreButton) {
    this.rootView = rootView;
    this.loadingScreen = loadingScreen;
    this.logoutButton = logoutButton;
    this.productGroups = productGroups;
    this.recyclerView = recyclerView;
    this.restoreButton = restoreButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OttProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OttProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false in the inflater so that the root is added below only when
    // attachToParent is true; that branch calls addView on parent, so parent must not be null
    // then.
    View root = inflater.inflate(R.layout.ott_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OttProductsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break carries the first missing id in the order
    // loadingScreen, logoutButton, productGroups, recyclerView, restoreButton; with productGroups
    // absent, the exception names it and the last two are not searched.
    missingId: {
      id = R.id.loadingScreen;
      LoadingScreen loadingScreen = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreen == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      TextView logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.productGroups;
      RecyclerView productGroups = ViewBindings.findChildViewById(rootView, id);
      if (productGroups == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.restoreButton;
      TextView restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      return new OttProductsBinding((FrameLayout) rootView, loadingScreen, logoutButton,
          productGroups, recyclerView, restoreButton);
    }
    // The id is turned into its resource name for the message of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
