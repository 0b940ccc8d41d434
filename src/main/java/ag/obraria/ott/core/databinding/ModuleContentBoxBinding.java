/*
 * Binds the module_content_box layout, a ConstraintLayout root with nine named children: text
 * views for title and description, a LinearLayout for drop-down items, a TabLayout, an
 * OTTRecyclerView, a ContentLoadingProgressBar, and an indicator container with two indicator
 * views. inflate builds the tree and passes it to bind. bind resolves every child by ID in a fixed
 * order and constructs the binding only once all nine are found. The fields are public and final,
 * so callers read the views directly; the root is reached through getRoot.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import ag.obraria.ott.core.ui.view.OTTRecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds module_content_box.
 */
public final class ModuleContentBoxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout dropDownItemsContainer;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View indicator;

  @NonNull
  public final View indicator2;

  @NonNull
  public final ConstraintLayout indicatorContainer;

  @NonNull
  public final ContentLoadingProgressBar loadingProgress;

  @NonNull
  public final OTTRecyclerView recyclerView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView title;

  private ModuleContentBoxBinding(@NonNull ConstraintLayout rootView, @NonNull TextView description,
      @NonNull LinearLayout dropDownItemsContainer, @NonNull View indicator,
      @NonNull View indicator2, @NonNull ConstraintLayout indicatorContainer,
      @NonNull ContentLoadingProgressBar loadingProgress, @NonNull OTTRecyclerView recyclerView,
      @NonNull TabLayout tabLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.dropDownItemsContainer = dropDownItemsContainer;
    this.indicator = indicator;
    this.indicator2 = indicator2;
    this.indicatorContainer = indicatorContainer;
    this.loadingProgress = loadingProgress;
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleContentBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root's layout_ attributes are not applied and the result is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleContentBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. When it is true, parent must be non-null or
    // the addView call below throws.
    View root = inflater.inflate(R.layout.module_content_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleContentBoxBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before the lookup. On a null result the break leaves id naming
    // exactly the child that was not found, and later children are never searched.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.dropDownItemsContainer;
      LinearLayout dropDownItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (dropDownItemsContainer == null) {
        break missingId;
      }

      id = R.id.indicator;
      View indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.indicator2;
      View indicator2 = ViewBindings.findChildViewById(rootView, id);
      if (indicator2 == null) {
        break missingId;
      }

      id = R.id.indicatorContainer;
      ConstraintLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorContainer == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ContentLoadingProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      OTTRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a view of another type fails here with
      // ClassCastException even when all children exist.
      return new ModuleContentBoxBinding((ConstraintLayout) rootView, description,
          dropDownItemsContainer, indicator, indicator2, indicatorContainer, loadingProgress,
          recyclerView, tabLayout, title);
    }
    // The numeric ID is turned into its full resource name, for example one ending in
    // id/tabLayout, so the NullPointerException message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
