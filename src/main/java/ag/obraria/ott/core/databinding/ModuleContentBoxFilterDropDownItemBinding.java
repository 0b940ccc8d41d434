/*
 * Gives typed access to the module_content_box_filter_drop_down_item layout, a LinearLayout root
 * containing one TextView, dropDownItemText. inflate creates the views and calls bind, which finds
 * that TextView and returns a new binding holding it and the root.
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
 * Binds module_content_box_filter_drop_down_item.
 */
public final class ModuleContentBoxFilterDropDownItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dropDownItemText;

  private ModuleContentBoxFilterDropDownItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dropDownItemText) {
    this.rootView = rootView;
    this.dropDownItemText = dropDownItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModuleContentBoxFilterDropDownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModuleContentBoxFilterDropDownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the explicit addView below is the only attach.
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.module_content_box_filter_drop_down_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModuleContentBoxFilterDropDownItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If this lookup returns null, the block is left with id set to R.id.dropDownItemText, which
      // the throw below reports by resource name.
      id = R.id.dropDownItemText;
      TextView dropDownItemText = ViewBindings.findChildViewById(rootView, id);
      if (dropDownItemText == null) {
        break missingId;
      }

      // ClassCastException results if rootView is not a LinearLayout.
      return new ModuleContentBoxFilterDropDownItemBinding((LinearLayout) rootView,
          dropDownItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
